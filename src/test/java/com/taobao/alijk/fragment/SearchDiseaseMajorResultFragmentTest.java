/*
 * Opens the search result activity on major-disease answers served by a TestGateway and checks the
 * card list. It covers order, folding of long cards, wiki and search jumps, hospital and city
 * switches, web paging and error handling. MAJOR is the full answer, the disease-word test also
 * uses VISIT and LONG, and webs builds paged web results. Each test registers answers or errors
 * before the action that sends the request, waits with Screens.settle, then reads the list texts
 * or the last gateway request. One test calls SearchUtils.getLineCount directly on its own thread.
 */
package com.taobao.alijk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.alijk.activity.DiseaseSelectCityListActivity;
import com.taobao.alijk.activity.DiseaseWikiActivity;

import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.search.R;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;
import com.taobao.alijk.util.SearchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import de.greenrobot.event.EventBus;

import static com.taobao.alijk.testing.ResultPages.click;
import static com.taobao.alijk.testing.Screens.click;
import static com.taobao.alijk.testing.Screens.find;
import static com.taobao.alijk.testing.ResultPages.json;
import static com.taobao.alijk.testing.ResultPages.list;
import static com.taobao.alijk.testing.ResultPages.open;
import static com.taobao.alijk.testing.ResultPages.row;
import static com.taobao.alijk.testing.ResultPages.rows;
import static com.taobao.alijk.testing.ResultPages.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The major-disease answer and its card list, opened through SearchMainResultActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchDiseaseMajorResultFragmentTest {
    private static final String API = SearchBusiness.API_SEARCH_ALL_RESULT_V2;
    /**
     * The doctor list endpoint is given as a literal string; its answer feeds the hospital switch.
     */
    private static final String DOCTOR_LIST_API = "mtop.alihealth.medicalsearch.doctor.list";
    private static final String PAGE = "alijk://page.alijk/searchMainResult?keyword=肺癌&searchType=search_main";
    /**
     * LONG + LONG in MAJOR passes the fold limit; tests find the card by the first eight
     * characters of this text.
     */
    static final String LONG = "肺癌早期多无明显症状，随病情发展可出现刺激性干咳、痰中带血、胸痛、发热、气促等症状。"
            + "肿瘤侵犯周围组织时可出现声音嘶哑、吞咽困难、上腔静脉阻塞综合征等表现，"
            + "远处转移时可出现骨痛、头痛、黄疸等，部分患者以转移灶症状首发。";
    /**
     * Hospital block for the visit card: a district, two hospitals with ids 11 and 12, and the
     * doctors of hospital 11, which starts selected.
     */
    static final String VISIT = "'visit':{'hospital':{'district':{'provId':'330000','provName':'浙江','cityId':'330100','cityName':'杭州'},"
            + "'list':[{'id':11,'name':'浙江省肿瘤医院','level':'三甲'},{'id':12,'name':'浙大一院','level':'三甲'}]},"
            + "'doctors':{'hospitalId':11,'hospitalName':'浙江省肿瘤医院','list':[{'name':'李医生','title':'主任医师','organizationName':'浙江省肿瘤医院','depart':'胸外科'}]}}";
    /**
     * A type 0 answer. Its major disease has a diagnosis card that nests a level-2 sub-card with
     * doubled LONG and a level-3 sub-card, plus a visit-guide card. It also carries an expert with
     * its own display text, related search words, a disease block with VISIT, one authority doctor
     * and one web result.
     */
    static final String MAJOR = "{'type':0,"
            + "'majorDisease':{'resultType':0,'majorDisease':{'diseaseAbstract':{'id':101,'name':'肺癌','overview':'肺癌是起源于支气管黏膜或腺体的恶性肿瘤。'},"
            + "'cards':["
            + "{'level':1,'type':0,'title':'诊断','jumpInfo':{'display':'查看更多诊断知识','diseaseId':101,'diseaseName':'肺癌','contentType':2},"
            + " 'subCards':[{'level':2,'type':0,'title':'早期症状','contentText':'" + LONG + LONG + "',"
            + "   'subCards':[{'level':3,'type':0,'title':'咳嗽','contentText':'刺激性干咳'}]}]},"
            + "{'level':1,'type':10,'title':'就诊','jumpInfo':{'display':'查看就诊指南','diseaseId':101,'diseaseName':'肺癌','contentType':4}}]},"
            + "'expert':{'name':'王医生','title':'主任医师','organization':'浙江省肿瘤医院','display':'王医生 主任医师 编审'},"
            + "'relatedSearchesWords':['肺癌早期症状','肺结节']},"
            + "'disease':{'resultType':0,'disease':{'diseaseAbstract':{'id':101,'name':'肺癌'}," + VISIT + "}},"
            + "'authorityDoctor':[{'name':'张名医','title':'主任医师','organizationName':'北京协和医院','depart':'肿瘤科'}],"
            + "'webs':{'total':1,'size':1,'data':[{'title':'肺癌的早期筛查','source':'阿里健康','url':'https://www.alihealth.cn/1'}]}}";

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
     * Builds a webs block with count entries titled by their index and the given total; a comma
     * goes only between entries. For example, webs(10, 11) gives ten entries and leaves one for
     * page two.
     */
    private static String webs(int count, int total) {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            data.append(i > 1 ? "," : "").append("{'title':'肺癌文章").append(i).append("','url':'https://www.alihealth.cn/").append(i).append("'}");
        }
        return "'webs':{'total':" + total + ",'size':" + count + ",'data':[" + data + "]}";
    }

    @Test
    public void majorAnswerShowsSummaryCardsRelatedWordsDoctorsAndWebs() throws Exception {
        mGateway.answer(API, json(MAJOR));
        Activity activity = open(PAGE).get();

        // Unlike assertInOrder in the disease-word test, this check needs exact matches.
        List<String> texts = texts(list(activity));
        String[] inOrder = {"肺癌", "王医生 主任医师 编审", "肺癌是起源于支气管黏膜或腺体的恶性肿瘤。", "诊断", "早期症状", "咳嗽", "刺激性干咳",
                "查看更多诊断知识", "就诊指南", "浙江省肿瘤医院\n三甲", "李医生", "查看就诊指南", "相关搜索词", "肺癌早期症状", "肺结节",
                "在线名医推荐", "张名医", "为您找到更多站内站外信息", "肺癌的早期筛查"};
        int last = -1;
        for (String text : inOrder) {
            // indexOf is relative to the sublist that starts at last + 1, so last += at + 1 turns
            // it back into an index: from last 3, a match at offset 2 is index 6.
            int at = texts.subList(last + 1, texts.size()).indexOf(text);
            assertTrue(text + " after " + last + " in " + texts, at >= 0);
            last += at + 1;
        }

        // A related search word starts a new search for that word.
        click(list(activity), "肺结节");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taobao.alijk.activity.SearchMainResultActivity", search.getComponent().getClassName());
        assertEquals("肺结节", search.getStringExtra("keyword"));
    }

    @Test
    public void choosingAHospitalOrACityAsksItsDoctorsOrHospitals() throws Exception {
        mGateway.answer(API, json(MAJOR));
        mGateway.answer(DOCTOR_LIST_API, json("{'total':1,'size':1,'data':[{'name':'赵医生','title':'主任医师'}]}"));
        mGateway.answer(SearchBusiness.API_HOSPITAL_DOCTOR_LIST, json("{'hospital':{'list':[{'id':21,'name':'宁波市第一医院','level':'三甲'}]},"
                + "'doctors':{'hospitalId':21,'list':[{'name':'孙医生','title':'主任医师'}]}}"));
        Activity activity = open(PAGE).get();
        ListView listView = list(activity);

        click(row(listView, "浙江省肿瘤医院"), "浙大一院");
        Screens.settle(800);
        // VISIT gives the clicked hospital id 12.
        assertTrue(mGateway.lastRequest(null).toString().contains("\"organizationId\":12"));
        List<String> texts = texts(listView);
        assertTrue(texts.toString(), texts.contains("赵医生") && !texts.contains("李医生"));

        click(listView, "切换城市");
        Intent cities = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseSelectCityListActivity.class.getName(), cities.getComponent().getClassName());
        // The event carries the page hash code from the city list intent, so this page accepts it.
        EventBus.getDefault().post(new AddressSelectEvent("330200", "330000", "宁波", "浙江", cities.getIntExtra(SearchUtils.PAGE_HASH_CODE, 0)));
        Screens.settle(800);
        assertTrue(mGateway.lastRequest(null).toString().contains("\"cityId\":\"330200\""));
        texts = texts(listView);
        assertTrue(texts.toString(), texts.contains("宁波市第一医院\n三甲") && texts.contains("孙医生"));
        // Reloading hospitals after a city change must not add a second authority-doctor section.
        assertEquals(1, java.util.Collections.frequency(texts, "在线名医推荐"));
    }

    @Test
    public void longCardFoldsAtTheLineLimitAndShowMoreUnfoldsIt() throws Exception {
        mGateway.answer(API, json(MAJOR));
        Activity activity = open(PAGE).get();
        ListView listView = list(activity);

        View card = row(listView, "早期症状");
        // The doubled LONG folds to SHOW_MORE_MAX_LINE_COUNT and gets an expand button; the short
        // level-3 card does not.
        assertEquals(SearchOutBaseFragment.SHOW_MORE_MAX_LINE_COUNT, find(card, LONG.substring(0, 8)).getMaxLines());
        assertNotNull(find(card, "展开全部"));
        View shortCard = row(listView, "咳嗽");
        assertEquals(Integer.MAX_VALUE, find(shortCard, "刺激性干咳").getMaxLines());
        assertNull(find(shortCard, "展开全部"));

        click(card, "展开全部");
        // The row is looked up again after the click before the unfolded state is checked.
        card = row(listView, "早期症状");
        assertEquals(Integer.MAX_VALUE, find(card, LONG.substring(0, 8)).getMaxLines());
        assertNull(find(card, "展开全部"));
    }

    @Test
    public void aLineNarrowerThanACharacterStillHoldsOne() throws Exception {
        // A one-slot array lets the thread hand back its result; it stays 0 if the thread has not
        // finished.
        final int[] lines = new int[1];
        Thread counting = new Thread() {
            @Override
            public void run() {
                // Width 0 is narrower than any character, and the expected 3 means each of the
                // three characters takes its own line.
                lines[0] = SearchUtils.getLineCount("感冒药", RuntimeEnvironment.getApplication(), 0);
            }
        };
        // Runs on a daemon thread joined with a ten-second limit, so a call that never returns
        // fails the assertion instead of hanging the test run.
        counting.setDaemon(true);
        counting.start();
        counting.join(10000);
        assertEquals(3, lines[0]);
    }

    @Test
    public void seeMoreAndSummaryOpenTheWikiAtTheirSection() throws Exception {
        mGateway.answer(API, json(MAJOR));
        Activity activity = open(PAGE).get();

        // The see-more entry opens the wiki at its jumpInfo contentType 2, with the disease id and
        // name.
        click(list(activity), "查看更多诊断知识");
        Intent wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseWikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(101L, wiki.getLongExtra("disease_id", 0));
        assertEquals(2, wiki.getIntExtra("contentType", 0));
        assertEquals("肺癌", wiki.getStringExtra("keyword"));

        // Clicking the overview text, matched by its start, opens the wiki at the abstract
        // section.
        click(list(activity), "肺癌是起源于");
        wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseWikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(101L, wiki.getLongExtra("disease_id", 0));
        assertEquals(SearchUtils.DISEASE_ABSTRACT, wiki.getIntExtra("contentType", 0));
    }

    @Test
    public void endOfListAsksTheNextPageOfWebResults() throws Exception {
        // A minimal answer with an abstract and ten of eleven web results, so one more page
        // exists.
        mGateway.answer(API, json("{'type':0,'majorDisease':{'resultType':0,'majorDisease':{'diseaseAbstract':{'id':101,'name':'肺癌'}}},"
                + webs(10, 11) + "}"));
        // The next-page request is set to fail before the page opens, so the first scroll to the
        // end fails.
        mGateway.error(SearchBusiness.API_NATURE_LIST, "FAIL_BIZ_BUSY", "服务繁忙");
        Activity activity = open(PAGE).get();
        ListView listView = list(activity);
        assertTrue(texts(listView).contains("肺癌文章10"));

        // Scrolling past the end of the list triggers the next-page request.
        for (int i = 0; i < 10; i++) {
            listView.scrollListBy(500);
        }
        Screens.settle(800);
        // 下一页失败: 底部可点击重试
        mGateway.answer(SearchBusiness.API_NATURE_LIST, json("{'total':11,'size':1,'data':[{'title':'第二页文章','url':'https://www.alihealth.cn/p2'}]}"));
        click(listView, "加载失败，点击重试");
        Screens.settle(800);
        List<String> requests = mGateway.getRequests();
        String request = requests.get(requests.size() - 1);
        // The retry asks for page 2.
        assertTrue(request, request.contains(SearchBusiness.API_NATURE_LIST) && request.contains("\"pageNum\":2"));
        List<String> texts = texts(listView);
        // Page two is appended to page one; with 11 of 11 loaded, the footer reports there are no
        // more.
        assertTrue(texts.toString(), texts.contains("肺癌文章10") && texts.contains("第二页文章") && texts.contains("没有更多了"));
    }

    @Test
    public void choosingAHospitalKeepsTheNextWebPageAtTwo() throws Exception {
        // MAJOR is cut before its webs block and given ten of 25 web results; the trailing brace
        // closes the root object the cut removed.
        mGateway.answer(API, json(MAJOR.substring(0, MAJOR.indexOf("'webs':")) + webs(10, 25) + "}"));
        mGateway.answer(DOCTOR_LIST_API, json("{'total':1,'size':1,'data':[{'name':'赵医生','title':'主任医师'}]}"));
        mGateway.answer(SearchBusiness.API_NATURE_LIST, json("{'total':25,'size':1,'data':[{'title':'第二页文章','url':'https://www.alihealth.cn/p2'}]}"));
        Activity activity = open(PAGE).get();
        ListView listView = list(activity);
        click(row(listView, "浙江省肿瘤医院"), "浙大一院");
        Screens.settle(800);

        for (int i = 0; i < 20; i++) {
            listView.scrollListBy(500);
        }
        Screens.settle(800);
        // The hospital switch sends other requests, but the web page counter still asks for page 2
        // next.
        assertEquals(2, mGateway.lastRequest(SearchBusiness.API_NATURE_LIST).get("pageNum").getAsInt());
    }

    @Test
    public void emptyAnswerShowsEmptyViewAndFailedPullTellsTheError() throws Exception {
        // A major disease block with no content gives the empty view and its hint.
        mGateway.answer(API, json("{'type':0,'majorDisease':{'resultType':0}}"));
        Activity activity = open(PAGE).get();
        List<String> shown = Screens.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("暂无搜索结果") && shown.contains("换个关键词试试吧"));

        mGateway.answer(API, json(MAJOR));
        activity = open(PAGE).get();
        mGateway.error(API, "FAIL_BIZ_BUSY", "服务繁忙，请稍后再试");
        ((PullToRefreshBase) activity.findViewById(R.id.alijk_search_disease_major_listview)).setRefreshing();
        Screens.settle(800);
        assertEquals("服务繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The failed pull keeps the cards already shown.
        assertTrue(texts(list(activity)).contains("早期症状"));
    }

    @Test
    public void cardRulesSeeMoreTakesThePlaceOfTheDividerBeforeIt() throws Exception {
        // A disease page answer with a diagnosis card that holds two short sub-cards.
        mGateway.answer(API, json("{'type':2,'disease':{'resultType':2,'disease':{'selectContentType':2,'diseaseAbstract':{'id':201,'name':'糖尿病'},"
                + "'cards':[{'level':1,'type':0,'title':'诊断','jumpInfo':{'display':'查看更多诊断知识','diseaseId':201,'contentType':2},"
                + "'subCards':[{'level':2,'type':0,'title':'典型症状','contentText':'多饮多尿'},{'level':2,'type':0,'title':'并发症','contentText':'视网膜病变'}]}]}}}"));
        Activity activity = open("alijk://page.alijk/searchMainResult?keyword=糖尿病&searchType=disease").get();
        List<View> rows = rows(list(activity));
        // Finds the row of the first sub-card; later rows are checked by their offset from it.
        int first = 0;
        while (find(rows.get(first), "典型症状") == null) {
            first++;
        }
        float dp = activity.getResources().getDisplayMetrics().density;

        assertEquals("并发症", find(rows.get(first + 2), "并发症").getText().toString());
        // An 11dp row sits between the sub-cards, converted to px with rounding: at density 1.5,
        // (int) (16.5 + 0.5) gives 17 px. After the last sub-card, a 9dp row comes right before
        // the see-more row, with no 11dp divider.
        assertEquals((int) (11 * dp + 0.5f), rows.get(first + 1).getLayoutParams().height);
        assertEquals((int) (9 * dp + 0.5f), rows.get(first + 3).getLayoutParams().height);
        assertNotNull(find(rows.get(first + 4), "查看更多诊断知识"));
    }
}
