/*
 * Builds rows for a list of published posts and picks one of three row layouts by how many images
 * a post carries: none, exactly one, or several. getView runs two switches on that same count. The
 * first inflates a fresh layout and fills the matching holder with its views; the second writes
 * the post's counter, author, formatted date and text, and loads the avatar and pictures with
 * Picasso. Posts with two or more images hand their file list to a newly built SomePicturesAdapter
 * bound to the row's GridView. setMyAnnounceListVO replaces the list and setAllMyAnnounceListVO
 * extends it, and each triggers a redraw.
 */
package com.example.admin.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.my.R;
import com.jaldania.litesdk.android.utils.StringUtils;
import com.jaldania.litesdk.android.utils.crypto.CircleTransform;
import com.jaldania.litesdk.android.vo.FileVO;
import com.jaldania.litesdk.android.vo.MyPublishInfoVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MyAnnounceInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list, which starts empty so getCount returns 0 before any data arrives;
     * setMyAnnounceListVO replaces it with the caller's list by reference.
     */
    private List<MyPublishInfoVO> myAnnounceListVO;
    private LayoutInflater mInflater;
    /**
     * Holds only the pictures adapter made for the most recent multi-image row, since each such
     * row gets its own new instance in getView.
     */
    private SomePicturesAdapter mSomePicturesAdapter;

    public MyAnnounceInfoAdapter(Context context) {
        this.mContext = context;
        myAnnounceListVO = new ArrayList<MyPublishInfoVO>();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return myAnnounceListVO.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MyPublishInfoVO at position; an index outside 0..getCount()-1 throws from
        // List.get.
        return myAnnounceListVO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when rows are
        // inserted or the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // This count drives both switches below: 0 picks the no-thumbnail layout, 1 the
        // single-thumbnail layout, and 3 (or any other count) the grid layout. The list returned
        // by getImgGrpUrl must be non-null here or size() throws.
        Integer ImageCount = (myAnnounceListVO.get(position).getImgGrpUrl().size());
        // All three holders are created on every call, but only the one matching the image count
        // gets its views filled.
        Single holder = new Single();
        None noneHolder = new None();
        Some someHolder = new Some();
        // Every call inflates a new row from the layout chosen by the count, then the filled
        // holder is stored as the view's tag in the first two cases.
        switch (ImageCount) {
            case 0:
                view = mInflater.inflate(R.layout.layout_listitem_nothumbnail, parent, false);
                noneHolder.count = (TextView) view.findViewById(R.id.goodCount);
                noneHolder.name = (TextView) view.findViewById(R.id.userName);
                noneHolder.time = (TextView) view.findViewById(R.id.time);
                noneHolder.content = (TextView) view.findViewById(R.id.subject);
                noneHolder.personImage = (ImageView) view.findViewById(R.id.personImage);
                view.setTag(noneHolder);
                break;
            case 1:
                view = mInflater.inflate(R.layout.layout_listitem_singlethumbnail, parent, false);
                holder.personImage = (ImageView) view.findViewById(R.id.personImage);
                holder.content = (TextView) view.findViewById(R.id.subject);
                holder.time = (TextView) view.findViewById(R.id.time);
                holder.count = (TextView) view.findViewById(R.id.goodCount);
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.name = (TextView) view.findViewById(R.id.userName);
                view.setTag(holder);
                break;
            default:
                view = mInflater.inflate(R.layout.layout_listitem_thumbnail, parent, false);
                someHolder.personImage = (ImageView) view.findViewById(R.id.personImage);
                someHolder.content = (TextView) view.findViewById(R.id.subject);
                someHolder.time = (TextView) view.findViewById(R.id.time);
                someHolder.count = (TextView) view.findViewById(R.id.goodCount);
                someHolder.pictures = (GridView) view.findViewById(R.id.pictures);
                someHolder.name = (TextView) view.findViewById(R.id.userName);
                break;
        }
        // The same count selects the holder filled above, so each case here only touches fields
        // that the matching case of the first switch assigned; the two switches must keep the same
        // case labels.
        switch (ImageCount) {
            case 0:
            /* set data for null thumbnail item. */
                noneHolder.count.setText(myAnnounceListVO.get(position).getReturnCnt().toString());
                noneHolder.name.setText(myAnnounceListVO.get(position).getPostUser().toString());
                noneHolder.time.setText(StringUtils.Date(myAnnounceListVO.get(position).getModDate()));
                noneHolder.content.setText(myAnnounceListVO.get(position).getContent());
                // The avatar comes from the first user image's thumbnail only when that list is
                // non-null and non-empty and the path is non-empty; otherwise the bundled default
                // avatar drawable is loaded. Both branches pass through CircleTransform.
                if (myAnnounceListVO.get(position).getUserImgUrl() != null && myAnnounceListVO.get(position).getUserImgUrl().size() > 0 && !TextUtils.isEmpty(myAnnounceListVO.get(position).getUserImgUrl().get(0).getThumbnailPath())) {
                    Picasso.with(view.getContext()).load(myAnnounceListVO.get(position).getUserImgUrl().get(0).getThumbnailPath()).transform(new CircleTransform()).centerCrop().fit().into(noneHolder.personImage);
                } else {
                    Picasso.with(view.getContext()).load(R.drawable.me_defaultavatar_img_n2x).transform(new CircleTransform()).centerCrop().fit().into(noneHolder.personImage);
                }
                break;
            case 1:
                /* set data for single thumbnail item. */
                holder.count.setText(myAnnounceListVO.get(position).getReturnCnt().toString());
                holder.name.setText(myAnnounceListVO.get(position).getPostUser().toString());
                holder.time.setText(StringUtils.Date(myAnnounceListVO.get(position).getModDate()));
                holder.content.setText(myAnnounceListVO.get(position).getContent());
                if (myAnnounceListVO.get(position).getUserImgUrl() != null && myAnnounceListVO.get(position).getUserImgUrl().size() > 0 && !TextUtils.isEmpty(myAnnounceListVO.get(position).getUserImgUrl().get(0).getThumbnailPath())) {
                    // Unlike the other two row types, this avatar is loaded without
                    // CircleTransform, and the fallback below also skips centerCrop and fit.
                    Picasso.with(view.getContext()).load(myAnnounceListVO.get(position).getUserImgUrl().get(0).getThumbnailPath()).centerCrop().fit().into(holder.personImage);
                } else {
                    Picasso.with(view.getContext()).load(R.drawable.me_defaultavatar_img_n2x).into(holder.personImage);
                }
                // The single picture is the first entry's thumbnail; an empty path falls back to
                // the load_img drawable.
                if (myAnnounceListVO.get(position).getImgGrpUrl() != null && myAnnounceListVO.get(position).getImgGrpUrl().size() > 0 && !TextUtils.isEmpty(myAnnounceListVO.get(position).getImgGrpUrl().get(0).getThumbnailPath())) {
                    Picasso.with(view.getContext()).load(myAnnounceListVO.get(position).getImgGrpUrl().get(0).getThumbnailPath()).centerCrop().fit().into(holder.image);
                } else {
                    Picasso.with(view.getContext()).load(R.drawable.load_img).centerCrop().fit().into(holder.image);
                }
                break;
            default:
                /* set data for some thumbnail item. */
                someHolder.count.setText(myAnnounceListVO.get(position).getReturnCnt().toString());
                someHolder.name.setText(myAnnounceListVO.get(position).getPostUser().toString());
                someHolder.time.setText(StringUtils.Date(myAnnounceListVO.get(position).getModDate()));
                someHolder.content.setText(myAnnounceListVO.get(position).getContent());
                if (myAnnounceListVO.get(position).getUserImgUrl() != null && myAnnounceListVO.get(position).getUserImgUrl().size() > 0 && !TextUtils.isEmpty(myAnnounceListVO.get(position).getUserImgUrl().get(0).getThumbnailPath())) {
                    Picasso.with(view.getContext()).load(myAnnounceListVO.get(position).getUserImgUrl().get(0).getThumbnailPath()).transform(new CircleTransform()).centerCrop().fit().into(someHolder.personImage);
                } else {
                    Picasso.with(view.getContext()).load(R.drawable.me_defaultavatar_img_n2x).transform(new CircleTransform()).centerCrop().fit().into(someHolder.personImage);
                }
                // A fresh adapter per row keeps each GridView tied to its own post's images. The
                // list is set after setAdapter, and setSomePicturesInfo notifies the grid to
                // redraw; for example, a post with 3 files yields a grid of 3 cells.
                mSomePicturesAdapter = new SomePicturesAdapter(mContext);
                someHolder.pictures.setAdapter(mSomePicturesAdapter);
                mSomePicturesAdapter.setSomePicturesInfo(myAnnounceListVO.get(position).getImgGrpUrl());
                break;
        }
        return view;
    }


    /**
     * Swaps in the caller's list by reference, so later edits to that list show after the next
     * notify; passing null makes getCount throw.
     */
    public void setMyAnnounceListVO(List<MyPublishInfoVO> myAnnounceListVO) {
        this.myAnnounceListVO = myAnnounceListVO;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place: for example, 10 shown rows plus a page of 10 gives 20.
     * If the current list came from setMyAnnounceListVO, the caller's own list is the one that
     * grows.
     */
    public void setAllMyAnnounceListVO(List<MyPublishInfoVO> myAnnounceListVO) {
        this.myAnnounceListVO.addAll(myAnnounceListVO);
        notifyDataSetChanged();
    }

    /**
     * Views for a post without images: the text fields and the avatar only.
     */
    private final class None {
        TextView content;
        TextView time;
        TextView name;
        TextView count;
        ImageView personImage;
    }

    /**
     * Views for a post with two or more images, which are shown in a GridView.
     */
    private final class Some {
        TextView content;
        TextView time;
        TextView count;
        GridView pictures;
        TextView name;
        ImageView personImage;
    }

    /**
     * Views for a post with exactly one image, which is shown in its own ImageView.
     */
    private final class Single {
        TextView content;
        TextView time;
        TextView count;
        ImageView image;
        TextView name;
        ImageView personImage;
    }
}
