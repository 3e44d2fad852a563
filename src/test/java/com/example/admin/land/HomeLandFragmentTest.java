/*
 * Drives the forum tab of the main screen under Robolectric, against the server from
 * Host.server(), which each test seeds with posts before it logs in. setUp empties the server's
 * posts and muted set and adds one other user, so post() makes that user the author of every
 * seeded post. Most tests call openTab, reach rows through list and row, and hand the pull and
 * load-more gestures to ForumTestSupport. A screen the list starts is built from the recorded
 * intent, and its result is fed back to the main screen with receiveResult. The paging tests
 * expect pages of 10 posts.
 */
package com.example.admin.land;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.land.photo.ImagePagerActivity;
import com.example.developer.home.StartActivity;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;
import com.jaldania.litesdk.android.vo.FileVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;
import yymz.server.FileStore;
import yymz.server.ForumApi;

@RunWith(RobolectricTestRunner.class)
public class HomeLandFragmentTest {
	ApiServer server;
	Application app;
	AccountApi.User other;
	/**
	 * Read once per test instance, so a post's time depends only on the age handed to post(): an
	 * age of 3000 gives now - 3000, which is older than an age of 1000.
	 */
	long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		// Emptying these here keeps the counts asserted below down to this test's own posts and
		// mutes.
		server.forum.posts.clear();
		server.forum.muted.clear();
		// A random address gives this run its own other user, the author of every post() call.
		other = server.accounts.addUser(java.util.UUID.randomUUID() + "@example.com", "secret1");
	}

	/**
	 * Stores one solid 60x40 PNG for each picture. The names carry System.nanoTime, so they
	 * differ. The Post is returned so a test can set stick or read its id.
	 */
	private ForumApi.Post post(String content, long age, int pictures) {
		String[] urls = new String[pictures];
		for (int i = 0; i < pictures; i++) {
			urls[i] = server.files.put("h" + System.nanoTime() + ".png", FileStore.solid(60, 40, java.awt.Color.PINK));
		}
		return server.forum.addPost(other.id, content, now - age, urls);
	}

	/** The main screen with its 家园 tab tapped. */
	private StartActivity openTab() {
		// setup() takes the activity through create, start and resume before the tab button is
		// clicked.
		StartActivity activity = Robolectric.buildActivity(StartActivity.class, new Intent("yymz.StartActivity")).setup().get();
		activity.findViewById(R.id.BT_StarrActivity2).performClick();
		Host.run(300);
		// Stops waiting on either a drawn row or a visible empty view, so an empty forum passes as
		// well as a full one.
		assertTrue(Host.runUntil(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0
				|| activity.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE));
		// Gives the list a further 200 ms after the condition holds, before the caller reads its
		// rows.
		Host.run(200);
		return activity;
	}

	/**
	 * Returns the first ListView child of the swipe layout. The loop has no bound, so it relies on
	 * the layout holding a ListView.
	 */
	private static ListView list(Activity activity) {
		TwoWayRefreshLayout layout = (TwoWayRefreshLayout) activity.findViewById(R.id.swipe_layout);
		for (int i = 0;; i++) {
			if (layout.getChildAt(i) instanceof ListView) {
				return (ListView) layout.getChildAt(i);
			}
		}
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The list's rows as drawn, scrolled to when off screen; row i holds the post at i. */
	private static View row(Activity activity, int i) {
		ListView list = list(activity);
		if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
			list.setSelection(i);
			Host.run(100);
		}
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String subject(View row) {
		return ((TextView) row.findViewById(R.id.subject)).getText().toString();
	}

	/**
	 * The pinned post is the oldest (age 9000). It must still come first. The other three follow
	 * newest first: ages 1000, 2000, then 3000.
	 */
	@Test
	public void listShowsPinnedFirstThenNewestWithTheirPictures() {
		post("没有图", 3000, 0);
		post("一张图", 2000, 1);
		post("两张图", 1000, 2);
		post("版规", 9000, 0).stick = true;
		TestUser.login(server, app);
		StartActivity activity = openTab();

		assertEquals("家园", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(4, list(activity).getAdapter().getCount());
		// The pinned row's subject only has to end with the content, so other text may come before
		// it.
		assertTrue(subject(row(activity, 0)).endsWith("版规"));
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.marrow_no).getVisibility());
		assertEquals("两张图", subject(row(activity, 1)));
		// A post with two pictures shows them as a grid of two cells. A post with one picture
		// shows the single image view checked below.
		assertEquals(2, ((GridView) row(activity, 1).findViewById(R.id.pictures)).getChildCount());
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.marrow).getVisibility());
		assertEquals("一张图", subject(row(activity, 2)));
		assertNotNull(row(activity, 2).findViewById(R.id.image));
		assertEquals("没有图", subject(row(activity, 3)));
		// The author is shown by email address, taken from the other user that setUp made.
		assertTrue(Host.visibleTexts(row(activity, 3)).contains(other.email));
	}

	@Test
	public void listLoadsMoreAndRefreshes() throws Exception {
		// 12 posts with ages 12000 down to 1000, so 帖子11 is the newest and 帖子0 the oldest.
		for (int i = 0; i < 12; i++) {
			post("帖子" + i, 1000 * (12 - i), 0);
		}
		TestUser.login(server, app);
		StartActivity activity = openTab();
		// Only the first page of 10 is loaded when the tab opens.
		assertEquals(10, list(activity).getAdapter().getCount());

		TwoWayRefreshLayout layout = (TwoWayRefreshLayout) activity.findViewById(R.id.swipe_layout);
		ForumTestSupport.loadMore(layout);
		// A load-more adds the remaining 2, and the oldest, 帖子0, is last at position 11.
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 12));
		assertEquals("帖子0", subject(row(activity, 11)));

		post("新帖", 0, 0);
		ForumTestSupport.pull(layout);
		// A refresh loads the first page again in place of the 12 rows, so the count drops back to
		// 10 with the new post on top.
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 10));
		assertEquals("新帖", subject(row(activity, 0)));
		assertFalse(layout.isRefreshing());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainWithoutRepeatingPages() throws Exception {
		// 22 posts make two full pages of 10 and a third page of 2.
		for (int i = 0; i < 22; i++) {
			post("帖子" + i, 1000 * (22 - i), 0);
		}
		TestUser.login(server, app);
		StartActivity activity = openTab();
		ForumTestSupport.loadMore(activity.findViewById(R.id.swipe_layout));
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 20));
		// With the server stopped, the next load-more fails, and the list should stay at 20.
		Host.stopServer();
		ForumTestSupport.loadMore(activity.findViewById(R.id.swipe_layout));
		Host.run(500);
		// a new server with the same 22 posts
		server = Host.server();
		for (int i = 0; i < 22; i++) {
			post("帖子" + i, 1000 * (22 - i), 0);
		}
		ForumTestSupport.loadMore(activity.findViewById(R.id.swipe_layout));
		// Reaching 22 rather than 30 shows that the request after the failure asked for the third
		// page, not the second one again.
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 22));
		// Waits again and checks once more, so a late extra page would show up as a wrong count.
		Host.run(300);
		assertEquals(22, list(activity).getAdapter().getCount());
		assertEquals("帖子0", subject(row(activity, 21)));
	}

	@Test
	public void emptyListReloadsWhenPulledDown() throws Exception {
		TestUser.login(server, app);
		StartActivity activity = openTab();
		// The post is added after the tab has loaded, so the first answer is empty and the empty
		// view is showing.
		post("第一帖", 0, 0);
		View empty = activity.findViewById(R.id.emptyview);
		// Every event uses this one time for both its down time and its event time.
		long t = SystemClock.uptimeMillis();
		// A down at y=10, then moves to 60, 300 and 600, drag a finger far down the empty view.
		for (int y : new int[] {10, 60, 300, 600}) {
			empty.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		empty.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// 手势被空白页接住，转圈开始；其结束动画要画帧，这里直接交给监听
		assertTrue(((SwipeRefreshLayout) empty).isRefreshing());
		ForumTestSupport.pull((SwipeRefreshLayout) empty);
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 1));
		assertEquals("第一帖", subject(row(activity, 0)));
	}

	@Test
	public void loadingNoticeGoesWhenTheServerIsDown() {
		TestUser.login(server, app);
		// The server is stopped before the tab opens, so the first load fails while its loading
		// dialog is up.
		Host.stopServer();
		StartActivity activity = Robolectric.buildActivity(StartActivity.class, new Intent("yymz.StartActivity")).setup().get();
		activity.findViewById(R.id.BT_StarrActivity2).performClick();
		Host.run(300);
		android.app.Dialog loading = null;
		// The loop keeps the last shown dialog that is a CustomProgressDialog1, because other
		// dialogs may be in the shown list too.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			loading = dialog instanceof CustomProgressDialog1 ? dialog : loading;
		}
		assertNotNull(loading);
		android.app.Dialog shown = loading;
		// The loading dialog must close even though the load failed.
		assertTrue(Host.runUntil(() -> !shown.isShowing()));
	}

	@Test
	public void postOpensWithItsIds() {
		ForumApi.Post post = post("求推荐月子中心", 0, 0);
		TestUser.login(server, app);
		StartActivity activity = openTab();

		// Clicking a row starts the details screen for a result. The intent carries the post id
		// and the author's user id.
		list(activity).performItemClick(row(activity, 0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DetailsActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(post.id, started.intent.getIntExtra("id", -1));
		assertEquals(other.id, started.intent.getIntExtra("userId", -1));
		// The details screen is built from that same intent, and it must show the post's text.
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, started.intent).setup().get();
		assertTrue(ForumTestSupport.await(root(details), "求推荐月子中心"));
	}

	@Test
	public void authorDeletesAPostAndTheListDropsIt() {
		post("别人的帖子", 2000, 0);
		AccountApi.User me = TestUser.login(server, app);
		// This post (age 1000) is newer than the other user's (age 2000), so it is row 0.
		server.forum.addPost(me.id, "我的帖子", now - 1000);
		StartActivity activity = openTab();
		assertEquals("我的帖子", subject(row(activity, 0)));

		list(activity).performItemClick(row(activity, 0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, started.intent).setup().get();
		assertTrue(ForumTestSupport.await(root(details), "我的帖子"));
		// The author's own post offers a 删除 button. The alert's positive button confirms the
		// delete.
		ForumTestSupport.find(root(details), "删除").performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The success notice is a dialog of its own. The details screen stays open until its 确定
		// button is clicked.
		assertTrue(Host.runUntil(() -> ForumTestSupport.find(
				org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除成功") != null));
		assertFalse(details.isFinishing());
		ForumTestSupport.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")
				.performClick();
		assertTrue(details.isFinishing());

		// Robolectric does not deliver the result on its own, so it is handed back here. The list
		// then reloads without the deleted post.
		shadowOf(activity).receiveResult(started.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 1));
		Host.run(100);
		assertEquals("别人的帖子", subject(row(activity, 0)));
	}

	/**
	 * Makes a 400x300 PNG of one colour and registers it under a content URI numbered n, so the
	 * composer reads these bytes when it opens that URI.
	 */
	private Uri picture(int color, int n) {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/" + n);
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	private void pick(DeliverKetnotActivity composer, Uri uri) {
		GridView grid = (GridView) composer.findViewById(R.id.deliver_pictures);
		// The last grid cell is the add button, so its index is the count minus one: the count is
		// 1 when empty and 2 after one pick.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, 0);
		ShadowActivity.IntentForResult picker = shadowOf(composer).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		// Feeds the picker's answer back as if the user had chosen the image at uri.
		shadowOf(composer).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		Host.run(100);
	}

	@Test
	public void newPostWithTwoPicturesComesFirstAndItsPicturesOpen() throws Exception {
		post("旧帖", 1000, 0);
		TestUser.login(server, app);
		StartActivity activity = openTab();

		assertTrue(Host.runUntil(() -> ForumTestSupport.find(root(activity), "发帖") != null));
		ForumTestSupport.find(root(activity), "发帖").performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(DeliverKetnotActivity.class.getName(), started.intent.getComponent().getClassName());
		DeliverKetnotActivity composer = Robolectric.buildActivity(DeliverKetnotActivity.class, started.intent)
				.setup().get();
		((TextView) composer.findViewById(R.id.deliver_edt)).setText("宝宝的小脚丫");
		pick(composer, picture(Color.RED, 1));
		pick(composer, picture(Color.BLUE, 2));
		// Two pictures plus the add cell make 3.
		assertEquals(3, ((GridView) composer.findViewById(R.id.deliver_pictures)).getAdapter().getCount());
		ForumTestSupport.find(root(composer), "发布").performClick();
		assertTrue(Host.runUntil(composer::isFinishing));
		// The composer finishes with result code 1 after a successful post.
		assertEquals(1, shadowOf(composer).getResultCode());

		// Index 1 is the second post on the server; the old post seeded above is at index 0.
		ForumApi.Post stored = server.forum.posts.get(1);
		assertEquals("宝宝的小脚丫", stored.content);
		assertEquals(2, stored.pictures.size());
		// The stored file name is the URL's last path segment. A width of 400 shows the picture
		// was stored at its full width.
		java.awt.image.BufferedImage first = ImageIO.read(new ByteArrayInputStream(
				server.files.get(stored.pictures.get(0).substring(stored.pictures.get(0).lastIndexOf('/') + 1))));
		assertEquals(400, first.getWidth());

		shadowOf(activity).receiveResult(started.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		assertTrue(Host.runUntil(() -> list(activity).getAdapter().getCount() == 2));
		Host.run(100);
		assertEquals("宝宝的小脚丫", subject(row(activity, 0)));
		GridView grid = (GridView) row(activity, 0).findViewById(R.id.pictures);
		assertEquals(2, grid.getChildCount());
		// Clicks the second picture, so the viewer should open at position 2 of 2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<FileVO> urls = (List<FileVO>) viewer.getSerializableExtra("image_urls");
		// The viewer's list holds the stored URLs in the post's order.
		assertEquals(stored.pictures.get(1), urls.get(1).getThumbnailPath());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void mutedUserGetsNoPostItem() {
		post("旧帖", 1000, 0);
		AccountApi.User me = TestUser.login(server, app);
		// The logged-in user is muted before the tab opens.
		server.forum.muted.add(me.id);
		StartActivity activity = openTab();
		Host.run(500);
		// The 500 ms wait gives the 发帖 item time to appear if it were going to; a muted user must
		// not get it.
		assertNull(ForumTestSupport.find(root(activity), "发帖"));
	}
}
