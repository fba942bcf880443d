/*
 * Robolectric tests for the city picker as a result page opens it. The gateway answers the region
 * list, picks are caught from the default EventBus, and the saved city history is read back
 * directly. Each test opens the picker through open(), drives its lists, search box and retry
 * button, and compares the row texts shown. setUp resets the location, the history and the region
 * answer, then registers the catcher; tearDown unregisters it, drops sticky events and stops the
 * gateway, so no test sees another's state.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.adapter.TreatSelectHospitalDataAdapter;
import com.taobao.alijk.business.out.DiseaseCityItem;
import com.taobao.alijk.business.out.DistrictData;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.model.DdtLocation;
import com.taobao.alijk.search.R;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;
import com.taobao.alijk.util.SearchDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.taobao.alijk.testing.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiseaseSelectCityListActivityTest {
    /**
     * Value the asking page passes on; every AddressSelectEvent must carry it back unchanged, as
     * event() checks.
     */
    private static final int PAGE = 4711;
    /**
     * Six provinces: each of the first four holds one city of the same name, and each of the last
     * two holds two cities.
     */
    private static final String REGIONS = "{\"result\":["
            + "{\"value\":\"110000\",\"label\":\"北京\",\"slist\":[{\"value\":\"110100\",\"label\":\"北京\"}]},"
            + "{\"value\":\"310000\",\"label\":\"上海\",\"slist\":[{\"value\":\"310100\",\"label\":\"上海\"}]},"
            + "{\"value\":\"120000\",\"label\":\"天津\",\"slist\":[{\"value\":\"120100\",\"label\":\"天津\"}]},"
            + "{\"value\":\"500000\",\"label\":\"重庆\",\"slist\":[{\"value\":\"500100\",\"label\":\"重庆\"}]},"
            + "{\"value\":\"330000\",\"label\":\"浙江\",\"slist\":[{\"value\":\"330100\",\"label\":\"杭州\"},{\"value\":\"330300\",\"label\":\"温州\"}]},"
            + "{\"value\":\"320000\",\"label\":\"江苏\",\"slist\":[{\"value\":\"320100\",\"label\":\"南京\"},{\"value\":\"320500\",\"label\":\"苏州\"}]}]}";

    private TestGateway mGateway;
    /**
     * Collects, in order, every AddressSelectEvent posted while it is registered; event() reads
     * from it.
     */
    private final Catcher mCatcher = new Catcher();

    /** the asking page's side of the event */
    public static class Catcher {
        final List<AddressSelectEvent> events = new ArrayList<AddressSelectEvent>();

        /**
         * EventBus delivers to a public method with this name and parameter type, so the signature
         * has to stay as it is.
         */
        public void onEvent(AddressSelectEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        mGateway.answer(SearchBusiness.API_REGION_LIST, REGIONS);
        // Clears any location so each test starts with none.
        LocationManager.getInstance().setLocation(null);
        SearchDataManager.reset();
        EventBus.getDefault().register(mCatcher);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(mCatcher);
        // Sticky events stay in the default bus after the test; removing them keeps later tests
        // independent.
        EventBus.getDefault().removeAllStickyEvents();
        mGateway.stop();
    }

    @Test
    public void listsTheProvincesAfterRecommendAndTappingOneShowsItsCities() {
        Activity activity = open();

        // A recommend row comes first, then the provinces in the order of the answer, not sorted
        // by code.
        assertEquals(Arrays.asList("推荐", "北京", "上海", "天津", "重庆", "浙江", "江苏"), Screens.texts(list(activity, R.id.select_province_view)));
        // Row 5 is 浙江, because row 0 is the recommend row.
        tapRow(list(activity, R.id.select_province_view), 5);
        // A province's cities are headed by a row that picks the whole province, named after it,
        // then a heading row.
        assertEquals(Arrays.asList("选择全省", "浙江", "选择城市", "杭州", "温州"), Screens.texts(list(activity, R.id.select_city_view)));
    }

    @Test
    public void aProvinceWithoutCitiesIsListedWithNone() throws Exception {
        // The first province has no slist at all.
        mGateway.answer(SearchBusiness.API_REGION_LIST, "{\"result\":[{\"value\":\"710000\",\"label\":\"台湾\"},"
                + "{\"value\":\"330000\",\"label\":\"浙江\",\"slist\":[{\"value\":\"330100\",\"label\":\"杭州\"}]}]}");
        Activity activity = open();

        // The province without cities is still listed.
        assertEquals(Arrays.asList("推荐", "台湾", "浙江"), Screens.texts(list(activity, R.id.select_province_view)));
        tapRow(list(activity, R.id.select_province_view), 2);
        assertEquals(Arrays.asList("选择全省", "浙江", "选择城市", "杭州"), Screens.texts(list(activity, R.id.select_city_view)));
    }

    @Test
    public void recommendShowsTheLocatedCityThenTheCitiesChosenBefore() {
        // Saved oldest first, so the recent rows are expected newest first: 苏州, then 杭州.
        save("330000", "浙江", "330100", "杭州");
        save("320000", "江苏", "320500", "苏州");
        // With no location and both providers off, the located row shows the failure text.
        locationServiceOff();
        Activity activity = open();
        ListView cities = list(activity, R.id.select_city_view);
        assertEquals(Arrays.asList("当前定位城市", "定位失败！点击重试", "全国", "最近访问", "苏州", "杭州"), Screens.texts(cities));

        // tapping it locates again; with the location service off the user is told so
        click(cities, "定位失败！点击重试");
        // Without this the rows would still hold the old text when read.
        relayout(cities);
        assertTrue(Screens.texts(cities).contains("定位中..."));
        // After the retry the service check fails, so a dialog with this title appears and the row
        // returns to the failure text.
        Screens.settle(300);
        assertEquals("定位服务未开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(Screens.texts(cities).contains("定位失败！点击重试"));

        // A location that arrives later replaces the failure row with the located city.
        LocationManager.getInstance().setLocation(new DdtLocation("330300", "温州", 28.0, 120.7, "温州市鹿城区"));
        Screens.settle(300);
        assertEquals(Arrays.asList("当前定位城市", "温州", "全国", "最近访问", "苏州", "杭州"), Screens.texts(cities));

        click(cities, "温州");
        // A city picked from the located row carries no province: province id "0" and an empty
        // province name.
        assertEquals(Arrays.asList("330300", "0", "温州", "", PAGE), event(0));
        assertTrue(activity.isFinishing());
        // The pick is also saved at the head of the history.
        assertEquals("温州", SearchDataManager.getInstance().getCityHistory().get(0).label);
    }

    @Test
    public void choosingACityOrAProvinceSavesItPostsTheEventAndCloses() {
        Activity activity = open();
        tapRow(list(activity, R.id.select_province_view), 5);
        click(list(activity, R.id.select_city_view), "温州");
        // A city picked under a province carries both ids and both names.
        assertEquals(Arrays.asList("330300", "330000", "温州", "浙江", PAGE), event(0));
        assertTrue(activity.isFinishing());

        activity = open();
        tapRow(list(activity, R.id.select_province_view), 6);
        click(list(activity, R.id.select_city_view), "江苏");
        // Picking the whole province sends city id "0" and an empty city name.
        assertEquals(Arrays.asList("0", "320000", "", "江苏", PAGE), event(1));
        assertTrue(activity.isFinishing());

        // both are recommended the next time, newest first
        activity = open();
        List<String> texts = Screens.texts(list(activity, R.id.select_city_view));
        // Only the last two rows are compared: the newer pick, the province, comes before the
        // earlier city.
        assertEquals(Arrays.asList("江苏", "温州"), texts.subList(texts.size() - 2, texts.size()));
    }

    @Test
    public void typingListsTheMatchingCitiesAndClearingBringsTheListsBack() {
        Activity activity = open();
        ListView matches = (ListView) activity.findViewById(R.id.search_key_list);
        View lists = activity.findViewById(R.id.select_city_layout);

        // Typing hides the two lists and shows the matches, with city rows written as
        // city，province.
        type(activity, "州");
        assertTrue(matches.isShown());
        assertFalse(lists.isShown());
        assertEquals(Arrays.asList("杭州，浙江", "温州，浙江", "苏州，江苏"), Screens.texts(matches));
        // a municipality is matched once, as its province
        type(activity, "上海");
        assertEquals(Arrays.asList("上海"), Screens.texts(matches));

        // The close button clears the text and brings the lists back.
        activity.findViewById(R.id.search_bar_close).performClick();
        assertEquals("", input(activity).getText().toString());
        assertFalse(matches.isShown());
        assertTrue(lists.isShown());

        type(activity, "苏");
        // A province match is listed before its city matches.
        assertEquals(Arrays.asList("江苏", "苏州，江苏"), Screens.texts(matches));
        click(matches, "苏州，江苏");
        assertEquals(Arrays.asList("320500", "320000", "苏州", "江苏", PAGE), event(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gatewayErrorShowsTheErrorViewAndTheMessage() throws Exception {
        // The gateway answers with a business error, and its message is expected as a toast.
        mGateway.error(SearchBusiness.API_REGION_LIST, "FAIL_BIZ_ERROR", "城市列表获取失败");
        Activity activity = open();

        assertEquals("城市列表获取失败", ShadowToast.getTextOfLatestToast());
        View refresh = activity.findViewById(R.id.alijk_exception_refresh);
        assertTrue(refresh.isShown());

        // The next answer succeeds, so refresh reloads the list and hides the error view.
        mGateway.answer(SearchBusiness.API_REGION_LIST, REGIONS);
        refresh.performClick();
        Screens.settle(1000);
        assertFalse(refresh.isShown());
        assertTrue(Screens.texts(list(activity, R.id.select_province_view)).contains("浙江"));
    }

    @Test
    public void historyKeepsTheTwentyNewestOnceEach() {
        SearchDataManager history = SearchDataManager.getInstance();
        // 21 distinct cities are saved: the oldest, 城市0, drops out, leaving 城市20 first and 城市1
        // last.
        for (int i = 0; i < 21; i++) {
            save("330000", "浙江", "3301" + i, "城市" + i);
        }
        assertEquals(20, history.getCityHistory().size());
        assertEquals("城市20", history.getCityHistory().get(0).label);
        assertEquals("城市1", history.getCityHistory().get(19).label);

        // a city chosen again moves to the top
        save("330000", "浙江", "33015", "城市5");
        // The size stays 20, so the repeat takes the place of its old entry instead of adding a
        // copy.
        assertEquals(20, history.getCityHistory().size());
        assertEquals("城市5", history.getCityHistory().get(0).label);
        assertEquals("城市20", history.getCityHistory().get(1).label);

        // a whole province chosen again is kept once, by its province
        save("320000", "江苏", "0", "");
        // The first 江苏 save pushes the oldest city out to keep 20; the second replaces the first,
        // so row 1 is another province and the size stays 20.
        save("320000", "江苏", "0", "");
        List<DiseaseCityItem> cities = history.getCityHistory();
        assertEquals("江苏", cities.get(0).provinceLabel);
        assertFalse("江苏".equals(cities.get(1).provinceLabel));
        assertEquals(20, cities.size());
    }

    /** switching city on a result page: the page's select-city row opens the picker with the page's hash code */
    private static Activity open() {
        // The picker is opened with exactly the intent that the adapter's select-city handler
        // starts, so it gets PAGE and the district as a result page sends them.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        DistrictData district = new DistrictData();
        district.cityName = "杭州";
        new TreatSelectHospitalDataAdapter(district, "感冒", PAGE, "DiseaseWikiPage").onSelectCityClicked(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(DiseaseSelectCityListActivity.class, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    private static void save(String provinceCode, String provinceLabel, String value, String label) {
        DiseaseCityItem item = new DiseaseCityItem();
        item.provinceCode = provinceCode;
        item.provinceLabel = provinceLabel;
        item.value = value;
        item.label = label;
        item.isRecommend = true;
        SearchDataManager.getInstance().saveHistoryCity(item);
    }

    private List<Object> event(int index) {
        // Fails with the index named when fewer events have arrived.
        assertTrue("no event " + index, mCatcher.events.size() > index);
        AddressSelectEvent event = mCatcher.events.get(index);
        // Order: city id, province id, city name, province name, page value; the tests compare
        // against lists in this order.
        return Arrays.<Object>asList(event.cityId, event.provinceId, event.cityName, event.provinceName, event.pageHashCode);
    }

    private static EditText input(Activity activity) {
        return (EditText) activity.findViewById(R.id.search_bar_input);
    }

    private static void type(Activity activity, String text) {
        input(activity).setText(text);
        Screens.settle(400);
    }

    private static ListView list(Activity activity, int id) {
        // The pull-to-refresh wrapper holds the ListView that has the rows.
        return ((TMPullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static void tapRow(ListView list, int position) {
        // getChildAt takes an on-screen index, so the first visible position is subtracted:
        // position 5 with first visible 2 is child 3.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        Screens.settle(100);
    }

    /** lays the list out again at once, as the next frame would */
    private static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** the device's location service switched off */
    private static void locationServiceOff() {
        // Both the GPS and the network provider are switched off, so neither can supply a
        // location.
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
    }
}
