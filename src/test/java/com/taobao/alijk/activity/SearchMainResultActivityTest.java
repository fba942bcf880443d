/*
 * Tests the search result page. Each test queues an answer for API_SEARCH_ALL_RESULT_V2 on a new
 * TestGateway, opens PAGE through ResultPages.open (which returns the ActivityController), and
 * reads the texts in the result list. The answer's type field, and for disease answers its
 * resultType, picks which fragment fills fragment_container; type 3 is a drug answer with shop,
 * mall and web sections. Other tests cover paging of web results, the search bar's opacity on
 * scroll, errors and retry, and the page's lifecycle.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.fragment.DiseaseSpecificWordFragment;
import com.taobao.alijk.fragment.DiseaseWordFragment;
import com.taobao.alijk.fragment.SearchDiseaseMajorResultFragment;
import com.taobao.alijk.fragment.SearchDrugResultFragment;
import com.taobao.alijk.search.R;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;
import com.taobao.ecoupon.network.business.RemoteBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.taobao.alijk.testing.ResultPages.belowSearchBar;
import static com.taobao.alijk.testing.ResultPages.click;
import static com.taobao.alijk.testing.Screens.click;
import static com.taobao.alijk.testing.ResultPages.json;
import static com.taobao.alijk.testing.ResultPages.list;
import static com.taobao.alijk.testing.ResultPages.open;
import static com.taobao.alijk.testing.ResultPages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search result page and its drug answer; the choice of answer fragment. */
@RunWith(RobolectricTestRunner.class)
public class SearchMainResultActivityTest {
    private static final String API = SearchBusiness.API_SEARCH_ALL_RESULT_V2;
    private static final String PAGE = "alijk://page.alijk/searchMainResult?keyword=感冒&searchType=search_main";
    /**
     * One nearby shop with one item. Its name and item title must both appear in the list.
     */
    private static final String SHOP = "'o2oShop':{'shopId':'7001','shopName':'文三路大药房','minPrice':'20','deliveryPrice':'5',"
            + "'deliveryAddress':'文三路 478 号','items':[{'itemId':'1','title':'感冒灵颗粒','price':'15.80'}]}";
    /**
     * One mall item. Its title is used to check section order and to check that a refresh loaded
     * again.
     */
    private static final String B2C = "'b2c':[{'itemId':'2','shopTitle':'天猫大药房','title':'连花清瘟胶囊','price':'13.90'}]";

    private TestGateway mGateway;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    /**
     * Most recent request; throws if none has been recorded.
     */
    private static String last(List<String> requests) {
        return requests.get(requests.size() - 1);
    }

    /**
     * Builds a web section with count entries titled with a running number, plus a separate total.
     * For example, webs(10, 12) reports 12 found with 10 shown, which leaves a second page to ask
     * for.
     */
    private static String webs(int count, int total) {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            data.append(i > 1 ? "," : "").append("{'title':'感冒文章").append(i).append("','source':'阿里健康','url':'https://www.alihealth.cn/").append(i).append("'}");
        }
        return "'webs':{'total':" + total + ",'size':" + count + ",'data':[" + data + "]}";
    }

    @Test
    public void drugAnswerShowsShopMallMoreAndWebResults() throws Exception {
        // A drug answer with a shop, a mall item and one web result, so every section is present.
        mGateway.answer(API, json("{'type':3,'drugs':{" + SHOP + "," + B2C + "}," + webs(1, 1) + "}"));
        Activity activity = open(PAGE).get();

        assertTrue(belowSearchBar(activity, "送至"));
        List<String> texts = texts(list(activity));
        assertTrue(texts.toString(), texts.contains("文三路大药房"));
        assertTrue(texts.contains("感冒灵颗粒"));
        // indexOf gives -1 for a missing text, which fails the order check below.
        int mall = texts.indexOf("在线商城");
        int drug = texts.indexOf("连花清瘟胶囊");
        int more = texts.indexOf("查看更多 ›");
        int webTitle = texts.indexOf("为您找到站内站外以下相关信息");
        int web = texts.indexOf("感冒文章1");
        // The strictly rising order puts the mall header after the shop rows (0 < mall), then the
        // mall item, "more", the web header, and the web entry.
        assertTrue(texts.toString(), 0 < mall && mall < drug && drug < more && more < webTitle && webTitle < web);

        // click is imported from both ResultPages and Screens; the argument types choose which one
        // is used.
        click(list(activity), "查看更多");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDrugListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("感冒", next.getStringExtra("keyword"));
        assertEquals("search_main", next.getStringExtra("searchType"));

        click(list(activity), "感冒文章1");
        assertEquals("https://www.alihealth.cn/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noDrugsShowsNoDrugRowThatOpensFindDrugs() throws Exception {
        // An empty mall list and no shop give a single no-drug row and no mall header.
        mGateway.answer(API, json("{'type':3,'drugs':{'b2c':[]}}"));
        Activity activity = open(PAGE).get();

        List<String> texts = texts(list(activity));
        assertTrue(texts.toString(), texts.contains("没有找到相关药品"));
        assertFalse(texts.contains("在线商城"));
        click(list(activity), "没有找到相关药品");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The keyword is percent-encoded as UTF-8 in the query.
        assertEquals("https://find.alihealth.cn/drugs?keyword=%E6%84%9F%E5%86%92", next.getDataString());
    }

    @Test
    public void endOfWebResultsAsksNextPageAndPullAsksAgain() throws Exception {
        mGateway.answer(API, json("{'type':3,'drugs':{" + B2C + "}," + webs(10, 12) + "}"));
        // The second page says total 12, so after it loads the list reaches the end and shows the
        // no-more row.
        mGateway.answer(SearchBusiness.API_NATURE_LIST, json("{'total':12,'size':2,'data':[{'title':'第二页文章','url':'https://www.alihealth.cn/p2'}]}"));
        Activity activity = open(PAGE).get();
        ListView listView = list(activity);
        // Requests already made by the first load, counted before scrolling.
        int before = mGateway.getRequests().size();

        // Ten scrolls of 500 px pass the end of the web results, which asks for page 2.
        for (int i = 0; i < 10; i++) {
            listView.scrollListBy(500);
        }
        Screens.settle(800);
        String request = last(mGateway.getRequests());
        assertTrue(request, request.contains(SearchBusiness.API_NATURE_LIST) && request.contains("\"pageNum\":2"));
        List<String> texts = texts(listView);
        assertTrue(texts.toString(), texts.contains("第二页文章") && texts.contains("没有更多了"));

        ((PullToRefreshBase) activity.findViewById(R.id.alijk_search_result_listview)).setRefreshing();
        Screens.settle(800);
        assertEquals(before + 2, mGateway.getRequests().size());
        assertTrue(last(mGateway.getRequests()).contains(API));
    }

    @Test
    public void searchBarShowsKeywordTurnsOpaqueOnScrollAndReopensSearch() throws Exception {
        // Eight web results make the list long enough to scroll.
        mGateway.answer(API, json("{'type':3,'drugs':{" + SHOP + "," + B2C + "}," + webs(8, 8) + "}"));
        Activity activity = open(PAGE).get();
        android.view.View bar = activity.findViewById(R.id.search_bar_view);
        assertTrue(Screens.texts(bar).contains("感冒"));
        // The bar is fully transparent at the top; after four scrolls of 100 px its alpha is 255.
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getAlpha());

        ListView listView = list(activity);
        for (int i = 0; i < 4; i++) {
            listView.scrollListBy(100);
        }
        Screens.settle(100);
        assertEquals(255, ((ColorDrawable) bar.getBackground()).getAlpha());

        // Tapping the bar's input reopens the entry page with the current keyword and type.
        activity.findViewById(R.id.search_bar_input).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("感冒", next.getStringExtra("keyword"));
        assertEquals("search_main", next.getStringExtra("searchType"));
    }

    @Test
    public void emptyKeywordNoAnswerAndGatewayErrors() throws Exception {
        // An empty keyword finishes the page and shows a toast.
        Activity activity = open("alijk://page.alijk/searchMainResult?keyword=").get();
        assertTrue(activity.isFinishing());
        assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());

        // Type 2 with resultType 0 shows the empty-result text.
        mGateway.answer(API, json("{'type':2,'disease':{'resultType':0}}"));
        activity = open(PAGE).get();
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("没有找到结果"));

        mGateway.error(API, "FAIL_BIZ_BUSY", "服务繁忙，请稍后再试");
        open(PAGE);
        assertEquals("服务繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Saved so it can be restored; pointing the gateway at port 1 makes the request fail with
        // a network error.
        String gatewayUrl = System.getProperty(RemoteBusiness.GATEWAY_URL_PROPERTY);
        System.setProperty(RemoteBusiness.GATEWAY_URL_PROPERTY, "http://127.0.0.1:1");
        activity = open(PAGE).get();
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("网络不给力，请检查网络后重试"));
        // Restored before the retry, so the refresh button reaches the live gateway and loads the
        // new answer.
        System.setProperty(RemoteBusiness.GATEWAY_URL_PROPERTY, gatewayUrl);
        mGateway.answer(API, json("{'type':3,'drugs':{" + B2C + "}}"));
        click(activity.getWindow().getDecorView(), "刷新");
        Screens.settle(800);
        assertTrue(texts(list(activity)).contains("连花清瘟胶囊"));
    }

    @Test
    public void answerTypeAndResultTypeChooseTheFragment() throws Exception {
        String major = "{'resultType':0,'majorDisease':{'diseaseAbstract':{'id':1,'name':'肺癌'}}}";
        String specific = "{'resultType':3,'majorDisease':{'diseaseAbstract':{'id':1,'name':'肿瘤科'}}}";
        // Each row pairs an answer with the fragment class expected; null means no fragment is
        // added. A type 2 answer without a disease part falls back to the specific word fragment,
        // and type 4 adds none.
        String[][] answers = {
                {"{'type':0,'majorDisease':" + major + "}", SearchDiseaseMajorResultFragment.class.getName()},
                {"{'type':1,'majorDisease':" + specific + "}", DiseaseSpecificWordFragment.class.getName()},
                {"{'type':2,'disease':{'resultType':2}}", DiseaseWordFragment.class.getName()},
                {"{'type':2,'disease':{'resultType':1}}", DiseaseWordFragment.class.getName()},
                {"{'type':2,'disease':{'resultType':3}}", DiseaseSpecificWordFragment.class.getName()},
                {"{'type':2}", DiseaseSpecificWordFragment.class.getName()},
                {"{'type':3}", SearchDrugResultFragment.class.getName()},
                {"{'type':4}", null},
        };
        for (String[] answer : answers) {
            mGateway.answer(API, json(answer[0]));
            FragmentActivity activity = (FragmentActivity) open(PAGE).get();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (answer[1] == null) {
                assertNull(answer[0], fragment);
            } else {
                // The answer JSON is the assertion message, so a failure names its row.
                assertEquals(answer[0], answer[1], fragment.getClass().getName());
            }
        }
    }

    @Test
    public void answerSurvivesTheActivityBeingStopped() throws Exception {
        // Saving state after stop must not throw.
        mGateway.answer(API, json("{'type':3,'drugs':{" + SHOP + "," + B2C + "}}"));
        ActivityController<? extends Activity> controller = open(PAGE);
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state);

        Parcel parcel = Parcel.obtain();
        // Writing the bundle fails if any saved value cannot be put in a parcel. The parcel is
        // only written, then recycled.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void drugAnswerClosedWhileAskingAgainDropsTheLateAnswer() throws Exception {
        // A refresh is started, then the page is destroyed before the answer is handled.
        mGateway.answer(API, json("{'type':3,'drugs':{" + B2C + "}}"));
        ActivityController<? extends Activity> controller = open(PAGE);
        FragmentActivity activity = (FragmentActivity) controller.get();
        ((SearchDrugResultFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).refresh();
        // the answer waits on the main looper while the page closes
        Thread.sleep(500);
        // Destroyed before the settle, so the late answer arrives after the fragment is gone; the
        // test passes if that raises nothing.
        controller.pause().stop().destroy();
        Screens.settle(300);
    }
}
