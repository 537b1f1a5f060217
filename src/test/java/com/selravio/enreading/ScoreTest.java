/*
 * Follows one recording from the reading list to the score screen and back. A list row opens the
 * read screen, a small file is submitted through RClient, and UIHelper.toUserScore starts the
 * score screen, whose intent is replayed into a real ShareAndScoreActivity_. The test checks the
 * player's states, the Weibo, QQ, WeChat and link shares, and that the score screen's result
 * passes through the read screen to the list, which then starts another item. assertShowsWidth
 * polls the main looper because images arrive later than the views that show them.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.ReadViewActivity;
import com.selravio.enreading.ui.ShareAndScoreActivity;
import com.selravio.enreading.ui.ShareAndScoreActivity_;
import com.selravio.enreading.ui.UIHelper;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.wxapi.WXEntryActivity;

/** The score screen after a submitted recording. */
public class ScoreTest extends AppTestBase {

	@Test
	public void scorePlaysSharesAndContinuesWithTheNextUnreadItem() throws Exception {
		String uid = login("scorer");
		ReadListActivity_ list = openList();
		ListView rlist = (ListView) list.findViewById(R.id.rlist);
		rlist.getAdapter().getView(1, null, rlist).performClick();
		Intent readIntent = shadowOf(list).getNextStartedActivity();
		VideoModel model = (VideoModel) readIntent.getSerializableExtra("model");
		ReadViewActivity readView = Robolectric.buildActivity(ReadViewActivity.class, readIntent).setup().get();
		File mp3 = new File(list.getCacheDir(), "mine.mp3");
		FileOutputStream out = new FileOutputStream(mp3);
		// Ten bytes are written so that the submit call has a file with content.
		out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		out.close();
		String rid = new RClient().submitRecording(readView, uid, model.getId(), "0", mp3.getPath(), "3")
				.getRecord_id();
		// The new record id must differ from the id of the text it reads.
		assertTrue(!rid.equals(model.getId()));
		// An image shown with a loading bitmap replaces it once loaded, and the score screen's
		// avatar, loaded after it, shows too.
		ImageView shown = new ImageView(list);
		// A 1x1 bitmap is given as the loading image; the check waits until a 64-pixel-wide bitmap
		// replaces it.
		ImageUtils.display(shown, UserKeeper.getAvatar(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		assertShowsWidth(64, shown);
		// "0:03" is passed as the time text, and the screen must show it unchanged.
		UIHelper.toUserScore(readView, mp3.getPath(), "0:03", rid, model);
		Intent scoreIntent = shadowOf(readView).getNextStartedActivity();
		ShareAndScoreActivity_ score = Robolectric.buildActivity(ShareAndScoreActivity_.class, scoreIntent).setup().get();
		assertEquals(model.getEnText(), ((TextView) score.findViewById(R.id.en)).getText().toString());
		assertEquals("0:03", ((TextView) score.findViewById(R.id.time_len)).getText().toString());
		assertShowsWidth(64, (ImageView) score.findViewById(R.id.author));

		// Play my recording to its end: its player is released.
		List<ShadowMediaPlayer> players = players(mp3.getPath(), 1000);
		score.findViewById(R.id.play).performClick();
		assertEquals(ShareAndScoreActivity.PLAY_STAT.PLAY, score.playStat);
		settle(1200);
		assertEquals(ShareAndScoreActivity.PLAY_STAT.NO_PLAY, score.playStat);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// Share: Weibo and QQ answer at once; WeChat goes through WXEntryActivity with the record.
		for (int button : new int[] { R.id.to_sina, R.id.to_tencent }) {
			// The toast is reset before each click, so the success toast seen must come from that
			// button.
			ShadowToast.reset();
			score.findViewById(button).performClick();
			settle();
			assertEquals(score.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		}
		score.findViewById(R.id.to_wx).performClick();
		Intent wx = shadowOf(score).getNextStartedActivity();
		assertEquals(rid, wx.getStringExtra("invokeStr"));
		ShadowToast.reset();
		// The first WXEntryActivity starts a second one carrying the answer; building that second
		// one raises the success toast.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
		assertEquals(score.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		score.findViewById(R.id.to_pyc).performClick();
		// to_pyc starts an activity whose url ends with rid= and the record id.
		assertTrue(shadowOf(score).getNextStartedActivity().getStringExtra("url").endsWith("rid=" + rid));

		// "Continue reading": back through the read screen, the list opens its next unread item.
		score.findViewById(R.id.next_read_yes).performClick();
		// Each result is handed back by hand with receiveResult and the intent that started the
		// screen: RESULT_FIRST_USER finishes the read screen, which passes its result on to the
		// list.
		assertTrue(score.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(score).getResultCode());
		shadowOf(readView).receiveResult(scoreIntent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		assertTrue(readView.isFinishing());
		shadowOf(list).receiveResult(readIntent, shadowOf(readView).getResultCode(), shadowOf(readView).getResultIntent());
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ReadViewActivity.class.getName(), next.getComponent().getClassName());
		VideoModel nextModel = (VideoModel) next.getSerializableExtra("model");
		assertTrue(!nextModel.getId().equals(model.getId()));
		assertEquals(nextModel.getId(), ((ReadListActivity.RlistAdapter) rlist.getAdapter()).getModels().get(1).getId());

		// "Done" returns RESULT_OK; the recording still playing stops with the screen.
		score = Robolectric.buildActivity(ShareAndScoreActivity_.class, scoreIntent).setup().get();
		score.findViewById(R.id.play).performClick();
		settle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		score.findViewById(R.id.complete_yes).performClick();
		assertTrue(score.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
		destroy(score);
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	/** Waits for the image loader to give view a bitmap of the given width. */
	private static void assertShowsWidth(int width, ImageView view) {
		int shown = 0;
		// Up to 100 rounds of a 50 ms sleep plus main-looper idling, about five seconds, ending
		// early once the drawable is a BitmapDrawable of the wanted width. If none arrives, shown
		// stays 0 and the assert fails.
		for (int i = 0; i < 100 && shown != width; i++) {
			sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (view.getDrawable() instanceof BitmapDrawable)
				shown = ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
		}
		assertEquals(width, shown);
	}
}
