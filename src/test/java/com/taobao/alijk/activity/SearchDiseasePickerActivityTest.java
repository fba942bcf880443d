/*
 * Robolectric tests for the disease picker. The gateway answers the disease word list API with
 * either SHORT (two common diseases, two under A and one under B) or longAnswer (three diseases
 * under each of six letters). open starts the activity and lets it settle. Tests read the list's
 * texts, find the side bar's letters by drawing the bar into a recording canvas so they can touch
 * a letter's real position, tap rows and grid cells, and check the started intents. They also
 * check the "disease" search history, which setUp clears before each test.
 */
package com.taobao.alijk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.search.R;
import com.taobao.alijk.search.SearchHistoryInstance;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;
import com.taobao.alijk.view.SearchSideLetterBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDiseasePickerActivityTest {
    private static final String SHORT = "{\"commonDiseaseWords\":[{\"word\":\"感冒\",\"tag\":1},{\"word\":\"高血压\",\"tag\":0}],"
            + "\"diseaseWords\":[" + disease("A", "艾滋病") + "," + disease("A", "安眠药中毒") + "," + disease("B", "便秘") + "]}";
    /**
     * The letters longAnswer builds entries for, and the letters checked for one header each.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F"};

    private TestGateway mGateway;

    private static String disease(String initial, String word) {
        // For instance disease("A", "A1") gives {"initial":"A","word":"A1"}.
        return "{\"initial\":\"" + initial + "\",\"word\":\"" + word + "\"}";
    }

    /** Three diseases for each of LETTERS (A1, A2, A3, B1, ...): more rows than the screen holds. */
    private static String longAnswer() {
        StringBuilder words = new StringBuilder();
        for (String letter : LETTERS) {
            for (int i = 1; i <= 3; i++) {
                // No comma goes before the first entry; eighteen entries result, from A1 to F3.
                words.append(words.length() == 0 ? "" : ",").append(disease(letter, letter + i));
            }
        }
        return "{\"commonDiseaseWords\":[{\"word\":\"感冒\",\"tag\":0}],\"diseaseWords\":[" + words + "]}";
    }

    @Before
    public void setUp() throws Exception {
        mGateway = new TestGateway();
        // Clears the history so the order test sees only the two taps it makes.
        SearchHistoryInstance.getInstance().clearSearchHistory("disease");
    }

    @After
    public void tearDown() {
        mGateway.stop();
    }

    private SearchDiseasePickerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDiseasePickerActivity.class);
        SearchDiseasePickerActivity activity = Robolectric.buildActivity(SearchDiseasePickerActivity.class, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    private static ListView list(SearchDiseasePickerActivity activity) {
        return (ListView) activity.findViewById(R.id.listview_all_disease);
    }

    private static List<String> texts(SearchDiseasePickerActivity activity) {
        return Screens.texts(activity.getWindow().getDecorView());
    }

    /** Where the side bar draws each letter (its baseline), as drawn into a canvas. */
    private static Map<String, Float> drawnLetters(SearchSideLetterBar bar) {
        final Map<String, Float> baselines = new HashMap<String, Float>();
        // A Canvas subclass that records each drawText call's y value, the baseline, instead of
        // drawing. The bitmap takes the bar's size, so the bar must already be laid out with a
        // non-zero size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.put(text, y);
            }
        };
        // After draw, the map holds one baseline per drawn letter; a letter drawn twice keeps its
        // last y.
        bar.draw(canvas);
        return baselines;
    }

    @Test
    public void showsCommonDiseasesThenEveryDiseaseUnderItsLetter() throws Exception {
        mGateway.answer(SearchBusiness.API_DISEASE_WORD_LIST, SHORT);
        SearchDiseasePickerActivity activity = open();

        assertTrue(texts(activity).toString(), texts(activity).contains("疾病常识"));
        // The list runs: search hint row, common header, common words, then each letter followed
        // by its diseases, in the order the answer gives them.
        assertEquals(Arrays.asList("请输入疾病名称", "常见疾病", "感冒", "高血压", "A", "艾滋病", "安眠药中毒", "B", "便秘"),
                Screens.texts(list(activity)));
    }

    @Test
    public void tappingALetterShowsItAndScrollsToItsFirstDisease() throws Exception {
        mGateway.answer(SearchBusiness.API_DISEASE_WORD_LIST, longAnswer());
        SearchDiseasePickerActivity activity = open();
        SearchSideLetterBar bar = (SearchSideLetterBar) activity.findViewById(R.id.side_letter_bar);

        // The baseline sits at the bottom of the glyph, so moving 3 up lands on the drawn letter.
        float y = drawnLetters(bar).get("C") - 3; // on the letter C as drawn
        long now = SystemClock.uptimeMillis();
        // Only a DOWN event is sent; the overlay and the scroll are expected from it alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        Screens.settle(300);

        TextView overlay = (TextView) activity.findViewById(R.id.tv_letter_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("C", overlay.getText().toString());
        // The first visible child must show the C header with C1, so the list has scrolled C's
        // first disease to the top.
        assertEquals(Arrays.asList("C", "C1"), Screens.texts(list(activity).getChildAt(0)));
    }

    @Test
    public void eachLetterHasOneHeaderAndMapsToItsFirstDiseaseRow() throws Exception {
        mGateway.answer(SearchBusiness.API_DISEASE_WORD_LIST, longAnswer());
        SearchDiseasePickerActivity activity = open();
        ListView listView = list(activity);
        ListAdapter adapter = listView.getAdapter();

        List<String> shown = new ArrayList<String>();
        // Starts at 1, skipping the top row that holds the search entry and the common diseases
        // grid, so "感冒" there isn't counted.
        for (int i = 1; i < adapter.getCount(); i++) {
            shown.addAll(Screens.texts(adapter.getView(i, null, listView)));
        }
        for (String letter : LETTERS) {
            // Each letter must appear exactly once across all rows: one header per letter.
            assertEquals(letter, 1, Collections.frequency(shown, letter));
            // getLetterPosition must point at the row that shows the letter together with its
            // first disease.
            View row = adapter.getView(activity.getLetterPosition(letter), null, listView);
            assertEquals(Arrays.asList(letter, letter + "1"), Screens.texts(row));
        }
    }

    @Test
    public void tappingADiseaseRecordsItAndOpensTheResultPage() throws Exception {
        mGateway.answer(SearchBusiness.API_DISEASE_WORD_LIST, SHORT);
        SearchDiseasePickerActivity activity = open();
        ListView listView = list(activity);

        // Child 0 is the top row and child 1 holds A with 艾滋病, so child 2 is 安眠药中毒, the keyword
        // expected below.
        listView.getChildAt(2).findViewById(R.id.tv_item_disease_name).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("disease", next.getStringExtra("searchType"));
        assertEquals("安眠药中毒", next.getStringExtra("keyword"));

        GridView grid = (GridView) listView.getChildAt(0).findViewById(R.id.grid_view_common_disease);
        // Cell 1 of the common grid is 高血压, the second common word in SHORT.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("高血压", next.getStringExtra("keyword"));

        String[] history = SearchHistoryInstance.getInstance().getSearchHistory("disease");
        // The newest tap comes first: 高血压 was tapped after 安眠药中毒.
        assertEquals("高血压", history[0]);
        assertEquals("安眠药中毒", history[1]);
    }

    @Test
    public void theSearchEntryOpensTheSearchPageInDiseaseMode() throws Exception {
        mGateway.answer(SearchBusiness.API_DISEASE_WORD_LIST, SHORT);
        SearchDiseasePickerActivity activity = open();

        list(activity).getChildAt(0).findViewById(R.id.search_top_layout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("disease", next.getStringExtra("searchType"));
    }

    @Test
    public void answerWithNeitherListShowsTheEmptyView() throws Exception {
        // With neither list in the answer the empty view shows, and the hint row is absent because
        // the list isn't shown.
        mGateway.answer(SearchBusiness.API_DISEASE_WORD_LIST, "{}");
        SearchDiseasePickerActivity activity = open();

        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("没有找到结果"));
        assertFalse(texts.contains("请输入疾病名称"));
    }

    @Test
    public void gatewayErrorsAreShownAndRefreshAsksAgain() throws Exception {
        mGateway.error(SearchBusiness.API_DISEASE_WORD_LIST, "FAIL_BIZ_ERROR", "疾病服务繁忙");
        open();
        // A business error is told by toast with the gateway's message.
        assertEquals("疾病服务繁忙", ShadowToast.getTextOfLatestToast());

        // With the gateway stopped, the next open gets a network failure and shows the error view.
        mGateway.stop();
        SearchDiseasePickerActivity activity = open();
        assertTrue(texts(activity).toString(), texts(activity).contains("网络不给力，请检查网络后重试"));

        // A new gateway answers SHORT. It is stored in mGateway so tearDown stops it, and refresh
        // must ask again and fill the list.
        mGateway = new TestGateway().answer(SearchBusiness.API_DISEASE_WORD_LIST, SHORT);
        activity.findViewById(R.id.alijk_exception_refresh).performClick();
        Screens.settle(1000);
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("便秘"));
        assertFalse(texts.contains("网络不给力，请检查网络后重试"));
    }
}
