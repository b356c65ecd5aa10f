// Stand-in for the Baidu Navi SDK (com.baidu.navisdk.adapter.BaiduNaviManager): no route engine and no
// Baidu key server here (onAuthResult always reports success).
// init(): the navigation data folder <sdcard>/<appFolder> must exist (or be made), else initFailed().
// launchNavigator(): plans the route it is given: it needs a successful init(), and at least a start and an
// end node with valid coordinates (a 0,0 point is a missing location fix); then the caller's listener gets
// onJumpToNavigator() (the app opens its guide screen there), else onRoutePlanFailed().
// The listeners are called at once, on the caller's thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();

	private boolean inited;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public interface TTSPlayStateListener {
		void playEnd();

		void playStart();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	// ttsCallback: the SDK's outer TTS player, unused (the app passes null)
	public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
			Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
		listener.initStart();
		listener.onAuthResult(0, "");
		File folder = new File(sdcardRootPath, appFolderName);
		if (folder.isDirectory() || folder.mkdirs()) {
			inited = true;
			listener.initSuccess();
		} else {
			inited = false;
			listener.initFailed();
		}
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			RoutePlanListener listener) {
		boolean planned = inited && nodes != null && nodes.size() >= 2;
		if (planned) {
			for (BNRoutePlanNode node : nodes) {
				planned &= isValid(node);
			}
		}
		if (planned) {
			listener.onJumpToNavigator();
		} else {
			listener.onRoutePlanFailed();
		}
		return planned;
	}

	private static boolean isValid(BNRoutePlanNode node) {
		double lng = node.getLongitude();
		double lat = node.getLatitude();
		return !(lng == 0 && lat == 0) && Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
	}
}
