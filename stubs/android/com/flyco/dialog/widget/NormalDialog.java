/*
 * Stand-in for the FlycoDialog library's NormalDialog (not served by any registry), with the
 * project's own extras (a second content line that can be an edit box: setTv_content1,
 * setEditTextVisible, content1Gravity, content1TextColor, content1, passValue). Only the members
 * the app calls; every setter applies at once, so it works before and after show().
 */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
	private final LinearLayout root;
	private final TextView tvTitle;
	private final TextView tvContent;
	private EditText tvContent1;
	private final View divider;
	private final Button[] buttons = new Button[2];
	private final GradientDrawable background = new GradientDrawable();
	private float widthScale = 0.85f;
	private int pressColor = Color.LTGRAY;
	private BaseAnimatorSet showAnim;
	private BaseAnimatorSet dismissAnim;

	public NormalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		background.setColor(Color.WHITE);
		root.setBackgroundDrawable(background);
		tvTitle = new TextView(context);
		tvTitle.setPadding(30, 20, 30, 0);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		root.addView(tvTitle);
		tvContent = new TextView(context);
		tvContent.setPadding(30, 30, 30, 30);
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		root.addView(tvContent);
		setTv_content1(null);
		divider = new View(context);
		divider.setBackgroundColor(Color.GRAY);
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout row = new LinearLayout(context);
		String[] texts = { "取消", "确定" };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(context);
			buttons[i].setText(texts[i]);
			buttons[i].setBackgroundColor(Color.TRANSPARENT);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			row.addView(buttons[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(row);
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onStart() {
		super.onStart();
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (showAnim != null) {
			showAnim.playOn(root);
		}
	}

	/**
	 * 第二行内容使用调用方的输入框；为 null 时使用自己的
	 */
	public void setTv_content1(EditText editText) {
		if (tvContent1 != null) {
			root.removeView(tvContent1);
		}
		tvContent1 = editText != null ? editText : new EditText(getContext());
		if (tvContent1.getParent() instanceof ViewGroup) {
			((ViewGroup) tvContent1.getParent()).removeView(tvContent1);
		}
		tvContent1.setVisibility(View.GONE);
		root.addView(tvContent1, 2);
	}

	public NormalDialog setEditTextVisible(boolean visible) {
		tvContent1.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public String passValue() {
		return tvContent1.getText().toString();
	}

	public NormalDialog isTitleShow(boolean show) {
		tvTitle.setVisibility(show ? View.VISIBLE : View.GONE);
		return this;
	}

	public NormalDialog title(String title) {
		tvTitle.setText(title);
		return this;
	}

	public NormalDialog bgColor(int color) {
		background.setColor(color);
		return this;
	}

	public NormalDialog cornerRadius(float radius) {
		background.setCornerRadius(radius);
		return this;
	}

	public NormalDialog content(String content) {
		tvContent.setText(content);
		return this;
	}

	public NormalDialog content1(String content) {
		tvContent1.setText(content);
		return this;
	}

	public NormalDialog contentGravity(int gravity) {
		tvContent.setGravity(gravity);
		return this;
	}

	public NormalDialog content1Gravity(int gravity) {
		tvContent1.setGravity(gravity);
		return this;
	}

	public NormalDialog contentTextColor(int color) {
		tvContent.setTextColor(color);
		return this;
	}

	public NormalDialog content1TextColor(int color) {
		tvContent1.setTextColor(color);
		return this;
	}

	public NormalDialog contentTextSize(float sp) {
		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return this;
	}

	public NormalDialog dividerColor(int color) {
		divider.setBackgroundColor(color);
		return this;
	}

	/**
	 * This stub has only two buttons, so a count above one shows both and one or less hides the
	 * left one; FlycoDialog's NormalDialog also has a middle button for a third choice.
	 */
	public NormalDialog btnNum(int num) {
		buttons[0].setVisibility(num > 1 ? View.VISIBLE : View.GONE);
		return this;
	}

	public NormalDialog btnText(String... texts) {
		Button[] shown = shownButtons();
		for (int i = 0; i < texts.length && i < shown.length; i++) {
			shown[i].setText(texts[i]);
		}
		return this;
	}

	public NormalDialog btnTextSize(float left, float right) {
		buttons[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, left);
		buttons[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, right);
		return this;
	}

	public NormalDialog btnTextColor(int left, int right) {
		buttons[0].setTextColor(left);
		buttons[1].setTextColor(right);
		return this;
	}

	public NormalDialog btnPressColor(int color) {
		for (Button button : buttons) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(color));
			states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
			button.setBackgroundDrawable(states);
		}
		return this;
	}

	public NormalDialog widthScale(float scale) {
		widthScale = scale;
		return this;
	}

	public NormalDialog showAnim(BaseAnimatorSet anim) {
		showAnim = anim;
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet anim) {
		dismissAnim = anim;
		return this;
	}

	/**
	 * 监听按显示的按钮从左到右对应
	 */
	public void setOnBtnClickL(OnBtnClickL... listeners) {
		Button[] shown = shownButtons();
		for (int i = 0; i < listeners.length && i < shown.length; i++) {
			final OnBtnClickL listener = listeners[i];
			shown[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBtnClick();
				}
			});
		}
	}

	private Button[] shownButtons() {
		return buttons[0].getVisibility() == View.VISIBLE ? buttons : new Button[] { buttons[1] };
	}

	/**
	 * Here super.dismiss() runs at once, so the dialog closes while the exit animation starts;
	 * FlycoDialog instead waits for the animation to end before dismissing.
	 */
	@Override
	public void dismiss() {
		if (dismissAnim != null) {
			dismissAnim.playOn(root);
		}
		super.dismiss();
	}
}
