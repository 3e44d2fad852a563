/*
 * Robolectric tests drive LoginActivity against the in-process server. A user without the flag
 * gets the first-login dialog, then fills the profile on InformationActivity, whose result
 * finishes the login. The tests check what the profile save stores on the server, and that the
 * profile screen shows details already saved. They also check that empty fields and a wrong
 * password each show a message and leave the user logged out.
 */
package com.example.developer.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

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
public class LoginActivityTest {
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills the form and clicks login on a fresh screen, returning without waiting for the answer.
	 */
	private LoginActivity start(String email, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		Screens.type(login, R.id.account_input, email);
		Screens.type(login, R.id.password_input, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * Takes the profile screen the login started and waits until its progress view is no longer
	 * visible, that is, until loading is done.
	 */
	private static InformationActivity loaded(LoginActivity login) {
		final InformationActivity info = Screens.next(login, InformationActivity.class);
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return info.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE;
			}
		}));
		return info;
	}

	@Test
	public void firstLoginCompletesTheProfileThenIsLoggedIn() {
		// No flag is set, so this login takes the first-login path.
		AccountApi.User user = server.accounts.addUser("first@example.com", "secret1");
		LoginActivity login = start("first@example.com", "secret1");
		Screens.click(Screens.dialog(login.getString(R.string.hintFirst)));

		InformationActivity info = loaded(login);
		Screens.type(info, R.id.info_nickname, "小雨");
		Screens.type(info, R.id.info_age, "28");
		Screens.type(info, R.id.info_weight, "52.5");
		((Spinner) info.findViewById(R.id.info_ethnic)).setSelection(2);
		((Spinner) info.findViewById(R.id.info_blood)).setSelection(3);
		// Spinner positions 2 and 3 come out as "回族" and "O型" in the details asserted below, and
		// saving also sets the user flag.
		info.findViewById(R.id.info_save).performClick();
		Screens.waitFinishing(info);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(user.flg);
		assertEquals("小雨", user.details.get("NICKNAME"));
		assertEquals("回族", user.details.get("Ethnic_Name"));
		assertEquals("O型", user.details.get("BLOOD_TYPE_NAME"));

		// Only after the profile result comes back does the login screen finish with RESULT_OK.
		Screens.returnResult(login, info);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		EnvManager env = EnvManager.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(env.getUserFlg());
		assertEquals(user.id, env.getPatientId());
		// After login the "Cache" preferences hold no password entry.
		assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences("Cache", 0).contains("password"));
	}

	@Test
	public void informationShowsWhatWasSaved() {
		AccountApi.User user = server.accounts.addUser("again@example.com", "secret1");
		user.details.put("NICKNAME", "阿梅");
		// The age is stored as a number, yet the screen is expected to show it as the text "31".
		user.details.put("AGE", 31);
		// Ethnic_Id "08" and JOB_ID 3 are expected to select "壮族" and "医务人员" in their spinners.
		user.details.put("Ethnic_Id", "08");
		user.details.put("JOB_ID", 3);
		LoginActivity login = start("again@example.com", "secret1");
		Screens.click(Screens.dialog(login.getString(R.string.hintFirst)));

		InformationActivity info = loaded(login);
		assertEquals("阿梅", Screens.text(info, R.id.info_nickname));
		assertEquals("31", Screens.text(info, R.id.info_age));
		assertEquals("壮族", ((Spinner) info.findViewById(R.id.info_ethnic)).getSelectedItem());
		assertEquals("医务人员", ((Spinner) info.findViewById(R.id.info_job)).getSelectedItem());
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowMessages() {
		server.accounts.addUser("wrong@example.com", "secret1");
		// An empty password is refused locally with the notnull dialog, which is dismissed before
		// the next attempt.
		LoginActivity login = start("wrong@example.com", "");
		Screens.click(Screens.dialog(login.getString(R.string.notnull)));

		// A new screen is used, and the server's message comes back as a dialog with the progress
		// view hidden and the screen still open.
		login = start("wrong@example.com", "secret2");
		Screens.dialog("用户名或密码不正确");
		assertEquals(android.view.View.GONE, login.findViewById(R.id.progress).getVisibility());
		assertTrue(!login.isFinishing());
		assertTrue(!EnvManager.getInstance(RuntimeEnvironment.getApplication()).getUserFlg());
	}
}
