/*
 * Holds one picture chosen for a new post: the decoded bitmap, its file path, and an isClose flag
 * that is public and has setClose as its setter.
 */
package com.welbebex.fscharge.bbs;

import android.graphics.Bitmap;

/**
 * 发布页面的图片项
 */
public class Publish {
	private Bitmap bmp;// 图片
	private String imagePath;// 图片路径
	public boolean isClose;// 是否显示删除按钮

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}
}
