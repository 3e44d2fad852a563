/*
 * Shows one row per RecordVO, with gestation day, week, weight gained, standard gain, a weight
 * assessment label and a delete icon for checked records. Each row's buttons open other screens
 * and pass that record's week and day. The delete icon hands week, day and position to the
 * activity given through setActivity. The list can be replaced, appended to, read back or shrunk,
 * and each change calls notifyDataSetChanged so the ListView binds its rows again.
 */
package com.example.developer.nutritionalclinic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.CookBookActivity;
import com.example.developer.nutritionalclinic.Diet_Data;
import com.example.developer.nutritionalclinic.Evaluate_Results;
import com.example.developer.nutritionalclinic.Nutrition_Record_Activity;
import com.example.developer.nutritionalclinic.R;
import com.example.developer.nutritionalclinic.vo.RecordVO;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter 父类: Adapter-基类
 */
public class RecordAdapter extends BaseAdapter {
    /**
     * The same object getList hands out, so edits made through it change what is shown, but the
     * rows only redraw after a change notification.
     */
    private List<RecordVO> recordListVO;

    private LayoutInflater inflater;

    /**
     * Receives delete taps; stays null until setActivity is called.
     */
    private Nutrition_Record_Activity activity;

    private Context mContext;

    private ContentViewHolder holder;

    /**
     * 供本类使用的holder
     */
    public static class ContentViewHolder {//类别： 各项记录 实体化控件
        TextView mday;
        TextView mweek;
        TextView mincreaseWeight;
        TextView mstandardIncreaseWeight;
        TextView mpass;
        TextView moverLight;
        TextView moverWeight;
        RelativeLayout massessResult;
        Button mcheckFoodExchanged;
        Button mcheckrecipes;
        Button mButton;
        ImageView deleteIv;
    }

    // 构造函数，保存上下文对象context
    public RecordAdapter(Context context) {
        mContext = context;
        recordListVO = new ArrayList<RecordVO>();
        inflater = LayoutInflater.from(mContext);//是将layout下的xml配置文件解析并且实例化出来
    }

    // Adatper必须的方法
    @Override
    public int getCount() {
        return recordListVO.size();
    }

    // Adatper必须的方法
    @Override
    public Object getItem(int position) {
        return recordListVO.get(position);
    }

    // Adatper必须的方法
    @Override
    public long getItemId(int position) {
        return position;//返回position
    }

    // Adatper必须的方法
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: views are looked up only when a row is first inflated, and the holder
        // is kept in the view's tag for later binds.
        if (convertView == null) {
            holder = new ContentViewHolder();    // new 一个供本类使用的holder

            convertView = inflater.inflate(R.layout.layout_listview_record_main, parent, false);

            holder.mday = (TextView) convertView.findViewById(R.id.record_day);
            holder.mweek = (TextView) convertView.findViewById(R.id.record_week);
            holder.mincreaseWeight = (TextView) convertView.findViewById(R.id.increase_weight);
            holder.mstandardIncreaseWeight = (TextView) convertView.findViewById(R.id.standard_increase_weight);
            holder.mpass = (TextView) convertView.findViewById(R.id.pass);
            holder.moverLight = (TextView) convertView.findViewById(R.id.overLight);
            holder.moverWeight = (TextView) convertView.findViewById(R.id.overWeight);

            holder.massessResult = (RelativeLayout) convertView.findViewById(R.id.assess_result);

            holder.mcheckFoodExchanged = (Button) convertView.findViewById(R.id.checkFoodExchanged);
            holder.mcheckrecipes = (Button) convertView.findViewById(R.id.checkrecipes);
            holder.mButton = (Button) convertView.findViewById(R.id.backBTN_Nutrition_Record_Activity);
            holder.deleteIv = (ImageView) convertView.findViewById(R.id.delete_iv);

            convertView.setTag(holder);//Tag(标签) 保存该条目的holder

        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // The four values are turned to text with toString, so each record needs a non-null day,
        // week, weight gain and standard gain.
        holder.mday.setText(recordListVO.get(position).getGestationDay().toString());//当前第几天
        holder.mweek.setText(recordListVO.get(position).getGestationWeek().toString());//第几周
        holder.mincreaseWeight.setText(recordListVO.get(position).getWeightAdd().toString());//已经增加体重
        holder.mstandardIncreaseWeight.setText(recordListVO.get(position).getStdWeightAdd().toString());//标准增加体重

        // The delete icon shows only for records whose check flag is true; the else branch hides
        // it again on a recycled row.
        if (recordListVO.get(position).getCheck()) {
            holder.deleteIv.setVisibility(View.VISIBLE);//可见
        } else {
            holder.deleteIv.setVisibility(View.GONE);//看不到
        }
        String assessment = recordListVO.get(position).getWeightAssessment();
        Log.v("stata", String.valueOf(assessment));
        // Only the exact strings 合格, 偏轻 and 超重 show one of the three labels; for null or any
        // other value all three stay hidden, also on a recycled row.
        holder.mpass.setVisibility(View.GONE);
        holder.moverLight.setVisibility(View.GONE);
        holder.moverWeight.setVisibility(View.GONE);
        if ((recordListVO.get(position).getWeightAssessment()) != null) {
            if (recordListVO.get(position).getWeightAssessment().equals("合格")) {
                holder.mpass.setVisibility(View.VISIBLE);
                holder.moverLight.setVisibility(View.GONE);
                holder.moverWeight.setVisibility(View.GONE);
            } else if (recordListVO.get(position).getWeightAssessment().equals("偏轻")) {
                holder.mpass.setVisibility(View.GONE);
                holder.moverLight.setVisibility(View.VISIBLE);
                holder.moverWeight.setVisibility(View.GONE);
            } else if (recordListVO.get(position).getWeightAssessment().equals("超重")) {
                holder.mpass.setVisibility(View.GONE);
                holder.moverLight.setVisibility(View.GONE);
                holder.moverWeight.setVisibility(View.VISIBLE);
            }
        }

        // The listeners are set again on every bind and replace those of the row's earlier
        // position. A tap on a recycled row therefore uses its current final position, not the one
        // it was inflated for.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("success", "第" + position);
                Integer week = recordListVO.get(position).getGestationWeek();
                Integer day = recordListVO.get(position).getGestationDay();
                // The activity handles the deletion; the adapter's own list is not touched here.
                activity.deleteItem(week, day, position);
            }
        });
        holder.massessResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至 Evaluate_Results
                Intent mintent = new Intent(mContext, Evaluate_Results.class);
                mintent.putExtra("menu", "request");
                mintent.putExtra("from", "Nutrition_Record_Activity");
                mintent.putExtra("day", recordListVO.get(position).getGestationDay());
                mintent.putExtra("week", recordListVO.get(position).getGestationWeek());
                mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mintent);
            }
        });
        holder.mcheckFoodExchanged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Diet_Data receives state 1, week and day packed in one Bundle, while the other
                // two screens receive them as separate extras.
                Intent intent = new Intent(mContext, Diet_Data.class);
                Bundle b = new Bundle();
                b.putInt("state", 1);
                b.putInt("week", recordListVO.get(position).getGestationWeek());
                b.putInt("day", recordListVO.get(position).getGestationDay());
                intent.putExtras(b);
                mContext.startActivity(intent);
            }
        });
        holder.mcheckrecipes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至 CookBookActivity
                Intent intent = new Intent(mContext, CookBookActivity.class);
                intent.putExtra("state", 1);
                intent.putExtra("day", recordListVO.get(position).getGestationDay());
                intent.putExtra("week", recordListVO.get(position).getGestationWeek());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    // 移除项
    public void removeItem(Object id) {
        // Because the parameter is typed Object, this calls List.remove(Object), which removes the
        // first element equal to id. An Integer passed here is matched as a value and not used as
        // an index. If nothing matches, the list is unchanged but still redraws.
        recordListVO.remove(id);
        notifyDataSetChanged();
    }

    // 获取List<RecordVO>
    public List<RecordVO> getList() {
        // Returns the live list, not a copy.
        return this.recordListVO;
    }

    // 将不同的内容setData to content
    public void setRecordInfo(List<RecordVO> recordVOs) {
        //将传入的数据 设置data
        recordListVO = recordVOs;
        // The caller's list is now the backing list itself; a null one would make getCount fail on
        // the next redraw.
        notifyDataSetChanged();
    }

    // 将不同的内容addallData to content
    public void addallRecordInfo(List<RecordVO> recordVOs) {
        //若 参数为空，则new一个 ArrayList（参数赋空值）
        if (recordVOs == null) {
            // A null argument counts as empty, so nothing is added but the views still refresh.
            recordVOs = new ArrayList<RecordVO>();
        }
        // Appends in place to the current backing list, which after setRecordInfo is the list that
        // caller passed in.
        recordListVO.addAll(recordVOs);
        notifyDataSetChanged();
    }

    /**
     * Must be called before any delete icon is tapped, since the click handler calls
     * activity.deleteItem directly.
     */
    public void setActivity(Nutrition_Record_Activity activity) {
        this.activity = activity;
    }
}
