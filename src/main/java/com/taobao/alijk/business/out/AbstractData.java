/*
 * Serializable disease summary fields: id, names, overview text and an image URL.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

/**
 * 疾病缩略信息（概述）
 */
public class AbstractData implements Serializable {
    public long id;
    public String name;
    public String englishName;
    public String overview;
    public String imgUrl;
}
