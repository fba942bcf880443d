/*
 * Adds a page number and a page size, both set by SearchBusiness.getNatureList.
 */
package com.taobao.alijk.business.in;

/**
 * 站内站外自然结果, 分页
 */
public class SearchNatureListInData extends SearchKeyInData {
    public int pageNum;
    public int pageSize;
}
