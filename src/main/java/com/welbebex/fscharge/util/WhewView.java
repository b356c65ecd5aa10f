/*
 * Draws white rings that grow outwards from the centre of the view and fade as they grow,
 * redrawing itself every frame once started. Two parallel lists hold each ring's alpha and growth,
 * and onDraw both paints them and moves them on one step.
 */
package com.welbebex.fscharge.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹扩散效果：从中心不断向外扩散、逐渐变淡的圆
 */
public class WhewView extends View {

	// 扩散的最大距离
	private static final int MAX_WIDTH = 255;
	// 最内圈半径
	private static final int INNER_RADIUS = 50;

	/**
	 * One white anti-aliased paint for all rings; only its alpha changes per ring.
	 */
	private Paint paint;
	// 是否正在扩散
	private boolean isStarting = false;
	// 各个圆的透明度
	private List<Integer> alphaList = new ArrayList<Integer>();
	// 各个圆已扩散的距离
	private List<Integer> startWidthList = new ArrayList<Integer>();

	public WhewView(Context context) {
		super(context);
		init();
	}

	public WhewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// The lists always stay the same length, index for index; a view starts with one
		// full-opacity ring of growth 0.
		alphaList.add(255);
		startWidthList.add(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each ring is drawn at radius 50 plus its growth; while running, growth goes up 1 and
		// alpha down 1 per frame, and both reach their limits together after 255 frames.
		for (int i = 0; i < alphaList.size(); i++) {
			int alpha = alphaList.get(i);
			int startWidth = startWidthList.get(i);
			paint.setAlpha(alpha);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, INNER_RADIUS + startWidth, paint);
			// A ring at alpha 0 or growth 255 stays as it is, drawn invisibly, until it is
			// removed.
			if (isStarting && alpha > 0 && startWidth < MAX_WIDTH) {
				alphaList.set(i, alpha - 1);
				startWidthList.set(i, startWidth + 1);
			}
		}
		if (isStarting) {
			// 最外新圆扩散到1/5时再加一个圆
			if (startWidthList.get(startWidthList.size() - 1) == MAX_WIDTH / 5) {
				alphaList.add(255);
				startWidthList.add(0);
			}
			// 圆太多时去掉最外层
			if (startWidthList.size() == 10) {
				startWidthList.remove(0);
				alphaList.remove(0);
			}
			// Asking for another draw each frame drives the animation, so its speed follows the
			// frame rate.
			invalidate();
		}
	}

	/**
	 * 开始扩散
	 */
	public void start() {
		isStarting = true;
		invalidate();
	}
}
