/*
 * Holds a list of RecordVO rows for a list view: count, item and id all come from that list, while
 * getView hands back whatever recycled view it receives without inflating or binding any data.
 * setRecordInfo swaps in the caller's list by reference and triggers a redraw.
 */
package com.example.admin.land.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.admin.land.vo.RecordVO;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailsAdapter extends BaseAdapter{

	private List<RecordVO> recordListVO;
	private LayoutInflater inflater;
	private Context mContext;

	public ForumDetailsAdapter(Context context) {
		this.mContext =context;
		recordListVO = new ArrayList<RecordVO>();
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return recordListVO.size();
	}

	public Object getItem(int position) {
		return recordListVO.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

/**
 * The list must be non-null, since getCount calls size() on it during the redraw.
 */
public void setRecordInfo(List<RecordVO> recordVO) {
		
		this.recordListVO = recordVO;
		notifyDataSetChanged();
	}
}
