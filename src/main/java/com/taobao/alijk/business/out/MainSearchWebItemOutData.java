/*
 * MTOP response for one page of web results: the items on that page, plus total and size counts as
 * sent.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 站内站外的自然搜索结果，分页
 */
public class MainSearchWebItemOutData implements IMTOPDataObject, Serializable {
    public List<MainSearchWebItemResultItem> data;
    public int total;
    public int size;
}
