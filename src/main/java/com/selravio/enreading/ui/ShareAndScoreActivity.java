/*
 * Shows the result screen for a recording: the user's avatar, the clip length, the video's English
 * and Chinese text, playback of the recording, sharing, and two ways out. Playback is a small
 * state machine in playStat. NO_PLAY builds a new player, PLAY pauses, and STOP_PLAY resumes the
 * same player. The completion listener and onDestroy release the player and clear the field. The
 * extras are those UIHelper.toUserScore puts under matching keys, and the share callbacks build
 * their links from the record id extra.
 */
package com.selravio.enreading.ui;

import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.ShareLayoutView;
import com.selravio.enreading.component.ShareLinView;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.ui.base.BaseShareActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.userscore)
public class ShareAndScoreActivity extends BaseShareActivity implements
		ShareLayoutView.IShareViewListener {

	@ViewById
	ImageView author = null;
	@ViewById
	SoundAnimView play = null;
	@ViewById
	TextView time_len = null;
	@Extra
	String soureurl = null;
	@Extra
	String time = null;
	@Extra
	String id = null;
	/**
	 * init and the QQ and WeChat share methods call methods on this model, so the launching intent
	 * needs to supply it.
	 */
	@Extra
	VideoModel model = null;
	@ViewById
	EditText edit_share = null;
	@ViewById
	TextView en = null;
	@ViewById
	TextView ch = null;
	@ViewById
	ShareLinView share_view = null;
	MediaPlayer player = null;

	/**
	 * STOP_PLAY means paused: the player is kept and resumed, not rebuilt.
	 */
	public enum PLAY_STAT {
		STOP_PLAY, PLAY, NO_PLAY
	}

	public PLAY_STAT playStat = PLAY_STAT.NO_PLAY;

	@AfterViews
	public void init() {
		ImageUtils.displayImage(author, UserKeeper.getAvatar());
		time_len.setText(time);
		en.setText(model.getEnText());
		ch.setText(model.getCnSubtitle());
		play.setAnimResource(R.anim.sound_anim, R.drawable.playing_s32x);
		share_view.setShareViewListener(this);
	}

	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Playback begins only when the prepared callback fires, not when onPlayClick returns.
			mp.start();
		}
	};

	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			play.stopAnim();
			// Back to NO_PLAY, so the next tap builds a fresh player instead of resuming the
			// finished one, which is released here.
			playStat = PLAY_STAT.NO_PLAY;
			mp.release();
			player = null;
		}
	};

	@Click(R.id.play)
	public void onPlayClick() {
		// Trace: the first tap is in NO_PLAY, so it builds a player and moves to PLAY. The second
		// tap pauses (STOP_PLAY). The third resumes the same player (PLAY). When the clip ends,
		// the state is NO_PLAY again.
		if (playStat != PLAY_STAT.PLAY) {
			play.startAnim();
			if (playStat == PLAY_STAT.NO_PLAY) {
				player = PlayUtils.playRecorder(soureurl);
				// Both listeners are attached to each new player. Without the completion listener,
				// the state would stay PLAY after the clip ends and the next tap would pause a
				// finished player.
				player.setOnPreparedListener(onPreparedListener);
				player.setOnCompletionListener(listener);
				playStat = PLAY_STAT.PLAY;
			} else {
				player.start();
				playStat = PLAY_STAT.PLAY;
			}

		} else {
			play.stopAnim();
			player.pause();
			playStat = PLAY_STAT.STOP_PLAY;
		}
	}

	@Override
	protected void onDestroy() {
		// Playback ends with the screen.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	// 完成
	@Click(R.id.complete_yes)
	public void oncompleteClick() {
		back();
	}

	/**
	 * Finishing returns RESULT_OK. onNextReadClick calls super.back() directly to return
	 * RESULT_FIRST_USER instead, so the caller can tell "done" from "continue reading".
	 */
	@Override
	public void back() {
		setResult(RESULT_OK);
		super.back();
	}

	// 继续阅读
	@Click(R.id.next_read_yes)
	public void onNextReadClick() {
		setResult(RESULT_FIRST_USER);
		super.back();
	}

	@Override
	public void onShareSina(String content) {
		// Sina and the WeChat timeline share a link built from the record id. QQ sends that link
		// plus the video picture.
		shareSina(content, "http://record.example/view?rid=" + id);
	}

	@Override
	public void onShareTencent(String content) {
		shareTencent(content, "http://record.example/view?rid=" + id,
				model.getPic());
	}

	@Override
	public void onShareWeiXin(String content) {
		// WeChat friends get the bare record id and the picture rather than a built link.
		shareWeiXinApp(content, id, model.getPic());
	}

	@Override
	public void onShareWeiXinPyc(String content) {
		shareWeiXinPyc(content, "http://record.example/view?rid=" + id);
	}

}
