/*
 * Exercises the start screen: the home tab with its news slider and section buttons, the buttons
 * that need a login, and the forum and my tabs, which show a logout fragment until a login
 * succeeds. setUp checks that the launch action resolves to StartActivity, builds it from that
 * intent and lets time run. Helpers tap a button and take the activity it started, press the last
 * visible button of the dialog showing a text, and read the fragment currently in R.id.frame.
 * Users are only added to the server; tests log them in through the screens.
 */
package com.example.developer.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daimajia.slider.library.SliderLayout;
import com.example.admin.land.HomeLandFragment;
import com.example.admin.my.MyFragment;
import com.example.developer.nutritionalclinic.Blood_glucose_detection;
import com.example.developer.nutritionalclinic.GDM_diagnosis;
import com.example.developer.nutritionalclinic.Mutrition_Clinic;
import com.example.developer.nutritionalclinic.Women_School;
import com.example.developer.nutritionalclinic.Women_School_Text;
import com.example.developer.user.LoginActivity;
import com.example.developer.user.Screens;
import com.jaldania.yymz.common.LogoutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.codehaus.jackson.map.ObjectMapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import yymz.host.Host;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private ApiServer server;
	private StartActivity start;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
		Intent main = new Intent("yymz.StartActivity");
		// The action string must resolve to StartActivity through the package manager, so the
		// screen is reachable by that intent and not only by class.
		assertEquals(StartActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
		start = Robolectric.buildActivity(StartActivity.class, main).setup().get();
		// Lets start-up requests finish before any test reads the screen.
		Host.run(300);
	}

	private AccountApi.User user() {
		// A random email keeps accounts apart between tests; flg is set on the server's record
		// before any login uses it.
		AccountApi.User user = server.accounts.addUser(UUID.randomUUID() + "@example.com", "secret1");
		user.flg = true;
		return user;
	}

	private Intent tap(int button) {
		start.findViewById(button).performClick();
		Host.run(300);
		// getNextStartedActivity removes the intent it returns, so each tap yields only what its
		// own click started, or null if nothing was started.
		return shadowOf(start).getNextStartedActivity();
	}

	/** Taps the right (confirm) button of the dialog showing the text. */
	private void confirm(String text) {
		Dialog dialog = Screens.dialog(text);
		List<Button> buttons = buttons(dialog.getWindow().getDecorView(), new ArrayList<Button>());
		// The confirm button is taken to be the last visible Button in depth-first order.
		buttons.get(buttons.size() - 1).performClick();
	}

	private static List<Button> buttons(View view, List<Button> found) {
		// A visible Button is collected; any other ViewGroup is searched child by child, so the
		// list follows layout order.
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			found.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private Fragment tab() {
		return start.getFragmentManager().findFragmentById(R.id.frame);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homePageShowsLatestNewsAndItsButtonsOpenTheSections() throws Exception {
		// The newest item is the first element of the JSON list the server's mainV130 endpoint
		// returns; the slide's title and extras are compared with it.
		Map<String, Object> newest = (Map<String, Object>) new ObjectMapper()
				.readValue(new URL(server.base() + "api/mainV130"), List.class).get(0);
		final SliderLayout slider = (SliderLayout) start.findViewById(R.id.slider);
		assertTrue(Host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return slider.getCurrentSlider() != null;
			}
		}));
		assertTrue(tab() instanceof HomePageFragment);
		assertTrue(Host.visibleTexts(start.getWindow().getDecorView()).contains(newest.get("Title")));
		// Clicking the current slide must open the article screen with that item's NewsID as a
		// string extra and its NewsType as an int.
		slider.getCurrentSlider().getView().performClick();
		Intent article = shadowOf(start).getNextStartedActivity();
		assertEquals(Women_School_Text.class.getName(), article.getComponent().getClassName());
		assertEquals(newest.get("NewsID").toString(), article.getStringExtra("NewsID"));
		assertEquals(newest.get("NewsType"), article.getIntExtra("NewsType", 0));

		// The "to" extra names the section each button opens; the help button also targets
		// Women_School.
		assertEquals("Pregnant", tap(R.id.Pregnant_BTN_StratActivity).getStringExtra("to"));
		assertEquals("Business", tap(R.id.Business_NewsStratActivity).getStringExtra("to"));
		Intent help = tap(R.id.Help_Center_StratActivity);
		assertEquals(Women_School.class.getName(), help.getComponent().getClassName());
		assertEquals("Help", help.getStringExtra("to"));

		// Home is the first screen: Back leaves the app instead of showing an empty frame.
		start.onBackPressed();
		assertTrue(start.isFinishing());
	}

	@Test
	public void loggedOutButtonsAskForLoginAndWorkAfterLoggingInFromThere() {
		AccountApi.User user = user();
		// While logged out the button only raises the login prompt; confirming it starts
		// LoginActivity.
		start.findViewById(R.id.Nutri_BTN_StratActivity).performClick();
		confirm("您尚未登录，请前往登录。");
		Intent login = shadowOf(start).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// After Screens.login the same buttons start their screens directly, with no prompt.
		Screens.login(user.email, user.password);

		assertEquals(Mutrition_Clinic.class.getName(), tap(R.id.Nutri_BTN_StratActivity).getComponent().getClassName());
		assertEquals(Blood_glucose_detection.class.getName(), tap(R.id.BG_BTN_StratActivity).getComponent().getClassName());
		assertEquals(GDM_diagnosis.class.getName(), tap(R.id.GDM_BTN_StratActivity).getComponent().getClassName());
		// No clinic visit yet for the user who logged in after the page was built.
		start.findViewById(R.id.Food_BTN_StratActivity).performClick();
		// Confirming this prompt leads to the clinic form rather than the food screen.
		confirm("您还未做过营养门诊，是否前往？");
		assertEquals(Mutrition_Clinic.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forumAndMyTabsAskForLoginThenShowAfterIt() {
		AccountApi.User user = user();
		start.findViewById(R.id.BT_StarrActivity2).performClick();
		// Both tabs show LogoutFragment while logged out; the visible text 我的 shows the my tab is
		// the one selected.
		Host.run(100);
		assertTrue(tab() instanceof LogoutFragment);
		start.findViewById(R.id.BT_StarrActivity3).performClick();
		Host.run(100);
		assertTrue(tab() instanceof LogoutFragment);
		assertTrue(Host.visibleTexts(start.getWindow().getDecorView()).contains("我的"));

		// Backing out of the login screen does not count as logging in.
		start.findViewById(com.jaldania.yymz.common.R.id.logout_login).performClick();
		LoginActivity login = Screens.next(start, LoginActivity.class);
		login.finish();
		// Passing the finished, unlogged screen's result back must leave the tab as
		// LogoutFragment.
		Screens.returnResult(start, login);
		assertTrue(tab() instanceof LogoutFragment);

		start.findViewById(com.jaldania.yymz.common.R.id.logout_login).performClick();
		login = Screens.next(start, LoginActivity.class);
		Screens.type(login, com.example.developer.user.R.id.account_input, user.email);
		Screens.type(login, com.example.developer.user.R.id.password_input, user.password);
		login.findViewById(com.example.developer.user.R.id.login_btn).performClick();
		// The login screen must finish by itself after a successful login before its result is
		// handed back.
		Screens.waitFinishing(login);
		Screens.returnResult(start, login);
		Host.run(300);
		// After a real login the my tab holds MyFragment, the forum tab HomeLandFragment, and the
		// login screen returned RESULT_OK.
		assertTrue(tab() instanceof MyFragment);
		start.findViewById(R.id.BT_StarrActivity2).performClick();
		Host.run(300);
		assertTrue(tab() instanceof HomeLandFragment);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}
}
