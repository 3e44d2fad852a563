/*
 * Feeds a list with one text row per food name string, with a title strip shown only above the
 * first row. setRecordInfo replaces the names and the title together and asks the list to redraw.
 * getView then reuses recycled rows through a holder kept in each row's tag, and binds the string
 * at that position.
 */
package com.example.developer.nutritionalclinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类别： 食谱 内容adapter 父类: Adapter-基类
 */
public class CookBookAdapter extends BaseAdapter {
    /**
     * Backing list for every adapter method. setRecordInfo stores the caller's list itself, so it
     * must not be null, and later changes to it show on the next redraw.
     */
    private List<String> foodName;                        // 食品名称
    private List<String> weight;
    private String title;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Holds the holder of the row bound last; only getView writes and reads it.
     */
    private ContentViewHolder holder;

    //供本类使用的holder
    public static class ContentViewHolder {
        LinearLayout titleLL;
        TextView titleTv;
        TextView foodTv;
        TextView weightTv;
    }

    // 构造函数，保存上下文对象context
    public CookBookAdapter(Context context) {
        mContext = context;
        foodName = new ArrayList<String>();
        weight = new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }


    // Adatper必须的方法
    @Override
    public int getCount() {
        return foodName.size();
    }

    // Adatper必须的方法
    @Override
    public Object getItem(int position) {
        return foodName.get(position);                    // position 是当前位置
    }

    // Adatper必须的方法
    @Override
    public long getItemId(int position) {
        return position;                                  //返回position 即可
    }

    // Adatper必须的方法
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is free, so the views are looked up once and
        // cached in the tag; a recycled row reuses that holder instead of calling findViewById
        // again.
        if (convertView == null) {

            holder = new ContentViewHolder();            // new 一个供本类使用的holder
            convertView = inflater.inflate(R.layout.item_cook_book, parent, false);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.foodTv = (TextView) convertView.findViewById(R.id.food_glossary);//食品单元 //食品分量
            holder.titleLL = (LinearLayout) convertView.findViewById(R.id.title_ll);
            convertView.setTag(holder);                    // 整个Item

        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // Both branches set visibility because a recycled row that was once at position 0 may now
        // be bound at position 3, and would otherwise still show the title.
        if (position == 0) {//只在第一项显示title
            holder.titleLL.setVisibility(TextView.VISIBLE);
            holder.titleTv.setText(title);
        } else {
            holder.titleLL.setVisibility(TextView.GONE);
        }
        holder.foodTv.setText(foodName.get(position));//食品单元 //食品分量

        return convertView;
    }

    // 将不同的内容setData to content
    public void setRecordInfo(List<String> recordVOs, String titleStr) {
        //将传入的数据 设置data
        foodName = recordVOs;
        title = titleStr;
        notifyDataSetChanged();
    }

}
