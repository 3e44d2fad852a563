/*
 * The same waiting dialog as WaitingProgress under this package, passing the context and message
 * straight through.
 */
package com.example.admin.my;

import android.content.Context;

import com.jaldania.litesdk.android.utils.progressbar.WaitingProgress;

/**
 * 等待窗口：即通用的等待对话框
 */
public class WaitWindows extends WaitingProgress {

    public WaitWindows(Context context, String message) {
        super(context, message);
    }
}
