/*
 * Feeds a list of published posts into an AdapterView, choosing one of three row layouts by how
 * many pictures each post carries. getView reads the post at the given position, inflates the
 * matching layout and collects its child views into a None, Single or Some holder. It then fills
 * in the text, the pinned marker and the Picasso-loaded images. Posts with two or more pictures
 * get a nested SomePictureAdapter inside a grid, and tapping any picture calls imageBrower, which
 * opens ImagePagerActivity with the post's whole picture list and the tapped index.
 * setSomePicturesInfoVO replaces the list and setAddVo extends it, and both refresh the view.
 */
package com.example.admin.land.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.land.BaseGridview;
import com.example.admin.land.R;
import com.example.admin.land.photo.ImagePagerActivity;
import com.jaldania.litesdk.android.utils.StringUtils;
import com.jaldania.litesdk.android.utils.crypto.CircleTransform;
import com.jaldania.litesdk.android.vo.FileVO;
import com.jaldania.litesdk.android.vo.MyPublishInfoVO;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeLandAdapter extends BaseAdapter{
    private Context mContext;
    private GridView gridView;
    private LayoutInflater mInflater;
    /**
     * Overwritten for each multi-picture row that getView builds, so it only ever refers to the
     * grid adapter of the most recently built row.
     */
    private SomePictureAdapter msomePictureAdapter;
    private Intent intent;
    /**
     * Starts as an empty list, so getCount returns 0 until data is supplied.
     */
    private List<MyPublishInfoVO> myHomeLandListVO;
    /**
     * Written only when a multi-picture row is built; the click listeners read the final getView
     * parameter, not this field.
     */
    private Integer position;
    public HomeLandAdapter(Context context) {
        mContext = context;
        myHomeLandListVO = new ArrayList<MyPublishInfoVO>();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return myHomeLandListVO.size();
    }

    @Override
    public Object getItem(int position) {
        return myHomeLandListVO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items are inserted before it.
        return position;
    }

    /**
     * A row is inflated on every call and convertView is never read back, so each row gets fresh
     * holders and listeners bound to this call's position. getImgGrpUrl() is sized before any
     * check, so every post must carry a non-null picture list.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item layout depends on the number of attached pictures: none, one or several
        Integer pictureCount = myHomeLandListVO.get(position).getImgGrpUrl().size();
        // All three holders are created, but only the one matching pictureCount has its views
        // looked up; the other two keep null fields and are never read.
        final Single single = new Single();
        final None none = new None();
        final Some some = new Some();
        // pictureCount is unboxed for the switch; for example, 3 pictures fall to default and get
        // the grid layout, while 0 and 1 get their own layouts.
        switch (pictureCount) {
            case 0:
                convertView = mInflater.inflate(R.layout.layout_listitem_nothumbnail, parent, false);
                none.icon = (ImageView) convertView.findViewById(R.id.personImage);
                none.nick = (TextView) convertView.findViewById(R.id.userName);
                none.content = (TextView) convertView.findViewById(R.id.subject);
                none.time = (TextView) convertView.findViewById(R.id.time);
                none.count = (TextView) convertView.findViewById(R.id.goodCount);
                none.top = (ImageView) convertView.findViewById(R.id.marrow_no);
                break;
            case 1:
                convertView = mInflater.inflate(R.layout.layout_listitem_singlethumbnail, parent, false);
                single.icon = (ImageView) convertView.findViewById(R.id.personImage);
                single.content = (TextView) convertView.findViewById(R.id.subject);
                single.time = (TextView) convertView.findViewById(R.id.time);
                single.count = (TextView) convertView.findViewById(R.id.goodCount);
                single.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                single.nick = (TextView) convertView.findViewById(R.id.userName);
                single.top = (ImageView) convertView.findViewById(R.id.marrow_single);
                break;
            default:
                convertView = mInflater.inflate(R.layout.layout_listitem_thumbnail, parent, false);
                RelativeLayout relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1_singlethumbnail);
                this.position = position;
                some.manyhumbnail = (BaseGridview) convertView.findViewById(R.id.pictures);
                some.icon = (ImageView) convertView.findViewById(R.id.personImage);
                some.nick = (TextView) convertView.findViewById(R.id.userName);
                some.time = (TextView) convertView.findViewById(R.id.time);
                some.content = (TextView) convertView.findViewById(R.id.subject);
                some.count = (TextView) convertView.findViewById(R.id.goodCount);
                some.top = (ImageView) convertView.findViewById(R.id.marrow);
                break;
        }
        // This switch must use the same cases as the one above so that each branch only reads the
        // holder whose views were found.
        switch (pictureCount) {
            case 0:
                // Pinned posts show the top marker and put the space string resource before the
                // content; the other fields are set the same way in both branches. The marker is
                // only ever made visible here, so when it is hidden that state comes from the
                // layout.
                if (myHomeLandListVO.get(position).getStick()) {
                    none.top.setVisibility(View.VISIBLE);
                    none.content.setText(mContext.getString(R.string.space) + myHomeLandListVO.get(position).getContent());
                    none.nick.setText(myHomeLandListVO.get(position).getPostUser());
                    none.time.setText(StringUtils.Date(myHomeLandListVO.get(position).getPostDate()));
                    // getReturnCnt() is turned into text through toString, so every post needs a
                    // non-null count.
                    none.count.setText(myHomeLandListVO.get(position).getReturnCnt().toString());
                } else {
                    none.nick.setText(myHomeLandListVO.get(position).getPostUser());
                    none.content.setText(myHomeLandListVO.get(position).getContent());
                    none.time.setText(StringUtils.Date(myHomeLandListVO.get(position).getPostDate()));
                    none.count.setText(myHomeLandListVO.get(position).getReturnCnt().toString());
                }
                // The avatar uses the first user image's thumbnail only when the list is non-null,
                // non-empty and that path is non-empty; otherwise the default avatar drawable is
                // shown. Both are cropped to a circle by CircleTransform.
                if (myHomeLandListVO.get(position).getUserImgUrl() != null && myHomeLandListVO.get(position).getUserImgUrl().size() > 0
                        && !TextUtils.isEmpty(myHomeLandListVO.get(position).getUserImgUrl().get(0).getThumbnailPath())) {
                    Picasso.with(mContext.getApplicationContext()).load(myHomeLandListVO.get(position).getUserImgUrl().get(0).getThumbnailPath()).transform(new CircleTransform()).centerCrop().fit().into(none.icon);
                } else {
                    Picasso.with(mContext.getApplicationContext()).load(R.drawable.me_defaultavatar_img_n2x).transform( new CircleTransform()).centerCrop().fit().into(none.icon);
                }
                break;
            case 1:
                if (myHomeLandListVO.get(position).getStick()) {
                    single.top.setVisibility(View.VISIBLE);
                    single.content.setText(mContext.getString(R.string.space) + myHomeLandListVO.get(position).getContent().toString());
                    single.nick.setText(myHomeLandListVO.get(position).getPostUser().toString());
                    single.count.setText(myHomeLandListVO.get(position).getReturnCnt().toString());
                    single.time.setText(StringUtils.Date(myHomeLandListVO.get(position).getPostDate()));
                } else {
                    single.nick.setText(myHomeLandListVO.get(position).getPostUser().toString());
                    single.content.setText(myHomeLandListVO.get(position).getContent().toString());
                    single.time.setText(StringUtils.Date(myHomeLandListVO.get(position).getPostDate()));
                    single.count.setText(myHomeLandListVO.get(position).getReturnCnt().toString());
                }
                if (myHomeLandListVO.get(position).getUserImgUrl() != null && myHomeLandListVO.get(position).getUserImgUrl().size() > 0
                        && !TextUtils.isEmpty(myHomeLandListVO.get(position).getUserImgUrl().get(0).getThumbnailPath())) {
                    Picasso.with(mContext.getApplicationContext()).load(myHomeLandListVO.get(position).getUserImgUrl().get(0).getThumbnailPath()).transform(new CircleTransform()).centerCrop().fit().into(single.icon);
                } else {
                    // This fallback avatar is loaded without centerCrop and fit, unlike the
                    // avatars in the other two row types.
                    Picasso.with(mContext.getApplicationContext()).load(R.drawable.me_defaultavatar_img_n2x).transform( new CircleTransform()).into(single.icon);
                }
                // The one picture loads in RGB_565, which drops alpha and uses half the memory per
                // pixel of ARGB_8888. An empty path falls back to the default avatar drawable
                // cropped to a circle.
                if (myHomeLandListVO.get(position).getImgGrpUrl() != null && myHomeLandListVO.get(position).getImgGrpUrl().size() > 0
                        && !TextUtils.isEmpty(myHomeLandListVO.get(position).getImgGrpUrl().get(0).getThumbnailPath())) {
                    Picasso.with(mContext.getApplicationContext()).load(myHomeLandListVO.get(position).getImgGrpUrl().get(0).getThumbnailPath()).centerCrop().fit().config(Bitmap.Config.RGB_565).into(single.thumbnail);
                } else {
                    Picasso.with(mContext.getApplicationContext()).load(R.drawable.me_defaultavatar_img_n2x).transform(new CircleTransform()).centerCrop().fit().config(Bitmap.Config.RGB_565).into(single.thumbnail);
                }
                // Tapping the thumbnail opens the viewer at index 0 of this post's picture list.
                single.thumbnail.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.v("点击了","图片控件");
                                imageBrower(0,myHomeLandListVO.get(position).getImgGrpUrl());
                            }
                        }
                );

                break;
            default:
                if (myHomeLandListVO.get(position).getStick()) {
                    some.top.setVisibility(View.VISIBLE);
                    some.content.setText(mContext.getString(R.string.space) + myHomeLandListVO.get(position).getContent().toString());
                    some.nick.setText(myHomeLandListVO.get(position).getPostUser().toString());
                    some.time.setText(StringUtils.Date(myHomeLandListVO.get(position).getPostDate()));
                    some.count.setText(myHomeLandListVO.get(position).getReturnCnt().toString());
                } else {
                    some.nick.setText(myHomeLandListVO.get(position).getPostUser().toString());
                    some.content.setText(myHomeLandListVO.get(position).getContent().toString());
                    some.time.setText(StringUtils.Date(myHomeLandListVO.get(position).getPostDate()));
                    some.count.setText(myHomeLandListVO.get(position).getReturnCnt().toString());
                }
                if (myHomeLandListVO.get(position).getUserImgUrl() != null && myHomeLandListVO.get(position).getUserImgUrl().size() > 0
                        && !TextUtils.isEmpty(myHomeLandListVO.get(position).getUserImgUrl().get(0).getThumbnailPath())) {
                    Picasso.with(mContext.getApplicationContext()).load(myHomeLandListVO.get(position).getUserImgUrl().get(0).getThumbnailPath()).transform(new CircleTransform()).centerCrop().fit().into(some.icon);
                } else {
                    Picasso.with(mContext.getApplicationContext()).load(R.drawable.me_defaultavatar_img_n2x).transform(new CircleTransform()).centerCrop().fit().into(some.icon);
                }
                // Each multi-picture row gets its own grid adapter, attached before its data is
                // set; setSomePicturesInfo then refreshes the grid with this post's pictures.
                msomePictureAdapter = new SomePictureAdapter(mContext);
                some.manyhumbnail.setAdapter(msomePictureAdapter);
                msomePictureAdapter.setSomePicturesInfo(myHomeLandListVO.get(position).getImgGrpUrl());
                // index is the tapped grid cell, and the grid shows getImgGrpUrl in list order, so
                // it is also the list index; for example, tapping the third cell opens the viewer
                // at index 2.
                some.manyhumbnail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        Log.v("点击了","图片" + index);
                        imageBrower(index,myHomeLandListVO.get(position).getImgGrpUrl());
                    }
                });
                break;
        }
        return convertView;
    }


    /**
     * Views of the one-picture layout; only this holder has a separate thumbnail view.
     */
    private final class Single {
        ImageView icon;
        TextView nick;
        TextView content;
        TextView time;
        TextView count;
        ImageView thumbnail;
        ImageView top;
    }

    private final class None {
        ImageView icon;
        TextView nick;
        TextView content;
        TextView time;
        TextView count;
        ImageView top;
    }

    /**
     * Views of the multi-picture layout; the grid takes the place of a single thumbnail.
     */
    private final class Some {
        ImageView icon;
        TextView nick;
        TextView content;
        TextView time;
        TextView count;
        GridView manyhumbnail;
        ImageView top;
    }

    /**
     * The list goes in as a Serializable extra, so the cast throws ClassCastException unless the
     * list's runtime type implements Serializable. FLAG_ACTIVITY_NEW_TASK lets startActivity
     * succeed even when mContext is not an Activity.
     */
    private void imageBrower(int position, List<FileVO> urls){
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", (Serializable)urls);
        intent.putExtra("image_index", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear on
     * the next refresh; passing null makes getCount throw.
     */
    public void setSomePicturesInfoVO(List<MyPublishInfoVO> myProductListVO) {
        this.myHomeLandListVO = myProductListVO;
        notifyDataSetChanged();
    }


    /**
     * Appends to whichever list is current; after setSomePicturesInfoVO that is the caller's own
     * list, so that list grows too.
     */
    public void setAddVo(List<MyPublishInfoVO> beans) {
        this.myHomeLandListVO.addAll(beans);
        notifyDataSetChanged();
    }

}
