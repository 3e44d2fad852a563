/*
 * A plain three-constant enum. Reordering the constants changes their ordinal values.
 */
package com.jaldania.litesdk.android.Constrants;

/**
 * 回访状态
 */
public enum CallBackStatus {
    待审核,
    已归队,
    在校生
}
