package com.jaldania.litesdk.android.Constrants;

/**
 * Lists connection kinds. NULL is an ordinary constant here, not Java's null.
 */
public enum NetworkType {
    WIFI,
    MOBILE2G,
    MOBILE3G,
    MOBILE4G,
    NULL
}
