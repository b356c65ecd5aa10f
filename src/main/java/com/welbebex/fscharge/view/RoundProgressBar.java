/*
 * Draws a circular progress indicator made of three parts: a grey ring, a percentage label in the
 * centre, and a coloured arc that starts at the top and covers progress/max of the circle. setMax
 * and setProgress check their input and store it under the object lock. setProgress and the colour
 * setter request a redraw through postInvalidate, which may be called from any thread. The ring
 * width and text size are converted from 4 dp and 12 sp when the view is constructed.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上按 progress/max 画出进度圆弧，中间显示百分比
 */
public class RoundProgressBar extends View {

	private Paint paint;// 画笔
	private int roundColor = Color.parseColor("#E0E0E0");// 圆环的颜色
	private int roundProgressColor = Color.parseColor("#E26489");// 圆环进度的颜色
	private int textColor = Color.parseColor("#6e6e6e");// 中间进度百分比的字符串的颜色
	private float textSize;// 中间进度百分比的字符串的字体
	private float roundWidth;// 圆环的宽度
	private int max = 100;// 最大进度
	private int progress;// 当前进度

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is inset by half its stroke width so the stroke stays inside the shorter side;
		// a view too small for that draws nothing.
		int centre = Math.min(getWidth(), getHeight()) / 2; // 圆心
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		// 画最外层的大圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(cx, cy, radius, paint);

		// 画进度百分比
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		// Truncates toward zero: progress 33 of max 200 gives 16.5, shown as 16%; a max of 0 shows
		// 0%.
		int percent = max > 0 ? (int) (((float) progress / (float) max) * 100) : 0;
		String percentText = percent + "%";
		float textWidth = paint.measureText(percentText);
		// Adding half the text size to the centre y roughly centres the baseline-anchored text
		// vertically.
		canvas.drawText(percentText, cx - textWidth / 2, cy + textSize / 2, paint);

		// 画圆弧，即进度
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		paint.setStyle(Paint.Style.STROKE);
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		if (max > 0 && progress != 0) {
			// Starting at -90 degrees puts the arc's start at the top; the sweep uses integer
			// arithmetic, so 1 of 3 sweeps 120 degrees and 1 of 400 sweeps 0.
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		}
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 设置进度，线程安全，超过最大值时取最大值
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped to the max in force at the time of the call.
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * 设置圆环进度的颜色
	 */
	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}
}
