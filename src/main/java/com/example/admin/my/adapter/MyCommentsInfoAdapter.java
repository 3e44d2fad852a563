/*
 * Builds rows for a list of the user's comments and chooses the layout by how many files the
 * commented post carries. getView inflates a new row on each call and fills one of three holders
 * in a first switch. A second switch on the same count writes the reply text, the formatted date
 * and the post text. Rows with one or more files share the comment layout and show only the first
 * file's thumbnail; they differ in which drawable is loaded when that thumbnail path is empty.
 * setDiscussListVO replaces the data and setAddDiscussListVO appends to it, and both trigger a
 * redraw.
 */
package com.example.admin.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.my.R;
import com.example.admin.my.vo.MyDiscussInfoVO;
import com.jaldania.litesdk.android.utils.StringUtils;
import com.jaldania.litesdk.android.vo.FileVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyCommentsInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so the list view shows no rows until data is set.
     */
    private List<MyDiscussInfoVO> myDiscussInfoVOs;
    private LayoutInflater mInflater;
    private SomePicturesAdapter mSomePicturesAdapter;

    public MyCommentsInfoAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        myDiscussInfoVOs = new ArrayList<MyDiscussInfoVO>();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return myDiscussInfoVOs.size();
    }

    @Override
    public Object getItem(int position) {
        return myDiscussInfoVOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is replaced or
        // extended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // getBbsUrl must return a non-null list. Its size picks the row form: 0 gives the
        // no-comment layout, while 1 and 5 both give the comment layout.
        Integer ImageCount = (myDiscussInfoVOs.get(position).getBbsUrl().size());
        Single holder = new Single();
        None noneHolder = new None();
        Some someHolder = new Some();
        switch (ImageCount) {
            case 0:
                // The no-image layout uses the myCommenttime id, while both image layouts read the
                // time from myCommenttime1.
                view = mInflater.inflate(R.layout.layout_listitem_nocomment, parent, false);
                noneHolder.returnContent = (TextView) view.findViewById(R.id.returnContent);
                noneHolder.time = (TextView) view.findViewById(R.id.myCommenttime);
                noneHolder.bbsContent = (TextView) view.findViewById(R.id.context);
                view.setTag(noneHolder);
                break;
            case 1:
                view = mInflater.inflate(R.layout.layout_listitem_comment, parent, false);
                holder.returnContent = (TextView) view.findViewById(R.id.returnContent);
                holder.time = (TextView) view.findViewById(R.id.myCommenttime1);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.bbsContent = (TextView) view.findViewById(R.id.context);
                view.setTag(holder);
                break;
            default:
                view = mInflater.inflate(R.layout.layout_listitem_comment, parent, false);
                someHolder.returnContent = (TextView) view.findViewById(R.id.returnContent);
                someHolder.time = (TextView) view.findViewById(R.id.myCommenttime1);
                someHolder.bbsContent = (TextView) view.findViewById(R.id.context);
                someHolder.icon = (ImageView) view.findViewById(R.id.image);
                view.setTag(someHolder);
                break;
        }
        // Each case here reads only the holder that its counterpart case filled above, so the two
        // switches must keep the same case labels.
        switch (ImageCount) {
            case 0:
            /* set data for null thumbnail item. */
                noneHolder.returnContent.setText(myDiscussInfoVOs.get(position).getReturnContent().toString());
                noneHolder.time.setText(StringUtils.Date(myDiscussInfoVOs.get(position).getModDate()));
                noneHolder.bbsContent.setText(myDiscussInfoVOs.get(position).getBbsContent());
                break;
            case 1:
                /* set data for single thumbnail item. */
                holder.returnContent.setText(myDiscussInfoVOs.get(position).getReturnContent().toString());
                holder.time.setText(StringUtils.Date(myDiscussInfoVOs.get(position).getModDate()));
                holder.bbsContent.setText(myDiscussInfoVOs.get(position).getBbsContent());
                // Loads the first file's thumbnail when it is present; an empty path shows the
                // load_img placeholder.
                if (myDiscussInfoVOs.get(position).getBbsUrl() != null && myDiscussInfoVOs.get(position).getBbsUrl().size() > 0 && !TextUtils.isEmpty(myDiscussInfoVOs.get(position).getBbsUrl().get(0).getThumbnailPath())) {
                    Picasso.with(view.getContext()).load(myDiscussInfoVOs.get(position).getBbsUrl().get(0).getThumbnailPath()).centerCrop().fit().into(holder.image);
                } else {
                    Picasso.with(view.getContext()).load(R.drawable.load_img).centerCrop().fit().into(holder.image);
                }
                break;
            default:
                /* set data for some thumbnail item. */
                someHolder.returnContent.setText(myDiscussInfoVOs.get(position).getReturnContent().toString());
                // Here the post text also goes through toString, so a null value throws in this
                // branch, while the other two branches pass it straight to setText.
                someHolder.bbsContent.setText(myDiscussInfoVOs.get(position).getBbsContent().toString());
                someHolder.time.setText(StringUtils.Date(myDiscussInfoVOs.get(position).getModDate()));
                // Only the first of several files is shown. When its path is empty, the default
                // avatar drawable stands in rather than load_img as in the single-image case.
                if (myDiscussInfoVOs.get(position).getBbsUrl() != null && myDiscussInfoVOs.get(position).getBbsUrl().size() > 0 && !TextUtils.isEmpty(myDiscussInfoVOs.get(position).getBbsUrl().get(0).getThumbnailPath())) {
                    Picasso.with(view.getContext()).load(myDiscussInfoVOs.get(position).getBbsUrl().get(0).getThumbnailPath()).centerCrop().fit().into(someHolder.icon);
                } else {
                    Picasso.with(view.getContext()).load(R.drawable.me_defaultavatar_img_n2x).centerCrop().fit().into(someHolder.icon);
                }

                break;
        }
        return view;
    }


    /**
     * Replaces the list by reference; a null argument makes getCount throw on the next layout
     * pass.
     */
    public void setDiscussListVO(List<MyDiscussInfoVO> discussListVO) {
        this.myDiscussInfoVOs = discussListVO;
        notifyDataSetChanged();
    }


    /**
     * Appends a further page to the list in place and redraws: for example, 20 rows plus 10 give
     * 30.
     */
    public void setAddDiscussListVO(List<MyDiscussInfoVO> discussListVO) {
        this.myDiscussInfoVOs.addAll(discussListVO);
        notifyDataSetChanged();
    }

    /**
     * Views for a comment whose post has no files: only the texts and the time.
     */
    private final class None {
        TextView returnContent;
        TextView time;
        TextView bbsContent;
    }

    /**
     * Views for a post with several files; icon shows the first one.
     */
    private final class Some {
        TextView returnContent;
        TextView time;
        ImageView icon;
        TextView bbsContent;
    }

    /**
     * Views for a post with exactly one file, shown in image.
     */
    private final class Single {
        TextView returnContent;
        TextView time;
        ImageView image;
        TextView bbsContent;
    }
}
