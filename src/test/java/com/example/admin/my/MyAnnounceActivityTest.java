/*
 * Tests the screen listing the logged-in user's own posts and replies, which has two tabs,
 * announce_rb and comments_rb, each a paged list inside a TwoWayRefreshLayout. setUp logs in a new
 * user and adds a second user to author the posts that replies go on. seed fills the server, open
 * builds the screen, and await polls until the current list has a given number of rows. loadMore,
 * pull and loadMoreFailsThenWorks stand in for the user's gestures and a server outage. Pages hold
 * 10 rows.
 */
package com.example.admin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.admin.land.DetailsActivity;
import com.jaldania.litesdk.android.cache.Dao.UserCacheDao;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;
import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;
import yymz.server.FileStore;
import yymz.server.ForumApi;

@RunWith(RobolectricTestRunner.class)
public class MyAnnounceActivityTest {
	private Application app;
	private ApiServer server;
	private AccountApi.User user;
	private AccountApi.User other;
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		user = TestUser.login(server, app, "posts" + System.nanoTime() + "@example.com");
		other = server.accounts.addUser("other" + System.nanoTime() + "@example.com", "secret1");
	}

	/**
	 * Asserts on MyUser.waitFor's result, so a count that never comes fails the test. It waits
	 * until the layout exists, the adapter is set and the count matches.
	 */
	private ListView await(final MyAnnounceActivity activity, final int count) throws Exception {
		assertTrue(MyUser.waitFor(() -> activity.findViewById(R.id.swipe_layout) != null
				&& listView(activity).getAdapter() != null && listView(activity).getAdapter().getCount() == count));
		return listView(activity);
	}

	/**
	 * Returns null when the layout has no ListView child.
	 */
	private static ListView listView(MyAnnounceActivity activity) {
		View layout = activity.findViewById(R.id.swipe_layout);
		for (int i = 0; i < ((TwoWayRefreshLayout) layout).getChildCount(); i++) {
			if (((TwoWayRefreshLayout) layout).getChildAt(i) instanceof ListView) {
				return (ListView) ((TwoWayRefreshLayout) layout).getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Asks the adapter for a fresh view rather than a drawn child, so any position can be read
	 * without scrolling.
	 */
	private static List<String> row(ListView list, int position) {
		return Host.visibleTexts(list.getAdapter().getView(position, null, list));
	}

	/** The user's posts 0..posts-1 and replies 0..replies-1 (on another user's post), newest last. */
	private void seed(int posts, int replies) {
		ForumApi.Post post = server.forum.addPost(other.id, "别人的帖子", now - 50000);
		for (int i = 0; i < Math.max(posts, replies); i++) {
			if (i < posts) {
				server.forum.addPost(user.id, "我的帖子" + i, now - 1000 * (posts - i));
			}
			if (i < replies) {
				post.replies.add(new ForumApi.Comment(user.id, "我的回复" + i, now - 1000 * (replies - i)));
			}
		}
	}

	private static MyAnnounceActivity open() {
		return Robolectric.buildActivity(MyAnnounceActivity.class, new Intent("yymz.myannounce")).setup().get();
	}

	private static void loadMore(MyAnnounceActivity activity) throws Exception {
		Method loadData = TwoWayRefreshLayout.class.getDeclaredMethod("loadData");
		loadData.setAccessible(true);
		loadData.invoke(activity.findViewById(R.id.swipe_layout));
	}

	/** Load-more with the server down, then with a new server that has the 12 posts and replies again. */
	private void loadMoreFailsThenWorks(MyAnnounceActivity activity) throws Exception {
		Host.stopServer();
		loadMore(activity);
		Host.run(500);
		server = Host.server();
		// The new server numbers its users from 1 again: it gets this test's ids, so later tests get others.
		while (server.accounts.addUser("again" + System.nanoTime() + "@example.com", "secret1").id < other.id) {
		}
		seed(12, 12);
		loadMore(activity);
	}

	/** Runs the looper until the list's first page (an empty one) has come and been shown. */
	private void answered(String list) {
		// The first page's address: this list for this user, from offset 0, 10 rows. A cache row
		// under that address for the logged-in user shows the answer has arrived.
		final String url = server.base() + "api/mybase/" + list + "/" + user.id + "/0/10";
		assertTrue(Host.runUntil(() -> new UserCacheDao(app).query(EnvManager.getInstance(app).getUserid(), url) != null));
		Host.run(200);
	}

	/**
	 * A finger drawn down the empty view, far enough for a refresh. The control reports the pull when its
	 * spinner's animation ends; Robolectric runs that animation but does not tell the view, so the end is told here.
	 */
	private static void pull(MyAnnounceActivity activity) throws Exception {
		View layout = activity.findViewById(R.id.emptyview);
		// Down at y=100, moves to 150 and 600, then up: a 500 px drag.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_UP, 600 } };
		for (int[] move : moves) {
			// Each event gets the current uptime.
			long t = SystemClock.uptimeMillis();
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
		}
		// Reaches the spinner view inside SwipeRefreshLayout and calls its protected
		// onAnimationEnd, the call the control waits for before it reports the pull.
		Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
		circle.setAccessible(true);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(circle.get(layout));
	}

	@Test
	public void myPostsListThisUsersPostsPagedAndOpenThePost() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.forum.addPost(user.id, "我的帖子" + i, now - 1000 * (12 - i));
		}
		// The other user's post is the newest on the server, and it must not appear in this user's
		// list.
		server.forum.addPost(other.id, "别人的帖子", now);
		MyAnnounceActivity activity = Robolectric.buildActivity(MyAnnounceActivity.class, new Intent("yymz.myannounce"))
				.setup().get();
		ListView list = await(activity, 10);
		// Newest first, so 我的帖子11 leads the first page.
		assertTrue(row(list, 0).contains("我的帖子11"));
		Method loadData = TwoWayRefreshLayout.class.getDeclaredMethod("loadData");
		loadData.setAccessible(true);
		loadData.invoke(activity.findViewById(R.id.swipe_layout));
		list = await(activity, 12);
		assertTrue(row(list, 11).contains("我的帖子0"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
		// The posts were added as the 12 own posts followed by the other user's, so size - 2 is
		// 我的帖子11, the post in row 0.
		assertEquals(server.forum.posts.get(server.forum.posts.size() - 2).id, started.getIntExtra("id", -1));
		assertEquals(user.id, started.getIntExtra("userId", -1));
	}

	@Test
	public void myPostsStartAgainAtTheFirstPageWhenTheirTabComesBack() throws Exception {
		seed(12, 0);
		MyAnnounceActivity activity = open();
		await(activity, 10);
		loadMore(activity);
		await(activity, 12);
		// Going to the comments tab and back should drop the loaded second page.
		activity.findViewById(R.id.comments_rb).performClick();
		Host.run(300);
		activity.findViewById(R.id.announce_rb).performClick();
		// Back on the posts tab, only the first 10 rows show, with the newest post on top.
		assertTrue(row(await(activity, 10), 0).contains("我的帖子11"));
	}

	@Test
	public void aPostsLoadMoreThatFailedIsAskedForAgain() throws Exception {
		seed(12, 0);
		MyAnnounceActivity activity = open();
		await(activity, 10);
		// After the failed request, the list must end at 12 with the oldest post last, so the
		// retry asked for the second page.
		loadMoreFailsThenWorks(activity);
		assertTrue(row(await(activity, 12), 11).contains("我的帖子0"));
	}

	@Test
	public void aCommentsLoadMoreThatFailedIsAskedForAgain() throws Exception {
		seed(0, 12);
		MyAnnounceActivity activity = open();
		// The comments tab is picked before the first wait, so the paging below runs on replies.
		activity.findViewById(R.id.comments_rb).performClick();
		await(activity, 10);
		loadMoreFailsThenWorks(activity);
		assertTrue(row(await(activity, 12), 11).contains("我的回复0"));
	}

	@Test
	public void aPullOnAnEmptyListLoadsItAgain() throws Exception {
		MyAnnounceActivity activity = open();
		// Waits for the empty first answer, so the post added next is only seen through the pull.
		answered("publish");
		server.forum.addPost(user.id, "新帖子", now);
		pull(activity);
		assertTrue(row(await(activity, 1), 0).contains("新帖子"));
		activity.findViewById(R.id.comments_rb).performClick();
		answered("discussNew");
		// The reply goes on a new post by the other user, and only the comments tab should list
		// it.
		server.forum.addPost(other.id, "别人的帖子", now).replies.add(new ForumApi.Comment(user.id, "新回复", now));
		pull(activity);
		assertTrue(row(await(activity, 1), 0).contains("新回复"));
	}

	@Test
	public void myCommentsListThisUsersRepliesWithTheirPostsAndOpenThePost() throws Exception {
		ForumApi.Post plain = server.forum.addPost(other.id, "别人的帖子", now - 5000);
		plain.replies.add(new ForumApi.Comment(user.id, "我的回复", now - 1000));
		plain.replies.add(new ForumApi.Comment(other.id, "楼主的回复", now - 500));
		ForumApi.Post pictured = server.forum.addPost(other.id, "有图的帖子", now - 4000,
				server.files.put("my_comment_pic.png", FileStore.solid(40, 40, Color.GREEN)));
		// The reply at now - 200 is newer than the one at now - 1000, so the pictured post's reply
		// comes first.
		pictured.replies.add(new ForumApi.Comment(user.id, "第二条回复", now - 200));
		MyAnnounceActivity activity = Robolectric.buildActivity(MyAnnounceActivity.class, new Intent("yymz.myannounce"))
				.setup().get();
		activity.findViewById(R.id.comments_rb).performClick();
		// Only two rows show: the post author's own reply, 楼主的回复, is not one of this user's
		// replies.
		ListView list = await(activity, 2);
		assertTrue(row(list, 0).containsAll(java.util.Arrays.asList("第二条回复", "有图的帖子")));
		assertTrue(row(list, 1).containsAll(java.util.Arrays.asList("我的回复", "别人的帖子")));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(plain.id, started.getIntExtra("id", -1));
		// The details intent carries the post's author, not the user who replied.
		assertEquals(other.id, started.getIntExtra("userId", -1));
	}
}
