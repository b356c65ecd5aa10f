// Stand-in for Tencent COS upload (com.tencent.cos.task.listener.IUploadTaskListener).
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
	void onSuccess(COSRequest request, COSResult result);

	void onFailed(COSRequest request, COSResult result);

	void onProgress(COSRequest request, long currentSize, long totalSize);

	void onCancel(COSRequest request, COSResult result);
}
