/*
 * Loads the combined search result list. makeRequest fills the request with the keyword from the
 * arguments and a position taken from a passed delivery address or, failing that, the current
 * location. It then starts the all-result search and returns its type code. onSuccess matches that
 * code and logs exposure events per result section. It also logs one click event listing the
 * keyword and every returned id, lets the response turn itself into list data, and asks the view
 * to show the empty state when that transform reports true. The response is then always handed to
 * the base class.
 */
package com.taobao.alijk.model;

import android.os.Bundle;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.business.SearchBusiness;
import com.taobao.alijk.business.in.SearchAllResultInData;
import com.taobao.alijk.business.out.SearchAllOutData;
import com.taobao.alijk.business.out.SearchAnswerDTO;
import com.taobao.alijk.business.out.SearchConsultDoctorDTO;
import com.taobao.alijk.business.out.SearchMedicineB2cItem;
import com.taobao.alijk.location.LocationManager;
import com.taobao.alijk.mvp.model.BaseListModel;
import com.taobao.alijk.presenter.SearchAllResultListPresenter;
import com.taobao.alijk.utHelper.UTHelper;
import com.taobao.ecoupon.network.business.RemoteBusiness;

/**
 * The same presenter serves as both the data listener and the session listener, since
 * SearchAllResultListPresenter.produceModel passes itself twice.
 */
public class SearchAllResultListModel extends BaseListModel<IItemBean, SearchBusiness, SearchAllResultListPresenter,
        SearchAllResultListPresenter, SearchAllResultInData> {
    public SearchAllResultListModel(SearchAllResultListPresenter dataListener, SearchAllResultListPresenter sessionListener, Bundle args) {
        super(dataListener, sessionListener, args);
    }

    protected int getInitPageNum() {
        return 1;
    }

    protected int getPageSize() {
        return 500;
    }

    @Override
    protected SearchBusiness produceBussiness() {
        return new SearchBusiness();
    }

    @Override
    protected SearchAllResultInData produceApiInData() {
        return new SearchAllResultInData();
    }

    @Override
    protected int makeRequest(SearchBusiness searchBusiness, SearchAllResultInData allSearchResultInData) {
        // When there is no arguments Bundle the query is an empty string; a Bundle without a
        // keyword entry gives null from getString.
        allSearchResultInData.query = getArguments() != null ? getArguments().getString("keyword") : "";
        DeliveryAddress deliveryAddress = null;
        if (getArguments() !=null) {
            deliveryAddress = getArguments().getParcelable("KEY_PARCEL_ADDRESS");
        }
        // prefer the chosen delivery address, fall back to the current location
        if (deliveryAddress != null) {
            allSearchResultInData.longitude = deliveryAddress.getLongitude();
            allSearchResultInData.latitude = deliveryAddress.getLatitude();
            allSearchResultInData.deliveryAddress = deliveryAddress.getAddress();
        } else {
            // Reached only when no address parcel was passed; if the location manager also returns
            // nothing, longitude, latitude and deliveryAddress keep the values
            // SearchAllResultInData starts with.
            DdtLocation location = LocationManager.getInstance().getLocation();
            if (location != null) {
                allSearchResultInData.longitude = location.getLongitude();
                allSearchResultInData.latitude = location.getLatitude();
                allSearchResultInData.deliveryAddress = location.getAddress();
            }
        }

        searchBusiness.getSearchAllResult(allSearchResultInData);
        // onSuccess compares the type it receives against this code, so both places must use the
        // same constant.
        return SearchBusiness.TYPE_SEARCH_ALL_RESULT;
    }

    @Override
    public void onSuccess(RemoteBusiness remoteBusiness, Object requestData, int type, Object response) {
        if (type == SearchBusiness.TYPE_SEARCH_ALL_RESULT) {
            SearchAllResultInData inData = (SearchAllResultInData)requestData;
            SearchAllOutData outData = (SearchAllOutData)response;

            // Each tracking string starts with its key, so a section with no data stays a bare
            // prefix such as O2Oitemid= or doctorid=.
            StringBuilder keyword = new StringBuilder("keyword=");
            StringBuilder o2oItemID = new StringBuilder("O2Oitemid=");

            keyword.append(inData.query);

            // Exposure type 1 is logged whenever the shop object exists, even if its items list is
            // null or empty.
            if (outData.o2oShop != null) {
                // 获取曝光item
                UTHelper.ctrlExposure(null, "Module_BG", new String[]{"type=1"});
                if (outData.o2oShop.items != null) {
                    for (SearchMedicineB2cItem o2OMedicineDTO : outData.o2oShop.items) {
                        o2oItemID.append(o2OMedicineDTO.itemId).append(",");
                    }
                    // Strips the trailing comma: ids 11 and 12 build O2Oitemid=11,12, which
                    // becomes O2Oitemid=11,12 without the last comma; with no items lastIndexOf
                    // returns -1 and nothing is removed.
                    if (o2oItemID.lastIndexOf(",") == o2oItemID.length() - 1) {
                        o2oItemID.deleteCharAt(o2oItemID.length() - 1);
                    }
                }
            }

            StringBuilder b2cItemID = new StringBuilder("B2Citemid=");
            // Unlike type 1, exposure types 2 to 4 are logged only for non-empty lists.
            if (outData.b2c != null && outData.b2c.size() > 0) {
                UTHelper.ctrlExposure(null, "Module_BG", new String[]{"type=2"});
                for (SearchMedicineB2cItem b2CMedicineDTO : outData.b2c) {
                    b2cItemID.append(b2CMedicineDTO.itemId).append(",");
                }
                if (b2cItemID.lastIndexOf(",") == b2cItemID.length() - 1) {
                    b2cItemID.deleteCharAt(b2cItemID.length() - 1);
                }
            }

            StringBuilder doctorID = new StringBuilder("doctorid=");
            if (outData.doctors != null && outData.doctors.size() > 0) {
                UTHelper.ctrlExposure(null, "Module_BG", new String[]{"type=3"});
                for (SearchConsultDoctorDTO consultDoctorDTO : outData.doctors) {
                    doctorID.append(consultDoctorDTO.doctorId).append(",");
                }
                if (doctorID.lastIndexOf(",") == doctorID.length() - 1) {
                    doctorID.deleteCharAt(doctorID.length() - 1);
                }
            }

            StringBuilder quesID = new StringBuilder("queid=");
            if (outData.qa != null && outData.qa.size() > 0) {
                UTHelper.ctrlExposure(null, "Module_BG", new String[]{"type=4"});
                for (SearchAnswerDTO answerDTO : outData.qa) {
                    // Answers are identified by their sessionId in the queid string.
                    quesID.append(answerDTO.sessionId).append(",");
                }
                if (quesID.lastIndexOf(",") == quesID.length() - 1) {
                    quesID.deleteCharAt(quesID.length() - 1);
                }
            }

            Bundle bundle = this.getArguments();
            // Each successful search sends one click event carrying the keyword as its value and
            // the four id strings as arguments, in the order O2O, B2C, doctor, question.
            UTHelper.ctrlClicked("HomeSearch_Keyword", keyword.toString(), new String[]{o2oItemID.toString(), b2cItemID.toString(), doctorID.toString(), quesID.toString()});

            // transformData receives the request's address and query plus the arguments Bundle; a
            // true result makes the view show its search-all empty state.
            if (outData.transformData(inData.deliveryAddress, inData.query, bundle)) {
                getDataListener().getView().showSearchAllEmpty();
            }
        }
        // Runs for every response type, so the base class still handles the all-result data after
        // the tracking above.
        super.onSuccess(remoteBusiness, requestData, type, response);
    }
}
