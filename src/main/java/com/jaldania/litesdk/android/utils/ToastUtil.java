/*
 * Keeps the last toast shown, so that a new one cancels it and replaces it at once.
 */
package com.jaldania.litesdk.android.utils;

import android.widget.Toast;

/**
 * 显示Toast：先取消上一个，避免连点时排队
 */
public class ToastUtil {
	/**
	 * Static, so it holds the last toast across all callers until the next call.
	 */
	private static Toast current;

	public static void showToast(Toast toast) {
		if (current != null) {
			current.cancel();
		}
		current = toast;
		toast.show();
	}
}
