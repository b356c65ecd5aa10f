// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap): keeps the markers, the map status,
// the "my location" data and the listeners it is given. Nothing is drawn.
// Test hooks: getMarkers() lists the markers on the map, clickMarker(marker) hands a marker click to the
// OnMarkerClickListener as a tap on the map would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	// the SDK opens on Beijing (Tiananmen) at zoom 12
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private boolean loaded;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMarkerClickListener onMarkerClickListener;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * The change is applied at once with the three status callbacks in a row; the real SDK
	 * animates it over time.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
		}
		mapStatus = update.applyTo(mapStatus);
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChange(mapStatus);
			onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options.position, options.icon, options.extraInfo);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public boolean clickMarker(Marker marker) {
		return onMarkerClickListener != null && markers.contains(marker)
				&& onMarkerClickListener.onMarkerClick(marker);
	}

	void loaded() {
		if (!loaded) {
			loaded = true;
			if (onMapLoadedCallback != null) {
				onMapLoadedCallback.onMapLoaded();
			}
		}
	}
}
