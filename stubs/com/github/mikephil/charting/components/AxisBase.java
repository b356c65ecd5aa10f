// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.AxisBase): what both axes keep.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	/**
	 * This stub starts it at 0, while MPAndroidChart starts it at Color.GRAY.
	 */
	protected int mGridColor;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}
}
