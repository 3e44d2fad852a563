/*
 * Opens Women_School_Text articles by NewsID, with or without NewsType, and checks their
 * paragraphs, the picture grid of each paragraph, the picture viewer and WeChat sharing. `share()`
 * clicks a share menu item and returns the single request it adds to `WXAPIFactory.SENT`. A reply
 * delivered through WXEntryActivity then reports the share to the server.
 */
package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.admin.land.photo.ImagePagerActivity;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.vo.FileVO;
import com.jaldania.yymz.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Women_School_TextTest {
	Application app;
	ApiServer server;

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		server = Host.server();
		app = RuntimeEnvironment.getApplication();
		Host.registerHttpService(app);
	}

	/** Opens the article as the list does (id and type); a null type is how the home banner opens it. */
	private Activity open(String newsId, Integer newsType) {
		Intent intent = new Intent(app, Women_School_Text.class).putExtra("NewsID", newsId);
		if (newsType != null) {
			intent.putExtra("NewsType", newsType);
		}
		// `visible()` lays out the views, which the paragraph ListView needs before `getChildAt`
		// returns rows. The wait is for the headline text, and the extra 300 ms lets the picture
		// grids fill.
		final Activity activity = Robolectric.buildActivity(Women_School_Text.class, intent).setup().visible().get();
		assertTrue(Host.runUntil(() -> ((TextView) activity.findViewById(R.id.headline_title)).length() > 0));
		Host.run(300);
		return activity;
	}

	private static GridView pictures(Activity activity, int paragraph) {
		ListView paragraphs = (ListView) activity.findViewById(R.id.text_list_view);
		// The paragraph index counts the list's laid-out child rows, not adapter positions.
		return (GridView) paragraphs.getChildAt(paragraph).findViewById(R.id.text_grid_view);
	}

	@Test
	public void articleShowsItsTitleParagraphsAndPictures() {
		Activity activity = open("3", 1);
		List<String> texts = Host.visibleTexts(activity.getWindow().getDecorView());
		assertTrue(texts.contains("孕妇学校"));
		assertTrue(texts.contains("孕期体重增长多少合适"));
		assertTrue(texts.contains("孕期增重的合适范围与孕前体重指数有关。孕前体重正常的准妈妈，整个孕期一般增加11到16公斤。"));
		assertTrue(texts.contains("孕中期以后每周称一次体重，记录下来，增长过快或过慢都可以请营养门诊帮忙调整饮食。"));
		// The first paragraph holds two pictures and the second holds one, three in the whole
		// article.
		assertEquals(2, pictures(activity, 0).getAdapter().getCount());
		assertEquals(1, pictures(activity, 1).getAdapter().getCount());
		assertTrue(((FileVO) pictures(activity, 0).getAdapter().getItem(1)).getThumbnailPath().endsWith(".png"));
	}

	@Test
	public void tappingAPictureOpensTheViewerAtThatPictureOfTheWholeArticle() {
		Activity activity = open("3", 1);
		GridView second = pictures(activity, 1);
		// Tapping the first picture of the second paragraph opens the viewer on all three pictures
		// at index 2 (two earlier pictures plus 0). The pager shows this one-based as 3/3.
		second.performItemClick(second.getChildAt(0), 0, 0);

		Intent viewer = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<FileVO> urls = (List<FileVO>) viewer.getSerializableExtra("image_urls");
		assertEquals(3, urls.size());
		assertEquals(2, viewer.getIntExtra("image_index", -1));
		Activity pager = Robolectric.buildActivity(ImagePagerActivity.class, viewer).setup().get();
		assertEquals("3/3", ((TextView) pager.findViewById(com.example.admin.land.R.id.indicator)).getText().toString());
	}

	private SendMessageToWX.Req share(Activity activity, int item) {
		// Counting before and after checks that one click adds exactly one request, which sits at
		// the old size. Sending also finishes the article screen.
		int sent = WXAPIFactory.SENT.size();
		Shadows.shadowOf(activity).clickMenuItem(item);
		assertEquals(sent + 1, WXAPIFactory.SENT.size());
		assertTrue(activity.isFinishing());
		return (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
	}

	@Test
	public void shareToAChatSendsTheArticleAndASuccessReportsThatArticle() {
		AccountApi.User user = TestUser.login(server, app);
		// an article opened earlier from a list
		EnvManager.getInstance(app).setNewsId("13");
		EnvManager.getInstance(app).setNewsType(2);
		// the home banner opens this one
		SendMessageToWX.Req req = share(open("6", 1), R.id.share_wx);

		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?NewsId=6"));
		assertEquals("妊娠期糖尿病的饮食原则", req.message.title);
		// For a chat share, the description is exactly 100 characters taken from the start of the
		// article text.
		assertEquals(100, req.message.description.length());
		assertTrue(req.message.description.startsWith("确诊妊娠期糖尿病后不必过分紧张"));
		assertTrue(req.message.thumbData.length > 0);

		Intent answer = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 2)
				.putExtra(WXAPIFactory.EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertTrue(Host.runUntil(() -> server.wechat.sharedNews.contains(user.id + "/6/1")));
	}

	@Test
	public void shareToMomentsDescribesTheArticleByItsFirstParagraphWithText() {
		// For moments, the description is the whole first paragraph that has text, not a
		// 100-character cut.
		SendMessageToWX.Req req = share(open("11", 1), R.id.share_friend);

		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?NewsId=11"));
		assertEquals("证件类：身份证、医保卡、产检资料。妈妈用品：哺乳内衣、产妇卫生巾、拖鞋。宝宝用品：衣物、包被、纸尿裤。",
				req.message.description);
	}
}
