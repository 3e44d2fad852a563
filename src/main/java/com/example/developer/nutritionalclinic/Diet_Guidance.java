/*
 * Loads a patient's diet-guidance settings from the server, shows them as three choice rows plus a
 * food-count row, lets the user change them, and then requests a meal plan. On create, a GET
 * through the shared DataCache fills the GDM panel, the three preference indices, week and day,
 * the total food count and the food list that travels as postDieteryInfoVO. Picking a row stores
 * its array index in selectMeals, selectVegetable or selectSnacks. The food row opens a selection
 * screen whose result replaces the list and recomputes the shown count. The switch button runs a
 * membership check: paid users post their choices straight away, users with a stored share flag
 * first report the share, and all others are sent to the share screen. A successful post opens the
 * plan screen with the returned plan.
 */
package com.example.developer.nutritionalclinic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.developer.nutritionalclinic.vo.DietGuidanceVO;
import com.example.developer.nutritionalclinic.vo.PlanFoodVO;
import com.example.developer.nutritionalclinic.vo.PostDieteryDetailInfoVO;
import com.example.developer.nutritionalclinic.vo.PostDieteryInfoVO;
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
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import org.json.JSONException;

    /**
     * Keeps all of its state in fields that are shared between the click listeners and the reply
     * handlers of the four nested getter classes, so a reply can change what a later click sends.
     */
    public class Diet_Guidance extends ActionBarActivity {

    /**
     * Meal-ratio labels. A label's position is the value kept in selectMeals and sent in the post
     * URL, and the reply handler maps preference1 onto the same order, so BreakfastMore becomes
     * index 1.
     */
    static private final String[] mthird_worthy = new String[]{"三餐均衡","早餐偏多","午餐偏多","晚餐偏多","晚餐偏少"};
    /**
     * Food-balance labels, indexed the same way for selectVegetable. For example, MeatEggMore from
     * the server selects index 3.
     */
    static private final String[] mfruit_vegetable_balance = new String[]{"各类均衡","谷类偏多","谷类偏少","多肉蛋油脂","多蔬菜水果"};
    /**
     * Snack labels for selectSnacks. Index 0 is the option the reply handler forces when mIsGdm is
     * 1.
     */
    static private final String[] maddition = new String[]{"三餐含加餐","无早加餐","无午加餐","无晚加餐","无加餐"};
    /**
     * Created in onCreate after the listeners are attached. Listeners only use it when clicked,
     * and every getter adds its request headers through it.
     */
    private DataCache mCache;
    private TextView gantanhaotext;
    private LinearLayout mIsGDM;
    private LinearLayout mNotGDM;
    private LinearLayout mIsMoreGDM;
    private Button mfoodSwitchButton;
    /**
     * Server GDM status. 0, 1 and 2 each show one of the three panels. Only 1 also forces snack
     * index 0 and adds a confirm step before the snack picker.
     */
    private Integer mIsGdm;
    private RelativeLayout mthird_worthylayout;
    private RelativeLayout mfruit_vegetable_balancelayout;
    private RelativeLayout madditionlayout;
    private RelativeLayout mfood_selectlayout;
    private TextView mthird_worthy_value;
    private TextView mfruit_vegetable_balance_value;
    private TextView maddition_value;
    private TextView mfood_select_value;
    private AlertDialog.Builder mthird_worthyDialog;
    private AlertDialog.Builder mfruit_vegetable_balanceDialog;
    private AlertDialog.Builder madditionlayoutDialog;
    /**
     * Index chosen in the meal-ratio picker or set by the guidance reply. It is sent as a path
     * segment of the post URL.
     */
    private Integer selectMeals;
    private Integer selectVegetable;
    private Integer selectSnacks;
    /**
     * Gestation week and day from the guidance reply. They are passed to the food selection
     * screen, to the post URL and to the plan screen.
     */
    private Integer week;
    private Integer day;
    private String menu;
    /**
     * Progress dialog created just before each post request. The post handler dismisses it on
     * every outcome it handles.
     */
    private Dialog waitDialog;
    /**
     * Food list sent as the JSON body of the post. It is filled from the guidance reply and
     * replaced whole by each result from the selection screen.
     */
    private PostDieteryInfoVO postDieteryInfoVO = new PostDieteryInfoVO();
    /**
     * False until the selection screen first returns OK. It is forwarded to that screen on every
     * launch.
     */
    private boolean delFlg;
    /**
     * Total food count from the guidance reply. The shown number is this total minus the ids held
     * in postDieteryInfoVO.
     */
    private int count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views, and init must run before setListener
        // attaches listeners to those views.
        setContentView(R.layout.activity_diet_guidance);
        init();
        setListener();
        mCache = new DataCache(getApplicationContext());
        // Sends the guidance request only after the views and listeners exist, because its handler
        // writes into those views.
        mCache.viewData(new GetGuidanceInfosGetter(), true);
        ActionBarUtil.setActionBar(getSupportActionBar(), "饮食指导", true, this);
        menu = getIntent().getStringExtra("Menu");
        delFlg = false;

    }

    /**
     * Looks up every view this screen changes. All later code assumes these fields are set.
     */
    private void init(){
        mthird_worthylayout = (RelativeLayout)findViewById(R.id.third_worthy);
        mfruit_vegetable_balancelayout = (RelativeLayout)findViewById(R.id.fruit_vegetable_balance);
        madditionlayout = (RelativeLayout)findViewById(R.id.addition);
        mfood_selectlayout = (RelativeLayout)findViewById(R.id.food_select);
        mthird_worthy_value = (TextView)findViewById(R.id.third_worthy_value);
        mfruit_vegetable_balance_value = (TextView)findViewById(R.id.fruit_vegetable_balance_value);
        maddition_value = (TextView)findViewById(R.id.addition_value);
        mfood_select_value = (TextView)findViewById(R.id.food_select_value);
        mNotGDM = (LinearLayout)findViewById(R.id.not_GDM);
        mIsGDM = (LinearLayout)findViewById(R.id.is_GDM);
        mIsMoreGDM = (LinearLayout)findViewById(R.id.isMore_GDM);
        gantanhaotext = (TextView)findViewById(R.id.gantanhaotext);
        mfoodSwitchButton = (Button)findViewById(R.id.food_switch);
    }
    /**
     * Builds the three picker builders once. Each row click calls create() on the stored builder,
     * so a fresh dialog is shown on every tap.
     */
    private void setListener() {
        mthird_worthyDialog = new AlertDialog.Builder(this);
        mfruit_vegetable_balanceDialog = new AlertDialog.Builder(this);
        madditionlayoutDialog = new AlertDialog.Builder(this);

        //第三项设置监听
        mthird_worthyDialog.setTitle("三餐配比");//设置对话框标题

        mthird_worthyDialog.setItems(mthird_worthy,new DialogInterface.OnClickListener(){
            @Override
            public void  onClick(DialogInterface dialog,int which){
                mthird_worthy_value.setText(mthird_worthy[which]);
                // Stores the position in mthird_worthy, not the label, so the post URL carries a
                // number from 0 to 4.
                selectMeals = which;
                dialog.dismiss();//关闭alertDialog
            }
        });
        mthird_worthylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mthird_worthyDialog.create().show();
            }
        });

        //第四项设置监听
        mfruit_vegetable_balanceDialog.setTitle("果蔬平衡");//设置对话框标题

        mfruit_vegetable_balanceDialog.setItems(mfruit_vegetable_balance,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mfruit_vegetable_balance_value.setText(mfruit_vegetable_balance[which]);
                // Same index scheme as the meal row, using mfruit_vegetable_balance.
                selectVegetable = which;
                dialog.dismiss();//关闭alertDialog
            }
        });
        mfruit_vegetable_balancelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfruit_vegetable_balanceDialog.create().show();
            }
        });

        //第五项设置监听
        madditionlayoutDialog.setTitle("是否加餐");//设置对话框标题

        madditionlayoutDialog.setItems(maddition,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                maddition_value.setText(maddition[which]);
                // Same index scheme as the meal row, using maddition. A manual pick can replace
                // the index 0 that the GDM reply forced.
                selectSnacks = which;
                dialog.dismiss();//关闭alertDialog
            }
        });
        madditionlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mIsGdm stays null until the guidance reply is handled; until then no warning is
                // shown.
                if(mIsGdm != null && mIsGdm == 1){
                    final NormalDialog dialog = DialogUtil.setDialog(Diet_Guidance.this,
                            "你已被监测为GDM，建议选择“三餐含加餐”是否修改饮食习惯？", new TextView(getApplicationContext()),false,
                            true, new EditText(getApplicationContext()));
                    // Two buttons: the first only closes the warning, and the second opens the
                    // snack picker and then closes the warning.
                    dialog.btnNum(2);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    madditionlayoutDialog.create().show();

                                    dialog.dismiss();
                                }
                            }
                    );
                }else {
                    madditionlayoutDialog.create().show();
                }

            }
        });
        // Opens the selection screen with week, day, delFlg and the current list under "delfood".
        // Request code 0 returns through onActivityResult.
        mfood_selectlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.putExtra("week",week);
                intent.putExtra("day",day);
                intent.putExtra("delFlg",delFlg);
                Bundle bundle = new Bundle();
                bundle.putSerializable("delfood",postDieteryInfoVO);
                intent.putExtras(bundle);
                intent.setClass(Diet_Guidance.this,Diet_Guidance_Food_Select.class);
                Diet_Guidance.this.startActivityForResult(intent,0);
            }
        });
        mfoodSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the displayed text, so the prompt appears only when the count shown is
                // exactly "0", for example when the total and the number of listed ids are equal.
                String s = mfood_select_value.getText().toString();
                if(s.equals("0")){
                    final NormalDialog dialog = DialogUtil.setDialog(Diet_Guidance.this,
                            "请选择您喜欢的食材，为了保证营养均衡，每种分类至少选择一种食材。", new TextView(getApplicationContext()),false,
                            true, new EditText(getApplicationContext()));
                    // A single button that closes the prompt and opens the same selection screen
                    // the food row opens.
                    dialog.btnNum(1);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("week",week);
                                    intent.putExtra("day",day);
                                    intent.putExtra("delFlg",delFlg);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("delfood",postDieteryInfoVO);
                                    intent.putExtras(bundle);
                                    intent.setClass(Diet_Guidance.this,Diet_Guidance_Food_Select.class);
                                    Diet_Guidance.this.startActivityForResult(intent,0);
                                }
                            }
                    );

                }else{
                    // Any other count starts the chain CheckVIPGetter, then possibly
                    // ShareSuccessGetter, then PostDiet_GuidanceInfosGetter.
                    mCache.viewData(new CheckVIPGetter(), true);

                }

            }
        });
    }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled return keeps the previous list and count. The request code is not checked.
            if ( resultCode == RESULT_OK){
                // Replaces the whole list with the "list" extra returned by the selection screen.
                postDieteryInfoVO=(PostDieteryInfoVO) data.getExtras().get("list");
                int cnt = 0;
                // Counts ids across every category. For example, a total of 20 and categories
                // holding 3 and 2 ids show 15.
                for(PostDieteryDetailInfoVO bean : postDieteryInfoVO.getDieteryInfo()){
                    cnt = cnt + bean.getFoodIds().size();
                }
                mfood_select_value.setText(String.valueOf(count - cnt));
                // Marks that the list now comes from the selection screen. This is sent back to
                // that screen on its next launch.
                delFlg = true;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up button closes this screen. Other items go straight to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the patient's guidance with a GET to api/foodratioV130/ plus the patient id, and
     * fills the whole screen from the reply.
     */
    private final class GetGuidanceInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/foodratioV130/"+ EnvManager.getInstance(getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The message's what is an ordinal of Results. Only OK and Failed are handled
                    // here, so any other result does nothing.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            DietGuidanceVO bean =  JSONUtil.JSONToObj(data, DietGuidanceVO.class);
                            // Converts the value through its string form. For example, a value of
                            // 1 becomes 1, which then selects the GDM panel below.
                            mIsGdm = Integer.parseInt(bean.getIsGdm().toString());
                            // Exactly one of the three panels is made visible for 0, 1 or 2. Any
                            // other value leaves the panels as the layout inflated them.
                            switch (mIsGdm){
                                case 0:
                                    mIsGDM.setVisibility(View.INVISIBLE);
                                    mNotGDM.setVisibility(View.VISIBLE);
                                    mIsMoreGDM.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    mIsGDM.setVisibility(View.VISIBLE);
                                    mNotGDM.setVisibility(View.INVISIBLE);
                                    mIsMoreGDM.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    mIsGDM.setVisibility(View.INVISIBLE);
                                    mNotGDM.setVisibility(View.INVISIBLE);
                                    mIsMoreGDM.setVisibility(View.VISIBLE);
                                    break;

                            }
                            if(bean != null){
                                // Maps each preference enum to its label index. An enum value with
                                // no case leaves the row and the index unchanged.
                                switch (bean.getPreference1()){
                                    case MealsAvg:
                                        mthird_worthy_value.setText(mthird_worthy[0]);
                                        selectMeals = 0;
                                        break;
                                    case BreakfastMore:
                                        mthird_worthy_value.setText(mthird_worthy[1]);
                                        selectMeals = 1;
                                        break;
                                    case LunchMore:
                                        mthird_worthy_value.setText(mthird_worthy[2]);
                                        selectMeals = 2;
                                        break;
                                    case SupperMore:
                                        mthird_worthy_value.setText(mthird_worthy[3]);
                                        selectMeals = 3;
                                        break;
                                    case SupperLess:
                                        mthird_worthy_value.setText(mthird_worthy[4]);
                                        selectMeals = 4;
                                        break;
                                }
                                switch (bean.getPreference2()){
                                    case AllAvg:
                                        mfruit_vegetable_balance_value.setText(mfruit_vegetable_balance[0]);
                                        selectVegetable = 0;
                                        break;
                                    case CerealMore:
                                        mfruit_vegetable_balance_value.setText(mfruit_vegetable_balance[1]);
                                        selectVegetable = 1;
                                        break;
                                    case CerealLess:
                                        mfruit_vegetable_balance_value.setText(mfruit_vegetable_balance[2]);
                                        selectVegetable = 2;
                                        break;
                                    case MeatEggMore:
                                        mfruit_vegetable_balance_value.setText(mfruit_vegetable_balance[3]);
                                        selectVegetable = 3;
                                        break;
                                    case VegetablesMore:
                                        mfruit_vegetable_balance_value.setText(mfruit_vegetable_balance[4]);
                                        selectVegetable = 4;
                                        break;
                                }
                                // For GDM users the snack row is set to index 0 whatever
                                // preference3 holds.
                                if(mIsGdm==1){
                                    maddition_value.setText(maddition[0]);
                                    selectSnacks = 0;
                                }else{
                                    Log.v("wyf",bean.getPreference3().toString());
                                    switch (bean.getPreference3()){
                                        case HasAllAdd:
                                            maddition_value.setText(maddition[0]);
                                            selectSnacks = 0;
                                            break;
                                        case NoBreakfastAdd:
                                            maddition_value.setText(maddition[1]);
                                            selectSnacks = 1;
                                            break;
                                        case NoLunchAdd:
                                            maddition_value.setText(maddition[2]);
                                            selectSnacks = 2;
                                            break;
                                        case NoSupperAdd:
                                            maddition_value.setText(maddition[3]);
                                            selectSnacks = 3;
                                            break;
                                        case NoAdd:
                                            maddition_value.setText(maddition[4]);
                                            selectSnacks = 4;
                                            break;
                                    }
                                }
                            }
                            // Seeds the list that the selection screen and the post request use.
                            postDieteryInfoVO.setDieteryInfo(bean.getPatientDietery());
                            // The total is kept so that onActivityResult can recompute the count
                            // without a new request.
                            count = bean.getFoodcnt();
                            // For example, foodcnt 30 and denycnt 5 show "25". A displayed "0"
                            // makes the switch button prompt for food selection.
                            mfood_select_value.setText(
                                    String.valueOf( bean.getFoodcnt() - bean.getDenycnt()));
                            week =bean.getGesWeek();
                            day = bean.getGesDay();
                            gantanhaotext.setText("将根据您孕"+ bean.getGesWeek() +"周"+ bean.getGesDay() + "天的营养门诊结果进行饮食指导。");
                            // A datecnt greater than 7 shows a two-button reminder. The second
                            // button opens Mutrition_Clinic and finishes this screen.
                            if (bean.getDatecnt() >7){
                                final NormalDialog dialog = DialogUtil.setDialog(Diet_Guidance.this,
                                        "您已经超过一周没有进行营养门诊诊断了，为了更好的控制血糖及母婴体重请及时去做营养门诊。", new TextView(getApplicationContext()),false,
                                        true, new EditText(getApplicationContext()));

                                dialog.btnNum(2);
                                dialog.setOnBtnClickL(
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                dialog.dismiss();
                                            }
                                        },
                                        new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                Intent intent = new Intent(Diet_Guidance.this,Mutrition_Clinic.class);
                                                Diet_Guidance.this.startActivity(intent);
                                                Diet_Guidance.this.finish();
                                                dialog.dismiss();
                                            }
                                        }
                                );

                            }
                            break;
                        // A one-button failure dialog. Both listeners only dismiss it.
                        case Failed:
                            final NormalDialog dialog = DialogUtil.setDialog(Diet_Guidance.this,
                                    "服务器通讯失败", new TextView(getApplicationContext()),false,true, new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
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
                                    }
                            );

                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run as well, as
                    // Handler.Callback defines.
                    return false;
                }
            });}



    }

    /**
     * Posts the current choices and food list, and opens the plan screen with the plan the server
     * returns.
     */
    private final class PostDiet_GuidanceInfosGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // Path segments are patient id, week, day, meal index, balance index and snack index
            // in that order, for example api/foodratio/{patientId}/12/3/0/1/4.
            requestInfo.setUri("api/foodratio/"+ EnvManager.getInstance(getApplicationContext()).getPatientId()
                    +"/"+String.valueOf(week)+"/"+String.valueOf(day)+"/"+String.valueOf(selectMeals)
                    +"/"+String.valueOf(selectVegetable)+"/"+String.valueOf(selectSnacks));
            requestInfo.setHttpmethod(HttpMethod.POST);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = null;
            try {
                // If serialization throws, the exception is printed and the body stays null, and
                // that null is still set on the request.
                body = RequestBody.create(JSON, JSONUtil.objectToJson(postDieteryInfoVO).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            requestInfo.setRequestBody(body);
            return mCache.setHeader(requestInfo);
        }

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            // On OK the reply becomes a PlanFoodVO and is passed to Diet_Data
                            // together with week, day and a "menu" extra.
                            PlanFoodVO bean =  JSONUtil.JSONToObj(data, PlanFoodVO.class);
                            Intent intent = new Intent();
                            Bundle  bundle = new Bundle();
                            bundle.putInt("week", week);
                            bundle.putInt("day",day);
                            bundle.putString("menu","Diet_Guidance");
                            bundle.putSerializable("planFood",bean);
                            intent.putExtras(bundle);
                            intent.setClass(Diet_Guidance.this,Diet_Data.class);
                            Diet_Guidance.this.startActivity(intent);
                            // Dismissed only after the plan screen starts. waitDialog was created
                            // by whichever getter sent this post.
                            waitDialog.dismiss();
                            break;
                        // NotModified only closes the progress dialog and opens nothing.
                        case NotModified:
                            waitDialog.dismiss();
                            break;
                        // Every other result shows the failure dialog and closes the progress
                        // dialog.
                        default:
                            final NormalDialog dialog = DialogUtil.setDialog(Diet_Guidance.this,
                                    "服务器通讯失败", new TextView(getApplicationContext()),false,true, new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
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
                                    }
                            );

                            waitDialog.dismiss();
                            break;
                    }
                    return false;
                }
            });}



    }
    /**
     * Checks the user's account with a GET to api/mybase/front/ plus the patient id, and decides
     * whether the plan can be requested.
     */
    private final class CheckVIPGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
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
                            String data = msg.getData().getString("result");
                            ShareFlagVO bean = JSONUtil.JSONToObj(data, ShareFlagVO.class);
                            Log.v("wyf",String.valueOf(bean.getSHAREPAYFLG()));
                            Intent intent = new Intent();
                            // A paid account shows progress and posts the choices at once.
                            if (bean.getPAY_FLG()) {
                                waitDialog =  new WaitingProgress(Diet_Guidance.this,"正在加载中...");
                                waitDialog.show();
                                mCache.viewData(new PostDiet_GuidanceInfosGetter(),true);

                            } else {
                                // Without payment, a stored share flag sends the share-success
                                // call first. Otherwise the share screen opens with the isShare
                                // flag and the money amount from the reply.
                                if (EnvManager.getInstance(getApplicationContext()).getShareFlg()) {
                                    mCache.viewData(new ShareSuccessGetter(), true);
                                } else {
                                    intent.setClass(Diet_Guidance.this, ShareActivity.class);
                                    intent.putExtra("isShare", bean.getSHAREPAYFLG());
                                    intent.putExtra("money", String.valueOf(bean.getMoney()));
                                    Diet_Guidance.this.startActivity(intent);
                                }
                            }

                            break;

                        // Only a toast is shown, because no progress dialog exists yet at this
                        // step.
                        case Failed:
                            Toast.makeText(getApplicationContext(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return false;
                }
            });}
    }

    /**
     * Reports a completed share with a GET to api/share/success, then requests the plan.
     */
    private final class ShareSuccessGetter extends AbstractCachedDataGetter {
        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/share/success");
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
                                //将分享成功标志位置0
                                EnvManager.getInstance(getApplicationContext()).setShareFlg(false);
                                // After the flag is cleared, shows progress and posts the choices,
                                // here through the one-argument viewData call.
                                waitDialog =  new WaitingProgress(Diet_Guidance.this,"正在加载中...");
                                waitDialog.show();
                                mCache.viewData(new PostDiet_GuidanceInfosGetter());
                                break;


                        // A failure leaves the stored share flag set, so the next switch-button
                        // tap takes this path again.
                        case Failed:
                            Toast.makeText(getApplicationContext(), "服务器通讯失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return false;
                }
            });}
    }

}
