/*
 * Holds one combined search response, medicine from a nearby shop and online stores plus doctors
 * and answers, and turns it into the ordered rows of the result screen. setUpDataList always
 * starts with the shop row, then online items framed by a title and a view-more link, an optional
 * no-medicine notice, then titled doctor and answer sections.
 */
package com.taobao.alijk.business.out;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.model.SearchTitlePartData;
import com.taobao.alijk.model.SearchViewMoreItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SearchResultOutData implements IMTOPDataObject, Serializable{
    public SearchMedicineO2oShopData o2oShop;
    public List<SearchMedicineB2cItem> b2c;
    public List<SearchConsultDoctorDTO> doctors;
    public List<SearchAnswerDTO> qa;


    public List<IItemBean> setUpDataList(String searchKey, String searchType) {
        List<IItemBean> dataList = new ArrayList<>();

        // A missing shop is replaced by an empty SearchMedicineO2oShopData so the first row is
        // always the shop row.
        SearchMedicineO2oShopData searchMedicineO2oShopData = o2oShop;
        if(searchMedicineO2oShopData == null){
            searchMedicineO2oShopData = new SearchMedicineO2oShopData();
        }
        dataList.add(searchMedicineO2oShopData);

        if (b2c!=null&&b2c.size()>0){
            SearchTitlePartData medicineOnlineTitle = new SearchTitlePartData("在线商城", SearchTitlePartData.TAB_MEDICINE);
            dataList.add(medicineOnlineTitle);
            dataList.addAll(b2c);
            SearchViewMoreItemBean moreDataItemBean = new SearchViewMoreItemBean();
            // searchType is added to the view-more link only when non-empty; the keyword is
            // Uri-encoded so characters such as & or spaces keep the query intact.
            if (!TextUtils.isEmpty(searchType)){
                moreDataItemBean.openUrl = "alijk://page.alijk/searchDrugList?searchType="+searchType+"&keyword="+Uri.encode(searchKey);
            }else{
                moreDataItemBean.openUrl = "alijk://page.alijk/searchDrugList?keyword="+Uri.encode(searchKey);
            }
            dataList.add(moreDataItemBean);
        }

        // No shop id and no online items, but doctors or answers present, adds a notice row; e.g.
        // o2oShop null, b2c empty and two doctors give empty shop, notice, doctor title and two
        // doctors, five rows.
        if ((searchMedicineO2oShopData==null||TextUtils.isEmpty(searchMedicineO2oShopData.shopId))&&(b2c==null||b2c.size()<=0)){
            if (!((doctors == null || doctors.size()<=0) && (qa==null||qa.size()<=0))) {
                SearchNoMedicineData searchNoMedicineData = new SearchNoMedicineData();
                searchNoMedicineData.keyword = searchKey;
                dataList.add(searchNoMedicineData);
            }
        }


        if (dataList == null || dataList.size() == 0){
            dataList = null;
            return dataList;
        }


        if (doctors!=null&&doctors.size()>0){
            SearchTitlePartData hotDoctorTitle = new SearchTitlePartData("热门医生", SearchTitlePartData.TAB_DOCTOR);
            dataList.add(hotDoctorTitle);
            dataList.addAll(doctors);
        }

        //热门问答
        if (qa!=null&&qa.size()>0){
            SearchTitlePartData hotQuestionTitle = new SearchTitlePartData("热门问答", SearchTitlePartData.TAB_ANSWER);
            dataList.add(hotQuestionTitle);
            dataList.addAll(qa);
        }

        return dataList;
    }
}
