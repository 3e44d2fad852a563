package com.example.admin.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.admin.land.DetailsActivity;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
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

	private ListView await(final MyAnnounceActivity activity, final int count) throws Exception {
		assertTrue(MyUser.waitFor(() -> activity.findViewById(R.id.swipe_layout) != null
				&& listView(activity).getAdapter() != null && listView(activity).getAdapter().getCount() == count));
		return listView(activity);
	}

	private static ListView listView(MyAnnounceActivity activity) {
		View layout = activity.findViewById(R.id.swipe_layout);
		for (int i = 0; i < ((TwoWayRefreshLayout) layout).getChildCount(); i++) {
			if (((TwoWayRefreshLayout) layout).getChildAt(i) instanceof ListView) {
				return (ListView) ((TwoWayRefreshLayout) layout).getChildAt(i);
			}
		}
		return null;
	}

	private static List<String> row(ListView list, int position) {
		return Host.visibleTexts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void myPostsListThisUsersPostsPagedAndOpenThePost() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.forum.addPost(user.id, "我的帖子" + i, now - 1000 * (12 - i));
		}
		server.forum.addPost(other.id, "别人的帖子", now);
		MyAnnounceActivity activity = Robolectric.buildActivity(MyAnnounceActivity.class, new Intent("yymz.myannounce"))
				.setup().get();
		ListView list = await(activity, 10);
		assertTrue(row(list, 0).contains("我的帖子11"));
		Method loadData = TwoWayRefreshLayout.class.getDeclaredMethod("loadData");
		loadData.setAccessible(true);
		loadData.invoke(activity.findViewById(R.id.swipe_layout));
		list = await(activity, 12);
		assertTrue(row(list, 11).contains("我的帖子0"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(server.forum.posts.get(server.forum.posts.size() - 2).id, started.getIntExtra("id", -1));
		assertEquals(user.id, started.getIntExtra("userId", -1));
	}

	@Test
	public void myCommentsListThisUsersRepliesWithTheirPostsAndOpenThePost() throws Exception {
		ForumApi.Post plain = server.forum.addPost(other.id, "别人的帖子", now - 5000);
		plain.replies.add(new ForumApi.Comment(user.id, "我的回复", now - 1000));
		plain.replies.add(new ForumApi.Comment(other.id, "楼主的回复", now - 500));
		ForumApi.Post pictured = server.forum.addPost(other.id, "有图的帖子", now - 4000,
				server.files.put("my_comment_pic.png", FileStore.solid(40, 40, Color.GREEN)));
		pictured.replies.add(new ForumApi.Comment(user.id, "第二条回复", now - 200));
		MyAnnounceActivity activity = Robolectric.buildActivity(MyAnnounceActivity.class, new Intent("yymz.myannounce"))
				.setup().get();
		activity.findViewById(R.id.comments_rb).performClick();
		ListView list = await(activity, 2);
		assertTrue(row(list, 0).containsAll(java.util.Arrays.asList("第二条回复", "有图的帖子")));
		assertTrue(row(list, 1).containsAll(java.util.Arrays.asList("我的回复", "别人的帖子")));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(plain.id, started.getIntExtra("id", -1));
		assertEquals(other.id, started.getIntExtra("userId", -1));
	}
}
