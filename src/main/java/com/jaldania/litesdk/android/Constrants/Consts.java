/*
 * DataCache.islogin compares the stored user ID with USER_GUEST to detect guests.
 */
package com.jaldania.litesdk.android.Constrants;

public class Consts {
    /**
     * 未登录用户ID
     */
    public static final String USER_GUEST = "Guest";
}
