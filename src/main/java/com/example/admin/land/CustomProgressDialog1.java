/*
 * Builds a title-less loading dialog in code: a centred vertical layout holding an image, whose
 * background is the given frame-animation resource, with the message text below it.
 */
package com.example.admin.land;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载对话框：逐帧动画加提示文字
 */
public class CustomProgressDialog1 extends Dialog {

	public CustomProgressDialog1(Context context, String msg, int animRes) {
		super(context);
		// Requested before setContentView, because window features can no longer be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 30, 40, 30);
		ImageView image = new ImageView(context);
		image.setBackgroundResource(animRes);
		layout.addView(image);
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		setContentView(layout);
		// The resource must be an animation-list drawable or this cast throws ClassCastException.
		// The animation is started in the show listener, once the image is attached to a visible
		// window.
		final AnimationDrawable animation = (AnimationDrawable) image.getBackground();
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				animation.start();
			}
		});
	}
}
