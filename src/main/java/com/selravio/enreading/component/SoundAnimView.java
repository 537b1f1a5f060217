/*
 * An ImageView that switches between a frame animation and a still image. setAnimResource records
 * both resource ids, startAnim runs the animation, and stopAnim restores the still. The value -1
 * marks an id as unset, so each step is skipped until setAnimResource has provided that id.
 */
package com.selravio.enreading.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class SoundAnimView extends ImageView {

	private int defSrc = -1;
	private int animId = -1;

	public SoundAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	public void setAnimResource(int animId, int defSrc) {
		this.animId = animId;
		this.defSrc = defSrc;
	}

	public void startAnim() {
		if (animId != -1) {
			setImageResource(animId);
			// A separate copy of the animation is loaded as the background and started. The
			// resource must be an animation-list, or this cast throws ClassCastException.
			AnimationDrawable frameAnim = (AnimationDrawable) getResources().getDrawable(animId);
			setBackgroundDrawable(frameAnim);
			frameAnim.start();
		}
	}

	public void stopAnim() {
		if (defSrc != -1) {
			Log.i("test", "执行动画了");
			setImageResource(defSrc);
		} 

		// The background is cleared even when no still image is set, which removes the animation
		// drawable that startAnim installed.
		setBackgroundColor(Color.TRANSPARENT);
	}
}
