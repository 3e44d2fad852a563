/*
 * Builds a market view intent for this app's own package, and checks whether any installed
 * activity can handle it before callers start it.
 */
package com.example.admin.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用市场中本应用的页面（用于评分和下载新版本）
 */
public class GetUri {

    public static Intent getIntent(Context context) {
        // The package name comes from the context, appended after details?id=.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * 没有能打开该页面的应用（未装应用市场）时返回 true，调用方此时不启动
     */
    public static boolean judge(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
