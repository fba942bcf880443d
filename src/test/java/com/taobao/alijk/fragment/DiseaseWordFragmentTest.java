/*
 * Opens the search result activity on disease answers served by a TestGateway, then checks what
 * the result list shows, in what order, and where its clicks lead. WORD is the base answer, and
 * tests make variants of it with String.replace. Each test opens it on either the disease page or
 * the main search page and reads the list through the ResultPages helpers. Click targets are
 * checked by taking the next started activity intent, and later requests through the gateway's
 * request log. Before a pull-to-refresh, hospital change or city change, the test registers a new
 * answer or error on the gateway.
 */
package com.taobao.alijk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.alijk.activity.DiseaseSelectCityListActivity;
import com.taobao.alijk.activity.DiseaseWikiActivity;
import com.taobao.alijk.activity.SearchDoctorListActivity;
import com.taobao.alijk.activity.SearchMainResultActivity;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.search.R;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.view.widget.JKUrlImageView;

import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.testing.Screens;
import com.taobao.alijk.testing.TestGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.taobao.alijk.testing.ResultPages.belowSearchBar;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Disease answers (DiseaseWordFragment, DiseaseSpecificWordFragment) opened through SearchMainResultActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiseaseWordFragmentTest {
    private static final String API = SearchBusiness.API_SEARCH_ALL_RESULT_V2;
    private static final String DISEASE_PAGE = "alijk://page.alijk/searchMainResult?keyword=糖尿病&searchType=disease";
    private static final String MAIN_PAGE = "alijk://page.alijk/searchMainResult?keyword=糖尿病&searchType=search_main";
    /**
     * This text is shared with the major-disease test; its first eight characters are used to find
     * the card's text view.
     */
    static final String LONG = SearchDiseaseMajorResultFragmentTest.LONG;
    /**
     * Holds three level-1 cards: a diagnosis card whose one sub-card holds LONG, a visit-guide
     * card (type 10) and an image-jump card (type 40).
     */
    static final String CARDS = "'cards':["
            + "{'level':1,'type':0,'title':'诊断','contentType':2,'jumpInfo':{'display':'查看更多诊断知识','diseaseId':201,'diseaseName':'糖尿病','contentType':2},"
            + " 'subCards':[{'level':2,'type':0,'title':'典型症状','contentType':2,'contentText':'" + LONG + "'}]},"
            + "{'level':1,'type':10,'title':'就诊','jumpInfo':{'display':'查看就诊指南','diseaseId':201,'diseaseName':'糖尿病','contentType':4}},"
            + "{'level':1,'type':40,'jumpInfo':{'deerImgUrl':'https://img.alicdn.com/deer.png','url':'https://www.alihealth.cn/deer'}}]";
    /**
     * A type 2 disease answer with resultType 2. It carries a summary, CARDS, the shared VISIT
     * hospital and doctor block, an expert, one authority doctor and one web result.
     */
    static final String WORD = "{'type':2,'disease':{'resultType':2,"
            + "'disease':{'selectContentType':0,'diseaseAbstract':{'id':201,'name':'糖尿病','englishName':'Diabetes','overview':'糖尿病是一组以高血糖为特征的代谢性疾病。'},"
            + CARDS + "," + SearchDiseaseMajorResultFragmentTest.VISIT + "},"
            + "'expert':{'name':'陈医生','title':'主任医师','organization':'北京协和医院'}},"
            + "'authorityDoctor':[{'name':'张名医','title':'主任医师','organizationName':'北京协和医院','depart':'内分泌科'}],"
            + "'webs':{'total':1,'size':1,'data':[{'title':'糖尿病饮食指南','url':'https://www.alihealth.cn/1'}]}}";

    /**
     * Created fresh for each test and stopped after it, so answers registered in one test never
     * reach the next.
     */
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
     * Builds one doctor object in the same single-quoted form as the other fixtures; only the name
     * varies.
     */
    private static String doctor(String name) {
        return "{'name':'" + name + "','title':'主任医师','organizationName':'浙大一院','depart':'内分泌科'}";
    }

    @Test
    public void diseaseWordShowsSummaryFoldedCardsTreatmentDoctorsAndTipOrWebs() throws Exception {
        mGateway.answer(API, json(WORD));
        Activity activity = open(DISEASE_PAGE).get();
        ListView listView = list(activity);

        // On the disease page the keyword must appear under the search bar.
        assertTrue(belowSearchBar(activity, "糖尿病"));
        List<String> texts = texts(listView);
        // Checks order only, by prefix, so other rows may sit between these entries.
        assertInOrder(texts, "糖尿病", "陈医生 主任医师编审", "糖尿病是一组以高血糖为特征的代谢性疾病。", "概述", "诊断", "治疗", "就诊", "护理",
                "典型症状", "查看更多", "查看更多诊断知识", "就诊指南", "杭州", "浙江省肿瘤医院\n三甲", "李医生", "查看就诊指南",
                "在线名医推荐", "张名医", "温馨提示");
        // WORD carries webs, yet the disease page leaves out the web results section and shows the
        // closing tip instead.
        assertFalse(texts.contains("为您找到更多站内站外信息"));
        View card = row(listView, "典型症状");
        // On this page a long card folds to SEE_MORE_MAX_LINE_COUNT lines, while the major-disease
        // test expects SHOW_MORE_MAX_LINE_COUNT.
        assertEquals(SearchOutBaseFragment.SEE_MORE_MAX_LINE_COUNT, find(card, LONG.substring(0, 8)).getMaxLines());

        // The same answer on the main search page shows the web section instead of the tip, and
        // its single web title must appear exactly once.
        activity = open(MAIN_PAGE).get();
        texts = texts(list(activity));
        assertFalse(texts.toString(), texts.contains("温馨提示：以上内容仅供参考，不能作为诊断和治疗的依据，如有不适请及时就医。"));
        assertInOrder(texts, "在线名医推荐", "为您找到更多站内站外信息", "糖尿病饮食指南");
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "糖尿病饮食指南"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void cardPaddingFollowsAFractionalDensity() throws Exception {
        mGateway.answer(API, json(WORD));
        ListView listView = list(open(DISEASE_PAGE).get());
        // density 1.5: 15dp is 23px
        assertEquals(23, find(row(listView, "典型症状"), LONG.substring(0, 8)).getPaddingLeft());
    }

    @Test
    public void summaryEntriesAndFoldedCardOpenTheWikiAtTheirSection() throws Exception {
        mGateway.answer(API, json(WORD));
        Activity activity = open(DISEASE_PAGE).get();
        ListView listView = list(activity);

        // entries and sections are parallel arrays: entry i must open the wiki at section constant
        // i.
        String[] entries = {"概述", "诊断", "治疗", "就诊", "护理"};
        int[] sections = {SearchUtils.DISEASE_ABSTRACT, SearchUtils.DISEASE_DIAGNOSE, SearchUtils.DISEASE_CURE,
                SearchUtils.DISEASE_TREATMENT, SearchUtils.DISEASE_NURSING};
        for (int i = 0; i < entries.length; i++) {
            click(row(listView, "概述"), entries[i]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // inspects only the activity its own click started.
            Intent wiki = shadowOf(activity).getNextStartedActivity();
            assertEquals(DiseaseWikiActivity.class.getName(), wiki.getComponent().getClassName());
            assertEquals(201L, wiki.getLongExtra("disease_id", 0));
            assertEquals(entries[i], sections[i], wiki.getIntExtra("contentType", 0));
            assertEquals("糖尿病", wiki.getStringExtra("keyword"));
        }

        click(row(listView, "典型症状"), "查看更多");
        Intent wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseWikiActivity.class.getName(), wiki.getComponent().getClassName());
        // Matches the contentType 2 set on the diagnosis card and its sub-card in CARDS.
        assertEquals(2, wiki.getIntExtra("contentType", 0));
        assertEquals("典型症状", wiki.getStringExtra("content_subtitle"));
    }

    @Test
    public void relatedDiseaseComesFirstAndDeerJumpOpensItsAddress() throws Exception {
        // Inserts a related-disease block before the expert and a deer jump before the authority
        // doctors; the rest of WORD is unchanged.
        mGateway.answer(API, json(WORD.replace("'expert':", "'relatedDisease':{'title':'您可能要找','words':['1型糖尿病','2型糖尿病']},'expert':")
                .replace("'authorityDoctor':", "'deerJump':{'diseaseName':'糖尿病','display':'小鹿医生为您解读','url':'https://www.alihealth.cn/deer'},'authorityDoctor':")));
        Activity activity = open(DISEASE_PAGE).get();
        ListView listView = list(activity);

        List<String> texts = texts(listView);
        // Related diseases must be the very first row, not merely come before the disease name.
        assertEquals(texts.toString(), "您可能要找", texts.get(0));
        assertInOrder(texts, "您可能要找", "1型糖尿病", "2型糖尿病", "糖尿病", "概述", "小鹿医生为您解读", "典型症状");
        click(listView, "2型糖尿病");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("2型糖尿病", search.getStringExtra("keyword"));

        // The deer jump's detail button opens its url as the intent's data.
        click(row(listView, "小鹿医生为您解读"), "查看详情");
        assertEquals("https://www.alihealth.cn/deer", shadowOf(activity).getNextStartedActivity().getDataString());
        // Clicks every image row; the type 40 card in CARDS holds the jump url checked below.
        for (View row : rows(listView)) {
            if (row instanceof JKUrlImageView) {
                row.performClick();
            }
        }
        assertEquals("https://www.alihealth.cn/deer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void specificFieldShowsCardsSeeWikiAndDoctorsAndPullAsksAgain() throws Exception {
        // A resultType 3 answer with only an abstract and cards; here the see-wiki entry opens the
        // wiki for disease 201.
        mGateway.answer(API, json("{'type':2,'disease':{'resultType':3,'disease':{'diseaseAbstract':{'id':201,'name':'糖尿病'}," + CARDS + "},"
                + "'expert':{'name':'王医生','title':'副主任医师','organization':'浙大一院'}}}"));
        Activity activity = open(DISEASE_PAGE).get();
        click(list(activity), "查看百科");
        Intent wiki = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseWikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(201L, wiki.getLongExtra("disease_id", 0));

        // A type 1 answer whose major disease carries CARDS with the sub-card text tripled, which
        // is enough to pass the fold and show the expand button. It also has a disease block with
        // VISIT and one authority doctor.
        String specific = "{'type':1,'majorDisease':{'resultType':3,'majorDisease':{'diseaseAbstract':{'id':301,'name':'内分泌科'},"
                + CARDS.replace("'contentText':'" + LONG + "'", "'contentText':'" + LONG + LONG + LONG + "'")
                + "},'expert':{'name':'陈医生','title':'主任医师','organization':'北京协和医院'}},"
                + "'disease':{'resultType':3,'disease':{'diseaseAbstract':{'id':301,'name':'内分泌科'}," + SearchDiseaseMajorResultFragmentTest.VISIT + "}},"
                + "'authorityDoctor':[" + doctor("张名医") + "]}";
        mGateway.answer(API, json(specific));
        activity = open(MAIN_PAGE).get();
        ListView listView = list(activity);

        List<String> texts = texts(listView);
        assertInOrder(texts, "诊断", "典型症状", "展开全部", "查看更多诊断知识", "就诊指南", "李医生", "陈医生 主任医师编审", "查看百科", "在线名医推荐", "张名医");
        click(row(listView, "典型症状"), "展开全部");
        // Expanding lifts the line limit to Integer.MAX_VALUE; the row is looked up again after
        // the click rather than reusing the earlier view.
        assertEquals(Integer.MAX_VALUE, find(row(listView, "典型症状"), LONG.substring(0, 8)).getMaxLines());
        // For a specific field, the see-wiki entry starts a new search for the field's name
        // instead of opening the wiki.
        click(listView, "查看百科");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMainResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("内分泌科", search.getStringExtra("keyword"));

        // The answer is changed before the pull, so the refreshed list can be told apart from the
        // first one by its expert.
        int before = mGateway.getRequests().size();
        mGateway.answer(API, json(specific.replace("陈医生", "王医生")));
        ((PullToRefreshBase) activity.findViewById(R.id.alijk_list_view)).setRefreshing();
        Screens.settle(800);
        // Each pull sends exactly one new request.
        assertEquals(before + 1, mGateway.getRequests().size());
        texts = texts(listView);
        assertTrue(texts.toString(), texts.contains("王医生 主任医师编审") && !texts.contains("陈医生 主任医师编审"));
    }

    @Test
    public void noDiseaseShowsEmptyViewAndFailedPullShowsTheError() throws Exception {
        // A type 2 answer with no disease block gives the empty view.
        mGateway.answer(API, json("{'type':2}"));
        Activity activity = open(MAIN_PAGE).get();
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("暂无搜索结果"));

        mGateway.answer(API, json(WORD.replace("'resultType':2", "'resultType':3")));
        activity = open(MAIN_PAGE).get();
        // The error is registered after the page has loaded, so only the pull receives it.
        mGateway.error(API, "FAIL_BIZ_BUSY", "服务繁忙，请稍后再试");
        PullToRefreshBase pull = (PullToRefreshBase) activity.findViewById(R.id.alijk_list_view);
        pull.setRefreshing();
        Screens.settle(800);
        // A failed pull on the main page shows the error view and the server's message as a toast,
        // and it ends the refreshing state.
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("出错了，请稍后再试"));
        assertEquals("服务繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
        // 刷新交给页面重新搜索
        mGateway.answer(API, json(WORD.replace("'resultType':2", "'resultType':3")));
        int asked = mGateway.getRequests().size();
        click(activity.getWindow().getDecorView(), "刷新");
        Screens.settle(800);
        assertEquals(asked + 1, mGateway.getRequests().size());
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains("出错了，请稍后再试"));

        mGateway.answer(API, json(WORD));
        // On the disease page, the failed pull is checked only for the toast and the ended
        // refresh.
        activity = open(DISEASE_PAGE).get();
        mGateway.error(API, "FAIL_BIZ_BUSY", "服务繁忙");
        pull = (PullToRefreshBase) activity.findViewById(R.id.alijk_list_view);
        pull.setRefreshing();
        Screens.settle(800);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void choosingAHospitalAsksItsDoctorsAndMoreOpensTheirList() throws Exception {
        mGateway.answer(API, json(WORD));
        // Answers the doctor list request sent on a hospital switch; its one doctor replaces the
        // hospital's first doctor.
        mGateway.answer("mtop.alihealth.medicalsearch.doctor.list", json("{'total':1,'size':1,'data':[" + doctor("赵医生") + "]}"));
        Activity activity = open(DISEASE_PAGE).get();
        ListView listView = list(activity);
        View hospitals = row(listView, "浙江省肿瘤医院");
        // The hospital named in VISIT's doctors block (id 11) starts selected and is drawn in a
        // different color from the other hospital.
        assertEquals(0xFF00B4A4, find(hospitals, "浙江省肿瘤医院").getCurrentTextColor());
        assertEquals(0xFF333333, find(hospitals, "浙大一院").getCurrentTextColor());

        click(hospitals, "浙大一院");
        Screens.settle(800);
        List<String> requests = mGateway.getRequests();
        String request = requests.get(requests.size() - 1);
        // VISIT gives the second hospital id 12, so the doctor request is keyed by the hospital
        // that was clicked.
        assertTrue(request, request.contains("\"organizationId\":12"));
        List<String> texts = texts(listView);
        assertTrue(texts.toString(), texts.contains("赵医生") && !texts.contains("李医生"));
        hospitals = row(listView, "浙江省肿瘤医院");
        // The selected color moves to the clicked hospital.
        assertEquals(0xFF00B4A4, find(hospitals, "浙大一院").getCurrentTextColor());

        click(listView, "医生推荐");
        Intent doctors = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDoctorListActivity.class.getName(), doctors.getComponent().getClassName());
        // The more-doctors entry carries the hospital that is selected now, not the one from the
        // answer.
        assertEquals(12L, doctors.getLongExtra("hospital_id", 0));
        assertEquals("糖尿病", doctors.getStringExtra("keyword"));

        // 医生请求失败: 提示出来, 加载中收起
        mGateway.error("mtop.alihealth.medicalsearch.doctor.list", "FAIL_BIZ_BUSY", "服务繁忙");
        click(row(listView, "浙江省肿瘤医院"), "浙江省肿瘤医院");
        Screens.settle(800);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
        // The exception progress view must be hidden again after the failed doctor request.
        assertFalse(activity.findViewById(R.id.alijk_exception_progress).isShown());
    }

    @Test
    public void switchingCityAsksThatCitysHospitals() throws Exception {
        mGateway.answer(API, json(WORD));
        mGateway.answer(SearchBusiness.API_HOSPITAL_DOCTOR_LIST, json("{'hospital':{'list':[{'id':21,'name':'宁波市第一医院','level':'三甲'}]},"
                + "'doctors':{'hospitalId':21,'list':[" + doctor("孙医生") + "]}}"));
        Activity activity = open(DISEASE_PAGE).get();
        ListView listView = list(activity);

        click(listView, "切换城市");
        Intent cities = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiseaseSelectCityListActivity.class.getName(), cities.getComponent().getClassName());
        // The city list is started with this page's hash code, and the selection event carries it
        // back so that only the page that asked reacts.
        int page = cities.getIntExtra(SearchUtils.PAGE_HASH_CODE, 0);
        // An event with a different hash code is posted first and must be ignored.
        EventBus.getDefault().post(new AddressSelectEvent("330200", "330000", "宁波", "浙江", page + 1));
        EventBus.getDefault().post(new AddressSelectEvent("330200", "330000", "宁波", "浙江", page));
        Screens.settle(800);

        List<String> requests = mGateway.getRequests();
        String request = requests.get(requests.size() - 1);
        assertTrue(request, request.contains(SearchBusiness.API_HOSPITAL_DOCTOR_LIST) && request.contains("\"cityId\":\"330200\""));
        // Two requests in all, the first search and one hospital request, so the mismatched event
        // sent nothing.
        assertEquals(2, requests.size());
        List<String> texts = texts(listView);
        // The visit section now shows the chosen city, its hospital and that hospital's doctor in
        // place of the earlier city's.
        assertInOrder(texts, "就诊指南", "宁波", "宁波市第一医院\n三甲", "孙医生");
        assertFalse(texts.contains("浙江省肿瘤医院\n三甲"));
    }

    /**
     * For each expected text, scans forward from just after the previous match for the first entry
     * that starts with it. If none is found, it fails with the text and the last matched index.
     * For example, texts [A, Bx, C] with expected A, B matches at 0 then 1. A text expected twice
     * needs two separate entries.
     */
    private static void assertInOrder(List<String> texts, String... inOrder) {
        int last = -1;
        for (String text : inOrder) {
            int at = -1;
            for (int i = last + 1; i < texts.size() && at < 0; i++) {
                if (texts.get(i).startsWith(text)) {
                    at = i;
                }
            }
            assertTrue(text + " after " + last + " in " + texts, at >= 0);
            last = at;
        }
    }
}
