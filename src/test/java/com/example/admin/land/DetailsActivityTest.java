/*
 * Robolectric tests of DetailsActivity, the post page with its replies, run against a fake API
 * server and file store. Helpers create posts with pictures, open the page with the post and
 * author ids as extras, and fake the soft keyboard by resizing a view. The tests cover showing a
 * post and its replies, viewing pictures, sending replies, the 250 character limit, paging, muted
 * users, pull to refresh and a deleted post.
 */
package com.example.admin.land;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.land.photo.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;
import yymz.server.FileStore;
import yymz.server.ForumApi;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
	ApiServer server;
	Application app;
	AccountApi.User author;

	/**
	 * Every test starts from a fresh environment and an emptied forum; DetailsActivity.gag is a
	 * static field, so it is cleared here as well.
	 */
	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
		server.forum.posts.clear();
		server.forum.muted.clear();
		DetailsActivity.gag = null;
		// A random address gives each test its own author account.
		author = server.accounts.addUser(java.util.UUID.randomUUID() + "@example.com", "secret1");
	}

	private ForumApi.Post post(String content, int pictures) {
		String[] urls = new String[pictures];
		for (int i = 0; i < pictures; i++) {
			// Each picture is a 60x40 solid orange PNG, and System.nanoTime keeps the file names
			// apart.
			urls[i] = server.files.put("d" + System.nanoTime() + ".png", FileStore.solid(60, 40, Color.ORANGE));
		}
		return server.forum.addPost(author.id, content, System.currentTimeMillis(), urls);
	}

	private DetailsActivity open(ForumApi.Post post) {
		// The page reads the post id and its author id from the "id" and "userId" extras.
		Intent intent = new Intent(app, DetailsActivity.class).putExtra("id", (Integer) (int) post.id)
				.putExtra("userId", (Integer) (int) post.userId);
		return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	private View root(DetailsActivity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The soft keyboard opens or closes: the window shrinks by its height or grows back (adjustResize). */
	private void keyboard(DetailsActivity activity, boolean open) {
		View onTouch = activity.findViewById(R.id.onTouch);
		// Halving the height stands in for the keyboard taking half the window; MATCH_PARENT gives
		// the full height back.
		onTouch.getLayoutParams().height = open ? onTouch.getHeight() / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
		onTouch.requestLayout();
		Host.run(100);
	}

	@Test
	public void postOpensWithItsReplies() {
		ForumApi.Post post = post("产检前一天要注意什么", 2);
		post.replies.add(new ForumApi.Comment(author.id, "早点睡", 1000));
		post.replies.add(new ForumApi.Comment(author.id, "空腹去", 2000));
		TestUser.login(server, app);
		DetailsActivity activity = open(post);

		assertTrue(ForumTestSupport.await(root(activity), "空腹去"));
		ListView list = (ListView) activity.findViewById(R.id.comment_ListView);
		// Three rows: the post itself followed by its two replies.
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(Host.visibleTexts(root(activity)).containsAll(java.util.Arrays.asList("详情", "产检前一天要注意什么",
				author.email, "2", "空腹去")));
		// With replies present, the empty view stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.emptyview).getVisibility());
		// 不是作者：没有删除
		assertNull(ForumTestSupport.find(root(activity), "删除"));
		// 多图帖：点第二张从第二张开始看
		ViewGroup grid = (ViewGroup) list.getChildAt(0).findViewById(R.id.pictures);
		// Two pictures are laid out as a grid of two cells.
		assertEquals(2, grid.getChildCount());
		((android.widget.GridView) grid).performItemClick(grid.getChildAt(1), 1, 1);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer starts at index 1, the picture that was tapped.
		assertEquals(1, viewer.getIntExtra("image_index", -1));
	}

	@Test
	public void onePicturePostOpensTheViewerAtItsPicture() {
		ForumApi.Post post = post("一张B超", 1);
		TestUser.login(server, app);
		DetailsActivity activity = open(post);
		assertTrue(ForumTestSupport.await(root(activity), "一张B超"));

		ListView list = (ListView) activity.findViewById(R.id.comment_ListView);
		// A single picture is shown in the image view rather than the grid, and tapping it starts
		// the viewer at index 0.
		list.getChildAt(0).findViewById(R.id.image).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(0, viewer.getIntExtra("image_index", -1));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
		// The viewer's indicator reads "1/1" for a one-picture post.
		assertEquals("1/1", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	@Test
	public void replyAppearsAfterSending() {
		ForumApi.Post post = post("孕吐怎么办", 0);
		AccountApi.User me = TestUser.login(server, app);
		DetailsActivity activity = open(post);
		assertTrue(ForumTestSupport.await(root(activity), "孕吐怎么办"));

		// Tapping the "写回复..." placeholder and opening the keyboard must hide the placeholder so
		// that the edit box can be used.
		ForumTestSupport.find(root(activity), "写回复...").performClick();
		keyboard(activity, true);
		assertNull(ForumTestSupport.find(root(activity), "写回复..."));
		((TextView) activity.findViewById(R.id.comment_edt)).setText("吃点苏打饼干");
		ForumTestSupport.find(root(activity), "发送").performClick();
		// The send must reach the server, leaving exactly one reply, before the keyboard is
		// closed.
		assertTrue(Host.runUntil(() -> post.replies.size() == 1));
		keyboard(activity, false);

		assertTrue(ForumTestSupport.await(root(activity), "吃点苏打饼干"));
		// The stored reply belongs to the logged-in user, the placeholder returns and the edit box
		// is emptied.
		assertEquals(me.id, post.replies.get(0).userId);
		assertNotNull(ForumTestSupport.find(root(activity), "写回复..."));
		assertEquals("", ((TextView) activity.findViewById(R.id.comment_edt)).getText().toString());
	}

	@Test
	public void the251stCharacterIsTakenOffAndTheCursorStays() {
		TestUser.login(server, app);
		DetailsActivity activity = open(post("字数", 0));
		android.widget.EditText box = (android.widget.EditText) activity.findViewById(R.id.comment_edt);
		// Builds 250 copies of one character from a char array of zeros, which fills the box to
		// its limit.
		box.setText(new String(new char[250]).replace('\0', '好'));
		box.setSelection(250);
		box.getText().insert(250, "啊");
		// The inserted 251st character is removed again, so the length stays at 250 and the cursor
		// stays at position 250, where the insert happened.
		assertEquals(250, box.length());
		assertEquals(250, box.getSelectionStart());
	}

	@Test
	public void replyAfterLoadingMoreShowsTheFirstPage() throws Exception {
		ForumApi.Post post = post("早教", 0);
		for (int i = 0; i < 12; i++) {
			// Twelve replies with rising times, more than the first page holds.
			post.replies.add(new ForumApi.Comment(author.id, "回复" + i, 1000 + i));
		}
		TestUser.login(server, app);
		DetailsActivity activity = open(post);
		// "回复11" is the text of the last reply added.
		assertTrue(ForumTestSupport.await(root(activity), "回复11"));
		ListView list = (ListView) activity.findViewById(R.id.comment_ListView);
		ForumTestSupport.loadMore(activity.findViewById(R.id.swipe_layout));
		// 13 rows is the post plus all 12 replies, so the second page has been loaded.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 13));

		((TextView) activity.findViewById(R.id.comment_edt)).setText("新回复");
		activity.findViewById(R.id.comment_btn).performClick();
		// The server now has 13 replies.
		assertTrue(Host.runUntil(() -> post.replies.size() == 13));
		// After sending, the list drops back to 11 rows, the post plus 10 replies, so the page
		// reloaded from its first page instead of keeping the 13 rows it had.
		assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 11));
		assertTrue(ForumTestSupport.await(root(activity), "新回复"));
	}

	@Test
	public void emptyReplyShowsItsMessage() {
		ForumApi.Post post = post("胎动", 0);
		TestUser.login(server, app);
		DetailsActivity activity = open(post);
		assertTrue(ForumTestSupport.await(root(activity), "胎动"));

		// Pressing send with an empty box shows a toast, and no reply reaches the server.
		activity.findViewById(R.id.comment_btn).performClick();
		Host.run(100);
		assertTrue(Host.visibleTexts(ShadowToast.getLatestToast().getView()).contains("回复内容不能为空"));
		assertTrue(post.replies.isEmpty());
	}

	@Test
	public void mutedUserSeesTheMutedLine() {
		ForumApi.Post post = post("待产包清单", 0);
		AccountApi.User me = TestUser.login(server, app);
		// The mute is set before the page opens, so the page should already show the muted line
		// and offer no way to reply.
		server.forum.muted.add(me.id);
		DetailsActivity activity = open(post);

		assertTrue(ForumTestSupport.await(root(activity), "您已被禁言"));
		assertNull(ForumTestSupport.find(root(activity), "发送"));
		assertNull(ForumTestSupport.find(root(activity), "写回复..."));
		assertFalse(activity.findViewById(R.id.comment_edt).isFocusable());
	}

	@Test
	public void replyOfAUserMutedMeanwhileIsRefused() {
		ForumApi.Post post = post("补钙", 0);
		AccountApi.User me = TestUser.login(server, app);
		DetailsActivity activity = open(post);
		assertTrue(ForumTestSupport.await(root(activity), "补钙"));

		// The mute is set only after the page has loaded, so the reply box is still usable and the
		// refusal has to come from the server's answer when sending.
		server.forum.muted.add(me.id);
		((TextView) activity.findViewById(R.id.comment_edt)).setText("钙片");
		activity.findViewById(R.id.comment_btn).performClick();
		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null
				&& Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("被禁言")));
		assertTrue(post.replies.isEmpty());
	}

	@Test
	public void pullToRefreshLoadsTheNewReplies() throws Exception {
		ForumApi.Post post = post("数胎动", 0);
		TestUser.login(server, app);
		DetailsActivity activity = open(post);
		assertTrue(ForumTestSupport.await(root(activity), "数胎动"));

		// The reply is added on the server after the first load, so it can only appear through the
		// refresh.
		post.replies.add(new ForumApi.Comment(author.id, "每天三次", System.currentTimeMillis()));
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout);
		ForumTestSupport.pull(swipe);
		assertTrue(ForumTestSupport.await(root(activity), "每天三次"));
		// The refresh spinner must stop once the new data is shown.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void goneTopicShowsItsNoticeAndCloses() {
		ForumApi.Post post = post("已删", 0);
		// The post is removed from the server before opening, so the page finds it gone.
		server.forum.posts.remove(post);
		TestUser.login(server, app);
		DetailsActivity activity = open(post);

		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && Host.visibleTexts(
				ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该帖子已被删除")));
		ForumTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertTrue(activity.isFinishing());
		// Confirming the notice closes the page with result code 2 for the caller.
		assertEquals(2, shadowOf(activity).getResultCode());
	}
}
