/*
 * Robolectric tests of DeliverKetnotActivity, the post composer, against an in-process fake API
 * server. Each test logs in a test user, types into the composer and presses send. It then checks
 * the notice dialog, the server's post list, and that the screen stayed open.
 */
package com.example.admin.land;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DeliverKetnotActivityTest {
	ApiServer server;
	Application app;

	/**
	 * Resets shared state so that posts and mute entries from an earlier test cannot leak into
	 * this one.
	 */
	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		server.forum.posts.clear();
		server.forum.muted.clear();
	}

	/**
	 * Polls through Host.runUntil until the newest dialog is showing and contains the text, and
	 * returns whatever runUntil returns.
	 */
	private static boolean noticeShows(String text) {
		return Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
	}

	@Test
	public void emptyPostIsNotSent() {
		TestUser.login(server, app);
		DeliverKetnotActivity composer = Robolectric.buildActivity(DeliverKetnotActivity.class).setup().get();
		((TextView) composer.findViewById(R.id.deliver_edt)).setText("   ");
		composer.findViewById(R.id.deliver_btn).performClick();

		// Text made only of spaces must count as empty, so the prompt to enter content appears.
		assertTrue(noticeShows("请输入帖子内容"));
		// After Host.run(300) the server still has no post, so nothing was sent, and the composer
		// stays open.
		Host.run(300);
		assertTrue(server.forum.posts.isEmpty());
		assertFalse(composer.isFinishing());
	}

	@Test
	public void mutedUsersPostIsRefusedWithTheServersReason() {
		AccountApi.User me = TestUser.login(server, app);
		// The user is muted on the server before writing, so the refusal must come from the
		// server's reply, and its reason "被禁言" is what the dialog shows.
		server.forum.muted.add(me.id);
		DeliverKetnotActivity composer = Robolectric.buildActivity(DeliverKetnotActivity.class).setup().get();
		((TextView) composer.findViewById(R.id.deliver_edt)).setText("能发吗");
		composer.findViewById(R.id.deliver_btn).performClick();

		assertTrue(noticeShows("被禁言"));
		assertTrue(server.forum.posts.isEmpty());
		assertFalse(composer.isFinishing());
		// The custom action bar title must still read "发帖" after the refusal.
		View title = composer.getSupportActionBar().getCustomView().findViewById(R.id.textTitle);
		assertTrue(Host.visibleTexts(title).contains("发帖"));
	}
}
