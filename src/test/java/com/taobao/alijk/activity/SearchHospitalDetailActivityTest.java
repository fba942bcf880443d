/*
 * Tests SearchHospitalDetailActivity. The page asks DETAIL_API for the hospital named by
 * hospitalId in its link, shows the hospital header and lists doctors from the API that
 * SearchDoctorListActivityTest uses. setUp answers DETAIL for every test. Each test then opens the
 * page by link and waits before reading texts, the list or the recorded requests. The filter view
 * inside the list header offers an online filter and a doctor-name search. The last list row and a
 * name search both start SearchDoctorListActivity for this hospital.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
public class SearchHospitalDetailActivityTest {
    // SearchDocBusiness.getHospitalDetail's API
    private static final String DETAIL_API = "mtop.alihealth.medicalsearch.organization.details";
    private static final String DOCTOR_API = SearchDoctorListActivityTest.API;
    /**
     * Hospital 1001 with a level and type that the header joins as "level · type".
     */
    private static final String DETAIL = "{\"organization\":{\"id\":1001,\"name\":\"浙大一院\",\"level\":\"三级甲等\","
            + "\"type\":\"综合医院\",\"displayKeyDeparts\":\"感染科\"},\"doctors\":[{\"aliDoctorId\":501,\"name\":\"医生1\"}]}";
    /**
     * hospitalId and keyword from this link become the detail request's id and the doctor
     * request's organizationId and keyword.
     */
    private static final String PAGE = "alijk://page.alijk/searchHospitalDetail?hospitalId=1001&keyword=感冒";

    private TestGateway mGateway;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        mGateway.answer(DETAIL_API, DETAIL);
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    private void open(String page) {
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), page, false);
        mActivity = Robolectric.buildActivity(SearchHospitalDetailActivity.class, intent).setup().get();
        // Waits 1500 ms so that both the detail and the doctor answers arrive before any check.
        Screens.settle(1500);
    }

    private List<String> texts() {
        return Screens.texts(mActivity.getWindow().getDecorView());
    }

    private ListView list() {
        return ((TMPullToRefreshListView) mActivity.findViewById(R.id.alijk_search_listview)).getRefreshableView();
    }

    private View headerFilter() {
        // The filter view placed in the list header; its online and search buttons are looked up
        // inside it.
        return mActivity.findViewById(R.id.alijk_search_filter_view_in_header);
    }

    @Test
    public void showsTheHospitalHeaderThenItsDoctors() throws Exception {
        mGateway.answer(DOCTOR_API, SearchDoctorListActivityTest.doctors(3, 3));
        open(PAGE);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("浙大一院") && texts.contains("三级甲等 · 综合医院"));
        assertTrue(texts.contains("医生1"));
        // the header, the filter header and the three doctors
        assertEquals(2 + 3, list().getAdapter().getCount());
        List<String> requests = mGateway.getRequests();
        // requests.get(0) is the detail request, carrying the hospital id as id. The doctor
        // request comes after it and carries the same id as organizationId.
        assertEquals(1001, JsonParser.parseString(requests.get(0)).getAsJsonObject().get("id").getAsLong());
        JsonObject doctors = mGateway.lastRequest(null);
        assertEquals(1001, doctors.get("organizationId").getAsLong());
        assertEquals("感冒", doctors.get("keyword").getAsString());
    }

    @Test
    public void moreThanTenDoctorsShowsTenAndMoreExpertsOpensTheHospitalsDoctorList() throws Exception {
        mGateway.answer(DOCTOR_API, SearchDoctorListActivityTest.doctors(11, 30));
        open(PAGE);
        ListView list = list();
        // the header, the filter header, ten doctors and 更多专家推荐
        assertEquals(2 + 10 + 1, list.getAdapter().getCount());
        // Selecting the last adapter position lays out the more-experts row as the last child.
        list.setSelection(list.getAdapter().getCount() - 1);
        Screens.settle(300);
        assertTrue(texts().toString(), texts().contains("医生10") && texts().contains("更多专家推荐"));
        assertFalse(texts().contains("医生11"));

        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent more = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SearchDoctorListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1001L, more.getLongExtra("hospital_id", 0));
        assertEquals("感冒", more.getStringExtra("keyword"));
        // search_title joins the keyword and the hospital name with a space.
        assertEquals("感冒 浙大一院", more.getStringExtra("search_title"));
        // The default of true makes this pass only if isOnline is sent as false.
        assertFalse(more.getBooleanExtra("isOnline", true));

        // 在线筛选后, 更多专家带上在线
        headerFilter().findViewById(R.id.filter_online).performClick();
        Screens.settle(1000);
        list.setSelection(list.getAdapter().getCount() - 1);
        Screens.settle(300);
        list.getChildAt(list.getChildCount() - 1).performClick();
        // After the online filter the default of false makes this pass only if isOnline is sent as
        // true.
        assertTrue(shadowOf(mActivity).getNextStartedActivity().getBooleanExtra("isOnline", false));
    }

    @Test
    public void onlineFilterAsksTheHospitalsOnlineDoctors() throws Exception {
        mGateway.answer(DOCTOR_API, SearchDoctorListActivityTest.doctors(3, 3));
        open(PAGE);
        headerFilter().findViewById(R.id.filter_online).performClick();
        Screens.settle(1000);
        JsonObject request = mGateway.lastRequest(null);
        // isOnlineService 1 marks the online filter, still scoped to this hospital.
        assertEquals(1, request.get("isOnlineService").getAsLong());
        assertEquals(1001, request.get("organizationId").getAsLong());
    }

    @Test
    public void doctorNameSearchOpensTheHospitalsDoctorListForTheName() throws Exception {
        mGateway.answer(DOCTOR_API, SearchDoctorListActivityTest.doctors(3, 3));
        open(PAGE);
        headerFilter().findViewById(R.id.filter_search).performClick();
        // The name search is started for a result and carries the prompt shown when nothing is
        // typed.
        ShadowActivity.IntentForResult search = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals("请输入医生姓名", search.intent.getStringExtra("search_empty_message"));

        // Feeds back a result as if the search page returned 王; the page then starts the doctor
        // list with it as doctorName.
        shadowOf(mActivity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("keyword", "王"));
        Intent doctors = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SearchDoctorListActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals(1001L, doctors.getLongExtra("hospital_id", 0));
        assertEquals("王", doctors.getStringExtra("doctorName"));
    }

    @Test
    public void withoutHospitalIdShowsTheDataError() throws Exception {
        open("alijk://page.alijk/searchHospitalDetail?keyword=感冒");
        assertTrue(texts().toString(), texts().contains("数据错误，无法获取医院信息"));
        // Without hospitalId no request is sent at all.
        assertTrue(mGateway.getRequests().isEmpty());
    }

    @Test
    public void noDoctorsShowsNoOnlineDoctor() throws Exception {
        mGateway.answer(DOCTOR_API, SearchDoctorListActivityTest.doctors(0, 0));
        open(PAGE);
        assertTrue(texts().toString(), texts().contains("浙大一院") && texts().contains("无可在线咨询的医生"));
    }

    @Test
    public void gatewayErrorIsToldAndNetworkFailureShowsTheErrorView() throws Exception {
        mGateway.error(DETAIL_API, "FAIL_BIZ_BUSY", "系统繁忙");
        open(PAGE);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

        // A loopback port with no listener makes every request fail at the network level, so the
        // page shows the network error text.
        System.setProperty("alijk.gateway.url", "http://127.0.0.1:1");
        open(PAGE);
        assertTrue(texts().toString(), texts().contains("网络不给力，请检查网络后重试"));
    }
}
