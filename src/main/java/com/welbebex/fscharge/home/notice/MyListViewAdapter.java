/*
 * Binds a list of News items to list rows, showing the title, creation time and an image loaded
 * through the shared ImageLoader instance. Tapping a row opens WebActivity with that row's item
 * passed as the serializable extra "news". Each ImageView bound is added to imageviews, so calling
 * close() passes every one of them to AndroidMemory.releaseImageViewResouce.
 */
package com.welbebex.fscharge.home.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.ImageOptions;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.util.AndroidMemory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyListViewAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied. Changes made to it by the caller are what
	 * getCount and getView see, once the adapter is told to refresh.
	 */
	List<News> list;
	FragmentActivity activity;
	LayoutInflater inflater;
	/**
	 * Grows by one entry on every getView call. A recycled row's ImageView is therefore added
	 * again each time it is rebound.
	 */
	List<ImageView> imageviews = new ArrayList<ImageView>();

	public MyListViewAdapter(FragmentActivity activity, List<News> list) {
		this.list = list;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
		// Uses the position as the id, so ids are not stable if items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when ListView offers one. A new row is inflated without a parent
		// only when none is offered.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.home_fragment_notice_dynamic_list_view_item, null);
		}
		final News news = list.get(position);
		// A fresh holder is made on each call and never stored as the view's tag, so the child
		// views are looked up every time.
		ViewHolder view = new ViewHolder();
		view.tv = (TextView) convertView
				.findViewById(R.id.home_fragment_notice_text_view);
		view.tv.setText(news.getNewsTitle());
		view.im = (ImageView) convertView
				.findViewById(R.id.home_fragment_notice_image_view);
		view.time = (TextView) convertView
				.findViewById(R.id.home_fragment_notice_time_text_view);
		view.time.setText(news.getCreateTime());
		// Loads the image asynchronously by URL into the row's ImageView using the shared display
		// options.
		ImageLoader.getInstance().displayImage(news.getNewsImage(), view.im,
				ImageOptions.get_gushi_Options());

		// The listener is replaced on every bind. A recycled row therefore opens the item now at
		// its position, which the final local news captures.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, WebActivity.class);
				Bundle bundle = new Bundle();
				// putSerializable only accepts a Serializable value, so News must stay
				// Serializable for this extra to work.
				bundle.putSerializable("news", news);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}

		});

		imageviews.add(view.im);
		return convertView;
	}

	class ViewHolder {
		TextView tv, time;
		ImageView im;

	}

}
