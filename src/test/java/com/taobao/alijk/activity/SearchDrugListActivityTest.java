package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.business.SearchMedicineBusiness;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.model.DeliveryAddress;
import com.taobao.alijk.reslocator.Util;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchDrugListActivity (alijk://page.alijk/searchDrugList) with SearchMedicineFragment. */
@RunWith(RobolectricTestRunner.class)
public class SearchDrugListActivityTest {
    private static final String API = SearchMedicineBusiness.API_GET_MEDICINEBYKEY;
    /**
     * Shop fragment spliced into answers beside the b2c array; its item title, minimum price and
     * shop name are what the address tests look for on screen.
     */
    private static final String SHOP = "\"o2oShop\":{\"shopId\":\"7001\",\"shopName\":\"阿里健康大药房(文三路店)\",\"minPrice\":\"20\","
            + "\"deliveryType\":1,\"items\":[{\"itemId\":\"520011\",\"title\":\"感冒灵颗粒(附近)\",\"price\":\"15.80\",\"type\":0}]}";
    /**
     * ARGB color a selected sort label or price arrow must have; tests compare getCurrentTextColor
     * against it both to prove selection and, with assertFalse, to prove deselection.
     */
    private static final int GREEN = 0xFF00B4A4;

    private TestGateway mGateway;
    /**
     * Set by open and driven to destroy in tearDown, so tearDown assumes open ran in the test.
     */
    private ActivityController<SearchDrugListActivity> mController;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        // Starts each test with no location, so one set by an earlier test cannot leak into the
        // next request.
        LocationManager.getInstance().setLocation(null);
    }

    @After
    public void tearDown() {
        // 关掉页面: 其广播接收者不再响应后面的测试
        mController.pause().stop().destroy();
        LocationManager.getInstance().setLocation(null);
        mGateway.stop();
    }

    @Test
    public void showsOnlineDrugsAndNearbyShopForAddress() throws Exception {
        // With this location the page shows a delivery line built from its address and sends its
        // latitude and longitude in the request.
        LocationManager.getInstance().setLocation(new DdtLocation("330100", "杭州", 30.27, 120.15, "文三路 478 号"));
        // One nearby shop plus two online drugs: 药品1 of type 0 priced 11.00 and 药品2 of type 1
        // priced 12.00, as drug() builds them.
        mGateway.answer(API, "{" + SHOP + ",\"b2c\":[" + drug(1, 0) + "," + drug(2, 1) + "]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");

        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("送至：文三路 478 号"));
        assertTrue(texts.contains("感冒灵颗粒(附近)"));
        assertTrue(texts.contains("20元起送"));
        assertTrue(texts.contains("阿里健康大药房(文三路店)"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delivery_img).getVisibility());
        assertTrue(texts.contains("药品1"));
        // drug(1, 0) prices at 10 + 1, shown with the currency sign and two decimals.
        assertTrue(texts.contains("¥11.00"));
        // 处方药 (type 1) 带处方标记, 其他不带
        assertEquals(View.GONE, row(activity, "药品1").findViewById(R.id.rx_icon).getVisibility());
        assertEquals(View.VISIBLE, row(activity, "药品2").findViewById(R.id.rx_icon).getVisibility());

        // The gateway records the JSON body it received: query is the keyword from the link, and
        // the coordinates must match the location exactly, with a delta of 0.
        JsonObject request = mGateway.lastRequest(API);
        assertEquals("感冒", request.get("query").getAsString());
        assertEquals(30.27, request.get("latitude").getAsDouble(), 0);
        assertEquals(120.15, request.get("longitude").getAsDouble(), 0);
    }

    @Test
    public void sortsAskFromPageOneAndPriceFlips() throws Exception {
        // Twenty drugs fill a page, so scrolling to the end asks for page two.
        mGateway.answer(API, "{\"b2c\":[" + drugs(1, 20) + "]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");
        // orderBy 1, sort 2 and pageNum 1 are the default integrated sort on the first page.
        assertSort(mGateway.lastRequest(API), 1, 2, 1);
        assertEquals(GREEN, sortName(activity, R.id.alijk_sort_integrate).getCurrentTextColor());

        scrollToEnd(activity);
        assertEquals(2, mGateway.lastRequest(API).get("pageNum").getAsInt());

        // The sort changes after page two has loaded, yet the request goes back to pageNum 1, now
        // with orderBy 2.
        activity.findViewById(R.id.alijk_sort_sell).performClick();
        Screens.settle(500);
        assertSort(mGateway.lastRequest(API), 2, 2, 1);
        assertEquals(GREEN, sortName(activity, R.id.alijk_sort_sell).getCurrentTextColor());
        assertFalse(GREEN == sortName(activity, R.id.alijk_sort_integrate).getCurrentTextColor());

        View price = activity.findViewById(R.id.alijk_sort_price);
        // The first tap on price asks sort 2 and lights the descending arrow. The second tap flips
        // to sort 1 and the ascending arrow, and a third flips back to 2.
        price.performClick();
        Screens.settle(500);
        assertSort(mGateway.lastRequest(API), 3, 2, 1);
        assertEquals(GREEN, arrow(price, R.id.alijk_desc_arrow));
        assertFalse(GREEN == arrow(price, R.id.alijk_asc_arrow));

        price.performClick();
        Screens.settle(500);
        assertSort(mGateway.lastRequest(API), 3, 1, 1);
        assertEquals(GREEN, arrow(price, R.id.alijk_asc_arrow));
        assertFalse(GREEN == arrow(price, R.id.alijk_desc_arrow));

        price.performClick();
        Screens.settle(500);
        assertSort(mGateway.lastRequest(API), 3, 2, 1);

        // Returning to integrated restores the default request of 1, 2, 1.
        activity.findViewById(R.id.alijk_sort_integrate).performClick();
        Screens.settle(500);
        assertSort(mGateway.lastRequest(API), 1, 2, 1);
    }

    @Test
    public void scrollingToTheEndAsksNextPageAndPullAsksFirstPage() throws Exception {
        mGateway.answer(API, "{\"b2c\":[" + drugs(1, 20) + "]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");
        ListView list = list(activity);
        // The adapter count includes header and footer views, so both are subtracted to count drug
        // rows only.
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The next answer is 药品21 to 药品40, so after paging the list holds 20 + 20 = 40 rows.
        mGateway.answer(API, "{\"b2c\":[" + drugs(21, 20) + "]}");
        scrollToEnd(activity);
        assertEquals(2, mGateway.lastRequest(API).get("pageNum").getAsInt());
        assertEquals(40, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // 空的下一页: 列表底部不再停在加载中
        mGateway.answer(API, "{\"b2c\":[]}");
        scrollToEnd(activity);
        assertEquals(3, mGateway.lastRequest(API).get("pageNum").getAsInt());
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains("加载中..."));

        mGateway.answer(API, "{\"b2c\":[" + drugs(1, 20) + "]}");
        ((TMPullToRefreshListView) activity.findViewById(R.id.alijk_search_medicine_listview)).setRefreshing();
        // setRefreshing starts a pull refresh, which asks page one again and replaces the 40 rows
        // with the fresh 20.
        Screens.settle(500);
        assertEquals(1, mGateway.lastRequest(API).get("pageNum").getAsInt());
        assertEquals(20, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void pagingStopsAtAShortPageAndAFailedPageKeepsTheList() throws Exception {
        mGateway.answer(API, "{\"b2c\":[" + drugs(1, 20) + "]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");

        // 下一页失败: 提示, 已有的药品留着, 列表底部可点击重试
        mGateway.error(API, "FAIL_BIZ_BUSY", "系统繁忙");
        scrollToEnd(activity);
        assertEquals(2, mGateway.lastRequest(API).get("pageNum").getAsInt());
        // The toast text is the gateway's error message unchanged, and the list stays visible with
        // the rows it already had.
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("加载失败，点击重试"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alijk_search_medicine_listview).getVisibility());

        // 点击重试再问; 不足一页即到底, 再滚到底不再请求
        mGateway.answer(API, "{\"b2c\":[" + drugs(21, 5) + "]}");
        // Requests are counted before the retry tap, so the next assertions prove that exactly one
        // more request was sent.
        int asked = mGateway.getRequests(API).size();
        // textView needs a shown TextView whose text equals the retry label exactly.
        textView(activity.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        Screens.settle(500);
        assertEquals(asked + 1, mGateway.getRequests(API).size());
        assertEquals(2, mGateway.lastRequest(API).get("pageNum").getAsInt());
        ListView list = list(activity);
        // 20 rows from page one plus 5 from the retried page two gives 25; a page shorter than 20
        // marks the end of the list.
        assertEquals(25, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        scrollToEnd(activity);
        // The count is unchanged because the short page ended paging.
        assertEquals(asked + 1, mGateway.getRequests(API).size());
    }

    @Test
    public void noDrugShowsEmptyViewThatOpensFindDrugs() throws Exception {
        mGateway.answer(API, "{\"b2c\":[]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");

        View empty = activity.findViewById(R.id.empty_container);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(Screens.texts(empty).contains("没有找到相关药品"));
        empty.performClick();
        // The empty view opens a VIEW intent on a web page rather than another activity of the
        // app.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://find.alihealth.cn/drugs?keyword=%E6%84%9F%E5%86%92", next.getData().toString());
    }

    @Test
    public void searchBarShowsKeywordReadOnlyAndReopensDrugSearch() throws Exception {
        mGateway.answer(API, "{\"b2c\":[" + drug(1, 0) + "]}");
        // searchType from the link is handed on to the search page when the bar is tapped.
        Activity activity = open("alijk://page.alijk/searchDrugList?searchType=search_drug&keyword=感冒");

        EditText input = (EditText) activity.findViewById(R.id.search_bar_input);
        assertEquals("感冒", input.getText().toString());
        // Not focusable, so the keyword can't be edited in place. A click instead starts
        // SearchMainActivity with the same searchType and keyword.
        assertFalse(input.isFocusable());
        input.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("search_drug", next.getStringExtra("searchType"));
        assertEquals("感冒", next.getStringExtra("keyword"));
    }

    @Test
    public void addressBroadcastAsksAgainWithTheNewAddress() throws Exception {
        mGateway.answer(API, "{\"b2c\":[]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");
        // Requests sent while opening, counted so the broadcast can be shown to add exactly one.
        int asked = mGateway.getRequests(API).size();
        mGateway.answer(API, "{" + SHOP + ",\"b2c\":[" + drug(1, 0) + "]}");

        DeliveryAddress address = new DeliveryAddress();
        address.setAddress("西溪路 969 号");
        address.setLatitude(30.28);
        address.setLongitude(120.02);
        // The page reacts to this action and to the DeliveryAddress under this extra key, sent
        // through the application's LocalBroadcastManager.
        Intent intent = new Intent("com.taobao.mobile.dipei.action.AddressMatched");
        intent.putExtra("AddressHelper_Address", address);
        LocalBroadcastManager.getInstance(activity.getApplication()).sendBroadcast(intent);
        Screens.settle(1000);

        assertEquals(asked + 1, mGateway.getRequests(API).size());
        JsonObject request = mGateway.lastRequest(API);
        // The new address restarts paging at page one and replaces the coordinates with the
        // address's own.
        assertEquals(1, request.get("pageNum").getAsInt());
        assertEquals(30.28, request.get("latitude").getAsDouble(), 0);
        assertEquals(120.02, request.get("longitude").getAsDouble(), 0);
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("送至：西溪路 969 号"));
        assertTrue(texts.contains("药品1"));
    }

    @Test
    public void gatewayErrorShowsErrorViewsAndRefreshAsksAgain() throws Exception {
        // 网络出错: 网络出错视图, 刷新再问
        String url = System.getProperty("alijk.gateway.url");
        // Points the gateway URL property at a loopback port with no listener, so the first load
        // fails at the network level. The saved value is put back before the refresh.
        System.setProperty("alijk.gateway.url", "http://127.0.0.1:1");
        mGateway.answer(API, "{\"b2c\":[" + drug(1, 0) + "]}");
        Activity activity = open("alijk://page.alijk/searchDrugList?keyword=感冒");
        View decor = activity.getWindow().getDecorView();
        assertTrue(Screens.texts(decor).toString(), Screens.texts(decor).contains("网络不给力，请检查网络后重试"));

        System.setProperty("alijk.gateway.url", url);
        // The refresh button on the network error view reloads. With the gateway reachable again,
        // the error text goes away and the drug shows.
        decor.findViewById(R.id.alijk_exception_refresh).performClick();
        Screens.settle(1000);
        List<String> texts = Screens.texts(decor);
        assertFalse(texts.contains("网络不给力，请检查网络后重试"));
        assertTrue(texts.toString(), texts.contains("药品1"));

        // 其他错误: 提示错误, 显示空视图
        mGateway.error(API, "FAIL_BIZ_BUSY", "系统繁忙");
        ((TMPullToRefreshListView) activity.findViewById(R.id.alijk_search_medicine_listview)).setRefreshing();
        // A business error on a pull refresh toasts its message and leaves the empty container
        // visible.
        Screens.settle(1000);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
    }

    // ---- helpers

    private Activity open(String url) {
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), url, false);
        mController = Robolectric.buildActivity(SearchDrugListActivity.class, intent).setup();
        Screens.settle(1000);
        return mController.get();
    }

    /**
     * One b2c drug: itemId 530000 + n, title 药品n, price 10 + n with two decimals. type is passed
     * through, and the tests use 0 and 1.
     */
    private static String drug(int n, int type) {
        return "{\"itemId\":\"" + (530000 + n) + "\",\"shopTitle\":\"阿里健康大药房\",\"title\":\"药品" + n + "\",\"price\":\""
                + (10 + n) + ".00\",\"type\":" + type + ",\"payType\":0}";
    }

    /**
     * Comma-joins count drugs numbered from first. drugs(21, 20) gives 药品21 to 药品40, and a count
     * of 0 gives an empty string.
     */
    private static String drugs(int first, int count) {
        StringBuilder json = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            json.append(i == first ? "" : ",").append(drug(i, 0));
        }
        return json.toString();
    }

    private static void assertSort(JsonObject request, int orderBy, int sort, int pageNum) {
        assertEquals(orderBy, request.get("orderBy").getAsInt());
        assertEquals(sort, request.get("sort").getAsInt());
        assertEquals(pageNum, request.get("pageNum").getAsInt());
    }

    /**
     * Each sort tab is a container whose label has the same id alijk_sort_name, so the lookup is
     * scoped to the tab.
     */
    private static TextView sortName(Activity activity, int sortId) {
        return (TextView) activity.findViewById(sortId).findViewById(R.id.alijk_sort_name);
    }

    /**
     * Returns the arrow's text color rather than the view, for comparison against GREEN.
     */
    private static int arrow(View sortView, int arrowId) {
        return ((TextView) sortView.findViewById(arrowId)).getCurrentTextColor();
    }

    private static ListView list(Activity activity) {
        return ((TMPullToRefreshListView) activity.findViewById(R.id.alijk_search_medicine_listview)).getRefreshableView();
    }

    /** 滚到列表底部 (最后一行药品), 等下一页的回答 */
    private static void scrollToEnd(Activity activity) {
        ListView list = list(activity);
        // Selects the last adapter position before the footers, which is the last drug row. For
        // example, with one header, twenty drugs and one footer the count is 22 and position 20 is
        // chosen.
        list.setSelection(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        Screens.settle(1000);
    }

    private static View row(Activity activity, String text) {
        View view = textView(activity.getWindow().getDecorView(), text);
        // Climbs from the matched TextView until its parent is the ListView, giving the whole row
        // so row-level views such as rx_icon can be found in it.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static TextView textView(View view, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches by containment, ignoring case, so the loop keeps only
        // exact, shown TextViews. 药品1 would otherwise also match 药品10.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return (TextView) v;
            }
        }
        // Fails with the screen's texts listed, to show what was there instead.
        throw new AssertionError("no " + text + " in " + Screens.texts(view));
    }
}
