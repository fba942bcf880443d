/*
 * Robolectric tests for the search result screen. Each test opens the screen with an intent
 * carrying the keyword and an optional tab index. The screen is fed by a TestGateway that returns
 * canned JSON per API name. setUp registers default answers for the combined, drug, doctor and
 * answer APIs, built from the drug, doctor and answer helpers. A test overrides one answer, or
 * switches an API to an error, before calling open. open keeps every controller in mControllers so
 * tearDown can destroy each opened activity. It then lets pending work settle so the lists are
 * filled. Tests read visible texts through Screens, click rows, and check either the intent the
 * activity started, through its shadow, or the request bodies the gateway recorded.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.business.SearchAnswerBusiness;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.SearchMedicineBusiness;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.search.R;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.taobao.alijk.testing.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainSearchResultActivity started by class as the host starts it, with 综合 / 药品 / 医生 / 问答. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class MainSearchResultActivityTest {
    /**
     * These four API names key both the canned answers and the recorded requests that tests read
     * back with getRequests and lastRequest.
     */
    private static final String ALL = SearchBusiness.API_SEARCH_ALL_RESULT;
    private static final String DRUGS = SearchMedicineBusiness.API_GET_MEDICINEBYKEY;
    private static final String DOCTORS = "mtop.alihealth.search.expert.consulting.doctor";
    private static final String ANSWERS = SearchAnswerBusiness.API_GET_SEARCH_ANSWER;
    /**
     * SHOP is a bare key and value, with no enclosing braces, so it can be spliced into any answer
     * object. The tests look for its shop name, its item title and its delivery address, which the
     * all tab shows after a "送至：" prefix.
     */
    private static final String SHOP = "\"o2oShop\":{\"shopId\":\"7001\",\"shopName\":\"阿里健康大药房(文三路店)\",\"minPrice\":\"20\","
            + "\"deliveryType\":1,\"deliveryPrice\":\"5\",\"deliveryAddress\":\"文三路 478 号\","
            + "\"items\":[{\"itemId\":\"520011\",\"title\":\"感冒灵颗粒(附近)\",\"price\":\"15.80\"}]}";

    private TestGateway mGateway;
    /**
     * Holds every activity opened during one test, including the second one in the keyword-box
     * test, so tearDown can close them all.
     */
    private final List<ActivityController<MainSearchResultActivity>> mControllers =
            new ArrayList<ActivityController<MainSearchResultActivity>>();

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        // Resets the location singleton so no location set by an earlier test reaches the requests
        // made here; the address test supplies its own coordinates by broadcast.
        LocationManager.getInstance().setLocation(null);
        // The combined answer has one entry per section. The per-tab answers add a second entry
        // ("药品2", "医生2", "问题2") that only those APIs return, so finding one proves that tab loaded
        // from its own API.
        mGateway.answer(ALL, "{" + SHOP + ",\"b2c\":[" + drug(1) + "],\"doctors\":[" + doctor(1) + "],\"qa\":[" + answer(1) + "]}");
        mGateway.answer(DRUGS, "{\"b2c\":[" + drug(1) + "," + drug(2) + "]}");
        mGateway.answer(DOCTORS, "{\"results\":[" + doctor(1) + "," + doctor(2) + "]}");
        mGateway.answer(ANSWERS, "{\"results\":[" + answer(1) + "," + answer(2) + "]}");
    }

    @After
    public void tearDown() {
        // 关掉页面: 其广播接收者、EventBus 登记不再响应后面的测试
        for (ActivityController<MainSearchResultActivity> controller : mControllers) {
            // Every controller went through setup() in open, so it is resumed and can run pause,
            // stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
        mGateway.stop();
    }

    @Test
    public void allTabShowsEachPartAndTitlesSwitchTabs() throws Exception {
        // With null, no KEY_TAB_NUM extra is put, so the screen opens on whatever tab it picks by
        // default.
        MainSearchResultActivity activity = open(null);
        View all = activity.findViewById(R.id.alijk_search_all_listview);
        List<String> texts = Screens.texts(all);
        assertTrue(texts.toString(), texts.contains("阿里健康大药房(文三路店)"));
        assertTrue(texts.contains("感冒灵颗粒(附近)"));
        assertTrue(texts.contains("送至：文三路 478 号"));
        assertTrue(texts.contains("在线商城"));
        assertTrue(texts.contains("药品1"));
        assertTrue(texts.contains("热门医生"));
        assertTrue(texts.contains("医生1"));
        assertTrue(texts.contains("热门问答"));
        assertTrue(texts.contains("问题1"));
        // The combined answer has one drug, so the no-drugs row must not appear here.
        assertFalse(texts.contains("没有找到相关药品"));

        // The section titles map to pager pages: 在线商城 to 1, 热门医生 to 2 and 热门问答 to 3. The clicks go
        // in the order 2, 3, 1 so that each one changes the page.
        ViewPager pager = pager(activity);
        click(all, "热门医生");
        assertEquals(2, pager.getCurrentItem());
        click(all, "热门问答");
        assertEquals(3, pager.getCurrentItem());
        click(all, "在线商城");
        assertEquals(1, pager.getCurrentItem());

        // The "more" row of the drug section must open the drug list screen with the same keyword
        // that open put into the intent.
        all.findViewById(R.id.view_more_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDrugListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("感冒", next.getStringExtra("keyword"));
    }

    @Test
    public void allTabWithoutDrugsShowsOneFindDrugsRow() throws Exception {
        // No shop, an empty drug list and one doctor: the drug section is empty but the page as a
        // whole is not.
        mGateway.answer(ALL, "{\"b2c\":[],\"doctors\":[" + doctor(1) + "]}");
        MainSearchResultActivity activity = open(null);
        View all = activity.findViewById(R.id.alijk_search_all_listview);
        List<String> texts = Screens.texts(all);
        // Subtracting the first index from the last index and adding one gives 1 when the first
        // and last occurrences are the same row. A repeat at indices 3 and 7 would give 5.
        assertEquals(texts.toString(), 1, texts.lastIndexOf("没有找到相关药品") - texts.indexOf("没有找到相关药品") + 1);
        // The no-drugs row must sit in the drug section's place, above the doctor section.
        assertTrue(texts.indexOf("没有找到相关药品") < texts.indexOf("热门医生"));
        // One doctor is still a result, so the whole-page empty view stays hidden; compare the
        // test below where the answer is "{}".
        assertEquals(View.GONE, activity.findViewById(R.id.alijk_search_main_result_empty).getVisibility());

        // The row's link opens a VIEW intent with a fixed find-drugs link that carries the keyword
        // query.
        click(all, "去找药");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://find.alihealth.cn/drugs?keyword=%E6%84%9F%E5%86%92", next.getData().toString());
    }

    @Test
    public void drugDoctorAndAnswerTabsListAndOpenRows() throws Exception {
        MainSearchResultActivity activity = open(null);
        // "药品2" exists only in the DRUGS answer, so this checks that the drug tab's own request
        // filled its list.
        assertTrue(Screens.texts(activity.findViewById(R.id.alijk_search_medicine_listview)).contains("药品2"));

        View doctors = activity.findViewById(R.id.alijk_search_consult_doctor_listview);
        assertTrue(Screens.texts(doctors).toString(), Screens.texts(doctors).contains("医生2"));
        // doctor(2) has doctorId 80002 and departId 302; the opened link carries them as doctorId
        // and depId.
        click(doctors, "医生2");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString(), next.getDataString().contains("doctor_home?hybrid=true&doctorId=80002&depId=302"));

        View answers = activity.findViewById(R.id.alijk_search_answer_listview);
        assertTrue(Screens.texts(answers).toString(), Screens.texts(answers).contains("问题2"));
        click(answers, "问题2");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // answer(2) has sessionId 90002 and patientUserId 60002, which the opened link must carry.
        assertTrue(next.getDataString(), next.getDataString().contains("sessionId=90002&patientUserId=60002"));
    }

    @Test
    public void doctorAndAnswerTabsAskNextPageAtTheEnd() throws Exception {
        // Twenty entries per answer make each tab's first page long; the test expects that
        // scrolling to its end asks for page 2.
        StringBuilder doctors = new StringBuilder();
        StringBuilder answers = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            doctors.append(i == 1 ? "" : ",").append(doctor(i));
            answers.append(i == 1 ? "" : ",").append(answer(i));
        }
        mGateway.answer(DOCTORS, "{\"results\":[" + doctors + "]}");
        mGateway.answer(ANSWERS, "{\"results\":[" + answers + "]}");
        // Opens on tab 2 (doctors), so the doctor list is on screen when it is scrolled.
        MainSearchResultActivity activity = open(2);

        // 下一页失败后点击重试, 再问同一页
        mGateway.error(DOCTORS, "FAIL_BIZ_BUSY", "系统繁忙");
        mGateway.error(ANSWERS, "FAIL_BIZ_BUSY", "系统繁忙");
        scrollToEnd(activity, R.id.alijk_search_consult_doctor_listview);
        // Only the doctor list was scrolled, so doctors ask for page 2 while answers are still at
        // page 1: each tab keeps its own page count.
        assertEquals(2, mGateway.lastRequest(DOCTORS).get("pageNum").getAsInt());
        assertEquals(1, mGateway.lastRequest(ANSWERS).get("pageNum").getAsInt());
        // retry asserts that the click sent exactly one request; the page number staying at 2
        // shows that the failed page is asked again rather than skipped.
        retry(activity, R.id.alijk_search_consult_doctor_listview);
        assertEquals(2, mGateway.lastRequest(DOCTORS).get("pageNum").getAsInt());

        // Switches to the answer tab and lets the page change finish before that list is scrolled.
        pager(activity).setCurrentItem(3);
        Screens.settle(300);
        scrollToEnd(activity, R.id.alijk_search_answer_listview);
        assertEquals(2, mGateway.lastRequest(ANSWERS).get("pageNum").getAsInt());
        retry(activity, R.id.alijk_search_answer_listview);
        assertEquals(2, mGateway.lastRequest(ANSWERS).get("pageNum").getAsInt());
    }

    @Test
    public void tabsOpenOnKeyTabNumSwitchByIndicatorAndSwipeUnderAStickyHeader() throws Exception {
        // KEY_TAB_NUM 2 must select both pager page 2 and indicator child 2.
        MainSearchResultActivity activity = open(2);
        ViewPager pager = pager(activity);
        assertEquals(2, pager.getCurrentItem());
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.alijk_search_main_result_indicator);
        assertTrue(indicator.getChildAt(2).isSelected());

        // The indicator label is found by its exact shown text, not by position.
        textView(indicator, "问答").performClick();
        Screens.settle(300);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(3).isSelected());

        // A swipe toward the previous page must move the pager back to 2, and the indicator must
        // follow.
        swipe(pager, true);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(2).isSelected());

        // The indicator's window position is taken before and after the doctor list is scrolled to
        // its last entry. The same y means the header stays put rather than scrolling away with
        // the list.
        int[] before = new int[2];
        indicator.getLocationInWindow(before);
        ListView list = ((TMPullToRefreshListView) activity.findViewById(R.id.alijk_search_consult_doctor_listview)).getRefreshableView();
        // getCount includes any header and footer entries, so this selects the very last entry.
        list.setSelection(list.getCount() - 1);
        Screens.settle(300);
        int[] after = new int[2];
        indicator.getLocationInWindow(after);
        assertEquals(before[1], after[1]);
        // An equal y alone would also hold if the indicator were hidden, so it must also be shown.
        assertTrue(indicator.isShown());
    }

    @Test
    public void keywordBoxOpensSearchPageWithTheTabAndBackCloses() throws Exception {
        MainSearchResultActivity activity = open(null);
        // The search bar's text box must show the keyword from the intent.
        EditText keyword = (EditText) activity.findViewById(R.id.alijk_search_bar).findViewById(R.id.core_head_show_search_text);
        assertEquals("感冒", keyword.getText().toString());
        // Moves to the doctor tab first, so the search page must receive tab 2 in KEY_TAB_NUM.
        textView(activity.findViewById(R.id.alijk_search_main_result_indicator), "医生").performClick();
        Screens.settle(300);

        // Tapping the keyword opens the search page with the keyword and the current tab, and must
        // finish this screen.
        keyword.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("感冒", next.getStringExtra("keyword"));
        assertEquals(2, next.getIntExtra(MainSearchResultActivity.KEY_TAB_NUM, -1));
        assertTrue(activity.isFinishing());

        // A second screen is opened so that its back button can be checked on a page that has not
        // already finished.
        MainSearchResultActivity second = open(null);
        second.findViewById(R.id.alijk_search_bar).findViewById(R.id.search_back).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void nothingFoundShowsEmptyViewWithItsSearchBarAndFindDrugsLink() throws Exception {
        // An empty object has no section at all, so the whole-page empty view is shown.
        mGateway.answer(ALL, "{}");
        MainSearchResultActivity activity = open(null);
        View empty = activity.findViewById(R.id.alijk_search_main_result_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(Screens.texts(empty).toString(), Screens.texts(empty).contains("没有找到相关结果"));
        // The empty view has its own search bar, which must still show the keyword.
        EditText keyword = (EditText) empty.findViewById(R.id.core_head_show_search_text);
        assertEquals("感冒", keyword.getText().toString());

        // The empty view's find link opens the same fixed link as the no-drugs row.
        empty.findViewById(R.id.alijk_search_main_result_find).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://find.alihealth.cn/drugs?keyword=%E6%84%9F%E5%86%92", next.getData().toString());

        keyword.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void addressBroadcastAsksAllAndDrugTabsAgain() throws Exception {
        MainSearchResultActivity activity = open(null);
        // Request counts are taken after opening, so the broadcast's effect is checked as a delta.
        int all = mGateway.getRequests(ALL).size();
        int drugs = mGateway.getRequests(DRUGS).size();
        int doctors = mGateway.getRequests(DOCTORS).size();

        DeliveryAddress address = new DeliveryAddress();
        address.setAddress("西溪路 969 号");
        address.setLatitude(30.28);
        address.setLongitude(120.02);
        Intent intent = new Intent("com.taobao.mobile.dipei.action.AddressMatched");
        intent.putExtra("AddressHelper_Address", address);
        // Sent through the application's LocalBroadcastManager, with the action and extra key that
        // the screen listens for.
        LocalBroadcastManager.getInstance(activity.getApplication()).sendBroadcast(intent);
        // Lets the broadcast be handled and the requests it causes complete before counting.
        Screens.settle(1000);

        // The combined and drug APIs are each asked exactly once more, with the address's
        // latitude, text and longitude. The doctor count stays the same, so the doctor tab is not
        // asked again.
        assertEquals(all + 1, mGateway.getRequests(ALL).size());
        assertEquals(30.28, mGateway.lastRequest(ALL).get("latitude").getAsDouble(), 0);
        assertEquals("西溪路 969 号", mGateway.lastRequest(ALL).get("deliveryAddress").getAsString());
        assertEquals(drugs + 1, mGateway.getRequests(DRUGS).size());
        assertEquals(120.02, mGateway.lastRequest(DRUGS).get("longitude").getAsDouble(), 0);
        assertEquals(doctors, mGateway.getRequests(DOCTORS).size());
    }

    @Test
    public void gatewayErrorShowsErrorViewAndRefreshAsksAgain() throws Exception {
        // The combined API fails on the first request, so the all tab shows an error with the
        // gateway's message.
        mGateway.error(ALL, "FAIL_BIZ_BUSY", "系统繁忙");
        MainSearchResultActivity activity = open(null);
        // The error view sits in the list's parent, not in the list, so texts are read from the
        // parent.
        View page = (View) activity.findViewById(R.id.alijk_search_all_listview).getParent();
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains("系统繁忙"));

        // The answer is changed before refresh is tapped, so the second request succeeds; the
        // error text must then be gone and the shop shown.
        mGateway.answer(ALL, "{" + SHOP + "}");
        page.findViewById(R.id.alijk_exception_refresh).performClick();
        Screens.settle(1000);
        List<String> texts = Screens.texts(page);
        assertFalse(texts.contains("系统繁忙"));
        assertTrue(texts.toString(), texts.contains("阿里健康大药房(文三路店)"));
    }

    // ---- helpers

    /** 宿主按类打开, 带 keyword 与可选的 KEY_TAB_NUM */
    private MainSearchResultActivity open(Integer tab) {
        // The intent names the activity class directly, as the host starts it, with the fixed
        // keyword "感冒" that the tests check against.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSearchResultActivity.class);
        intent.putExtra("keyword", "感冒");
        if (tab != null) {
            // Unboxed only when a tab is given; null leaves the extra absent.
            intent.putExtra(MainSearchResultActivity.KEY_TAB_NUM, tab.intValue());
        }
        ActivityController<MainSearchResultActivity> controller =
                Robolectric.buildActivity(MainSearchResultActivity.class, intent).setup();
        // Kept so tearDown can destroy the activity.
        mControllers.add(controller);
        // 1500 ms gives the gateway answers time to arrive and the lists time to fill before any
        // assertion.
        Screens.settle(1500);
        return controller.get();
    }

    /**
     * For n = 2 this gives itemId 530002, title "药品2" and price "12.00".
     */
    private static String drug(int n) {
        return "{\"itemId\":\"" + (530000 + n) + "\",\"shopTitle\":\"阿里健康大药房\",\"title\":\"药品" + n + "\",\"price\":\"" + (10 + n)
                + ".00\",\"type\":0,\"payType\":0}";
    }

    /**
     * For n = 2 this gives doctorId 80002, name "医生2" and departId 302.
     */
    private static String doctor(int n) {
        return "{\"doctorId\":\"" + (80000 + n) + "\",\"doctorName\":\"医生" + n + "\",\"doctorTitle\":\"主任医师\",\"hospitalName\":\"第一医院\","
                + "\"departId\":\"" + (300 + n) + "\",\"departName\":\"呼吸内科\",\"minPrice\":\"29\"}";
    }

    /**
     * For n = 2 this gives sessionId 90002, patientUserId 60002 and content "问题2".
     */
    private static String answer(int n) {
        return "{\"sessionId\":\"" + (90000 + n) + "\",\"patientUserId\":\"" + (60000 + n) + "\",\"content\":\"问题" + n
                + "\",\"listenShowStatus\":\"1\",\"listenCount\":\"12\",\"likeCount\":\"3\"}";
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.alijk_search_main_result_view_pager);
    }

    private static void scrollToEnd(Activity activity, int pullViewId) {
        ListView list = ((TMPullToRefreshListView) activity.findViewById(pullViewId)).getRefreshableView();
        // The adapter count includes footers. With one header, 20 rows and one footer the count is
        // 22, and 22 - 1 - 1 = 20 is the index of the last data row.
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        Screens.settle(1000);
    }

    private void retry(Activity activity, int pullViewId) {
        // Counts requests across all APIs, so the click must send exactly one request in total.
        int asked = mGateway.getRequests().size();
        // The footer text that a failed next-page load leaves at the end of the list.
        click(activity.findViewById(pullViewId), "加载失败，点击重试");
        Screens.settle(1000);
        assertEquals(asked + 1, mGateway.getRequests().size());
    }

    /** 手指在 ViewPager 上横划 (toPrevious: 向右划到前一页) */
    private static void swipe(ViewPager pager, boolean toPrevious) {
        int y = pager.getHeight() / 2;
        // Toward the previous page the finger moves from 20% to 80% of the width, and the reverse
        // for the next page. With a width of 1000 that is 200 to 800.
        float from = toPrevious ? pager.getWidth() * 0.2f : pager.getWidth() * 0.8f;
        float to = toPrevious ? pager.getWidth() * 0.8f : pager.getWidth() * 0.2f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Twenty moves 30 ms apart; at width 1000 each step covers 30 px, before the final up at
        // 1000 ms.
        for (int i = 1; i <= 20; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, from + (to - from) * i / 20, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, to, y, 0));
        Screens.settle(1000);
    }

    private static TextView textView(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches contained text regardless of case, so "医生" can also hit longer
        // labels. The exact-text and isShown checks narrow the result to the visible label.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return (TextView) v;
            }
        }
        // The failure message lists every text under root, so a missing label is easy to diagnose.
        throw new AssertionError("no " + text + " in " + Screens.texts(root));
    }
}
