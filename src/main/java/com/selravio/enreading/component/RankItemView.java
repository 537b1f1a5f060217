/*
 * A row background that fills a bar from the left edge across a fraction of the view's width;
 * setLen stores that fraction and requests a redraw.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selravio.enreading.R;

public class RankItemView extends RelativeLayout {

	/**
	 * This Paint is static, so every instance shares it, and each constructor sets it to the same
	 * color again.
	 */
	private static Paint paint = new Paint();
	private double len = 0.0;
	
	public RankItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setColor(getResources().getColor(R.color.color_f4f4f4));
		setBackgroundColor(Color.YELLOW);
	}
	
	public void setLen(double len) {
		this.len = len; 
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// The fill is white first, over the yellow background, then the bar is drawn. With a width
		// of 300 and len 0.4 the bar spans 0 to 120 px, and len above 1 reaches past the right
		// edge.
		canvas.drawRect(new RectF(0, 0, (int)(getWidth() * len), getHeight()), paint);
	}
}
