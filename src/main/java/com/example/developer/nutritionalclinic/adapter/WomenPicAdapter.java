/*
 * Shows a list of files as plain ImageViews, each loaded with Picasso from its thumbnail path, or
 * with a placeholder drawable when that path is empty. SchoolTextAdapter makes one per row and
 * fills it through setRecordInfo.
 */
package com.example.developer.nutritionalclinic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.developer.nutritionalclinic.R;
import com.jaldania.litesdk.android.vo.FileVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片adapter
 * 父类: Adapter-基类
 */
public class WomenPicAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    private List<FileVO> picListVO;

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<FileVO> data() {
        return this.picListVO;
    }


    // 构造函数，保存上下文对象context
    public WomenPicAdapter(Context context) {
        mContext = context;
        picListVO = new ArrayList<FileVO>();
        inflater = LayoutInflater.from(mContext);
    }

    // Adatper必须的方法
    @Override
    public int getCount() {
        return picListVO.size();
    }

    // Adatper必须的方法
    @Override
    public Object getItem(int position) {
        return picListVO.get(position);
    }

    // Adatper必须的方法
    @Override
    public long getItemId(int position) {
        return position;
    }

    // Adatper必须的方法
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Views are built in code instead of inflated, and a recycled convertView is used directly
        // as the ImageView. FIT_XY stretches the image to the view's bounds, and the padding of 8
        // is in pixels.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        // The else branch loads the placeholder into a recycled view, so a thumbnail from an
        // earlier position is replaced rather than left showing.
        if (!TextUtils.isEmpty(picListVO.get(position).getThumbnailPath())) {
            Picasso.with(mContext)//Picasso（毕加索）
                    .load(picListVO.get(position).getThumbnailPath())
                    .into(imageView);//显示imageview
        } else {
            Picasso.with(mContext)               //Picasso（毕加索）
                    .load(R.drawable.load_img)
                    .into(imageView);
        }

        return imageView;
    }

    public void setRecordInfo(List<FileVO> recordVOs) {
        picListVO = new ArrayList<FileVO>();
        // The adapter ends up holding the caller's list itself, so later changes to it appear on
        // the next redraw.
        picListVO = recordVOs;
        notifyDataSetChanged();
    }
}
