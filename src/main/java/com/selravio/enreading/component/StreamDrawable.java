/*
 * Draws a bitmap clipped to a rounded rectangle. The constructor wraps the bitmap in a clamping
 * BitmapShader on one paint, onBoundsChange recomputes the inset rectangle, and draw fills that
 * rectangle through the shader. The shader has no local matrix, so the bitmap is painted from the
 * canvas origin without scaling, not fitted to the bounds.
 */
package com.selravio.enreading.component;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners, inset by margin on every side.
 */
public class StreamDrawable extends Drawable {

	private final float cornerRadius;
	private final int margin;
	private final RectF rect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StreamDrawable(Bitmap bitmap, int cornerRadius, int margin) {
		this.cornerRadius = cornerRadius;
		this.margin = margin;
		// With CLAMP, areas beyond the bitmap's edges repeat its edge pixels instead of staying
		// empty.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// The rectangle is only recomputed here, so draw uses the insets from the latest bounds.
		rect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin,
				bounds.bottom - margin);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the rounded corners leave transparent pixels.
		return PixelFormat.TRANSLUCENT;
	}
}
