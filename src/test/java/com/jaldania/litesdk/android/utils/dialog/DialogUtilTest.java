/*
 * Robolectric tests cover DialogUtil.setDialog by finding the visible buttons in the dialog's
 * window and clicking them. One checks that the message text shows and that a listener set by the
 * caller gets the single button's click. The other checks that the second button copies the text
 * of the given input into the target view and closes the dialog.
 */
package com.jaldania.litesdk.android.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import yymz.host.Host;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	/**
	 * Collects visible buttons depth first in layout order, so index 1 is the second visible
	 * button.
	 */
	private static List<Button> buttons(View view, List<Button> found) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			found.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	@Test
	public void showsTextAndButtonReachesCallersListener() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final boolean[] clicked = { false };
		// No target or input is given, and the dialog is already showing when setDialog returns.
		final NormalDialog dialog = DialogUtil.setDialog(activity, "请输入邮箱", null, false, true, null);
		// The caller's listener replaces whatever setDialog set on the button, and dismisses the
		// dialog itself.
		dialog.btnNum(1).setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				clicked[0] = true;
				dialog.dismiss();
			}
		});
		View content = dialog.getWindow().getDecorView();
		assertTrue(dialog.isShowing());
		assertTrue(Host.visibleTexts(content).contains("请输入邮箱"));
		List<Button> shown = buttons(content, new ArrayList<Button>());
		assertEquals(1, shown.size());
		shown.get(0).performClick();
		assertTrue(clicked[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void defaultRightButtonCopiesTheEnteredValue() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TextView target = new TextView(activity);
		EditText input = new EditText(activity);
		// The input is filled after the dialog is built, so the copy must read it at click time.
		NormalDialog dialog = DialogUtil.setDialog(activity, "身高", target, true, false, input);
		input.setText("165");
		List<Button> shown = buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
		assertEquals(2, shown.size());
		shown.get(1).performClick();
		assertEquals("165", target.getText().toString());
		assertFalse(dialog.isShowing());
	}
}
