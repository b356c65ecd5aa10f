/*
 * Adapter that shows a String array as padded TextViews built in code. Rows reuse the TextView
 * itself, and the row at the stored index gets the highlight text color.
 */
package com.welbebex.fscharge.my;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 车型选择：右侧车型列表适配器，选中项高亮
 * 车型数组后部可能为空（按最大个数分配），只显示前面有值的项
 */
public class ClassifyMoreAdapter extends BaseAdapter {

	private Context ctx;
	private String[] text_list;
	/**
	 * -1 means no row is selected at first.
	 */
	private int position = -1;// 选中项

	public ClassifyMoreAdapter(Context context, String[] text_list) {
		this.ctx = context;
		this.text_list = text_list;
	}

	@Override
	public int getCount() {
		if (text_list == null) {
			return 0;
		}
		int count = 0;
		// Counting stops at the first null, so a null in the middle hides every later entry; for
		// example, {"A", null, "B"} gives 1.
		while (count < text_list.length && text_list[count] != null) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return text_list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		TextView txt;
		if (arg1 == null) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, ctx.getResources().getDisplayMetrics());
			txt = new TextView(ctx);
			txt.setPadding(padding, padding, padding, padding);
			arg1 = txt;
		} else {
			// A recycled view is the TextView created above, so this cast holds as long as only
			// this method creates the rows.
			txt = (TextView) arg1;
		}
		txt.setText(text_list[arg0]);
		if (arg0 == position) {
			txt.setTextColor(Color.parseColor("#FFFF8C00"));
		} else {
			txt.setTextColor(Color.parseColor("#FF666666"));
		}
		return arg1;
	}

	/**
	 * 设置选中项
	 */
	public void setSelectItem(int position) {
		this.position = position;
	}
}
