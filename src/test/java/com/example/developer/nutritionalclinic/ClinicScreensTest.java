/*
 * Tests the nutrition clinic screens against a local API server with a logged-in patient whose id
 * is pid: the clinic form and its evaluation, reopening a past visit by week and day, the GDM
 * diagnosis with its rediagnosis prompt, and the five-reading blood glucose check. visit fills and
 * submits the clinic form and returns the intent it starts; evaluate opens that intent and waits
 * until the expected energy figure is shown. get reads server endpoints directly with the token
 * EnvManager holds, so server state can be checked before and after a visit. openClinic waits for
 * the activity-level spinner to be filled before a form is used.
 */
package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.DiagnosisResultVO;
import com.jaldania.litesdk.android.CommonFile.Enums;
import com.jaldania.litesdk.android.utils.EnvManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import yymz.host.Host;
import yymz.host.TestUser;
import yymz.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ClinicScreensTest {
    ApiServer server;
    EnvManager env;
    long pid;

    @Before
    public void setUp() throws Exception {
        Host.resetEnvManager();
        server = Host.server();
        Host.registerHttpService(RuntimeEnvironment.getApplication());
        env = EnvManager.getInstance(RuntimeEnvironment.getApplication());
        pid = TestUser.login(server, RuntimeEnvironment.getApplication()).id;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Submission may go through a server round trip before anything starts, so it waits for a
     * started intent and then takes it off the queue.
     */
    private static Intent next(Activity a) {
        Host.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static List<String> texts(Activity a) {
        return Host.visibleTexts(a.getWindow().getDecorView());
    }

    private Mutrition_Clinic openClinic() {
        Mutrition_Clinic a = Robolectric.buildActivity(Mutrition_Clinic.class).setup().get();
        // The spinner fills after the screen is set up; setSelection in visit needs its three
        // entries to be there.
        assertTrue(Host.runUntil(() -> ((Spinner) a.findViewById(R.id.diff_sp)).getCount() == 3));
        return a;
    }

    /** Fills the clinic form, picks the activity level, taps 开始评估 and returns what opens. */
    private Intent visit(String week, String day, String height, String weight, String weightNow, int diff) {
        Mutrition_Clinic a = openClinic();
        type(a, R.id.gestation_week_et, week);
        type(a, R.id.gestation_day_et, day);
        type(a, R.id.height_et, height);
        type(a, R.id.weight_et, weight);
        type(a, R.id.weight_now_et, weightNow);
        ((Spinner) a.findViewById(R.id.diff_sp)).setSelection(diff);
        a.findViewById(R.id.clinic_submit_bt).performClick();
        return next(a);
    }

    private Evaluate_Results evaluate(Intent intent, String expectedHeat) {
        Evaluate_Results e = Robolectric.buildActivity(Evaluate_Results.class, intent).setup().get();
        // The energy figure marks that the evaluation has loaded, for example 2225 for the first
        // visit.
        assertTrue(Host.runUntil(() -> texts(e).contains(expectedHeat)));
        return e;
    }

    private String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port + "/" + path).openConnection();
        c.setRequestProperty("authorization", "bearer " + env.getToken());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A pattern matches only at the start of input, so next() returns the whole
            // response body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void twoClinicVisitsGiveTheirOwnEvaluations() throws Exception {
        // Before any visit the main endpoint reports Flg false; after the first evaluation it must
        // report true.
        assertEquals("{\"Flg\":false}", get("api/main/" + pid));
        // 160 cm, 55 kg (BMI 21.5), medium activity, week 24: 55 × 35 + 300 = 2225 kcal, 24.5 exchanges;
        // standard gain at week 24 is 5.0-7.7 kg (middle 6.3), gained 6.0 → 合格
        Intent first = visit("24", "0", "160", "55", "61", 1);
        assertEquals(Evaluate_Results.class.getName(), first.getComponent().getClassName());
        // An evaluation opened from the form carries Mutrition_Clinic as both menu and from.
        assertEquals("Mutrition_Clinic", first.getStringExtra("menu"));
        assertEquals("Mutrition_Clinic", first.getStringExtra("from"));
        Evaluate_Results e = evaluate(first, "2225");
        assertTrue(texts(e).containsAll(java.util.Arrays.asList("24.5", "24周0天", "6.0", "6.3")));
        // aptitude_tv visible with one_sided_soft_tv invisible is the 合格 case; the overweight
        // visit below swaps the two.
        assertEquals(View.VISIBLE, e.findViewById(R.id.aptitude_tv).getVisibility());
        assertEquals(View.INVISIBLE, e.findViewById(R.id.one_sided_soft_tv).getVisibility());
        assertEquals("{\"Flg\":true}", get("api/main/" + pid));

        // The form comes back filled with the last visit's height and weights.
        Mutrition_Clinic again = openClinic();
        // The height comes back as 160.0, not the typed 160, so the form is refilled from a stored
        // number rather than the earlier text.
        assertEquals("160.0", ((EditText) again.findViewById(R.id.height_et)).getText().toString());
        assertEquals("24", ((EditText) again.findViewById(R.id.gestation_week_et)).getText().toString());

        // 158 cm, 72 kg (BMI 28.8, overweight), light activity, week 30 day 3: 53 × 25 + 450 = 1775 kcal,
        // 19.5 exchanges; standard 4.7-8.1 kg (middle 6.4), gained 12.0 → 超重
        Evaluate_Results e2 = evaluate(visit("30", "3", "158", "72", "84", 0), "1775");
        assertTrue(texts(e2).containsAll(java.util.Arrays.asList("19.5", "30周3天", "12.0", "6.4")));
        assertEquals(View.VISIBLE, e2.findViewById(R.id.one_sided_soft_tv).getVisibility());
        assertEquals(View.INVISIBLE, e2.findViewById(R.id.aptitude_tv).getVisibility());

        // Both visits are stored, newest first, with what the diet plan needs.
        List<java.util.Map<String, Object>> visits = server.clinic.visits(pid);
        assertEquals(2, visits.size());
        assertEquals(30, visits.get(0).get("week"));
        assertEquals(1775, visits.get(0).get("energy"));
        assertEquals(new java.math.BigDecimal("24.5"), visits.get(1).get("exchanges"));
    }

    @Test
    public void evaluateResultsFetchesAVisitByWeekAndDay() {
        visit("24", "0", "160", "55", "61", 1);
        visit("30", "3", "158", "72", "84", 0);
        // Opened as the nutrition record opens it, by week and day, the screen must pick the week
        // 24 visit out of two, which the 2225 figure proves, and hide the diet button.
        Intent record = new Intent(RuntimeEnvironment.getApplication(), Evaluate_Results.class)
                .putExtra("from", "Nutrition_Record_Activity").putExtra("menu", "request").putExtra("week", 24).putExtra("day", 0);
        Evaluate_Results e = evaluate(record, "2225");
        assertEquals(View.INVISIBLE, e.findViewById(R.id.go_diet_bt).getVisibility());
    }

    @Test
    public void emptyClinicFieldIsRefused() {
        // Only the week is left empty, so the refusal can come from that field alone.
        Mutrition_Clinic a = openClinic();
        type(a, R.id.gestation_day_et, "2");
        type(a, R.id.height_et, "160");
        type(a, R.id.weight_et, "55");
        type(a, R.id.weight_now_et, "58");
        a.findViewById(R.id.clinic_submit_bt).performClick();
        assertEquals("请输入孕周", ShadowToast.getTextOfLatestToast());
        // Time is run so a late request would show; neither a started screen nor a stored visit
        // may appear.
        Host.run(300);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(server.clinic.latestVisit(pid));
    }

    private GDM_diagnosis_result diagnose(String fasting, String oneHour, String twoHours, String expected) {
        GDM_diagnosis a = Robolectric.buildActivity(GDM_diagnosis.class).setup().get();
        // Every diagnosis uses week 26; the readings are fasting, one-hour and two-hour OGTT
        // values in mmol/L.
        type(a, R.id.gdm_week_et, "26");
        type(a, R.id.ogtt_fasting_et, fasting);
        type(a, R.id.ogtt_one_hour_et, oneHour);
        type(a, R.id.ogtt_two_hour_et, twoHours);
        a.findViewById(R.id.gdm_submit_bt).performClick();
        Intent intent = next(a);
        assertEquals(GDM_diagnosis_result.class.getName(), intent.getComponent().getClassName());
        // The entry screen finishes itself once it starts the result screen.
        assertTrue(a.isFinishing());
        GDM_diagnosis_result r = Robolectric.buildActivity(GDM_diagnosis_result.class, intent).setup().get();
        // The explanation must equal the expected verdict exactly, not merely contain it.
        assertTrue(Host.runUntil(() -> expected.equals(((TextView) r.findViewById(R.id.explanation_tv)).getText().toString())));
        return r;
    }

    @Test
    public void gdmDiagnosisNormalThenHighAndRediagnosis() {
        GDM_diagnosis_result r = diagnose("4.5", "8.0", "7.0", "正常");
        assertTrue(texts(r).containsAll(java.util.Arrays.asList("26", "4.5", "8.0", "7.0", "mmol/L")));
        // isGdm is 0 after the normal result and 1 after the high one, so each submission updates
        // the server's flag.
        assertEquals(0, server.clinic.isGdm(pid));

        // 1 h at the threshold is GDM.
        r = diagnose("4.5", "10.0", "7.0", "GDM（妊娠期糖尿病）：服糖后1h血糖≥10.0mmol/L");
        assertEquals(1, server.clinic.isGdm(pid));

        // 重新诊断 asks first; its confirm button opens the entry again.
        r.findViewById(R.id.Re_diagnosis).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts((ViewGroup) dialog.getWindow().getDecorView()).contains("妊娠期糖尿病原则上一经确诊不允许更改，您确定需要重新诊断吗？"));
        // Presses the visible 确定 button found in the dialog.
        button((ViewGroup) dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals(GDM_diagnosis.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // Confirming reopens the entry screen and finishes the result screen.
        assertTrue(r.isFinishing());
    }

    private static List<String> texts(ViewGroup view) {
        return Host.visibleTexts(view);
    }

    /**
     * Depth-first search returning the first visible Button whose text equals the label, or null
     * when none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString()) && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fiveReadingsShowEachJudgement() {
        Blood_glucose_detection a = Robolectric.buildActivity(Blood_glucose_detection.class).setup().get();
        // Submitting with every field empty only shows a toast and starts nothing.
        a.findViewById(R.id.bg_submit_bt).performClick();
        assertEquals("请至少输入一个有效的血糖值", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.bg_fasting_et, "5.6");      // > 5.3 偏高
        type(a, R.id.bg_breakfast_et, "6.7");    // at the target's top: 正常
        type(a, R.id.bg_lunch_et, "4.0");        // < 4.4 偏低
        type(a, R.id.bg_supper_et, "");          // not measured: 无效
        type(a, R.id.bg_supper22_et, "7.2");     // 22:00 > 6.7 偏高
        a.findViewById(R.id.bg_submit_bt).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Diagnosis_results.class.getName(), intent.getComponent().getClassName());
        // The vo list follows the field order, so index 0 is the fasting reading and index 3 the
        // empty supper one.
        List<DiagnosisResultVO> vos = (List<DiagnosisResultVO>) intent.getSerializableExtra("vo");
        assertEquals(Enums.BoolValue.偏高, vos.get(0).getBlood_value());
        assertEquals(Enums.BoolValue.无效, vos.get(3).getBlood_value());

        Diagnosis_results r = Robolectric.buildActivity(Diagnosis_results.class, intent).setup().get();
        // One label per measured reading must be visible, such as fasting_tv1 for the high fasting
        // value; the unmeasured supper row shows none of its three.
        int[] shown = { R.id.fasting_tv1, R.id.breakfast_tv2, R.id.lunch_tv3, R.id.supper22_tv1 };
        for (int id : shown) {
            assertEquals(View.VISIBLE, r.findViewById(id).getVisibility());
        }
        int[] hidden = { R.id.fasting_tv2, R.id.breakfast_tv1, R.id.lunch_tv2, R.id.supper_tv1, R.id.supper_tv2, R.id.supper_tv3,
                R.id.imageView2, R.id.imageView4 };
        for (int id : hidden) {
            // Not VISIBLE accepts either INVISIBLE or GONE.
            assertFalse(r.findViewById(id).getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, r.findViewById(R.id.imageView1).getVisibility());
        assertEquals(View.VISIBLE, r.findViewById(R.id.imageView3).getVisibility());
    }
}
