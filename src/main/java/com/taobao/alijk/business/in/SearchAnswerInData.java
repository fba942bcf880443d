/*
 * Paged keyword search request, with a page number and a page size.
 */
package com.taobao.alijk.business.in;

public class SearchAnswerInData extends BaseInData {
    public String keyword;
    public int pageNum;
    public int pageSize;
}
