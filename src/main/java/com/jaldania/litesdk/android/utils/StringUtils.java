/*
 * Static text helpers: one turns empty strings into null, one formats a past Date as relative
 * time, and one checks whether the app's HttpService is among the running services.
 */
package com.jaldania.litesdk.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StringUtils {
	
	public synchronized static String getNullOrData(String sql) {
		// Both null and empty map to null; any other string, including one of only whitespace,
		// comes back unchanged.
		return (sql == null || sql.length() == 0) ? null : sql;
	}

    public synchronized static String Date(Date date) {
        // Whole minutes since date, truncated by integer division. A future date gives a negative
        // count and falls into the first branch.
        int minute = (int) ((System.currentTimeMillis()-date.getTime()) / 1000 / 60);
        if (minute <= 1) {
            return "刚刚";
        } else if (minute < 60) {
            return String.valueOf(minute) + "分钟前";
        } else if (minute < 24 * 60) {
            // Example: 150 minutes gives 150/60 = 2 hours. From 1440 minutes on, the full
            // year-month-day date is shown instead.
            return String.valueOf(minute / 60) + "小时前";
        } else {
            SimpleDateFormat noThisYearformatter = new SimpleDateFormat("yyyy年MM月dd日");
            return noThisYearformatter.format(date);
        }
    }
    
    public static boolean isServiceRunning(Context mContext) {

		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 entries the system returns are scanned, and the class name must match
		// exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(30);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (TextUtils.equals(serviceList.get(i).service.getClassName(),"com.jaldania.litesdk.android.service.HttpService")) {
				return true;
			}
		}
		return false;
	}
}
