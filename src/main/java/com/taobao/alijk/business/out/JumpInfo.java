/*
 * Serializable card link data: display text, target url, an image url, a disease id and name, and
 * a content type.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

/**
 * 卡片的跳转信息（查看更多、小鹿医生图片等）
 */
public class JumpInfo implements Serializable {
    public String display;
    public String url;
    public String deerImgUrl;
    public long diseaseId;
    public String diseaseName;
    public int contentType;
    //切换城市后带到wiki页
    public DistrictData districtData;
}
