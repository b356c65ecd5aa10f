/*
 * Draws a circle outline holding water at half its height, shown as two overlapping sine waves of
 * different transparency, half a period apart in phase. startWave posts a runnable that advances
 * the shared phase offset every 30 ms, redraws, and reposts itself until waving is cleared.
 * Detaching from the window clears the flag and removes the callback, which ends the loop. Without
 * startWave the waves are drawn once and stay still.
 */
package com.welbebex.fscharge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波控件（充电中动画）：圆内画两层正弦水波，startWave 后水波左右流动
 */
public class WaterWaveView extends View {

	private static final int WAVE_DELAY = 30;// 刷新间隔 ms
	private static final float WATER_LEVEL = 0.5f;// 水位（高度比例）

	private Paint circlePaint;// 圆
	private Paint wavePaint;// 水波
	private Path wavePath = new Path();
	private Path clipPath = new Path();
	/**
	 * Phase in radians, kept within 0 to 2π by the runnable.
	 */
	private float offset = 0f;// 水波横向偏移
	private boolean waving = false;

	public WaterWaveView(Context context) {
		super(context);
		init();
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.parseColor("#E26489"));
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(4);
		wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wavePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 开始水波动画
	 */
	public void startWave() {
		if (!waving) {
			waving = true;
			// Removing any pending post before posting keeps at most one copy of the runnable
			// queued.
			removeCallbacks(waveRunnable);
			post(waveRunnable);
		}
	}

	private Runnable waveRunnable = new Runnable() {
		@Override
		public void run() {
			if (!waving) {
				return;
			}
			// 0.15 radians per 30 ms tick, so a full cycle takes about 42 ticks, roughly 1.3
			// seconds.
			offset += 0.15f;
			if (offset > Math.PI * 2) {
				offset -= Math.PI * 2;
			}
			invalidate();
			postDelayed(this, WAVE_DELAY);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		waving = false;
		removeCallbacks(waveRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Two pixels are left for half of the 4-pixel outline stroke, so the outline stays inside
		// the view.
		float radius = Math.min(width, height) / 2f - 2;
		if (radius <= 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;

		canvas.save();
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		// With WATER_LEVEL 0.5 this is the centre line: the bottom of the circle minus half its
		// diameter.
		float waterY = cy + radius - radius * 2 * WATER_LEVEL;
		float amplitude = radius / 10f;
		// 后一层水波
		wavePaint.setColor(Color.parseColor("#55E26489"));
		drawWave(canvas, cx - radius, cx + radius, waterY, amplitude, offset + (float) Math.PI / 2, cy + radius, radius);
		// 前一层水波
		wavePaint.setColor(Color.parseColor("#AAE26489"));
		drawWave(canvas, cx - radius, cx + radius, waterY, amplitude, offset, cy + radius, radius);
		canvas.restore();

		canvas.drawCircle(cx, cy, radius, circlePaint);
	}

	private void drawWave(Canvas canvas, float left, float right, float waterY, float amplitude, float phase, float bottom, float radius) {
		wavePath.reset();
		wavePath.moveTo(left, bottom);
		// Samples every 4 pixels; the sine argument advances π per radius, so the circle's width
		// holds one full wave period. The path starts at the bottom left, follows the wave and
		// closes along the bottom, and the circular clip trims the filled shape.
		for (float x = left; x <= right; x += 4) {
			float y = waterY + amplitude * (float) Math.sin((x - left) / radius * Math.PI + phase);
			wavePath.lineTo(x, y);
		}
		wavePath.lineTo(right, bottom);
		wavePath.close();
		canvas.drawPath(wavePath, wavePaint);
	}
}
