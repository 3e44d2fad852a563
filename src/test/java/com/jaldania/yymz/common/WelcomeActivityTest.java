/*
 * Robolectric tests drive WelcomeActivity with EnvManager's first-run flag and the server's
 * reported client version. On a first run it shows a three-page guide whose last page reveals an
 * enter button that opens the main screen. On later runs it shows a splash, compares versions and
 * then opens the main screen. Backing out and destroying it during the splash must start nothing.
 */
package com.jaldania.yymz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private Application app;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
	}

	@After
	public void tearDown() {
		// The server's client version is reset to the app's own version string, since the second
		// test changes it.
		server.accounts.clientVersion = app.getString(R.string.version);
	}

	@Test
	public void firstRunGuidePagesToEnterButtonWhichOpensMainScreen() {
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		// The looper runs for 500 ms so the guide can set up before its views are read.
		Host.run(500);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.guide_dots);
		View enter = activity.findViewById(R.id.guide_btn);
		// The three guide pages each have a dot, and both the splash image and the enter button
		// stay hidden until the last page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.welcome_image).getVisibility());
		assertEquals(View.GONE, enter.getVisibility());
		// Page index 2 is the last one, so its dot is selected and the enter button appears.
		pager.setCurrentItem(2);
		assertTrue(dots.getChildAt(2).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("yymz.StartActivity", next.getAction());
		// Entering clears the first-run flag, and with matching versions no new-version flag is
		// set.
		assertFalse(EnvManager.getInstance(app).getNotInited());
		assertTrue(activity.isFinishing());
		assertFalse(EnvManager.getInstance(app).getHaveTheNewsAPP());
	}

	@Test
	public void laterRunShowsSplashThenMainScreenAndFlagsNewVersion() {
		// With the first-run flag cleared the splash path is taken.
		EnvManager.getInstance(app).setNotInited(false);
		// A server version that differs from the app's string is what sets the new-version flag.
		server.accounts.clientVersion = "2.0";
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_image).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.viewpager).getVisibility());
		// 3500 ms covers the splash delay before the main screen starts.
		Host.run(3500);
		assertTrue(EnvManager.getInstance(app).getHaveTheNewsAPP());
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("yymz.StartActivity", next.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		EnvManager.getInstance(app).setNotInited(false);
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The 3500 ms that follow run past the splash delay, so any pending start would show up.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		Host.run(3500);
		assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
	}
}
