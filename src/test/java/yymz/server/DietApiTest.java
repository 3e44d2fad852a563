package yymz.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;

public class DietApiTest {

    private static BigDecimal number(Map<String, Object> plan, String meal, String group) {
        @SuppressWarnings("unchecked")
        Map<String, Object> portions = (Map<String, Object>) plan.get(meal);
        return (BigDecimal) portions.get(group + "Number");
    }

    @Test
    public void everyChoiceSharesOutExactlyTheVisitsExchanges() throws Exception {
        // a server of its own (not started): the Robolectric tests keep theirs on the app's port
        ApiServer server = new ApiServer(0);
        server.stop();
        DietApi diet = server.diet;
        String[] groups = { "Cereal", "Milk", "MeatEgg", "Bean", "Vegetables", "Fruit", "Oil" };
        for (int meals = 0; meals < 5; meals++) {
            for (int balance = 0; balance < 5; balance++) {
                for (int snacks = 0; snacks < 5; snacks++) {
                    Map<String, Object> plan = diet.plan(23.5, new int[] { meals, balance, snacks });
                    BigDecimal total = BigDecimal.ZERO;
                    for (String meal : DietApi.MEALS) {
                        for (String group : groups) {
                            total = total.add(number(plan, meal, group));
                        }
                    }
                    assertEquals(0, total.compareTo(new BigDecimal("23.5")));
                    // 不加的那一餐什么都不分
                    for (int add = 0; add < 3; add++) {
                        boolean kept = snacks == 0 || (snacks < 4 && snacks != add + 1);
                        assertEquals(kept, number(plan, DietApi.MEALS[add * 2 + 1], "Fruit").signum() > 0);
                    }
                }
            }
        }
        Map<String, Object> even = diet.plan(23.5, new int[] { 0, 0, 4 });
        Map<String, Object> moreCereal = diet.plan(23.5, new int[] { 0, 1, 4 });
        Map<String, Object> lessSupper = diet.plan(23.5, new int[] { 4, 0, 4 });
        assertTrue(number(moreCereal, "LunchPlan", "Cereal").compareTo(number(even, "LunchPlan", "Cereal")) > 0);
        assertTrue(number(lessSupper, "SupperPlan", "Cereal").compareTo(number(lessSupper, "LunchPlan", "Cereal")) < 0);
        // 克重 = 份数 × 每份克数（蔬菜500克一份）
        assertEquals(number(even, "LunchPlan", "Vegetables").multiply(new BigDecimal(500)).setScale(0),
                ((Map<?, ?>) even.get("LunchPlan")).get("VegetablesWeight"));
    }
}
