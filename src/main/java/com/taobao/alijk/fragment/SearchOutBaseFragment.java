/*
 * Turns a search result, passed in as fragment arguments, into one flat list of row beans
 * (mDataList) that a ProviderAdapter shows in a pull-to-refresh list. The card tree under
 * outData.disease.disease.cards is walked recursively by level and type, and each card appends its
 * own title, content, see-more and divider rows in display order. The treatment-guide section adds
 * an address selector, a hospital strip and a few doctors, all read from the shared treatmentInfo.
 * Address events, hospital taps and remote callbacks update treatmentInfo and then call the
 * initData hook to rebuild. Nature-list results are paged through onLoadMore and onSuccess using
 * mCurrentPageNum, mCurrentListCount and mTotalNum.
 */
package com.taobao.alijk.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.TMPullToRefreshListView;
import com.taobao.alijk.adapter.ProviderAdapter;
import com.taobao.alijk.adapter.provider.DividerProvider;
import com.taobao.alijk.adapter.provider.ErrorPromptProvider;
import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.IconTitleButtonContentProvider;
import com.taobao.alijk.adapter.provider.RecommandDoctorInfoProvider;
import com.taobao.alijk.adapter.provider.VerticalDividerTitleViewProvider;
import com.taobao.alijk.adapter.provider.VerticalKindlyTipViewProvider;
import com.taobao.alijk.base.BaseFragment;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.SearchDocBusiness;
import com.taobao.alijk.business.adapter.CardItemLevel1TitleDataAdapter;
import com.taobao.alijk.business.adapter.CardItemLevel2TitleDataAdapter;
import com.taobao.alijk.business.adapter.CardItemLevel3TitleDataAdapter;
import com.taobao.alijk.business.adapter.DoctorRecommendTitleDataAdapter;
import com.taobao.alijk.business.adapter.HospitalInCityContainerDataAdapter;
import com.taobao.alijk.business.adapter.IconTitleButtonContentDataAdapter;
import com.taobao.alijk.business.adapter.MajorDetailLevel3CardItemAdapter;
import com.taobao.alijk.business.adapter.RecommendDoctorDataAdapter;
import com.taobao.alijk.business.adapter.SearchDiseaseOneImageDataProvider;
import com.taobao.alijk.business.adapter.SearchDoctorInfoDataAdapter;
import com.taobao.alijk.business.adapter.SeeMoreDataAdapter;
import com.taobao.alijk.business.adapter.TreatSelectHospitalDataAdapter;
import com.taobao.alijk.business.adapter.TreatmentTitleDataAdapter;
import com.taobao.alijk.business.in.SearchDocInData;
import com.taobao.alijk.business.in.SearchInData;
import com.taobao.alijk.business.in.SearchOrganizationListInData;
import com.taobao.alijk.business.out.BarGraphData;
import com.taobao.alijk.business.out.CardsItem;
import com.taobao.alijk.business.out.DistrictData;
import com.taobao.alijk.business.out.DoctorsData;
import com.taobao.alijk.business.out.HospitalInfo;
import com.taobao.alijk.business.out.JumpInfo;
import com.taobao.alijk.business.out.MainSearchDoctorInfo;
import com.taobao.alijk.business.out.MainSearchOutData;
import com.taobao.alijk.business.out.MainSearchWebItemOutData;
import com.taobao.alijk.business.out.MainSearchWebItemResultItem;
import com.taobao.alijk.business.out.SearchDocOutData;
import com.taobao.alijk.business.out.VisitData;
import com.taobao.alijk.event.AddressSelectEvent;
import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.search.R;
import com.taobao.alijk.template.helper.DividerInterface;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.alijk.util.SearchUtils;
import com.taobao.alijk.utils.HtmlToSpannableString;
import com.taobao.alijk.view.HospitalInCityContainerView;
import com.taobao.alijk.view.ListViewDisplayGuiderView;
import com.taobao.alijk.view.VerticalLineIconTitleContentView;
import com.taobao.ecoupon.network.IRemoteBusinessRequestListener;
import com.taobao.ecoupon.network.business.RemoteBusiness;
import com.taobao.mobile.dipei.util.Constants;
import com.tmall.wireless.ui.widget.TMListView;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Base fragment that also listens for its own work: hospital taps from the hospital strip, remote
 * request results, list load-more, list refresh requests from row adapters, and "see more doctors"
 * taps. Subclasses fill in getPageName, initData and the empty hooks.
 */
public class SearchOutBaseFragment extends BaseFragment implements HospitalInCityContainerView.HospitalSelectListener,
        IRemoteBusinessRequestListener, TMListView.loadMoreListener, SearchUtils.UpdateListInterface, SearchUtils.SeeMoreDoctorInterface {
    protected View mContentView;
    /**
     * Line caps for folded card text. initForShowMore copies 10 into maxLineCount and
     * initForSeeMore copies 4.
     */
    public static int SHOW_MORE_MAX_LINE_COUNT = 10;
    public static int SEE_MORE_MAX_LINE_COUNT = 4;
    /**
     * Compared with CardsItem.level to pick how a card is laid out and whether its subcards are
     * walked.
     */
    public static int CARD_LEVEL1 = 1;
    public static int CARD_LEVEL2 = 2;
    public static int CARD_LEVEL3 = 3;
    public static int HOSPITAL_MAX_COUNT = 2;
    /**
     * Set by parseNormalCardType to the level-1 card whose jumpInfo.contentType is
     * DISEASE_TREATMENT. onEventMainThread later writes the chosen district into its jumpInfo.
     */
    protected CardsItem treatmentGuideCard;
    /**
     * The same object as outData.disease.disease.visit. Hospital and doctor updates change it in
     * place, so the rebuilt rows pick up the new data.
     */
    protected VisitData treatmentInfo;
    /**
     * The next page to request. It starts at 1 and goes up only after a non-empty page arrives.
     * While it is 1, the next nature-list result replaces the adapter contents instead of
     * appending.
     */
    protected int mCurrentPageNum = 1;
    /**
     * A page shorter than this marks the end of load-more, whatever mTotalNum says.
     */
    protected int PAGE_SIZE = 10;
    protected ProviderAdapter mAdapter;
    /**
     * Running count of nature-list items loaded. Compared against mTotalNum (the server total) to
     * decide whether more pages exist.
     */
    protected int mCurrentListCount;
    protected int mTotalNum;
    protected SearchInData searchInData;
    protected SearchOrganizationListInData mSearchOrganizationListInData;
    /**
     * Rows in display order. Every add* and parse* method appends here, so the order of calls is
     * the order on screen.
     */
    protected List<IItemBean> mDataList = new ArrayList<IItemBean>();
    protected TMPullToRefreshListView mListView;
    protected ListViewDisplayGuiderView listViewDisplayGuiderView;
    protected String mSearchKey;
    protected String mSearchType;
    protected SearchBusiness mSearchBusiness;
    protected String mFromPage;
    //大病维度的卡片集合
    protected List<CardsItem> flatCardList = new ArrayList<>();

    /**
     * When false, the level-2 and level-3 card adapters get an empty page name instead of
     * getPageName().
     */
    protected boolean needShowMoreUserTrack;

    /**
     * District shown by the treatment guide. It comes from the server in parseTreatmentGuideCard
     * and from the user's choice in onEventMainThread.
     */
    protected DistrictData districtData;
    /**
     * Caps the doctors listed in the treatment guide. It is also the page size sent with doctor
     * and hospital requests.
     */
    protected int mMaxDoctorCount = 3;

    protected SearchDocBusiness mSearchDocBusiness;
    protected SearchDocInData mSearchDocInData;

    protected MainSearchOutData outData;

    protected String diseaseName;
    protected long diseaseId;

    //用于匹配属于当前页的地址选择事件
    protected int pageHashCode;


    /**
     * 大病1级维度的卡片，是否显示icon
     */
    protected boolean level1CardShowCircleIcon = false;

    /**
     * 大病2级维度的卡片，是否显示灰色分割线
     */
    protected boolean level2CardShowBottomLine;

    /**
     * 是否需要添加就诊1级卡片
     */
    protected boolean needAddTreatmentLevel1Card = false;

    protected int listVisibleItemCount;
    protected int listFirstVisiblePosition;

    /**
     * With SHOW_MASK_TYPE_NONE, setMaxLineCount leaves a card's line limit as it is. The init*
     * methods switch both levels together.
     */
    protected int level3CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE;
    protected int level2CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE;
    /**
     * Cards whose measured text has more lines than this are capped to it. Defaults to the
     * see-more cap of 4.
     */
    protected int maxLineCount = SEE_MORE_MAX_LINE_COUNT;
    protected float level2CardLineSpacingMultiplier = VerticalLineIconTitleContentView.NORMAL_LINE_SPACE;
    protected float level3CardLineSpacingMultiplier = VerticalLineIconTitleContentView.NORMAL_LINE_SPACE;

    /**
     * Order matters here. outData must be read before initTreatmentInfo, and treatmentInfo must
     * exist before setHospitalSelected can mark its first hospital. Without arguments an empty
     * MainSearchOutData is used, so later null checks on its fields still work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchInData = (SearchInData) bundle.getSerializable("EXTRA_IN_DATA");
            outData = (MainSearchOutData) bundle.getSerializable("EXTRA_OUT_DATA");
            // The disease id and name default to 0 and null unless the whole chain down to
            // diseaseAbstract is present. They are handed to the level-2 and level-3 card
            // adapters.
            if (outData != null && outData.disease != null && outData.disease.disease != null && outData.disease.disease.diseaseAbstract != null) {
                diseaseId = outData.disease.disease.diseaseAbstract.id;
                diseaseName = outData.disease.disease.diseaseAbstract.name;
            }
        } else {
            outData = new MainSearchOutData();
        }

        initTreatmentInfo();

        setHospitalSelected();


        // Without arguments both fall back to "". With arguments, a missing key gives null.
        mSearchKey = getArguments() != null ? getArguments().getString("keyword") : "";
        mSearchType = getArguments() != null ? getArguments().getString("searchType") : "";
        mSearchBusiness = new SearchBusiness();
        mSearchBusiness.setRemoteBusinessRequestListener(this);
        pageHashCode = this.hashCode();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Switches both card levels to the show-more mask and raises the cap to 10 lines. It must run
     * before the cards are parsed, because setMaxLineCount reads these fields while each row is
     * built.
     */
    protected void initForShowMore() {
        maxLineCount = SearchOutBaseFragment.SHOW_MORE_MAX_LINE_COUNT;
        level3CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_SHOW_MORE;
        level2CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_SHOW_MORE;
    }

    /**
     * Like initForShowMore, but uses the see-more mask and the 4-line cap.
     */
    protected void initForSeeMore() {
        maxLineCount = SearchOutBaseFragment.SEE_MORE_MAX_LINE_COUNT;
        level3CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_SEE_MORE;
        level2CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_SEE_MORE;
    }

    /**
     * Turns folding off for both levels. maxLineCount stays as it was but is no longer checked.
     */
    protected void initShowMaskNone() {
        level3CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE;
        level2CardShowMoreType = VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE;
    }

    /**
     * Appends these five provider classes, in this order, to the list the caller supplies.
     */
    protected void addCommonProviders(List<Class<? extends IViewProvider>> providers) {
        providers.add(RecommandDoctorInfoProvider.class);
        providers.add(VerticalDividerTitleViewProvider.class);
        providers.add(IconTitleButtonContentProvider.class);
        providers.add(ErrorPromptProvider.class);
        providers.add(VerticalKindlyTipViewProvider.class);
    }

    /**
     * Marks only the first hospital as selected and leaves the others alone. Runs after onCreate
     * and after a city change, so the first hospital is highlighted by default.
     */
    protected void setHospitalSelected() {
        if (treatmentInfo != null &&
                treatmentInfo.hospital != null &&
                treatmentInfo.hospital.list != null &&
                treatmentInfo.hospital.list.size() > 0 &&
                treatmentInfo.hospital.list.get(0) != null) {
            treatmentInfo.hospital.list.get(0).selected = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Handles an address choice meant for this page. The tracking label prefers the city name over
     * the province: an empty city with province "P" gives "city=P", and if both are empty it gives
     * "city=".
     */
    public void onEventMainThread(AddressSelectEvent event) {
        if (event != null && pageHashCode == event.pageHashCode) {
            StringBuilder address = new StringBuilder();
            if (!TextUtils.isEmpty(event.cityName)) {
                address.append(event.cityName);
            } else if (!TextUtils.isEmpty(event.provinceName)) {
                address.append(event.provinceName);
            }
            UTHelper.ctrlClicked(getPageName(), "CitySwitchClick",
                    new String[]{
                            "city=" + address.toString()
                    });
            // This must come before the copy below. onHospitalCitySelected replaces
            // mSearchOrganizationListInData, and districtData is then read from it, so moving this
            // line would copy stale or null data.
            onHospitalCitySelected(event);
            districtData = new DistrictData();
            districtData.cityName = mSearchOrganizationListInData.cityName;
            districtData.provId = mSearchOrganizationListInData.provId;
            districtData.cityId = mSearchOrganizationListInData.cityId;
            districtData.provName = mSearchOrganizationListInData.provinceName;

            // Passes the new district on to the treatment card's jump target, so following that
            // link later carries the chosen area.
            if (treatmentGuideCard != null &&
                    treatmentGuideCard.jumpInfo != null) {
                treatmentGuideCard.jumpInfo.districtData = districtData;
            }
        }
    }

    /**
     * An empty name here turns off the back-to-top tracking in addListViewShowGuideView.
     */
    @Override
    public String getPageName() {
        //子类各自实现
        return "";
    }


    /**
     * Rebuild hook, called after updateDoctorList and updateHospitalList have changed
     * treatmentInfo.
     */
    protected void initData() {

    }


    /**
     * 处理web加载更多数据
     */
    protected void processWebsLoadMore() {
        // Walked through with 10 web items, PAGE_SIZE 10 and total 25: the count becomes 10 and
        // the page becomes 2. Since 10 is not below 10 and 10 is below 25, load-more stays on.
        // With only 4 items, 4 < 10 ends load-more at once. The page and count are reset first, so
        // this always behaves as a fresh first page.
        if (outData.webs != null && outData.webs.data != null && outData.webs.data.size() > 0) {
            mCurrentPageNum = 1;
            mCurrentListCount = 0;
            mDataList.addAll(outData.webs.data);
            MainSearchWebItemOutData resultListData = outData.webs;
            mTotalNum = resultListData.total;
            List<MainSearchWebItemResultItem> resultItemList = resultListData.data;
            // The items were already added to mDataList above. Setting fromPage afterwards still
            // reaches those same objects.
            for (MainSearchWebItemResultItem item : resultItemList) {
                item.fromPage = mFromPage;
            }
            if (mCurrentPageNum == 1) {
                mListView.onRefreshComplete();
            }
            if (resultItemList != null && resultItemList.size() > 0) {
                mCurrentListCount += resultItemList.size();
                mCurrentPageNum++;
            }
            if (resultItemList != null && resultItemList.size() < PAGE_SIZE) {
                mListView.getRefreshableView().loadMoreOnFinish(true);
            } else {
                if (mCurrentListCount < mTotalNum) {
                    mListView.getRefreshableView().loadMoreOnSuccessWithMore();
                } else {
                    mListView.getRefreshableView().loadMoreOnFinish(true);
                }
            }
        }
    }

    /**
     * Shares the visit object instead of copying it, so changes to treatmentInfo are changes to
     * outData.
     */
    protected void initTreatmentInfo() {
        if (outData != null && outData.disease != null && outData.disease.disease != null) {
            treatmentInfo = outData.disease.disease.visit;
        }
    }

    /**
     * The list calls this at the bottom. It asks for mCurrentPageNum, which onSuccess moves
     * forward only after a non-empty page.
     */
    @Override
    public void onLoadMore() {
        requestNatureData();
    }

    protected void requestNatureData() {
        // Recreated lazily with this fragment as listener, so a missing business object still
        // reports back to onSuccess and onError.
        if (mSearchBusiness == null) {
            mSearchBusiness = new SearchBusiness();
            mSearchBusiness.setRemoteBusinessRequestListener(this);
        }
        UTHelper.ctrlClicked(getPageName(), "NextPageButtonClick");
        mSearchBusiness.getNatureList(mSearchKey, mCurrentPageNum, PAGE_SIZE);
    }

    /**
     * Entry point for rendering the disease cards. It runs only when the card list is non-empty,
     * because parseLevelCard does not null-check its argument.
     */
    protected void parseCardList() {
        if (outData.disease != null && outData.disease.disease != null && outData.disease.disease.cards != null && outData.disease.disease.cards.size() > 0) {
            List<CardsItem> cardsItemList = outData.disease.disease.cards;
            parseLevelCard(cardsItemList);
        }
    }

    /**
     * 初始化搜索大病，返回的平级卡片
     */
    public void initFlatCardList(List<CardsItem> cardsItemList) {
        if (flatCardList == null) {
            flatCardList = new ArrayList<>();
        }
        flatCardList.clear();
        parseFlatCardList(cardsItemList);
    }

    protected void parseFlatCardList(List<CardsItem> cardsItemList) {
        // Ends the recursion for leaf cards, whose subCards may be null or empty.
        if (cardsItemList == null || cardsItemList.size() == 0) {
            return;
        }
        for (CardsItem cardsItem : cardsItemList) {
            flatCardList.add(cardsItem);
            // Only level-1 and level-2 cards are descended into, so children of a level-3 card
            // never appear. A level-1 card with one level-2 child holding L3a and L3b flattens to
            // [L1, L2, L3a, L3b].
            if (cardsItem.level == CARD_LEVEL1 || cardsItem.level == CARD_LEVEL2) {
                parseFlatCardList(cardsItem.subCards);
            }
        }
    }


    /**
     * Dispatches each card by type and appends its rows. It recurses through addLevel1CardItem and
     * addLevel2CardItem, so every nesting depth passes through here. Null cards and unknown types
     * add nothing. The caller must pass a non-null list.
     */
    protected void parseLevelCard(List<CardsItem> cardsItemList) {
        for (int i = 0; i < cardsItemList.size(); i++) {
            CardsItem cardsItem = cardsItemList.get(i);
            if (cardsItem != null) {
                if (cardsItem.type == SearchUtils.NORMAL_CARD_TYPE || cardsItem.type == SearchUtils.DISEASE_CLASSIFICATION_TYPE) {
                    boolean needLevel1Divider = true;
                    // The last card in each list, at every depth, gets no level-1 divider. So a
                    // section never ends on a divider before the next one.
                    if (i == cardsItemList.size() - 1) {
                        needLevel1Divider = false;
                    }
                    parseNormalCardType(cardsItem, needLevel1Divider);
                } else if (cardsItem.type == SearchUtils.TREATMENT_GUIDE_TYPE) {
                    parseTreatmentGuideCard();
                    addSeeMoreItem(cardsItem.jumpInfo);
                } else if (cardsItem.type == SearchUtils.RELATED_WORD_TYPE) {
                    parseRelatedSearchesWords();
                } else if (cardsItem.type == SearchUtils.CARD_DEER) {
                    addDoctorDeerItem(cardsItem.jumpInfo);
                } else if (cardsItem.type == SearchUtils.ENTER_TEST_TYPE) {
                    addEnterTest(cardsItem);
                }
            }

        }
    }

    /**
     * One row that wraps the whole card.
     */
    protected void addEnterTest(CardsItem cardsItem) {
        IconTitleButtonContentDataAdapter dataAdapter = new IconTitleButtonContentDataAdapter(cardsItem);
        mDataList.add(dataAdapter);
    }

    /**
     * Hook for subclasses; it adds nothing here.
     */
    protected void parseRelatedSearchesWords() {

    }

    /**
     * Builds the treatment-guide section in this order: an optional synthetic level-1 title, the
     * fixed guide title, the address selector, then either the hospital strip with up to
     * mMaxDoctorCount doctors or a no-hospital prompt. It reads outData.disease directly, so it
     * relies on being reached from that card list.
     */
    protected void parseTreatmentGuideCard() {
        if (needAddTreatmentLevel1Card) {
            CardsItem cardsItem = new CardsItem();
            cardsItem.title = "就诊";
            if (!TextUtils.isEmpty(cardsItem.title) || !TextUtils.isEmpty(cardsItem.contentText)) {
                CardItemLevel1TitleDataAdapter dataAdapter1 = new CardItemLevel1TitleDataAdapter(cardsItem, level1CardShowCircleIcon);
                mDataList.add(dataAdapter1);
            }
        }
        TreatmentTitleDataAdapter dataAdapter = new TreatmentTitleDataAdapter("就诊指南");
        mDataList.add(dataAdapter);
        // Overwrites districtData with the server's district, which may be null, before deciding
        // what the selector row shows.
        if (outData.disease.disease != null && outData.disease.disease.visit != null && outData.disease.disease.visit.hospital != null) {
            DistrictData district = outData.disease.disease.visit.hospital.district;
            districtData = district;
            // With no district, or one with neither a city name nor a province name, the selector
            // gets a new DistrictData whose province is a fixed prompt text. The real districtData
            // stays as it was.
            if (district == null || (TextUtils.isEmpty(district.cityName) && TextUtils.isEmpty(district.provName))) {
                district = new DistrictData();
                district.provName = "请选择地址";
                TreatSelectHospitalDataAdapter treatSelectHospitalDataAdapter = new TreatSelectHospitalDataAdapter(district, mSearchKey, pageHashCode, getPageName());
                mDataList.add(treatSelectHospitalDataAdapter);
            } else {
                TreatSelectHospitalDataAdapter treatSelectHospitalDataAdapter = new TreatSelectHospitalDataAdapter(district, mSearchKey, pageHashCode, getPageName());
                mDataList.add(treatSelectHospitalDataAdapter);

            }
            List<HospitalInfo> hospitalList = outData.disease.disease.visit.hospital.list;
            // Doctors are listed only when hospitals exist. An empty or missing hospital list
            // instead shows the prompt to try another city.
            if (hospitalList != null && hospitalList.size() > 0) {
                HospitalInCityContainerDataAdapter hospitalInCityContainerDataAdapter = new HospitalInCityContainerDataAdapter(hospitalList, this);
                mDataList.add(hospitalInCityContainerDataAdapter);
                if (outData.disease.disease.visit.doctors != null) {
                    DoctorsData doctorInfo = outData.disease.disease.visit.doctors;
                    if (doctorInfo.list != null && doctorInfo.list.size() > 0) {
                        // Receives treatmentInfo and this fragment, so its more-doctors action
                        // comes back to seeMoreDoctor with the same shared visit data.
                        DoctorRecommendTitleDataAdapter doctorRecommendTitleDataAdapter = new DoctorRecommendTitleDataAdapter(treatmentInfo, mSearchKey, this);
                        mDataList.add(doctorRecommendTitleDataAdapter);
                        int showDoctorCount = 0;

                        // Adds at most mMaxDoctorCount doctors. With 5 doctors and a cap of 3,
                        // only the first 3 rows appear. Null entries are skipped and do not count
                        // toward the cap.
                        for (MainSearchDoctorInfo info : doctorInfo.list) {
                            if (info != null) {
                                if (showDoctorCount < mMaxDoctorCount) {
                                    SearchDoctorInfoDataAdapter doctorInfoDataAdapter = new SearchDoctorInfoDataAdapter(info, getPageName());
                                    mDataList.add(doctorInfoDataAdapter);
                                    showDoctorCount++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                //提示没有找到医院
                ErrorPromptProvider.ErrorPromptData promptData = new ErrorPromptProvider.ErrorPromptData("当前地区没有找到哦~\n您可以试试切换别的城市");
                mDataList.add(promptData);
            }
        }


    }

    /**
     * Lays out a card by level and ignores any other level. Level 1: title, its subcards,
     * see-more, then a divider unless it is the last card. Level 2: its row and subcards, then the
     * level-2 divider hook. Level 3: a single leaf row.
     */
    protected void parseNormalCardType(CardsItem cardsItem, boolean needDivider) {
        if (cardsItem.level == CARD_LEVEL1) {
            {
                addLevel1CardItem(cardsItem);
                if (cardsItem.jumpInfo != null && cardsItem.jumpInfo.contentType == SearchUtils.DISEASE_TREATMENT) {
                    // Remembered so that a later address choice can update its jumpInfo.
                    treatmentGuideCard = cardsItem;
                }
                addSeeMoreItem(cardsItem.jumpInfo);
                if (needDivider) {
                    addLevel1Divider();
                }
            }

        } else if (cardsItem.level == CARD_LEVEL2) {
            {
                addLevel2CardItem(cardsItem);
                addLevel2Divider();
            }

        } else if (cardsItem.level == CARD_LEVEL3) {
            {
                addLevel3CardItem(cardsItem);
            }
        }
    }

    /**
     * The title row appears only when the card has a title or content text. The subcards are
     * walked either way, after the title, so the children show below it.
     */
    protected void addLevel1CardItem(CardsItem cardsItem) {
        if (!TextUtils.isEmpty(cardsItem.title) || !TextUtils.isEmpty(cardsItem.contentText)) {
            CardItemLevel1TitleDataAdapter dataAdapter1 = new CardItemLevel1TitleDataAdapter(cardsItem, level1CardShowCircleIcon);
            mDataList.add(dataAdapter1);
            addDividerBetweenLevel1Level2();
        }
        if (cardsItem.subCards != null) {
            parseLevelCard(cardsItem.subCards);
        }
    }

    /**
     * Hook for subclasses; it adds nothing here.
     */
    protected void addDividerBetweenLevel1Level2() {

    }

    /**
     * A level-2 card with text selects its first bar entry and computes its line cap before the
     * adapter is built. A card without text but with subcards gets a white DividerData spacer
     * instead. Its subcards follow in both cases.
     */
    protected void addLevel2CardItem(CardsItem cardsItem) {
        if (!TextUtils.isEmpty(cardsItem.title) || !TextUtils.isEmpty(cardsItem.contentText)) {
            setCardFirstItemSelected(cardsItem);
            setMaxLineCount(cardsItem, CARD_LEVEL2);
            String pageName = getPageName();
            if (!needShowMoreUserTrack) {
                pageName = "";
            }
            CardItemLevel2TitleDataAdapter dataAdapter2 =
                    new CardItemLevel2TitleDataAdapter(cardsItem, level2CardShowBottomLine, level2CardShowMoreType,
                            this, diseaseId, diseaseName, level2CardLineSpacingMultiplier, mSearchType, pageName);
            mDataList.add(dataAdapter2);
        } else {
            if (cardsItem.subCards != null && cardsItem.subCards.size() > 0) {
                DividerProvider.DividerData dividerData = new DividerProvider.DividerData(35,Color.WHITE);
                mDataList.add(dividerData);
            }
        }

        if (cardsItem.subCards != null) {
            parseLevelCard(cardsItem.subCards);
        }
    }

    /**
     * Marks only the first bar entry as selected and leaves the others unchanged. A missing or
     * empty list does nothing.
     */
    private void setCardFirstItemSelected(CardsItem cardsItem) {
        if (cardsItem != null && cardsItem.listValues != null && cardsItem.listValues.size() > 0) {
            BarGraphData barGraphData = cardsItem.listValues.get(0);
            if (barGraphData != null) {
                barGraphData.isSelect = true;
            }
        }
    }


    /**
     * Appends one kindly-tip divider row.
     */
    protected void addKindlyTipDivider() {
        VerticalKindlyTipViewProvider.DividerData dividerData = new VerticalKindlyTipViewProvider.DividerData();
        mDataList.add(dividerData);
    }

    /**
     * Disease-classification cards get their own adapter, with no line cap and no bar selection.
     * Other level-3 cards follow the same steps as level 2, using the level-3 mask and line
     * spacing.
     */
    protected void addLevel3CardItem(CardsItem cardsItem) {
        if (cardsItem.type == SearchUtils.DISEASE_CLASSIFICATION_TYPE) {
            MajorDetailLevel3CardItemAdapter dataAdapter3 = new MajorDetailLevel3CardItemAdapter(cardsItem, mSearchType, mFromPage);
            mDataList.add(dataAdapter3);
        } else {
            setCardFirstItemSelected(cardsItem);
            setMaxLineCount(cardsItem, CARD_LEVEL3);
            String pageName = getPageName();
            if (!needShowMoreUserTrack) {
                pageName = "";
            }
            CardItemLevel3TitleDataAdapter dataAdapter3 = new CardItemLevel3TitleDataAdapter(cardsItem, level3CardShowMoreType, this, diseaseId, diseaseName, level3CardLineSpacingMultiplier,
                    mSearchType, pageName);
            mDataList.add(dataAdapter3);
        }

    }

    /**
     * Sets a card's line limit. With no content text it sets -1. With the mask off for that level
     * it leaves the value as it is. Otherwise it measures the text and caps it only if it is
     * longer than maxLineCount. It needs an attached activity to read the dimension.
     */
    protected void setMaxLineCount(CardsItem cardsItem, int level) {
        if (cardsItem != null) {
            if (TextUtils.isEmpty(cardsItem.contentText)) {
                cardsItem.setMaxLineCount(-1);
            } else {
                if ((level == CARD_LEVEL3 && level3CardShowMoreType == VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE)
                        || (level == CARD_LEVEL2 && level2CardShowMoreType == VerticalLineIconTitleContentView.SHOW_MASK_TYPE_NONE)) {
                    // 不折叠，保持原有行数
                } else {
                    int paddingOneSide = getActivity().getResources().getDimensionPixelOffset(R.dimen.alijk_dimen_15dp);
                    // The usable line width is the screen width minus the padding on both sides. A
                    // 1080-pixel screen with 45-pixel padding gives 990.
                    int oneLineLength = Constants.screen_width - (paddingOneSide * 2);
                    HtmlToSpannableString htmlToSpannableString = new HtmlToSpannableString(cardsItem.contentText);
                    // The HTML markup is removed before counting lines, so tags don't add width.
                    String cleanStr = htmlToSpannableString.initCleanText(cardsItem.contentText);
                    int lineCount = SearchUtils.getLineCount(cleanStr, getContext(), oneLineLength);
                    // A text measuring 7 lines is capped to 4 in see-more mode and left alone in
                    // show-more mode (cap 10). A card under the cap keeps its current limit.
                    if (lineCount > maxLineCount) {
                        cardsItem.setMaxLineCount(maxLineCount);
                    }
                }
            }

        }
    }


    /**
     * Adds the see-more row for a section. If the list already has more than one row and the last
     * is a divider, that divider is replaced by a white one, so the see-more row joins the content
     * above it. The swap happens even when display is empty and no see-more row is added.
     */
    protected void addSeeMoreItem(JumpInfo jumpInfo) {
        if (jumpInfo != null) {
            if (mDataList.size() > 1) {
                //分割线和see more合并在一起显示，see more之前如果已经有分割线，则不再添加
                IItemBean itemBean = mDataList.get(mDataList.size() - 1);
                if (itemBean instanceof DividerInterface) {
                    mDataList.remove(mDataList.size() - 1);
                    DividerProvider.DividerData dividerData = new DividerProvider.DividerData(9, Color.WHITE);
                    mDataList.add(dividerData);
                }
            }
            if (!TextUtils.isEmpty(jumpInfo.display)) {
                SeeMoreDataAdapter dataAdapter = new SeeMoreDataAdapter(jumpInfo, mSearchType);
                mDataList.add(dataAdapter);

            }
        }
    }


    /**
     * Adds the image row and a level-1 divider after it, but only when an image URL is present.
     */
    protected void addDoctorDeerItem(JumpInfo jumpInfo) {
        if (jumpInfo != null) {
            if (!TextUtils.isEmpty(jumpInfo.deerImgUrl)) {
                SearchDiseaseOneImageDataProvider diseaseOneImageDataProvider = new SearchDiseaseOneImageDataProvider(jumpInfo);
                mDataList.add(diseaseOneImageDataProvider);
                addLevel1Divider();
            }
        }
    }

    /**
     * Removes at most one trailing divider. The size check means a list with a single row is never
     * emptied.
     */
    public void removeDivider() {
        if (mDataList.size() > 1) {
            //移除末尾的分割线
            IItemBean itemBean = mDataList.get(mDataList.size() - 1);
            if (itemBean instanceof DividerInterface) {
                mDataList.remove(mDataList.size() - 1);
            }
        }
    }

    /**
     * Standard section divider. Its colour differs from the white spacers that addSeeMoreItem
     * swaps in, and it implements the divider type those methods look for.
     */
    protected void addLevel1Divider() {
        DividerProvider.DividerData dividerData = new DividerProvider.DividerData(9, 0xfff4f4f4);
        mDataList.add(dividerData);
    }

    protected void addLevel2Divider() {
    }

    /**
     * Appends a section heading built from the given title.
     */
    protected void addRecommendDivider(String title) {
        VerticalDividerTitleViewProvider.DividerData dividerData = new VerticalDividerTitleViewProvider.DividerData(title);
        mDataList.add(dividerData);
    }

    protected void addRecommendDivider(String title, boolean isShowBottom) {

        VerticalDividerTitleViewProvider.DividerData dividerData = new VerticalDividerTitleViewProvider.DividerData(title, isShowBottom);
        mDataList.add(dividerData);
    }


    /**
     * Adds the recommended-doctor section: a heading, a fixed title row, one row per doctor with
     * no cap, and a closing divider. Returns true only when these rows were added, so a caller can
     * tell whether the section exists.
     */
    protected boolean addRecommendDoctors() {
        boolean add = false;
        if (outData != null && outData.authorityDoctor != null && outData.authorityDoctor.size() > 0) {
            addRecommendDivider("为您推荐更多服务");

            TreatmentTitleDataAdapter dataAdapter = new TreatmentTitleDataAdapter("在线名医推荐");
            mDataList.add(dataAdapter);
            for (MainSearchDoctorInfo doctorInfo : outData.authorityDoctor) {
                RecommendDoctorDataAdapter recommendDoctorDataAdapter = new RecommendDoctorDataAdapter(doctorInfo, mFromPage);
                mDataList.add(recommendDoctorDataAdapter);
            }
            add = true;
            addLevel1Divider();
        }

        return add;
    }


    /**
     * Adds only the web-results heading. The results themselves are added elsewhere, for example
     * by processWebsLoadMore.
     */
    protected void addWebsItem() {
        if (outData.webs != null && outData.webs.data != null && outData.webs.data.size() > 0) {
            addRecommendDivider("为您找到更多站内站外信息");
        }
    }

    /**
     * The heading goes into mDataList but the web items go into the given list. When that list is
     * mDataList, the heading appears directly above the items.
     */
    protected void addWebsItem(List<IItemBean> dataList) {
        if (outData.webs != null && outData.webs.data != null && outData.webs.data.size() > 0) {
            addRecommendDivider("为您找到更多站内站外信息");
            dataList.addAll(outData.webs.data);
        }
    }

    /**
     * Attaches the guide overlay to the activity's content root only once. Later calls find the
     * field set and do nothing.
     */
    protected void addListViewShowGuideView() {

        ViewGroup viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content);
        if (listViewDisplayGuiderView == null) {
            listViewDisplayGuiderView = new ListViewDisplayGuiderView(getActivity());
            viewGroup.addView(listViewDisplayGuiderView);
            listViewDisplayGuiderView.setBackToTopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted to the list, so the jump to the top runs after any pending list work
                    // instead of during the click.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(getPageName())) {
                                UTHelper.ctrlClicked(getPageName(), "BackToTopButtonClick");
                            }
                            mListView.getRefreshableView().setSelection(0);
                        }
                    });
                }
            });
            listViewDisplayGuiderView.setViewVisible(View.VISIBLE, View.GONE, View.VISIBLE);
        }


    }

    /**
     * Returns false when outData is null, while isEmptyCardList and isEmptyMajorCardList return
     * true in that case. Callers get different answers for a missing result.
     */
    protected boolean isEmptyAuthorityDoctor() {
        return outData != null && (outData.authorityDoctor == null || outData.authorityDoctor.size() == 0);
    }

    protected boolean isEmptyDearJump() {
        return outData != null && (outData.deerJump == null || TextUtils.isEmpty(outData.deerJump.diseaseName));
    }

    protected boolean isEmptyCardList() {
        return outData == null || outData.disease == null || outData.disease.disease == null ||
                outData.disease.disease.cards == null || outData.disease.disease.cards.size() == 0;
    }

    protected boolean isEmptyMajorCardList() {
        return outData == null || outData.majorDisease == null || outData.majorDisease.majorDisease == null ||
                outData.majorDisease.majorDisease.cards == null || outData.majorDisease.majorDisease.cards.size() == 0;
    }


    /**
     * Reads the webs.size field, not the length of webs.data, unlike addWebsItem and
     * processWebsLoadMore.
     */
    public boolean isEmptyWebs() {
        return outData != null && (outData.webs == null || outData.webs.size == 0);
    }

    /**
     * Any failure dismisses the loader and shows the server message. Only a nature-list failure
     * also switches the load-more footer to its failed state.
     */
    @Override
    public void onError(RemoteBusiness remoteBusiness, Object context, int requestType, MtopResponse mtopResponse) {
        dismissLoading();
        showError(mtopResponse.getRetMsg());
        if (requestType == SearchBusiness.TYPE_NATURE_LIST) {
            mListView.getRefreshableView().loadMoreOnFail();
        }
    }

    /**
     * Routes each result by request type. A hospital list refreshes treatmentInfo through
     * updateHospitalList, a doctor search does so through updateDoctorList, and a nature list is
     * paged into the adapter.
     */
    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object context, int type, Object data) {
        if (type == SearchBusiness.TYPE_HOSPITAL_DOCTOR_LIST) {
            dismissLoading();
            if (data != null) {
                VisitData visitData = (VisitData) data;
                updateHospitalList(visitData);
            }
        } else if (type == SearchDocBusiness.TYPE_SEARCH_DOCTOR) {
            dismissLoading();
            SearchDocOutData searchDocOutData = (SearchDocOutData) data;
            if (searchDocOutData != null) {
                updateDoctorList(searchDocOutData);
            }

        } else if (type == SearchBusiness.TYPE_NATURE_LIST) {//搜索自然结果
            MainSearchWebItemOutData resultListData = (MainSearchWebItemOutData) data;
            if (resultListData != null && resultListData.data != null) {

                mListView.setVisibility(View.VISIBLE);
                mTotalNum = resultListData.total;
                List<MainSearchWebItemResultItem> resultItemList = resultListData.data;
                // The first page replaces what the adapter holds, so a fresh search doesn't append
                // to old rows.
                if (mCurrentPageNum == 1) {
                    mListView.onRefreshComplete();
                    if (mAdapter.getItemBeanList() != null) {
                        mAdapter.getItemBeanList().clear();
                    }

                }
                if (resultItemList != null && resultItemList.size() > 0) {
                    if (mAdapter.getItemBeanList() != null) {
                        mAdapter.getItemBeanList().addAll(resultItemList);
                    }
                    mCurrentListCount += resultItemList.size();
                    mCurrentPageNum++;
                }
                // Uses the same end-of-list rule as processWebsLoadMore: a short page, or a full
                // page that brings the count to the total, ends load-more. With 10 items, a total
                // of 20 and 10 already loaded before, the count reaches 20 and load-more finishes.
                if (resultItemList != null && resultItemList.size() < PAGE_SIZE) {
                    mListView.getRefreshableView().loadMoreOnFinish(true);
                } else {
                    if (mCurrentListCount < mTotalNum) {
                        mListView.getRefreshableView().loadMoreOnSuccessWithMore();
                    } else {
                        mListView.getRefreshableView().loadMoreOnFinish(true);
                    }
                }

                mAdapter.notifyDataSetChanged();

            } else {
                // A missing result or item list counts as no results and shows the empty view.
                showEmptyView();
            }
        }
    }


    /**
     * Starts a doctor search for the tapped hospital, but only while treatmentInfo has a non-empty
     * hospital list. A new request object is built on each tap. updateDoctorList reads its
     * organizationId and hospitalName when the response arrives.
     */
    @Override
    public void onHospitalSelected(HospitalInfo hospitalInfo) {
        if (hospitalInfo != null && treatmentInfo != null && treatmentInfo.hospital != null
                && treatmentInfo.hospital.list != null && treatmentInfo.hospital.list.size() != 0) {
            if (mSearchDocBusiness == null) {
                mSearchDocBusiness = new SearchDocBusiness();
                mSearchDocBusiness.setRemoteBusinessRequestListener(this);
            }
            mSearchDocInData = new SearchDocInData();
            mSearchDocInData.pageNum = 1;
            mSearchDocInData.pageSize = mMaxDoctorCount;
            mSearchDocInData.organizationId = hospitalInfo.id;
            mSearchDocInData.hospitalName = hospitalInfo.name;
            mSearchDocInData.keyword = mSearchKey;
            showLoading(mContentView);
            mSearchDocBusiness.searchDoctor(mSearchDocInData, SearchDocBusiness.TYPE_SEARCH_DOCTOR);

            // The tracking label prefers districtData's city name over its province name, and
            // stays empty if districtData is null.
            StringBuilder address = new StringBuilder();
            if (districtData != null) {
                if (!TextUtils.isEmpty(districtData.cityName)) {
                    address.append(districtData.cityName);

                } else if (!TextUtils.isEmpty(districtData.provName)) {
                    address.append(districtData.provName);
                }
            }
            UTHelper.ctrlClicked(getPageName(), "HospitalClick",
                    new String[]{
                            "city=" + address.toString(),
                            "hospital_name=" + hospitalInfo.name
                    });
        }
    }

    /**
     * Inserts at index 0, so the white spacer sits above every row already added.
     */
    protected void addWhiteDivider() {
        DividerProvider.DividerData dividerData = new DividerProvider.DividerData(48, Color.WHITE);
        mDataList.add(0, dividerData);
    }

    /**
     * Fills in the doctors for the hospital that was asked for, then rebuilds through initData.
     * The hospital with the matching id becomes the only selected one: with ids 11, 12 and 13 and
     * a request for 12, only 12 ends up selected.
     */
    protected void updateDoctorList(SearchDocOutData searchDocOutData) {
        if (treatmentInfo.doctors == null) {
            treatmentInfo.doctors = new DoctorsData();

        }
        treatmentInfo.doctors.hospitalId = mSearchDocInData.organizationId;
        treatmentInfo.doctors.hospitalName = mSearchDocInData.hospitalName;
        treatmentInfo.doctors.list = searchDocOutData.data;
        if (treatmentInfo.hospital.list != null) {
            for (HospitalInfo info : treatmentInfo.hospital.list) {
                if (info != null) {
                    if (info.id == mSearchDocInData.organizationId) {
                        info.selected = true;
                    } else {
                        info.selected = false;
                    }
                }
            }
        }
        initData();
    }

    /**
     * Builds a hospital-and-doctor request for the chosen city and province. The request is kept
     * in a field because updateHospitalList and onEventMainThread later read the names and ids
     * back from it.
     */
    protected void onHospitalCitySelected(AddressSelectEvent event) {
        if (event != null) {

            mSearchOrganizationListInData = new SearchOrganizationListInData();
            mSearchOrganizationListInData.cityId = event.cityId;
            mSearchOrganizationListInData.provId = event.provinceId;
            mSearchOrganizationListInData.isLoadDoctor = 1;
            mSearchOrganizationListInData.loadDoctorSize = 2;
            mSearchOrganizationListInData.pageNum = 1;
            mSearchOrganizationListInData.pageSize = mMaxDoctorCount;
            mSearchOrganizationListInData.cityName = event.cityName;
            mSearchOrganizationListInData.provinceName = event.provinceName;
            mSearchOrganizationListInData.keyword = mSearchKey;
            showLoading(mContentView);
            mSearchBusiness.getHospitalDoctorList(mSearchOrganizationListInData);
        }
    }

    /**
     * Applies a new city's result in this order: before hook, replace doctors and hospitals, set
     * the district from the stored request, select the first hospital, after hook, rebuild. Any
     * district in the response is replaced by the one the user chose.
     */
    protected void updateHospitalList(VisitData visitData) {
        beforeUpdateVisitData();
        treatmentInfo.doctors = visitData.doctors;
        treatmentInfo.hospital = visitData.hospital;
        treatmentInfo.hospital.district = new DistrictData();
        treatmentInfo.hospital.district.cityName = mSearchOrganizationListInData.cityName;
        treatmentInfo.hospital.district.provId = mSearchOrganizationListInData.provId;
        treatmentInfo.hospital.district.cityId = mSearchOrganizationListInData.cityId;
        treatmentInfo.hospital.district.provName = mSearchOrganizationListInData.provinceName;
        setHospitalSelected();
        afterUpdateVisitData();
        initData();
    }

    protected void beforeUpdateVisitData() {

    }

    protected void afterUpdateVisitData() {

    }


    /**
     * Uses the search-specific empty title and tip strings.
     */
    @Override
    public void showEmptyView() {
        showEmptyView(getString(R.string.lijk_search_empty_title), getString(R.string.lijk_search_empty_tip));
    }

    /**
     * Row adapters receive this fragment and call back here after changing their own state, so the
     * list redraws.
     */
    @Override
    public void updateListView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a doctor-list link from the keyword, the doctors' hospitalId and the selected
     * hospital's name, then opens it. If several hospitals are selected the last one wins. If none
     * is, the name is empty.
     */
    @Override
    public void seeMoreDoctor(VisitData treatmentInfo) {
        if (treatmentInfo != null && treatmentInfo.doctors != null && treatmentInfo.hospital != null &&
                treatmentInfo.hospital.list != null && treatmentInfo.hospital.list.size() > 0) {
            long id = treatmentInfo.doctors.hospitalId;
            String hospitalName = "";
            for (HospitalInfo hospitalInfo : treatmentInfo.hospital.list) {
                if (hospitalInfo.selected) {
                    hospitalName = hospitalInfo.name;
                }
            }
            // The keyword and hospital name are URI-encoded on their own and joined by an encoded
            // space in searchTitle. An empty name leaves a trailing %20.
            String url = "alijk://page.alijk/searchDoctorList?keyword=" + Uri.encode(mSearchKey) + "&hospitalId=" + id + "&searchTitle=" + Uri.encode(mSearchKey) + "%20" + Uri.encode(hospitalName);
            UTHelper.ctrlClicked(getPageName(), "MoreDoctorClick");
            Util.openAlijk(getContext(), url, false);
        }
    }
}
