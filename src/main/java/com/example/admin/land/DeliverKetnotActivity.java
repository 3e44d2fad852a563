/*
 * Composes a post from text plus pictures picked from the device and sends it as JSON. Each picked
 * image is decoded at reduced size and appended to the static list Bimp.tempSelectBitmap. Both the
 * grid adapter and the request builder read that list, and the grid cell whose index equals the
 * list size opens the picker. On send, a DeliverGetter is handed to DataCache. It supplies the
 * POST through getRequestInfo and handles the outcome in the handler made by initHandler.
 */
package com.example.admin.land;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.admin.land.adapter.AddPictureAdapter;
import com.example.admin.land.vo.DeliverVO;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaldania.litesdk.android.Constrants.Hosts;
import com.jaldania.litesdk.android.Constrants.HttpMethod;
import com.jaldania.litesdk.android.Constrants.Results;
import com.jaldania.litesdk.android.cache.AbstractCachedDataGetter;
import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.photoutil.util.Bimp;
import com.jaldania.litesdk.android.utils.ActionBarUtil;
import com.jaldania.litesdk.android.utils.JSONUtil;
import com.jaldania.litesdk.android.utils.RequestInfo;
import com.jaldania.litesdk.android.utils.dialog.DialogUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：文字加最多九张本机图片（Bimp.tempSelectBitmap），发送成功后返回 1，家园列表据此重新加载
 */
public class DeliverKetnotActivity extends ActionBarActivity implements View.OnClickListener {
    private static final int PICK_PICTURE = 1;
    private EditText contentEdt;
    /**
     * Shared with onActivityResult, which notifies it after each picture is added so the grid
     * redraws.
     */
    private AddPictureAdapter addPictureAdapter;
    private DataCache mCache;
    /**
     * Captured in onClick and read later by DeliverGetter.getRequestInfo, so it holds the
     * untrimmed text as it was when send was pressed.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_ketnot);
        ActionBarUtil.setActionBar(getSupportActionBar(), "发帖", true, this);
        mCache = new DataCache(getApplicationContext());
        contentEdt = (EditText) findViewById(R.id.deliver_edt);
        GridView pictures = (GridView) findViewById(R.id.deliver_pictures);
        addPictureAdapter = new AddPictureAdapter(this);
        pictures.setAdapter(addPictureAdapter);
        pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 只有"添加"那一格打开系统图库
                if (position == Bimp.tempSelectBitmap.size()) {
                    // GET_CONTENT for any image type; the pick comes back to onActivityResult
                    // under request code PICK_PICTURE.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_PICTURE);
                }
            }
        });
        findViewById(R.id.deliver_btn).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result with no Uri.
        if (requestCode == PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = decode(data.getData());
            if (bitmap != null) {
                // The list is static, so the selection outlives this activity; in this activity
                // only a successful post clears it.
                Bimp.tempSelectBitmap.add(bitmap);
                addPictureAdapter.notifyDataSetChanged();
            } else {
                notice("图片读取失败");
            }
        }
    }

    /**
     * 读入所选图片，长边缩到1280像素以内
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the dimensions into outWidth and outHeight without allocating
            // pixels. That stream is then used up, so a second stream is opened for the real
            // decode.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size while the longer side divided by it exceeds 1280. For a
            // 4000x3000 image: 4000/1=4000, 4000/2=2000, 4000/4=1000, so inSampleSize ends at 4
            // and the bitmap is about 1000x750. With integer division a 2561-pixel side stops at
            // 2, since 2561/2=1280.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            // Returns null when the data can't be decoded; an IOException also ends in null.
            // onActivityResult reports both as a read failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deliver_btn) {
            content = contentEdt.getText().toString();
            // Refuses only when the trimmed text is empty and no picture is chosen; pictures
            // alone, or text alone, are sent.
            if (TextUtils.isEmpty(content.trim()) && Bimp.tempSelectBitmap.isEmpty()) {
                notice("请输入帖子内容");
            } else {
                mCache.viewData(new DeliverGetter(), true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes without setting a result, so the caller does not reload.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void notice(String text) {
        // Builds the dialog through DialogUtil and cuts it to a single button that only dismisses
        // it.
        final NormalDialog dialog = DialogUtil.setDialog(DeliverKetnotActivity.this, text, new TextView(this), false, true, new EditText(this));
        dialog.btnNum(1);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        });
    }

    private final class DeliverGetter extends AbstractCachedDataGetter {

        @Override
        public void initHandler() {
            mHandler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    // msg.what is read as the ordinal of a Results constant.
                    switch (Results.values()[msg.what]) {
                        case OK:
                            // 发帖成功：清空已选图片，返回 1 让列表重新加载
                            Bimp.tempSelectBitmap.clear();
                            setResult(1, getIntent());
                            finish();
                            break;
                        // 被禁言或内容为空，显示服务器的说明
                        case BadRequest:
                            try {
                                // Parses the response body as JSON and shows its Message field.
                                // Falls back to the generic text when the field is absent or the
                                // body is not JSON.
                                notice(new JSONObject(msg.getData().getString("result")).optString("Message", "发帖失败"));
                            } catch (JSONException e) {
                                notice("发帖失败");
                            }
                            break;
                        case Failed:
                            notice("服务器通讯失败");
                            break;
                        default:
                            notice("系统错误，请联系客服");
                            break;
                    }
                    // Returning false lets the Handler also run its own handleMessage, which on a
                    // plain Handler does nothing.
                    return false;
                }
            });
        }

        @Override
        public RequestInfo getRequestInfo() {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            DeliverVO deliverVO = new DeliverVO();
            deliverVO.setContent(content);
            List<String> pics = new ArrayList<String>();
            // Each bitmap is re-encoded as JPEG at quality 80, then Base64 without line breaks, in
            // selection order. All images sit in memory as strings together before the body is
            // built.
            for (Bitmap bitmap : Bimp.tempSelectBitmap) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                pics.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            }
            deliverVO.setPics(pics);
            // If serialization throws, body stays null and the request is returned without a body.
            RequestBody body = null;
            try {
                body = RequestBody.create(JSON, JSONUtil.objectToJson(deliverVO).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            RequestInfo requestInfo = new RequestInfo();
            requestInfo.setRequestBody(body);
            requestInfo.setHosts(Hosts.API);
            requestInfo.setUri("api/discuss");
            requestInfo.setHttpmethod(HttpMethod.POST);
            // The request is passed through mCache.setHeader, and its return value is what this
            // method returns.
            return mCache.setHeader(requestInfo);
        }
    }
}
