/*
 * Robolectric tests for the doctor list screen. It is opened through Util.getIntent from a page
 * link carrying keyword, hospitalId and searchTitle, and the gateway answers the doctor API with
 * doctors(count, total). Tests check the request fields read through lastRequest: keyword,
 * organizationId (from hospitalId), isOnlineService, pageNum and doctorName. They also cover
 * paging on scroll, the online filter, the doctor name search returned by the search page, and the
 * empty, toast and error views.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDoctorListActivityTest {
    // SearchDocBusiness.searchDoctor's API
    static final String API = "mtop.alihealth.medicalsearch.doctor.list";
    /**
     * searchTitle carries a %20 that the bar shows as a space; hospitalId 1001 is sent as
     * organizationId.
     */
    private static final String PAGE = "alijk://page.alijk/searchDoctorList?keyword=感冒&hospitalId=1001&searchTitle=感冒%20浙大一院";

    private TestGateway mGateway;
    /**
     * Replaced on each open; tests read whichever screen was opened last.
     */
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    static String doctors(int count, int total) {
        // doctors(10, 20) gives ids 501 to 510, names 医生1 to 医生10 and total 20, which leaves a
        // second page to ask for.
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            data.append(i > 1 ? "," : "").append("{\"aliDoctorId\":").append(500 + i).append(",\"name\":\"医生").append(i)
                    .append("\",\"title\":\"主任医师\",\"depart\":\"感染科\"}");
        }
        return "{\"total\":" + total + ",\"data\":[" + data + "]}";
    }

    private void open(String page) {
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), page, false);
        mActivity = Robolectric.buildActivity(SearchDoctorListActivity.class, intent).setup().get();
        Screens.settle(1000);
    }

    private List<String> texts() {
        return Screens.texts(mActivity.getWindow().getDecorView());
    }

    private ListView list() {
        return ((TMPullToRefreshListView) mActivity.findViewById(R.id.alijk_search_listview)).getRefreshableView();
    }

    @Test
    public void listShowsTheDoctorsForTheKeywordUnderTheSearchTitle() throws Exception {
        mGateway.answer(API, doctors(2, 2));
        open(PAGE);

        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("医生1") && texts.contains("医生2"));
        assertEquals("感冒 浙大一院", ((TextView) mActivity.findViewById(R.id.search_bar_input)).getText().toString());
        // null takes the last request of any API; only one API is answered here.
        JsonObject request = mGateway.lastRequest(null);
        assertEquals("感冒", request.get("keyword").getAsString());
        assertEquals(1001, request.get("organizationId").getAsLong());
        // The link has no isOnline parameter, so the first request is not limited to online
        // doctors.
        assertEquals(0, request.get("isOnlineService").getAsLong());
        assertEquals(1, request.get("pageNum").getAsInt());
    }

    @Test
    public void scrollingToTheEndAsksTheNextPage() throws Exception {
        mGateway.answer(API, doctors(10, 20));
        open(PAGE);
        // Selecting the entry two from the end of the adapter brings the list near its end, which
        // must ask for page 2.
        list().setSelection(list().getAdapter().getCount() - 2);
        Screens.settle(1000);
        assertEquals(2, mGateway.lastRequest(null).get("pageNum").getAsInt());
        // The same answer serves page 2, so two pages of ten give 20 rows, and the adapter count
        // holds one more entry beyond them.
        assertEquals(21, list().getAdapter().getCount());
    }

    @Test
    public void onlineFilterReasksFromPageOneWithOnlineDoctorsOnly() throws Exception {
        mGateway.answer(API, doctors(10, 30));
        open(PAGE);
        CheckBox online = (CheckBox) mActivity.findViewById(R.id.filter_online);
        assertFalse(online.isChecked());
        // Checking the box must ask again from page 1 with isOnlineService 1, not continue paging.
        online.performClick();
        Screens.settle(1000);
        JsonObject request = mGateway.lastRequest(null);
        assertEquals(1, request.get("isOnlineService").getAsLong());
        assertEquals(1, request.get("pageNum").getAsInt());

        // isOnline=true in the link must open with the box checked and the first request already
        // limited to online doctors.
        open(PAGE + "&isOnline=true");
        assertTrue(((CheckBox) mActivity.findViewById(R.id.filter_online)).isChecked());
        assertEquals(1, mGateway.lastRequest(null).get("isOnlineService").getAsLong());
    }

    @Test
    public void doctorNameSearchReasksByTheNameTypedOnTheSearchPage() throws Exception {
        mGateway.answer(API, doctors(10, 30));
        open(PAGE);
        // The name filter opens the search page for a result, with the empty-input message and
        // hasLenovo false.
        mActivity.findViewById(R.id.filter_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(SearchMainActivity.class.getName(), search.intent.getComponent().getClassName());
        assertTrue(search.intent.getBooleanExtra("search_for_result", false));
        assertEquals("请输入医生姓名", search.intent.getStringExtra("search_empty_message"));
        assertFalse(search.intent.getBooleanExtra("hasLenovo", true));

        // Delivers "王" as the search page's OK result; the list must ask again from page 1 by that
        // name and show it on the filter.
        shadowOf(mActivity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("keyword", "王"));
        Screens.settle(1000);
        JsonObject request = mGateway.lastRequest(null);
        assertEquals("王", request.get("doctorName").getAsString());
        assertEquals(1, request.get("pageNum").getAsInt());
        assertEquals("王", ((TextView) mActivity.findViewById(R.id.filter_search)).getText().toString());
    }

    @Test
    public void noDoctorShowsTheEmptyView() throws Exception {
        // Zero rows and total 0 must show the empty view.
        mGateway.answer(API, doctors(0, 0));
        open(PAGE);
        assertTrue(texts().toString(), texts().contains("没有找到哦"));
    }

    @Test
    public void failedPullEndsTheRefresh() throws Exception {
        mGateway.answer(API, doctors(3, 3));
        open(PAGE);
        mGateway.error(API, "FAIL_BIZ_BUSY", "系统繁忙");
        TMPullToRefreshListView pull = (TMPullToRefreshListView) mActivity.findViewById(R.id.alijk_search_listview);
        // setRefreshing starts a pull refresh from code; the failed answer must be told by toast
        // and must end the refreshing state.
        pull.setRefreshing();
        Screens.settle(1000);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void gatewayErrorIsToldAndNetworkFailureShowsTheErrorView() throws Exception {
        mGateway.error(API, "FAIL_BIZ_BUSY", "系统繁忙");
        open(PAGE);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

        // Points the gateway URL property at port 1 on the loopback address, so the next open
        // fails at the network level and shows the error container.
        System.setProperty("alijk.gateway.url", "http://127.0.0.1:1");
        open(PAGE);
        assertTrue(texts().toString(), texts().contains("网络不给力，请检查网络后重试"));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.error_container).getVisibility());
    }
}
