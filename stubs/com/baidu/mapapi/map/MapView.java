// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView): no tiles are rendered; it is a plain
// container view that owns one BaiduMap (the map's state: markers, status, listeners).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// the first time the view has a size the map counts as loaded
		if (w > 0 && h > 0) {
			map.loaded();
		}
	}

	// no renderer to resume or pause
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
