/*
 * Robolectric tests for the disease wiki page opened from an app address. Each test builds the
 * page from a URL with open(), answers the wiki request with JSON made by wiki(), and checks both
 * the request sent and the texts shown. They cover opening on the named section, switching tabs
 * with one request per section, the drawer catalogue, the search bar hand-off, picking a new city
 * through the picker, and the error view with its retry.
 */
package com.taobao.alijk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.reslocator.Util;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.taobao.alijk.testing.Screens.click;
import static com.taobao.alijk.testing.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a tall screen, so that a whole section is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DiseaseWikiActivityTest {
    private static final String WIKI = SearchBusiness.API_DISEASE_WIKI;

    private TestGateway mGateway;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        // By default 概要 holds one card, so 疾病简介1 is the text that shows the load finished.
        mGateway.answer(WIKI, wiki("疾病简介", 1));
        LocationManager.getInstance().setLocation(null);
        SearchDataManager.reset();
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    @Test
    public void opensOnTheSectionItsAddressNames() {
        // The address asks for section 4, and the test expects the 就诊 tab highlighted with its
        // hospital and doctor shown.
        Activity activity = open("alijk://page.alijk/diseaseWiki?disease_id=1001&contentType=4&keyword=感冒");

        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("疾病简介1"));
        assertTrue(texts.toString(), texts.contains("就诊指南"));
        assertTrue(texts.toString(), texts.contains("杭州"));
        // A hospital's name and level are expected in one text, on two lines.
        assertTrue(texts.toString(), texts.contains("浙江大学医学院附属第一医院\n三甲"));
        assertTrue(texts.toString(), texts.contains("王医生"));
        String request = mGateway.lastRequest(WIKI).toString();
        // The request must carry the section and the disease id taken from the address.
        assertTrue(request, request.contains("\"contentType\":4") && request.contains("\"id\":1001"));
        // Color.parseColor of a six-digit hex gives full alpha, so the selected tab colour reads
        // back as 0xFF00B4A4.
        assertEquals(0xFF00B4A4, tab(activity, "就诊").getCurrentTextColor());
    }

    @Test
    public void choosingAnotherTabAsksThatSection() throws Exception {
        // the editor's "see wiki" link names no section: the page opens on 概要
        Activity activity = open("alijk://page.alijk/diseaseWiki?disease_id=1001&contentType=0&keyword=感冒");
        // A contentType of 0 in the address is sent to the gateway as 1.
        assertTrue(mGateway.lastRequest(WIKI).toString().contains("\"contentType\":1"));
        assertEquals(0xFF00B4A4, tab(activity, "概要").getCurrentTextColor());

        // Only the next load gets this answer; finding 诊断依据1 and not 疾病简介1 shows that the page
        // shows the new section.
        mGateway.answer(WIKI, wiki("诊断依据", 1));
        tab(activity, "诊断").performClick();
        Screens.settle(1000);
        assertTrue(mGateway.lastRequest(WIKI).toString().contains("\"contentType\":2"));
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("诊断依据1"));
        assertFalse(texts.toString(), texts.contains("疾病简介1"));

        // 就诊 is asked once and then kept
        tab(activity, "就诊").performClick();
        Screens.settle(1000);
        tab(activity, "概要").performClick();
        Screens.settle(1000);
        // Counts the requests so far; any new request after switching back would get the error
        // answer and raise the count.
        int asked = mGateway.getRequests(WIKI).size();
        mGateway.error(WIKI, "FAIL_BIZ", "不该再问");
        tab(activity, "就诊").performClick();
        Screens.settle(1000);
        // No new request, and the 就诊 content loaded earlier is still shown.
        assertEquals(asked, mGateway.getRequests(WIKI).size());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("就诊指南"));
    }

    @Test
    public void catalogueJumpsToASectionAndCloses() throws Exception {
        // Thirty 概要 cards push 病因 and 传播途径 far down the wiki list.
        mGateway.answer(WIKI, wiki("疾病简介", 30));
        Activity activity = open("alijk://page.alijk/diseaseWiki?disease_id=1001&contentType=1&keyword=感冒");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawerContent = activity.findViewById(R.id.drawer_content);
        ListView wikiList = list(activity, R.id.alijk_list_view);

        activity.findViewById(R.id.guider_catalogue).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(drawerContent));
        ListView catalogue = list(activity, R.id.alijk_disease_catalog_list);
        // Catalogue rows: 0 is the 概要 heading, 1 to 30 the cards, 31 病因, 32 its level 3 card, 33
        // 就诊; each level uses its own title view.
        assertEquals("概要", text(catalogue, 0, R.id.first_catalog_top_title));
        assertEquals("疾病简介1", text(catalogue, 1, R.id.second_catalog_top_title));
        assertEquals("病因", text(catalogue, 31, R.id.second_catalog_top_title));
        assertEquals("传播途径", text(catalogue, 32, R.id.third_catalog_top_title));
        assertEquals("就诊", text(catalogue, 33, R.id.first_catalog_top_title));
        // The wiki list starts at the top.
        assertEquals(0, wikiList.getFirstVisiblePosition());

        // Picking 传播途径 should close the drawer and scroll the wiki list so that row is on screen
        // and the first card is not.
        tapRow(catalogue, 32);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(drawerContent));
        assertTrue(shown(wikiList, "传播途径"));
        assertFalse(shown(wikiList, "疾病简介1"));

        activity.findViewById(R.id.guider_catalogue).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(drawerContent));
        // The close button shuts the drawer as well.
        activity.findViewById(R.id.alijk_filter_catalog_close).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(drawerContent));
    }

    @Test
    public void searchBarOpensTheSearchPageInThePagesSearchType() {
        Activity activity = open("alijk://page.alijk/diseaseWiki?disease_id=1001&contentType=1&keyword=感冒&searchType=disease");

        // A click on the input, without typing, opens the search page with the page's search type
        // and keyword.
        activity.findViewById(R.id.search_bar_input).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("disease", next.getStringExtra("searchType"));
        assertEquals("感冒", next.getStringExtra("keyword"));
    }

    @Test
    public void switchingCityAsksItsHospitals() throws Exception {
        Activity activity = open("alijk://page.alijk/diseaseWiki?disease_id=1001&contentType=4&keyword=感冒");
        // Answers for the picker's region list and for the new city's hospitals are set before the
        // switch starts.
        mGateway.answer(SearchBusiness.API_REGION_LIST, "{\"result\":[{\"value\":\"330000\",\"label\":\"浙江\","
                + "\"slist\":[{\"value\":\"330100\",\"label\":\"杭州\"},{\"value\":\"330200\",\"label\":\"宁波\"}]}]}");
        mGateway.answer(SearchBusiness.API_HOSPITAL_DOCTOR_LIST, "{\"hospital\":{\"list\":[{\"id\":601,\"name\":\"宁波市第一医院\",\"level\":\"三甲\"}]},"
                + "\"doctors\":{\"hospitalId\":601,\"list\":[{\"name\":\"李医生\",\"title\":\"副主任医师\"}]}}");

        click(activity.getWindow().getDecorView(), "切换城市");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseSelectCityListActivity.class.getName(), next.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(DiseaseSelectCityListActivity.class, next).setup().get();
        Screens.settle(1000);
        // Row 1 is 浙江, after the recommend row.
        tapRow(list(picker, R.id.select_province_view), 1);
        Screens.settle(300);
        click(picker.findViewById(R.id.select_city_view), "宁波");
        assertTrue(picker.isFinishing());
        // The pick reaches the wiki page, which then asks for the new city's hospitals.
        Screens.settle(1000);

        String request = mGateway.lastRequest(SearchBusiness.API_HOSPITAL_DOCTOR_LIST).toString();
        // Both the city id and the province id of the pick go into the request.
        assertTrue(request, request.contains("\"cityId\":\"330200\"") && request.contains("\"provId\":\"330000\""));
        List<String> texts = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("宁波"));
        assertTrue(texts.toString(), texts.contains("宁波市第一医院\n三甲"));
        assertTrue(texts.toString(), texts.contains("李医生"));
        // The old city's doctor must be gone.
        assertFalse(texts.toString(), texts.contains("王医生"));
    }

    @Test
    public void gatewayErrorShowsTheErrorViewAndRefreshAsksAgain() throws Exception {
        mGateway.error(WIKI, "FAIL_BIZ_ERROR", "百科暂时无法查看");
        Activity activity = open("alijk://page.alijk/diseaseWiki?disease_id=1001&contentType=1&keyword=感冒");

        assertEquals("百科暂时无法查看", ShadowToast.getTextOfLatestToast());
        View refresh = activity.findViewById(R.id.alijk_exception_refresh);
        assertTrue(refresh.isShown());
        // The error view replaces the content, so no card text is shown.
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains("疾病简介1"));

        mGateway.answer(WIKI, wiki("疾病简介", 1));
        refresh.performClick();
        Screens.settle(1000);
        assertFalse(refresh.isShown());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("疾病简介1"));
    }

    // the wiki's answer: 概要 with `count` cards named title1..titleN, 病因 with a level 3 card, and 就诊 with hospitals and a doctor
    private static String wiki(String title, int count) {
        StringBuilder cards = new StringBuilder();
        // Each card ends in a comma because the 病因 card is always appended after the loop, so the
        // array stays valid even for count 0.
        for (int i = 1; i <= count; i++) {
            cards.append("{\"level\":2,\"type\":0,\"title\":\"").append(title).append(i)
                    .append("\",\"contentText\":\"").append(title).append(i).append("的内容。\"},");
        }
        // One 概要 card holding the built cards followed by 病因, a 就诊 card of type 10, and a visit
        // block for 杭州 with one hospital and one doctor.
        return "{\"resultType\":2,\"disease\":{\"diseaseAbstract\":{\"id\":1001,\"name\":\"感冒\"},\"cards\":["
                + "{\"level\":1,\"type\":0,\"title\":\"概要\",\"subCards\":[" + cards
                + "{\"level\":2,\"type\":0,\"title\":\"病因\",\"contentText\":\"多由病毒引起。\",\"subCards\":["
                + "{\"level\":3,\"type\":0,\"title\":\"传播途径\",\"contentText\":\"飞沫传播。\"}]}]},"
                + "{\"level\":1,\"type\":10,\"title\":\"就诊\"}],"
                + "\"visit\":{\"hospital\":{\"district\":{\"provId\":\"330000\",\"provName\":\"浙江\",\"cityId\":\"330100\",\"cityName\":\"杭州\"},"
                + "\"list\":[{\"id\":501,\"name\":\"浙江大学医学院附属第一医院\",\"level\":\"三甲\"}]},"
                + "\"doctors\":{\"hospitalId\":501,\"list\":[{\"name\":\"王医生\",\"title\":\"主任医师\"}]}}}}";
    }

    private static Activity open(String url) {
        // Turns the address into the intent that opens the page, query parameters included.
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), url, false);
        Activity activity = Robolectric.buildActivity(DiseaseWikiActivity.class, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    /** the frames in which the drawer slides: Robolectric draws none, so its scroll is computed here as each frame would */
    private static void slide(DrawerLayout drawer) {
        // 40 steps of 16ms each, 640ms in all, each followed by the scroll step that a frame would
        // run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Screens.settle(100);
    }

    private static ListView list(Activity activity, int id) {
        return ((TMPullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static TextView tab(Activity activity, String title) {
        TextView view = find(activity.getWindow().getDecorView(), title);
        assertNotNull(title, view);
        return view;
    }

    private static String text(ListView list, int position, int id) {
        // getChildAt counts on-screen rows, so the first visible position is subtracted; a null
        // row means that position isn't laid out.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // Builds a fresh row from the adapter, so a row below the screen, such as catalogue row
        // 32, can be tapped too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** whether a row showing the text lies in the list's visible part */
    private static boolean shown(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts when any part of it overlaps the list, between its top at 0 and
            // getHeight.
            if (row.getBottom() > 0 && row.getTop() < list.getHeight() && find(row, text) != null) {
                return true;
            }
        }
        return false;
    }
}
