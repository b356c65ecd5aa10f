/*
 * Adds nothing to RadioGroup; its one constructor takes attributes, as layout inflation requires.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 筛选条件单选组（HomeSearch的桩状态选项）
 */
public class RadioGroupEx extends RadioGroup {

	public RadioGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
