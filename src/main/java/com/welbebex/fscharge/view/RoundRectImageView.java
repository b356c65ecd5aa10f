/*
 * An ImageView that clips its drawing to a rectangle with 8 dp rounded corners covering the whole
 * view, so the image shows rounded corners whatever its scale type.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角矩形图片
 */
public class RoundRectImageView extends ImageView {

	private float radius;// 圆角半径
	/**
	 * The path and rectangle are reused on every draw instead of being allocated in onDraw.
	 */
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundRectImageView(Context context) {
		super(context);
		init();
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按圆角矩形裁剪后再画图片
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring afterwards keeps the clip from affecting anything
		// drawn later on the same canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
