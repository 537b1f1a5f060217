/*
 * Image view that shows a frame-animated spinner in white or gray. The spinner is hidden at
 * construction. start() picks the animation for the current color, shows the view and runs the
 * animation, and stop() hides the view again.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selravio.enreading.R;
import com.googlecode.androidannotations.annotations.EView;

@EView
public class LodingView extends ImageView{

	/**
	 * Color.WHITE is -1 as an int. It is separate from the -1 used below as the "no resource"
	 * value.
	 */
	public static final int WHITE = Color.WHITE;
	public static final int GRAY = Color.GRAY;
	
	/**
	 * Only WHITE or GRAY leads to an animation in start().
	 */
	private int color = WHITE;
	
	public LodingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.stop();
	}
	
	/**
	 * Any value other than WHITE or GRAY makes start() do nothing.
	 */
	public void setType(int type){
		this.color = type;
	}
	
	/**
	 * Reports whether the view is visible, not whether the frames are running.
	 */
	public boolean isAnim(){
		return this.getVisibility() == View.VISIBLE;
	}
	
	public void start(){
		// Stays -1 when the color matches neither constant, and then the view is left as it is.
		int resId = -1;
		if(this.color == LodingView.WHITE){
			resId = R.anim.w_loding_anim;
		}else if(this.color == LodingView.GRAY){
			resId = R.anim.g_loding_anim;
		}
		if(resId != -1){
			this.setImageResource(resId);
			this.setVisibility(View.VISIBLE);
			// The frames are shown as the background and started by hand, because
			// AnimationDrawable does not start itself.
			AnimationDrawable frameAnim = (AnimationDrawable) this.getResources().getDrawable(resId);
	        this.setBackgroundDrawable(frameAnim);
	        frameAnim.start();
		}
	}
	
	public void stop(){
		this.setVisibility(View.GONE);	
	}
}
