// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.LineData): the x labels and the line(s) of a chart.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {
	private final List<String> mXVals;
	private final List<LineDataSet> mDataSets;

	public LineData(List<String> xVals, LineDataSet... dataSets) {
		mXVals = xVals;
		mDataSets = Arrays.asList(dataSets);
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
