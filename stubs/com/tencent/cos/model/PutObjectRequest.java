// Stand-in for Tencent COS upload (com.tencent.cos.model.PutObjectRequest): upload of the local file srcPath
// to <bucket>/<cosPath>; insertOnly "0" overwrites an object of the same name, "1" does not.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
	private String srcPath;
	private String insertOnly = "1";
	private IUploadTaskListener listener;

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setInsertOnly(String insertOnly) {
		this.insertOnly = insertOnly;
	}

	public String getInsertOnly() {
		return insertOnly;
	}

	public void setListener(IUploadTaskListener listener) {
		this.listener = listener;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}
}
