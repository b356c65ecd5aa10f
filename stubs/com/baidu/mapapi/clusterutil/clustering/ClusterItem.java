// Stand-in for the Baidu Map clusterutil library as modified for this app (com.baidu.mapapi.clusterutil.clustering):
// an item the ClusterManager puts on the map; getOverlay() is the station it stands for.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.welbebex.fscharge.entity.Overlay;

public interface ClusterItem {
	LatLng getPosition();

	BitmapDescriptor getBitmapDescriptor();

	Overlay getOverlay();

	BitmapDescriptor getUrlClusterIconBitmapDescriptor();

	BitmapDescriptor getUrlMarkerIconBitmapDescriptor(boolean isClustered);

	String getUrlClusterIconPath();

	String getUrlLocalMarkerIconPath();
}
