package com.taobao.alijk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchHospitalListActivityTest {
    private static final String API = SearchBusiness.API_MEDICAL_ORGANIZATION_LIST;
    private static final String PAGE = "alijk://page.alijk/searchHospitalList?keyword=感冒&cityId=330100&provId=330000&areaName=杭州";

    private TestGateway mGateway;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        LocationManager.getInstance().setLocation(null);
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    /**
     * Builds an answer with count hospitals, with ids from 1001 and names 第i人民医院, plus the given
     * total. The total, not the row count, tells the page whether more pages exist; hospitals(10,
     * 20) takes two pages.
     */
    private static String hospitals(int count, int total) {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            data.append(i > 1 ? "," : "").append("{\"id\":").append(1000 + i).append(",\"name\":\"第").append(i)
                    .append("人民医院\",\"level\":\"三级甲等\",\"type\":\"综合医院\"}");
        }
        return "{\"total\":" + total + ",\"data\":[" + data + "]}";
    }

    private Activity open(String page) {
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), page, false);
        mActivity = Robolectric.buildActivity(SearchHospitalListActivity.class, intent).setup().get();
        Screens.settle(1000);
        return mActivity;
    }

    private List<String> texts() {
        return Screens.texts(mActivity.getWindow().getDecorView());
    }

    private JsonObject request(int index) {
        // Reads a request by its position in the recorded order, to single out one request among
        // several.
        return JsonParser.parseString(mGateway.getRequests().get(index)).getAsJsonObject();
    }

    private ListView list() {
        return ((TMPullToRefreshListView) mActivity.findViewById(R.id.alijk_search_listview)).getRefreshableView();
    }

    private int hospitalRows() {
        ListView list = list();
        // The adapter count minus headers and footers leaves only hospital rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void listShowsTheHospitalsForTheKeywordAndArea() throws Exception {
        mGateway.answer(API, hospitals(3, 3));
        open(PAGE);

        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("第1人民医院") && texts.contains("第3人民医院"));
        assertTrue(texts.contains("杭州"));
        JsonObject request = mGateway.lastRequest(null);
        assertEquals("感冒", request.get("keyword").getAsString());
        assertEquals("330100", request.get("cityId").getAsString());
        assertEquals("330000", request.get("provId").getAsString());
        assertEquals(1, request.get("pageNum").getAsInt());
    }

    @Test
    public void withoutAreaAsksForTheLocatedCity() throws Exception {
        mGateway.answer(API, hospitals(3, 3));
        LocationManager.getInstance().setLocation(new DdtLocation("330100", "杭州", 30.27, 120.15, "文三路"));
        // With no area in the link, the located city's code 330100 and name fill in.
        open("alijk://page.alijk/searchHospitalList?keyword=感冒");
        assertEquals("330100", mGateway.lastRequest(null).get("cityId").getAsString());
        assertTrue(texts().contains("杭州"));

        LocationManager.getInstance().setLocation(null);
        open("alijk://page.alijk/searchHospitalList?keyword=感冒");
        // With no location, cityId is left out of the request and the label falls back to 地区.
        assertFalse(mGateway.lastRequest(null).has("cityId"));
        assertTrue(texts().contains("地区"));
    }

    @Test
    public void scrollingToTheEndAsksTheNextPageUntilTheTotalIsShownAndPullingAsksPageOne() throws Exception {
        mGateway.answer(API, hospitals(10, 20));
        open(PAGE);
        assertEquals(10, hospitalRows());

        // Selecting count - 2, near the end of the adapter, triggers loading of the next page.
        list().setSelection(list().getAdapter().getCount() - 2);
        Screens.settle(1000);
        assertEquals(2, mGateway.lastRequest(null).get("pageNum").getAsInt());
        // 10 + 10 rows now equal the total of 20.
        assertEquals(20, hospitalRows());

        int asked = mGateway.getRequests().size();
        // Scrolling again sends nothing, since all 20 are shown, and the footer says there is no
        // more.
        list().setSelection(list().getAdapter().getCount() - 2);
        Screens.settle(500);
        assertEquals(asked, mGateway.getRequests().size());
        assertTrue(texts().contains("没有更多了"));

        TMPullToRefreshListView pull = (TMPullToRefreshListView) mActivity.findViewById(R.id.alijk_search_listview);
        pull.setRefreshing();
        Screens.settle(1000);
        // request(asked) is the first request sent after the count, the pull's, which restarts at
        // page one.
        assertEquals(1, request(asked).get("pageNum").getAsInt());

        // a pull answered by an error ends the refresh
        mGateway.error(API, "FAIL_BIZ_BUSY", "系统繁忙");
        pull.setRefreshing();
        Screens.settle(1000);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        // The error answer also ends the pull refresh, not only the toast.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void anEmptyNextPageEndsTheListAndAnEmptyPullEmptiesIt() throws Exception {
        mGateway.answer(API, hospitals(10, 30));
        open(PAGE);
        // Page two comes back empty while the total still says 30. The list keeps its 10 rows and
        // no empty view shows.
        mGateway.answer(API, hospitals(0, 30));
        list().setSelection(list().getAdapter().getCount() - 2);
        Screens.settle(1000);
        assertEquals(2, mGateway.lastRequest(null).get("pageNum").getAsInt());
        assertEquals(10, hospitalRows());
        assertFalse(texts().toString(), texts().contains("没有找到哦"));

        TMPullToRefreshListView pull = (TMPullToRefreshListView) mActivity.findViewById(R.id.alijk_search_listview);
        // The same empty answer on a pull clears the list to zero rows, shows the empty view and
        // ends the refresh.
        pull.setRefreshing();
        Screens.settle(1000);
        assertFalse(pull.isRefreshing());
        assertEquals(0, hospitalRows());
        assertTrue(texts().contains("没有找到哦"));
    }

    @Test
    public void typeFilterReasksFromPageOneWithLevelOrType() throws Exception {
        mGateway.answer(API, hospitals(10, 30));
        open(PAGE);
        String[] names = {"三甲医院", "综合医院", "专科医院", "全部"};
        int[] which = {1, 2, 3, 0};
        // Per step: dialog item 1 sends level 3, items 2 and 3 send type 1 and 2, and item 0 sends
        // -1 for both. Each step asks page one and shows the chosen label.
        int[][] levelType = {{3, -1}, {-1, 1}, {-1, 2}, {-1, -1}};
        for (int i = 0; i < names.length; i++) {
            mActivity.findViewById(R.id.filter_select).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // clickOnItem picks by position in the dialog, which is not the order of names, so
            // which maps each name to its position.
            shadowOf(dialog).clickOnItem(which[i]);
            Screens.settle(1000);
            JsonObject request = mGateway.lastRequest(null);
            assertEquals(names[i], levelType[i][0], request.get("level").getAsInt());
            assertEquals(names[i], levelType[i][1], request.get("type").getAsInt());
            assertEquals(1, request.get("pageNum").getAsInt());
            assertTrue(texts().contains(names[i]));
            assertEquals(10, hospitalRows());
        }
    }

    @Test
    public void areaOpensTheCityPickerAndItsCityReasks() throws Exception {
        mGateway.answer(API, hospitals(3, 3));
        open(PAGE);
        int asked = mGateway.getRequests().size();
        // a city chosen for another page is not this list's
        EventBus.getDefault().post(new AddressSelectEvent("310100", "310000", "上海", "上海", 0));
        Screens.settle(300);
        assertEquals(asked, mGateway.getRequests().size());

        mActivity.findViewById(R.id.filter_area).performClick();
        Intent picker = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(DiseaseSelectCityListActivity.class.getName(), picker.getComponent().getClassName());

        // Once the picker has been opened the same event is taken: the request gets the event's
        // city and province codes, and the label gets its city name.
        EventBus.getDefault().post(new AddressSelectEvent("310100", "310000", "上海", "上海", 0));
        Screens.settle(1000);
        JsonObject request = mGateway.lastRequest(null);
        assertEquals("310100", request.get("cityId").getAsString());
        assertEquals("310000", request.get("provId").getAsString());
        assertTrue(texts().contains("上海"));
    }

    @Test
    public void hospitalNameSearchReasksByTheNameTypedOnTheSearchPage() throws Exception {
        mGateway.answer(API, hospitals(3, 3));
        open(PAGE);
        mActivity.findViewById(R.id.filter_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(SearchMainActivity.class.getName(), search.intent.getComponent().getClassName());
        assertTrue(search.intent.getBooleanExtra("search_for_result", false));
        assertEquals("请输入医院名称", search.intent.getStringExtra("search_empty_message"));
        // The default of true makes this pass only if hasLenovo is sent as false.
        assertFalse(search.intent.getBooleanExtra("hasLenovo", true));

        // Returning 儿童 sends it as hospitalName from page one and shows it on screen.
        shadowOf(mActivity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("keyword", "儿童"));
        Screens.settle(1000);
        JsonObject request = mGateway.lastRequest(null);
        assertEquals("儿童", request.get("hospitalName").getAsString());
        assertEquals(1, request.get("pageNum").getAsInt());
        assertTrue(texts().contains("儿童"));
    }

    @Test
    public void tappingAHospitalOpensItsDetailPage() throws Exception {
        mGateway.answer(API, hospitals(3, 3));
        open(PAGE);
        // Child 1 is the second hospital, id 1000 + 2, so child 0 is the first hospital row.
        list().getChildAt(1).performClick();
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SearchHospitalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, detail.getLongExtra("hospital_id", 0));
        assertEquals("感冒", detail.getStringExtra("keyword"));
    }

    @Test
    public void searchBarShowsTheKeywordAndReopensTheSearchPage() throws Exception {
        mGateway.answer(API, hospitals(3, 3));
        open(PAGE);
        assertEquals("感冒", ((android.widget.TextView) mActivity.findViewById(R.id.search_bar_input)).getText().toString());
        mActivity.findViewById(R.id.search_bar_input).performClick();
        Intent search = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void noHospitalShowsTheEmptyView() throws Exception {
        // Zero hospitals with a total of 0 shows the empty view.
        mGateway.answer(API, hospitals(0, 0));
        open(PAGE);
        assertTrue(texts().toString(), texts().contains("没有找到哦"));
    }

    @Test
    public void gatewayErrorIsToldAndNetworkFailureShowsTheErrorView() throws Exception {
        mGateway.error(API, "FAIL_BIZ_BUSY", "系统繁忙");
        open(PAGE);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

        // A loopback port with no listener makes the open fail at the network level, so the error
        // container shows with its text.
        System.setProperty("alijk.gateway.url", "http://127.0.0.1:1");
        open(PAGE);
        assertTrue(texts().toString(), texts().contains("网络不给力，请检查网络后重试"));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.error_container).getVisibility());
    }
}
