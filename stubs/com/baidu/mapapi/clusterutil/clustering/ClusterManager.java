// Stand-in for the Baidu Map clusterutil library as modified for this app (com.baidu.mapapi.clusterutil.clustering):
// keeps the items it is given and puts one marker per item on the BaiduMap (icon getBitmapDescriptor(),
// extra info {"overlay": getOverlay()}); items are not grouped into clusters. As the map's marker click
// listener it hands a click on one of its markers on to the item (no item click listener is set by the app).
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private final Map<Marker, T> items = new LinkedHashMap<Marker, T>();

	public ClusterManager(Context context, BaiduMap map) {
		this.map = map;
	}

	public void addItems(Collection<T> newItems) {
		for (T item : newItems) {
			Bundle extraInfo = new Bundle();
			extraInfo.putSerializable("overlay", item.getOverlay());
			Marker marker = map.addOverlay(new MarkerOptions().position(item.getPosition())
					.icon(item.getBitmapDescriptor()).extraInfo(extraInfo));
			items.put(marker, item);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// a click on one of our markers is consumed only by an item click listener, which the app never sets
		return false;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
	}
}
