/*
 * Drives the discover screen end to end against the in-process backend. Two accounts make
 * recordings through RClient, the reading list's button opens RecordTime_, and each ViewPager page
 * is read back as a compact string of rows. The server is then changed without the app's
 * knowledge, every page is pulled, and the new orders are compared. The newest page is then used
 * to play a recording through the media shadow and to open recording pages. The helpers record,
 * page, row and rows do the uploading and the reading of rows, so the assertions compare plain
 * strings.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.RecordTime_;
import com.selravio.enreading.ui.UReadInfo_;

/**
 * The reading list's "more" button opens three pages of recordings (most starred, most
 * followed, newest), each refreshed by a pull; a row plays its recording and opens its page.
 */
public class DiscoverTest extends AppTestBase {

	@Test
	public void threePagesRefreshPlayAndOpen() throws Exception {
		String a = login("disc-a");
		String r1 = record(a, "1", "");
		String r2 = record(a, "2", "");
		// b logs in last, so from here on the app runs as b: a's recordings count as another
		// reader's, and r3 counts as b's own.
		String b = login("disc-b");
		new RClient().loadSubmitScoreInfo(EreadApp.getAppContext(), b, r1);
		// r3 is recorded on r2, so r2's row (Practice) shows 0/1, no stars and one reading on it,
		// while r1 (The), starred by b, shows 1/0.
		String r3 = record(b, "3", r2);

		ReadListActivity_ list = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(EreadApp.getAppContext(), ReadListActivity_.class)).setup().get();
		settle();
		list.findViewById(R.id.more).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(RecordTime_.class.getName(), next.getComponent().getClassName());
		// The screen is built straight from the started intent rather than through open(), then
		// settled for 700 ms so all three pages can load.
		RecordTime_ discover = Robolectric.buildActivity(RecordTime_.class, next).setup().get();
		settle(700);

		ViewPager pager = (ViewPager) discover.findViewById(R.id.viewpager);
		assertEquals("[The 1/0, Where 0/0, Practice 0/1]", rows(page(pager, 0)));
		assertEquals("[Practice 0/1, Where 0/0, The 1/0]", rows(page(pager, 1)));
		assertEquals("[Where 0/0, Practice 0/1, The 1/0]", rows(page(pager, 2)));
		discover.findViewById(R.id.more_read).performClick();
		// Tapping the second tab moves the pager to page 1 and swaps which title view is shown.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, discover.findViewById(R.id.title1).getVisibility());
		assertEquals(View.GONE, discover.findViewById(R.id.title0).getVisibility());

		// a stars b's reading, b reads on from r1: each page's pull shows its new order
		new RClient().loadSubmitScoreInfo(EreadApp.getAppContext(), a, r3);
		record(b, "4", r1);
		// All three pulls are sent before a single settle, so the refreshes run at the same time
		// and settle waits for all of them.
		for (int i = 0; i < 3; i++)
			pull(page(pager, i));
		settle();
		// Worked through: a's star takes r3 (Where) from 0/0 to 1/0, and r4 (Knowledge), made on
		// r1, takes The from 1/0 to 1/1. r4 is new and has neither.
		assertEquals("[Where 1/0, The 1/1, Knowledge 0/0, Practice 0/1]", rows(page(pager, 0)));
		assertEquals("[Practice 0/1, The 1/1, Knowledge 0/0, Where 1/0]", rows(page(pager, 1)));
		assertEquals("[Knowledge 0/0, Where 1/0, Practice 0/1, The 1/1]", rows(page(pager, 2)));

		// play r2 (a's) until it ends
		PullToRefreshListView newest = page(pager, 2);
		// Asks the server for the newest list to learn which recording sits at position 2 and what
		// its file is. The shadow can then be told that the file plays for 1000 ms before the tap.
		VideoModel m2 = new RClient().loadRecordbynewList(discover).getResult().get(2);
		assertEquals(r2, m2.getId());
		List<ShadowMediaPlayer> players = players(m2.getRecordfile(), 1000);
		View row = row(newest, 2);
		row.findViewById(R.id.rela_image).performClick();
		settle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertTrue(row.findViewById(R.id.play_view).getBackground() instanceof android.graphics.drawable.AnimationDrawable);
		// Once the 1000 ms of audio has run, the player has ended and the play icon no longer
		// carries its animation.
		settle(1000);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertFalse(row.findViewById(R.id.play_view).getBackground() instanceof android.graphics.drawable.AnimationDrawable);

		// a's reading opens as someone else's, b's own (r3) as mine
		row.performClick();
		Intent other = shadowOf(discover).getNextStartedActivity();
		assertEquals(UReadInfo_.class.getName(), other.getComponent().getClassName());
		assertEquals(r2, ((VideoModel) other.getSerializableExtra("model")).getId());
		// flag is true for another reader's recording. b's own r3, below, opens with the ureadinfo
		// view shown and meread hidden.
		assertTrue(other.getBooleanExtra("flag", false));
		row(newest, 1).performClick();
		Intent mine = shadowOf(discover).getNextStartedActivity();
		assertEquals(r3, ((VideoModel) mine.getSerializableExtra("model")).getId());
		UReadInfo_ info = Robolectric.buildActivity(UReadInfo_.class, mine).setup().get();
		settle();
		assertEquals(View.VISIBLE, info.findViewById(R.id.ureadinfo_view).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.meread).getVisibility());
	}

	/**
	 * Uploads a three-byte temp file as the audio, with length "10", and returns the server's
	 * record id. bid names the recording this one reads on; it is empty for none.
	 */
	private static String record(String uid, String video, String bid) throws Exception {
		File f = File.createTempFile("rec", ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return new RClient().submitRecording(EreadApp.getAppContext(), uid, video, bid, f.getPath(), "10")
				.getRecord_id();
	}

	private static PullToRefreshListView page(ViewPager pager, int i) {
		// Takes the pager's i-th child view, so page i must be attached as child i.
		return (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list);
	}

	/** Row i of the list's own adapter (position 0 is the list's loading header). */
	private static View row(PullToRefreshListView list, int i) {
		// Passes no view to reuse, so each call inflates a fresh row bound to the adapter's
		// current data.
		return list.getRefreshableView().getAdapter().getView(i + 1, null, list.getRefreshableView());
	}

	/** Each row as the first word of its text, then its stars / readings on. */
	private static String rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		StringBuilder s = new StringBuilder();
		// getCount() - 2 leaves out the header and one trailing item. With three recordings the
		// adapter reports 5, and three rows are read.
		for (int i = 0; i < adapter.getCount() - 2; i++) {
			View row = row(list, i);
			s.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.title)).getText().toString().split(" ")[0])
					.append(' ').append(((TextView) row.findViewById(R.id.star_text)).getText()).append('/')
					.append(((TextView) row.findViewById(R.id.follow_text)).getText());
		}
		return "[" + s + "]";
	}
}
