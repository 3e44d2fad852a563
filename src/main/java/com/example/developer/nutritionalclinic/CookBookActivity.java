/*
 * Shows a week of meal plans: a radio group of weekday buttons picks one day, and six list views
 * show that day's six meal slots. onCreate reads state, week and day from the intent, makes one
 * CookBookAdapter per slot and calls request, which shows a waiting dialog and loads data through
 * DataCache with one of two getters chosen by state. When a getter's handler receives OK, it
 * parses the JSON into FoodWeekData, stores the week in bean and calls check, which selects Monday
 * and fills the lists. addData reads bean, so it depends on a finished load. Outside lookup mode,
 * a "换一换" menu item runs request again.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.adapter.CookBookAdapter;
import com.example.developer.nutritionalclinic.vo.FoodEveryDay;
import com.example.developer.nutritionalclinic.vo.FoodWeekData;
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

import java.util.ArrayList;
import java.util.List;

public class CookBookActivity extends ActionBarActivity {
    private ScrollView mScrollView;
    private RadioGroup mRadioGroup;
    private ScrollListView breakfastListview;
    private ScrollListView breakfastAddListview;
    private ScrollListView lunchListView;
    private ScrollListView lunchAddListView;
    private ScrollListView supperListView;
    private ScrollListView supperAddListView;
    private CookBookAdapter breakfastAdapter;
    private CookBookAdapter lunchAdapter;
    private CookBookAdapter supperAdapter;
    private CookBookAdapter breakfastAddAdapter;
    private CookBookAdapter lunchAddAdapter;
    private CookBookAdapter supperAddAdapter;
    private List<String> listFood;
    private RadioButton mondayBtn;
    private DataCache mCache;
    private WaitingProgress waitDialog;
    private List<FoodEveryDay> bean;
    private List<String> listWeigth;
    private MenuItem menuItem;
    private LinearLayout breakfastAddLL;
    private LinearLayout lunchAddLL;
    private LinearLayout supperAddLL;
    /**
     * 1 selects lookup mode, with LookFoodWeekGetter and no menu. Any other value, including the
     * default 0 when the extra is absent, selects the cookbook getter and shows the reload item.
     */
    private int state;
    private View lineBottom;
    private LinearLayout lunchLL;
    private LinearLayout supperLL;
    /**
     * week and day come from the intent, default to 0, and become the last two path segments of
     * both request URIs.
     */
    private Integer week;
    private Integer day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cook_book);
        initView();
        Intent intent=getIntent();
        state=intent.getIntExtra("state",0);
        week=intent.getIntExtra("week",0);
        day=intent.getIntExtra("day",0);
        Log.v("week",week+"");
        Log.v("day",day+"");
        ActionBarUtil.setActionBar(this.getSupportActionBar(),"一周食谱",true,this);
        breakfastAdapter=new CookBookAdapter(this);
        lunchAdapter=new CookBookAdapter(this);
        supperAdapter=new CookBookAdapter(this);
        breakfastAddAdapter=new CookBookAdapter(this);
        lunchAddAdapter=new CookBookAdapter(this);
        supperAddAdapter=new CookBookAdapter(this);
        request();
        // The listener maps the checked button's text, not its id, to a day index, "周一" to 0
        // through "周日" to 6. Text that matches none of them leaves the lists as they are.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId=group.getCheckedRadioButtonId();
                RadioButton rb=(RadioButton)findViewById(radioButtonId);
                String tv=rb.getText().toString();
                if(tv.equals("周一")){
                    addData(0);
                }else if(tv.equals("周二")){
                    addData(1);
                }else if(tv.equals("周三")){
                    addData(2);
                }else if(tv.equals("周四")){
                    addData(3);
                }else if(tv.equals("周五")){
                    addData(4);
                }else if(tv.equals("周六")){
                    addData(5);
                }else if(tv.equals("周日")){
                    addData(6);
                }
            }
        });
    }

    private void initView() {
        mScrollView= (ScrollView) findViewById(R.id.scroll_view);
        mRadioGroup= (RadioGroup) findViewById(R.id.radio_group);
        breakfastListview= (ScrollListView) findViewById(R.id.breakfast);
        breakfastAddListview= (ScrollListView) findViewById(R.id.breakfast_add);
        lunchListView= (ScrollListView) findViewById(R.id.lunch);
        lunchAddListView= (ScrollListView) findViewById(R.id.lunch_add);
        supperListView= (ScrollListView) findViewById(R.id.supper);
        supperAddListView= (ScrollListView) findViewById(R.id.supper_add);
        mondayBtn= (RadioButton) findViewById(R.id.monday_btn);
        breakfastAddLL= (LinearLayout) findViewById(R.id.breakfast_add_view);
        lunchAddLL= (LinearLayout) findViewById(R.id.lunch_add_view);
        supperAddLL= (LinearLayout) findViewById(R.id.supper_add_view);
        lunchLL= (LinearLayout) findViewById(R.id.lunch_ll);
        supperLL= (LinearLayout) findViewById(R.id.supper_ll);
        lineBottom=findViewById(R.id.line);
    }
    /**
     * Runs after each successful load. Checking Monday fires the radio listener only if Monday was
     * not already checked, and the explicit addData(0) refills the lists even when it was, as
     * after a "换一换" reload.
     */
    private void check(){
        mondayBtn.setChecked(true);
        addData(0);
    }
    /**
     * Each call creates a new WaitingProgress and DataCache and replaces the field references. The
     * getter's handler later dismisses whichever dialog waitDialog points to, and getRequestInfo
     * goes through the newest mCache.
     */
    public void request() {
        waitDialog = new WaitingProgress(this, "正在加载中...");
        waitDialog.show();
        mCache = new DataCache(getApplicationContext());
        if (state == 1) {
            mCache.viewData(new LookFoodWeekGetter());
        }else{
            mCache.viewData(new foodWeekGetter());
        }
    }
    /**
     * Home closes the activity; the post_subject item reloads the week with the same week and day
     * values.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }else if(item.getItemId() == R.id.post_subject){
            request();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In lookup mode no menu is inflated, so the reload item and menuItem exist only in
        // cookbook mode.
        if(state!=1){
            getMenuInflater().inflate(R.menu.menu_updata, menu);
            menuItem=menu.findItem(R.id.post_subject);
            menuItem.setTitle("换一换");
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Expects bean.get(index) to hold at least six FoodEveryDay entries, in the order breakfast,
     * breakfast extra, lunch, lunch extra, supper and supper extra. A value of "-" hides that
     * slot's list, and for every slot but breakfast its surrounding layout as well. Any other
     * value is split on commas and shown under the slot's label. Example: "Egg,Milk" in entry 0
     * gives two breakfast rows labelled "早餐".
     */
    private void addData(int index){
        if(!bean.get(index).getFoodEveryDay().get(0).getFoodEvery().equals("-")){
            breakfastListview.setVisibility(View.VISIBLE);
            // returnList is called just before each slot reads listFood, so each slot sees only
            // its own items.
            String food=bean.get(index).getFoodEveryDay().get(0).getFoodEvery();
            returnList(food);
            if(listFood.size()>0){
                breakfastAdapter.setRecordInfo(listFood,"早餐");
                breakfastListview.setAdapter(breakfastAdapter);
            }
        }else{

            breakfastListview.setVisibility(View.GONE);
        }
        if(!bean.get(index).getFoodEveryDay().get(1).getFoodEvery().equals("-")){
            breakfastAddListview.setVisibility(View.VISIBLE);
            breakfastAddLL.setVisibility(View.VISIBLE);
            String foodadd=bean.get(index).getFoodEveryDay().get(1).getFoodEvery();
            returnList(foodadd);
            if(listFood.size()>0){
                breakfastAddAdapter.setRecordInfo(listFood,"早加");
                breakfastAddListview.setAdapter(breakfastAddAdapter);
            }
        }else{
            breakfastAddLL.setVisibility(View.GONE);
            breakfastAddListview.setVisibility(View.GONE);
        }
        if(!bean.get(index).getFoodEveryDay().get(2).getFoodEvery().equals("-")){
            lunchListView.setVisibility(View.VISIBLE);
            lunchLL.setVisibility(View.VISIBLE);
            String food=bean.get(index).getFoodEveryDay().get(2).getFoodEvery();
            returnList(food);
            if(listFood.size()>0){
                lunchAdapter.setRecordInfo(listFood,"午餐");
                lunchListView.setAdapter(lunchAdapter);
            }
        }else{
            lunchListView.setVisibility(View.GONE);
            lunchLL.setVisibility(View.GONE);
        }
        if(!bean.get(index).getFoodEveryDay().get(3).getFoodEvery().equals("-")){
            lunchAddListView.setVisibility(View.VISIBLE);
            lunchAddLL.setVisibility(View.VISIBLE);
            String foodAdd=bean.get(index).getFoodEveryDay().get(3).getFoodEvery();
            returnList(foodAdd);
            if(listFood.size()>0){
                lunchAddAdapter.setRecordInfo(listFood, "午加");
                lunchAddListView.setAdapter(lunchAddAdapter);
            }
        }else{
            lunchAddLL.setVisibility(View.GONE);
            lunchAddListView.setVisibility(View.GONE);
        }
        if(!bean.get(index).getFoodEveryDay().get(4).getFoodEvery().equals("-")){
            supperListView.setVisibility(View.VISIBLE);
            // The bottom divider is shown and hidden together with the supper slot.
            lineBottom.setVisibility(View.VISIBLE);
            supperLL.setVisibility(View.VISIBLE);
            String food=bean.get(index).getFoodEveryDay().get(4).getFoodEvery();
            returnList(food);
            if(listFood.size()>0){
                supperAdapter.setRecordInfo(listFood,"晚餐");
                supperListView.setAdapter(supperAdapter);
            }
        }else{
            supperLL.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            supperListView.setVisibility(View.GONE);
        }
        if(!bean.get(index).getFoodEveryDay().get(5).getFoodEvery().equals("-")){
            supperAddListView.setVisibility(View.VISIBLE);
            supperAddLL.setVisibility(View.VISIBLE);
            String foodadd=bean.get(index).getFoodEveryDay().get(5).getFoodEvery();
            returnList(foodadd);
            if(listFood.size()>0){
                supperAddAdapter.setRecordInfo(listFood,"晚加");
                supperAddListView.setAdapter(supperAddAdapter);
            }
        }else{
            supperAddLL.setVisibility(View.GONE);
            supperAddListView.setVisibility(View.GONE);
        }
    }
    /**
     * listFood is replaced by a new list, not cleared. String.split drops trailing empty strings:
     * "Rice,Fish,Soup" gives three entries and "Rice," gives one.
     */
    public void returnList(String food){
        String[] foodStr = food.split(",");
        listFood=new ArrayList<>();
        for(int i=0;i<foodStr.length;i++){
            listFood.add(foodStr[i]);
        }
    }
    /**
     * Used when state is not 1; it requests api/foodratio/cookbook/{patientId}/{week}/{day}. Its
     * handler receives the outcome, and on OK the JSON text arrives under the "result" key of the
     * message data.
     */
    private final class foodWeekGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what is used as an index into Results.values(), so it must be a valid
                    // ordinal of that enum.
                    switch (Results.values()[msg.what]) {
                        case OnFailure:
                        case NotFound:
                        case Failed: {
                            waitDialog.dismiss();
                            // A failure, also of the connection, or no plan for the week only
                            // shows a dialog, and the activity stays open.
                            final NormalDialog dialog = DialogUtil.setDialog(CookBookActivity.this, "服务器通讯失败", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1).setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            });
                        }
                        break;
                        case OK: {
                            // The scroll view is made visible and the wait dialog dismissed before
                            // the null check, so both happen even when no data came back.
                            mScrollView.setVisibility(View.VISIBLE);
                            String data = msg.getData().getString("result");
                            waitDialog.dismiss();
                            // When the data is null, bean keeps its earlier value and the lists
                            // are not refilled.
                            if (data != null) {
                                FoodWeekData mFoodWeekData = JSONUtil.JSONToObj(data, FoodWeekData.class);
                                bean= mFoodWeekData.getFoodWeek();
                                // check needs bean to be set, so it is called only after the
                                // parsed week is stored.
                                check();
                            }
                        }
                        break;
                        default:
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
            Log.v("get",EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(week)+ "/" +String.valueOf(day));
            // Example: with week 2 and day 3, the path ends in "/2/3" after the patient id from
            // EnvManager.
            requestInfo.setUri("api/foodratio/cookbook/" + EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(week)+ "/" +String.valueOf(day));
            requestInfo.setHttpmethod(HttpMethod.GET);
            // The request info passes through the current mCache before it is returned.
            return mCache.setHeader(requestInfo);
        }
    }
    /**
     * Used when state is 1. It follows the same flow as foodWeekGetter but requests
     * api/mybase/food/{patientId}/{week}/{day}.
     */
    private final class LookFoodWeekGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OnFailure:
                        case NotFound:
                        case Failed: {
                            waitDialog.dismiss();
                            // In lookup mode, a failure (also of the connection) or no saved week is
                            // reported as there being no menu for this week, and confirming closes
                            // the activity.
                            final NormalDialog dialog = DialogUtil.setDialog(CookBookActivity.this, "本周无营养食谱。", new TextView(getApplicationContext()), false, true, new EditText(getApplicationContext()));
                            dialog.btnNum(1).setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        break;
                        case OK: {
                            // The scroll view is shown on any OK result, before the data is
                            // checked.
                            mScrollView.setVisibility(View.VISIBLE);
                            String data = msg.getData().getString("result");
                            if (data != null) {
                                FoodWeekData mFoodWeekData = JSONUtil.JSONToObj(data, FoodWeekData.class);
                                bean= mFoodWeekData.getFoodWeek();
                                // Unlike in the cookbook getter, the wait dialog is dismissed only
                                // inside the null check, once the data has been parsed.
                                waitDialog.dismiss();
                                check();
                            }
                        }
                        break;
                        default:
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
            Log.v("get",EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(week)+ "/" +String.valueOf(day));
            // Same path layout as the cookbook request, but under api/mybase/food, with week and
            // day as the last two segments.
            requestInfo.setUri("api/mybase/food/" + EnvManager.getInstance(getApplicationContext()).getPatientId()+"/"+String.valueOf(week)+ "/" +String.valueOf(day));
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }
    }
}
