/*
 * Shows one news article by id and lets the user share it as a web page through the WeChat SDK.
 * onCreate reads the id and type from the extras, registers the app with the SDK and sets the
 * title by type. It then starts Women_School_TextInfosGetter through DataCache and shows a waiting
 * dialog, which the response handler closes. The handler fills the paragraph list, gathers every
 * paragraph's pictures into one list, and sets shareUrl, shareTitle and shareContent. The share
 * menu items check shareUrl, so sharing works only after a successful response. Two reflective
 * helpers make the overflow menu appear and show icons in it.
 */
package com.example.developer.nutritionalclinic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.admin.land.photo.ImagePagerActivity;
import com.example.developer.nutritionalclinic.adapter.SchoolTextAdapter;
import com.example.developer.nutritionalclinic.adapter.WomenPicAdapter;
import com.example.developer.nutritionalclinic.vo.Women_School_TextVO;
import com.example.developer.nutritionalclinic.vo.Women_School_Text_NewVO;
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
import com.jaldania.litesdk.android.vo.FileVO;
import com.jaldania.yymz.wxapi.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Women_School_Text extends ActionBarActivity {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
private String newsId;
    private Integer newsType;
    private ImageView mbackgroundImg;
    private TextView mheadlineTitle;
    private TextView womenSchoolContent;
    private ScrollListView  mTextListView;
    private WomenPicAdapter mwomenPicAdapter;
    private SchoolTextAdapter mTextAdapter;
    private ScrollGridView womenPicsView;
    private DataCache mCache;
    private Boolean start;
   private MenuItem shareFriendItem;
    private MenuItem shareWxItem;
    private IWXAPI api;
    private String shareUrl;
    private String shareContent;
    private String shareTitle;

    private WaitingProgress waiting;
    /**
     * Target scene for the share request, set by the chosen menu item just before shareMessage
     * runs.
     */
    private int shareType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_women_school_text);
       Intent  intent = getIntent();
        //获取目标携带的事物
       newsId = intent.getStringExtra("NewsID");
        // The default is 0 when the extra is absent, and the switch below has no case for 0, so
        // the title is not set then.
        newsType=intent.getIntExtra("NewsType", 0);
        ActionBar bar=getSupportActionBar();

       // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        // Types 1 to 3 match the values that Women_School sends with the row it opens.
        switch (newsType){
            case 1:
                ActionBarUtil.setActionBar(bar, "孕妇学校",true,Women_School_Text.this);
                break;
            case 2:
                ActionBarUtil.setActionBar(bar, "业界新闻",true,Women_School_Text.this);
                break;
            case 3:
                ActionBarUtil.setActionBar(bar, "帮助中心",true,Women_School_Text.this);
                break;
        }

        mheadlineTitle=(TextView)findViewById(R.id.headline_title);
        mTextListView=(ScrollListView)findViewById(R.id.text_list_view);
        // Runs before the menu is built, so the bar reserves room for the overflow button.
        forceShowOverflowMenu();
        setListener();

        mCache=new DataCache(getApplicationContext());
        mCache.viewData(new Women_School_TextInfosGetter());
         // The handler calls dismiss on this dialog for every result of the request started above.
         waiting = new WaitingProgress(Women_School_Text.this, "正在加载中...");
        waiting.show();
    }


    /**
     * 点击查看大图
     */
    private void imageBrower(int position, List<FileVO> photoList) {
        Intent intent = new Intent(Women_School_Text.this, ImagePagerActivity.class);
        // The cast means the list passed in must be serializable at runtime, or it throws
        // ClassCastException.
        intent.putExtra("image_urls", (Serializable) photoList);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    private void setListener() {

        mheadlineTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText=new EditText(getApplicationContext());
                editText.setBackgroundColor(Color.WHITE);
                editText.setTextColor(Color.BLACK);
                editText.setText(mheadlineTitle.getText());

            }
        });

    }
    /** 分享网页到微信 */
    private void shareMessage() {
        // WXEntryActivity reports the share of the article saved here
        EnvManager.getInstance(getApplicationContext()).setNewsId(newsId);
        EnvManager.getInstance(getApplicationContext()).setNewsType(newsType);
        // 初始化一个 WXWebpageObj 对象，填写URL
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        // shareUrl, shareTitle and shareContent are set only when the article response arrives;
        // until then they are null and the share items do nothing.
        wxWebpageObject.webpageUrl = shareUrl;
        // 用 WXWebpageObj 对象初始化一个 WXMediaMessage 对象，填写标题、描述
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = shareTitle;
        msg.description = shareContent;
        // The thumbnail is always the app logo, turned into bytes for the message.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.mipmap.logo);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type followed by the current time in milliseconds; a null type gives only the time.
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
       req.message = msg;
        // 调用api接口，发送数据到微信
        req.scene=shareType;
        api.sendReq(req);
        // The article screen closes once the request has been handed to the SDK.
        finish();

    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

       if(item.getItemId()==android.R.id.home){
            finish();
        }else if(item.getItemId()==R.id.share_wx && shareUrl != null){
            EnvManager.getInstance(getApplicationContext()).setShareCnt(2);
           Toast.makeText(this, "微信分享",Toast.LENGTH_LONG).show();
           // Session sends to a chat, while the timeline branch below posts to the user's feed;
           // shareMessage copies this into req.scene.
           shareType=SendMessageToWX.Req.WXSceneSession;
           shareMessage();
       }else if (item.getItemId()==R.id.share_friend && shareUrl != null){
            EnvManager.getInstance(getApplicationContext()).setShareCnt(2);
            Toast.makeText(this, "朋友圈分享",Toast.LENGTH_LONG).show();
           //朋友圈
           shareType=SendMessageToWX.Req.WXSceneTimeline;
           shareMessage();
       }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Runs each time the menu opens, so icons are shown every time.
        setOverflowIconVisible(featureId, menu);
        return super.onMenuOpened(featureId, menu);
    }
    /**
     * 强制显示overflow menu
     */
    private void forceShowOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Clearing the private ViewConfiguration flag through reflection makes the bar show
            // the overflow button even on devices with a hardware menu key. Any exception only
            // prints its stack trace, and the menu then keeps its default behaviour.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 设置menu显示icon
     */
    public static void setOverflowIconVisible(int featureId, Menu menu) {
        // Only the action bar's menu is changed; other menus are left alone.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // The class is matched by its simple name and the method is called through reflection,
            // because setOptionalIconsVisible is not part of the public Menu interface. Any
            // exception is ignored and the menu shows without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {

                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
    }




    /**
     * Fetches one article by newsId and fills the screen and the share fields from the response.
     */
    private final class Women_School_TextInfosGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // Whatever branch is taken here, the waiting dialog is dismissed after the
                    // switch.
                    switch (Results.values()[msg.what]) {
                        case Failed:
                            final NormalDialog dialog= DialogUtil.setDialog(Women_School_Text.this,"服务器通讯失败"
                                    ,new TextView(getApplicationContext()),false,true,
                                    new EditText(getApplicationContext()));
                            dialog.btnNum(1);
                            dialog.setOnBtnClickL(new OnBtnClickL() {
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
                        break;
                        case OK:
                            // Pictures from all paragraphs are joined in paragraph order, giving
                            // the adapter one list that spans the whole article.
                            List<FileVO> allPic=new ArrayList<>();
                            String data = msg.getData().getString("result");
                            Women_School_Text_NewVO bean =JSONUtil.JSONToObj(data, Women_School_Text_NewVO.class);
                            if (bean!=null){
                                for (Women_School_TextVO paragraph : bean.getNewsDetails()) {
                                    if(paragraph.getUrl().size()>0){
                                        allPic.addAll(paragraph.getUrl());
                                    }
                                }
                                 // A new adapter is made for each response, and only when there is
                                 // at least one paragraph; otherwise the list keeps whatever it
                                 // had.
                                 if(bean.getNewsDetails().size()>0) {
                                        mTextAdapter = new SchoolTextAdapter(getApplicationContext());
                                        mTextAdapter.setCountInfo(bean.getNewsDetails());
                                     if(allPic.size()>0){
                                         mTextAdapter.setAllPic(allPic);
                                     }
                                     mTextListView.setAdapter(mTextAdapter);
                                 }
                                // The share link carries the article id as the NewsId query
                                // parameter.
                                shareUrl="http://web.app.example/孕妇学校详情.html"+"?NewsId=" + bean.getNewsId();
                                shareTitle=bean.getTitle();
                                // The title is the fallback description. The loop below replaces
                                // it with the first non-null paragraph text: 250 characters are
                                // cut to the first 100, 40 characters are kept whole, and if every
                                // paragraph's text is null the title stays.
                                shareContent=bean.getTitle();
                                // 取第一段有内容的正文作为分享描述，最多100字
                                for(Women_School_TextVO paragraph:bean.getNewsDetails()){
                                    if(paragraph.getContent()!=null){
                                        if(paragraph.getContent().length()>100) {
                                            shareContent = paragraph.getContent().substring(0, 100);
                                        }else{
                                            shareContent=paragraph.getContent();
                                        }
                                        break;
                                    }
                                }

                                mheadlineTitle.setText(bean.getTitle());
                            }

                            break;
                        default:
                            break;
                    }
                    // Closes the dialog shown in onCreate, including after a failure.
                    waiting.dismiss();
                    return false;
                }
            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setHosts(Hosts.API);
            // The path is the article id appended to "api/News/", so id "42" gives "api/News/42".
            requestInfo.setUri("api/News/" + newsId);
            // 设置请求方式
            requestInfo.setHttpmethod(HttpMethod.GET);
            return mCache.setHeader(requestInfo);
        }
    }
}
