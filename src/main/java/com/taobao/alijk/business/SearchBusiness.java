/*
 * Builds and sends search requests. Each public method fills an in-data object, and request then
 * stamps the API name and version onto it and passes it to startRequest, together with the class
 * the response is parsed into and a TYPE_ code. getSearchAllResultV2 and getSearchAllResult share
 * TYPE_SEARCH_ALL_RESULT but parse into different output classes, MainSearchOutData and
 * SearchAllOutData.
 */
package com.taobao.alijk.business;

import com.taobao.alijk.business.in.BaseInData;
import com.taobao.alijk.business.in.DiseaseWikiInData;
import com.taobao.alijk.business.in.SearchAllResultInData;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.in.SearchKeyInData;
import com.taobao.alijk.business.in.SearchNatureListInData;
import com.taobao.alijk.business.in.SearchOrganizationListInData;
import com.taobao.alijk.business.in.SearchSymptomsApiInData;
import com.taobao.alijk.business.out.DiseaseCitiesOutData;
import com.taobao.alijk.business.out.DiseaseWordsOutData;
import com.taobao.alijk.business.out.LenovoOutData;
import com.taobao.alijk.business.out.MainSearchDiseaseData;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.business.out.MainSearchWebItemOutData;
import com.taobao.alijk.business.out.SearchAllOutData;
import com.taobao.alijk.business.out.SearchDiseaseWordsFilterOutData;
import com.taobao.alijk.business.out.SearchOrganizationListOutData;
import com.taobao.alijk.business.out.SearchSymptomsListOutData;
import com.taobao.alijk.business.out.VisitData;
import com.taobao.ecoupon.network.business.RemoteBusiness;

/**
 * 搜索API: 联想词、综合搜索、疾病、医院、城市
 */
public class SearchBusiness extends BaseRemoteBusiness {
    /**
     * Request type codes handed to startRequest with each call; 7 and the values below 4 are not
     * used here.
     */
    public static final int TYPE_UDP_RECOMMEND = 4;
    public static final int TYPE_SEARCH_SUGGEST = 5;
    public static final int TYPE_SEARCH_ALL_RESULT = 6;
    public static final int TYPE_MEDICAL_ORGANIZATION_LIST = 8;
    public static final int TYPE_DISEASE_WIKI = 9;
    public static final int TYPE_NATURE_LIST = 10;
    public static final int TYPE_DISEASE_WORD_LIST = 11;
    public static final int TYPE_REGION_LIST = 12;
    public static final int TYPE_HOSPITAL_DOCTOR_LIST = 13;
    public static final int TYPE_DISEASE_WORDS_FILTER = 14;

    /**
     * Server API names. Each is paired with a version string in its request method:
     * API_SEARCH_ALL_RESULT_V2 goes with "2.0" and all the others with "1.0".
     */
    public static final String API_SEARCH_SUGGEST = "mtop.alihealth.search.suggest";
    public static final String API_DISEASE_WORDS_FILTER = "mtop.alihealth.medicalsearch.disease.words.filter";
    public static final String API_UDP_RECOMMEND = "mtop.alihealth.search.symptoms.recommend";
    public static final String API_SEARCH_ALL_RESULT_V2 = "mtop.alihealth.medicalsearch.all";
    public static final String API_SEARCH_ALL_RESULT = "mtop.alihealth.search.all";
    public static final String API_DISEASE_WORD_LIST = "mtop.alihealth.medicalsearch.disease.words";
    public static final String API_NATURE_LIST = "mtop.alihealth.medicalsearch.nature.list";
    public static final String API_MEDICAL_ORGANIZATION_LIST = "mtop.alihealth.medicalsearch.organization.list";
    public static final String API_DISEASE_WIKI = "mtop.alihealth.medicalsearch.disease.wiki";
    public static final String API_REGION_LIST = "mtop.alihealth.medicalsearch.region.list";
    public static final String API_HOSPITAL_DOCTOR_LIST = "mtop.alihealth.medicalsearch.organization.doctor.list";

    /**
     * Mutates the passed in-data: it clears NEED_ECODE and overwrites API_NAME and VERSION, so
     * reusing one object for another API replaces its earlier settings. The same object is given
     * to startRequest both as the request and as its last argument.
     */
    private RemoteBusiness request(BaseInData inData, String api, String version, Class<?> outClass, int type) {
        inData.setNEED_ECODE(false);
        inData.setAPI_NAME(api);
        inData.setVERSION(version);
        return startRequest(inData, outClass, type, inData);
    }

    /** 搜索联想词 */
    public RemoteBusiness getSearchSuggest(String key) {
        SearchKeyInData inData = new SearchKeyInData();
        inData.key = key;
        return request(inData, API_SEARCH_SUGGEST, "1.0", LenovoOutData.class, TYPE_SEARCH_SUGGEST);
    }

    /** 疾病联想词 */
    public RemoteBusiness getSearchDiseaseWordsFilter(String key) {
        SearchKeyInData inData = new SearchKeyInData();
        inData.key = key;
        return request(inData, API_DISEASE_WORDS_FILTER, "1.0", SearchDiseaseWordsFilterOutData.class,
                TYPE_DISEASE_WORDS_FILTER);
    }

    /** 按症寻药 */
    public RemoteBusiness getUDPRecommend(SearchSymptomsApiInData inData) {
        // The caller's in-data is changed in place by request, including its API name and version.
        return request(inData, API_UDP_RECOMMEND, "1.0", SearchSymptomsListOutData.class, TYPE_UDP_RECOMMEND);
    }

    /** 综合搜索 (疾病、药品、站内外结果) */
    public RemoteBusiness getSearchAllResultV2(SearchInData inData) {
        // Uses the same type code as getSearchAllResult, but the response is parsed into
        // MainSearchOutData.
        return request(inData, API_SEARCH_ALL_RESULT_V2, "2.0", MainSearchOutData.class, TYPE_SEARCH_ALL_RESULT);
    }

    /** 综合搜索 (门店、药品、医生、问答) */
    public RemoteBusiness getSearchAllResult(SearchAllResultInData inData) {
        return request(inData, API_SEARCH_ALL_RESULT, "1.0", SearchAllOutData.class, TYPE_SEARCH_ALL_RESULT);
    }

    /** 疾病常识: 常见疾病和按字母排列的全部疾病 */
    public RemoteBusiness getDiseaseWordList() {
        // The request has no parameters beyond the common fields, so a fresh BaseInData is sent.
        return request(new BaseInData(), API_DISEASE_WORD_LIST, "1.0", DiseaseWordsOutData.class,
                TYPE_DISEASE_WORD_LIST);
    }

    /** 站内站外自然结果 */
    public RemoteBusiness getNatureList(String key, int pageNum, int pageSize) {
        SearchNatureListInData inData = new SearchNatureListInData();
        inData.key = key;
        // pageNum and pageSize are sent exactly as given; no range check is done here.
        inData.pageNum = pageNum;
        inData.pageSize = pageSize;
        return request(inData, API_NATURE_LIST, "1.0", MainSearchWebItemOutData.class, TYPE_NATURE_LIST);
    }

    /** 医院列表 */
    public RemoteBusiness getMedicalSearchOrganizationList(SearchOrganizationListInData inData) {
        return request(inData, API_MEDICAL_ORGANIZATION_LIST, "1.0", SearchOrganizationListOutData.class,
                TYPE_MEDICAL_ORGANIZATION_LIST);
    }

    /** 疾病百科 */
    public RemoteBusiness getDiseaseSearchWiki(DiseaseWikiInData inData) {
        return request(inData, API_DISEASE_WIKI, "1.0", MainSearchDiseaseData.class, TYPE_DISEASE_WIKI);
    }

    /** 省市列表 */
    public RemoteBusiness requestRegionList() {
        return request(new BaseInData(), API_REGION_LIST, "1.0", DiseaseCitiesOutData.class, TYPE_REGION_LIST);
    }

    /** 某城市的医院及医生 */
    public RemoteBusiness getHospitalDoctorList(SearchOrganizationListInData inData) {
        // Shares SearchOrganizationListInData with the hospital list request, but parses the
        // answer into VisitData.
        return request(inData, API_HOSPITAL_DOCTOR_LIST, "1.0", VisitData.class, TYPE_HOSPITAL_DOCTOR_LIST);
    }
}
