/*
 * Paged doctor search filters: keyword, doctor name, online-service flag, organization id and
 * hospital name.
 */
package com.taobao.alijk.business.in;

public class SearchDocInData extends BaseInData {
    public String keyword;
    public String doctorName;
    public long isOnlineService;
    public long organizationId;
    public String hospitalName;
    public int pageNum;
    public int pageSize;
}
