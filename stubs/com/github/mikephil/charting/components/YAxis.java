// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.YAxis).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
	public enum YAxisLabelPosition {
		OUTSIDE_CHART, INSIDE_CHART
	}

	private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
	private boolean mStartAtZero = true;
	private boolean mDrawTopYLabelEntry = true;

	public void setPosition(YAxisLabelPosition position) {
		mPosition = position;
	}

	public void setStartAtZero(boolean startAtZero) {
		mStartAtZero = startAtZero;
	}

	public void setDrawTopYLabelEntry(boolean enabled) {
		mDrawTopYLabelEntry = enabled;
	}
}
