/*
 * Custom view that draws a row of five stars and keeps a whole-number score. Touch down and move
 * map the finger's x position to a star count. setStarMark rounds that count up and clamps it to 1
 * through 5, notifies the listener and redraws, and onDraw then fills every star whose index is
 * below the score. onMeasure sizes the view from star widths, gaps and padding.
 */
package com.welbebex.fscharge.bbs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：5 颗星，点击或滑动选择整数分（1~5），分数变化时回调 OnStarChangeListener
 */
public class StarBar extends View {

	private int starCount = 5;// 星星个数
	private float starSize;// 星星大小
	private float starDistance;// 星星间距
	/**
	 * Starts at 0, so no star is filled until setStarMark is first called. From then on it is a
	 * whole number from 1 to starCount.
	 */
	private float starMark = 0.0f;// 分数
	private OnStarChangeListener onStarChangeListener;// 分数变化监听
	private Paint fillPaint;// 选中的星
	private Paint emptyPaint;// 未选中的星
	private Path starPath = new Path();

	public StarBar(Context context) {
		this(context, null);
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		starDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.parseColor("#FDA13A"));
		fillPaint.setStyle(Paint.Style.FILL);
		emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		emptyPaint.setColor(Color.parseColor("#CACACA"));
		emptyPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 设置分数（取整，1~5），并回调监听
	 */
	public void setStarMark(float mark) {
		// Rounds up, so any part of a star counts that star: 0.3 becomes 1, 2.0 stays 2 and 2.01
		// becomes 3. Values below 1 and above starCount are then clamped.
		int m = (int) Math.ceil(mark);
		if (m < 1) {
			m = 1;
		}
		if (m > starCount) {
			m = starCount;
		}
		starMark = m;
		// The listener fires on every call even when the score has not changed, so a drag within
		// one star reports the same mark again and again.
		if (this.onStarChangeListener != null) {
			this.onStarChangeListener.onStarChange(starMark);
		}
		invalidate();
	}

	/**
	 * 获取分数
	 */
	public float getStarMark() {
		return starMark;
	}

	public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
		this.onStarChangeListener = onStarChangeListener;
	}

	/**
	 * 分数变化监听
	 */
	public interface OnStarChangeListener {
		void onStarChange(float mark);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 24 dp stars and 8 dp gaps the width is 5*24 + 4*8 = 152 dp plus horizontal padding.
		// resolveSize then lets the parent's measure spec cap or fix it.
		int width = (int) (starSize * starCount + starDistance * (starCount - 1)) + getPaddingLeft() + getPaddingRight();
		int height = (int) starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < starCount; i++) {
			float left = getPaddingLeft() + i * (starSize + starDistance);
			// starMark is whole, so i < starMark fills exactly the first starMark stars; with a
			// score of 3, stars 0, 1 and 2 are filled.
			drawStar(canvas, left, getPaddingTop(), i < starMark ? fillPaint : emptyPaint);
		}
	}

	// 五角星
	private void drawStar(Canvas canvas, float left, float top, Paint paint) {
		float cx = left + starSize / 2;
		float cy = top + starSize / 2;
		float outer = starSize / 2;
		// The inner vertex radius is 40% of the outer radius; a lower ratio gives thinner points.
		float inner = outer * 0.4f;
		starPath.reset();
		for (int i = 0; i < 10; i++) {
			float r = (i % 2 == 0) ? outer : inner;
			// Ten vertices 36 degrees apart alternate between the outer and inner radius.
			// Subtracting 90 degrees puts vertex 0 straight up.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float x = cx + (float) (r * Math.cos(angle));
			float y = cy + (float) (r * Math.sin(angle));
			if (i == 0) {
				starPath.moveTo(x, y);
			} else {
				starPath.lineTo(x, y);
			}
		}
		starPath.close();
		canvas.drawPath(starPath, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 按触摸位置落在第几颗星计分
			float x = event.getX() - getPaddingLeft();
			// Dividing x by one star-plus-gap step gives a fractional count. With a 32 dp step, a
			// touch at 70 dp gives 2.19, which ceil turns into 3. A touch in the gap after a star,
			// such as 28 dp giving 0.875, still counts that star.
			setStarMark(x / (starSize + starDistance));
			// Returning true on ACTION_DOWN claims the gesture, so the MOVE events that follow
			// keep arriving here. Up and cancel fall through to super.
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
