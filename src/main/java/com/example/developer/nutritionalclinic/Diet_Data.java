/*
 * Displays one day's food-exchange plan as a grid of six meals (breakfast, breakfast snack, lunch,
 * lunch snack, dinner, dinner snack) by seven food groups, where each group shows a portion count
 * and a weight. onCreate reads the plan, week, day and mode from the launching intent. In mode 1
 * it hides the recipe button and loads the plan from the server through LookbookGetter, which
 * replaces vo and calls InitData; otherwise it fills the grid at once from the intent's plan and
 * lets the button open CookBookActivity. Tapping a meal header moves a pink highlight to that
 * meal, with col recording which meal is highlighted so the previous one can be turned back to
 * black. The nested getters each pass their request through mCache.setHeader and handle an OK or
 * Failed result on a Handler, and CheckVIPGetter chains into ShareSuccessGetter when the stored
 * share flag is set.
 */
package com.example.developer.nutritionalclinic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.developer.nutritionalclinic.vo.PlanFoodVO;
import com.example.developer.nutritionalclinic.vo.RecordVO;
import com.example.developer.nutritionalclinic.vo.ShareFlagVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.jaldania.litesdk.android.utils.progressbar.WaitingProgress;
import com.jaldania.yymz.wxapi.ShareActivity;

/**
 * 饮食数据
 *
 */
public class Diet_Data extends ActionBarActivity implements View.OnClickListener {
    /**
     * Read from the intent's "state" extra in onCreate. The value 1 selects the read-only path,
     * which loads the plan from the server. Any other value selects the editable path that shows
     * the recipe button, and this includes the 0 that Bundle.getInt returns when the extra is
     * absent.
     */
    private int state;//1，我的菜谱只读取数据，0 清单进来部分修改数据
    private float pinkSize;
    private float blackSize;
    private WaitingProgress waitDialog;
    /**
     * Created in onCreate from the application context before either branch runs. Every getter
     * below passes its RequestInfo through mCache.setHeader, and LookbookGetter and
     * ShareSuccessGetter are started with mCache.viewData, so it must exist before any request is
     * built.
     */
    private DataCache mCache;
    /**
     * Meals are numbered 1 to 6 as breakfast, breakfast snack, lunch, lunch snack, dinner and
     * dinner snack, matching the numeric suffix of the view fields and the cases in setDisable.
     * The meal named here is the one currently drawn pink; onCreate and the header click handlers
     * keep the two in step.
     */
    private int col = 1;//默认早餐
    /**
     * Starts as the "planFood" extra. On the read-only path LookbookGetter overwrites it with the
     * server's PlanFoodVO before calling InitData, which reads its six per-meal plans.
     */
    private PlanFoodVO vo;//各餐交换份数
    /**
     * Filled from Bundle.getInt in onCreate, so after that it is never null, and an absent extra
     * gives 0. Together with day it forms the last two segments of the foodratio URI, and it is
     * forwarded to CookBookActivity as the "week" extra.
     */
    private Integer week;//第几周
    /**
     * Read the same way as week and used right after it: as the final segment of the foodratio URI
     * and as the "day" extra passed to CookBookActivity.
     */
    private Integer day;//第几天
    private String menu;
    /**
     * Header of meal 1. Tapping it moves the highlight to breakfast, and setBreakfastVisiable
     * colors it together with the fourteen breakfast cells below.
     */
    private TextView mbreakfastText;
    /**
     * Every food group in a meal has a Copies view filled from the plan's ...Number getter and a
     * Grammage view filled from its ...Weight getter. The corn views take the cereal values, and
     * the same seven groups repeat for each meal suffix.
     */
    private TextView cornCopies1;//份数
    private TextView cornGrammage1;//克重
    private TextView milkCopies1;
    private TextView milkGrammage1;
    private TextView meatCopies1;
    private TextView meatGrammage1;
    private TextView beansCopies1;
    private TextView beansGrammage1;
    private TextView vegetablesCopies1;
    private TextView vegetablesGrammage1;
    private TextView fruitsCopies1;
    private TextView fruitsGrammage1;
    private TextView oilCopies1;
    private TextView oilGrammage1;
    // 早餐加餐
    private TextView mbreakfastAddText;
    private TextView cornCopies2;//份数
    private TextView cornGrammage2;//克重
    private TextView milkCopies2;
    private TextView milkGrammage2;
    private TextView meatCopies2;
    private TextView meatGrammage2;
    private TextView beansCopies2;
    private TextView beansGrammage2;
    private TextView vegetablesCopies2;
    private TextView vegetablesGrammage2;
    private TextView fruitsCopies2;
    private TextView fruitsGrammage2;
    private TextView oilCopies2;
    private TextView oilGrammage2;

    //午餐
    private TextView mluachText;
    private TextView cornCopies3;//份数
    private TextView cornGrammage3;//克重
    private TextView milkCopies3;
    private TextView milkGrammage3;
    private TextView meatCopies3;
    private TextView meatGrammage3;
    private TextView beansCopies3;
    private TextView beansGrammage3;
    private TextView vegetablesCopies3;
    private TextView vegetablesGrammage3;
    private TextView fruitsCopies3;
    private TextView fruitsGrammage3;
    private TextView oilCopies3;
    private TextView oilGrammage3;
    //加餐
    private TextView mluachAddText;
    private TextView cornCopies4;//份数
    private TextView cornGrammage4;//克重
    private TextView milkCopies4;
    private TextView milkGrammage4;
    private TextView meatCopies4;
    private TextView meatGrammage4;
    private TextView beansCopies4;
    private TextView beansGrammage4;
    private TextView vegetablesCopies4;
    private TextView vegetablesGrammage4;
    private TextView fruitsCopies4;
    private TextView fruitsGrammage4;
    private TextView oilCopies4;
    private TextView oilGrammage4;
//晚餐

    private TextView mdinnerText;
    private TextView cornCopies5;//份数
    private TextView cornGrammage5;//克重
    private TextView milkCopies5;
    private TextView milkGrammage5;
    private TextView meatCopies5;
    private TextView meatGrammage5;
    private TextView beansCopies5;
    private TextView beansGrammage5;
    private TextView vegetablesCopies5;
    private TextView vegetablesGrammage5;
    private TextView fruitsCopies5;
    private TextView fruitsGrammage5;
    private TextView oilCopies5;
    private TextView oilGrammage5;
    //晚餐加餐
    private TextView mdinnerAddText;
    private TextView cornCopies6;//份数
    private TextView cornGrammage6;//克重
    private TextView milkCopies6;
    private TextView milkGrammage6;
    private TextView meatCopies6;
    private TextView meatGrammage6;
    private TextView beansCopies6;
    private TextView beansGrammage6;
    private TextView vegetablesCopies6;
    private TextView vegetablesGrammage6;
    private TextView fruitsCopies6;
    private TextView fruitsGrammage6;
    private TextView oilCopies6;
    private TextView oilGrammage6;

    /**
     * Hidden on the read-only path. On the editable path it is made visible and given the activity
     * as its click listener, and onClick recognises it by R.id.recipeBt.
     */
    private Button mrecipeBt;


    /**
     * Builds the screen in a fixed order. It installs the menu-color factory, sets the layout,
     * binds the views and reads the intent extras. It then either starts a server load or fills
     * the grid immediately, and finally attaches the header listeners, draws the initial breakfast
     * highlight and sets up the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A LayoutInflater accepts a factory only once and throws IllegalStateException on a
        // second setFactory. That is why this call comes before super.onCreate, where the support
        // activity may install its own factory.
        setActivityMenuColor(this);
        super.onCreate(savedInstanceState);
        // setContentView must come before Init, because Init looks up every view by id in this
        // layout and would otherwise get null.
        setContentView(R.layout.activity_diet_data);
        Init();
        //菜单进来，从serializable中取值
        Intent intent = getIntent();
        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly. The planFood value is cast to PlanFoodVO without a type check.
        vo = (PlanFoodVO) intent.getExtras().getSerializable("planFood");
        menu = intent.getExtras().getString("menu");
        // getInt returns 0 for an absent key, so week, day and state are never null here. For
        // example, an intent without "state" yields 0 and takes the editable branch below.
        week = intent.getExtras().getInt("week");
        day = intent.getExtras().getInt("day");
        state = intent.getExtras().getInt("state");
        // The cache is created before the branch because the read-only path starts a request
        // through it immediately.
        mCache = new DataCache(getApplicationContext());
        // State 1 only shows data. Every other value enables the recipe button and fills the grid
        // from the intent's plan.
        if (state == 1) {
            //只看我的菜谱，只是读取数据，无法修改
            mrecipeBt.setVisibility(View.GONE);
            // The load is asynchronous, so the grid keeps the layout's initial text until
            // LookbookGetter's handler receives OK, replaces vo and calls InitData. On Failed the
            // grid stays unfilled and a dialog is shown.
            mCache.viewData(new LookbookGetter());
        } else {
            //从清单进来，此时可以修改
            mrecipeBt.setVisibility(View.VISIBLE);
            mrecipeBt.setOnClickListener(this);
            // Fills the grid from the intent's plan right away. This needs planFood and all six of
            // its meal plans to be non-null, since InitData calls toString on every value.
            InitData();
        }
        // Listeners are attached on both paths, so meal highlighting also works in read-only mode.
        setListener();
        // Draws breakfast pink to match the initial col value of 1; without this, no meal would
        // look selected while col still named breakfast.
        setBreakfastVisiable(true);
        // Sets the action bar title. Pressing the home item is handled in onOptionsItemSelected,
        // which finishes the activity.
        ActionBarUtil.setActionBar(getSupportActionBar(), "饮食指导-食物交换份版", true, this);
    }

    /**
     * Binds 91 views: for each of the six meals a header and fourteen cells (seven food groups,
     * each with a count and a weight), plus the recipe button. Every id must exist in
     * activity_diet_data. If one does not, its field stays null and the later setText or
     * setTextColor calls on it throw NullPointerException.
     */
    private void Init() {
        //早餐
        mbreakfastText = (TextView) findViewById(R.id.breakfast);
        // Breakfast cells carry suffix 1 in both the field names and the layout ids, and that
        // suffix is what ties each meal's set of values to its header.
        cornCopies1 = (TextView) findViewById(R.id.corn_copies_1);
        cornGrammage1 = (TextView) findViewById(R.id.corn_grammage_1);
        milkCopies1 = (TextView) findViewById(R.id.milk_copies_1);
        milkGrammage1 = (TextView) findViewById(R.id.milk_grammage_1);
        meatCopies1 = (TextView) findViewById(R.id.meat_copies_1);
        meatGrammage1 = (TextView) findViewById(R.id.meat_grammage_1);
        beansCopies1 = (TextView) findViewById(R.id.beans_copies_1);
        beansGrammage1 = (TextView) findViewById(R.id.beans_grammage_1);
        vegetablesCopies1 = (TextView) findViewById(R.id.vegetables_copies_1);
        vegetablesGrammage1 = (TextView) findViewById(R.id.vegetables_grammage_1);
        fruitsCopies1 = (TextView) findViewById(R.id.fruits_copies_1);
        fruitsGrammage1 = (TextView) findViewById(R.id.fruits_grammage_1);
        oilCopies1 = (TextView) findViewById(R.id.oil_copies_1);
        oilGrammage1 = (TextView) findViewById(R.id.oil_grammage_1);

        //早餐加餐
        mbreakfastAddText = (TextView) findViewById(R.id.breakfastAdd);
        // Suffix-2 ids belong to the breakfast snack. The group order matches the breakfast block,
        // so every meal method can treat its views the same way.
        cornCopies2 = (TextView) findViewById(R.id.corn_copies_2);
        cornGrammage2 = (TextView) findViewById(R.id.corn_grammage_2);
        milkCopies2 = (TextView) findViewById(R.id.milk_copies_2);
        milkGrammage2 = (TextView) findViewById(R.id.milk_grammage_2);
        meatCopies2 = (TextView) findViewById(R.id.meat_copies_2);
        meatGrammage2 = (TextView) findViewById(R.id.meat_grammage_2);
        beansCopies2 = (TextView) findViewById(R.id.beans_copies_2);
        beansGrammage2 = (TextView) findViewById(R.id.beans_grammage_2);
        vegetablesCopies2 = (TextView) findViewById(R.id.vegetables_copies_2);
        vegetablesGrammage2 = (TextView) findViewById(R.id.vegetables_grammage_2);
        fruitsCopies2 = (TextView) findViewById(R.id.fruits_copies_2);
        fruitsGrammage2 = (TextView) findViewById(R.id.fruits_grammage_2);
        oilCopies2 = (TextView) findViewById(R.id.oil_copies_2);
        oilGrammage2 = (TextView) findViewById(R.id.oil_grammage_2);


        //午餐
        mluachText = (TextView) findViewById(R.id.lunch);
        // Lunch views use suffix 3 and are colored together by setLuachVisiable.
        cornCopies3 = (TextView) findViewById(R.id.corn_copies_3);
        cornGrammage3 = (TextView) findViewById(R.id.corn_grammage_3);
        milkCopies3 = (TextView) findViewById(R.id.milk_copies_3);
        milkGrammage3 = (TextView) findViewById(R.id.milk_grammage_3);
        meatCopies3 = (TextView) findViewById(R.id.meat_copies_3);
        meatGrammage3 = (TextView) findViewById(R.id.meat_grammage_3);
        beansCopies3 = (TextView) findViewById(R.id.beans_copies_3);
        beansGrammage3 = (TextView) findViewById(R.id.beans_grammage_3);
        vegetablesCopies3 = (TextView) findViewById(R.id.vegetables_copies_3);
        vegetablesGrammage3 = (TextView) findViewById(R.id.vegetables_grammage_3);
        fruitsCopies3 = (TextView) findViewById(R.id.fruits_copies_3);
        fruitsGrammage3 = (TextView) findViewById(R.id.fruits_grammage_3);
        oilCopies3 = (TextView) findViewById(R.id.oil_copies_3);
        oilGrammage3 = (TextView) findViewById(R.id.oil_grammage_3);
        //午餐加餐
        mluachAddText = (TextView) findViewById(R.id.lunchAdd);
        // Lunch snack views use suffix 4 and are colored together by setLuachAddVisiable.
        cornCopies4 = (TextView) findViewById(R.id.corn_copies_4);
        cornGrammage4 = (TextView) findViewById(R.id.corn_grammage_4);
        milkCopies4 = (TextView) findViewById(R.id.milk_copies_4);
        milkGrammage4 = (TextView) findViewById(R.id.milk_grammage_4);
        meatCopies4 = (TextView) findViewById(R.id.meat_copies_4);
        meatGrammage4 = (TextView) findViewById(R.id.meat_grammage_4);
        beansCopies4 = (TextView) findViewById(R.id.beans_copies_4);
        beansGrammage4 = (TextView) findViewById(R.id.beans_grammage_4);
        vegetablesCopies4 = (TextView) findViewById(R.id.vegetables_copies_4);
        vegetablesGrammage4 = (TextView) findViewById(R.id.vegetables_grammage_4);
        fruitsCopies4 = (TextView) findViewById(R.id.fruits_copies_4);
        fruitsGrammage4 = (TextView) findViewById(R.id.fruits_grammage_4);
        oilCopies4 = (TextView) findViewById(R.id.oil_copies_4);
        oilGrammage4 = (TextView) findViewById(R.id.oil_grammage_4);

        //晚餐
        mdinnerText = (TextView) findViewById(R.id.dinner);
        // Dinner views use suffix 5. They are colored together by setDinnerVisiable and filled
        // from the supper plan.
        cornCopies5 = (TextView) findViewById(R.id.corn_copies_5);
        cornGrammage5 = (TextView) findViewById(R.id.corn_grammage_5);
        milkCopies5 = (TextView) findViewById(R.id.milk_copies_5);
        milkGrammage5 = (TextView) findViewById(R.id.milk_grammage_5);
        meatCopies5 = (TextView) findViewById(R.id.meat_copies_5);
        meatGrammage5 = (TextView) findViewById(R.id.meat_grammage_5);
        beansCopies5 = (TextView) findViewById(R.id.beans_copies_5);
        beansGrammage5 = (TextView) findViewById(R.id.beans_grammage_5);
        vegetablesCopies5 = (TextView) findViewById(R.id.vegetables_copies_5);
        vegetablesGrammage5 = (TextView) findViewById(R.id.vegetables_grammage_5);
        fruitsCopies5 = (TextView) findViewById(R.id.fruits_copies_5);
        fruitsGrammage5 = (TextView) findViewById(R.id.fruits_grammage_5);
        oilCopies5 = (TextView) findViewById(R.id.oil_copies_5);
        oilGrammage5 = (TextView) findViewById(R.id.oil_grammage_5);
        //晚餐加餐
        mdinnerAddText = (TextView) findViewById(R.id.dinnerAdd);
        // Dinner snack views use suffix 6. They are colored by setDinnerAddVisiable and filled
        // from the supper-add plan.
        cornCopies6 = (TextView) findViewById(R.id.corn_copies_6);
        cornGrammage6 = (TextView) findViewById(R.id.corn_grammage_6);
        milkCopies6 = (TextView) findViewById(R.id.milk_copies_6);
        milkGrammage6 = (TextView) findViewById(R.id.milk_grammage_6);
        meatCopies6 = (TextView) findViewById(R.id.meat_copies_6);
        meatGrammage6 = (TextView) findViewById(R.id.meat_grammage_6);
        beansCopies6 = (TextView) findViewById(R.id.beans_copies_6);
        beansGrammage6 = (TextView) findViewById(R.id.beans_grammage_6);
        vegetablesCopies6 = (TextView) findViewById(R.id.vegetables_copies_6);
        vegetablesGrammage6 = (TextView) findViewById(R.id.vegetables_grammage_6);
        fruitsCopies6 = (TextView) findViewById(R.id.fruits_copies_6);
        fruitsGrammage6 = (TextView) findViewById(R.id.fruits_grammage_6);
        oilCopies6 = (TextView) findViewById(R.id.oil_copies_6);
        oilGrammage6 = (TextView) findViewById(R.id.oil_grammage_6);
        // The recipe button is bound on both paths, so onCreate can hide or show it without a null
        // check.
        mrecipeBt = (Button) findViewById(R.id.recipeBt);


    }

    /**
     * Writes all 84 values of vo into the grid, converting each value with toString. It is called
     * from onCreate on the editable path and from LookbookGetter after each successful load. A
     * null meal plan or a null value throws NullPointerException part way through, which leaves
     * earlier cells updated and later ones unchanged. Only text changes here, so the current pink
     * highlight survives a reload.
     */
    private void InitData() {
        //早餐
        cornCopies1.setText(vo.getBreakfastPlan().getCerealNumber().toString());
        cornGrammage1.setText(vo.getBreakfastPlan().getCerealWeight().toString());
        milkCopies1.setText(vo.getBreakfastPlan().getMilkNumber().toString());
        milkGrammage1.setText(vo.getBreakfastPlan().getMilkWeight().toString());
        meatCopies1.setText(vo.getBreakfastPlan().getMeatEggNumber().toString());
        meatGrammage1.setText(vo.getBreakfastPlan().getMeatEggWeight().toString());
        beansCopies1.setText(vo.getBreakfastPlan().getBeanNumber().toString());
        beansGrammage1.setText(vo.getBreakfastPlan().getBeanWeight().toString());
        vegetablesCopies1.setText(vo.getBreakfastPlan().getVegetablesNumber().toString());
        vegetablesGrammage1.setText(vo.getBreakfastPlan().getVegetablesWeight().toString());
        fruitsCopies1.setText(vo.getBreakfastPlan().getFruitNumber().toString());
        fruitsGrammage1.setText(vo.getBreakfastPlan().getFruitWeight().toString());
        oilCopies1.setText(vo.getBreakfastPlan().getOilNumber().toString());
        oilGrammage1.setText(vo.getBreakfastPlan().getOilWeight().toString());
        //早餐加餐
        cornCopies2.setText(vo.getBreakfastAddPlan().getCerealNumber().toString());
        cornGrammage2.setText(vo.getBreakfastAddPlan().getCerealWeight().toString());
        milkCopies2.setText(vo.getBreakfastAddPlan().getMilkNumber().toString());
        milkGrammage2.setText(vo.getBreakfastAddPlan().getMilkWeight().toString());
        meatCopies2.setText(vo.getBreakfastAddPlan().getMeatEggNumber().toString());
        meatGrammage2.setText(vo.getBreakfastAddPlan().getMeatEggWeight().toString());
        beansCopies2.setText(vo.getBreakfastAddPlan().getBeanNumber().toString());
        beansGrammage2.setText(vo.getBreakfastAddPlan().getBeanWeight().toString());
        vegetablesCopies2.setText(vo.getBreakfastAddPlan().getVegetablesNumber().toString());
        vegetablesGrammage2.setText(vo.getBreakfastAddPlan().getVegetablesWeight().toString());
        fruitsCopies2.setText(vo.getBreakfastAddPlan().getFruitNumber().toString());
        fruitsGrammage2.setText(vo.getBreakfastAddPlan().getFruitWeight().toString());
        oilCopies2.setText(vo.getBreakfastAddPlan().getOilNumber().toString());
        oilGrammage2.setText(vo.getBreakfastAddPlan().getOilWeight().toString());

        //午餐
        cornCopies3.setText(vo.getLunchPlan().getCerealNumber().toString());
        cornGrammage3.setText(vo.getLunchPlan().getCerealWeight().toString());
        milkCopies3.setText(vo.getLunchPlan().getMilkNumber().toString());
        milkGrammage3.setText(vo.getLunchPlan().getMilkWeight().toString());
        meatCopies3.setText(vo.getLunchPlan().getMeatEggNumber().toString());
        meatGrammage3.setText(vo.getLunchPlan().getMeatEggWeight().toString());
        beansCopies3.setText(vo.getLunchPlan().getBeanNumber().toString());
        beansGrammage3.setText(vo.getLunchPlan().getBeanWeight().toString());
        vegetablesCopies3.setText(vo.getLunchPlan().getVegetablesNumber().toString());
        vegetablesGrammage3.setText(vo.getLunchPlan().getVegetablesWeight().toString());
        fruitsCopies3.setText(vo.getLunchPlan().getFruitNumber().toString());
        fruitsGrammage3.setText(vo.getLunchPlan().getFruitWeight().toString());
        oilCopies3.setText(vo.getLunchPlan().getOilNumber().toString());
        oilGrammage3.setText(vo.getLunchPlan().getOilWeight().toString());
        //午餐加餐
        cornCopies4.setText(vo.getLunchAddPlan().getCerealNumber().toString());
        cornGrammage4.setText(vo.getLunchAddPlan().getCerealWeight().toString());
        milkCopies4.setText(vo.getLunchAddPlan().getMilkNumber().toString());
        milkGrammage4.setText(vo.getLunchAddPlan().getMilkWeight().toString());
        meatCopies4.setText(vo.getLunchAddPlan().getMeatEggNumber().toString());
        meatGrammage4.setText(vo.getLunchAddPlan().getMeatEggWeight().toString());
        beansCopies4.setText(vo.getLunchAddPlan().getBeanNumber().toString());
        beansGrammage4.setText(vo.getLunchAddPlan().getBeanWeight().toString());
        vegetablesCopies4.setText(vo.getLunchAddPlan().getVegetablesNumber().toString());
        vegetablesGrammage4.setText(vo.getLunchAddPlan().getVegetablesWeight().toString());
        fruitsCopies4.setText(vo.getLunchAddPlan().getFruitNumber().toString());
        fruitsGrammage4.setText(vo.getLunchAddPlan().getFruitWeight().toString());
        oilCopies4.setText(vo.getLunchAddPlan().getOilNumber().toString());
        oilGrammage4.setText(vo.getLunchAddPlan().getOilWeight().toString());

        //晚餐
        cornCopies5.setText(vo.getSupperPlan().getCerealNumber().toString());
        cornGrammage5.setText(vo.getSupperPlan().getCerealWeight().toString());
        milkCopies5.setText(vo.getSupperPlan().getMilkNumber().toString());
        milkGrammage5.setText(vo.getSupperPlan().getMilkWeight().toString());
        meatCopies5.setText(vo.getSupperPlan().getMeatEggNumber().toString());
        meatGrammage5.setText(vo.getSupperPlan().getMeatEggWeight().toString());
        beansCopies5.setText(vo.getSupperPlan().getBeanNumber().toString());
        beansGrammage5.setText(vo.getSupperPlan().getBeanWeight().toString());
        vegetablesCopies5.setText(vo.getSupperPlan().getVegetablesNumber().toString());
        vegetablesGrammage5.setText(vo.getSupperPlan().getVegetablesWeight().toString());
        fruitsCopies5.setText(vo.getSupperPlan().getFruitNumber().toString());
        fruitsGrammage5.setText(vo.getSupperPlan().getFruitWeight().toString());
        oilCopies5.setText(vo.getSupperPlan().getOilNumber().toString());
        oilGrammage5.setText(vo.getSupperPlan().getOilWeight().toString());

        //晚餐加餐
        cornCopies6.setText(vo.getSupperAddPlan().getCerealNumber().toString());
        cornGrammage6.setText(vo.getSupperAddPlan().getCerealWeight().toString());
        milkCopies6.setText(vo.getSupperAddPlan().getMilkNumber().toString());
        milkGrammage6.setText(vo.getSupperAddPlan().getMilkWeight().toString());
        meatCopies6.setText(vo.getSupperAddPlan().getMeatEggNumber().toString());
        meatGrammage6.setText(vo.getSupperAddPlan().getMeatEggWeight().toString());
        beansCopies6.setText(vo.getSupperAddPlan().getBeanNumber().toString());
        beansGrammage6.setText(vo.getSupperAddPlan().getBeanWeight().toString());
        vegetablesCopies6.setText(vo.getSupperAddPlan().getVegetablesNumber().toString());
        vegetablesGrammage6.setText(vo.getSupperAddPlan().getVegetablesWeight().toString());
        fruitsCopies6.setText(vo.getSupperAddPlan().getFruitNumber().toString());
        fruitsGrammage6.setText(vo.getSupperAddPlan().getFruitWeight().toString());
        oilCopies6.setText(vo.getSupperAddPlan().getOilNumber().toString());
        oilGrammage6.setText(vo.getSupperAddPlan().getOilWeight().toString());

    }

    /**
     * Gives each of the six meal headers a click handler that moves the pink highlight to that
     * meal. All six follow the same three steps, keyed by their own meal number.
     */
    private void setListener() {
        mbreakfastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips a tap on the meal that is already selected. Without it, that
                // meal would be turned pink and then immediately blackened by setDisable, because
                // col would still point at it.
                if (col != 1) {
                    // Order matters here. The new meal is drawn pink first, then setDisable
                    // blackens the meal that col still names, and only afterwards is col moved.
                    // For example, with col at 1, tapping lunch makes lunch pink, setDisable sees
                    // 1 and blackens breakfast, and then col becomes 3. Updating col before
                    // setDisable would blacken lunch instead.
                    setBreakfastVisiable(true);
                    setDisable();
                    col = 1;
                }
            }
        });
        mbreakfastAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breakfast snack, meal 2, follows the same pink, then reset, then update
                // order.
                if (col != 2) {
                    setBreakfastAddVisiable(true);
                    setDisable();
                    col = 2;
                }
            }
        });
        mluachText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lunch is meal 3. Coming from the breakfast snack, setDisable sees col 2 and
                // resets that meal.
                if (col != 3) {
                    setLuachVisiable(true);
                    setDisable();
                    col = 3;
                }
            }
        });
        mluachAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lunch snack is meal 4. The guard compares against 4, so repeated taps leave
                // the highlight as it is.
                if (col != 4) {
                    setLuachAddVisiable(true);
                    setDisable();
                    col = 4;
                }
            }
        });
        mdinnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dinner is meal 5. setDisable resets whichever of the other five meals col names
                // before col becomes 5.
                if (col != 5) {
                    setDinnerVisiable(true);
                    setDisable();
                    col = 5;
                }
            }
        });
        mdinnerAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dinner snack is meal 6, the last case that setDisable handles.
                if (col != 6) {
                    setDinnerAddVisiable(true);
                    setDisable();
                    col = 6;
                }
            }
        });

    }

    /**
     * 将当前选中的餐次恢复为黑色
     */
    private void setDisable() {
        // Dispatches on col to the matching color method with false. It must be called while col
        // still holds the previously selected meal. A col outside 1 to 6 falls to the default case
        // and changes nothing.
        switch (col) {
            case 1:
                setBreakfastVisiable(false);
                break;
            case 2:
                setBreakfastAddVisiable(false);
                break;
            case 3:
                setLuachVisiable(false);
                break;
            case 4:
                setLuachAddVisiable(false);
                break;
            case 5:
                setDinnerVisiable(false);
                break;
            case 6:
                setDinnerAddVisiable(false);
                break;
            default:
                break;

        }

    }

    /**
     * The flag only picks a text color. True paints the breakfast header and its fourteen cells
     * pink, false paints them TextColorBlack, and nothing is shown or hidden.
     */
    private void setBreakfastVisiable(boolean visiable) {
        if (visiable) {
            // The header is included so that the whole breakfast group reads as selected; each
            // color is looked up from resources separately for every view.
            mbreakfastText.setTextColor(getResources().getColor(R.color.pink));
            cornCopies1.setTextColor(getResources().getColor(R.color.pink));//份数
            cornGrammage1.setTextColor(getResources().getColor(R.color.pink));//克重
            milkCopies1.setTextColor(getResources().getColor(R.color.pink));
            milkGrammage1.setTextColor(getResources().getColor(R.color.pink));
            meatCopies1.setTextColor(getResources().getColor(R.color.pink));
            meatGrammage1.setTextColor(getResources().getColor(R.color.pink));
            beansCopies1.setTextColor(getResources().getColor(R.color.pink));
            beansGrammage1.setTextColor(getResources().getColor(R.color.pink));
            vegetablesCopies1.setTextColor(getResources().getColor(R.color.pink));
            vegetablesGrammage1.setTextColor(getResources().getColor(R.color.pink));
            fruitsCopies1.setTextColor(getResources().getColor(R.color.pink));
            fruitsGrammage1.setTextColor(getResources().getColor(R.color.pink));
            oilCopies1.setTextColor(getResources().getColor(R.color.pink));
            oilGrammage1.setTextColor(getResources().getColor(R.color.pink));
        } else {
            // The reset branch sets the same fifteen views, so a meal that was pink returns fully
            // to black with no cell left highlighted.
            mbreakfastText.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilCopies1.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilGrammage1.setTextColor(getResources().getColor(R.color.TextColorBlack));
        }


    }

    /**
     * The same color switch for meal 2, the breakfast snack, covering mbreakfastAddText and the
     * fourteen suffix-2 cells.
     */
    private void setBreakfastAddVisiable(boolean visiable) {
        if (visiable) {
            mbreakfastAddText.setTextColor(getResources().getColor(R.color.pink));
            cornCopies2.setTextColor(getResources().getColor(R.color.pink));//份数
            cornGrammage2.setTextColor(getResources().getColor(R.color.pink));//克重
            milkCopies2.setTextColor(getResources().getColor(R.color.pink));
            milkGrammage2.setTextColor(getResources().getColor(R.color.pink));
            meatCopies2.setTextColor(getResources().getColor(R.color.pink));
            meatGrammage2.setTextColor(getResources().getColor(R.color.pink));
            beansCopies2.setTextColor(getResources().getColor(R.color.pink));
            beansGrammage2.setTextColor(getResources().getColor(R.color.pink));
            vegetablesCopies2.setTextColor(getResources().getColor(R.color.pink));
            vegetablesGrammage2.setTextColor(getResources().getColor(R.color.pink));
            fruitsCopies2.setTextColor(getResources().getColor(R.color.pink));
            fruitsGrammage2.setTextColor(getResources().getColor(R.color.pink));
            oilCopies2.setTextColor(getResources().getColor(R.color.pink));
            oilGrammage2.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mbreakfastAddText.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilCopies2.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilGrammage2.setTextColor(getResources().getColor(R.color.TextColorBlack));
        }

    }

    /**
     * The same color switch for meal 3, lunch, covering mluachText and the suffix-3 cells.
     */
    private void setLuachVisiable(boolean visiable) {
        if (visiable) {
            mluachText.setTextColor(getResources().getColor(R.color.pink));
            cornCopies3.setTextColor(getResources().getColor(R.color.pink));//份数
            cornGrammage3.setTextColor(getResources().getColor(R.color.pink));//克重
            milkCopies3.setTextColor(getResources().getColor(R.color.pink));
            milkGrammage3.setTextColor(getResources().getColor(R.color.pink));
            meatCopies3.setTextColor(getResources().getColor(R.color.pink));
            meatGrammage3.setTextColor(getResources().getColor(R.color.pink));
            beansCopies3.setTextColor(getResources().getColor(R.color.pink));
            beansGrammage3.setTextColor(getResources().getColor(R.color.pink));
            vegetablesCopies3.setTextColor(getResources().getColor(R.color.pink));
            vegetablesGrammage3.setTextColor(getResources().getColor(R.color.pink));
            fruitsCopies3.setTextColor(getResources().getColor(R.color.pink));
            fruitsGrammage3.setTextColor(getResources().getColor(R.color.pink));
            oilCopies3.setTextColor(getResources().getColor(R.color.pink));
            oilGrammage3.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mluachText.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilCopies3.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilGrammage3.setTextColor(getResources().getColor(R.color.TextColorBlack));
        }

    }

    /**
     * The same color switch for meal 4, covering mluachAddText and the suffix-4 cells.
     */
    private void setLuachAddVisiable(boolean visiable) {
        if (visiable) {
            mluachAddText.setTextColor(getResources().getColor(R.color.pink));
            cornCopies4.setTextColor(getResources().getColor(R.color.pink));//份数
            cornGrammage4.setTextColor(getResources().getColor(R.color.pink));//克重
            milkCopies4.setTextColor(getResources().getColor(R.color.pink));
            milkGrammage4.setTextColor(getResources().getColor(R.color.pink));
            meatCopies4.setTextColor(getResources().getColor(R.color.pink));
            meatGrammage4.setTextColor(getResources().getColor(R.color.pink));
            beansCopies4.setTextColor(getResources().getColor(R.color.pink));
            beansGrammage4.setTextColor(getResources().getColor(R.color.pink));
            vegetablesCopies4.setTextColor(getResources().getColor(R.color.pink));
            vegetablesGrammage4.setTextColor(getResources().getColor(R.color.pink));
            fruitsCopies4.setTextColor(getResources().getColor(R.color.pink));
            fruitsGrammage4.setTextColor(getResources().getColor(R.color.pink));
            oilCopies4.setTextColor(getResources().getColor(R.color.pink));
            oilGrammage4.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mluachAddText.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilCopies4.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilGrammage4.setTextColor(getResources().getColor(R.color.TextColorBlack));
        }
    }

    /**
     * The same color switch for meal 5, covering mdinnerText and the suffix-5 cells.
     */
    private void setDinnerVisiable(boolean visiable) {
        if (visiable) {
            mdinnerText.setTextColor(getResources().getColor(R.color.pink));
            cornCopies5.setTextColor(getResources().getColor(R.color.pink));//份数
            cornGrammage5.setTextColor(getResources().getColor(R.color.pink));//克重
            milkCopies5.setTextColor(getResources().getColor(R.color.pink));
            milkGrammage5.setTextColor(getResources().getColor(R.color.pink));
            meatCopies5.setTextColor(getResources().getColor(R.color.pink));
            meatGrammage5.setTextColor(getResources().getColor(R.color.pink));
            beansCopies5.setTextColor(getResources().getColor(R.color.pink));
            beansGrammage5.setTextColor(getResources().getColor(R.color.pink));
            vegetablesCopies5.setTextColor(getResources().getColor(R.color.pink));
            vegetablesGrammage5.setTextColor(getResources().getColor(R.color.pink));
            fruitsCopies5.setTextColor(getResources().getColor(R.color.pink));
            fruitsGrammage5.setTextColor(getResources().getColor(R.color.pink));
            oilCopies5.setTextColor(getResources().getColor(R.color.pink));
            oilGrammage5.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mdinnerText.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilCopies5.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilGrammage5.setTextColor(getResources().getColor(R.color.TextColorBlack));
        }


    }

    /**
     * The same color switch for meal 6, covering mdinnerAddText and the suffix-6 cells. setDisable
     * calls it when col is 6.
     */
    private void setDinnerAddVisiable(boolean visiable) {
        if (visiable) {
            mdinnerAddText.setTextColor(getResources().getColor(R.color.pink));
            cornCopies6.setTextColor(getResources().getColor(R.color.pink));//份数
            cornGrammage6.setTextColor(getResources().getColor(R.color.pink));//克重
            milkCopies6.setTextColor(getResources().getColor(R.color.pink));
            milkGrammage6.setTextColor(getResources().getColor(R.color.pink));
            meatCopies6.setTextColor(getResources().getColor(R.color.pink));
            meatGrammage6.setTextColor(getResources().getColor(R.color.pink));
            beansCopies6.setTextColor(getResources().getColor(R.color.pink));
            beansGrammage6.setTextColor(getResources().getColor(R.color.pink));
            vegetablesCopies6.setTextColor(getResources().getColor(R.color.pink));
            vegetablesGrammage6.setTextColor(getResources().getColor(R.color.pink));
            fruitsCopies6.setTextColor(getResources().getColor(R.color.pink));
            fruitsGrammage6.setTextColor(getResources().getColor(R.color.pink));
            oilCopies6.setTextColor(getResources().getColor(R.color.pink));
            oilGrammage6.setTextColor(getResources().getColor(R.color.pink));
        } else {
            mdinnerAddText.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            cornGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            milkGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            meatGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            beansGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            vegetablesGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            fruitsGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilCopies6.setTextColor(getResources().getColor(R.color.TextColorBlack));
            oilGrammage6.setTextColor(getResources().getColor(R.color.TextColorBlack));
        }

    }


    /**
     * The home item closes the activity. The call still falls through to the superclass, and its
     * return value is passed back for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the recipe button is handled. It is the one view given this activity as its listener,
     * and only on the editable path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recipeBt:

                // Opens CookBookActivity with the current week and day as extras. This activity is
                // not finished, so it stays underneath on the back stack.
                Intent intent = new Intent();
                intent.setClass(this, CookBookActivity.class);
                intent.putExtra("week", week);
                intent.putExtra("day", day);
                startActivity(intent);

                break;

        }
    }



    /**
     * 菜单项文字统一设为白色
     *
     * @param activity
     */

    public static void setActivityMenuColor(final Activity activity) {
        // Installs a factory on the activity's inflater that intercepts two internal menu item
        // view classes and recolors their text white. For every other tag it returns null, so the
        // inflater creates that view in its usual way.
        activity.getLayoutInflater().setFactory(new LayoutInflater.Factory() {
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Names are compared case-insensitively against the fully qualified class names
                // used by the menu system. Any other name skips the block and reaches the final
                // return null.
                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")
                        || name.equalsIgnoreCase("com.android.internal.view.menu.ActionMenuItemView")) {
                    try {
                        LayoutInflater f = activity.getLayoutInflater();
                        // The prefix is null because the name is already fully qualified, so
                        // createView loads exactly that class with the given attributes.
                        final View view = f.createView(name, null, attrs);
                        if (view instanceof TextView) {
                            // The color is set in a posted Runnable rather than at once, so it
                            // runs after onCreateView returns and the inflater has finished with
                            // the view. The Handler is bound to the looper of the thread doing the
                            // inflation.
                            new Handler().post(new Runnable() {
                                @TargetApi(16)
                                public void run() {
                                    ((TextView) view).setTextColor(activity.getResources().getColor(R.color.white));
                                }
                            });
                        }
                        // Returning the created view tells the inflater to use it instead of
                        // building its own.
                        return view;

                    } catch (InflateException e) {
                        // On an inflation or class-loading failure the stack trace is printed and
                        // control reaches return null, so the inflater falls back to its default
                        // creation.
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return null;

            }
        });
    }
    /**
     * On the read-only path, loads the saved plan for the current patient, week and day, and
     * redraws the grid with it.
     */
    private final class LookbookGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // For example, patient id 42, week 3 and day 5 give api/mybase/foodratio/42/3/5, where
            // week and day are the values read in onCreate.
            requestInfo.setUri("api/mybase/foodratio/"
                    + EnvManager.getInstance(getApplicationContext()).getPatientId() + "/" + String.valueOf(week) + "/" + String.valueOf(day));
            requestInfo.setHttpmethod(HttpMethod.GET);

            // The request is returned as processed by mCache.setHeader, the same final step that
            // every getter here uses.
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            // Assigns mHandler with a callback that reacts to the request's outcome, treating
            // msg.what as an ordinal of Results.
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what must be a valid Results ordinal, or the array index throws. Results
                    // other than OK and Failed match no case and are ignored.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            Bundle b = msg.getData();
                            String data = b.getString("result");
                            // The JSON arrives as the "result" string in the message's data
                            // bundle. Parsing it overwrites the activity's vo field, so later
                            // reads of vo see the server's plan.
                            vo = JSONUtil.JSONToObj(data, PlanFoodVO.class);
                            // InitData must follow the assignment because it reads vo, and a
                            // response without any one of the meal plans would throw inside it.
                            InitData();
                            break;
                        case Failed:
                            // The dialog shows the communication-failure message. New TextView and
                            // EditText instances are created on the application context for each
                            // failure and handed to DialogUtil.setDialog.
                            final NormalDialog dialog = DialogUtil.setDialog(Diet_Data.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            // btnNum(1) requests a single button. Both listeners passed only
                            // dismiss the dialog, so either one closes it.
                            dialog.btnNum(1)
                                    .setOnBtnClickL(
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            });
                            break;
                    }
                    // Returning false from a Handler.Callback lets the Handler's own handleMessage
                    // run as well after this switch.
                    return false;
                }
            });
        }

    }

    //通知服务器分享成功，重置分享标志
    private final class ShareSuccessGetter extends AbstractCachedDataGetter {


        /**
         * Once the server acknowledges the share, clears the stored share flag and opens the
         * cookbook. On failure it shows the same failure dialog as LookbookGetter.
         */
        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OK:
                            // The flag is cleared before navigating. The next time CheckVIPGetter
                            // runs with PAY_FLG false, it therefore opens ShareActivity instead of
                            // calling this request again.
                            EnvManager.getInstance(getApplicationContext()).setShareFlg(false);
                            Intent intent=new Intent();
                            // Starts CookBookActivity with the same week and day extras that the
                            // recipe button passes, so both routes open the same day's cookbook.
                            intent.setClass(Diet_Data.this, CookBookActivity.class);
                            intent.putExtra("week", week);
                            intent.putExtra("day", day);
                            startActivity(intent);

                            break;
                        case Failed:
                            // A failure leaves the share flag set, so the next CheckVIPGetter run
                            // with PAY_FLG false sends this request again.
                            final NormalDialog dialog = DialogUtil.setDialog(Diet_Data.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1)
                                    .setOnBtnClickL(
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            });
                            break;

                    }
                    return false;
                }
            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // The path carries no patient, week or day segment, unlike the foodratio requests.
            requestInfo.setUri("api/share/success");
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }

    }
    //生成饮食清单
    private final class CreateCookbookGetter extends AbstractCachedDataGetter {


        /**
         * Uses the same foodratio path that LookbookGetter reads, built from the patient id, week
         * and day; only the HTTP method differs.
         */
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/mybase/foodratio/"
                    + EnvManager.getInstance(getApplicationContext()).getPatientId() + "/" + String.valueOf(week) + "/" + String.valueOf(day));
            requestInfo.setHttpmethod(HttpMethod.POST);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            // On OK the result string is parsed as a list of RecordVO. On Failed a short toast is
            // shown instead of the dialog that the other getters use.
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OK:
                            Bundle b = msg.getData();
                            String data = b.getString("result");
                            JSONUtil.JSONToList(data, RecordVO.class);
                            break;
                        case Failed:
                            // A toast needs no dismissal, so nothing is left open on screen after
                            // this failure.
                            Toast.makeText(getApplicationContext(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return false;
                }
            });
        }


    }



    //检查VIP服务是否到期
    private final class CheckVIPGetter extends AbstractCachedDataGetter {

        /**
         * Asks the server for the patient's payment and sharing status, then opens the cookbook,
         * runs the share-success request or opens the share screen accordingly.
         */
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // For example, patient id 42 gives api/mybase/front/42. Week and day are not sent
            // here, but they are used if the cookbook is opened.
            requestInfo.setUri("api/mybase/front/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.GET);

            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OK:
                            Bundle b = msg.getData();
                            String obj = b.getString("result");
                            // This local vo is a ShareFlagVO that shadows the PlanFoodVO field of
                            // the same name, so the plan on screen is untouched.
                            ShareFlagVO vo = JSONUtil.JSONToObj(obj, ShareFlagVO.class);
                            Log.v("wyf", String.valueOf(vo.getSHAREPAYFLG()));
                            Intent intent = new Intent();
                            // There are three outcomes. If PAY_FLG is true, CookBookActivity opens
                            // at once. Otherwise, a set share flag triggers ShareSuccessGetter,
                            // which opens the cookbook on success; if the flag is not set,
                            // ShareActivity is opened.
                            if (vo.getPAY_FLG()) {
                                intent.setClass(Diet_Data.this, CookBookActivity.class);
                                intent.putExtra("week", week);
                                intent.putExtra("day", day);
                                startActivity(intent);
                            } else {
                                // The share flag is read from EnvManager. When it is true,
                                // ShareSuccessGetter runs through mCache and handles its own
                                // navigation, so no activity is started here.
                                if (EnvManager.getInstance(getApplicationContext()).getShareFlg()) {
                                    //分享标志为真时调用分享成功的接口，重置分享标志
                                    mCache.viewData(new ShareSuccessGetter());
                                } else {
                                    // ShareActivity receives SHAREPAYFLG as "isShare" and the
                                    // money value as "money". The money value is converted with
                                    // String.valueOf, so it always arrives as a string extra.
                                    intent.setClass(Diet_Data.this, ShareActivity.class);
                                    intent.putExtra("isShare", vo.getSHAREPAYFLG());
                                    intent.putExtra("money", String.valueOf(vo.getMoney()));
                                    startActivity(intent);
                                }
                            }
                            break;
                        case Failed:
                            // This is the same single-button failure dialog as in LookbookGetter.
                            // No navigation happens, so the user stays on this screen.
                            final NormalDialog dialog = DialogUtil.setDialog(Diet_Data.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1)
                                    .setOnBtnClickL(
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            });
                            break;

                    }

                    // As in the other callbacks, returning false lets the Handler's own
                    // handleMessage run after this one.
                    return false;
                }
            });
        }

    }
}
