/*
 * Keeps a list of recently chosen cities as a JSON array in a private SharedPreferences file,
 * reached through a lazily created singleton. saveHistoryCity reads the stored list through
 * getCityHistory, removes entries matching the new city, puts the new city first, trims the list
 * to 20 and writes it back. GlobalConfig.getApplication must return the application before the
 * first getInstance, because the constructor opens the preferences file. reset only drops the
 * instance, so the next getInstance builds a new one.
 */
package com.taobao.alijk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.business.out.DiseaseCityItem;

import java.util.ArrayList;
import java.util.List;

public class SearchDataManager {
    private static SearchDataManager sInstance;
    public static final String SP_SEARCH_CODE_HISTORY = "sp_search_code_history";
    public static final String SP_KEY_CITY_HISTORY_JSON_STRING = "city_history_json_string";
    private SharedPreferences mSharedPreferences;

    public static synchronized SearchDataManager getInstance() {
        if (null == sInstance) {
            sInstance = new SearchDataManager();
        }
        return sInstance;
    }

    public synchronized static void reset() {
        sInstance = null;
    }

    private SearchDataManager() {
        mSharedPreferences = GlobalConfig.getApplication().getSharedPreferences(SP_SEARCH_CODE_HISTORY,
                Context.MODE_PRIVATE);
    }

    public void saveHistoryCity(DiseaseCityItem city) {
        List<DiseaseCityItem> cityList = getCityHistory();
        for (int i = 0; i < cityList.size(); i++) {
            DiseaseCityItem item = cityList.get(i);
            // A city without a label is matched by provinceCode and otherwise by value. After a
            // removal, i-- makes the loop re-check the element that slid into the freed index.
            if (TextUtils.isEmpty(city.label)) {
                if (item.provinceCode.equals(city.provinceCode)) {
                    cityList.remove(i);
                    i--;
                }
            } else {
                if (item.value.equals(city.value)) {
                    cityList.remove(i);
                    i--;
                }
            }
        }
        // The list already held at most 20 entries before the new city went in front, so removing
        // index 20 drops only the oldest and keeps 20.
        cityList.add(0, city);
        if (cityList.size() > 20) {
            cityList.remove(20);
        }

        String newJsonString = JSONObject.toJSONString(cityList);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SP_KEY_CITY_HISTORY_JSON_STRING, newJsonString);
        // commit writes synchronously, so a getCityHistory call right after it sees the new list.
        editor.commit();
    }

    public List<DiseaseCityItem> getCityHistory() {
        // A missing key reads as the empty default and yields a new empty mutable list, which
        // saveHistoryCity can add to.
        String oldJsonString = mSharedPreferences.getString(SP_KEY_CITY_HISTORY_JSON_STRING, "");
        if (!TextUtils.isEmpty(oldJsonString)) {
            return JSONObject.parseArray(oldJsonString, DiseaseCityItem.class);
        } else {
            return new ArrayList<>();
        }
    }
}
