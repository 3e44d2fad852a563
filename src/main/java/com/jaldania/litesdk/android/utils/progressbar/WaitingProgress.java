/*
 * A dialog with no title, showing a spinner and one line of text, built in code without a layout
 * file.
 */
package com.jaldania.litesdk.android.utils.progressbar;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈加提示文字
 */
public class WaitingProgress extends Dialog {

	public WaitingProgress(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A LinearLayout is horizontal by default, so the text sits to the right of the spinner.
		LinearLayout layout = new LinearLayout(context);
		// Padding values are raw pixels, not dp.
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(30, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// Touching outside does not close it; the back key still can, since the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}
}
