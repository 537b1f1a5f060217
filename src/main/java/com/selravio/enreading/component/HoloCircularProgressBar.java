package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress ring: a full circle track in the background colour and an arc in the progress
 * colour, clockwise from the top. Progress is a fraction 0..1; larger values fill the ring. The
 * marker (a tick at the start) and the thumb (a dot at the arc's end) can be switched off.
 */
public class HoloCircularProgressBar extends View {

	private float progress = 0f;
	private int progressColor = Color.GREEN;
	private int progressBackgroundColor = Color.LTGRAY;
	private boolean markerEnabled = true;
	private boolean thumbEnabled = true;

	private final float strokeWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 3 * getResources().getDisplayMetrics().density;
	}

	public void setMarkerEnabled(boolean enabled) {
		markerEnabled = enabled;
		invalidate();
	}

	public void setThumbEnabled(boolean enabled) {
		thumbEnabled = enabled;
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		progressBackgroundColor = color;
		invalidate();
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public int getProgressColor() {
		return progressColor;
	}

	/**
	 * Values above 1 fill the ring, values below 0 empty it.
	 */
	public void setProgress(float progress) {
		if (progress > 1f) {
			progress = 1f;
		} else if (progress < 0f) {
			progress = 0f;
		}
		this.progress = progress;
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The thumb is twice the stroke wide, so the ring is inset by a whole stroke.
		float radius = Math.min(cx, cy) - strokeWidth;
		if (radius <= 0) {
			return;
		}
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressBackgroundColor);
		canvas.drawArc(arcRect, 0, 360, false, paint);
		paint.setColor(progressColor);
		canvas.drawArc(arcRect, -90, 360 * progress, false, paint);

		if (markerEnabled) {
			canvas.drawLine(cx, cy - radius - strokeWidth, cx, cy - radius + strokeWidth, paint);
		}
		if (thumbEnabled) {
			double angle = Math.toRadians(360 * progress - 90);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
					cy + (float) (radius * Math.sin(angle)), strokeWidth, paint);
		}
	}
}
