// Stand-in for Tencent COS upload (com.tencent.cos.COSClient): instead of Tencent's object storage the
// "bucket" is a local folder: putObject() copies the local file srcPath to
// <cos.dir>/<bucket>/<cosPath>, where cos.dir is the System property "cos.dir" (default
// <java.io.tmpdir>/cos), then tells the request's listener, on the calling thread: onProgress(size, size)
// and onSuccess with a PutObjectResult (code 0, access_url = the file: URL of the stored object), or
// onFailed (code < 0, msg) when the source cannot be read, the object exists and insertOnly is "1",
// or the copy fails. The sign is not checked here (it comes from the backend).
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class COSClient {
	private final String appid;
	private final COSClientConfig config;
	private final String persistenceId;

	public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
		this.appid = appid;
		this.config = config;
		this.persistenceId = persistenceId;
	}

	/** The local folder that holds the buckets: the System property "cos.dir", default <java.io.tmpdir>/cos. */
	public static File root() {
		return new File(System.getProperty("cos.dir", new File(System.getProperty("java.io.tmpdir"), "cos").getPath()));
	}

	public PutObjectResult putObject(PutObjectRequest request) {
		PutObjectResult result = new PutObjectResult();
		File src = request.getSrcPath() == null ? null : new File(request.getSrcPath());
		File dest = new File(new File(root(), request.getBucket()), request.getCosPath());
		if (src == null || !src.isFile()) {
			result.code = -1;
			result.msg = "本地文件不存在";
		} else if (dest.exists() && !"0".equals(request.getInsertOnly())) {
			result.code = -2;
			result.msg = "文件已存在";
		} else {
			try {
				dest.getParentFile().mkdirs();
				Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
				result.code = 0;
				result.msg = "SUCCESS";
				result.access_url = dest.toURI().toString();
			} catch (IOException e) {
				result.code = -3;
				result.msg = "上传失败: " + e.getMessage();
			}
		}
		if (request.getListener() != null) {
			if (result.code == 0) {
				// Progress is reported once, at full size, while the real client reports it as the
				// upload goes.
				request.getListener().onProgress(request, dest.length(), dest.length());
				request.getListener().onSuccess(request, result);
			} else {
				request.getListener().onFailed(request, result);
			}
		}
		return result;
	}
}
