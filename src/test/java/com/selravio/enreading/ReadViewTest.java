/*
 * Runs the listen-and-read screen end to end against the backend. The first test opens a video
 * from today's list and checks the subtitle highlight and a word lookup. It then plays the word
 * and another reader's recording, records by holding a button, and uploads until the score
 * screen's result closes the screen. The second test starts logged out from a recording's page and
 * checks that signing in on the done bar comes before an upload tied to that recording. Players
 * are gathered through ShadowMediaPlayer's create listener, and each data source gets its media
 * info before the play that needs it.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.selravio.enreading.component.BoxBlurFilterImage;
import com.selravio.enreading.component.NoLineClickSpan;
import com.selravio.enreading.component.PReadView;
import com.selravio.enreading.component.TpView;
import com.selravio.enreading.model.RecordInfoList;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.ReadViewActivity;
import com.selravio.enreading.ui.ShareAndScoreActivity_;
import com.selravio.enreading.ui.UReadInfo_;
import com.selravio.enreading.utils.UserKeeper;

/** Listen and read (ReadViewActivity + ReadViewF), with the readers' menu (ReadingListF). */
public class ReadViewTest extends AppTestBase {

	@Test
	public void listenTranslateRecordPlayBackAndUpload() throws Exception {
		String other = login("other-reader");
		// The other reader's recording of video 1 is what the readers' menu lists later.
		String otherRid = new RClient().submitRecording(app(), other, "1", "0", wav("other"), "2").getRecord_id();
		String me = login("reader");
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every player created from here on is appended, so the last element is always the newest
		// player.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));

		// a row of today's list opens the reading screen on its video
		ReadListActivity_ list = Robolectric.buildActivity(ReadListActivity_.class).setup().get();
		settle();
		ListView rlist = (ListView) list.findViewById(R.id.rlist);
		rlist.getAdapter().getView(0, null, rlist).performClick();
		ReadViewActivity read = Robolectric.buildActivity(ReadViewActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		settle();
		TextView en = (TextView) read.findViewById(R.id.en);
		assertEquals("The early bird catches the worm.", en.getText().toString());
		assertEquals("早起的鸟儿有虫吃。", ((TextView) read.findViewById(R.id.en_ch)).getText().toString());
		VideoView video = (VideoView) read.findViewById(R.id.video_view);
		// Row 0 of the list is video 1, whose video path the screen starts playing.
		assertTrue(shadowOf(video).getVideoPath().endsWith("/media/video/1.mp4"));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertTrue(read.findViewById(R.id.backgroud) instanceof BoxBlurFilterImage); // the cover shows blurred

		// the highlight follows the subtitle: 800 ms is the second word
		video.seekTo(800);
		settle(300);
		Spanned text = (Spanned) en.getText();
		ForegroundColorSpan[] hl = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(1, hl.length);
		assertEquals("early", text.subSequence(text.getSpanStart(hl[0]), text.getSpanEnd(hl[0])).toString());

		// a tapped word opens its translation from the server
		text.getSpans(10, 11, NoLineClickSpan.class)[0].onClick(en);
		settle();
		PopupWindow tp = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tp instanceof TpView && tp.isShowing());
		ListView words = (ListView) tp.getContentView().findViewById(R.id.list);
		assertEquals("bird", ((TextView) tp.getContentView().findViewById(R.id.title)).getText().toString());
		assertEquals("n.鸟；禽", ((TextView) words.getAdapter().getView(1, null, words).findViewById(R.id.content))
				.getText().toString());

		// the UK button plays the word from the speech service; its player is released at the end
		String uk = "http://tts.baidu.com/text2audio?lan=uk&pid=101&ie=UTF-8&text=bird&spd=2";
		// MediaInfo(500, 0) gives a 500 ms clip with no prepare delay, so by the settle(700) below
		// playback has run out and the player has reached END.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uk), new ShadowMediaPlayer.MediaInfo(500, 0));
		tp.getContentView().findViewById(R.id.play_y).performClick();
		MediaPlayer word = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(uk), shadowOf(word).getDataSource());
		settle(700);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(word).getState());

		// the right-hand menu lists the other reader, plays the recording and opens its page
		read.findViewById(R.id.audio).performClick();
		assertTrue(read.getSlidingMenu().isMenuShowing());
		ListView readers = (ListView) read.findViewById(R.id.listview);
		assertEquals(2, readers.getAdapter().getCount()); // my "not read yet" row + the other reader
		View row = readers.getAdapter().getView(1, null, readers);
		assertEquals("other-reader", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// A recording's file is served at the backend base URL plus /media/rec/ and its record id.
		String otherFile = backend.baseUrl() + "/media/rec/" + otherRid;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(otherFile), new ShadowMediaPlayer.MediaInfo(2000, 0));
		row.findViewById(R.id.image).performClick();
		settle();
		MediaPlayer otherPlayer = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(otherFile), shadowOf(otherPlayer).getDataSource());
		assertTrue(otherPlayer.isPlaying());
		// The second button on the reader's row opens that reader's recording page instead of
		// playing.
		row.findViewById(R.id.image_btn).performClick();
		Intent page = shadowOf(read).getNextStartedActivity();
		assertEquals(UReadInfo_.class.getName(), page.getComponent().getClassName());

		// hold to record, release: the recording plays back by itself
		String mp3 = new File(read.getFilesDir(), "record.mp3").getAbsolutePath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1000, 0));
		View longRead = read.findViewById(R.id.long_read);
		touch(longRead, MotionEvent.ACTION_DOWN);
		settle(600);
		assertEquals(View.VISIBLE, read.findViewById(R.id.time_view).getVisibility());
		// sleep is real time, so the recorder keeps writing to the file while the button is held.
		sleep(1200);
		touch(longRead, MotionEvent.ACTION_UP);
		assertTrue(new File(mp3).length() > 44 + 16000);
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(bar instanceof PReadView);
		settle(1100);
		MediaPlayer mine = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(mp3), shadowOf(mine).getDataSource());
		assertTrue(mine.isPlaying());

		// done: the recording is uploaded and the score screen opens with it
		bar.getContentView().findViewById(R.id.complete).performClick();
		settle();
		// The score screen gets the local file path under "soureurl" and the uploaded record id
		// under "id".
		Intent score = shadowOf(read).getNextStartedActivity();
		assertEquals(ShareAndScoreActivity_.class.getName(), score.getComponent().getClassName());
		assertEquals(mp3, score.getStringExtra("soureurl"));
		RecordInfoList uploaded = new RClient().loadRecordInfo(app(), score.getStringExtra("id"));
		assertTrue(uploaded.isSuc());
		assertEquals(me, uploaded.getResult().getUserid());
		assertEquals("1", uploaded.getResult().getSvideoid());
		// A reading made straight from the list is uploaded with belong id "0", so it is tied to
		// no other recording.
		assertEquals("0", uploaded.getResult().getBelongid());

		// "done" on the score screen hands the video id back to the list and closes
		shadowOf(read).receiveResult(score, Activity.RESULT_OK, new Intent());
		assertTrue(read.isFinishing());
		assertEquals("1", shadowOf(read).getResultIntent().getStringExtra("id"));
	}

	/**
	 * "Read it too" from a recording's page while logged out: done shows the sign-in icons, Weibo
	 * signs in through the server and the upload follows, as a reading of that recording (bid).
	 */
	@Test
	public void readingARecordingLoggedOutSignsInThenUploadsAsItsFollower() throws Exception {
		// The author reads video 2, and then UserKeeper.clear logs everyone out before the page
		// opens.
		String rid = new RClient().submitRecording(app(), login("author"), "2", "0", wav("a"), "2").getRecord_id();
		UserKeeper.clear();
		UReadInfo_ page = Robolectric.buildActivity(UReadInfo_.class,
				new Intent(app(), UReadInfo_.class).putExtra("rid", rid)).setup().get();
		settle();
		page.findViewById(R.id.meread).performClick();
		ReadViewActivity read = Robolectric.buildActivity(ReadViewActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		settle();
		assertEquals("Practice makes perfect.", ((TextView) read.findViewById(R.id.en)).getText().toString());

		View longRead = read.findViewById(R.id.long_read);
		touch(longRead, MotionEvent.ACTION_DOWN);
		settle(600);
		sleep(1000);
		touch(longRead, MotionEvent.ACTION_UP);
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		bar.findViewById(R.id.sina_weibo).performClick(); // hidden: ignored
		assertNull(UserKeeper.getUid());
		bar.findViewById(R.id.complete).performClick();
		bar.findViewById(R.id.sina_weibo).performClick();
		settle();
		// Signing in with Weibo stores the uid, and the upload then goes ahead without a second
		// press of done.
		assertNotNull(UserKeeper.getUid());
		Intent score = shadowOf(read).getNextStartedActivity();
		assertEquals(ShareAndScoreActivity_.class.getName(), score.getComponent().getClassName());
		RecordInfoList uploaded = new RClient().loadRecordInfo(app(), score.getStringExtra("id"));
		assertEquals(UserKeeper.getUid(), uploaded.getResult().getUserid());
		assertEquals("2", uploaded.getResult().getSvideoid());
		// The upload carries the page's record id as its belong id, so it counts as a reading of
		// that recording.
		assertEquals(rid, uploaded.getResult().getBelongid());
	}

	private static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Sends one touch event at (10, 10) with its down time and event time both set to now.
	 */
	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/**
	 * Writes 4000 zero bytes to a temp .mp3 file and returns its path for uploading.
	 */
	private static String wav(String name) throws Exception {
		File f = File.createTempFile("rec-" + name, ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[4000]);
		out.close();
		return f.getPath();
	}
}
