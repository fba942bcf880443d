/*
 * One web result row with title, content, source and url; as an IItemBean it is always drawn by
 * NatureResultAttentionProvider.
 */
package com.taobao.alijk.business.out;

import com.taobao.alijk.adapter.provider.IItemBean;
import com.taobao.alijk.adapter.provider.IViewProvider;
import com.taobao.alijk.adapter.provider.NatureResultAttentionProvider;

import java.io.Serializable;

public class MainSearchWebItemResultItem implements IItemBean, Serializable {
    public String title;
    public String content;
    public String source;
    public String url;
    //埋点用，所在页面
    public String fromPage;

    /**
     * The provider is fixed, so every item of this class gets the same row layout.
     */
    @Override
    public Class<? extends IViewProvider> getViewProviderClass() {
        return NatureResultAttentionProvider.class;
    }
}
