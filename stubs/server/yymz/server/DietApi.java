/*
 * Part of the replacement API server: diet guidance (饮食指导). The food table is foods.json beside
 * this class (food-exchange portions of about 90 kcal, kinds 1-7). A patient's plan is computed from
 * a nutrition-clinic visit (ClinicApi: week, day, exchanges) and the three choices:
 * - balance (Preference2) moves shares of the day's exchanges between the seven food groups;
 * - with at least one snack (Preference3), each group's snack share (foods.json) is spread evenly
 *   over the snacks kept, the rest over the three meals by the meal ratio (Preference1);
 * - portions add up to the visit's total; each group gets whole or half exchanges, shared over the
 *   meals in the group's step (foods.json); grams = portions × the group's standard grams.
 * A recipe week draws, for every day and meal, one food the patient has not excluded per group the
 * meal has portions of ("-" for a meal without portions); a new draw differs from the saved one.
 * Stored per patient: the choices, the excluded foods, and per visit week/day the plan and the last
 * drawn week.
 */
package yymz.server;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DietApi {
	public static final File SEED = new File("stubs/server/yymz/server/foods.json");
	static final String[] PREFERENCE1 = { "MealsAvg", "BreakfastMore", "LunchMore", "SupperMore", "SupperLess" };
	static final String[] PREFERENCE2 = { "AllAvg", "CerealMore", "CerealLess", "MeatEggMore", "VegetablesMore" };
	static final String[] PREFERENCE3 = { "HasAllAdd", "NoBreakfastAdd", "NoLunchAdd", "NoSupperAdd", "NoAdd" };
	/** Meals in PlanFoodVO order: breakfast, its snack, lunch, its snack, supper, its snack. */
	static final String[] MEALS = { "BreakfastPlan", "BreakfastAddPlan", "LunchPlan", "LunchAddPlan", "SupperPlan",
			"SupperAddPlan" };
	/** Weights of breakfast, lunch and supper for each meal ratio. */
	private static final double[][] MEAL_WEIGHTS = { { 1, 1, 1 }, { 4, 3, 3 }, { 3, 4, 3 }, { 3, 3, 4 }, { 35, 40, 25 } };
	/** Snacks kept (breakfast, lunch, supper) for each snack choice. */
	private static final boolean[][] SNACKS = { { true, true, true }, { false, true, true }, { true, false, true },
			{ true, true, false }, { false, false, false } };
	/** Changes of the groups' shares (kinds 1-7) for each balance choice; each row adds up to 0. */
	private static final double[][] BALANCE = { { 0, 0, 0, 0, 0, 0, 0 }, { 0.05, 0, -0.02, 0, 0, 0, -0.03 },
			{ -0.05, 0, 0.02, 0, 0.01, 0.02, 0 }, { -0.04, 0, 0.03, 0, 0, 0, 0.01 }, { -0.04, 0, 0, 0, 0.02, 0.02, 0 } };

	private static class Patient {
		int[] choices = { 0, 0, 0 };
		/** Excluded foods, as PostDieteryDetailInfoVO: Kind, FoodIds. */
		List<Map<String, Object>> excluded = new ArrayList<Map<String, Object>>();
		int excludedWeek, excludedDay;
		final Map<String, Map<String, Object>> plans = new HashMap<String, Map<String, Object>>();
		final Map<String, Map<String, Object>> weeks = new HashMap<String, Map<String, Object>>();
	}

	/** The food table: groups with kind, field, grams, share, snack and foods (id, name, grams). */
	public final List<Map<String, Object>> groups;
	private final Map<Long, Patient> patients = new HashMap<Long, Patient>();
	private final Random random = new Random();
	private final ApiServer server;

	@SuppressWarnings("unchecked")
	DietApi(final ApiServer server) throws IOException {
		this.server = server;
		groups = (List<Map<String, Object>>) new ObjectMapper().readValue(SEED, Map.class).get("groups");
		// 饮食指导：保存的选择、排除的食材与最近一次营养门诊（DietGuidanceVO）
		server.route("GET", "api/foodratioV130/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> visit = server.clinic.latestVisit(pid);
				if (visit == null) {
					return Reply.error(404, "还没有营养门诊记录");
				}
				Map<String, Object> gdm = server.clinic.gdm(pid);
				synchronized (DietApi.this) {
					Patient p = patient(pid);
					return Reply.ok(Reply.map("IsGdm", gdm == null ? 2 : server.clinic.isGdm(pid),
							"Preference1", PREFERENCE1[p.choices[0]], "Preference2", PREFERENCE2[p.choices[1]],
							"Preference3", PREFERENCE3[p.choices[2]], "PatientDietery", p.excluded, "FoodCnt", foodCount(),
							"DenyCnt", excludedCount(p.excluded), "GesWeek", visit.get("week"), "GesDay", visit.get("day"),
							"DateCnt", (System.currentTimeMillis() - (Long) visit.get("time")) / 86400000L));
				}
			}
		});
		// 食材表与排除的食材（TabooFoodModelVO）
		server.route("GET", "api/foodguide/denyfood/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				List<Map<String, Object>> foods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> group : groups) {
					for (Map<String, Object> food : foods(group)) {
						foods.add(Reply.map("KIND", group.get("kind"), "FOOD_ID", food.get("id"), "FOOD_NAME", food.get("name")));
					}
				}
				List<Map<String, Object>> denied = new ArrayList<Map<String, Object>>();
				synchronized (DietApi.this) {
					Patient p = patient(pid);
					for (Map<String, Object> kind : p.excluded) {
						for (Object id : (List<?>) kind.get("FoodIds")) {
							denied.add(Reply.map("FOOD_ID", id, "GES_WEEK", p.excludedWeek, "GES_DAY", p.excludedDay, "KIND",
									kind.get("Kind")));
						}
					}
				}
				return Reply.ok(Reply.map("FOODMSTModelForApis", foods, "PatientDieteryModelForApis", denied));
			}
		});
		// 生成饮食方案（PostDieteryInfoVO → PlanFoodVO）
		server.route("POST", "api/foodratio/(\\d+)/(\\d+)/(\\d+)/([0-4])/([0-4])/([0-4])", new ApiServer.Handler() {
			@SuppressWarnings("unchecked")
			public Reply handle(Call call) throws Exception {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> visit = visit(pid, call.intParam(1), call.intParam(2));
				if (visit == null) {
					return Reply.error(404, "没有该孕周的营养门诊记录");
				}
				List<Map<String, Object>> excluded = (List<Map<String, Object>>) call.json().get("DieteryList");
				if (excluded == null) {
					excluded = new ArrayList<Map<String, Object>>();
				}
				for (Map<String, Object> group : groups) {
					if (allowed(group, excluded).isEmpty()) {
						return Reply.error(422, "为了保证营养均衡，每种分类至少选择一种食材。");
					}
				}
				int[] choices = { call.intParam(3), call.intParam(4), call.intParam(5) };
				Map<String, Object> plan = plan(((Number) visit.get("exchanges")).doubleValue(), choices);
				synchronized (DietApi.this) {
					Patient p = patient(pid);
					p.choices = choices;
					p.excluded = excluded;
					p.excludedWeek = call.intParam(1);
					p.excludedDay = call.intParam(2);
					p.plans.put(call.param(1) + "/" + call.param(2), plan);
				}
				return Reply.ok(plan);
			}
		});
		// 查看某次门诊的饮食方案（PlanFoodVO）
		server.route("GET", "api/mybase/foodratio/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> plan = saved(pid, call, false);
				return plan == null ? Reply.error(404, "该孕周还没有饮食方案") : Reply.ok(plan);
			}
		});
		// 一周食谱：按方案重新抽取（FoodWeekData）
		server.route("GET", "api/foodratio/cookbook/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				synchronized (DietApi.this) {
					Patient p = patient(pid);
					String key = call.param(1) + "/" + call.param(2);
					Map<String, Object> plan = p.plans.get(key);
					if (plan == null) {
						return Reply.error(404, "该孕周还没有饮食方案");
					}
					Map<String, Object> week;
					int tries = 0;
					do {
						week = week(plan, p.excluded);
					} while (week.equals(p.weeks.get(key)) && ++tries < 20);
					p.weeks.put(key, week);
					return Reply.ok(week);
				}
			}
		});
		// 查看某次门诊保存的一周食谱（FoodWeekData）
		server.route("GET", "api/mybase/food/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				Map<String, Object> week = saved(pid, call, true);
				return week == null ? Reply.error(404, "本周无营养食谱。") : Reply.ok(week);
			}
		});
		// 营养门诊记录，新的在前，分页（List<RecordVO>）
		server.route("GET", "api/mybase/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				List<Map<String, Object>> visits = server.clinic.visits(pid);
				List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
				for (int i = call.intParam(1); i < visits.size() && page.size() < call.intParam(2); i++) {
					Map<String, Object> v = visits.get(i);
					page.add(Reply.map("GESTATION_WEEK", v.get("week"), "GESTATION_DAY", v.get("day"), "WEIGHT_ADD",
							v.get("weightAdd"), "STD_WEIGHT_ADD", v.get("stdWeightAdd"), "WEIGHT_Assessment", v.get("assessment")));
				}
				return Reply.ok(page);
			}
		});
		// 删除某次门诊记录及其饮食方案和食谱
		server.route("POST", "api/mybase/deleteAll/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long pid = Long.parseLong(call.param(0));
				if (!owner(call, pid)) {
					return denied();
				}
				if (!server.clinic.removeVisit(pid, call.intParam(1), call.intParam(2))) {
					return Reply.error(404, "没有该孕周的营养门诊记录");
				}
				synchronized (DietApi.this) {
					Patient p = patient(pid);
					p.plans.remove(call.param(1) + "/" + call.param(2));
					p.weeks.remove(call.param(1) + "/" + call.param(2));
				}
				return Reply.ok(Reply.map("GESTATION_WEEK", call.intParam(1), "GESTATION_DAY", call.intParam(2)));
			}
		});
	}

	private synchronized Map<String, Object> saved(long pid, Call call, boolean week) {
		Patient p = patient(pid);
		return (week ? p.weeks : p.plans).get(call.param(1) + "/" + call.param(2));
	}

	private Map<String, Object> visit(long pid, int week, int day) {
		for (Map<String, Object> visit : server.clinic.visits(pid)) {
			if (visit.get("week").equals(week) && visit.get("day").equals(day)) {
				return visit;
			}
		}
		return null;
	}

	/** PlanFoodVO: the day's exchanges split over the seven groups, then each group over six meals. */
	Map<String, Object> plan(double exchanges, int[] choices) {
		double[] shares = new double[groups.size()];
		for (int g = 0; g < shares.length; g++) {
			shares[g] = ((Number) groups.get(g).get("share")).doubleValue() + BALANCE[choices[1]][g];
		}
		int[] groupHalves = split((int) Math.round(exchanges * 2), shares);
		boolean[] snacks = SNACKS[choices[2]];
		int snackCount = (snacks[0] ? 1 : 0) + (snacks[1] ? 1 : 0) + (snacks[2] ? 1 : 0);
		double[] snackWeights = { snacks[0] ? 1 : 0, snacks[1] ? 1 : 0, snacks[2] ? 1 : 0 };
		Map<String, Object> plan = new LinkedHashMap<String, Object>();
		for (String meal : MEALS) {
			plan.put(meal, Reply.map("EnableFlg", !meal.contains("Add") || snacks[Arrays.asList(MEALS).indexOf(meal) / 2]));
		}
		for (int g = 0; g < groupHalves.length; g++) {
			Map<String, Object> group = groups.get(g);
			// a group is split over the meals in its own step (vegetables in quarter portions)
			BigDecimal step = new BigDecimal(String.valueOf(group.get("step")));
			int units = groupHalves[g] * new BigDecimal("0.5").divide(step).intValue();
			int snackUnits = snackCount == 0 ? 0 : (int) Math.round(units * ((Number) group.get("snack")).doubleValue());
			int[] main = split(units - snackUnits, MEAL_WEIGHTS[choices[0]]);
			int[] add = split(snackUnits, snackWeights);
			for (int m = 0; m < MEALS.length; m++) {
				BigDecimal number = step.multiply(new BigDecimal(m % 2 == 0 ? main[m / 2] : add[m / 2])).stripTrailingZeros();
				number = number.scale() < 1 ? number.setScale(1) : number;
				@SuppressWarnings("unchecked")
				Map<String, Object> meal = (Map<String, Object>) plan.get(MEALS[m]);
				meal.put(group.get("field") + "Number", number);
				meal.put(group.get("field") + "Weight",
						number.multiply(new BigDecimal(((Number) group.get("grams")).intValue())).setScale(0, RoundingMode.HALF_UP));
			}
		}
		return plan;
	}

	/** Splits whole units by weights, the units left by rounding down going to the largest remainders. */
	static int[] split(int units, double[] weights) {
		double sum = 0;
		for (double w : weights) {
			sum += w;
		}
		int[] parts = new int[weights.length];
		if (sum == 0) {
			return parts;
		}
		double[] rest = new double[weights.length];
		int left = units;
		for (int i = 0; i < weights.length; i++) {
			double exact = units * weights[i] / sum;
			parts[i] = (int) Math.floor(exact);
			rest[i] = exact - parts[i];
			left -= parts[i];
		}
		for (; left > 0; left--) {
			int best = 0;
			for (int i = 1; i < rest.length; i++) {
				if (rest[i] > rest[best]) {
					best = i;
				}
			}
			parts[best]++;
			rest[best] = -1;
		}
		return parts;
	}

	/** FoodWeekData: seven days of six meals, "食材克数" entries joined by commas, "-" for an empty meal. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> week(Map<String, Object> plan, List<Map<String, Object>> excluded) {
		List<Object> days = new ArrayList<Object>();
		for (int d = 0; d < 7; d++) {
			List<Object> meals = new ArrayList<Object>();
			for (String meal : MEALS) {
				Map<String, Object> portions = (Map<String, Object>) plan.get(meal);
				StringBuilder foods = new StringBuilder();
				for (Map<String, Object> group : groups) {
					BigDecimal number = (BigDecimal) portions.get(group.get("field") + "Number");
					if (number.signum() > 0) {
						List<Map<String, Object>> allowed = allowed(group, excluded);
						Map<String, Object> food = allowed.get(random.nextInt(allowed.size()));
						BigDecimal grams = number.multiply(new BigDecimal(((Number) food.get("grams")).intValue()));
						foods.append(foods.length() > 0 ? "," : "").append(food.get("name"))
								.append(grams.setScale(0, RoundingMode.HALF_UP)).append("克");
					}
				}
				meals.add(Reply.map("FoodEvery", foods.length() > 0 ? foods.toString() : "-"));
			}
			days.add(Reply.map("FoodEveryDay", meals));
		}
		return Reply.map("FoodWeek", days);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> foods(Map<String, Object> group) {
		return (List<Map<String, Object>>) group.get("foods");
	}

	/** The group's foods that the exclusion list (Kind, FoodIds) leaves. */
	private static List<Map<String, Object>> allowed(Map<String, Object> group, List<Map<String, Object>> excluded) {
		List<Map<String, Object>> allowed = new ArrayList<Map<String, Object>>(foods(group));
		for (Map<String, Object> kind : excluded) {
			if (String.valueOf(group.get("kind")).equals(String.valueOf(kind.get("Kind"))) && kind.get("FoodIds") != null) {
				for (Object id : (List<?>) kind.get("FoodIds")) {
					for (int i = 0; i < allowed.size(); i++) {
						if (allowed.get(i).get("id").equals(String.valueOf(id))) {
							allowed.remove(i--);
						}
					}
				}
			}
		}
		return allowed;
	}

	private int foodCount() {
		int n = 0;
		for (Map<String, Object> group : groups) {
			n += foods(group).size();
		}
		return n;
	}

	private int excludedCount(List<Map<String, Object>> excluded) {
		int n = 0;
		for (Map<String, Object> group : groups) {
			n += foods(group).size() - allowed(group, excluded).size();
		}
		return n;
	}

	private Patient patient(long pid) {
		Patient p = patients.get(pid);
		if (p == null) {
			patients.put(pid, p = new Patient());
		}
		return p;
	}

	private static boolean owner(Call call, long pid) {
		AccountApi.User user = call.user();
		return user != null && user.id == pid;
	}

	private static Reply denied() {
		return Reply.error(401, "Authorization has been denied for this request.");
	}
}
