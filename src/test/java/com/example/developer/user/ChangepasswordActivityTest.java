/*
 * Robolectric tests drive the change-password screen against the in-process API server that Host
 * provides. Each test adds a user to the server's account store, logs in through Screens.login,
 * opens the screen, then fills the form and submits it. One test checks that the stored password
 * changes and that a fresh login with the new password sets the user flag. The other checks that a
 * wrong old password and a wrong captcha each raise their own toast and leave the stored password
 * as it was.
 */
package com.example.developer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChangepasswordActivityTest {
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
	}

	private ChangepasswordActivity loggedIn(String email) {
		AccountApi.User user = server.accounts.addUser(email, "secret1");
		// A flagged user's login finishes straight away instead of stopping at the first-login
		// profile dialog, which Screens.login waits for.
		user.flg = true;
		// The login comes before the screen is built, so the screen starts with a logged-in
		// session.
		Screens.login(email, "secret1");
		return Robolectric.setupActivity(ChangepasswordActivity.class);
	}

	private static void send(ChangepasswordActivity screen, String old, String password, String code) {
		Screens.type(screen, R.id.old_password, old);
		Screens.type(screen, R.id.new_password, password);
		// Both password fields get the same value, so only the old password and the captcha can
		// cause a refusal.
		Screens.type(screen, R.id.confirm_password, password);
		Screens.type(screen, R.id.code_edit, code);
		screen.findViewById(R.id.changepassword).performClick();
	}

	@Test
	public void changeThenLogInWithTheNewPassword() throws Exception {
		ChangepasswordActivity screen = loggedIn("change@example.com");
		send(screen, "secret1", "better2", Screens.captcha(screen, R.id.code_img));
		Screens.closesAfter(screen, "修改成功");
		assertEquals("better2", server.accounts.byEmail("change@example.com").password);

		// The stored login is cleared, so the flag asserted below can only come from this second
		// login with the new password.
		Host.resetEnvManager();
		Screens.login("change@example.com", "better2");
		assertTrue(EnvManager.getInstance(RuntimeEnvironment.getApplication()).getUserFlg());
	}

	@Test
	public void wrongOldPasswordAndCaptchaAreRefused() {
		ChangepasswordActivity screen = loggedIn("keep@example.com");
		String code = Screens.captcha(screen, R.id.code_img);
		send(screen, "secret9", "better2", code);
		toast("原密码不正确");
		// The code is the old password made correct plus a captcha that is always wrong: if the
		// real answer is "0000" it sends "1111", otherwise "0000".
		send(screen, "secret1", "better2", code.equals("0000") ? "1111" : "0000");
		toast("验证码不正确");
		assertEquals("secret1", server.accounts.byEmail("keep@example.com").password);
	}

	private static void toast(final String text) {
		// Polls until the latest toast holds the text, and uses the text as the failure message.
		assertTrue(text, Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
