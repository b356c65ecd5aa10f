package com.welbebex.fscharge.home.notice;

/***
 * 公共静态变量和常量
 *
 */
public class Contents {
	// 综合活动内容
	public static final String ACTIVITY = "zonghe";
	// 动态内容
	public static final String DYNAMIC = "xinwen";
	// 娱乐内容
	public static final String YL = "yule";
	// 体育内容
	public static final String TY = "tiyu";
}
