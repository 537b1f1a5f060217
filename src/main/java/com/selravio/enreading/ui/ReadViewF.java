/*
 * Runs the reading screen for one VideoModel taken from the fragment arguments. init starts the
 * video and the changePro loop, which every 200 ms moves the seek bar and highlights the English
 * subtitle range under the play position. Holding long_read pauses the video and, after 500 ms,
 * records to record.mp3. Releasing it stops the recorder, rounds the length and opens a PReadView,
 * whose callbacks replay, pause, resume or upload the take. Uploading goes straight through with
 * the stored uid or first logs in through Weibo, QQ or WeChat, carrying one loading dialog through
 * background calls and UI-thread callbacks until the upload result arrives.
 */
package com.selravio.enreading.ui;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.NoLineClickSpan;
import com.selravio.enreading.component.PReadView;
import com.selravio.enreading.component.TpView;
// By name: the ui package has its own RecordList activity.
import com.selravio.enreading.model.RecordList;
import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.model.WeiXinToken;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.base.BaseFragment;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;
import com.selravio.enreading.weiboapi.AccessTokenKeeper;
import com.selravio.enreading.weiboapi.WeiboConstants;
import com.selravio.enreading.wxapi.WXEntryActivity;
import com.baidu.cyberplayer.core.BVideoView;
import com.buihha.audiorecorder.Mp3Recorder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.Touch;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 听读界面: plays the video with its English text (each word opens its translation) and Chinese
 * line, records the user's reading while long_read is held, plays it back in PReadView and
 * uploads it.
 */
@EFragment(R.layout.readview)
public class ReadViewF extends BaseFragment implements PReadView.IPReadView,
		NoLineClickSpan.IOnTextClickListener {

	/**
	 * State of the video: NO_PLAY before the first frame after completion, PLAY while playing,
	 * STOP_PLAY while paused.
	 */
	public enum PLAY_STAT {
		STOP_PLAY, PLAY, NO_PLAY
	}

	@ViewById
	View time_view = null;
	@ViewById
	SeekBar media_progress = null;
	@ViewById
	TextView en_ch = null;
	@ViewById
	BVideoView video_view = null;
	@ViewById
	View long_read = null;
	@ViewById
	ImageView backgroud = null;
	@ViewById
	TextView time_text = null;
	@ViewById
	TextView en = null;
	@ViewById
	ImageView time_recording = null;
	@ViewById
	View top = null;
	@ViewById
	ImageView play_btn = null;

	/**
	 * Set from the "model" argument in init; its id, texts, subtitles and video addresses feed
	 * both playback and the upload.
	 */
	VideoModel model = null;
	/**
	 * Taken from the "bid" argument and may be null; the upload then sends "0".
	 */
	String bid = "0";

	/**
	 * Audio clicks do nothing until setiOpenListener supplies a listener.
	 */
	IOpenListener iOpenListener = null;

	/**
	 * Set to PLAY at the end of init. The play button, long_read, setCompletion and onPause move
	 * it, and changePro keeps looping only while it is PLAY.
	 */
	public PLAY_STAT playStat = PLAY_STAT.NO_PLAY;

	/**
	 * enSubtitle entries as {startMs, endMs, startChar, endChar}.
	 */
	List<int[]> subtitles = new ArrayList<int[]>();
	/**
	 * Index into subtitles of the highlighted entry, or -1 for none. changePro redraws only when
	 * this value changes.
	 */
	int subIndex = -1;
	/**
	 * The single highlight span on en. It is removed before a new one is set, so at most one range
	 * is coloured.
	 */
	ForegroundColorSpan enSpan = null;

	// true while a changePro loop is queued
	boolean isProRun = false;

	/**
	 * The word translation popup. It is reused while it is showing.
	 */
	TpView tpView = null;
	PReadView pReadView = null;

	// true while long_read is held
	boolean isDown = false;
	/**
	 * Non-null while a recording runs. startRecord, stopRecord and onPause set and clear it, and
	 * changePro shows the timer while it is set.
	 */
	Mp3Recorder mp3Recorder = null;
	/**
	 * Start time of the recording in milliseconds, used as the base for the live timer and for
	 * recordLength.
	 */
	long recordTime = 0;
	/**
	 * Set by startRecord, then read by playRead and by the upload.
	 */
	String mp3Path = null;
	/**
	 * Length of the take in whole seconds, rounded in stopRecord.
	 */
	int recordLength = 0;
	/**
	 * Text of the length, passed on to the score screen after upload.
	 */
	String timeText = null;

	// plays the recording back
	MediaPlayer player = null;

	/**
	 * Shared by every player that playRead creates: playback starts only once the player reports
	 * it is prepared.
	 */
	MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};

	@AfterViews
	public void init() {
		// Both arguments are expected. A missing "model" leaves model null, and the calls below
		// then throw.
		model = (VideoModel) getArguments().getSerializable("model");
		bid = getArguments().getString("bid");

		// The char ranges in enSubtitle are later highlighted on this same text, so they must fall
		// within it.
		setEnText(model.getEnText());
		en_ch.setText(model.getCnSubtitle());
		readSubtitles(model.getEnSubtitle());
		ImageUtils.displayBoxBlurFilterImage(backgroud, model.getPic());
		// The cover and play button stay until the video is prepared; the prepared listener below
		// hides the cover.
		setDefCover(false);
		time_view.setVisibility(View.GONE);
		// The bar works in thousandths of the duration, and changePro scales the position to
		// 0..1000.
		media_progress.setMax(1000);
		media_progress.setProgress(0);

		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// If the user paused before the video was prepared, the cover stays visible.
				if (playStat == PLAY_STAT.PLAY) backgroud.setVisibility(View.GONE);
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				setCompletion(true);
			}
		});
		// The direct address is preferred; the m3u8 stream is used only when it is null.
		video_view.setVideoPath(model.getVideoUrl() != null ? model.getVideoUrl() : model.getVideoUrlOfm3u8());
		video_view.start();
		playStat = PLAY_STAT.PLAY;
		play_btn.setImageResource(R.drawable.btn_stop2x);
		startPro();
	}

	/**
	 * Each word of the English text becomes a NoLineClickSpan that opens its translation.
	 */
	void setEnText(String text) {
		if (text == null) text = "";
		SpannableString span = new SpannableString(text);
		int start = -1;
		// The loop runs one step past the end with a space as sentinel, so a word that ends the
		// text is closed too. Example: "it's done." gives spans over "it's" (0..4) and "done"
		// (5..9). An apostrophe only continues a word that has already begun.
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : ' ';
			boolean isWord = Character.isLetterOrDigit(c) || (c == '\'' && start >= 0);
			if (isWord && start < 0) {
				start = i;
			} else if (!isWord && start >= 0) {
				int end = i;
				while (text.charAt(end - 1) == '\'') end--;
				span.setSpan(new NoLineClickSpan(this, text.substring(start, end), start),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = -1;
			}
		}
		// With a movement method set, TextView stores the text as a Spannable, which changeEnText
		// and clearEnText cast it to. The movement method also routes taps to the word spans.
		en.setMovementMethod(LinkMovementMethod.getInstance());
		en.setText(span);
	}

	/**
	 * enSubtitle: entries "startMs,endMs,startChar,endChar" joined by ';'.
	 */
	void readSubtitles(String enSubtitle) {
		subtitles.clear();
		if (enSubtitle == null) return;
		// Example: "0,1500,0,12;1500,3200,13,30" gives two entries. Entries without exactly four
		// fields are skipped, and every field must parse as an int.
		for (String item : enSubtitle.split(";")) {
			String[] s = item.trim().split(",");
			if (s.length != 4) continue;
			subtitles.add(new int[] { Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()),
					Integer.parseInt(s[2].trim()), Integer.parseInt(s[3].trim()) });
		}
	}

	void startPro() {
		// isProRun keeps a second loop from starting while one is already queued.
		if (!isProRun) {
			isProRun = true;
			// The first tick runs 200 ms later, because changePro is posted with a delay.
			changePro();
		}
	}

	/**
	 * Re-posts itself every 200 ms while the video plays (progress bar and subtitle highlight) or
	 * a recording runs (its time). It ends by itself otherwise.
	 */
	@UiThread(delay = 200)
	public void changePro() {
		// While recording, only the timer updates. The video is paused then, so the position and
		// subtitles are left alone.
		if (mp3Recorder != null) {
			time_text.setText(formatTime((int) ((System.currentTimeMillis() - recordTime) / 1000)));
			// The call goes through the delayed UI-thread wrapper, so it posts the next tick
			// rather than recursing on the stack.
			changePro();
			return;
		}
		if (playStat != PLAY_STAT.PLAY) {
			// Clearing the flag lets startPro begin a new loop later.
			isProRun = false;
			return;
		}
		int duration = video_view.getDuration();
		int current = video_view.getCurrentPosition();
		if (duration > 0) {
			// Long arithmetic keeps current * 1000 from overflowing an int for positions past
			// about 35 minutes. Example: 30000 ms of 120000 ms gives 250.
			media_progress.setProgress((int) (current * 1000L / duration));
		}
		// Finds the first entry whose [start, end) range holds the position. It stays -1 between
		// subtitles.
		int index = -1;
		for (int i = 0; i < subtitles.size(); i++) {
			if (current >= subtitles.get(i)[0] && current < subtitles.get(i)[1]) {
				index = i;
				break;
			}
		}
		if (index != subIndex) {
			subIndex = index;
			if (index >= 0) changeEnText(subtitles.get(index)[2], subtitles.get(index)[3]);
			else clearEnText();
		}
		changePro();
	}

	/**
	 * Highlights characters st..et of the English text (the current subtitle).
	 */
	@UiThread
	public void changeEnText(int st, int et) {
		Spannable text = (Spannable) en.getText();
		if (enSpan != null) text.removeSpan(enSpan);
		enSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_90ba44));
		// st and et are char offsets into en's text and must lie within it.
		text.setSpan(enSpan, st, et, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@UiThread
	public void clearEnText() {
		if (enSpan != null) {
			((Spannable) en.getText()).removeSpan(enSpan);
			enSpan = null;
		}
	}

	/**
	 * Shows the cover over the video; while recording the play button is hidden.
	 */
	@UiThread
	public void setDefCover(boolean isRecord) {
		backgroud.setVisibility(View.VISIBLE);
		play_btn.setVisibility(isRecord ? View.GONE : View.VISIBLE);
	}

	/**
	 * The video has ended (isnext: it ran to its end, so the bar stays full); the next play starts
	 * it again from the beginning.
	 */
	@UiThread
	public void setCompletion(boolean isnext) {
		// NO_PLAY also ends the changePro loop on its next tick.
		playStat = PLAY_STAT.NO_PLAY;
		play_btn.setImageResource(R.drawable.btn_play2x);
		// With isnext false the bar resets to 0.
		media_progress.setProgress(isnext ? media_progress.getMax() : 0);
		// Reset to -1 so the next matching subtitle is highlighted afresh.
		subIndex = -1;
		clearEnText();
		setDefCover(false);
	}

	@Click(R.id.play_btn)
	public void onPlay_btnClick() {
		// From STOP_PLAY or NO_PLAY, the same start call either resumes or restarts the video.
		if (playStat == PLAY_STAT.PLAY) {
			video_view.pause();
			playStat = PLAY_STAT.STOP_PLAY;
			play_btn.setImageResource(R.drawable.btn_play2x);
		} else {
			video_view.start();
			playStat = PLAY_STAT.PLAY;
			play_btn.setImageResource(R.drawable.btn_stop2x);
			// Hides the cover and any timer left from a recording.
			backgroud.setVisibility(View.GONE);
			time_view.setVisibility(View.GONE);
			startPro();
		}
	}

	@Click(R.id.back)
	public void onBackClick() {
		back();
	}

	// 其他人的阅读 (right-hand menu)
	@Click(R.id.audio)
	public void onAudioClick() {
		if (iOpenListener != null) iOpenListener.close();
	}

	@Touch(R.id.root)
	public void onRootClick(MotionEvent event) {
		// Acts only on finger up, and only while the popup is open.
		if (event.getAction() == MotionEvent.ACTION_UP && tpView != null && tpView.isShowing()) {
			tpView.dismiss();
		}
	}

	@Override
	public void onTextClick(View widget, String text, long ownerCode) {
		// An open popup loads the new word instead of opening a second popup.
		if (tpView != null && tpView.isShowing()) {
			tpView.loadKeyword(text);
		} else {
			tpView = new TpView(getActivity(), top, text);
		}
	}

	/**
	 * Hold to record, release to stop.
	 */
	@Touch(R.id.long_read)
	public void onReadLongTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDown = true;
			// The video is paused so it does not play over the recording.
			if (playStat == PLAY_STAT.PLAY) {
				video_view.pause();
				playStat = PLAY_STAT.STOP_PLAY;
				play_btn.setImageResource(R.drawable.btn_play2x);
			}
			// Playback of the previous take and its PReadView are dropped before recording again.
			releasePlayer();
			if (pReadView != null) {
				pReadView.dismiss();
				pReadView = null;
			}
			time_text.setText(formatTime(0));
			time_view.setVisibility(View.VISIBLE);
			time_recording.setVisibility(View.VISIBLE);
			setDefCover(true);
			// Runs 500 ms later, so a release before then records nothing.
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL counts as a release, so the recorder still stops when a parent takes over the
			// gesture.
			isDown = false;
			stopRecord();
			break;
		}
	}

	/**
	 * Starts the recorder half a second after the press, unless it has been released by then.
	 */
	@UiThread(delay = 500)
	public void startRecord() {
		// Nothing to do if the button was already released or a recorder is already running.
		if (!isDown || mp3Recorder != null) return;
		// Every take goes to the same path, record.mp3 in the app's files directory.
		mp3Path = new File(getActivity().getFilesDir(), "record.mp3").getAbsolutePath();
		mp3Recorder = new Mp3Recorder();
		try {
			mp3Recorder.startRecording(mp3Path);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure no recorder remains, so stopRecord takes its early branch.
			mp3Recorder = null;
			return;
		}
		recordTime = System.currentTimeMillis();
		// Makes sure the loop runs, so the timer advances.
		startPro();
	}

	void stopRecord() {
		time_recording.setVisibility(View.GONE);
		setDefCover(false);
		// Reached when the button was released before startRecord fired or when recording failed;
		// only the UI is reset.
		if (mp3Recorder == null) {
			time_view.setVisibility(View.GONE);
			return;
		}
		try {
			mp3Recorder.stopRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp3Recorder = null;
		// Rounded to the nearest second, with a minimum of 1. Example: 1499 ms gives 1, 1500 ms
		// gives 2, and 300 ms gives 0, which then becomes 1.
		recordLength = (int) ((System.currentTimeMillis() - recordTime + 500) / 1000);
		if (recordLength < 1) recordLength = 1;
		timeText = formatTime(recordLength);
		time_text.setText(timeText);

		// long_read is taken again only after the bar has come up
		long_read.setEnabled(false);
		setDelayClick();
		// PReadView calls back into playRead, stopRead, againRead, toShare and the login methods.
		pReadView = new PReadView(getActivity(), getView());
		pReadView.setReadView(this);
	}

	@UiThread(delay = 800)
	public void setDelayClick() {
		// Runs 800 ms after stopRecord disabled the button.
		long_read.setEnabled(true);
	}

	/**
	 * 125 gives 2'5'', 45 gives 45'' (as Ranking shows lengths).
	 */
	String formatTime(int s) {
		return (s / 60 == 0 ? "" : s / 60 + "'") + s % 60 + "''";
	}

	void releasePlayer() {
		if (player != null) {
			// Released and set to null, so againRead and onPause see no player.
			player.release();
			player = null;
		}
	}

	@Override
	public void playRead() {
		// Any earlier player is released first, so only one take plays at a time.
		releasePlayer();
		player = PlayUtils.playRecorder(mp3Path);
		// The listeners are set on the returned player, and playback starts in onPreparedListener.
		player.setOnPreparedListener(onPreparedListener);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After completion the player is gone, so againRead starts a fresh playRead.
				releasePlayer();
				if (pReadView != null) pReadView.completePlay();
			}
		});
	}

	@Override
	public void stopRead() {
		// Paused rather than released, so againRead can resume from the same point.
		if (player != null && player.isPlaying()) player.pause();
	}

	@Override
	public void againRead() {
		if (player != null) player.start();
		else playRead();
	}

	// 微博登录, then upload
	@Override
	public void toSinaWeibo() {
		WeiboAuth weiboAuth = new WeiboAuth(getActivity(), WeiboConstants.APP_KEY,
				WeiboConstants.REDIRECT_URL, WeiboConstants.SCOPE);
		SsoHandler ssoHandler = new SsoHandler(getActivity(), weiboAuth);
		ssoHandler.authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
				// Only a valid session is stored and used to log in; any other outcome shows the
				// failure message.
				if (accessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(getActivity(), accessToken);
					// The dialog from showLoading travels through loadLogin and the upload chain
					// and is closed when the upload result arrives.
					loadLogin(showLoading(), accessToken, accessToken.getToken(),
							accessToken.getUid(), values.getString("expires_in"), Constants.SINA);
				} else {
					showMessage(R.string.login_fail);
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
				showMessage(R.string.login_fail);
			}
		});
	}

	// 腾讯登录, then upload
	@Override
	public void toQQSpace() {
		Tencent tencent = Tencent.createInstance(Constants.QQ_APP_ID, getActivity());
		tencent.login(getActivity(), "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject values = (JSONObject) response;
				String openid = values.optString("openid");
				// A stored "qq" is what Settings shows as the QQ binding.
				ShareUtils.set("qq", openid);
				// There is no Weibo token on this path, so null is passed for it.
				loadLogin(showLoading(), null, values.optString("access_token"), openid,
						values.optString("expires_in"), Constants.QQ);
			}

			@Override
			public void onError(UiError e) {
				showMessage(R.string.login_fail);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	// 微信登录: the code comes back through WXEntryActivity, then upload
	@Override
	public void toWeiXinSpace() {
		// The listener is set before the request is sent, so the code that WXEntryActivity
		// receives has somewhere to go.
		WXEntryActivity.setCodeListener(new WXEntryActivity.ICodeListener() {
			@Override
			public void onCode(String code) {
				getWeiXinToken(code);
			}
		});
		IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constants.WEIXIN_APP_ID);
		api.registerApp(Constants.WEIXIN_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "enreading";
		api.sendReq(req);
	}

	@Background
	public void getWeiXinToken(String code) {
		RClient rClient = new RClient();
		// Exchanges the code for a token off the UI thread. WeiXinToken.parse marks the result
		// successful only when an access_token came back.
		WeiXinToken mWeiXinToken = rClient.getWeiXinToken(getActivity(), Constants.WEIXIN_APP_ID,
				Constants.WEIXIN_SECRET, code);
		submitToken(mWeiXinToken);
	}

	@UiThread
	public void submitToken(WeiXinToken mWeiXinToken) {
		if (mWeiXinToken.isSuc()) {
			loadLogin(showLoading(), null, mWeiXinToken.getAccess_token(), mWeiXinToken.getOpenid(),
					mWeiXinToken.getExpires_in(), Constants.WEIXIN);
		} else {
			showMessage(R.string.login_fail);
		}
	}

	@Background
	public void loadLogin(Dialog mdialog, Oauth2AccessToken mAccessToken, String token,
			String tokenuid, String expirestime, String type) {
		RClient client = new RClient();
		// Logs in to the app's server with the third-party token and the current uid, then hands
		// the reply to the UI thread.
		UserInfoList userInfoList = client.loadLoginInfo(getActivity(), UserKeeper.getUid(), token,
				type, tokenuid, expirestime);
		submitRecord(mdialog, userInfoList, type);
	}

	/**
	 * Logged in: the recording is uploaded with the same loading dialog.
	 */
	@UiThread
	public void submitRecord(Dialog mdialog, UserInfoList userInfoList, String type) {
		if (userInfoList.isSuc()) {
			// The login is stored before the upload, because the upload reads UserKeeper.getUid().
			UserKeeper.set(userInfoList, type);
			Utils.startPush(getActivity());
			showMessage(R.string.login_success);
			submitRecord(mdialog);
		} else {
			showMessage(R.string.login_fail);
			// On login failure the dialog is closed here, since no upload follows.
			cancelLoading(mdialog);
		}
	}

	@Override
	public void toShare() {
		// There is no login step here; the upload uses the uid already stored.
		submitRecord(showLoading());
	}

	@Background
	public void submitRecord(Dialog dialog) {
		RClient rClient = new RClient();
		RecordList recordList = rClient.submitRecording(getActivity(), UserKeeper.getUid(),
				model.getId(), bid == null ? "0" : bid, mp3Path, String.valueOf(recordLength));
		submitRecord(recordList, dialog);
	}

	@UiThread
	public void submitRecord(RecordList recordList, Dialog mdialog) {
		// The dialog is closed first, on success and on failure alike.
		cancelLoading(mdialog);
		if (recordList.isSuc()) {
			// On success, the score screen gets the file, its length text, the new record id and
			// the video model.
			UIHelper.toUserScore(getActivity(), mp3Path, timeText, recordList.getRecord_id(), model);
		} else {
			recordList.toast(getActivity(), R.string.load_fail);
		}
	}

	public void setiOpenListener(IOpenListener iOpenListener) {
		this.iOpenListener = iOpenListener;
	}

	@Override
	public void onPause() {
		super.onPause();
		// a recording cut short by leaving the screen is dropped
		isDown = false;
		// The recorder is stopped, but no length, timer text or PReadView is produced.
		if (mp3Recorder != null) {
			try {
				mp3Recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp3Recorder = null;
			time_recording.setVisibility(View.GONE);
			time_view.setVisibility(View.GONE);
			setDefCover(false);
		}
		// Pausing sets STOP_PLAY, which also ends the changePro loop on its next tick.
		if (playStat == PLAY_STAT.PLAY) {
			video_view.pause();
			playStat = PLAY_STAT.STOP_PLAY;
			play_btn.setImageResource(R.drawable.btn_play2x);
		}
		if (player != null) {
			releasePlayer();
			// PReadView is told through completePlay, the same way as when playback ends by
			// itself.
			if (pReadView != null) pReadView.completePlay();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the video and closes both popups, so none of them outlive the fragment.
		if (video_view != null) video_view.stopPlayback();
		if (tpView != null) tpView.dismiss();
		if (pReadView != null) pReadView.dismiss();
	}
}
