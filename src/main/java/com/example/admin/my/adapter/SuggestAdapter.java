/*
 * Builds rows for a list of suggestions. Each row shows the submitted text and post date, and when
 * a reply exists, a reply section with the modification date. Rows are recycled: the holder is
 * created and stored in the view's tag on first inflation, then read back for reused views.
 * Because a reused row may carry any earlier row's state, the visibility of each toggled view is
 * set explicitly on both branches of each check. setSuggestInfo swaps in new data and redraws.
 */
package com.example.admin.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.admin.my.R;
import com.example.admin.my.vo.SuggestVO;
import com.jaldania.litesdk.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends BaseAdapter {

    private Context mContext;
    private List<SuggestVO> mList;
    /**
     * Holds the holder for the row currently being bound. It is overwritten on each getView call,
     * so it is meaningful only within that call.
     */
    private ContentViewHolder holder;
    private LayoutInflater inflater;

    public SuggestAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<SuggestVO>();
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list by reference; a null argument makes getCount throw.
     */
    public void setSuggestInfo(List<SuggestVO> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever setSuggestInfo supplies a different list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Views are looked up only once per inflated row; reused rows return the same holder from
        // their tag.
        if (convertView == null) {
            holder = new ContentViewHolder();
            convertView = inflater.inflate(R.layout.item_suggest, parent, false);
            holder.putSuggestIcon = (ImageView) convertView.findViewById(R.id.put_suggest_icon);
            holder.answerSuggestIcon = (ImageView) convertView.findViewById(R.id.answer_suggest_icon);
            holder.putSuggestTime = (TextView) convertView.findViewById(R.id.put_suggest_time);
            holder.answerSuggestTime = (TextView) convertView.findViewById(R.id.answer_suggest_time);
            holder.putSuggestContent = (TextView) convertView.findViewById(R.id.put_suggest_content);
            holder.answerSuggestContent = (TextView) convertView.findViewById(R.id.answer_suggest_content);
            holder.answerLinearLayout = (LinearLayout) convertView.findViewById(R.id.answer_linear_layout);
            holder.topLine = convertView.findViewById(R.id.top_line);
            holder.topView=convertView.findViewById(R.id.top_view);
            holder.bottomline = convertView.findViewById(R.id.bottom_line);
            holder.view1 = convertView.findViewById(R.id.view1);
            holder.view2 = convertView.findViewById(R.id.view2);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        // The first row hides its top line and spacer so the list starts without a divider above
        // it; rows 1 and up show both.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);
        } else {
            // recycled rows may come from position 0 with the top line hidden
            holder.topLine.setVisibility(View.VISIBLE);
            holder.topView.setVisibility(View.VISIBLE);
        }
        // A non-null reply shows the answer section, its bottom line, both spacer views and the
        // reply time, and fills both dates and both texts. A null reply hides those five views.
        if (mList.get(position).getReply() != null) {
            holder.answerLinearLayout.setVisibility(View.VISIBLE);
            holder.bottomline.setVisibility(View.VISIBLE);
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.VISIBLE);
            holder.answerSuggestTime.setVisibility(View.VISIBLE);
            holder.putSuggestTime.setText(StringUtils.Date(mList.get(position).getPostDate()));
            holder.answerSuggestTime.setText(StringUtils.Date(mList.get(position).getModDate()));
            holder.putSuggestContent.setText(mList.get(position).getAdciceContent());
            holder.answerSuggestContent.setText(mList.get(position).getReply());
        } else {
            // Hiding is needed because a recycled row may come from an item that had a reply; the
            // old answer text stays in the hidden views but is not seen.
            holder.answerLinearLayout.setVisibility(View.GONE);
            holder.bottomline.setVisibility(View.GONE);
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.GONE);
            holder.answerSuggestTime.setVisibility(View.GONE);
            holder.putSuggestTime.setText(StringUtils.Date(mList.get(position).getPostDate()));
            holder.putSuggestContent.setText(mList.get(position).getAdciceContent());
        }
        return convertView;
    }

    /**
     * Each field maps to one view in item_suggest; the class is static, so it holds no reference
     * to the adapter.
     */
    public static class ContentViewHolder {
        ImageView putSuggestIcon;
        ImageView answerSuggestIcon;
        TextView putSuggestTime;
        TextView answerSuggestTime;
        TextView putSuggestContent;
        TextView answerSuggestContent;
        LinearLayout answerLinearLayout;
        View bottomline, view1, view2, topLine,topView;

    }
}
