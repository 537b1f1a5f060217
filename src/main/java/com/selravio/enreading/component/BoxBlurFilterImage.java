/*
 * Image view that box-blurs each bitmap given to it and shows the blurred copy center-cropped. A
 * null bitmap is ignored, so the image shown before stays.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BoxBlurFilterImage extends ImageView {

	public BoxBlurFilterImage(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			this.setScaleType(ScaleType.CENTER_CROP);
			// Only the blurred result is passed to the view. Drawables set directly skip the blur.
			super.setImageBitmap(BoxBlurFilter.BoxBlurFilter(bm));
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}
}
