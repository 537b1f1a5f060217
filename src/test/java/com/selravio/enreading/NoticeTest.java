/*
 * Builds notices on the server by acting as tom on my recording, then checks the notice screen
 * reached from my user page. It covers the empty state, the rows after a reload, paging back
 * through the footer, and playback of a recording notice. Notices are added by direct RClient
 * calls, so the screen learns of them only on reload. A second test answers the notice request
 * with a result flag but no list.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.NoticeActivity_;
import com.selravio.enreading.ui.UserInfo_;
import com.selravio.enreading.utils.ShareUtils;

/** Follow, star, comment and recording notices, with reload and the "earlier" page. */
public class NoticeTest extends AppTestBase {

	@Test
	public void noticesReloadAndPageBack() throws Exception {
		Context ctx = EreadApp.getAppContext();
		String tom = login("nt-tom");
		// me logs in last, so the notice screen is mine; tom's actions below pass tom's uid
		// explicitly.
		String me = login("nt-me");
		RClient c = new RClient();
		String rid = c.submitRecording(ctx, me, "1", "0", File.createTempFile("rec", ".mp3").getPath(), "30")
				.getRecord_id();

		UserInfo_ page = userPage(me, 4);
		page.findViewById(R.id.notice).performClick();
		NoticeActivity_ notices = open(page, NoticeActivity_.class);
		// No one has acted on rid yet, so the first load is empty.
		assertEquals(View.VISIBLE, notices.findViewById(R.id.fail).getVisibility());
		assertEquals("No notifications", ShadowToast.getTextOfLatestToast());

		// as tom: eight older comments, then one notice of each kind
		for (int i = 1; i <= 8; i++)
			c.onAddCommentList(ctx, tom, rid, "old " + i);
		c.addAttention(ctx, tom, me);
		c.loadSubmitScoreInfo(ctx, tom, rid);
		c.onAddCommentList(ctx, tom, rid, "Nice reading");
		// There are twelve notices in all: eight old comments, then the follow, the star, the
		// comment and a recording made on rid with length 42.
		c.submitRecording(ctx, tom, "1", rid, File.createTempFile("rec", ".mp3").getPath(), "42");

		notices.findViewById(R.id.reload).performClick();
		settle();
		assertEquals(View.GONE, notices.findViewById(R.id.fail).getVisibility());
		ListView list = (ListView) notices.findViewById(R.id.userlist);
		Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 10 of the 12, newest first: the four latest notices, then old 8
		// down to old 3.
		assertEquals(10, rows.getCount());
		String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		String enText = "The early bird catches the worm.";
		// Rows 0 to 3 are the four newest notices, in the reverse of the order they were made.
		View record = rows.getView(0, null, list), comment = rows.getView(1, null, list),
				star = rows.getView(2, null, list), follow = rows.getView(3, null, list);
		assertEquals("nt-tom", text(record, R.id.name));
		assertEquals(today, text(record, R.id.time));
		assertEquals(enText, text(record, R.id.text));
		assertEquals("42", text(record, R.id.time_len));
		assertEquals("Nice reading", text(comment, R.id.comment));
		assertEquals(enText, text(comment, R.id.text));
		assertEquals(enText, text(star, R.id.text));
		assertEquals("followed you", text(follow, R.id.text));
		// The id of the newest notice, as the server returns it for page "1", is kept under "mid".
		assertEquals(c.onNoticeList(ctx, me, "1", "0").getResult().get(0).getId(), ShareUtils.get("mid", "0"));

		// The footer is the last item of the outer header-and-footer adapter, not of the wrapped
		// one.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("Earlier notifications", text(footer, R.id.footer_tx));
		footer.performClick();
		settle();
		assertEquals(12, rows.getCount());
		// The earlier page adds the remaining two, old 2 and old 1, at the end.
		assertEquals("old 1", text(rows.getView(11, null, list), R.id.comment));
		footer.performClick(); // nothing older: the footer goes
		settle();
		assertEquals(0, list.getFooterViewsCount());

		// the recording notice plays, and stops when the screen is left
		String file = c.onNoticeList(ctx, me, "1", "0").getResult().get(0).getValue().split("\\|")[0];
		List<ShadowMediaPlayer> players = players(file, 5000);
		record.findViewById(R.id.read).performClick();
		settle(100);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Destroying the screen must release the player, and the shadow then reports its state as
		// END.
		destroy(notices);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void aFirstPageWithoutItsListShowsNoNotices() throws Exception {
		String me = login("nt-none");
		// The result flag without a list must count as no notices, the same as an empty first
		// page.
		answer("/api/get_notice?", "{\"r\":\"1\"}");
		UserInfo_ page = userPage(me, 4);
		page.findViewById(R.id.notice).performClick();
		NoticeActivity_ notices = open(page, NoticeActivity_.class);
		assertEquals(View.VISIBLE, notices.findViewById(R.id.fail).getVisibility());
		assertEquals("No notifications", ShadowToast.getTextOfLatestToast());
	}
}
