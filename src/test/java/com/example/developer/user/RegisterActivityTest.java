/*
 * Robolectric tests drive RegisterActivity against the in-process server. Leaving the e-mail field
 * asks the server whether the address is taken, and submitting sends the password and captcha. A
 * successful registration closes the screen with result code 2 and the address, which the login
 * screen picks up. The tests also check that the address returned is the one in the field at
 * submit time, and how a taken address and a wrong captcha are refused.
 */
package com.example.developer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
	}

	/** Types the e-mail and leaves the field, which asks the server whether it is taken. */
	private static void email(RegisterActivity register, String email) {
		Screens.type(register, R.id.edittext1, email);
		View field = register.findViewById(R.id.edittext1);
		// Calling the focus listener with false acts as leaving the field, and running the looper
		// for 500 ms lets the check's answer arrive.
		field.getOnFocusChangeListener().onFocusChange(field, false);
		Host.run(500);
	}

	private static void fill(RegisterActivity register, String password, String code) {
		Screens.type(register, R.id.edittext2, password);
		// Both password fields get the same value, so only the address and the captcha decide the
		// outcome.
		Screens.type(register, R.id.edittext3, password);
		Screens.type(register, R.id.code_edit, code);
		register.findViewById(R.id.register).performClick();
	}

	@Test
	public void registerReturnsTheEmailToLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		login.findViewById(R.id.register_btn).performClick();
		RegisterActivity register = Screens.next(login, RegisterActivity.class);
		String code = Screens.captcha(register, R.id.code_img);
		email(register, "new@example.com");
		// No dialog after the check means the address is free.
		assertNull(ShadowDialog.getLatestDialog());
		fill(register, "secret1", code);
		Screens.closesAfter(register, "注册成功");
		assertEquals(2, shadowOf(register).getResultCode());
		assertEquals("secret1", server.accounts.byEmail("new@example.com").password);
		// A new account is not flagged, so its first login will ask for the profile.
		assertFalse(server.accounts.byEmail("new@example.com").flg);

		Screens.returnResult(login, register);
		assertEquals("new@example.com", Screens.text(login, R.id.account_input));
		// Besides filling the address, the login screen moves focus to the password field.
		assertTrue(login.findViewById(R.id.password_input).isFocused());
	}

	@Test
	public void theAddressEditedAfterItsCheckIsReturned() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent("yymz.register")).setup().get();
		String code = Screens.captcha(register, R.id.code_img);
		email(register, "first@example.com");
		// The address is changed after its check without leaving the field again, and the returned
		// extra must still be the second address.
		Screens.type(register, R.id.edittext1, "second@example.com");
		fill(register, "secret1", code);
		Screens.closesAfter(register, "注册成功");
		assertEquals("second@example.com", shadowOf(register).getResultIntent().getStringExtra("email"));
	}

	@Test
	public void takenEmailAndWrongCaptchaAreRefused() {
		server.accounts.addUser("taken@example.com", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent("yymz.register")).setup().get();
		String code = Screens.captcha(register, R.id.code_img);
		email(register, "taken@example.com");
		// The taken warning does not block submitting, so the form is sent twice: once with a
		// wrong captcha, then with the right one to reach the server's refusal.
		Screens.click(Screens.dialog("该邮箱已被使用"));

		fill(register, "secret1", code.equals("0000") ? "1111" : "0000");
		Screens.click(Screens.dialog("验证码不正确"));
		fill(register, "secret1", code);
		Screens.click(Screens.dialog("该邮箱已被注册"));
		// After the refusals the screen stays open with its progress view hidden.
		assertFalse(register.isFinishing());
		assertEquals(View.GONE, register.findViewById(R.id.progress).getVisibility());
	}
}
