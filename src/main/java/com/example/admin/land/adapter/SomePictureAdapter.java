/*
 * Backs the picture grid of a multi-picture post with one cell per FileVO, loading each thumbnail
 * path through Picasso in RGB_565. Cells are reused through a ViewHolder kept as the view's tag. A
 * cell with an empty path shows the load placeholder instead. HomeLandAdapter creates one of these
 * per multi-picture row and passes it the post's list through setSomePicturesInfo.
 */
package com.example.admin.land.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.land.R;
import com.jaldania.litesdk.android.vo.FileVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SomePictureAdapter extends BaseAdapter {
    private Context mcontext;
    private List<FileVO> myImageList;
    private LayoutInflater minflater;
    public SomePictureAdapter(Context context) {
        mcontext = context;
        myImageList = new ArrayList<FileVO>();
        minflater = LayoutInflater.from(mcontext);
    }
    @Override
    public int getCount() {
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
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = minflater.inflate(R.layout.layout_listitem_gridview_picture,parent,false);
            convertView.getLayoutParams();
            viewHolder = new ViewHolder();
            viewHolder.mAddImage = (ImageView)convertView.findViewById(R.id.adds_image);
            // The scale type is set once, when the cell is first inflated; because the image is
            // loaded with fit and centerCrop, the bitmap already matches the view's bounds.
            viewHolder.mAddImage.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A non-empty thumbnail path loads cropped to the cell. A null or empty path, as judged by
        // TextUtils.isEmpty, loads the load_img drawable without fit.
        if(myImageList.size()>0 && !TextUtils.isEmpty(myImageList.get(position).getThumbnailPath())) {
            Picasso.with(mcontext.getApplicationContext()).load(myImageList.get(position).getThumbnailPath()).centerCrop().fit().config(Bitmap.Config.RGB_565).into(viewHolder.mAddImage);
        }else{
            Picasso.with(mcontext.getApplicationContext()).load(R.drawable.load_img).config(Bitmap.Config.RGB_565).into(viewHolder.mAddImage);
        }
        return convertView;
    }
    public class  ViewHolder{
        ImageView mAddImage;
    }
    /**
     * Keeps the caller's list by reference and redraws; a null list makes getCount throw on the
     * next layout.
     */
    public void setSomePicturesInfo(List<FileVO> somePicturesInfoDtoList){
        this.myImageList=somePicturesInfoDtoList;
        notifyDataSetChanged();
    }
}
