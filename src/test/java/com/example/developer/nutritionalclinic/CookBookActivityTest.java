/*
 * Tests the weekly recipe screen against a local server, for a DietTestUser who has a clinic visit
 * at week 24 day 2. The first test posts food exclusions, opens the diet data screen with the
 * returned plan and follows its recipe button. It then compares the shown meal lists with the week
 * the server saved and checks that the change menu item saves and shows a different week. The
 * second test checks that the waiting dialog comes down both when the server refuses the request
 * and when the connection fails.
 */
package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.developer.nutritionalclinic.vo.FoodWeekData;
import com.example.developer.nutritionalclinic.vo.PlanFoodVO;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.progressbar.WaitingProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CookBookActivityTest {
    ApiServer server;
    DietTestUser patient;

    @Before
    public void setUp() throws Exception {
        Host.resetEnvManager();
        server = Host.server();
        Host.registerHttpService(RuntimeEnvironment.getApplication());
        patient = new DietTestUser(server, RuntimeEnvironment.getApplication());
        // Week 24 day 2 is the visit that every request below addresses.
        patient.visit(24, 2, 61);
    }

    /** The foods a meal list of the screen shows. */
    static List<String> shown(CookBookActivity activity, int list) {
        List<String> foods = new ArrayList<String>();
        ListAdapter adapter = ((ListView) activity.findViewById(list)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            foods.add((String) adapter.getItem(i));
        }
        return foods;
    }

    /** The week of recipes the server saved for the visit. */
    String savedJson() throws Exception {
        // substring(4) cuts the first four characters off the reply before the JSON; the foodratio
        // answer is cut the same way.
        return patient.call("GET", "api/mybase/food/" + patient.user.id + "/24/2", null).substring(4);
    }

    FoodWeekData saved() throws Exception {
        return JSONUtil.JSONToObj(savedJson(), FoodWeekData.class);
    }

    static List<String> meal(FoodWeekData week, int day, int meal) {
        // foodWeek is indexed by day, 0 to 6, and each day's list by meal, 0 to 5; a meal's foods
        // are one comma-separated string.
        return Arrays.asList(week.getFoodWeek().get(day).getFoodEveryDay().get(meal).getFoodEvery().split(","));
    }

    @Test
    public void recipeButtonOpensAWeekWithoutExcludedFoodsAndChangeDrawsAnother() throws Exception {
        // 谷物只留小米，水果不要苹果
        String answer = patient.call("POST", "api/foodratio/" + patient.user.id + "/24/2/0/0/0",
                "{\"DieteryList\":[{\"Kind\":\"1\",\"FoodIds\":[\"101\",\"103\",\"104\",\"105\",\"106\",\"107\"]},{\"Kind\":\"6\",\"FoodIds\":[\"601\"]}]}");
        Bundle bundle = new Bundle();
        bundle.putInt("week", 24);
        bundle.putInt("day", 2);
        bundle.putString("menu", "Diet_Guidance");
        bundle.putSerializable("planFood", JSONUtil.JSONToObj(answer.substring(4), PlanFoodVO.class));
        // The extras carry what the diet data screen is opened with: week, day, menu and the plan
        // parsed from the answer.
        Diet_Data data = Robolectric.buildActivity(Diet_Data.class, new Intent().putExtras(bundle)).setup().get();
        data.findViewById(R.id.recipeBt).performClick();
        Intent started = shadowOf(data).getNextStartedActivity();
        assertEquals(CookBookActivity.class.getName(), started.getComponent().getClassName());

        final CookBookActivity activity = Robolectric.buildActivity(CookBookActivity.class, started).setup().get();
        // Loaded means the scroll view is visible and the breakfast list has entries.
        assertTrue(Host.runUntil(() -> activity.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE
                && !shown(activity, R.id.breakfast).isEmpty()));
        // Kept so the test can tell when 换一换 has saved a new week.
        final String first = savedJson();
        FoodWeekData week = JSONUtil.JSONToObj(first, FoodWeekData.class);
        assertEquals(7, week.getFoodWeek().size());
        assertEquals(meal(week, 0, 0), shown(activity, R.id.breakfast));
        assertTrue(Host.visibleTexts(activity.findViewById(R.id.scroll_view)).contains("早餐"));
        for (int day = 0; day < 7; day++) {
            for (int m = 0; m < 6; m++) {
                for (String food : meal(week, day, m)) {
                    // No food in any of the 7 × 6 meals may start with an excluded name, and every
                    // breakfast must start with 小米.
                    assertFalse(food, food.startsWith("大米") || food.startsWith("馒头") || food.startsWith("苹果"));
                }
            }
            assertTrue(meal(week, day, 0).get(0).startsWith("小米"));
        }

        // Saturday is day index 5; its lunch is meal 2 and its extra supper meal 5.
        activity.findViewById(R.id.saturday_btn).performClick();
        assertEquals(meal(week, 5, 2), shown(activity, R.id.lunch));
        assertEquals(meal(week, 5, 5), shown(activity, R.id.supper_add));

        shadowOf(activity).clickMenuItem(R.id.post_subject);
        // The server's copy must change before the screen is compared with the new week, since the
        // screen may not yet show it.
        assertTrue(Host.runUntil(() -> !savedJson().equals(first)));
        final FoodWeekData another = saved();
        assertTrue(Host.runUntil(() -> meal(another, 0, 0).equals(shown(activity, R.id.breakfast))
                && meal(another, 0, 4).equals(shown(activity, R.id.supper))));
    }

    static boolean waiting() {
        // Looks through every dialog shown so far for a WaitingProgress that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof WaitingProgress && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailedRecipeRequestTakesItsWaitingDialogDown() {
        // logged out: the server refuses the week; then the connection fails on 换一换
        EnvManager.getInstance(RuntimeEnvironment.getApplication()).setToken("");
        final CookBookActivity activity = Robolectric.buildActivity(CookBookActivity.class,
                new Intent().putExtra("week", 24).putExtra("day", 2)).setup().get();
        // The waiting dialog must come down after the refusal, leaving the failure message 服务器通讯失败
        // as the latest dialog.
        assertTrue(Host.runUntil(() -> !waiting()));
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("服务器通讯失败"));
        // With the server stopped, the next request fails at the connection rather than with a
        // refusal, and the waiting dialog must still come down.
        Host.stopServer();
        shadowOf(activity).clickMenuItem(R.id.post_subject);
        assertTrue(Host.runUntil(() -> !waiting()));
    }
}
