/*
 * Exercises the nutrition records list. `records()` opens it by its implicit action and waits for
 * a row count, `row()` binds one row through the adapter, and `pullUp()` scrolls to the tenth row
 * and drags upward to ask for the next page. Tests first create visits through DietTestUser, then
 * check ten-row paging, refresh, the links from a row to evaluation, plan and recipes, deletion in
 * edit mode, and asking again for a page that failed.
 */
package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.FoodWeekData;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NutritionRecordActivityTest {
    ApiServer server;
    DietTestUser patient;

    @Before
    public void setUp() throws Exception {
        Host.resetEnvManager();
        server = Host.server();
        Host.registerHttpService(RuntimeEnvironment.getApplication());
        patient = new DietTestUser(server, RuntimeEnvironment.getApplication());
    }

    /** Opens the records the way the My tab does, by the implicit action, and waits for rows. */
    private Nutrition_Record_Activity records(final int rows) {
        Intent intent = new Intent("yymz.nutrition_Record");
        // Checks that the action still resolves to this activity through the manifest before
        // launching it, since the My tab opens the records only by that action.
        assertEquals(Nutrition_Record_Activity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        final Nutrition_Record_Activity activity = Robolectric.buildActivity(Nutrition_Record_Activity.class, intent).setup().get();
        assertTrue(Host.runUntil(() -> adapter(activity).getCount() == rows));
        return activity;
    }

    private static ListView list(Nutrition_Record_Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private static ListAdapter adapter(Nutrition_Record_Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        // Before the first load the list has no adapter; returning an empty one keeps the
        // `runUntil` checks from failing on null while they wait.
        return adapter == null ? new android.widget.ArrayAdapter<String>(activity, 0) : adapter;
    }

    /** Row i as the list binds it. */
    private static View row(Nutrition_Record_Activity activity, int i) {
        // Passing no recycled view makes the adapter build and bind a fresh row, so the row can be
        // inspected without relying on the list's layout.
        return adapter(activity).getView(i, null, list(activity));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /** 滑到底再上拉 */
    private static void pullUp(Nutrition_Record_Activity activity) {
        // Row 9 is the last of a ten-row page, so selecting it puts the list at its end. The
        // touches then drag from y 400 to 300, an upward pull of 100 pixels at x 100.
        list(activity).setSelection(9);
        Host.run(100);
        View refresh = activity.findViewById(R.id.swipe_layout);
        touch(refresh, MotionEvent.ACTION_DOWN, 400);
        touch(refresh, MotionEvent.ACTION_MOVE, 300);
        touch(refresh, MotionEvent.ACTION_UP, 300);
    }

    @Test
    public void recordsPageRefreshAndLoadMore() throws Exception {
        for (int week = 10; week < 22; week++) {
            // Twelve visits, weeks 10 to 21, with the weight rising 0.3 kg a week from 56 kg.
            patient.visit(week, 1, 56 + (week - 10) * 0.3);
        }
        final Nutrition_Record_Activity activity = records(10);
        // Rows come newest first: the top row is week 21, weighing 56 + 11 × 0.3 = 59.3 kg, which
        // is 4.3 kg over the 55 kg before pregnancy.
        View first = row(activity, 0);
        assertEquals("21", text(first, R.id.record_week));
        assertEquals("1", text(first, R.id.record_day));
        assertEquals("4.3", text(first, R.id.increase_weight));
        assertEquals(View.VISIBLE, first.findViewById(R.id.pass).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_layout).getVisibility());

        // 滑到底再上拉：加载下一页
        View refresh = activity.findViewById(R.id.swipe_layout);
        pullUp(activity);
        // The second page holds the two remaining visits, so the last row is week 10.
        assertTrue(Host.runUntil(() -> adapter(activity).getCount() == 12));
        assertEquals("10", text(row(activity, 11), R.id.record_week));

        // 下拉刷新：从第一项重新取
        patient.visit(22, 2, 62.5);
        // A downward pull is not simulated by touches. The refresh listener is read from
        // SwipeRefreshLayout's private field and called directly, and afterwards the list restarts
        // at one page of ten with the new week 22 visit on top.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Host.run(1200);
        assertTrue(Host.runUntil(() -> adapter(activity).getCount() == 10 && "22".equals(text(row(activity, 0), R.id.record_week))));
    }

    @Test
    public void aRecordOpensItsEvaluationPlanAndRecipes() throws Exception {
        patient.visit(22, 1, 63);
        long pid = patient.user.id;
        // Stores a plan for the visit with an empty diet list and keeps the server's reply, so its
        // lunch cereal portions can be compared with `Diet_Data` below.
        String plan = patient.call("POST", "api/foodratio/" + pid + "/22/1/2/0/4", "{\"DieteryList\":[]}");
        assertTrue(patient.call("GET", "api/foodratio/cookbook/" + pid + "/22/1", null).startsWith("200 "));
        Nutrition_Record_Activity activity = records(1);
        View row = row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.overWeight).getVisibility());

        row.findViewById(R.id.assess_result).performClick();
        Intent evaluation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Evaluate_Results.class.getName(), evaluation.getComponent().getClassName());
        final Evaluate_Results results = Robolectric.buildActivity(Evaluate_Results.class, evaluation).setup().get();
        assertTrue(Host.runUntil(() -> text(results.getWindow().getDecorView(), R.id.gestation_value).equals("22周1天")));

        row.findViewById(R.id.checkFoodExchanged).performClick();
        final Diet_Data data = Robolectric.buildActivity(Diet_Data.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Opened from a record, `Diet_Data` hides its recipe button.
        assertEquals(View.GONE, data.findViewById(R.id.recipeBt).getVisibility());
        // Extracts the first CerealNumber inside the LunchPlan object of the reply; `[^}]*` stops
        // at that object's first closing brace. Meal 3 in `Diet_Data` is the lunch column.
        final String lunchCereal = plan.replaceAll("(?s).*\"LunchPlan\":\\{[^}]*\"CerealNumber\":([0-9.]+).*", "$1");
        assertTrue(Host.runUntil(() -> lunchCereal.equals(text(data.getWindow().getDecorView(), R.id.corn_copies_3))));

        row.findViewById(R.id.checkrecipes).performClick();
        final CookBookActivity cookBook = Robolectric.buildActivity(CookBookActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        // `substring(4)` drops the "200 " status prefix that `call` puts before the body.
        FoodWeekData week = JSONUtil.JSONToObj(patient.call("GET", "api/mybase/food/" + pid + "/22/1", null).substring(4), FoodWeekData.class);
        final List<String> monday = CookBookActivityTest.meal(week, 0, 2);
        assertTrue(Host.runUntil(() -> monday.equals(CookBookActivityTest.shown(cookBook, R.id.lunch))));
    }

    @Test
    public void recipesOfARecordWithoutASavedWeekSayThereAreNone() throws Exception {
        // Week 18 day 0 has a visit but no saved recipe week.
        patient.visit(18, 0, 58);
        Nutrition_Record_Activity activity = records(1);
        row(activity, 0).findViewById(R.id.checkrecipes).performClick();
        final CookBookActivity cookBook = Robolectric.buildActivity(CookBookActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && Host.visibleTexts(
                ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本周无营养食谱。")));
    }

    @Test
    public void editModeDeletesARecordHereAndOnTheServer() throws Exception {
        patient.visit(16, 3, 58);
        patient.visit(17, 3, 58.5);
        final Nutrition_Record_Activity activity = records(2);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.delete_iv).getVisibility());
        // The `post_subject` menu item switches on edit mode, which shows `delete_iv` on each row.
        shadowOf(activity).clickMenuItem(R.id.post_subject);
        View newest = row(activity, 0);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.delete_iv).getVisibility());
        newest.findViewById(R.id.delete_iv).performClick();
        // Deleting the newest row leaves week 16. The server keeps one visit and answers 404 for
        // week 17 day 3.
        assertTrue(Host.runUntil(() -> adapter(activity).getCount() == 1));
        assertEquals("16", text(row(activity, 0), R.id.record_week));
        assertEquals(1, server.clinic.visits(patient.user.id).size());
        assertTrue(patient.call("GET", "api/mybase/clinic/" + patient.user.id + "/17/3", null).startsWith("404 "));
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        for (int week = 10; week < 22; week++) {
            patient.visit(week, 1, 60);
        }
        final Nutrition_Record_Activity activity = records(10);
        EnvManager env = EnvManager.getInstance(activity);
        String token = env.getToken();
        env.setToken(""); // logged out: the server refuses the next page
        // The refused page shows an error dialog. With the token restored, the same pull asks for
        // that page again and reaches 12 rows, so a failed page is not skipped.
        pullUp(activity);
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        env.setToken(token);
        pullUp(activity);
        assertTrue(Host.runUntil(() -> adapter(activity).getCount() == 12));
    }
}
