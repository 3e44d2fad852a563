package com.example.admin.land;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.land.adapter.PictureAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DeliverKetnotActivityTest {
	ApiServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		server.forum.posts.clear();
		server.forum.muted.clear();
	}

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

		assertTrue(noticeShows("请输入帖子内容"));
		Host.run(300);
		assertTrue(server.forum.posts.isEmpty());
		assertFalse(composer.isFinishing());
	}

	@Test
	public void mutedUsersPostIsRefusedWithTheServersReason() {
		AccountApi.User me = TestUser.login(server, app);
		server.forum.muted.add(me.id);
		DeliverKetnotActivity composer = Robolectric.buildActivity(DeliverKetnotActivity.class).setup().get();
		((TextView) composer.findViewById(R.id.deliver_edt)).setText("能发吗");
		composer.findViewById(R.id.deliver_btn).performClick();

		assertTrue(noticeShows("被禁言"));
		assertTrue(server.forum.posts.isEmpty());
		assertFalse(composer.isFinishing());
		View title = composer.getSupportActionBar().getCustomView().findViewById(R.id.textTitle);
		assertTrue(Host.visibleTexts(title).contains("发帖"));
	}

	@Test
	public void pictureGridShowsItsAddCellBelowEightPictures() {
		PictureAdapter adapter = new PictureAdapter(app);
		adapter.setPicture(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		assertEquals(4, adapter.getCount());
		ImageView add = (ImageView) adapter.getView(3, null, new GridView(app)).findViewById(R.id.adds_image);
		assertEquals(R.drawable.tabbar_home_icn_n2x, shadowOf(add.getDrawable()).getCreatedFromResId());
	}
}
