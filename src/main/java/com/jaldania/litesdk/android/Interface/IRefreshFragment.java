/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.jaldania.litesdk.android.Interface;

public interface IRefreshFragment {
}
