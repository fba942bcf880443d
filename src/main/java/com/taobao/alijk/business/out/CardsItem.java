/*
 * Serializable card node. subCards nests child cards, so the cards form a tree. maxLineCount
 * starts at -1 and can be changed only through its setter.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;
import java.util.List;

/**
 * 疾病卡片，level 1-3，子卡片在subCards中
 */
public class CardsItem implements Serializable {
    public int level;
    public int type;
    public String title;
    public String contentText;
    public int contentType;
    public List<CardsItem> subCards;
    public JumpInfo jumpInfo;
    public List<BarGraphData> listValues;
    public String listValuesDesc;
    //柱状图只在第一次显示时做动画
    public boolean showBarGraphAnimation = true;

    //内容最多显示的行数，-1显示全部
    private int maxLineCount = -1;

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        // No validation is done here: any int is stored, and only -1 has a documented meaning.
        this.maxLineCount = maxLineCount;
    }
}
