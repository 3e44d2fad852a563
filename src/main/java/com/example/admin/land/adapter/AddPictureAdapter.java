/*
 * Shows a grid of picked bitmaps taken from the shared static list Bimp.tempSelectBitmap, followed
 * by one trailing "add" cell until nine are chosen. The constructor replaces that shared list with
 * a new empty one, so creating this adapter clears any earlier selection for all code reading
 * Bimp.
 */
package com.example.admin.land.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.land.R;
import com.jaldania.litesdk.android.photoutil.util.Bimp;

import java.util.ArrayList;

public class AddPictureAdapter extends BaseAdapter {

	private boolean isShowDelete;
	private LayoutInflater inflater;
	private int selectedPosition = -1;// 选中的位置
	private boolean shape;

	public AddPictureAdapter(Context context) {
		Bimp.tempSelectBitmap = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Example: with 3 bitmaps this returns 4, three images plus the add cell; at exactly 9 it
	 * returns 9 and the add cell disappears.
	 */
	public int getCount() {
		if (Bimp.tempSelectBitmap.size() == 9) {
			return 9;
		}
		return (Bimp.tempSelectBitmap.size() + 1);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_picture, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.adds_image);
		// 已选图片之后的一格是"添加"
		if (position == Bimp.tempSelectBitmap.size()) {
			image.setImageResource(R.drawable.tabbar_home_icn_n2x);
		} else {
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position));
		}
		return convertView;
	}
}
