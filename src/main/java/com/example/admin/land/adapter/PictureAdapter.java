/*
 * Backs a picture grid with one cell per string plus a trailing add cell while fewer than eight
 * strings are held. getView reuses rows through a ViewHolder tag, showing the add icon in the
 * trailing cell and a fixed banner drawable in every other cell, so the strings themselves are
 * never loaded into the views. setPicture, addItem and removeItem change the list and refresh the
 * grid.
 */
package com.example.admin.land.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.land.R;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> myImageList;
    private LayoutInflater mInflater;
    public PictureAdapter(Context context) {
        mContext = context;
        myImageList = new ArrayList<String>();
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // Below 8 pictures one cell beyond them is counted for the add icon.
        return myImageList.size() < 8 ? myImageList.size() + 1 : myImageList.size();
    }

    /**
     * Only positions below the list size map to a string; the trailing add cell has no item behind
     * it.
     */
    @Override
    public Object getItem(int position) {
        return myImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.item_picture,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.mAddImage=(ImageView)convertView.findViewById(R.id.adds_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // For example, with 3 strings getCount is 4, so only position 3 gets the add icon; with 8
        // or more strings no cell matches.
        if(position==myImageList.size()&&position<8) {
            viewHolder.mAddImage.setImageResource(R.drawable.tabbar_home_icn_n2x);
        }else{
            viewHolder.mAddImage.setImageResource(R.drawable.home_banner_img_n2x);
        }
        return convertView;
    }

    /**
     * Keeps the caller's list by reference; after a null list, addItem skips the add but still
     * refreshes.
     */
    public void setPicture(List<String> imageList) {
        this.myImageList = imageList;
        notifyDataSetChanged();
    }

    public void addItem(String item) {
        if(myImageList!=null) {
            myImageList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * position must index an existing string; the trailing add cell cannot be removed this way.
     */
    public void removeItem(int position) {
        myImageList.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView mAddImage;
        ImageView add;
    }
}
