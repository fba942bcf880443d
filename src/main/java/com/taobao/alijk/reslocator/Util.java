/*
 * Turns a url string into an Intent and starts it. http and https urls become an ACTION_VIEW
 * intent; alijk urls whose host is page.alijk and whose path names a key of PAGES target that
 * activity class, and each query parameter becomes an extra, renamed and typed through PARAMS when
 * listed. Anything else is logged and yields null, which openAlijk reports as false.
 */
package com.taobao.alijk.reslocator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.diandian.util.TaoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由: alijk://page.alijk/<page>?a=b 打开该页的 Activity, 每个参数成为页面读取的 extra;
 * http(s) 地址交给系统 (ACTION_VIEW).
 * needLogin: 登录服务不在本程序内, 页面都以未登录打开.
 */
public class Util {
    private static final String TAG = "Util";

    /**
     * Maps a page key, the url path with every slash removed, to the fully qualified activity
     * class name.
     */
    private static final Map<String, String> PAGES = new HashMap<String, String>();
    // 地址参数 -> {页面读取的 extra 名, 类型}; 不在表里的参数按原名以 String 传递
    private static final Map<String, String[]> PARAMS = new HashMap<String, String[]>();

    static {
        PAGES.put("searchMain", "com.taobao.alijk.activity.SearchMainActivity");
        PAGES.put("searchMainResult", "com.taobao.alijk.activity.SearchMainResultActivity");
        PAGES.put("searchDrugList", "com.taobao.alijk.activity.SearchDrugListActivity");
        PAGES.put("searchDoctorList", "com.taobao.alijk.activity.SearchDoctorListActivity");
        PAGES.put("searchHospitalList", "com.taobao.alijk.activity.SearchHospitalListActivity");
        PAGES.put("searchHospitalDetail", "com.taobao.alijk.activity.SearchHospitalDetailActivity");
        PAGES.put("diseaseWiki", "com.taobao.alijk.activity.DiseaseWikiActivity");

        // Each entry is {extra name, type}; a type string that matches no case in putExtra stores
        // the raw string under the new name.
        PARAMS.put("searchForResult", new String[]{"search_for_result", "boolean"});
        PARAMS.put("sameWordNeedSearch", new String[]{"sameWordNeedSearch", "boolean"});
        PARAMS.put("hospitalId", new String[]{"hospital_id", "long"});
        PARAMS.put("searchTitle", new String[]{"search_title", "String"});
        PARAMS.put("isOnline", new String[]{"isOnline", "boolean"});
        PARAMS.put("cityId", new String[]{"city_id", "String"});
        PARAMS.put("provId", new String[]{"prov_id", "String"});
        PARAMS.put("areaName", new String[]{"area_name", "String"});
        PARAMS.put("disease_id", new String[]{"disease_id", "long"});
        PARAMS.put("contentType", new String[]{"contentType", "int"});
        PARAMS.put("latitude", new String[]{"latitude", "double"});
        PARAMS.put("longitude", new String[]{"longitude", "double"});
    }

    public static boolean openAlijk(Context context, String url, boolean needLogin) {
        return openAlijk(context, url, needLogin, null);
    }

    public static boolean openAlijk(Context context, String url, boolean needLogin, Bundle bundle) {
        Intent intent = getIntent(context, url, needLogin);
        if (intent == null) {
            return false;
        }
        // Caller extras go in after the url ones, so a key present in both ends up with the
        // bundle's value.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a context that is not an Activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * 地址对应的 Intent; 不认识的地址为 null
     */
    public static Intent getIntent(Context context, String url, boolean needLogin) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new Intent(Intent.ACTION_VIEW, uri);
        }
        // Every slash is removed, so /searchMain and searchMain/ both give searchMain, and /a/b
        // becomes ab.
        String page = uri.getPath() == null ? null : uri.getPath().replace("/", "");
        String className = PAGES.get(page);
        if (!"alijk".equals(scheme) || !"page.alijk".equals(uri.getHost()) || className == null) {
            TaoLog.Loge(TAG, "no page for " + url);
            return null;
        }
        Intent intent = new Intent();
        intent.setClassName(context, className);
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter returns the first value, so a parameter repeated in the url keeps
            // only its first value.
            putExtra(intent, name, uri.getQueryParameter(name));
        }
        return intent;
    }

    private static void putExtra(Intent intent, String param, String value) {
        String[] extra = PARAMS.get(param);
        // Unlisted parameters keep their url name and their string value.
        if (extra == null) {
            intent.putExtra(param, value);
            return;
        }
        try {
            // Example: hospitalId=123 becomes the long extra hospital_id=123, while isOnline=yes
            // becomes false, because parseBoolean accepts only true, in any case.
            switch (extra[1]) {
                case "boolean":
                    intent.putExtra(extra[0], Boolean.parseBoolean(value));
                    break;
                case "long":
                    intent.putExtra(extra[0], Long.parseLong(value));
                    break;
                case "int":
                    intent.putExtra(extra[0], Integer.parseInt(value));
                    break;
                case "double":
                    intent.putExtra(extra[0], Double.parseDouble(value));
                    break;
                default:
                    intent.putExtra(extra[0], value);
            }
        } catch (NumberFormatException e) {
            // 不是数字: 页面读到的是缺省值
            TaoLog.Loge(TAG, "bad number " + param + "=" + value);
        }
    }
}
