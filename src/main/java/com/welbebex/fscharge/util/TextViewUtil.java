/*
 * Marks every occurrence of a word in text with a foreground colour.
 */
package com.welbebex.fscharge.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

/**
 * TextView文字处理
 */
public class TextViewUtil {

	/**
	 * 把text中出现的key用color标出
	 */
	public static SpannableStringBuilder Highlight(String text, String key, int color) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// An empty key must stop here: indexOf with "" keeps returning the same index, and the
		// loop would never end.
		if (key == null || key.length() == 0) {
			return spannable;
		}
		int start = text.indexOf(key);
		while (start >= 0) {
			spannable.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching resumes after the match, so matches don't overlap: "aaa" with key "aa"
			// colours only the first two characters. Matching is case-sensitive.
			start = text.indexOf(key, start + key.length());
		}
		return spannable;
	}
}
