/*
 * An ImageView driven by its own matrix. It supports pinch zoom, dragging while zoomed in, a
 * double-tap zoom toggle, and a single tap treated as a click. initMatrix fits and centres the
 * drawable and records that fit as initScale; it runs again after a new drawable or a layout size
 * change. Every gesture then applies postScale or postTranslate to the same matrix.
 * checkBorderAndCenter shifts the matrix so a zoomed image leaves no gap at the edges and a
 * smaller image stays centred. Pinch zoom is kept between initScale and four times initScale.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、放大后拖动、双击放大/还原，单击触发点击事件
 * 图片初始按控件大小居中完整显示
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4.0f;// 最大放大倍数（相对初始）
	private static final float DOUBLE_TAP_SCALE = 2.0f;// 双击放大倍数

	private Matrix matrix = new Matrix();
	private float initScale = 1.0f;// 初始缩放（完整显示）
	/**
	 * Set whenever the fit must be recomputed; initMatrix clears it only when it succeeds, so a
	 * drawable set before layout is fitted once the view has a size.
	 */
	private boolean once = true;// 是否需要初始化
	private ScaleGestureDetector scaleGestureDetector;
	private GestureDetector gestureDetector;
	private float lastX;
	private float lastY;
	/**
	 * Pointer count of the previous event; a change means fingers were added or lifted, and the
	 * drag reference point is reset.
	 */
	private int lastPointerCount;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes ImageView draw through setImageMatrix, which every gesture uses.
		super.setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return true;
				}
				float scale = getScale();
				float scaleFactor = detector.getScaleFactor();
				// 限制在初始大小和最大倍数之间
				if (scale * scaleFactor < initScale) {
					// Clamps the factor so the result lands exactly on the bound: at scale 0.5
					// with initScale 0.5, a factor of 0.8 becomes 1 and the image stays at its
					// fitted size.
					scaleFactor = initScale / scale;
				}
				if (scale * scaleFactor > initScale * MAX_SCALE) {
					scaleFactor = initScale * MAX_SCALE / scale;
				}
				// Scaling about the gesture focus keeps the point between the fingers still.
				matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
				checkBorderAndCenter();
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is reported only after the detector rules out a double tap, and it
				// is then dispatched to the normal click listener.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getDrawable() == null) {
					return true;
				}
				// 已放大则还原，否则放大
				float target = getScale() > initScale ? initScale : initScale * DOUBLE_TAP_SCALE;
				// Dividing the target by the current scale turns an absolute zoom into a relative
				// factor: at initScale 0.5, the target 1.0 gives factor 2.
				float factor = target / getScale();
				matrix.postScale(factor, factor, e.getX(), e.getY());
				checkBorderAndCenter();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable needs a new fit, so the flag is set before trying; before the first
		// layout the width is 0 and initMatrix returns early.
		once = true;
		initMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			once = true;
		}
		// Runs on every layout but does work only while the flag is set, so ordinary relayouts
		// keep the user's zoom.
		initMatrix();
	}

	/**
	 * 图片按控件大小缩放并居中
	 */
	private void initMatrix() {
		Drawable d = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (!once || d == null || width == 0 || height == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0) {
			return;
		}
		once = false;
		// The smaller ratio fits the whole image: 1000x500 in a 500x500 view gives min(0.5, 1) =
		// 0.5.
		initScale = Math.min(width * 1.0f / dw, height * 1.0f / dh);
		matrix.reset();
		// The drawable's centre is first moved to the view centre, so scaling about that point
		// keeps it centred.
		matrix.postTranslate((width - dw) / 2f, (height - dh) / 2f);
		matrix.postScale(initScale, initScale, width / 2f, height / 2f);
		setImageMatrix(matrix);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reads the horizontal scale only, which stands for both axes because every change uses
		// equal x and y factors and no rotation.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Gives the drawable's current bounds in view coordinates, or an empty rectangle when there is
	 * no drawable.
	 */
	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/**
	 * 缩放、拖动后不留白边，小于控件时居中
	 */
	private void checkBorderAndCenter() {
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		int width = getWidth();
		int height = getHeight();
		// When the image covers an axis, a gap on either side is closed by shifting toward it;
		// when it is smaller, its centre is moved to the view centre.
		if (rect.width() >= width) {
			if (rect.left > 0) {
				deltaX = -rect.left;
			}
			if (rect.right < width) {
				deltaX = width - rect.right;
			}
		} else {
			// rect.right minus half the width is the image centre: right 300 and width 200 in a
			// 500-wide view give a shift of 250 - 300 + 100 = 50.
			deltaX = width / 2f - rect.right + rect.width() / 2f;
		}
		if (rect.height() >= height) {
			if (rect.top > 0) {
				deltaY = -rect.top;
			}
			if (rect.bottom < height) {
				deltaY = height - rect.bottom;
			}
		} else {
			deltaY = height / 2f - rect.bottom + rect.height() / 2f;
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event before the drag handling, and the method always returns
		// true so the view keeps receiving the gesture.
		gestureDetector.onTouchEvent(event);
		scaleGestureDetector.onTouchEvent(event);

		// 多指时取中心点
		float x = 0;
		float y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// When the finger count changes, the reference point is reset to the new average, giving
		// zero movement on that event instead of a jump.
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
		}
		lastPointerCount = pointerCount;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// 放大后拖动
			if (getDrawable() != null && getScale() > initScale) {
				RectF rect = getMatrixRectF();
				float dx = x - lastX;
				float dy = y - lastY;
				// Movement is dropped on any axis where the image does not overflow the view.
				if (rect.width() <= getWidth()) {
					dx = 0;
				}
				if (rect.height() <= getHeight()) {
					dy = 0;
				}
				matrix.postTranslate(dx, dy);
				checkBorderAndCenter();
				setImageMatrix(matrix);
				// 拖动时不让 ViewPager 翻页
				if (getParent() != null) {
					// Keeps parent containers from intercepting the touch stream while the image
					// is being dragged.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the count makes the first event of the next gesture reset the reference
			// point.
			lastPointerCount = 0;
			break;
		default:
			break;
		}
		return true;
	}
}
