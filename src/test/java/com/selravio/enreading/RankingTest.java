/*
 * Checks the ranking screen that the reading list's ranking button opens. Users are created and
 * recordings and stars are sent through RClient first. The three ViewPager pages are then read
 * back row by row with rows and compared with expected strings. A third user and more stars
 * follow, and each page is pulled and must show the new order. Last, a failing server answer to a
 * pull must end the refresh, show the load_fail toast and leave the shown rows as they were.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.Ranking_;
import com.selravio.enreading.ui.ReadListActivity_;

/** The reading list's ranking button opens three rankings (length, stars, days), each refreshed by a pull. */
public class RankingTest extends AppTestBase {

	@Test
	public void rankingsShowLengthStarsAndDaysAndRefreshOnPull() throws Exception {
		String a = login("rank-a");
		String b = login("rank-b");
		// The lengths are 125 and 45 seconds, and the length page shows them as minutes and
		// seconds: 125 becomes 2'5'' and 45 stays 45''.
		String recA = record(a, "125");
		String recB = record(b, "45");
		// Only b stars a's recording, so the stars page lists rank-a alone, with 1.
		assertTrue(new RClient().loadSubmitScoreInfo(EreadApp.getAppContext(), b, recA).isSuc());

		ReadListActivity_ list = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(EreadApp.getAppContext(), ReadListActivity_.class)).setup().get();
		settle();
		list.findViewById(R.id.ranking).performClick();
		// The button starts a new activity rather than switching a view, so the screen is built
		// from the captured intent.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(Ranking_.class.getName(), next.getComponent().getClassName());
		Ranking_ ranking = Robolectric.buildActivity(Ranking_.class, next).setup().get();
		settle(700);

		ViewPager pager = (ViewPager) ranking.findViewById(R.id.viewpager);
		// Page 0 is ordered by length, so 125 seconds comes before 45.
		assertEquals("[rank-a 2'5'', rank-b 45'']", rows(page(pager, 0)));
		assertEquals("[rank-a 1]", rows(page(pager, 1)));
		// Each user has read on one day only, so both rows show 1天.
		assertEquals("[rank-a 1天, rank-b 1天]", rows(page(pager, 2)));

		// The date tab moves the pager to its third page, index 2.
		ranking.findViewById(R.id.rank_date).performClick();
		assertEquals(2, pager.getCurrentItem());

		// c reads a longer one and stars b's, as does a; a pull on each page shows the new standings.
		String c = login("rank-c");
		record(c, "300");
		// With a and then c starring b's recording, b has 2 stars against a's 1, so b moves to the
		// top of the stars page.
		assertTrue(new RClient().loadSubmitScoreInfo(EreadApp.getAppContext(), a, recB).isSuc());
		assertTrue(new RClient().loadSubmitScoreInfo(EreadApp.getAppContext(), c, recB).isSuc());
		for (int i = 0; i < 3; i++)
			pull(page(pager, i));
		settle();
		// c's 300 seconds, shown as 5'0'', now leads the length page.
		assertEquals("[rank-c 5'0'', rank-a 2'5'', rank-b 45'']", rows(page(pager, 0)));
		assertEquals("[rank-b 2, rank-a 1]", rows(page(pager, 1)));
		assertEquals("[rank-a 1天, rank-b 1天, rank-c 1天]", rows(page(pager, 2)));
		assertFalse(page(pager, 0).isRefreshing());

		// a pull that the server fails ends, says so and keeps the standings shown
		answer("/api/get_ranklist", "{\"r\":\"0\"}");
		// This pull runs after the ranking call has been set to answer with the failing "r" of
		// "0".
		pull(page(pager, 1));
		settle();
		assertFalse(page(pager, 1).isRefreshing());
		assertEquals(ranking.getString(R.string.load_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("[rank-b 2, rank-a 1]", rows(page(pager, 1)));
	}

	/**
	 * Uploads a three-byte temp file as a reading of video 1 with an empty belong id. The seconds
	 * string is the length that the length page ranks and formats.
	 */
	private static String record(String uid, String seconds) throws IOException {
		File f = File.createTempFile("rec", ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return new RClient().submitRecording(EreadApp.getAppContext(), uid, "1", "", f.getPath(), seconds)
				.getRecord_id();
	}

	/**
	 * Takes the pager's i-th child as page i, which holds only while all three pages stay attached
	 * in order.
	 */
	private static PullToRefreshListView page(ViewPager pager, int i) {
		return (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list);
	}

	/**
	 * Builds "[name time, ...]" from the name and time fields of each row. The stars and days
	 * pages also put their value in the time field.
	 */
	private static String rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list.getRefreshableView());
			if (row.findViewById(R.id.name) == null)
				continue; // the list's own loading header and footer
			// The ", " separator goes in only once something has been appended, so the first entry
			// has none.
			s.append(s.length() > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.time)).getText());
		}
		return "[" + s + "]";
	}
}
