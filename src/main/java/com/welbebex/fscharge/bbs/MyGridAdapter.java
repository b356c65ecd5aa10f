/*
 * Adapter that turns an array of image addresses into fixed-height, center-cropped ImageViews for
 * a grid. Each view loads its picture through the shared ImageLoader using
 * ImageOptions.getOptions().
 */
package com.welbebex.fscharge.bbs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 帖子图片九宫格适配器
 */
public class MyGridAdapter extends BaseAdapter {

	private String[] files;// 图片地址
	private Context mContext;

	public MyGridAdapter(String[] files, Context context) {
		this.files = files;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the grid shows no cells instead of failing. getItem has
		// no such guard and needs a position inside the array.
		return files == null ? 0 : files.length;
	}

	@Override
	public String getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// 80 dp converted to pixels for the cell height; at a display density of 2.0 that is
			// 160 px. The width follows the grid column through MATCH_PARENT.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = imageView;
		} else {
			// Recycled views are reused as they are. displayImage below replaces the old picture,
			// so it must run for every position, recycled or not.
			imageView = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView, ImageOptions.getOptions());
		return convertView;
	}
}
