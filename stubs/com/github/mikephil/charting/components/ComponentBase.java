// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase): what every chart
// component (axis, legend) keeps.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
	protected boolean mEnabled = true;
	protected float mTextSize = 10f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}
}
