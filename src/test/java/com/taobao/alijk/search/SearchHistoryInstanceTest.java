/*
 * Checks SearchHistoryInstance through its singleton: insertHistory, getSearchHistory,
 * deleteKeyWord and clearSearchHistory, each history kept per search type. After changes, reload
 * clears the private static field instance by reflection, so the next getInstance builds from
 * saved data. Passing checks made after a reload show each change was persisted, not only held in
 * memory.
 */
package com.taobao.alijk.search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The search history's rules: newest first per search type, a repeated keyword moves up, at most 20, deleting. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryInstanceTest {

    /**
     * Runs before each test so no singleton carries entries over from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        reload();
    }

    /** Drops the singleton, so the history is read again from what was saved (this test's fresh preferences). */
    static void reload() throws Exception {
        // Depends on the private static field being named instance; a rename makes this throw
        // NoSuchFieldException. The target is null because the field is static.
        Field instance = SearchHistoryInstance.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Skips null entries of getSearchHistory, so comparisons see only the stored keywords.
     */
    private static List<String> history(String type) {
        List<String> keys = new ArrayList<String>();
        for (String key : SearchHistoryInstance.getInstance().getSearchHistory(type)) {
            if (key != null) {
                keys.add(key);
            }
        }
        return keys;
    }

    @Test
    public void newestFirstPerTypeAndRepeatedKeywordMovesToTop() throws Exception {
        SearchHistoryInstance history = SearchHistoryInstance.getInstance();
        history.insertHistory("感冒", "search_main");
        history.insertHistory("胃炎", "search_main");
        history.insertHistory("失眠", "search_main");
        history.insertHistory("布洛芬", "search_drug");
        // Newest first within search_main; the search_drug entry is kept apart.
        assertEquals(Arrays.asList("失眠", "胃炎", "感冒"), history("search_main"));

        // Re-inserting 感冒 moves it to the front instead of adding a fourth entry.
        history.insertHistory("感冒", "search_main");
        assertEquals(Arrays.asList("感冒", "失眠", "胃炎"), history("search_main"));
        assertEquals(Arrays.asList("布洛芬"), history("search_drug"));

        reload();
        assertEquals(Arrays.asList("感冒", "失眠", "胃炎"), history("search_main"));
        assertEquals(Arrays.asList("布洛芬"), history("search_drug"));
    }

    @Test
    public void keepsTheNewestTwenty() throws Exception {
        SearchHistoryInstance history = SearchHistoryInstance.getInstance();
        // Inserts 词0 to 词24; only the newest 20 stay, so 词24 is first and 词5 (24 − 19) is last,
        // while 词0 to 词4 are dropped.
        for (int i = 0; i < 25; i++) {
            history.insertHistory("词" + i, "search_main");
        }
        List<String> keys = history("search_main");
        assertEquals(20, keys.size());
        assertEquals("词24", keys.get(0));
        assertEquals("词5", keys.get(19));

        // a repeated keyword when full: moved to the top, nothing dropped
        history.insertHistory("词5", "search_main");
        // 词5 moves from last to first without adding an entry, so 词6 becomes the last of the 20.
        keys = history("search_main");
        assertEquals(20, keys.size());
        assertEquals(Arrays.asList("词5", "词24"), keys.subList(0, 2));
        assertEquals("词6", keys.get(19));

        reload();
        assertEquals(keys, history("search_main"));
    }

    @Test
    public void deletesOneEntryOrClearsAll() throws Exception {
        SearchHistoryInstance history = SearchHistoryInstance.getInstance();
        for (String key : new String[]{"a", "b", "c", "d"}) {
            history.insertHistory(key, "disease");
        }
        // Indexes count in newest-first order, here d, c, b, a, so index 1 removes c.
        history.deleteKeyWord(1, "disease"); // middle
        assertEquals(Arrays.asList("d", "b", "a"), history("disease"));
        history.deleteKeyWord(2, "disease"); // last
        assertEquals(Arrays.asList("d", "b"), history("disease"));
        history.deleteKeyWord(0, "disease"); // first
        assertEquals(Arrays.asList("b"), history("disease"));
        // An insert after deletes still goes to the front.
        history.insertHistory("e", "disease");
        assertEquals(Arrays.asList("e", "b"), history("disease"));

        reload();
        assertEquals(Arrays.asList("e", "b"), history("disease"));
        // Clearing is also saved: the list stays empty after the next reload.
        SearchHistoryInstance.getInstance().clearSearchHistory("disease");
        assertEquals(0, history("disease").size());
        reload();
        assertEquals(0, history("disease").size());
    }
}
