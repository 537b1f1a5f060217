/*
 * Lists the users whose reading recordings arrive as an intent extra; each row plays that
 * recording, opens the user's profile, or opens the reading's details. One MediaPlayer is shared
 * by all rows, along with animView and playingId. Tapping a row stops any current playback;
 * tapping the row that is already playing only stops it, while another row starts its own
 * recording and animation. Completion and onDestroy release the player.
 */
package com.selravio.enreading.ui;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.R;
import com.selravio.enreading.component.AuthorListener;
import com.selravio.enreading.component.SoundAnimView;
import com.selravio.enreading.component.UImageView;
import com.selravio.enreading.model.RecordInfoFollowerModel;
import com.selravio.enreading.ui.base.BaseActivity;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PlayUtils;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

/**
 * 阅读用户列表
 */
@EActivity(R.layout.praiseinfo)
public class ReadRecordActivity extends BaseActivity {
	@ViewById
	ListView userlist = null;

	// 阅读录音信息
	@Extra
	List<RecordInfoFollowerModel> infoFollowerModels = null;

	/**
	 * Created once in init; its rows read infoFollowerModels directly.
	 */
	ReadRecordAdapter readRecordAdapter = null;

	/**
	 * At most one active player; null when nothing plays.
	 */
	MediaPlayer player = null;

	@ViewById
	TextView title = null;
	
	/**
	 * Animation of the row now playing, stopped when playback ends or is replaced.
	 */
	SoundAnimView animView = null;
	
	/**
	 * Id of the recording now playing, used to make a second tap on the same row stop it.
	 */
	String playingId = null;

	@AfterViews
	public void init() {
		
		title.setText(R.string.read_person);
		
		readRecordAdapter = new ReadRecordAdapter();
		userlist.setAdapter(readRecordAdapter);
	}

	@Click(R.id.back)
	public void onBackClick() {
		back();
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

	// 播放完成监听
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Natural end: releases the player and stops the row animation, so the next tap starts
			// fresh.
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			
			if(animView!=null){
				animView.stopAnim();
				animView = null;
			}
		}
	};

	// 播放录音事件
	public class onPlayClick implements View.OnClickListener {
		private SoundAnimView play = null;
		private String id = null;
		private String path = null;

		public onPlayClick(String id, String path, SoundAnimView play) {
			this.id = id;
			this.path = path;
			this.play = play;
		}

		@Override
		public void onClick(View v) {

			// Rows with no recording path ignore taps.
			if (path != null) {
				if (player != null) {
					player.stop();
					player.release();
					player = null;
					
					if(animView!=null){
						animView.stopAnim();
						animView = null;
					}
					
					// Same row tapped while playing: it stays stopped and does not restart.
					if(id.equals(playingId)){
						playingId = null;
						return ;
					}
				}

				if (play != null) {
					play.startAnim();
				}
			
				// Records the new row before playback starts, so later taps and completion find
				// it.
				animView = play;
				playingId = id;
				player = PlayUtils.play(path);
				player.setOnCompletionListener(completionListener);
			}
		}
	}

	// 听过列表适配器
	public class ReadRecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return infoFollowerModels != null && infoFollowerModels.size() > 0 ? infoFollowerModels
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ReadRecordActivity.this)
						.inflate(R.layout.readrecord_item, null);
			}

			UImageView author = (UImageView) convertView
					.findViewById(R.id.image_icon);
			TextView content = (TextView) convertView
					.findViewById(R.id.content);
			final RecordInfoFollowerModel model = infoFollowerModels
					.get(position);

			ImageUtils.display(author, model.getAvatar());

			content.setText(model.getUsername());

			View array = convertView.findViewById(R.id.array);
			View authorView = convertView.findViewById(R.id.author);

			SoundAnimView play = (SoundAnimView) convertView
					.findViewById(R.id.play_view);
			// Animation resources and the play listener are reset on every bind because rows are
			// recycled.
			play.setAnimResource(R.anim.play_sound_anim,
					R.drawable.play_voice2x);
			authorView.setOnClickListener(new onPlayClick(model.getId(), model
					.getRecordfile(), play));// 播放录音

			content.setOnClickListener(new AuthorListener(
					ReadRecordActivity.this, model.getUserid())); // 用户信息

			array.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.toUReadInfo(ReadRecordActivity.this, model.getId());
				}
			});
			
			// Consumes row taps so only the inner views react.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 整行点击不做处理

				}
			});

			return convertView;
		}

	}
}
