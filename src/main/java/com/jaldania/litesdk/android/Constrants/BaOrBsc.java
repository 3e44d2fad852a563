/*
 * A plain three-constant enum. Its ordinal values follow declaration order, 0 to 2.
 */
package com.jaldania.litesdk.android.Constrants;

/**
 * 综合、理科或文科
 */
public enum BaOrBsc {
    综合,
    理科,
    文科
}
