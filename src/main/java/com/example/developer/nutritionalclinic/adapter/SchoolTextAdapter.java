/*
 * Lists text items, each with its text and a grid of its pictures; tapping a picture opens a
 * full-screen pager over a separate list of all pictures. getView builds a fresh row every time
 * and gives each row with pictures its own WomenPicAdapter. A tap looks up the tapped picture's
 * file id in allPic, set through setAllPic, and opens the pager at that index so the viewer can
 * page across every picture.
 */
package com.example.developer.nutritionalclinic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.admin.land.photo.ImagePagerActivity;
import com.example.developer.nutritionalclinic.R;
import com.example.developer.nutritionalclinic.ScrollGridView;
import com.example.developer.nutritionalclinic.vo.Women_School_TextVO;
import com.jaldania.litesdk.android.vo.FileVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 女性课堂 内容adapter
 * 父类: Adapter-基类
 */
public class SchoolTextAdapter extends BaseAdapter {

    private List<Women_School_TextVO> textCount;
    /**
     * Every picture the pager can page through. It starts empty, so until setAllPic is called a
     * tap finds no match and opens nothing.
     */
    private List<FileVO> allPic;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Points at the adapter of the last bound row that had pictures; each such row keeps its own
     * instance through its grid.
     */
    private WomenPicAdapter mPicAdapter;

    private TextCountViewHolder holder;

    //供本类使用的holder
    public static class TextCountViewHolder {
        TextView textCountTv;
        ScrollGridView textCountGv;
    }

    // 构造函数，保存上下文对象context
    public SchoolTextAdapter(Context context) {
        mContext = context;
        textCount = new ArrayList<>();
        allPic = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }


    // Adatper必须的方法
    @Override
    public int getCount() {
        return textCount.size();
    }

    // Adatper必须的方法
    @Override
    public Object getItem(int position) {
        return textCount.get(position);                    // position 是当前位置
    }

    // Adatper必须的方法
    @Override
    public long getItemId(int position) {
        return position;                                  //返回position 即可
    }

    // Adatper必须的方法
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused: a new row is inflated and looked up on every call, so no text
        // or grid adapter carries over from another position.
        holder = new TextCountViewHolder();            // new 一个供本类使用的holder
        convertView = inflater.inflate(R.layout.item_school_text, parent, false);
        holder.textCountTv = (TextView) convertView.findViewById(R.id.text_count);
        holder.textCountGv = (ScrollGridView) convertView.findViewById(R.id.text_grid_view);
        // Text is set only for non-empty content; otherwise the freshly inflated TextView keeps
        // what the layout gives it.
        if (textCount.get(position).getContent() != null && !TextUtils.isEmpty(textCount.get(position).getContent())) {
            holder.textCountTv.setText(textCount.get(position).getContent());
        }
        if (textCount.get(position).getUrl() != null && textCount.get(position).getUrl().size() > 0) {
            mPicAdapter = new WomenPicAdapter(mContext);
            holder.textCountGv.setAdapter(mPicAdapter);
            mPicAdapter.setRecordInfo(textCount.get(position).getUrl());

        }

        holder.textCountGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int p, long arg3) {
                Log.v("wyf", position + "-------------------" + p);

                // p indexes this row's own pictures, but the pager needs an index into allPic, so
                // the id is matched there. For example, the 2nd picture of row 3 has file id 42
                // and sits at allPic index 7, so the pager opens at 7.
                Integer fileId = textCount.get(position).getUrl().get(p).getFileId();//当前的图片ID
                Log.v("wyf", "date" + fileId);
                for (int p1 = 0; p1 < allPic.size(); p1++) {
                    Log.v("wyf", "allpic" + allPic.get(p1).getFileId().toString());
                    // Only the first matching picture is used; if the id is absent from allPic,
                    // nothing opens.
                    if (allPic.get(p1).getFileId().equals(fileId)) {//判断是不是这张图片
                        Log.v("wyf", "相片" + p1);
                        imageBrower(p1, allPic);
                        break;
                    }
                }
            }
        });

        return convertView;
    }


    /**
     * 打开图片查看器
     *
     * @param position 图片下标
     * @param urls2    所有图片信息
     */
    private void imageBrower(int position, List<FileVO> urls2) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast needs the list to be Serializable at run time, for example an ArrayList, or it
        // throws. The pager receives every picture plus the index to start at.
        intent.putExtra("image_urls", (Serializable) urls2);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }


    public void setAllPic(List<FileVO> allPic) {
        this.allPic = allPic;
        notifyDataSetChanged();
    }

    // 将不同的内容setData to content
    public void setCountInfo(List<Women_School_TextVO> recordVOs) {
        //将传入的数据 设置data
        textCount = recordVOs;
        notifyDataSetChanged();
    }
}
