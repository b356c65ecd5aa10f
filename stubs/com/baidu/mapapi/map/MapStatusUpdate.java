// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the map status.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
	// the SDK's zoom range
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}

	MapStatus applyTo(MapStatus current) {
		float zoom = Float.isNaN(status.zoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom));
		return new MapStatus(status.target != null ? status.target : current.target, zoom);
	}
}
