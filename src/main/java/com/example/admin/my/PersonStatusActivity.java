/*
 * Shows two pictures for the current patient, fetched from the API server once per screen.
 * onCreate builds the views and shows a loading dialog. It starts a fetch through DataCache only
 * when the stored picture flag in EnvManager allows one. The inner getter builds the GET request,
 * and its handler, on the answer, closes the dialog, sets the flag back and loads the first and
 * last picture addresses into the two image views with Picasso, keeping them in pic1 and pic2.
 * Tapping either panel opens that panel's address in a ZoomImageView sized to the tapped panel.
 */
package com.example.admin.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.admin.my.vo.PictureListVO;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.squareup.picasso.Picasso;

public class PersonStatusActivity extends ActionBarActivity implements View.OnClickListener{

    private  int GES_DAY;
    private  int GES_WEEK;
    private LinearLayout bloodWeight, pregnantWeight, parentView;
    private int PatientId;
    private ImageView mbloodWeightImage;
    private ImageView mpregnantWeightImage;
    private ProgressBar progress1,progress2;
    /**
     * Addresses of the shown pictures, filled by the OK branch of the response handler and read by
     * onClick; pic1 is the first list entry and pic2 the last.
     */
    private String pic1,pic2;
    /**
     * One cache object serves both the fetch and the header setup in getRequestInfo.
     */
    private DataCache mCache;
    /**
     * Loading dialog shown in onCreate and dismissed by each branch of the response handler.
     */
    private CustomProgressDialog mDialog;
    private WaitWindows waitWindows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_status);
        mbloodWeightImage = (ImageView)findViewById(R.id.bloodWeight_Image);
        mpregnantWeightImage = (ImageView)findViewById(R.id.pregnantWeight_Image);
        bloodWeight = (LinearLayout)findViewById(R.id.blood_weight);
        pregnantWeight = (LinearLayout)findViewById(R.id.pregnant_weight);
        parentView = (LinearLayout)findViewById(R.id.parent_view);
        progress1 = (ProgressBar)findViewById(R.id.progress1);
        progress2 = (ProgressBar)findViewById(R.id.progress2);
        // Created before the fetch below, because the getter's getRequestInfo calls
        // mCache.setHeader.
        mCache = new DataCache(getApplicationContext());
        // The stored picture flag lets only one fetch start. It is set false before the request
        // and set back to true by every branch of the response handler, or when the screen goes.
        if(EnvManager.getInstance(getApplicationContext()).getPicture()){
            EnvManager.getInstance(getApplicationContext()).setPicture(false);
            mCache.viewData(new PersonStatusActivityGetter(),true);
        }
        ActionBarUtil.setActionBar(getSupportActionBar(),"个人状态监测图",true,this);
        // The dialog is not closed by a touch outside it, so it stays until the response handler
        // dismisses it.
        mDialog = new CustomProgressDialog(this,"正在加载中...", R.anim.frame_meituan);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        bloodWeight.setOnClickListener(this);
        pregnantWeight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both panels follow the same steps with their own picture address; a view id that matches
        // neither is ignored.
        if(v.getId() == R.id.blood_weight){
            // The drawing cache is turned on just long enough to read the panel's rendered size in
            // pixels, then turned off again; that width and height size the zoom view.
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = v.getDrawingCache();
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            v.setDrawingCacheEnabled(false);
            ZoomImageView zoom = new ZoomImageView(this,pic1,imgWidth,imgHeight);
            zoom.showZoomView();
        }else if(v.getId() == R.id.pregnant_weight){
            v.setDrawingCacheEnabled(true);
            Bitmap bitmap = v.getDrawingCache();
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            v.setDrawingCacheEnabled(false);
            ZoomImageView zoom = new ZoomImageView(this,pic2,imgWidth,imgHeight);
            zoom.showZoomView();
        }
    }

    @Override
    protected void onDestroy() {
        // A fetch still under way belongs to this screen only, so the next visit may start its own.
        EnvManager.getInstance(getApplicationContext()).setPicture(true);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; every item is still passed on to the base class, whose
        // result is returned.
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.post_subject){
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the request and response handling for the picture fetch; as an inner class it reaches
     * the activity's fields and views.
     */
    private final  class PersonStatusActivityGetter extends AbstractCachedDataGetter{

        @Override
        public void initHandler() {
            // The callback maps msg.what back to a Results constant by its ordinal, so the sender
            // must put that ordinal in what.
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what])
                    {
                        case OK:
                            Bundle data = msg.getData();
                            // The answer text arrives in the message bundle under the key result.
                            String jsonData =  data.getString("result");
                            PictureListVO bean = JSONUtil.JSONToObj(jsonData, PictureListVO.class);
                            // The dialog closes and the flag is restored on every answer, also one
                            // that does not parse or has no pictures.
                            mDialog.dismiss();
                            EnvManager.getInstance(getApplicationContext()).setPicture(true);
                            // A null bean, or a missing or empty list, leaves the spinners running
                            // and the image views empty.
                            if(null != bean){
                                if(null != bean.getPics() && bean.getPics().size() >0) {
                                    // With three pictures pic1 takes index 0 and pic2 index 2;
                                    // with one picture both panels show the same address.
                                    pic1 = bean.getPics().get(0);
                                    pic2 = bean.getPics().get(bean.getPics().size()-1);
                                    // Both spinners are hidden before the loads start, since
                                    // Picasso fills the views later.
                                    progress1.setVisibility(View.GONE);
                                    progress2.setVisibility(View.GONE);
                                    // fit scales to the view's measured size, centerCrop fills it
                                    // by cropping, and RGB_565 uses two bytes per pixel instead of
                                    // four.
                                    Picasso.with(getApplicationContext())
                                            .load(bean.getPics().get(0)).centerCrop().fit()
                                            .config(Bitmap.Config.RGB_565)
                                            .into(mbloodWeightImage);            //显示图片
                                    Picasso.with(getApplicationContext())
                                            .load(bean.getPics().get(bean.getPics().size()-1)).centerCrop().fit()
                                            .config(Bitmap.Config.RGB_565)
                                            .into(mpregnantWeightImage);            //显示图片
                                }
                            }
                            break;
                        case NotModified:
                            mDialog.dismiss();
                            //数据没有变化，不需要更新
                            EnvManager.getInstance(getApplicationContext()).setPicture(true);
                            break;
                        // Any other result only closes the dialog and restores the flag; nothing
                        // is shown to the user.
                        default:
                            mDialog.dismiss();
                            EnvManager.getInstance(getApplicationContext()).setPicture(true);
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage run after this
                    // callback.
                    return false;
                }
            });

        }

        @Override
        public RequestInfo getRequestInfo() {
            // The path ends with the patient id stored in EnvManager. mCache.setHeader gets the
            // built request last, and its return value is what the fetch uses.
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/ExcelToPic/" + EnvManager.getInstance(getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }
    }
}
