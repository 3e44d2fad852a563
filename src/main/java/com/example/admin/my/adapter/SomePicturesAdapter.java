/*
 * Grid adapter that shows one thumbnail per FileVO and recycles cells through a ViewHolder kept in
 * each view's tag. MyAnnounceInfoAdapter creates one per multi-image post and feeds it that post's
 * file list through setSomePicturesInfo, which redraws the grid.
 */
package com.example.admin.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.my.R;
import com.jaldania.litesdk.android.vo.FileVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SomePicturesAdapter extends BaseAdapter {
    private Context mContext;
    private List<FileVO> myImageList; // 缩略图URL
    private LayoutInflater mInflater;

    public SomePicturesAdapter(Context context) {
        mContext = context;
        myImageList = new ArrayList<FileVO>();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The cell count equals the number of files, so an empty list gives an empty grid.
        return myImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return myImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell already carries its holder, so findViewById runs only when a cell is
        // first inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.layout_listitem_gridview_picture, parent, false);
            holder = new ViewHolder();
            holder.mAddImage = (ImageView) convertView
                    .findViewById(R.id.adds_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty thumbnail path falls back to the load_img placeholder, so each cell gets a load
        // either way, replacing what a recycled cell showed before.
        if (myImageList.size() > 0 && !TextUtils.isEmpty(myImageList.get(position).getThumbnailPath())) {
            Picasso.with(mContext.getApplicationContext())
                    .load(myImageList.get(position).getThumbnailPath())
                    .centerCrop().fit().into(holder.mAddImage);
        } else {
            Picasso.with(mContext.getApplicationContext())
                    .load(R.drawable.load_img)
                    .centerCrop().fit().into(holder.mAddImage);
        }
        return convertView;
    }

    /**
     * Replaces the list by reference; for 3 files the grid shows 3 cells after the redraw.
     */
    public void setSomePicturesInfo(List<FileVO> myImageList) {
        this.myImageList = myImageList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView mAddImage;
    }
}
