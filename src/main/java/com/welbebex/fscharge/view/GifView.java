/*
 * Shows an animated GIF from a resource, or a static drawable when the bytes cannot be decoded as
 * a Movie with a positive size. setMovieResource loads the data and asks for a new layout.
 * onMeasure picks a scale that fits the image into the available space, and onLayout centres the
 * image using that scale. onDraw then either plays the current frame and schedules the next draw
 * while visible, or draws the fallback drawable. After setMovieResource returns, at most one of
 * mMovie and mDrawable is set, and the playback clock restarts for each new resource.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 播放 GIF 动图的控件（android.graphics.Movie）
 * 资源不能按 GIF 解码时（如空白图）按普通图片静态显示
 */
public class GifView extends View {

	private static final int DEFAULT_MOVIE_DURATION = 1000;// 时长为 0 时按 1 秒循环

	private Movie mMovie;
	private Drawable mDrawable;// 无法解码为动图时静态显示
	/**
	 * Uptime in milliseconds when playback began; 0 means the next draw starts the clock.
	 */
	private long mMovieStart;
	/**
	 * Offset of the scaled movie inside the view, computed in onLayout and used by onDraw.
	 */
	private float mLeft;
	private float mTop;
	/**
	 * Shrink factor from onMeasure, never above 1; onLayout and onDraw both rely on it, so
	 * measurement must have run before they use it.
	 */
	private float mScale = 1f;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置 GIF 资源
	 */
	public void setMovieResource(int movieResId) {
		// Both fields are cleared first so nothing from the previous resource survives a failed
		// decode.
		mMovie = null;
		mDrawable = null;
		byte[] array = readResource(movieResId);
		if (array != null && array.length > 0) {
			mMovie = Movie.decodeByteArray(array, 0, array.length);
		}
		// A decode that returns null or a zero-sized movie counts as failure, and the same
		// resource is loaded as an ordinary drawable instead.
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			mMovie = null;
			mDrawable = getResources().getDrawable(movieResId);
		}
		// Resetting the start time makes the new animation play from its first frame.
		mMovieStart = 0;
		// The intrinsic size may have changed, so measure and layout run again before the redraw.
		requestLayout();
		invalidate();
	}

	/**
	 * Reads the whole raw resource into memory in 4 KB chunks; returns null on any read error and
	 * closes the stream on every path.
	 */
	private byte[] readResource(int resId) {
		InputStream is = null;
		try {
			is = getResources().openRawResource(resId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int movieWidth;
		int movieHeight;
		if (mMovie != null) {
			movieWidth = mMovie.width();
			movieHeight = mMovie.height();
		} else if (mDrawable != null && mDrawable.getIntrinsicWidth() > 0 && mDrawable.getIntrinsicHeight() > 0) {
			movieWidth = mDrawable.getIntrinsicWidth();
			movieHeight = mDrawable.getIntrinsicHeight();
		} else {
			// With nothing of known size to show, default View measurement applies and mScale
			// keeps its previous value.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// 图片大于可用空间时按比例缩小
		float scaleW = 1f;
		float scaleH = 1f;
		int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Only a bounded dimension can force shrinking; a 400-pixel-wide GIF under a 200-pixel
		// AT_MOST spec gives scaleW 2.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && movieWidth > maximumWidth) {
			scaleW = (float) movieWidth / (float) maximumWidth;
		}
		int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && movieHeight > maximumHeight) {
			scaleH = (float) movieHeight / (float) maximumHeight;
		}
		// The larger ratio wins so the whole image fits: scaleW 2 and scaleH 1.5 give mScale 0.5,
		// and an image smaller than the space is never enlarged.
		mScale = 1f / Math.max(scaleW, scaleH);
		setMeasuredDimension(resolveSize((int) (movieWidth * mScale), widthMeasureSpec),
				resolveSize((int) (movieHeight * mScale), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 居中
		if (mMovie != null) {
			mLeft = (getWidth() - mMovie.width() * mScale) / 2f;
			mTop = (getHeight() - mMovie.height() * mScale) / 2f;
		} else if (mDrawable != null) {
			// A drawable without an intrinsic size fills the whole view.
			int w = mDrawable.getIntrinsicWidth() > 0 ? (int) (mDrawable.getIntrinsicWidth() * mScale) : getWidth();
			int h = mDrawable.getIntrinsicHeight() > 0 ? (int) (mDrawable.getIntrinsicHeight() * mScale) : getHeight();
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			mDrawable.setBounds(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			// Elapsed time modulo the duration loops the animation: with the 1000 ms default, 2500
			// ms after start selects the frame at 500 ms.
			int duration = mMovie.duration();
			if (duration <= 0) {
				duration = DEFAULT_MOVIE_DURATION;
			}
			// 当前帧
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			canvas.save();
			canvas.scale(mScale, mScale);
			// The canvas is scaled, so the view-pixel offsets from onLayout are divided by mScale
			// to land at the same place.
			mMovie.draw(canvas, mLeft / mScale, mTop / mScale);
			canvas.restore();
			// 可见时继续播放
			if (getVisibility() == View.VISIBLE) {
				// Each frame requests the next one, so the animation needs no timer; rescheduling
				// stops while the view is not VISIBLE.
				postInvalidateOnAnimation();
			}
		} else if (mDrawable != null) {
			mDrawable.draw(canvas);
		}
	}
}
