/*
 * Builds the app's home screen: a slider of up to three news items fetched from the server, plus a
 * set of buttons that open the clinic, diet, glucose and school screens. onCreateView wires every
 * button, then creates the shared DataCache and asks it for the slider data. The three inner
 * getters each supply a GET request, passed through that cache's setHeader, and a Handler that
 * reacts to the OK or Failed result. The nutrition clinic, GDM, blood glucose and diet buttons
 * first check the logged-in flag; the GDM and diet buttons then also query the server before
 * choosing which screen to open.
 */
package com.example.developer.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.example.developer.home.viewFlow.CircleFlowIndicator;
import com.example.developer.home.viewFlow.ImagePagerAdapter;
import com.example.developer.home.viewFlow.ViewFlow;
import com.example.developer.home.vo.FlgVO;
import com.example.developer.home.vo.HomePageVO;
import com.example.developer.nutritionalclinic.Blood_glucose_detection;
import com.example.developer.nutritionalclinic.Diet_Guidance;
import com.example.developer.nutritionalclinic.GDM_diagnosis;
import com.example.developer.nutritionalclinic.GDM_diagnosis_result;
import com.example.developer.nutritionalclinic.Mutrition_Clinic;
import com.example.developer.nutritionalclinic.Women_School;
import com.example.developer.nutritionalclinic.Women_School_Text;
import com.example.developer.nutritionalclinic.vo.GDM_DiagnosisVO;
import com.example.developer.user.LoginActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the platform android.app.Fragment, so getActivity() is the host activity, and
 * R.id.textTitle is looked up in that activity's layout rather than in this fragment's view.
 */
public class HomePageFragment extends Fragment {

    private long PatientId;

    private SliderLayout sliderImages;

    /**
     * Assigned only at the end of onCreateView. The button listeners read it when clicked, so by
     * then it is set. Every getter's getRequestInfo also calls it, so it must exist before any
     * request is built.
     */
    private DataCache mCache;
    private ViewFlow mViewFlow;

    private FrameLayout viewF;

    private CircleFlowIndicator mFlowIndicator;

    private List<String> imageUrls;

    private TextView titleTv;

    private ImagePagerAdapter imagePagerAdapter;

    private List<String> titleList;

    private List<String> links;


    /**
     * Writes to the host activity's title view, so it works only while the fragment is attached to
     * an activity whose layout contains R.id.textTitle.
     */
    public void setTitle(String title) {
        TextView tv = (TextView) getActivity().findViewById(R.id.textTitle);
        tv.setText(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);

        sliderImages = (SliderLayout) view.findViewById(R.id.slider);
        sliderImages.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);

        // Auto cycling stays off until HomePageFragmentGetter has added slides; it is restarted
        // only there.
        sliderImages.stopAutoCycle();

        // Resets the activity title to the app name each time this fragment's view is created, for
        // example whenever StartActivity switches back to the home tab.
        TextView tv = (TextView) getActivity().findViewById(R.id.textTitle);
        tv.setText(getString(R.string.app_name));

        // Read once per view creation; the request URIs below look the id up again, so a login
        // made from this page takes effect.
        PatientId = EnvManager.getInstance(getActivity().getApplicationContext()).getPatientId();

        ScrollView sv = (ScrollView)view.findViewById(R.id.ScrollView);
        // Scrolls smoothly to a vertical offset of 140 pixels from the top when the page opens.
        sv.smoothScrollTo(0,140);

        Button mNutriBtn = (Button) view.findViewById(R.id.Nutri_BTN_StratActivity);
        mNutriBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in flag is read at click time, not at view creation, so a login made
                // through the dialog below lets the next click through without rebuilding this
                // view. When not logged in, a two-button prompt appears: the left button only
                // closes it, and the right one opens LoginActivity and then closes it.
                if(EnvManager.getInstance(getActivity().getApplicationContext()).getUserFlg()){
                    Intent intent = new Intent(getActivity(), Mutrition_Clinic.class);
                    startActivity(intent);
                }else{
                    final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"您尚未登录，请前往登录。",
                            new TextView(getActivity()),false,true,new EditText(getActivity()));
                    dialog.btnNum(2);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {//left btn
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {//right btn
                                @Override
                                public void onBtnClick() {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        Button mGDMbtn = (Button) view.findViewById(R.id.GDM_BTN_StratActivity);
        mGDMbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EnvManager.getInstance(getActivity().getApplicationContext()).getUserFlg()){
                    // Opens no screen directly. It asks the server for this patient's GDM
                    // diagnosis, and GdmInfosGetter picks the screen when the answer arrives, so
                    // nothing opens if the reply cannot be parsed.
                    mCache.viewData(new GdmInfosGetter(),true);
                }else{
                    final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"您尚未登录，请前往登录。",
                            new TextView(getActivity()),false,true,new EditText(getActivity()));
                    dialog.btnNum(2);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {//left btn
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {//right btn
                                @Override
                                public void onBtnClick() {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        Button mBGbtn = (Button) view.findViewById(R.id.BG_BTN_StratActivity);
        mBGbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the nutrition button; only the destination,
                // Blood_glucose_detection, differs.
                if(EnvManager.getInstance(getActivity().getApplicationContext()).getUserFlg()){
                    Intent intent = new Intent(getActivity(), Blood_glucose_detection.class);
                    startActivity(intent);
                }else{
                    final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"您尚未登录，请前往登录。",
                            new TextView(getActivity()),false,true,new EditText(getActivity()));
                    dialog.btnNum(2);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {//left btn
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {//right btn
                                @Override
                                public void onBtnClick() {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // The pregnant, business-news and help buttons skip the login check. All three open
        // Women_School and differ only in the "to" extra: "Pregnant", "Business" or "Help".
        Button mPregnantBtn = (Button) view.findViewById(R.id.Pregnant_BTN_StratActivity);
        mPregnantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Women_School.class);
                intent.putExtra("to","Pregnant");
                startActivity(intent);
            }
        });

        Button mFoodBtn = (Button) view.findViewById(R.id.Food_BTN_StratActivity);
        mFoodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(EnvManager.getInstance(getActivity().getApplicationContext()).getUserFlg()){
                    // The destination depends on the server's flag, handled in FlgInfosGetter.
                    mCache.viewData(new FlgInfosGetter(),true);
                }else{
                    final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"您尚未登录，请前往登录。",
                            new TextView(getActivity()),false,true,new EditText(getActivity()));
                    dialog.btnNum(2);
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {//left btn
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {//right btn
                                @Override
                                public void onBtnClick() {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        Button mBusinessNewsBtn = (Button) view.findViewById(R.id.Business_NewsStratActivity);
        mBusinessNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Women_School.class);
                intent.putExtra("to","Business");
                startActivity(intent);
            }
        });

        Button mHelpCenterBtn = (Button) view.findViewById(R.id.Help_Center_StratActivity);
        mHelpCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Women_School.class);
                intent.putExtra("to","Help");
                startActivity(intent);
            }
        });

        mCache = new DataCache(getActivity().getApplicationContext());
        // Issued last, after every listener exists, and runs regardless of login. The slider is
        // filled later, asynchronously, by HomePageFragmentGetter's handler.
        mCache.viewData(new HomePageFragmentGetter(),true);

        return view;
    }

    /**
     * Handles the diet button: fetches api/main/{patientId}. A true flag opens Diet_Guidance for a
     * result with request code 0. A false flag offers a two-button prompt whose right button opens
     * Mutrition_Clinic instead.
     */
    private final class FlgInfosGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // msg.what is used as an index into Results.values(), so it must be a valid
                    // ordinal of Results. Only OK and Failed are acted on; any other result skips
                    // straight to return false.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            FlgVO bean = JSONUtil.JSONToObj(data, FlgVO.class);
                            // A null bean, from an empty or unparsable result, ends the click
                            // silently: no screen and no dialog.
                            if(bean != null){
                                if (bean.getFlg()){
                                    Intent intent = new Intent(getActivity(),Diet_Guidance.class);
                                    intent.putExtra("Menu","HomePageFragment");
                                    startActivityForResult(intent,0);
                                }else{
                                    final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"您还未做过营养门诊，是否前往？",
                                            new TextView(getActivity()),false,true,new EditText(getActivity()));
                                    dialog.btnNum(2);
                                    dialog.setOnBtnClickL(
                                            new OnBtnClickL() {//left btn
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new OnBtnClickL() {//right btn
                                                @Override
                                                public void onBtnClick() {
                                                    Intent intent = new Intent(getActivity(), Mutrition_Clinic.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });
                                }
                            }
                            break;
                        case Failed:
                            // On Failed, a one-button dialog reports that server communication
                            // failed. Both listeners only dismiss it.
                            final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"服务器通讯失败",
                                    new TextView(getActivity()),false,true,new EditText(getActivity()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {//left btn
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {//right btn
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    });
                            break;
                    }
                    // Returning false means the Handler's own handleMessage also runs after this
                    // callback.
                    return false;
                }
            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();

            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/main/"+EnvManager.getInstance(getActivity().getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.GET);

            // Returns whatever mCache.setHeader gives back rather than requestInfo itself.
            return mCache.setHeader(requestInfo);
        }

    }

    /**
     * Supplies the slider items from api/mainV130. Unlike the other two requests, the URI carries
     * no patient id, which fits its call in onCreateView before any login check.
     */
    private final class HomePageFragmentGetter extends AbstractCachedDataGetter {

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();

            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/mainV130");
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
                            // Both a null list and an empty list leave the slider as it was and
                            // show no error.
                            final List<HomePageVO> beans = JSONUtil.JSONToList(data, HomePageVO.class);
                            List<HomePageVO> beansLittle = new ArrayList<HomePageVO>();
                            if (beans != null && beans.size() > 0) {
                                // show at most the first three entries
                                for (int i = 0;i < beans.size();i++) {
                                    // Worked example: with five entries, i takes 0, 1 and 2, and
                                    // the loop breaks at i = 3, so beansLittle holds entries 0 to
                                    // 2. With two entries, the loop ends naturally after both are
                                    // copied.
                                    if (i > 2) break;
                                    beansLittle.add(beans.get(i));
                                }
                                // Cycling is halted while the slides are added.
                                sliderImages.stopAutoCycle();
                                for (final HomePageVO picturevo : beansLittle) {
                                    TextSliderView sliderView = new TextSliderView(getActivity());

                                    sliderView
                                            .description(picturevo.getTitle())
                                            .image(picturevo.getUrl().get(0).getThumbnailPath())
                                            .setScaleType(BaseSliderView.ScaleType.Fit);

                                    sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                        @Override
                                        public void onSliderClick(BaseSliderView slider) {
                                            Intent intent = new Intent();
                                            // The item is looked up by the slider's current
                                            // position in beansLittle, not through the captured
                                            // picturevo. The click therefore opens whichever slide
                                            // is showing, assuming the slider's positions follow
                                            // the order in which slides were added, from 0 to
                                            // beansLittle.size() - 1.
                                            final HomePageVO obj = beansLittle.get(sliderImages.getCurrentPosition());
                                            // NewsID is converted to a String before being put in
                                            // the extras; NewsType is passed as the bean returns
                                            // it.
                                            intent.putExtra("NewsID",String.valueOf(obj.getNewsID()));
                                            intent.putExtra("NewsType",obj.getNewsType());
                                            intent.setClass(getActivity(), Women_School_Text.class);
                                            startActivityForResult(intent, 0);
                                        }
                                    });

                                    // Slides are added in the same order as beansLittle, which the
                                    // position lookup in the click listener depends on.
                                    sliderImages.addSlider(sliderView);
                                    // Cycling every ten seconds starts only when there are at least
                                    // two slides to move between.
                                    if (beansLittle.size() > 1) {
                                        sliderImages.startAutoCycle(10000, 10000, true);
                                    }
                                }
                            }
                            break;
                        case Failed:
                            // Same failure dialog as in FlgInfosGetter; here btnNum returns the
                            // dialog, so the listeners are set in a chained call.
                            final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"服务器通讯失败",
                                    new TextView(getActivity()),false,true,new EditText(getActivity()));
                            dialog.btnNum(1)
                                    .setOnBtnClickL(
                                            new OnBtnClickL() {//left btn
                                                @Override
                                                public void onBtnClick() {
                                                    dialog.dismiss();
                                                }
                                            },
                                            new OnBtnClickL() {//right btn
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
    }

    /**
     * Handles the GDM button: fetches api/gdmdiagnose/{patientId} and opens either the diagnosis
     * form or the result screen, depending on the returned diagnosis.
     */
    private final class GdmInfosGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (Results.values()[msg.what]) {
                        case OK:
                            String data = msg.getData().getString("result");
                            GDM_DiagnosisVO bean = JSONUtil.JSONToObj(data, GDM_DiagnosisVO.class);
                            if(bean != null){
                                // The form opens only when isgdm is 0 and disease_diagnosis is
                                // null or empty. For example, isgdm 0 with diagnosis text, or
                                // isgdm 1 with no text, both go to GDM_diagnosis_result, started
                                // for a result with request code 0.
                                if ( bean.getIsgdm()==0&&TextUtils.isEmpty(bean.getDisease_diagnosis())){
                                    Intent intent = new Intent(getActivity(),GDM_diagnosis.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(getActivity(),GDM_diagnosis_result.class);
                                    intent.putExtra("Menu","HomePageFragment");
                                    startActivityForResult(intent,0);
                                }
                            }
                            break;
                        case Failed:
                            final NormalDialog dialog = DialogUtil.setDialog(getActivity(),"服务器通讯失败",
                                    new TextView(getActivity()),false,true,new EditText(getActivity()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(
                                    new OnBtnClickL() {//left btn
                                        @Override
                                        public void onBtnClick() {
                                            dialog.dismiss();
                                        }
                                    },
                                    new OnBtnClickL() {//right btn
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
            requestInfo.setUri("api/gdmdiagnose/"+EnvManager.getInstance(getActivity().getApplicationContext()).getPatientId());
            requestInfo.setHttpmethod(HttpMethod.GET);

            return mCache.setHeader(requestInfo);
        }

    }
}
