/*
 * Static click throttle that shares one timestamp across all callers in the process.
 */
package com.welbebex.fscharge.util;

/**
 * 防止重复点击
 */
public class ClickUtils {

	// 两次点击间隔不能少于1000ms
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private static long lastClickTime;

	/**
	 * @return true 距上次有效点击已超过间隔，可以执行；false 点击过快
	 */
	public static boolean isFastClick() {
		boolean flag = false;
		long curClickTime = System.currentTimeMillis();
		if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
			flag = true;
			// Only accepted clicks move the timestamp; for example, clicks at 0, 600 and 1000 ms
			// give true, false, true.
			lastClickTime = curClickTime;
		}
		return flag;
	}
}
