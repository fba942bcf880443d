/*
 * Exercises SearchDrugPickerActivity under Robolectric, with a TestGateway answering
 * SearchBusiness.API_UDP_RECOMMEND with the SYMPTOMS groups. Each test primes the answer, opens
 * the page with an explicit intent and waits with Screens.settle. It then checks screen texts,
 * started intents, toasts or the search_drug history. setUp clears that history so a tapped
 * symptom becomes its first entry, and tapGroup turns a group index into a click on the matching
 * row of the ExpandableListView.
 */
package com.taobao.alijk.activity;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.taobao.alijk.business.SearchBusiness;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDrugPickerActivityTest {
    /**
     * Two groups, 感冒发烧 with 发烧 and 流鼻涕, and 咳嗽 with 干咳 and 咳痰. Children show only once their group
     * is expanded.
     */
    private static final String SYMPTOMS = "{\"result\":[{\"name\":\"感冒发烧\",\"children\":[\"发烧\",\"流鼻涕\"]},"
            + "{\"name\":\"咳嗽\",\"children\":[\"干咳\",\"咳痰\"]}]}";

    private TestGateway mGateway;

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        // Without this, a symptom recorded by an earlier test could sit at the head of the
        // history.
        SearchHistoryInstance.getInstance().clearSearchHistory("search_drug");
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    private SearchDrugPickerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDrugPickerActivity.class);
        SearchDrugPickerActivity activity = Robolectric.buildActivity(SearchDrugPickerActivity.class, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    private List<String> texts(SearchDrugPickerActivity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** Taps the group row at the given group position. */
    private void tapGroup(SearchDrugPickerActivity activity, int group) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.symptoms_list);
        // The group index becomes a packed position, then a flat list position that also counts
        // any expanded children above it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // getChildAt indexes visible children only, so the flat position is shifted by the first
        // visible position. The group index doubles as the click id.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, group);
        Screens.settle(200);
    }

    @Test
    public void opensWithTitleSearchBoxAndSymptomGroups() throws Exception {
        mGateway.answer(SearchBusiness.API_UDP_RECOMMEND, SYMPTOMS);
        SearchDrugPickerActivity activity = open();

        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("找药品"));
        assertTrue(texts.contains("输入药品名称或症状"));
        assertTrue(texts.contains("按症寻药"));
        assertTrue(texts.contains("感冒发烧"));
        assertTrue(texts.contains("咳嗽"));
        // Groups start collapsed, so a symptom name is absent.
        assertFalse(texts.contains("发烧"));
    }

    @Test
    public void tappingAGroupExpandsItAndCollapsesTheOthers() throws Exception {
        mGateway.answer(SearchBusiness.API_UDP_RECOMMEND, SYMPTOMS);
        SearchDrugPickerActivity activity = open();

        // Expanding group 0 shows its symptoms. Tapping group 1 then shows 咳嗽's symptoms and hides
        // 感冒发烧's, so only one group is open at a time.
        tapGroup(activity, 0);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("流鼻涕"));
        assertFalse(texts.contains("干咳"));

        tapGroup(activity, 1);
        texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("干咳"));
        assertFalse(texts.contains("流鼻涕"));
    }

    @Test
    public void tappingASymptomRecordsItAndOpensTheDrugList() throws Exception {
        mGateway.answer(SearchBusiness.API_UDP_RECOMMEND, SYMPTOMS);
        SearchDrugPickerActivity activity = open();
        tapGroup(activity, 1);

        GridView grid = (GridView) activity.findViewById(R.id.symptoms_grid);
        // With group 1 expanded the grid holds its two symptoms, and position 1 is 咳痰.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDrugListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("咳痰", next.getStringExtra("keyword"));
        assertEquals("search_drug", next.getStringExtra("searchType"));
        // The tapped symptom is recorded first in the search_drug history.
        assertEquals("咳痰", SearchHistoryInstance.getInstance().getSearchHistory("search_drug")[0]);
    }

    @Test
    public void tappingTheSearchBoxOpensTheSearchPageInDrugMode() throws Exception {
        mGateway.answer(SearchBusiness.API_UDP_RECOMMEND, SYMPTOMS);
        SearchDrugPickerActivity activity = open();

        activity.findViewById(R.id.search_top_view).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("search_drug", next.getStringExtra("searchType"));
    }

    @Test
    public void emptyAnswerShowsTheEmptyView() throws Exception {
        // A literal JSON null as the answer is treated as no result, and the symptom section
        // header is not shown.
        mGateway.answer(SearchBusiness.API_UDP_RECOMMEND, "null");
        SearchDrugPickerActivity activity = open();

        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("没有找到结果"));
        assertFalse(texts.contains("按症寻药"));
    }

    @Test
    public void gatewayErrorsAreShownAndRefreshAsksAgain() throws Exception {
        // A business error's message is shown as a toast.
        mGateway.error(SearchBusiness.API_UDP_RECOMMEND, "FAIL_BIZ_ERROR", "症状服务繁忙");
        open();
        assertEquals("症状服务繁忙", ShadowToast.getTextOfLatestToast());

        // With the gateway stopped, the next open fails at the network level and shows the network
        // error view.
        mGateway.stop();
        SearchDrugPickerActivity activity = open();
        assertTrue(texts(activity).toString(), texts(activity).contains("网络不给力，请检查网络后重试"));

        // A fresh gateway answers again, and the error view's refresh button reloads the groups in
        // the same activity.
        mGateway = new TestGateway().answer(SearchBusiness.API_UDP_RECOMMEND, SYMPTOMS);
        activity.findViewById(R.id.alijk_exception_refresh).performClick();
        Screens.settle(1000);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("感冒发烧"));
        assertFalse(texts.contains("网络不给力，请检查网络后重试"));
    }
}
