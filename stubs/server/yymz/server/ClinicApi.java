/*
 * Part of the replacement API server: the nutrition clinic (营养门诊) visits, the home screen's
 * "has a visit" flag and the GDM diagnosis.
 *
 * A visit is a Map (visits(pid), newest first; latestVisit(pid)) with the keys
 *   week, day (Integer, gestation), height (cm), weight (pre-pregnancy kg), weightNow (kg),
 *   diff (activity level: "Lightly" / "Medium" / "Heavy"), babies (Integer), bmi (pre-pregnancy),
 *   energy (Integer, kcal a day), exchanges (BigDecimal, food-exchange portions of 90 kcal),
 *   weightAdd, stdWeightAdd (BigDecimal kg, gain so far and the standard gain for the week),
 *   assessment ("合格" / "偏轻" / "超重"), time (Long, epoch millis of the post).
 * A patient has one visit per gestation week and day; posting the same week and day again
 * replaces it and makes it the newest.
 *
 * Rules:
 * - Energy: ideal body weight (height − 105) × kcal/kg by pre-pregnancy BMI and activity
 *   (thin 35/40/45, normal 30/35/40, overweight or obese 25/30/35 for light/medium/heavy), plus
 *   per baby 0 (before week 13), 300 (weeks 13-27) or 450 kcal (from week 28) (Chinese DRIs).
 * - Food exchanges: energy / 90 kcal, to the nearest half portion.
 * - Standard gain (IOM 2009 by pre-pregnancy BMI <18.5, <25, <30, ≥30; twins by the provisional
 *   ranges): 0.5-2 kg spread over the first 13 weeks, then the rest of the total range spread
 *   evenly over weeks 13-40. Below the range 偏轻, above it 超重, else 合格; the standard shown is
 *   the middle of the range.
 * - GDM (IADPSG, 75 g OGTT): fasting ≥ 5.1, 1 h ≥ 10.0 or 2 h ≥ 8.5 mmol/L.
 */
package yymz.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClinicApi {
	private static final String[] DIFFS = { "Lightly", "Medium", "Heavy" };
	private static final String[] DIFF_NAMES = { "轻体力活动（办公室工作、家务）", "中体力活动（学生、驾驶、电工安装）",
			"重体力活动（农活、舞蹈、体育运动）" };
	/** kcal per kg of ideal weight: [thin, normal, overweight/obese][light, medium, heavy]. */
	private static final int[][] KCAL_PER_KG = { { 35, 40, 45 }, { 30, 35, 40 }, { 25, 30, 35 } };
	/** IOM total gain ranges (kg) by BMI class: single, twins. */
	private static final double[][] TOTAL_SINGLE = { { 12.5, 18 }, { 11.5, 16 }, { 7, 11.5 }, { 5, 9 } };
	private static final double[][] TOTAL_TWINS = { { 17, 25 }, { 17, 25 }, { 14, 23 }, { 11, 19 } };

	private final Map<Long, List<Map<String, Object>>> visits = new HashMap<Long, List<Map<String, Object>>>();
	private final Map<Long, Map<String, Object>> gdm = new HashMap<Long, Map<String, Object>>();

	ClinicApi(ApiServer server) {
		// 营养门诊的上次数据与活动强度选项（NutritionClinicVO）
		server.route("GET", "api/yymz/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				List<Map<String, Object>> diffs = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < DIFFS.length; i++) {
					diffs.add(Reply.map("Diff", DIFFS[i], "DiffName", DIFF_NAMES[i]));
				}
				Map<String, Object> vo = Reply.map("IS_GDM", isGdm(pid), "DIFFs", diffs);
				Map<String, Object> last = latestVisit(pid);
				if (last != null) {
					// 孕周按上次门诊以来过去的天数推算
					long days = (Integer) last.get("week") * 7 + (Integer) last.get("day")
							+ (System.currentTimeMillis() - (Long) last.get("time")) / 86400000L;
					vo.put("GESTATION_WEEK", days / 7);
					vo.put("GESTATION_DAY", days % 7);
					vo.put("HEIGHT", last.get("height"));
					vo.put("WEIGHT", last.get("weight"));
					vo.put("WEIGHT_NOW", last.get("weightNow"));
				}
				return Reply.ok(vo);
			}
		});
		// 营养门诊（PostNutritionClinicVO → NutritionClinicResultVO）
		server.route("POST", "api/yymz/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> in = call.json();
				int diff = java.util.Arrays.asList(DIFFS).indexOf(in.get("Diff"));
				Double week = number(in, "GESTATION_WEEK", 1, 42), day = number(in, "GESTATION_DAY", 0, 6),
						height = number(in, "HEIGHT", 100, 250), weight = number(in, "WEIGHT", 30, 250),
						weightNow = number(in, "WEIGHT_NOW", 30, 250), babies = number(in, "BABY_NUM_ID", 1, 3);
				if (diff < 0 || week == null || day == null || height == null || weight == null || weightNow == null
						|| babies == null) {
					return Reply.error(400, "门诊数据不完整或不正确");
				}
				Map<String, Object> visit = visit(week.intValue(), day.intValue(), height, weight, weightNow, diff,
						babies.intValue());
				synchronized (ClinicApi.this) {
					List<Map<String, Object>> list = visitList(pid);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).get("week").equals(visit.get("week")) && list.get(i).get("day").equals(visit.get("day"))) {
							list.remove(i--);
						}
					}
					list.add(0, visit);
				}
				return Reply.ok(result(visit));
			}
		});
		server.route("GET", "api/mybase/clinic/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				for (Map<String, Object> visit : visits(pid)) {
					if (visit.get("week").equals(call.intParam(1)) && visit.get("day").equals(call.intParam(2))) {
						return Reply.ok(result(visit));
					}
				}
				return Reply.error(404, "没有该孕周的营养门诊记录");
			}
		});
		server.route("GET", "api/yymz/detail/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> visit = latestVisit(pid);
				return visit == null ? Reply.error(404, "还没有营养门诊记录") : Reply.ok(result(visit));
			}
		});
		// 首页：是否做过营养门诊（FlgVO）
		server.route("GET", "api/main/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				return Reply.ok(Reply.map("Flg", latestVisit(pid) != null));
			}
		});
		// GDM诊断（GDM_DiagnosisVO）
		server.route("POST", "api/gdmdiagnose/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> in = call.json();
				Double week = number(in, "GDM_WEEK", 1, 42), fasting = number(in, "OGTT_FASTING_BLOOD_SUGAR", 1, 33.3),
						oneHour = number(in, "OGTT_1H_BLOOD_SUGAR", 1, 33.3), twoHours = number(in, "OGTT_2H_BLOOD_SUGAR", 1, 33.3);
				if (week == null || fasting == null || oneHour == null || twoHours == null) {
					return Reply.error(400, "OGTT数据不完整或不正确");
				}
				List<String> high = new ArrayList<String>();
				if (fasting >= 5.1) {
					high.add("空腹血糖≥5.1mmol/L");
				}
				if (oneHour >= 10.0) {
					high.add("服糖后1h血糖≥10.0mmol/L");
				}
				if (twoHours >= 8.5) {
					high.add("服糖后2h血糖≥8.5mmol/L");
				}
				StringBuilder diagnosis = new StringBuilder(high.isEmpty() ? "正常" : "GDM（妊娠期糖尿病）：");
				for (int i = 0; i < high.size(); i++) {
					diagnosis.append(i > 0 ? "，" : "").append(high.get(i));
				}
				Map<String, Object> record = Reply.map("GDM_WEEK", week.intValue(), "OGTT_FASTING_BLOOD_SUGAR", in.get("OGTT_FASTING_BLOOD_SUGAR"),
						"OGTT_1H_BLOOD_SUGAR", in.get("OGTT_1H_BLOOD_SUGAR"), "OGTT_2H_BLOOD_SUGAR", in.get("OGTT_2H_BLOOD_SUGAR"),
						"DISEASE_DIAGNOSIS", diagnosis.toString(), "IS_GDM", high.isEmpty() ? 0 : 1);
				synchronized (ClinicApi.this) {
					gdm.put(pid, record);
				}
				return Reply.ok(record);
			}
		});
		// 未诊断时 IS_GDM 为 0、没有诊断结果（首页据此打开诊断页）
		server.route("GET", "api/gdmdiagnose/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> record = gdm(pid);
				return Reply.ok(record != null ? record : Reply.map("IS_GDM", 0));
			}
		});
	}

	/** The patient's visits, newest first (a copy). */
	public synchronized List<Map<String, Object>> visits(long pid) {
		return new ArrayList<Map<String, Object>>(visitList(pid));
	}

	/** Removes the visit of that gestation week and day (营养门诊记录的删除); false when there is none. */
	public synchronized boolean removeVisit(long pid, int week, int day) {
		List<Map<String, Object>> list = visitList(pid);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("week").equals(week) && list.get(i).get("day").equals(day)) {
				list.remove(i);
				return true;
			}
		}
		return false;
	}

	/** The newest visit, or null. */
	public synchronized Map<String, Object> latestVisit(long pid) {
		List<Map<String, Object>> list = visitList(pid);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The patient's GDM diagnosis (keys as GDM_DiagnosisVO's JSON), or null. */
	public synchronized Map<String, Object> gdm(long pid) {
		return gdm.get(pid);
	}

	/** 1 when the patient's GDM diagnosis found GDM, else 0. */
	public int isGdm(long pid) {
		Map<String, Object> record = gdm(pid);
		return record == null ? 0 : (Integer) record.get("IS_GDM");
	}

	private List<Map<String, Object>> visitList(long pid) {
		List<Map<String, Object>> list = visits.get(pid);
		if (list == null) {
			visits.put(pid, list = new ArrayList<Map<String, Object>>());
		}
		return list;
	}

	static Map<String, Object> visit(int week, int day, double height, double weight, double weightNow, int diff, int babies) {
		double bmi = weight / (height / 100) / (height / 100);
		int bmiClass = bmi < 18.5 ? 0 : bmi < 25 ? 1 : bmi < 30 ? 2 : 3;
		int increment = week < 13 ? 0 : week < 28 ? 300 : 450;
		long energy = Math.round((height - 105) * KCAL_PER_KG[Math.min(bmiClass, 2)][diff] + increment * babies);
		double[] total = (babies > 1 ? TOTAL_TWINS : TOTAL_SINGLE)[bmiClass];
		double t = week + day / 7.0;
		double low = t <= 13 ? 0.5 * t / 13 : 0.5 + (total[0] - 0.5) * (t - 13) / 27;
		double high = t <= 13 ? 2.0 * t / 13 : 2 + (total[1] - 2) * (t - 13) / 27;
		double gain = weightNow - weight;
		return Reply.map("week", week, "day", day, "height", height, "weight", weight, "weightNow", weightNow,
				"diff", DIFFS[diff], "babies", babies, "bmi", round(bmi), "energy", (int) energy,
				"exchanges", new BigDecimal(Math.round(energy / 90.0 * 2) / 2.0).setScale(1), "weightAdd", round(gain),
				"stdWeightAdd", round((low + high) / 2), "assessment", gain < low ? "偏轻" : gain > high ? "超重" : "合格",
				"time", System.currentTimeMillis());
	}

	/** A visit as NutritionClinicResultVO's JSON. */
	static Map<String, Object> result(Map<String, Object> visit) {
		return Reply.map("HOT_NEED", visit.get("energy"), "FOOD_CASE", visit.get("exchanges"),
				"GAS_TIME", visit.get("week") + "周" + visit.get("day") + "天", "WEIGHT_ADD", visit.get("weightAdd"),
				"STD_WEIGHT_ADD", visit.get("stdWeightAdd"), "WEIGHT_Assessment", visit.get("assessment"));
	}

	private static BigDecimal round(double value) {
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP);
	}

	/** The number under key when it lies in [min, max], else null. */
	private static Double number(Map<String, Object> in, String key, double min, double max) {
		Object value = in.get(key);
		if (!(value instanceof Number)) {
			return null;
		}
		double d = ((Number) value).doubleValue();
		return d >= min && d <= max ? d : null;
	}

	private static boolean owner(Call call, long pid) {
		AccountApi.User user = call.user();
		return user != null && user.id == pid;
	}

	private static Reply denied() {
		return Reply.error(401, "Authorization has been denied for this request.");
	}
}
