package com.taobao.alijk.business.out;

import java.io.Serializable;

/**
 * 小鹿医生的跳转信息
 */
public class DearJumpInfo implements Serializable {
    /**
     * Serializable with only string fields, so it is safe to nest in serialized data.
     */
    public String diseaseName;
    public String display;
    public String deerImgUrl;
    public String url;
}
