/*
 * Configures a support ActionBar to show a custom title layout in a font loaded from assets. It
 * also offers a tap filter that uses one process-wide two-second window. setActionBar sets the
 * custom view first and then looks up its title TextView, so the layout must contain
 * R.id.textTitle.
 */
package com.jaldania.litesdk.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.jaldania.litesdk.android.R;

@SuppressWarnings("deprecation")
public class ActionBarUtil {

	/**
	 * Starts at 0, so the first isFastClick call always returns false.
	 */
	private static long lastClickTime;
	/**
	 * Holds the title view from the most recent setActionBar call; each call replaces it.
	 */
	private static TextView tvTitle;

	@SuppressWarnings("deprecation")
	public static void setActionBar(ActionBar supportActionBar, String title,
			boolean homeEnable, Context mcontext) {
		// On API 19 and above the bar relies on the up arrow alone, with the home button disabled.
		// Older versions show the back-button drawable as a logo in the home slot, hide the
		// default title and enable home as homeEnable says.
		if (Build.VERSION.SDK_INT >= 19) {
			supportActionBar
					.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
			supportActionBar.setDisplayShowCustomEnabled(true);
			supportActionBar.setCustomView(R.layout.titlelayout);
			supportActionBar.setHomeButtonEnabled(false);
			supportActionBar.setDisplayHomeAsUpEnabled(homeEnable);
		} else {
			supportActionBar
					.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
			supportActionBar.setDisplayShowCustomEnabled(true);
			supportActionBar.setCustomView(R.layout.titlelayout);
			supportActionBar.setDisplayHomeAsUpEnabled(homeEnable);
			supportActionBar.setLogo(R.drawable.common_back_btn_s);
			supportActionBar
					.setDisplayShowHomeEnabled(true);
			supportActionBar
					.setDisplayUseLogoEnabled(true);
			supportActionBar.setHomeButtonEnabled(homeEnable);
			supportActionBar.setDisplayShowTitleEnabled(false);
		}
		// getCustomView() returns the layout set in either branch. If that layout lacks textTitle,
		// findViewById yields null and setText throws NullPointerException.
		tvTitle = (TextView) supportActionBar.getCustomView()
				.findViewById(R.id.textTitle);
		tvTitle.setText(title);
		// The font is reloaded from assets on every call.
		Typeface typeface = Typeface.createFromAsset(mcontext.getAssets(),
				"font/99weiruanyahei.ttf");
		tvTitle.setTypeface(typeface);
		tvTitle.setEnabled(false);
	}

	    /**
	     * 双击防止快点方法
	     */
	    public synchronized static boolean isFastClick() {
	        long time = System.currentTimeMillis();
	        // Only a false result records the time, so taps inside the window don't extend it.
	        // With calls 0, 1500 and 2100 ms after a recorded click, the 1500 call returns true
	        // and the 2100 call returns false.
	        if (time - lastClickTime < 2000) {
	            return true;
	        }
	        lastClickTime = time;
	        return false;
	    }
}
