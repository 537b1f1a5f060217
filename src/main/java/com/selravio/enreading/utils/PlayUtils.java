package com.selravio.enreading.utils;

import android.media.MediaPlayer;

/**
 * Two ways to get a player for a URL or a local file; both always return a player.
 */
public class PlayUtils {

	/**
	 * The player starts by itself once it is prepared.
	 */
	public static MediaPlayer play(String path) {
		MediaPlayer player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}

	/**
	 * The player is preparing asynchronously and is not started: the caller sets an
	 * OnPreparedListener right after this call and starts it there.
	 */
	public static MediaPlayer playRecorder(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}
}
