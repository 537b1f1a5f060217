/*
 * Popup at the bottom of the parent that controls reading playback and sharing. The constructor
 * inflates the layout, shows it at once, and wires the buttons. The play button cycles NO_PLAY to
 * PLAY, PLAY to STOP_PLAY, and STOP_PLAY back to PLAY, calling playRead, stopRead and againRead.
 * completePlay returns it to NO_PLAY. When no user is logged in or no listener is set, the
 * complete button toggles a share bar whose alpha doubles as its shown flag. Otherwise it stops
 * playback and asks to share.
 */
package com.selravio.enreading.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.utils.UserKeeper;

/**
 * View.setAlpha and getAlpha, used for the share bar, need API 11.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PReadView extends PopupWindow {
	public interface IPReadView {
		public void playRead();

		public void stopRead();

		public void againRead();

		public void toSinaWeibo();

		public void toQQSpace();

		public void toWeiXinSpace();

		public void toShare();
	}

	public enum PLAY_STAT {
		STOP_PLAY, PLAY, NO_PLAY
	}

	private IPReadView readView = null;
	ImageView play_image = null;
	TextView play_text = null;

	/**
	 * Picks which IPReadView call the next tap on the play button makes.
	 */
	public PLAY_STAT playStat = PLAY_STAT.NO_PLAY;
	View login = null;
	ImageView qq_space = null;
	ImageView sina_weibo = null;
	ImageView weixin_logo = null;
	private Context context = null;

	LodingView loading = null;
	View top = null;
	View play = null;
	View complete = null;
	View complete_text = null;

	boolean isPlay = false;

	public PReadView(Context context, View parent) {
		super(context);
		this.context = context;

		View view = LayoutInflater.from(context).inflate(
				R.layout.preadview, null);
		this.setContentView(view);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(context.getResources()
				.getColor(R.color.color_00000000)));
		// Not focusable, so the activity underneath keeps key and touch input.
		this.setFocusable(false);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
		top = view.findViewById(R.id.top);
		play = view.findViewById(R.id.play);
		play.setOnClickListener(playClick);
		complete = view.findViewById(R.id.complete);
		complete.setOnClickListener(completeClick);
		complete_text = view.findViewById(R.id.complete_text);
		View again = view.findViewById(R.id.again);
		again.setOnClickListener(againClick);
		
		loading = (LodingView) view.findViewById(R.id.loading);
		play_image = (ImageView) view.findViewById(R.id.play_ico);
		play_text = (TextView) view.findViewById(R.id.play_text);
		login = view.findViewById(R.id.login);
		// Alpha 0 marks the share bar as hidden, and the three share icons below ignore taps while
		// it is 0.
		login.setAlpha(0);
		qq_space = (ImageView) view.findViewById(R.id.qq_space);
		sina_weibo = (ImageView) view.findViewById(R.id.sina_weibo);
		weixin_logo = (ImageView) view.findViewById(R.id.weixin_logo);

		weixin_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap is ignored while the bar is hidden or no listener is set.
				if (readView != null && login.getAlpha() != 0)
					readView.toWeiXinSpace();
			}
		});
		qq_space.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (readView != null && login.getAlpha() != 0)
					readView.toQQSpace();
			}
		});
		sina_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (readView != null && login.getAlpha() != 0)
					readView.toSinaWeibo();
			}
		});
	}

	/**
	 * Called by the owner when playback ends, so the next tap calls playRead instead of againRead.
	 */
	public void completePlay() {
		playStat = PLAY_STAT.NO_PLAY;
		play_image.setImageResource(R.drawable.ico_play2x);
	}
 
	OnClickListener playClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Without a listener, taps change neither the state nor the icon.
			if (readView != null) {
				if (playStat == PLAY_STAT.NO_PLAY) {
					Log.i("test", "播放");
					readView.playRead();
					playStat = PLAY_STAT.PLAY;
					play_image.setImageResource(R.drawable.ico_stop2x);
				} else if (playStat == PLAY_STAT.PLAY) {
					readView.stopRead();
					playStat = PLAY_STAT.STOP_PLAY;
					play_image.setImageResource(R.drawable.ico_play2x);
				} else if (playStat == PLAY_STAT.STOP_PLAY) {
					readView.againRead();
					playStat = PLAY_STAT.PLAY;
					play_image.setImageResource(R.drawable.ico_stop2x);
				}

			}
		}
	};
	OnClickListener completeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("test", "login "+login.getAlpha());
			if (UserKeeper.getUid() == null || readView == null) {

				// toggle the share/login bar
				if (login.getAlpha() == 0) {
					// Any nonzero value marks the bar as shown for the icon checks.
					login.setAlpha(100);
					final Animation a = AnimationUtils.loadAnimation(context,
							R.anim.f0to100);
					login.startAnimation(a);
					top.setVisibility(View.VISIBLE);
				}
				else {
					final Animation a = AnimationUtils.loadAnimation(context,
							R.anim.f100to0);
					// Stops any fade-in still running before the fade-out starts.
					login.clearAnimation();
					login.startAnimation(a);
					// The listener is attached after startAnimation. The animation begins on the
					// next draw, so onAnimationEnd still arrives.
					a.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Alpha drops to 0 once the fade-out has shown, so the share icons
							// stop responding.
							login.setAlpha(0);
						}
					});
					// The top view hides at once, while the bar fades out over the animation.
					top.setVisibility(View.GONE);
				}
			} else {
				// Playback stops before the share flow starts.
				readView.stopRead();
				readView.toShare();
			}
		}
	};
	OnClickListener againClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the whole popup rather than restarting playback.
			PReadView.this.dismiss();
		}
	};

	public IPReadView getReadView() {
		return readView;
	}

	public void setReadView(IPReadView _readView) {
		readView = _readView;
		// Each call schedules one more simulated tap. Calling this twice within a second plays and
		// then stops.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	// starts playback once, shortly after the listener is set
	Handler handler = new Handler() {
		// dispatchMessage is overridden, so any message taps play, whatever its what value. The
		// no-argument Handler posts to the looper of the thread that built this popup.
		public void dispatchMessage(Message msg) {
			playClick.onClick(play);
		};
	};
}
