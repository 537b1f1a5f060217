/*
 * Drives the recording page end to end with Robolectric against the test backend. Each test first
 * creates users and recordings through RClient, then opens the page from the author's record list.
 * It checks views, started intents, and server state read back with fresh RClient calls. The long
 * first test depends on its own order: star counts, comment counts and the header view carry over
 * from step to step. The private helpers reach into the page's ListView: header() takes the
 * HeaderViewListAdapter's first item, and row() unwraps that adapter so its indices count comments
 * only.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selravio.enreading.component.HoloCircularProgressBar;
import com.selravio.enreading.model.CommentModel;
import com.selravio.enreading.model.RecordInfoList;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.PraiseActivity_;
import com.selravio.enreading.ui.ReadRecordActivity_;
import com.selravio.enreading.ui.ReadViewActivity;
import com.selravio.enreading.ui.RecordList_;
import com.selravio.enreading.ui.UReadInfo_;
import com.selravio.enreading.ui.UserInfo_;

/** A recording's page (UReadInfo), opened from a list of records. */
public class RecordPageTest extends AppTestBase {

	/**
	 * The author submits with parent "0" and the follower submits a reading of rid, which is why
	 * the header shows one reader. The viewer logs in last, so the page is seen by a third user
	 * who can star and comment but gets no delete button.
	 */
	@Test
	public void playStarCommentListsShareAndReadItToo() throws Exception {
		String author = login("author");
		String rid = submit(author, "0");
		String follower = login("follower");
		String followerRid = submit(follower, rid);
		// Eleven comments is one more than a first page of ten, so the second page holds exactly
		// one comment (comment 1, the oldest) and paging becomes visible.
		for (int i = 1; i <= 11; i++)
			new RClient().onAddCommentList(app(), follower, rid, "comment " + i);
		login("viewer");

		UReadInfo_ page = openFromRecordsOf(author);
		View header = header(page);
		assertEquals("author", text(header, R.id.title));
		assertEquals("The early bird catches the worm.", text(header, R.id.en));
		assertEquals("1", text(header, R.id.follws_num));
		assertEquals(View.GONE, header.findViewById(R.id.del).getVisibility());

		// play with the progress ring
		String file = backend.baseUrl() + "/media/rec/" + rid;
		// MediaInfo(1000, 0) gives the shadow player a 1000 ms duration and no preparation delay,
		// registered for this URL before play is clicked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		HoloCircularProgressBar ring = (HoloCircularProgressBar) header.findViewById(R.id.radial_view);
		header.findViewById(R.id.play).performClick();
		// Halfway through the 1000 ms clip the ring must be strictly between 0.2 and 1. After a
		// further 700 ms, past the end, it must read exactly 1.
		settle(500);
		assertTrue(ring.getProgress() > 0.2f && ring.getProgress() < 1f);
		settle(700);
		assertEquals(1f, ring.getProgress(), 0f);

		// star and unstar; the list of who starred it
		page.findViewById(R.id.fav).performClick();
		settle();
		// The star is checked on the server through a fresh loadRecordInfo, not only on screen.
		assertEquals(1, new RClient().loadRecordInfo(app(), rid).getStared().size());
		assertEquals("1", text(header, R.id.stars_num));
		header.findViewById(R.id.stars_num).performClick();
		// The intent the page started is replayed into a real PraiseActivity_, so the starrer list
		// is built as the app builds it.
		PraiseActivity_ praise = Robolectric.buildActivity(PraiseActivity_.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		View starrer = row((ListView) praise.findViewById(R.id.userlist), 0);
		assertEquals("viewer", text(starrer, R.id.content));
		starrer.performClick();
		assertEquals(UserInfo_.class.getName(), shadowOf(praise).getNextStartedActivity().getComponent().getClassName());
		// A second click on fav unstars: the server count goes back to 0 and the header's star
		// view is hidden.
		page.findViewById(R.id.fav).performClick();
		settle();
		assertEquals(0, new RClient().loadRecordInfo(app(), rid).getStared().size());
		assertEquals(View.GONE, header.findViewById(R.id.star).getVisibility());

		// who read it
		header.findViewById(R.id.follws_num).performClick();
		ReadRecordActivity_ readers = Robolectric.buildActivity(ReadRecordActivity_.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		View reader = row((ListView) readers.findViewById(R.id.userlist), 0);
		assertEquals("follower", text(reader, R.id.content));
		// the reader's recording plays, and stops when the list is left
		List<ShadowMediaPlayer> players = players(backend.baseUrl() + "/media/rec/" + followerRid, 5000);
		reader.findViewById(R.id.author).performClick();
		settle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		destroy(readers);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// comments: the first page, then the next one at the bottom
		ListView list = (ListView) page.findViewById(R.id.userlist);
		// The first page has ten rows with comment 11 on top, so the list shows the newest comment
		// first.
		assertEquals(10, comments(list));
		assertEquals("comment 11", text(row(list, 0), R.id.content));
		scrollToEnd(list);
		assertEquals(11, comments(list));
		assertEquals("comment 1", text(row(list, 10), R.id.content));
		// a further page sent without its list ends the paging
		answer("/api/get_comments?type=0", "{\"r\":\"1\"}");
		scrollToEnd(list);
		assertEquals(11, comments(list));
		assertEquals(0, list.getFooterViewsCount());
		backToTheBackend();

		// an empty comment is refused; a written one is added; my own comment can be deleted
		page.findViewById(R.id.comment).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.comment_rootview).getVisibility());
		// Sending with an empty field only shows the input_comment toast; the server still counts
		// 11.
		page.findViewById(R.id.send).performClick();
		assertEquals(page.getString(R.string.input_comment), ShadowToast.getTextOfLatestToast());
		assertEquals(11, serverComments(rid));
		((EditText) page.findViewById(R.id.edittext)).setText("Well read");
		page.findViewById(R.id.send).performClick();
		settle();
		assertEquals(12, serverComments(rid));
		assertEquals("Well read", text(row(list, 0), R.id.content));
		// Only the viewer's own new comment, now at row 0, shows a delete button; row 1 is the
		// follower's comment 11 and keeps it hidden.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.delete).getVisibility());
		row(list, 0).findViewById(R.id.delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog deletes the comment on the server, back to 11, and comment 11 is
		// again at the top of the list.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(11, serverComments(rid));
		assertEquals("comment 11", text(row(list, 0), R.id.content));

		// share to QQ from the share popup
		page.findViewById(R.id.share).performClick();
		// The share popup is not an activity, so it is reached through the application shadow's
		// latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.to_tencent).performClick();
		settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		// read it too: the reading screen opens on its video, as a reading of this recording
		page.findViewById(R.id.meread).performClick();
		// Reading along passes this recording's id as bid, and a VideoModel whose id is "1", the
		// text id that submit() used.
		Intent read = shadowOf(page).getNextStartedActivity();
		assertEquals(ReadViewActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(rid, read.getStringExtra("bid"));
		assertEquals("1", ((VideoModel) read.getSerializableExtra("model")).getId());
	}

	/**
	 * On the author's own page the read-along button is hidden and the header offers delete.
	 * Confirming removes the record, so loadRecordInfo no longer succeeds, and the page finishes
	 * with RESULT_OK.
	 */
	@Test
	public void myOwnRecordingCanBeDeleted() throws Exception {
		String me = login("author");
		String rid = submit(me, "0");
		UReadInfo_ page = openFromRecordsOf(me);
		View header = header(page);
		assertEquals(View.GONE, page.findViewById(R.id.meread).getVisibility());
		header.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(new RClient().loadRecordInfo(app(), rid).isSuc());
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	/** A record sent without its list of stars, and a first comment page without its list, still show. */
	@Test
	public void aRecordWithoutItsListsShowsAndTakesAStar() throws Exception {
		// The real record is fetched, its star list set to null and served back through Gson as
		// the get_record reply. The first comment page (type=1) comes with no list. The page must
		// still show the title and the un_comment text, and a star must bring the count to 1.
		String author = login("bare-author");
		String rid = submit(author, "0");
		login("bare-viewer");
		RecordInfoList record = new RClient().loadRecordInfo(app(), rid);
		record.setStared(null);
		answer("/api/get_record", new Gson().toJson(record));
		answer("/api/get_comments?type=1", "{\"r\":\"1\"}");
		UReadInfo_ page = openFromRecordsOf(author);
		View header = header(page);
		assertEquals("bare-author", text(header, R.id.title));
		assertEquals(page.getString(R.string.un_comment), text(header, R.id.comment_num));
		page.findViewById(R.id.fav).performClick();
		settle();
		assertEquals("1", text(header, R.id.stars_num));
	}

	/** The user's list of records (as the user page opens it), then its newest record. */
	private static UReadInfo_ openFromRecordsOf(String uid) {
		// The uid extra chooses whose records the list shows.
		Intent intent = new Intent(app(), RecordList_.class).putExtra("title", "x").putExtra("uid", uid);
		RecordList_ records = Robolectric.buildActivity(RecordList_.class, intent).setup().get();
		// The list is given 700 ms to load before its rows are read.
		settle(700);
		ListView lv = ((PullToRefreshListView) records.findViewById(R.id.userlist)).getRefreshableView();
		row(lv, 1).performClick(); // row 0 is the day
		UReadInfo_ page = Robolectric.buildActivity(UReadInfo_.class,
				shadowOf(records).getNextStartedActivity()).setup().get();
		// A timed settle and then a plain one pass before the page is returned, so callers can
		// read its header and comment rows straight away.
		settle(900);
		settle();
		return page;
	}

	/** Scrolls to the last row and comes to rest there, which asks for the next comment page. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row does not by itself report a scroll state, so the idle state is
		// sent by hand to the listener held in ListView's private mOnScrollListener field.
		list.setSelection(list.getCount() - 1);
		settle(100);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	private static View header(UReadInfo_ page) {
		ListView list = (ListView) page.findViewById(R.id.userlist);
		// HeaderViewListAdapter returns the stored header view for header positions, so every call
		// gives the same view and later updates show up in it.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	private static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		// Once unwrapped, index 0 is the first comment and not the header.
		return a.getView(i, null, list);
	}

	private static int comments(ListView list) {
		// This counts the wrapped adapter only, so the header and the footer are left out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Walks the server's comment pages. The first call uses type "1" with cid "0"; later calls use
	 * type "0" and the id of the last comment seen, until a page comes back empty. With 11
	 * comments that is 10, then 1, then empty, giving 11.
	 */
	private static int serverComments(String rid) {
		int n = 0;
		String cid = "0";
		for (;;) {
			List<CommentModel> page = new RClient()
					.onGetCommentList(app(), cid.equals("0") ? "1" : "0", rid, cid).getResult();
			if (page.isEmpty())
				return n;
			n += page.size();
			cid = page.get(page.size() - 1).getId();
		}
	}

	private static String submit(String uid, String bid) throws Exception {
		// A temporary file of 4000 zero bytes serves as the audio; the record id from the server's
		// reply is returned.
		File f = File.createTempFile("rec-", ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[4000]);
		out.close();
		return new RClient().submitRecording(app(), uid, "1", bid, f.getPath(), "2").getRecord_id();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
