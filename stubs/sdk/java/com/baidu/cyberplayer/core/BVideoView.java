// Stand-in for Baidu CyberPlayer's BVideoView: plays through android.widget.VideoView (its own
// setVideoPath, start, pause, seekTo, listeners, ...); setAKSK only takes the keys.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class BVideoView extends VideoView {
	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setAKSK(String ak, String sk) {
	}
}
