/*
 * Shows a grid of province abbreviations for licence plates in a popup at the bottom of a screen,
 * and writes the one tapped into a given EditText. The constructor builds the grid and popup once;
 * showKeyboard and hideKeyboard then toggle that same popup.
 */
package com.welbebex.fscharge.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

/**
 * 车牌省份简称键盘：在页面底部弹出，点选后填入输入框
 */
public class ProvinceKeyboardUtil {

	/**
	 * Array order is grid order: the tapped position indexes straight into this array.
	 */
	private static final String[] PROVINCES = { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙",
			"皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕", "甘",
			"青", "宁", "新" };

	private Activity activity;
	private EditText editText;
	private PopupWindow keyboardWindow;

	public ProvinceKeyboardUtil(Activity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;

		GridView keyboardView = new GridView(activity);
		// 8 columns across 31 entries make four rows, the last holding 7.
		keyboardView.setNumColumns(8);
		keyboardView.setBackgroundColor(Color.parseColor("#d1d5db"));
		keyboardView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, PROVINCES));
		keyboardView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces the whole field with the chosen abbreviation instead of appending, so
				// tapping twice leaves just one.
				ProvinceKeyboardUtil.this.editText.setText(PROVINCES[position]);
			}
		});
		// The three-argument constructor makes a non-focusable popup, so the EditText behind keeps
		// focus while keys are tapped.
		keyboardWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示省份键盘
	 */
	public void showKeyboard() {
		// Showing only when hidden makes repeated calls harmless.
		if (!keyboardWindow.isShowing()) {
			// Anchored to the decor view at the bottom edge with no offset, so it sits across the
			// full width at the foot of the screen.
			keyboardWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 收起省份键盘
	 */
	public void hideKeyboard() {
		// Dismissing only when shown makes hide safe to call at any time.
		if (keyboardWindow.isShowing()) {
			keyboardWindow.dismiss();
		}
	}
}
