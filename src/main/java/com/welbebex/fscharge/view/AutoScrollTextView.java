/*
 * Scrolls a single line of text from right to left across the view, over and over, drawing it by
 * hand instead of using TextView's own drawing. init measures the current text and view width and
 * must run after setText; startScroll then begins the per-frame movement in onDraw.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 自动横向滚动的文字（首页滚动通知）
 * 先 setText，再 init 计算文字长度，然后 startScroll 开始滚动
 */
public class AutoScrollTextView extends TextView {

	private float textLength = 0f;// 文本长度
	private float viewWidth = 0f;
	/**
	 * Not the x position itself: the text is drawn at x = viewWidth + textLength - step.
	 */
	private float step = 0f;// 文字的横坐标
	private float y = 0f;// 文字的纵坐标
	/**
	 * viewWidth + textLength, kept so drawing subtracts step from it.
	 */
	private float temp_view_plus_text_length = 0.0f;// 用于计算的临时变量
	/**
	 * viewWidth + 2 × textLength, the step at which the text has fully left the left edge.
	 */
	private float temp_view_plus_two_text_length = 0.0f;// 用于计算的临时变量
	private boolean isStarting = false;// 是否开始滚动
	private Paint paint = null;// 绘图样式
	private String text = "";// 文本内容

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 文本初始化，每次更改文本内容或者文本效果等之后都需要重新初始化一下
	 */
	@SuppressWarnings("deprecation")
	public void init(WindowManager windowManager, int color) {
		paint = getPaint();
		paint.setColor(color);
		// The text is captured here, so text set later shows only after init runs again.
		text = getText().toString();
		textLength = paint.measureText(text);
		// getWidth is 0 before layout, so the display width is used instead.
		viewWidth = getWidth();
		if (viewWidth == 0) {
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}
		// step = textLength puts the first x at viewWidth, so the text starts just past the right
		// edge.
		step = textLength;
		temp_view_plus_text_length = viewWidth + textLength;
		temp_view_plus_two_text_length = viewWidth + textLength * 2;
		// The baseline sits one text size below the top padding.
		y = getTextSize() + getPaddingTop();
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Before init there is no paint, so the view draws as a plain TextView.
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
		if (!isStarting) {
			return;
		}
		// Moves 0.5 pixels left per frame.
		step += 0.5;
		// Example: viewWidth 400 and textLength 100 start at x = 400 and reset once x drops below
		// -100, when the text is fully off the left edge.
		if (step > temp_view_plus_two_text_length)
			step = textLength;
		// Asks for the next frame, which keeps the scroll going for as long as the view is drawn.
		invalidate();
	}
}
