package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.SearchConsultDoctorProvider;

/**
 * Doctor row in consult search results. Every field is a server string, including counts, prices
 * and the 是否 flags, so callers must parse or compare them as text.
 */
public class SearchConsultDoctorDTO implements IItemBean{

    public String doctorId;
    public String doctorPic;//头像
    public String doctorName;//姓名
    public String doctorTitle;//呢称
    public String hospitalId;//医院id
    public String hospitalName;//医院名称
    public String departId;//科室id
    public String departName;//科室名称
    public String answerNum;//被回答的次数
    public String price;//价格
    public String haveAdvisoryPaidStock;//是否有图片热拍库存
    public String haveTelephonePaidStock;//是否有电话热拍库存
    public String haveAdvisoryTelephone;//是否支持IM热拍功能
    public String quickService;//是否有快捷咨询
    public String minPrice;//快捷咨询最低价格
    public String btnName;//当天是否可以问诊
    public String topDoctor;//是否名医
    public String hotDoctor;//是否热门
    public String isStar;//qatoutiao code of star doctor
    public String personalSelling;

    //固定字段,医生所在页面名称
    public String pageName;

    /**
     * Each doctor row is drawn by SearchConsultDoctorProvider.
     */
    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return SearchConsultDoctorProvider.class;
    }

}
