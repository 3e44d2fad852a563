package com.example.developer.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldania.litesdk.android.utils.EnvManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import yymz.host.Host;

import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the account screens' tests. */
public final class Screens {
	private Screens() {
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a shown captcha picture and returns its answer as the app took it from the header. */
	public static String captcha(final Activity activity, final int imageId) {
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) activity.findViewById(imageId)).getDrawable() != null;
			}
		}));
		return EnvManager.getInstance(RuntimeEnvironment.getApplication()).getAttachment();
	}

	/** Waits until a dialog showing the text is up; returns it. */
	public static Dialog dialog(final String text) {
		assertTrue("dialog " + text, Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && Host.visibleTexts(d.getWindow().getDecorView()).contains(text);
			}
		}));
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the dialog's (only) button. */
	public static void click(Dialog dialog) {
		button(dialog.getWindow().getDecorView()).performClick();
	}

	private static Button button(View view) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	public static void waitFinishing(final Activity activity) {
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		}));
	}

	/** Waits for the success dialog, which stays up a second before it closes with the screen. */
	public static void closesAfter(Activity activity, String text) {
		Dialog shown = dialog(text);
		assertFalse(activity.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		waitFinishing(activity);
		assertFalse(shown.isShowing());
	}

	/** Starts the activity the caller started for a result, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity caller, Class<T> type) {
		Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
		return (T) Robolectric.buildActivity(type, new Intent(intent)).setup().get();
	}

	/** Hands the finished activity's result back to the caller that started it. */
	public static void returnResult(Activity caller, Activity finished) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Logs in through LoginActivity (a user whose profile is complete) and returns the finished screen. */
	public static LoginActivity login(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		type(login, R.id.account_input, email);
		type(login, R.id.password_input, password);
		login.findViewById(R.id.login_btn).performClick();
		waitFinishing(login);
		return login;
	}
}
