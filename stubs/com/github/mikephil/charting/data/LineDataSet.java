// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineDataSet): a labelled line of entries
// with the drawing settings it is given.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
	private final List<Entry> mYVals;
	private final String mLabel;
	private int mColor;
	private int mCircleColor;
	private float mLineWidth = 1f;
	private float mCircleSize = 8f;
	private int mHighLightColor;
	private boolean mDrawValues = true;
	private int mValueTextColor;
	private float mValueTextSize = 17f;

	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	/**
	 * Here the width is stored as given, while MPAndroidChart clamps it to 0.2–10 and converts it
	 * from dp to pixels.
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}
}
