/*
 * Opens Women_School on its Pregnant, Business and Help sections, each named by the "to" extra,
 * and reads the ListView inside its TwoWayRefreshLayout. `titles()` keeps only Women_SchoolVO
 * items, so `waitForRows` counts articles alone. Loading more and refreshing are driven by calling
 * the layout's private listeners, fetched through `listener()`, rather than by touches.
 */
package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.example.developer.nutritionalclinic.vo.Women_SchoolVO;
import com.jaldania.litesdk.android.controls.TwoWayRefreshLayout;
import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import yymz.host.Host;

@RunWith(RobolectricTestRunner.class)
public class Women_SchoolTest {

	@Before
	public void setUp() throws Exception {
		Host.resetEnvManager();
		Host.server();
		Host.registerHttpService(RuntimeEnvironment.getApplication());
	}

	private static Activity open(String to) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Women_School.class).putExtra("to", to);
		return Robolectric.buildActivity(Women_School.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		// The ListView is not looked up by id; it is found among the layout's direct children.
		TwoWayRefreshLayout layout = (TwoWayRefreshLayout) activity.findViewById(R.id.swipe_layout);
		for (int i = 0;; i++) {
			if (layout.getChildAt(i) instanceof ListView) {
				return (ListView) layout.getChildAt(i);
			}
		}
	}

	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Adapter items of other types are skipped, so extra rows in the list do not change
			// the article count.
			if (item instanceof Women_SchoolVO) {
				titles.add(((Women_SchoolVO) item).getTitle());
			}
		}
		return titles;
	}

	private static boolean waitForRows(final Activity activity, final int rows) {
		return Host.runUntil(() -> titles(activity).size() == rows);
	}

	/** What a pull (SwipeRefreshLayout) or a pull-up at the end of the list (TwoWayRefreshLayout) calls. */
	private static Object listener(Object layout, Class<?> type, String name) throws Exception {
		// Reads a private field from the class that declares it: the load listener comes from
		// TwoWayRefreshLayout, and the refresh listener from its SwipeRefreshLayout superclass, on
		// the same layout object.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(layout);
	}

	@Test
	public void eachSectionListsItsOwnArticlesNewestFirst() {
		Activity school = open("Pregnant");
		assertTrue(waitForRows(school, 10));
		assertEquals("产后第一周吃什么", titles(school).get(0));
		assertEquals("孕期补钙的几个误区", titles(school).get(7));
		assertTrue(Host.visibleTexts(school.getWindow().getDecorView()).contains("孕妇学校"));

		Activity news = open("Business");
		assertTrue(waitForRows(news, 4));
		assertEquals("社区开展孕妇学校公益课", titles(news).get(0));

		Activity help = open("Help");
		assertTrue(waitForRows(help, 3));
		assertEquals("忘记密码怎么办", titles(help).get(0));
		assertTrue(Host.visibleTexts(help.getWindow().getDecorView()).contains("帮助中心"));
	}

	@Test
	public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
		Activity school = open("Pregnant");
		assertTrue(waitForRows(school, 10));
		TwoWayRefreshLayout layout = (TwoWayRefreshLayout) school.findViewById(R.id.swipe_layout);
		TwoWayRefreshLayout.OnLoadListener load = (TwoWayRefreshLayout.OnLoadListener) listener(layout,
				TwoWayRefreshLayout.class, "mOnLoadListener");

		// The first load appends the last two articles, for 12 in all. A second load finds nothing
		// more and leaves 12 after half a second.
		load.onLoad();
		assertTrue(waitForRows(school, 12));
		assertEquals("孕早期要不要补叶酸", titles(school).get(11));
		load.onLoad();
		Host.run(500);
		assertEquals(12, titles(school).size());

		((SwipeRefreshLayout.OnRefreshListener) listener(layout, SwipeRefreshLayout.class, "mListener")).onRefresh();
		// Refresh replaces the list with the first page of ten, again starting with the newest
		// article.
		Host.run(1200);
		assertTrue(waitForRows(school, 10));
		assertEquals("产后第一周吃什么", titles(school).get(0));
	}

	@Test
	public void tappingARowOpensThatArticle() {
		Activity news = open("Business");
		assertTrue(waitForRows(news, 4));
		ListView list = list(news);
		// Position 1 is the second Business article. The tap starts Women_School_Text with its id
		// 15 and type 2, and also stores the id in EnvManager.
		list.performItemClick(null, 1, 1);

		Intent next = Shadows.shadowOf(news).getNextStartedActivity();
		assertEquals(Women_School_Text.class.getName(), next.getComponent().getClassName());
		assertEquals("15", next.getStringExtra("NewsID"));
		assertEquals(2, next.getIntExtra("NewsType", 0));
		assertEquals("15", EnvManager.getInstance(news).getNewsId());
	}
}
