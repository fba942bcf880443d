/*
 * Keeps recent search keywords for five fixed history ids, each with up to 20 entries newest
 * first. The entries live both in memory and in a private SharedPreferences file named after the
 * id. The constructor loads every id once. Later inserts, deletes and clears change the in-memory
 * array and count, then rewrite the whole file. Entries stay packed at the front of the array so
 * the stored keys history_0 onward have no gaps, which the loader relies on when it stops at the
 * first missing key. Public mutators synchronize on the singleton.
 */
package com.taobao.alijk.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.alijk.GlobalConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SearchHistoryInstance {
    private static SearchHistoryInstance instance = null;
    /**
     * Capacity per id; also the array length and the number of keys saveSearchHistory writes or
     * removes.
     */
    private final int MAX = 20;
    private final String PREFIX = "history_";
    private Map<String, SearchHistoryModel> historyMap = new HashMap<String, SearchHistoryModel>();

    private SearchHistoryInstance() {
        SearchHistoryModel drug = createHistoryModel("search_drug");
        SearchHistoryModel main = createHistoryModel("search_main");
        SearchHistoryModel doc = createHistoryModel("search_doc");
        SearchHistoryModel hos = createHistoryModel("search_hos");
        SearchHistoryModel disease = createHistoryModel("disease");
        historyMap.put("search_drug", drug);
        historyMap.put("search_main", main);
        historyMap.put("search_doc", doc);
        historyMap.put("search_hos", hos);
        historyMap.put("disease", disease);
    }

    /**
     * Created on the first call, which reads all five preference files.
     */
    public static SearchHistoryInstance getInstance(){
        if (null == instance){
            synchronized (SearchHistoryInstance.class){
                if (null == instance){
                    instance = new SearchHistoryInstance();
                }
            }
        }
        return instance;
    }

    private SearchHistoryModel createHistoryModel(String id) {
        SearchHistoryModel model = new SearchHistoryModel();
        try {
            model.setArray(new String[MAX]);
            Arrays.fill(model.getArray(), null);
            SharedPreferences sp = getPreferences(id);
            if (null != sp) {
                // Stops at the first missing key, so count equals the number of consecutive stored
                // entries starting at history_0.
                for (int i = 0; i < MAX; i++){
                    if (sp.contains(PREFIX + i)){
                        model.getArray()[i] = sp.getString(PREFIX + i, null);
                        model.setCount(model.getCount() + 1);
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure leaves the model with whatever entries were read before it.
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Removes the entry at pos and shifts later ones up. With count 3 and pos 0, slots 1 and 2
     * move to 0 and 1, slot 2 is cleared and count becomes 2. Unknown ids, positions at or past
     * the array length, and empty slots are ignored.
     */
    public synchronized  void deleteKeyWord(int pos, String id) {

        if (null == id || null == historyMap || !historyMap.containsKey(id))
            return;

        SearchHistoryModel model = historyMap.get(id);
        String[] array = model.getArray();
        if (null == array || pos >= array.length
                            || TextUtils.isEmpty(array[pos])) {
            return;
        }
        try {
            int count = model.getCount();
            if (pos + 1 < count ) {
                System.arraycopy(array, pos + 1, array, pos, count - (pos + 1));
                if (count - 1 > -1)
                    array[count - 1] = null;
            } else {
                // pos is the last filled slot, so clearing it is enough.
                array[pos] = null;
            }
            model.setCount(model.getCount() - 1);
            saveSearchHistory(id, array);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // other errors are ignored
        }
    }

    public synchronized  void clearSearchHistory(String id) {
        if (TextUtils.isEmpty(id) || null == historyMap
                || !historyMap.containsKey(id)) {
            return;
        }
        SearchHistoryModel model = historyMap.get(id);
        if (null == model || null == model.getArray()){
            return;
        }
        Arrays.fill(model.getArray(), null);
        model.setCount(0);
        // Saving the all-null array removes every history key from this id's file.
        saveSearchHistory(id, model.getArray());
    }

    /**
     * Rewrites all MAX slots and removes the empty ones, so a shortened list leaves no stale keys
     * behind; apply commits asynchronously.
     */
    private void saveSearchHistory(String id, String[] array){
        SharedPreferences sp = getPreferences(id);
        SharedPreferences.Editor editor = sp.edit();
        int index = 0;
        for (; index < MAX; index++) {
            if (TextUtils.isEmpty(array[index])) {
                editor.remove(PREFIX + index);
            } else {
                editor.putString(PREFIX + index, array[index]);
            }
        }
        editor.apply();
    }

    /**
     * Puts value in slot 0. A value already at slot i is moved: slots 0 to i-1 shift down one over
     * it and count stays the same. A new value shifts all count entries down; in a full list of 20
     * only 19 move, dropping the oldest, and count stays 20. Empty values and unknown ids are
     * ignored.
     */
    public synchronized void insertHistory(String value, String id) {
        boolean exists = false;
        try {
            if (TextUtils.isEmpty(value) || null == id || null == historyMap || !historyMap.containsKey(id)) {
                return;
            }
            SearchHistoryModel model = historyMap.get(id);
            String[] array = model.getArray();
            if (null == array){
                return;
            }
            // move the existing entry (or the whole list) down by one so the new value goes first
            if (model.getCount() > 0) {
                int start = model.getCount();
                for (int i = 0; i < model.getCount(); i++) {
                    if (value.equals(array[i])) {
                        exists = true;
                        start = i;
                        break;
                    }
                }
                // start equals MAX only for a new value in a full list; copying start entries
                // would run past the end, so one fewer is moved.
                if (start < MAX) {
                    System.arraycopy(array, 0, array, 1, start);
                } else {
                    System.arraycopy(array, 0, array, 1, start - 1);
                }
            }
            array[0] = value;
            if (!exists) {
                if (model.getCount() < MAX) {
                    model.setCount(model.getCount() + 1);
                }
            }
            saveSearchHistory(id, array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the model's array as getArray gives it, holding count entries followed by null
     * slots, or null for an unknown id.
     */
    public synchronized  String[] getSearchHistory(String id) {
        if (null == id || null == historyMap || !historyMap.containsKey(id)) {
            return null;
        }
        SearchHistoryModel model = historyMap.get(id);
        return model != null ? model.getArray() : null;
    }

    private SharedPreferences getPreferences(String id){

        // Each id gets its own preferences file, named with the ddt_head_search_history_sp_
        // prefix.
        return GlobalConfig.getApplication().getSharedPreferences("ddt_head_search_history_sp_" + id,
                Context.MODE_PRIVATE);

    }
}
