/*
 * Checks the two record lists, the user's own records and the records of followed users. Both are
 * PullToRefreshListViews loaded ten records at a time. A pull from the end appends the next page
 * and, once nothing more arrives, leaves only PULL_FROM_START. A pull from the top reloads the
 * first page and restores BOTH. A tap on a row's image plays its recording, and a second tap or
 * leaving the screen ends that player. A tap on the row opens UReadInfo_ with the record as
 * "model"; "flag" is false for my records and true for a friend's. The last test checks that after
 * a failed first load only the reload is offered.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.FriendRecordList_;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.RecordList_;
import com.selravio.enreading.ui.UReadInfo_;
import com.selravio.enreading.ui.UserInfo_;

/** A user's records and the records of the people I follow. */
public class RecordListsTest extends AppTestBase {

	@Test
	public void myRecordsPageRefreshPlayAndOpen() throws Exception {
		String me = login("rl-me");
		// Eleven records give one full page of ten and one left over for the next page.
		for (int i = 0; i < 11; i++)
			record(me, "0");
		ReadListActivity_ rlist = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(EreadApp.getAppContext(), ReadListActivity_.class)).setup().get();
		settle();
		rlist.findViewById(R.id.userinfo).performClick();
		UserInfo_ page = open(rlist, UserInfo_.class, 0);
		page.findViewById(R.id.read_page_view).performClick();
		RecordList_ records = open(page, RecordList_.class, 700);

		assertEquals("My readings", ((TextView) records.findViewById(R.id.name_title)).getText().toString());
		PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.userlist);
		Adapter rows = rows(ptr);
		assertEquals(11, rows.getCount()); // the "Today" header and the first page of ten
		assertEquals("Today", ((TextView) row(ptr, 0).findViewById(R.id.tag)).getText().toString());

		pull(ptr, true);
		// The second page adds the eleventh record: 11 + 1 = 12.
		assertEquals(12, rows.getCount());
		pull(ptr, true); // nothing further: only the pull from the top stays
		assertEquals(Mode.PULL_FROM_START, ptr.getMode());

		// A new record followed by a reload gives the header plus the first ten again, and the end
		// pull is enabled once more.
		String newest = record(me, "0");
		pull(ptr, false);
		rows = rows(ptr);
		assertEquals(11, rows.getCount());
		assertEquals(Mode.BOTH, ptr.getMode());

		// play the newest, then tap it again to stop it
		String file = new RClient().loadUserRecordInfo(records, me, "0").getResult().get(0).getRecordfile();
		List<ShadowMediaPlayer> players = players(file, 5000);
		// Row 1 is the newest record, since row 0 is the "Today" header.
		android.view.View first = row(ptr, 1);
		first.findViewById(R.id.author_view).performClick();
		settle(100);
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		first.findViewById(R.id.author_view).performClick();
		// The second tap ends the same player without creating another, so there is still one.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(1, players.size());

		first.performClick();
		Intent info = shadowOf(records).getNextStartedActivity();
		assertEquals(UReadInfo_.class.getName(), info.getComponent().getClassName());
		assertEquals(newest, ((VideoModel) info.getSerializableExtra("model")).getId());
		assertFalse(info.getBooleanExtra("flag", true));

		// a recording still playing stops when the screen is left
		first.findViewById(R.id.author_view).performClick();
		settle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		destroy(records);
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void friendsRecordsPageRefreshPlayAndOpen() throws Exception {
		String ann = login("fr-ann");
		String tom = login("fr-tom");
		String me = login("fr-me");
		String mine = record(me, "0");
		record(ann, "0");
		for (int i = 0; i < 10; i++)
			record(tom, "0");
		new RClient().addAttention(EreadApp.getAppContext(), me, tom);

		ReadListActivity_ rlist = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(EreadApp.getAppContext(), ReadListActivity_.class)).setup().get();
		settle();
		rlist.findViewById(R.id.found).performClick();
		FriendRecordList_ friends = open(rlist, FriendRecordList_.class, 600);
		PullToRefreshListView ptr = (PullToRefreshListView) friends.findViewById(R.id.userlist);
		assertEquals(10, rows(ptr).getCount());
		pull(ptr, true);
		assertEquals(11, rows(ptr).getCount()); // ann's record is not among them

		// Row 10 is the last one, the record from the second page, which is mine.
		row(ptr, 10).performClick();
		Intent info = shadowOf(friends).getNextStartedActivity();
		assertEquals(mine, ((VideoModel) info.getSerializableExtra("model")).getId());
		assertFalse(info.getBooleanExtra("flag", true));

		String newest = record(tom, "0");
		pull(ptr, false);
		// Tom's new record plus a reload gives ten rows again, with the newest at row 0.
		assertEquals(10, rows(ptr).getCount());
		String file = new RClient().loadRecordInfo(friends, newest).getResult().getRecordfile();
		List<ShadowMediaPlayer> players = players(file, 5000);
		android.view.View first = row(ptr, 0);
		first.findViewById(R.id.rela_image).performClick();
		settle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		first.performClick();
		info = shadowOf(friends).getNextStartedActivity();
		assertEquals(UReadInfo_.class.getName(), info.getComponent().getClassName());
		assertEquals(newest, ((VideoModel) info.getSerializableExtra("model")).getId());
		assertTrue(info.getBooleanExtra("flag", false));
		destroy(friends);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	/** With no first page there is nothing to page on from: a pull from the end does nothing. */
	@Test
	public void afterAFailedFirstLoadOnlyTheReloadIsOffered() throws Exception {
		String me = login("rl-fail");
		// Both list calls fail, so neither screen gets a first page.
		answer("/api/get_userrecord", "{\"r\":\"0\"}");
		answer("/api/get_friends_record", "{\"r\":\"0\"}");
		Intent intent = new Intent(EreadApp.getAppContext(), RecordList_.class).putExtra("title", "x").putExtra("uid", me);
		RecordList_ records = Robolectric.buildActivity(RecordList_.class, intent).setup().get();
		settle(700);
		intent = new Intent(EreadApp.getAppContext(), FriendRecordList_.class).putExtra("uid", me);
		FriendRecordList_ friends = Robolectric.buildActivity(FriendRecordList_.class, intent).setup().get();
		settle(600);
		for (PullToRefreshListView ptr : new PullToRefreshListView[] {
				(PullToRefreshListView) records.findViewById(R.id.userlist),
				(PullToRefreshListView) friends.findViewById(R.id.userlist) }) {
			// After the failed load the end pull stays disabled, so a pull from the end starts no
			// refresh.
			assertEquals(Mode.PULL_FROM_START, ptr.getMode());
			pull(ptr, true);
			assertFalse(ptr.isRefreshing());
		}
	}

	/** Uploads a recording of video 1 as uid and returns its id. */
	private static String record(String uid, String bid) throws Exception {
		// The length sent is always "30"; bid is the belong id given to the upload.
		return new RClient().submitRecording(EreadApp.getAppContext(), uid, "1", bid,
				File.createTempFile("rec", ".mp3").getPath(), "30").getRecord_id();
	}

	/**
	 * Unwraps the HeaderViewListAdapter so that counts and positions leave out the list's own
	 * loading views.
	 */
	private static Adapter rows(PullToRefreshListView ptr) {
		return ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static android.view.View row(PullToRefreshListView ptr, int i) {
		return rows(ptr).getView(i, null, ptr.getRefreshableView());
	}

	/** Scrolls to one end and drags the list down from its top (reload) or up from its bottom (next page). */
	private static void pull(PullToRefreshListView ptr, boolean fromEnd) {
		ListView list = ptr.getRefreshableView();
		list.setSelection(fromEnd ? list.getCount() - 2 : 1); // past the loading views at both ends
		settle(100);
		// fromEnd starts 5 px above the bottom and moves up 40 px per step; otherwise the drag
		// starts 5 px below the top and moves down. The 15 moves, 10 ms apart, cover 600 px before
		// the release at 200 ms.
		float x = ptr.getWidth() / 2f, y = fromEnd ? ptr.getHeight() - 5 : 5, dy = fromEnd ? -40 : 40;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * dy, 0));
		settle(500);
	}
}
