package com.taobao.alijk.template.helper;

/**
 * 标记列表中的分割线行（相邻的分割线可以合并或移除）
 */
public interface DividerInterface {
}
