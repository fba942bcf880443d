/*
 * Serializable editor or reviewer expert card: name, title, organization, head image URL and
 * display text.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

/**
 * 编审专家
 */
public class DiseaseEditExpertData implements Serializable {
    public String name;
    public String title;
    public String organization;
    public String headImgUrl;
    public String display;
}
