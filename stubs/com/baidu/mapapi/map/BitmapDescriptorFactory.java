// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		// The resource is never decoded here, unlike the SDK, which loads it as a bitmap.
		return new BitmapDescriptor(resourceId);
	}
}
