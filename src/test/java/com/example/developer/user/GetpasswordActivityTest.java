/*
 * Robolectric tests cover password recovery, with the server's account store standing in for the
 * mail it sends. The happy path enters from LoginActivity and hands the recovery screen's result
 * back to it. It then checks that the mailed password replaced the old one and that it logs the
 * user in. The second test starts the screen on its own and walks through each refusal, checking
 * the hint each one shows.
 */
package com.example.developer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GetpasswordActivityTest {
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
	}

	private static void send(GetpasswordActivity screen, String email, String code) {
		Screens.type(screen, R.id.edittext6, email);
		Screens.type(screen, R.id.edittext7, code);
		screen.findViewById(R.id.getpassword).performClick();
	}

	@Test
	public void recoverSetsANewPasswordAndReturnsTheEmail() {
		AccountApi.User user = server.accounts.addUser("lost@example.com", "secret1");
		// Flagged so that the final login finishes without the first-login profile step.
		user.flg = true;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		// The password button starts the recovery screen for a result, and Screens.next builds
		// that screen from the started intent.
		login.findViewById(R.id.password_btn).performClick();
		GetpasswordActivity screen = Screens.next(login, GetpasswordActivity.class);
		send(screen, "lost@example.com", Screens.captcha(screen, R.id.imgeview2));
		Screens.closesAfter(screen, screen.getString(R.string.password_sent));
		// Result code 3 is what the login screen receives as the recovery result.
		assertEquals(3, shadowOf(screen).getResultCode());
		String mailed = server.accounts.mailed.get("lost@example.com");
		// The mailed password is the one now stored, and it differs from the original.
		assertEquals(user.password, mailed);
		assertFalse("secret1".equals(mailed));

		// Passing the result back makes the login screen fill its account field with the recovered
		// address.
		Screens.returnResult(login, screen);
		assertEquals("lost@example.com", Screens.text(login, R.id.account_input));
		Screens.login("lost@example.com", mailed);
		assertTrue(EnvManager.getInstance(RuntimeEnvironment.getApplication()).getUserFlg());
	}

	@Test
	public void refusalsShowTheirHints() {
		server.accounts.addUser("known@example.com", "secret1");
		final GetpasswordActivity screen = Robolectric.buildActivity(GetpasswordActivity.class, new Intent("yymz.getpassword")).setup().get();
		String code = Screens.captcha(screen, R.id.imgeview2);
		// An empty code gives a dialog rather than an inline hint, and the typed address survives
		// dismissing it.
		send(screen, "known@example.com", "");
		Screens.click(Screens.dialog(screen.getString(R.string.hintRecaptcha)));
		assertEquals("known@example.com", Screens.text(screen, R.id.edittext6));

		// Wrong code, unknown address and malformed address are checked in that order, each with
		// its own hint string.
		send(screen, "known@example.com", code.equals("0000") ? "1111" : "0000");
		shows(screen, R.string.hint3);
		send(screen, "nobody@example.com", code);
		shows(screen, R.string.hint2);
		send(screen, "nobody", code);
		shows(screen, R.string.hint1);
		assertEquals("secret1", server.accounts.byEmail("known@example.com").password);
	}

	private static void shows(final GetpasswordActivity screen, final int hint) {
		// Polls the screen's own toast text view, not a system toast, until it holds the hint.
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.text(screen, R.id.toast).equals(screen.getString(hint));
			}
		}));
	}
}
