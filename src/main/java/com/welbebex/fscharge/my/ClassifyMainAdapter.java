/*
 * List adapter that builds each row in code as a horizontal layout with a 20dp icon and a text
 * label. Rows are reused through a Holder stored as the view tag. Each row reads the "img" and
 * "txt" keys of its map, and the row whose index matches the stored selection gets the highlight
 * colors. setSelectItem only stores the index, so callers must ask the list to redraw afterward.
 */
package com.welbebex.fscharge.my;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 车型选择：左侧品牌列表适配器（每项 "img" 图标、"txt" 品牌名），选中项高亮
 */
public class ClassifyMainAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;
	/**
	 * Defaults to 0, so the first row is highlighted before any selection is made.
	 */
	private int position = 0;// 选中项

	public ClassifyMainAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list == null ? 0 : list.size();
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		Holder hold;
		if (arg1 == null) {
			int padding = dp(10);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			hold = new Holder();
			hold.img = new ImageView(context);
			layout.addView(hold.img, new LinearLayout.LayoutParams(dp(20), dp(20)));
			hold.txt = new TextView(context);
			hold.txt.setPadding(padding, 0, 0, 0);
			layout.addView(hold.txt);
			hold.layout = layout;
			arg1 = layout;
			// The Holder is stored on the row, so a recycled view skips both rebuilding and child
			// lookups.
			arg1.setTag(hold);
		} else {
			hold = (Holder) arg1.getTag();
		}
		Map<String, Object> map = list.get(arg0);
		Object img = map.get("img");
		// Only Integer values are used as resource ids. Any other value leaves the previous icon
		// in place on a recycled row.
		if (img instanceof Integer) {
			hold.img.setImageResource((Integer) img);
		}
		// String.valueOf turns a missing "txt" key into the text "null".
		hold.txt.setText(String.valueOf(map.get("txt")));
		// 选中项白底橙字，其余灰底
		if (arg0 == position) {
			hold.layout.setBackgroundColor(Color.WHITE);
			hold.txt.setTextColor(Color.parseColor("#FFFF8C00"));
		} else {
			hold.layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
			hold.txt.setTextColor(Color.parseColor("#FF666666"));
		}
		return arg1;
	}

	/**
	 * 设置选中项
	 */
	public void setSelectItem(int position) {
		this.position = position;
	}

	/**
	 * Converts dp to pixels using the screen density, and the cast truncates; for example, 10dp at
	 * density 1.5 gives 15 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	private static class Holder {
		LinearLayout layout;
		ImageView img;
		TextView txt;
	}
}
