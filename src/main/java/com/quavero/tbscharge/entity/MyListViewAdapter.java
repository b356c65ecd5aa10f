/*
 * Turns a list of News items into list rows showing each item's title, remark, creation time and a
 * Glide-loaded image, and opens WebActivity with the tapped item in the bundle under "news". Each
 * getView call appends the row's image view to a shared list, and close later passes each one to
 * AndroidMemory.releaseImageViewResouce, so close belongs after the rows stop being shown.
 */
package com.quavero.tbscharge.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavero.tbscharge.R;
import com.quavero.tbscharge.WebActivity;
import com.quavero.tbscharge.utils.AndroidMemory;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {

    Activity activity;
    List<News> list;
    LayoutInflater inflater;
    /**
     * Grows by one on every getView call, recycled rows included, so one view can be held many
     * times; nothing here clears it.
     */
    List<ImageView> imageviews = new ArrayList<ImageView>();

    public MyListViewAdapter(Activity activity, List<News> list) {
        this.list = list;
        this.activity = activity;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Releases the recorded views in insertion order but keeps the list, so a second call repeats
     * the same releases.
     */
    public void close() {
        for (int i = 0; i < imageviews.size(); i++) {
            AndroidMemory.releaseImageViewResouce(imageviews.get(i));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled row to reuse.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.home_fragment_notice_dynamic_list_view_item,
                    null);
        final News news = list.get(position);
        // The holder is built fresh and never attached to the row, so the four lookups run on
        // every bind.
        ViewHolder holder = new ViewHolder();
        holder.tv = (TextView) convertView
                .findViewById(R.id.home_fragment_notice_text_view);
        holder.tv.setText(news.getRemark());
        holder.im = (ImageView) convertView
                .findViewById(R.id.home_fragment_notice_image_view);
        holder.time = (TextView) convertView.findViewById(R.id.home_fragment_notice_time_text_view);
        holder.time.setText(news.getCreateTime());

        holder.title = (TextView) convertView.findViewById(R.id.home_fragment_title_text_view);
        holder.title.setText(news.getNewsTitle());
        Glide.with(activity).load(news.getNewsImage()).into(holder.im);

        // The listener is replaced on each bind and captures the final news, so a recycled row
        // opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("news", news);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
        imageviews.add(holder.im);
        return convertView;
    }

    class ViewHolder {
        ImageView im;
        TextView tv;
        TextView time;
        TextView title;
    }

}
