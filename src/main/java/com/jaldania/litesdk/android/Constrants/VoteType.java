/*
 * Two constants with no fields. Jackson writes them by name unless it is configured otherwise.
 */
package com.jaldania.litesdk.android.Constrants;

/**
 * 投票类型
 */
public enum VoteType {
    单选,
    多选
}
