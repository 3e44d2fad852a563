/*
 * Builds and shows a NormalDialog with a fixed style (white background, dark text, pink press
 * colour, 85% of the width, horizontal flip in and out) and attaches the caller's EditText as its
 * input field. Unless the caller opts out with customFly, it also installs default handlers for
 * the two buttons, and then hands the shown dialog back.
 */
package com.jaldania.litesdk.android.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FlipEnter.FlipHorizontalEnter;
import com.flyco.animation.FlipExit.FlipHorizontalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

public class DialogUtil {
	/**
	 * Both animator fields are replaced on every call, but each dialog keeps the objects it was
	 * given when it was shown.
	 */
	private static BaseAnimatorSet bas_in;
	private static BaseAnimatorSet bas_out;
	
	/**
	 * Shows a styled dialog; unless customFly is set, the right button copies the
	 * entered value into mview (when the edit text is visible) and closes the dialog.
	 */	
	public static NormalDialog setDialog(Context mcontext,String title,final TextView mview,final boolean visible,boolean customFly,EditText et) {
		bas_in = new FlipHorizontalEnter();
		bas_out = new FlipHorizontalExit();
		final NormalDialog dialog = new NormalDialog(mcontext);
		dialog.setTv_content1(et);
		dialog.isTitleShow(false)//
		.bgColor(Color.parseColor("#ffffff"))//
		.cornerRadius(5)//
		.setEditTextVisible(visible)//
		.content(title)//
		.contentGravity(Gravity.CENTER)//
		.content1Gravity(Gravity.CENTER)//
		.contentTextColor(Color.parseColor("#282828"))//
		.content1TextColor(Color.parseColor("#282828"))//
		.dividerColor(Color.parseColor("#c3c3c3"))//
		.btnTextSize(15.5f, 15.5f)//
		.btnTextColor(Color.parseColor("#282828"), Color.parseColor("#282828"))//
		.btnPressColor(Color.parseColor("#e86d9f"))//
		.widthScale(0.85f)//
		.showAnim(bas_in)//
		.dismissAnim(bas_out).show();
		// With customFly set, no listener is installed here, so the caller must call
		// setOnBtnClickL on the returned dialog itself.
		if(!customFly){
			// The first listener only closes the dialog; the second copies the value before
			// closing.
			dialog.setOnBtnClickL(
					new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss();
						}
					},
					new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							// mview is read only when the edit field is visible, so a caller with
							// visible false may pass null for it.
							if(visible){
								mview.setText(dialog.passValue());
							}
							dialog.dismiss();
						}
					});
		}
		// The dialog is already showing when it is returned.
		return dialog;
	};
}
