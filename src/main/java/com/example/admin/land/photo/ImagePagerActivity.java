/*
 * Pages full-screen through a list of FileVO passed in the intent. Each page shows the item's
 * thumbnail path through Picasso, with a counter such as 3/7. The adapter builds each page when
 * the pager asks for it and removes it when the pager drops it; tapping any image closes the
 * activity.
 */
package com.example.admin.land.photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.land.R;
import com.jaldania.litesdk.android.vo.FileVO;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 图片浏览：左右翻看"image_urls"中的图片，从"image_index"开始
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		@SuppressWarnings("unchecked")
		final List<FileVO> urls = (List<FileVO>) getIntent().getSerializableExtra("image_urls");
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				// Loads the thumbnail path rather than a full-size one, showing the placeholder
				// until it arrives.
				Picasso.with(ImagePagerActivity.this).load(urls.get(position).getThumbnailPath())
						.placeholder(R.drawable.load_img).into(image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The view is added to the container and returned as the page key, which
				// isViewFromObject then matches by identity.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Counter is one-based: page index 2 of 5 reads 3/5.
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// The start index defaults to 0 when the extra is absent, and the counter is set for it
		// directly.
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.size());
	}
}
