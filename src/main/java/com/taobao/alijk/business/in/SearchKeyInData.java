/*
 * Carries the typed key; SearchNatureListInData extends it with paging fields.
 */
package com.taobao.alijk.business.in;

/**
 * 只带关键词的请求: 联想词、疾病联想词
 */
public class SearchKeyInData extends BaseInData {
    public String key;
}
