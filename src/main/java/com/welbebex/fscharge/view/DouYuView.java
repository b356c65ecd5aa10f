/*
 * Draws a filled, antialiased circle centred in the view; the paint is built once from either
 * constructor and reused by each draw.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆控件（注册页声明，画一个实心圆）
 */
public class DouYuView extends View {

	private Paint paint;

	public DouYuView(Context context) {
		super(context);
		init();
	}

	public DouYuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#E26489"));
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the shorter side: a 100x60 view gets radius 30, so the circle touches the top and
		// bottom edges.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
