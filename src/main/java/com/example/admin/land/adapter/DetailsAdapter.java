/*
 * Builds the rows of a post-detail list: position 0 is the original post, laid out by how many
 * images it carries, and every later position is a reply in one plain layout. Each row shows
 * poster, text, formatted date and an avatar loaded through Picasso with a circular crop. Tapping
 * post images opens ImagePagerActivity at the tapped index, and taps on the post body go to
 * onClick, which toggles the soft keyboard when DetailsActivity.gag is 1. Callers fill the rows
 * through setSomePicturesInfoVO or addSomePicturesInfoVO, and both trigger a redraw.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.land.BaseGridview;
import com.example.admin.land.DetailsActivity;
import com.example.admin.land.R;
import com.example.admin.land.photo.ImagePagerActivity;
import com.example.admin.land.vo.SelfDetailsVO;
import com.jaldania.litesdk.android.utils.StringUtils;
import com.jaldania.litesdk.android.utils.crypto.CircleTransform;
import com.jaldania.litesdk.android.vo.FileVO;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, so the three post-body containers share one handler keyed by
 * view id.
 */
public class DetailsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The rows: the post itself at position 0, then its replies.
	 */
	private List<SelfDetailsVO> selfDetailsListVO;
	private LayoutInflater mInflater;
	private DetailsActivity mContext;
	/**
	 * Points at the grid adapter built for the most recent multi-image post row; each such getView
	 * call replaces it.
	 */
	private SomePictureAdapter msomePictureAdapter;

	/**
	 * The activity serves as the Context for inflation, Picasso, the input method service and
	 * startActivity. The list starts empty, so getCount is 0 until data is set.
	 */
	public DetailsAdapter(DetailsActivity context) {
		mContext = context;
		selfDetailsListVO = new ArrayList<SelfDetailsVO>();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return selfDetailsListVO.size();
	}

	@Override
	public Object getItem(int position) {
		return selfDetailsListVO.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a fresh layout and ignores convertView, so a recycled reply row can never
	 * be bound as the post row or the reverse; the holder stored with setTag is not read back
	 * here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// All three holders are created on every call, but only the one matching the chosen layout
		// is filled and tagged.
		Single single = new Single();
		None none = new None();
		Some some = new Some();
		// Example: 0 images picks layout_nothumbnailcomment, 1 picks
		// layout_singlethumbnailcomment, and 2 or 9 both fall to the default grid layout. The
		// image list is read with size() before any null check, so row 0 needs a non-null
		// getImgGrpUrl().
		if (position == 0) {
			// 首条为主帖，按图片数量选择布局
			int thumbnailNum = selfDetailsListVO.get(position).getImgGrpUrl()
					.size();
			// 图片数量的判定
			switch (thumbnailNum) {
			case 0:// 无图片
				convertView = mInflater.inflate(
						R.layout.layout_nothumbnailcomment, parent, false);

				none.icon = (ImageView) convertView
						.findViewById(R.id.personImage);
				none.nick = (TextView) convertView.findViewById(R.id.userName);
				none.content = (TextView) convertView
						.findViewById(R.id.subject);

				none.count = (TextView) convertView
						.findViewById(R.id.goodCount);

				none.time = (TextView) convertView.findViewById(R.id.time);

				none.nick.setText(selfDetailsListVO.get(position).getPostUser());
				none.content.setText(selfDetailsListVO.get(position).getContent());
				none.time.setText(StringUtils.Date(selfDetailsListVO.get(position)
						.getPostDate()));
				none.count.setText(selfDetailsListVO.get(position).getReturnCnt()
						.toString());

				// The avatar uses the first getUsermgUrl entry only when the list is non-null,
				// non-empty and its thumbnail path is non-empty; otherwise the bundled default
				// avatar is shown. Both paths go through CircleTransform, and the same rule
				// repeats in the other row kinds.
				if (selfDetailsListVO.get(position).getUsermgUrl() != null
						&& selfDetailsListVO.get(position).getUsermgUrl().size() > 0
						&& !TextUtils.isEmpty(selfDetailsListVO.get(position)
								.getUsermgUrl().get(0).getThumbnailPath())) {
					Picasso.with(mContext.getApplicationContext())
							.load(selfDetailsListVO.get(position).getUsermgUrl()
									.get(0).getThumbnailPath())
							.transform(new CircleTransform()).into(none.icon);

				} else {
					Picasso.with(mContext.getApplicationContext())
							.load(R.drawable.me_defaultavatar_img_n2x)
							.transform(new CircleTransform()).into(none.icon);
				}
				// Taps on this body container reach the adapter's onClick, which matches on its
				// id.
				LinearLayout linearLayout1 = (LinearLayout) convertView
						.findViewById(R.id.nothumbnail_layout);
				linearLayout1.setOnClickListener(this);
				convertView.setTag(none);
				break;

			case 1:// 只有一张图片
				convertView = mInflater.inflate(
						R.layout.layout_singlethumbnailcomment, parent, false);

				single.icon = (ImageView) convertView
						.findViewById(R.id.personImage);
				single.content = (TextView) convertView
						.findViewById(R.id.subject);

				single.count = (TextView) convertView
						.findViewById(R.id.goodCount_singlethumbnail);

				single.thumbnail = (ImageView) convertView
						.findViewById(R.id.image);
				single.nick = (TextView) convertView.findViewById(R.id.userName);

				single.time = (TextView) convertView.findViewById(R.id.time);

				single.nick.setText(selfDetailsListVO.get(position).getPostUser()
						.toString());
				single.content.setText(selfDetailsListVO.get(position).getContent()
						.toString());
				single.time.setText(StringUtils.Date(selfDetailsListVO
						.get(position).getPostDate()));
				single.count.setText(selfDetailsListVO.get(position).getReturnCnt()
						.toString());

				if (selfDetailsListVO.get(position).getUsermgUrl() != null
						&& selfDetailsListVO.get(position).getUsermgUrl().size() > 0
						&& !TextUtils.isEmpty(selfDetailsListVO.get(position)
								.getUsermgUrl().get(0).getThumbnailPath())) {
					// Here the avatar is also centre-cropped and fitted, so Picasso waits until
					// the ImageView is measured and resizes the image to its bounds.
					Picasso.with(mContext.getApplicationContext())
							.load(selfDetailsListVO.get(position).getUsermgUrl()
									.get(0).getThumbnailPath())
							.transform(new CircleTransform()).centerCrop()
							.fit().into(single.icon);

				} else {
					Picasso.with(mContext.getApplicationContext())
							.load(R.drawable.me_defaultavatar_img_n2x)
							.transform(new CircleTransform()).into(single.icon);
				}

				// The single thumbnail decodes as RGB_565, two bytes per pixel instead of four for
				// ARGB_8888, at the cost of transparency; without a usable path it falls back to
				// the default avatar drawable.
				if (selfDetailsListVO.get(position).getImgGrpUrl() != null
						&& selfDetailsListVO.get(position).getImgGrpUrl().size() > 0
						&& !TextUtils.isEmpty(selfDetailsListVO.get(position)
								.getImgGrpUrl().get(0).getThumbnailPath())) {
					Picasso.with(mContext.getApplicationContext())
							.load(selfDetailsListVO.get(position).getImgGrpUrl()
									.get(0).getThumbnailPath()).centerCrop()
							.fit().config(Bitmap.Config.RGB_565)
							.into(single.thumbnail);

				} else {
					Picasso.with(mContext.getApplicationContext())
							.load(R.drawable.me_defaultavatar_img_n2x)
							.config(Bitmap.Config.RGB_565).into(single.thumbnail);
				}

				LinearLayout linearLayout = (LinearLayout) convertView
						.findViewById(R.id.ontouch1);
				linearLayout.setOnClickListener(this);
				// position is final so the listener can capture it; the pager opens at index 0
				// over the post's whole image list, which here has one entry.
				single.thumbnail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.v("点击了", "图片控件");
						imageBrower(
								0,
								selfDetailsListVO
										.get(position).getImgGrpUrl());
					}
				});
				convertView.setTag(single);
				break;

			// Any image count other than 0 or 1 lands here.
			default:// 有多张图
				convertView = mInflater.inflate(
						R.layout.layout_thunmbnailcomment, parent, false);

				some.manyhumbnail = (BaseGridview) convertView
						.findViewById(R.id.pictures);
				some.icon = (ImageView) convertView
						.findViewById(R.id.personImage);
				some.nick = (TextView) convertView.findViewById(R.id.userName);
				some.content = (TextView) convertView
						.findViewById(R.id.subject);

				some.time = (TextView) convertView.findViewById(R.id.time);
				some.count = (TextView) convertView
						.findViewById(R.id.goodCount_thumbnail);

				some.nick.setText(selfDetailsListVO.get(position).getPostUser()
						.toString());
				some.content.setText(selfDetailsListVO.get(position).getContent()
						.toString());
				some.time.setText(StringUtils.Date(selfDetailsListVO
						.get(position).getPostDate()));
				some.count.setText(selfDetailsListVO.get(position).getReturnCnt()
						.toString());
				if (selfDetailsListVO.get(position).getUsermgUrl() != null
						&& selfDetailsListVO.get(position).getUsermgUrl().size() > 0
						&& !TextUtils.isEmpty(selfDetailsListVO.get(position)
								.getUsermgUrl().get(0).getThumbnailPath())) {
					Picasso.with(mContext.getApplicationContext())
							.load(selfDetailsListVO.get(position).getUsermgUrl()
									.get(0).getThumbnailPath())
							.transform(new CircleTransform()).into(some.icon);

				} else {
					Picasso.with(mContext.getApplicationContext())
							.load(R.drawable.me_defaultavatar_img_n2x)
							.transform(new CircleTransform()).into(some.icon);
				}

				// A new grid adapter is made for each bind of this row and receives the post's
				// image list after being attached to the grid.
				msomePictureAdapter = new SomePictureAdapter(mContext);
				some.manyhumbnail.setAdapter(msomePictureAdapter);// 添加至adapter

				msomePictureAdapter
						.setSomePicturesInfo(selfDetailsListVO.get(position)
								.getImgGrpUrl());// 将图片信息传递至adapter

				RelativeLayout thumbnailLayout = (RelativeLayout) convertView
						.findViewById(R.id.thumbnail_layout);
				thumbnailLayout.setOnClickListener(this);
				// index is the tapped grid cell and becomes the pager's start index. The outer
				// position, always 0 here, selects the post whose whole image list is passed.
				some.manyhumbnail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						Log.v("点击了", "图片" + index);
						// 传递所有图片信息
						imageBrower(
								index,
								selfDetailsListVO
										.get(position).getImgGrpUrl());
					}
				});
				convertView.setTag(some);
				break;
			}
		} else {
			// Replies use layout_comment1 and reuse the None holder without its count view, so no
			// count text is set and no click listener or image is attached; only avatar, nick,
			// content and time are bound.
			convertView = mInflater.inflate(R.layout.layout_comment1, parent,
					false);

			none.icon = (ImageView) convertView.findViewById(R.id.personImage);
			none.nick = (TextView) convertView.findViewById(R.id.userName);
			none.content = (TextView) convertView.findViewById(R.id.subject);

			none.time = (TextView) convertView.findViewById(R.id.time);
			none.nick.setText(selfDetailsListVO.get(position).getPostUser());
			none.content.setText(selfDetailsListVO.get(position).getContent());
			none.time.setText(StringUtils.Date(selfDetailsListVO.get(position)
					.getPostDate()));

			if (selfDetailsListVO.get(position).getUsermgUrl() != null
					&& selfDetailsListVO.get(position).getUsermgUrl().size() > 0
					&& !TextUtils.isEmpty(selfDetailsListVO.get(position)
							.getUsermgUrl().get(0).getThumbnailPath())) {
				Picasso.with(mContext.getApplicationContext())
						.load(selfDetailsListVO.get(position).getUsermgUrl().get(0)
								.getThumbnailPath())
						.transform(new CircleTransform()).into(none.icon);

			} else {
				Picasso.with(mContext.getApplicationContext())
						.load(R.drawable.me_defaultavatar_img_n2x)
						.transform(new CircleTransform()).into(none.icon);
			}
			convertView.setTag(none);
		}
		return convertView;
	}

	/**
	 * Packs the image list and start index as extras for ImagePagerActivity. The cast to
	 * Serializable needs the runtime list to implement it, otherwise ClassCastException is thrown
	 * here. Example: tapping the third grid cell passes index 2.
	 */
	private void imageBrower(int position, List<FileVO> userImgUrl) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", (Serializable) userImgUrl);
		intent.putExtra("image_index", position);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Holder for the post row with no images and for every reply row; count stays unset for
	 * replies.
	 */
	private final class None {
		ImageView icon;
		TextView nick;
		TextView content;

		TextView time;
		TextView count;
	}

	private final class Single {
		ImageView icon;
		TextView nick;
		TextView content;
		TextView time;
		TextView count;
		ImageView thumbnail;

	}

	/**
	 * Holder for the multi-image post row, whose images go in a grid rather than a single
	 * ImageView.
	 */
	private final class Some {
		ImageView icon;
		TextView nick;
		TextView content;
		TextView time;
		TextView count;
		GridView manyhumbnail;

	}

	/**
	 * Adopts the caller's list by reference, so later addSomePicturesInfoVO calls modify that same
	 * list; it must be non-null and, for appends, mutable. Its first element is rendered as the
	 * post.
	 */
	public void setSomePicturesInfoVO(List<SelfDetailsVO> mySelfDetailsVO) {
		this.selfDetailsListVO = mySelfDetailsVO;
		notifyDataSetChanged();
	}

	/**
	 * Appends rows after the current ones; a null argument makes addAll throw
	 * NullPointerException.
	 */
	public void addSomePicturesInfoVO(List<SelfDetailsVO> mySelfDetailsVO) {
		this.selfDetailsListVO.addAll(mySelfDetailsVO);
		notifyDataSetChanged();
	}

	/**
	 * All three ids get the same behaviour: if DetailsActivity.gag is 1 and the input method
	 * reports an active view, toggleSoftInput shows the keyboard when hidden and hides it when
	 * shown. Other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ontouch1) {
			if (DetailsActivity.gag == 1) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		}

		else if (v.getId() == R.id.nothumbnail_layout) {
			if (DetailsActivity.gag == 1) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		}

		else if (v.getId() == R.id.thumbnail_layout) {
			if (DetailsActivity.gag == 1) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		}

	}

}
