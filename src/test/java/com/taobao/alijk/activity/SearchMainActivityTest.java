/*
 * Drives the search entry page under Robolectric, end to end. Each test opens the page through
 * Util.getIntent with an address string and lets queued work finish with Screens.settle. It then
 * reads the texts shown or the next activity started. setUp resets the SearchHistoryInstance
 * singleton and prepares a TestGateway with hot key config and canned answers for suggestions and
 * disease words; tearDown stops that gateway. A test may swap an answer or an error on mGateway
 * partway through, so later requests get the new response. History written through the singleton
 * carries over between opens within one test, and the history test relies on that.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.healper.HotKeysViewController;
import com.taobao.alijk.model.HotKey;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.search.SearchHistoryInstance;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search page, opened through the router as the program opens it, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {
    /**
     * Base page address; tests append query parameters such as searchType, keyword,
     * searchForResult and sameWordNeedSearch to pick the page's mode.
     */
    private static final String MAIN = "alijk://page.alijk/searchMain";

    /**
     * Can be stopped and set to null inside a test (the gateway error test does this), so tearDown
     * must check for null.
     */
    private TestGateway mGateway;

    @Before
    public void setUp() throws Exception {
        // the history singleton outlives a test: read it again from this test's (empty) preferences
        Field instance = SearchHistoryInstance.class.getDeclaredField("instance");
        // setAccessible lets the reflective write reach the field whatever its declared access.
        instance.setAccessible(true);
        // The field is static, so the receiver is null; clearing it makes the next getInstance
        // build a new instance from this test's preferences.
        instance.set(null, null);
        // The config gives one hot key list per search type: the plain page shows the
        // main_hot_keys list and search_drug shows the drug_hot_keys list. Each suggestion entry
        // pairs a word with a count, and the tests expect only the words on screen.
        mGateway = new TestGateway()
                .config("alijk_search.main_hot_keys=感冒,高血压\nalijk_search.drug_hot_keys=布洛芬,板蓝根\n")
                .answer(SearchBusiness.API_SEARCH_SUGGEST, "{\"result\":[[\"感冒灵颗粒\",\"532\"],[\"感冒清热颗粒\",\"318\"]]}")
                .answer(SearchBusiness.API_DISEASE_WORDS_FILTER,
                        "{\"result\":[{\"id\":10231,\"word\":\"感冒\"},{\"id\":10232,\"word\":\"流行性感冒\"}]}");
    }

    @After
    public void tearDown() {
        // Null only when a test has already stopped the gateway itself.
        if (mGateway != null) {
            mGateway.stop();
        }
    }

    /**
     * setup() runs create, start and resume; the 1000 ms settle lets any request made on opening
     * get its answer before the caller asserts.
     */
    private static SearchMainActivity open(String url) {
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), url, false);
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    private static EditText input(Activity activity) {
        return (EditText) activity.findViewById(R.id.search_bar_input);
    }

    /**
     * Returns the texts Screens collects under the view with this id, for comparison as a list.
     */
    private static List<String> texts(Activity activity, int id) {
        return Screens.texts(activity.findViewById(id));
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text matches
     * exactly. Returns null when none matches, so a caller that clicks the result fails with a
     * NullPointerException.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so a second call checks the
     * next start. startTime must be set to a positive value by the page.
     */
    private static void assertOpened(Activity activity, Class<?> page, String keyword, String searchType) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        assertEquals(keyword, next.getStringExtra("keyword"));
        assertEquals(searchType, next.getStringExtra("searchType"));
        assertTrue(next.getLongExtra("startTime", 0) > 0);
    }

    /**
     * Presses the positive button of the dialog shown most recently, then settles so the list can
     * redraw.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
    }

    @Test
    public void typingShowsSuggestionsAndClearingBringsBackHotKeysAndHistory() {
        // Seeded before opening so the page reads it when it starts.
        SearchHistoryInstance.getInstance().insertHistory("胃炎", "search_main");
        SearchMainActivity activity = open(MAIN);
        input(activity).setText("感冒");
        // Typing starts a suggestion request; the settle gives it time to return before the lists
        // are checked.
        Screens.settle(1000);
        assertTrue(shown(activity, R.id.search_key_list));
        assertEquals(Arrays.asList("感冒灵颗粒", "感冒清热颗粒"), texts(activity, R.id.search_key_list));
        assertFalse(shown(activity, R.id.search_hot_keys_View));
        assertFalse(shown(activity, R.id.search_history_list));

        // The close button empties the input, which brings back the hot key grid (its first text
        // is the header) and the history list.
        activity.findViewById(R.id.search_bar_close).performClick();
        Screens.settle(600);
        assertEquals("", input(activity).getText().toString());
        assertFalse(shown(activity, R.id.search_key_list));
        assertEquals(Arrays.asList("热门搜索", "感冒", "高血压"), texts(activity, R.id.search_hot_keys_View));
        assertEquals(Arrays.asList("胃炎"), texts(activity, R.id.search_history_list));
    }

    @Test
    public void diseaseModeShowsDiseaseWordGuessesOrNoResult() throws Exception {
        // Disease mode with a keyword fills in the input and asks for disease word guesses right
        // away, with no typing needed.
        SearchMainActivity activity = open(MAIN + "?searchType=disease&keyword=感冒");
        assertEquals("感冒", input(activity).getText().toString());
        assertEquals("请输入疾病名称", input(activity).getHint().toString());
        assertEquals(Arrays.asList("感冒", "流行性感冒"), texts(activity, R.id.search_key_list));

        // Swapped before typing, so the next request gets an empty result and the list shows a
        // single placeholder row.
        mGateway.answer(SearchBusiness.API_DISEASE_WORDS_FILTER, "{\"result\":[]}");
        input(activity).setText("感冒药");
        Screens.settle(1000);
        assertEquals(Arrays.asList("暂无相关结果"), texts(activity, R.id.search_key_list));
    }

    @Test
    public void hotKeysComeFromTheConfigCentreAndTappingOneSearchesIt() {
        // Each open reads the hot key config for its own search type: drug mode shows the second
        // list, the plain page the first.
        SearchMainActivity drug = open(MAIN + "?searchType=search_drug");
        assertEquals(Arrays.asList("热门搜索", "布洛芬", "板蓝根"), texts(drug, R.id.search_hot_keys_View));

        SearchMainActivity activity = open(MAIN);
        assertEquals(Arrays.asList("热门搜索", "感冒", "高血压"), texts(activity, R.id.search_hot_keys_View));
        // Tapping a hot key tile searches it at once with the main search type.
        withText(activity.findViewById(R.id.search_hot_keys_View), "高血压").performClick();
        assertOpened(activity, SearchMainResultActivity.class, "高血压", "search_main");
    }

    /**
     * Filling the grid and then setting null must leave it with no child views rather than the
     * earlier tile.
     */
    @Test
    public void hotKeyGridEmptiedAfterItWasFilledShowsNoKeys() {
        SearchMainActivity activity = open(MAIN);
        HotKey key = new HotKey();
        key.setTitle("感冒");
        HotKeysViewController hotKeys = new HotKeysViewController(activity);
        hotKeys.setHotKeys(Arrays.asList(key));
        hotKeys.setHotKeys(null);
        hotKeys.show();
        Screens.settle(100);
        assertEquals(0, ((GridView) activity.findViewById(R.id.hotkey_list)).getChildCount());
    }

    @Test
    public void submittingRecordsHistoryAndOpensTheResultPage() {
        SearchMainActivity activity = open(MAIN);
        input(activity).setText("感冒灵");
        activity.findViewById(R.id.search_btn).performClick();
        assertOpened(activity, SearchMainResultActivity.class, "感冒灵", "search_main");
        // A main-type search also finishes the entry page.
        assertTrue(activity.isFinishing());
        assertEquals("感冒灵", SearchHistoryInstance.getInstance().getSearchHistory("search_main")[0]);

        SearchMainActivity drug = open(MAIN + "?searchType=search_drug");
        input(drug).setText("布洛芬");
        // In drug mode, the Enter key submits as the button does and opens the drug list instead
        // of the result page.
        input(drug).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertOpened(drug, SearchDrugListActivity.class, "布洛芬", "search_drug");
        assertEquals("布洛芬", SearchHistoryInstance.getInstance().getSearchHistory("search_drug")[0]);

        // searchForResult hands the keyword back as the activity result and starts nothing.
        SearchMainActivity forResult = open(MAIN + "?searchForResult=true&searchType=search_doc");
        input(forResult).setText("张医生");
        forResult.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(forResult).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        assertEquals("张医生", shadowOf(forResult).getResultIntent().getStringExtra("keyword"));

        SearchMainActivity empty = open(MAIN);
        // Input of only spaces counts as empty: a toast and no activity started.
        input(empty).setText("  ");
        empty.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void sameWordSearchesAgainOnlyWhenTheAddressAsks() {
        // Submitting the same keyword the page opened with does nothing unless
        // sameWordNeedSearch=true is in the address.
        SearchMainActivity again = open(MAIN + "?keyword=偏头痛&sameWordNeedSearch=true");
        again.findViewById(R.id.search_btn).performClick();
        assertOpened(again, SearchMainResultActivity.class, "偏头痛", "search_main");

        SearchMainActivity same = open(MAIN + "?keyword=偏头痛");
        same.findViewById(R.id.search_btn).performClick();
        assertNull(shadowOf(same).getNextStartedActivity());
    }

    @Test
    public void historyIsShownTappedDeletedAndClearedAndKeptForTheNextOpening() {
        // Inserted oldest to newest; the list shows newest first, as the next assert expects.
        SearchHistoryInstance.getInstance().insertHistory("胃炎", "search_main");
        SearchHistoryInstance.getInstance().insertHistory("感冒", "search_main");
        SearchHistoryInstance.getInstance().insertHistory("失眠", "search_main");
        SearchMainActivity activity = open(MAIN);
        ListView list = (ListView) activity.findViewById(R.id.search_history_list);
        assertTrue(shown(activity, R.id.search_history_title_layout));
        assertEquals(Arrays.asList("失眠", "感冒", "胃炎"), Screens.texts(list));

        // Long click on position 1, the second row, asks to delete that word and names it in the
        // dialog message.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        assertEquals("确认删除感冒这个搜索词么", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertEquals(Arrays.asList("失眠", "胃炎"), Screens.texts(list));

        SearchMainActivity again = open(MAIN);
        ListView listAgain = (ListView) again.findViewById(R.id.search_history_list);
        assertEquals(Arrays.asList("失眠", "胃炎"), Screens.texts(listAgain));
        // Tapping an entry searches it and moves it to the top, as the third opening shows.
        listAgain.performItemClick(listAgain.getChildAt(1), 1, 1);
        assertOpened(again, SearchMainResultActivity.class, "胃炎", "search_main");

        SearchMainActivity third = open(MAIN);
        assertEquals(Arrays.asList("胃炎", "失眠"), texts(third, R.id.search_history_list));
        // Clearing, once confirmed, hides both the list and its title; a fresh open shows no title
        // either, so the clearing is stored.
        third.findViewById(R.id.history_clear_icon_font).performClick();
        assertEquals("确定清空搜索历史吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertFalse(shown(third, R.id.search_history_list));
        assertFalse(shown(third, R.id.search_history_title_layout));
        assertFalse(shown(open(MAIN), R.id.search_history_title_layout));
    }

    @Test
    public void gatewayErrorsShowErrorViewsExceptForSuggestions() throws Exception {
        // Both APIs answer with a business error: suggestions fail without a message, while
        // disease words show the error message as a toast.
        mGateway.error(SearchBusiness.API_SEARCH_SUGGEST, "FAIL_BIZ_SEARCH_ERROR", "联想服务繁忙");
        mGateway.error(SearchBusiness.API_DISEASE_WORDS_FILTER, "FAIL_BIZ_SEARCH_ERROR", "疾病服务繁忙");
        open(MAIN + "?keyword=感冒");
        // The toast state starts empty for each test, so null here means the suggestion failure
        // showed no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        open(MAIN + "?searchType=disease&keyword=感冒");
        assertEquals("疾病服务繁忙", ShadowToast.getTextOfLatestToast());

        // With the gateway stopped, requests fail at the network level: the disease page shows the
        // network error view, while the suggestion page does not.
        mGateway.stop();
        mGateway = null;
        SearchMainActivity suggest = open(MAIN + "?keyword=感冒");
        assertFalse(Screens.texts(suggest.getWindow().getDecorView()).contains("网络不给力，请检查网络后重试"));
        SearchMainActivity disease = open(MAIN + "?searchType=disease&keyword=感冒");
        assertTrue(Screens.texts(disease.getWindow().getDecorView()).contains("网络不给力，请检查网络后重试"));
    }
}
