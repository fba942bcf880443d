package com.taobao.alijk.template.helper;

/**
 * 列表数据的包装：provider 通过 getTemplateData 取得真正要绘制的数据
 */
public interface GetTemplateDataInterface {
    /**
     * Return the object to draw, not this wrapper.
     */
    Object getTemplateData();
}
