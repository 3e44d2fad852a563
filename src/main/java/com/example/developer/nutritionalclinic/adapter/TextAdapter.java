/*
 * Lists articles, each with its title and, when its first attached file has a thumbnail path, that
 * thumbnail loaded by Picasso. Rows are recycled through a holder kept in the view tag.
 * setRecordInfo or addallRecordInfo change the list and trigger a redraw.
 */
package com.example.developer.nutritionalclinic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.R;
import com.example.developer.nutritionalclinic.vo.Women_SchoolVO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 女性课堂adapter
 * adapter 父类: Adapter-基类
 */
public class TextAdapter extends BaseAdapter {

    /**
     * setRecordInfo stores the caller's list itself, and addallRecordInfo then appends into that
     * same list.
     */
    private List<Women_SchoolVO> newsListVO;

    private LayoutInflater inflater;

    private Context mContext;

    private ContentViewHolder holder;

    /**
     * 供本类使用的holder
     */
    public static class ContentViewHolder {
        ImageView marticle_image;
        TextView marticle_heading;
    }

    // 构造函数，保存上下文对象context
    public TextAdapter(Context context) {
        mContext = context;
        newsListVO = new ArrayList<Women_SchoolVO>();
        inflater = LayoutInflater.from(mContext);//是将layout下的xml配置文件解析并且实例化出来
    }

    // Adatper必须的方法
    @Override
    public int getCount() {
        return newsListVO.size();               //得到了条目的总数
    }

    // Adatper必须的方法
    @Override
    public Object getItem(int position) {
        return newsListVO.get(position);        //position的位置是动态的
    }

    // Adatper必须的方法
    @Override
    public long getItemId(int position) {
        return position;//返回position
    }

    // Adatper必须的方法
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // On a fresh row the two views are looked up once and cached in the tag; a recycled row
        // reads them back from it.
        if (convertView == null) {
            holder = new ContentViewHolder();    // new 一个供本类使用的holder

            convertView = inflater.inflate(R.layout.activity_women_school, parent, false);

            holder.marticle_image = (ImageView) convertView.findViewById(R.id.article_image);
            holder.marticle_heading = (TextView) convertView.findViewById(R.id.article_heading);

            convertView.setTag(holder);//Tag(标签) 保存该条目的holder

        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        //  将取得的数据 呈现
        holder.marticle_image.setVisibility(View.GONE);//隐藏图片，且不占位置
        // The image was just hidden, so a recycled row drops the thumbnail of its earlier article.
        // It is shown again only when the first file has a non-empty thumbnail path; for example,
        // an article with no files shows only its title.
        if (newsListVO.get(position).getUrl() != null && newsListVO.get(position).getUrl().size() > 0 && !TextUtils.isEmpty(newsListVO.get(position).getUrl().get(0).getThumbnailPath())) {
            holder.marticle_image.setVisibility(View.VISIBLE);
            // fit waits until the ImageView is measured and resizes the image to it, and
            // centerCrop cuts off the overflow around the center.
            Picasso.with(mContext)//Picasso（毕加索）
                    .load(newsListVO.get(position).getUrl().get(0).getThumbnailPath())
                    .centerCrop()        //表示这个图片是抓取其中心的部分
                    .fit()
                    .into(holder.marticle_image);
        }
        holder.marticle_heading.setText(newsListVO.get(position).getTitle());//标题
        return convertView;
    }

    // 将不同的内容setData to content
    public void setRecordInfo(List<Women_SchoolVO> newsVOs) {
        newsListVO = newsVOs;
        notifyDataSetChanged();
    }

    // 将不同的内容addData to content
    public void addallRecordInfo(List<Women_SchoolVO> newsVOs) {
        // Recreates the backing list if it is null, then appends the new items to it in place.
        if (newsListVO == null) {
            newsListVO = new ArrayList<Women_SchoolVO>();
        }
        newsListVO.addAll(newsVOs);
        notifyDataSetChanged();
    }
}
