/*
 * Downloads an update APK from the URL passed in the "downloadPath" extra, using DownloadManager,
 * into the public Downloads folder as StCharge.apk. When a download-complete broadcast arrives, it
 * opens the package installer on an APK file and stops itself, which unregisters the receiver in
 * onDestroy.
 */
package com.welbebex.fscharge.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.welbebex.fscharge.util.CommonUtil;

import java.io.File;

public class DownloadService extends Service {

	/**
	 * 下载管理
	 * */
	private DownloadManager dm;

	/**
	 * 下载ID
	 * */
	private long enqueue;

	/**
	 * 广播接收者
	 * */
	private BroadcastReceiver receiver;

	/**
	 * 下载路径
	 * */
	private String downloadPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// 注册广播
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 安装apk
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The installer is launched from a service context, which has no task of its own,
				// so a new task is required.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/download/StCharge.apk")),
						"application/vnd.android.package-archive");
				startActivity(i);
				stopSelf();
			}
		};
		// The receiver is registered before the null-intent check, so onDestroy always has one to
		// unregister after onStartCommand has run.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// 获取apk下载路径
		if (intent == null) {
			// A restarted sticky service can receive a null intent, and then there is no URL to
			// download.
			stopSelf();
			return START_NOT_STICKY;
		}
		downloadPath = intent.getStringExtra("downloadPath");
		startDownload();
		CommonUtil.showToast(getApplication(), "APP升级中，请稍作休息！");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 开始下载
	 * */
	private void startDownload() {
		dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadPath));
		request.setMimeType("application/vnd.android.package-archive");
		// Removing an earlier copy keeps the download from being saved under a different name next
		// to it.
		File oldApk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StCharge.apk");
		if (oldApk.exists()) {
			oldApk.delete();
		}
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "StCharge.apk");
		// The download runs asynchronously; completion arrives only through the broadcast
		// registered above.
		enqueue = dm.enqueue(request);
	}
}
