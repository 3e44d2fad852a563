/*
 * Drives the diet-guidance flow in Robolectric against the local ApiServer, for a patient with one
 * clinic visit at week 20 day 3. `guidance()` launches `Diet_Guidance` and waits for its header.
 * `choose()` answers a row's dialog, `picker()` opens the food picker through the for-result
 * launch, and `tap()` clicks a food row. Tests chain these, hand the picker's result back by hand,
 * then check `Diet_Data`'s portion table and what the server stored. Payment state decides where
 * `food_switch` leads: paid users and redeemed shares reach `Diet_Data`, while unpaid users
 * without a share reach the share screen.
 */
package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.PlanFoodVO;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.yymz.wxapi.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import yymz.host.Host;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DietGuidanceTest {
    ApiServer server;
    DietTestUser patient;

    /**
     * Every test starts from a reset EnvManager and a fresh login, then records one visit at 20
     * weeks 3 days weighing 60 kg, which is the visit every guidance header below reports.
     */
    @Before
    public void setUp() throws Exception {
        Host.resetEnvManager();
        server = Host.server();
        Host.registerHttpService(RuntimeEnvironment.getApplication());
        patient = new DietTestUser(server, RuntimeEnvironment.getApplication());
        patient.visit(20, 3, 60);
    }

    private Diet_Guidance guidance() {
        final Diet_Guidance activity = Robolectric.buildActivity(Diet_Guidance.class,
                new Intent().putExtra("Menu", "HomePageFragment")).setup().get();
        // The header only contains the week character once the guidance request has answered, so
        // waiting for it marks the screen as loaded before any row is read or clicked.
        assertTrue(Host.runUntil(() -> text(activity, R.id.gantanhaotext).contains("周")));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a choice row, then picks the zero-based item of the newest alert dialog; for example,
     * item 4 on the snack row gives 无加餐 in the second test.
     */
    private static void choose(Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Opens the food picker from the guidance screen and waits for its food table. */
    private Diet_Guidance_Food_Select picker(Diet_Guidance guidance) {
        guidance.findViewById(R.id.food_select).performClick();
        // The picker must be started for a result with request code 0, because its result is later
        // handed back through `receiveResult` rather than by a real activity return.
        ShadowActivity.IntentForResult started = shadowOf(guidance).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        // The same launch also sits in the plain started-activity queue; taking it here empties
        // that queue, so a later `peekNextStartedActivity` wait only sees the `Diet_Data` or share
        // launch and not the picker.
        shadowOf(guidance).getNextStartedActivity();
        final Diet_Guidance_Food_Select picker = Robolectric.buildActivity(Diet_Guidance_Food_Select.class,
                started.intent).setup().get();
        // Seven groups are the seven food categories that `Diet_Data` also counts per meal, so
        // reaching that count means the picker's food table has arrived from the server.
        assertTrue(Host.runUntil(() -> list(picker).getExpandableListAdapter().getGroupCount() == 7));
        return picker;
    }

    private static ExpandableListView list(Activity picker) {
        return (ExpandableListView) picker.findViewById(R.id.ExpandableListView01);
    }

    /** Taps a food in the picker's list, as a finger on its row does. */
    private static void tap(Activity picker, int group, int child) {
        // The group is expanded first so the child has a flat position. `performItemClick` takes
        // that flat position, not the group and child pair, and the row view comes from the
        // adapter rather than from the screen.
        ExpandableListView list = list(picker);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = adapter.getChildView(group, child, false, null, list);
        list.performItemClick(row, flat, adapter.getChildId(group, child));
    }

    @Test
    public void guidanceShowsTheVisitsWeekAndDayAndTheSavedChoices() {
        Diet_Guidance activity = guidance();
        assertEquals("将根据您孕20周3天的营养门诊结果进行饮食指导。", text(activity, R.id.gantanhaotext));
        assertEquals("三餐均衡", text(activity, R.id.third_worthy_value));
        assertEquals("各类均衡", text(activity, R.id.fruit_vegetable_balance_value));
        assertEquals("三餐含加餐", text(activity, R.id.addition_value));
        assertEquals("38", text(activity, R.id.food_select_value));
        // 还没有GDM诊断
        assertEquals(View.VISIBLE, activity.findViewById(R.id.isMore_GDM).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.is_GDM).getVisibility());
    }

    @Test
    public void choicesAndExcludedFoodsMakeThePlanThatDietDataShows() throws Exception {
        // Marking the user paid makes `food_switch` open `Diet_Data` directly, where an unpaid
        // user would be sent to the share screen.
        patient.user.paid = true;
        Diet_Guidance activity = guidance();
        choose(activity, R.id.third_worthy, 1);
        choose(activity, R.id.fruit_vegetable_balance, 1);
        choose(activity, R.id.addition, 4);
        assertEquals("早餐偏多", text(activity, R.id.third_worthy_value));
        assertEquals("无加餐", text(activity, R.id.addition_value));

        Diet_Guidance_Food_Select picker = picker(activity);
        assertEquals("谷物", list(picker).getExpandableListAdapter().getGroup(0));
        tap(picker, 0, 0); // 大米
        tap(picker, 5, 0); // 苹果
        shadowOf(picker).clickMenuItem(R.id.menu_save);
        // Saving while every group still keeps a food finishes the picker. The count then drops
        // from 38 to 36, one for each of the two tapped foods.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(new Intent(activity, Diet_Guidance_Food_Select.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("36", text(activity, R.id.food_select_value));

        activity.findViewById(R.id.food_switch).performClick();
        // `food_switch` loads the plan before starting the next screen, so the test waits for the
        // started intent before reading it.
        assertTrue(Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Diet_Data.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().getSerializable("planFood") instanceof PlanFoodVO);

        Diet_Data data = Robolectric.buildActivity(Diet_Data.class, started).setup().get();
        String[] groups = { "corn", "milk", "meat", "beans", "vegetables", "fruits", "oil" };
        BigDecimal total = BigDecimal.ZERO;
        // With 无加餐 chosen, every even meal from 1 to 6 must hold zero portions in all seven
        // groups. Summing all 42 cells gives the day's total.
        for (int meal = 1; meal <= 6; meal++) {
            for (String group : groups) {
                int id = data.getResources().getIdentifier(group + "_copies_" + meal, "id", data.getPackageName());
                BigDecimal portions = new BigDecimal(text(data, id));
                total = total.add(portions);
                if (meal % 2 == 0) {
                    assertEquals("无加餐: " + group + meal, 0, portions.signum());
                }
            }
        }
        // 20周3天、160cm、孕前55kg、轻体力：1950千卡，21.5份
        assertEquals(0, total.compareTo(new BigDecimal("21.5")));
        // 早餐偏多、谷类偏多
        assertTrue(new BigDecimal(text(data, R.id.corn_copies_1)).compareTo(new BigDecimal(text(data, R.id.corn_copies_3))) > 0);
        // Grams are portions times 25, rounded half up; for example, 2.5 portions of grain at
        // breakfast would show 63.
        assertEquals(new BigDecimal(text(data, R.id.corn_copies_1)).multiply(new BigDecimal(25)).setScale(0, BigDecimal.ROUND_HALF_UP).toString(),
                text(data, R.id.corn_grammage_1));

        // 选择与排除的食材已保存：再打开时仍在
        Diet_Guidance again = guidance();
        assertEquals("早餐偏多", text(again, R.id.third_worthy_value));
        assertEquals("谷类偏多", text(again, R.id.fruit_vegetable_balance_value));
        assertEquals("无加餐", text(again, R.id.addition_value));
        assertEquals("36", text(again, R.id.food_select_value));
        assertTrue(patient.call("GET", "api/foodguide/denyfood/" + patient.user.id + "/20/3", null)
                .contains("{\"FOOD_ID\":\"101\",\"GES_WEEK\":20,\"GES_DAY\":3,\"KIND\":\"1\"}"));
    }

    @Test
    public void aFoodGroupLeftEmptyIsRefusedWithItsName() {
        // Tapping all four foods of group 6 leaves that group empty, so saving must keep the
        // picker open and name the empty group in a dialog.
        Diet_Guidance_Food_Select picker = picker(guidance());
        for (int food = 0; food < 4; food++) {
            tap(picker, 6, food); // 油脂
        }
        shadowOf(picker).clickMenuItem(R.id.menu_save);
        assertFalse(picker.isFinishing());
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("为了保证营养均衡，每种分类至少选择一种食材。油脂还未选择食材。"));
    }

    @Test
    public void aReportedShareIsRedeemedWithTheServerBeforeThePlan() throws Exception {
        EnvManager env = EnvManager.getInstance(RuntimeEnvironment.getApplication());
        // With the share flag set, `food_switch` redeems the share before opening the plan.
        // Afterwards the flag is cleared, the server reports PAY_FLG true, and the share screen
        // hides both its button and text.
        env.setShareFlg(true);
        Diet_Guidance activity = guidance();
        activity.findViewById(R.id.food_switch).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(Diet_Data.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(env.getShareFlg());
        assertTrue(patient.call("GET", "api/mybase/front/" + patient.user.id, null).contains("\"PAY_FLG\":true"));
        // Once redeemed, the share screen offers no second trial.
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> share.findViewById(R.id.share_btn).getVisibility() == View.GONE));
        assertEquals(View.GONE, share.findViewById(R.id.share_tv).getVisibility());
    }

    @Test
    public void anUnpaidUserWithoutAShareLandsOnTheShareScreen() throws Exception {
        // With no payment and no share, the click leads to ShareActivity with money 30.0. No food
        // ratio is stored for week 20 day 3, so the server answers 404.
        Diet_Guidance activity = guidance();
        activity.findViewById(R.id.food_switch).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("30.0", started.getStringExtra("money"));
        assertTrue(patient.call("GET", "api/mybase/foodratio/" + patient.user.id + "/20/3", null).startsWith("404 "));
    }

    @Test
    public void theSnackRowOpensItsChoicesAfterTheGuidanceRequestFailed() {
        // logged out: the server refuses the guidance
        EnvManager.getInstance(RuntimeEnvironment.getApplication()).setToken("");
        Diet_Guidance activity = Robolectric.buildActivity(Diet_Guidance.class,
                new Intent().putExtra("Menu", "HomePageFragment")).setup().get();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        activity.findViewById(R.id.addition).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
