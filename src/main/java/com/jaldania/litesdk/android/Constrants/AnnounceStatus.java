/*
 * A three-constant enum with no fields. Its ordinals run 0, 1, 2 in declaration order.
 */
package com.jaldania.litesdk.android.Constrants;

/**
 * 通知状态
 */
public enum AnnounceStatus {
    删除,
    已读,
    未读
}
