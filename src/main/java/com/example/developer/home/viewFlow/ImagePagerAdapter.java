/*
 * Supplies banner items for a view flow from a list of HomePageVO beans. Each item is an ImageView
 * that Picasso fills with the first thumbnail of the matching bean, or with a bundled banner
 * drawable when the bean has no URLs. getView also writes the bean's title into one shared
 * TextView and attaches a click handler that opens Women_School_Text with the bean's NewsID. When
 * looping is switched on through the chained setter, getCount reports Integer.MAX_VALUE and
 * getPosition folds each position back into the bean list by modulo.
 */
package com.example.developer.home.viewFlow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.developer.home.R;
import com.example.developer.home.vo.HomePageVO;
import com.example.developer.nutritionalclinic.Women_School_Text;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageIdList;
    private List<HomePageVO> beans;
    /**
     * Bean count taken once in the constructor; it stays 0 when beans is null and is the modulus
     * used by getPosition.
     */
    private int size;
    private boolean isInfiniteLoop;
    private List<String> titleList;
    /**
     * A single TextView outside the items; every getView call overwrites it, so it shows the title
     * of whichever position was bound last.
     */
    private TextView title;
    private Picasso picasso;
    private List<String> linkUrlArray;

    public ImagePagerAdapter(Context context, TextView title,List<HomePageVO> beans) {
        this.context = context;
        this.beans = beans;
        if(beans != null) {
            this.size = beans.size();
        }
        this.title = title;
        this.isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : beans == null ? 0 : beans.size();
    }

    /**
     * Maps an adapter position to the position in beans.
     */
    private int getPosition(int position) {
        // Example: with 3 beans and looping on, position 7 maps to 7 % 3 = 1; with looping off, or
        // a size of 0, the position passes through unchanged.
        return size != 0 && isInfiniteLoop ? position % size : position ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A recycled view carries its ViewHolder in its tag, so a new ImageView is built only when
        // no view is passed in.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null or empty bean list leaves the view with no image, no title change and no click
        // listener.
        if(beans != null && beans.size()>0) {
            if(beans.get(getPosition(position)).getUrl().size()>0) {
                String url = beans.get(getPosition(position)).getUrl().get(0).getThumbnailPath();
                Picasso.with(context)
                        .load(url)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.imageView);
            }else{
                Picasso.with(context)
                        .load(R.drawable.home_banner_img_n2x)
                        .config(Bitmap.Config.RGB_565)
                        .into(holder.imageView);
            }

            String titleStr = beans.get(getPosition(position)).getTitle();
            title.setText(titleStr);

            // The listener is set anew on each bind and replaces the one from the view's previous
            // position; a NewsID of 0 makes the click do nothing.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(beans.get(getPosition(position)).getNewsID() != 0) {
                        Intent intent = new Intent(context, Women_School_Text.class);
                        intent.putExtra("NewsID", String.valueOf(beans.get(getPosition(position)).getNewsID()));
                        context.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop
     *            the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the setter can be chained straight after the constructor.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
