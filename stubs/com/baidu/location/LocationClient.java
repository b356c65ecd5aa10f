// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient): the device's position comes from
// settings instead of GPS/cell/Wi-Fi: System properties "baidu.lat" and "baidu.lng" (degrees, taken as
// given in the requested coordinate type), "baidu.radius" (accuracy in metres, default 0) and "baidu.city"
// (reported only when the option asks for the address). After start() each registered listener gets a fix
// on the main thread, again every scanSpan ms (scanSpan >= 1000) until stop(). When baidu.lat/baidu.lng
// are unset or not numbers there is no fix: the listeners get null, which the callers skip as a failed fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		try {
			double lat = Double.parseDouble(System.getProperty("baidu.lat"));
			double lng = Double.parseDouble(System.getProperty("baidu.lng"));
			float radius = Float.parseFloat(System.getProperty("baidu.radius", "0"));
			String city = option.isNeedAddress ? System.getProperty("baidu.city") : null;
			return new BDLocation(lat, lng, radius, city);
		} catch (NullPointerException | NumberFormatException e) {
			return null;
		}
	}
}
