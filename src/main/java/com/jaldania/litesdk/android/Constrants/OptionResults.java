/*
 * Two constants with no fields, with ordinals 0 and 1 in declaration order.
 */
package com.jaldania.litesdk.android.Constrants;

/**
 * 选项是否被选择
 */
public enum OptionResults {
    选择,
    未选择
}
