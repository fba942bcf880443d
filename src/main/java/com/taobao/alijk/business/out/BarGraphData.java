/*
 * One bar in a bar graph, with its name, its value and whether it is selected.
 */
package com.taobao.alijk.business.out;

import java.io.Serializable;

/**
 * 卡片中柱状图的一项
 */
public class BarGraphData implements Serializable {
    public String name;
    //占比，0-100
    public float value;
    public boolean isSelect;
}
