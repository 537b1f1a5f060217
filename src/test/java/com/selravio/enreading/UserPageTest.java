/*
 * Covers the user page three ways. It is opened from the reading list's profile button even when
 * today's list fails to load. As one's own page it shows figures, a calendar with month paging,
 * and links. As another user's page it offers follow and unfollow. Data is first made through
 * RClient (logins, a 150-second recording, a follow and a score), then screens are built with
 * Robolectric and checked by text and visibility. Follow state is also read back from the server
 * with loadUserInfo.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.AttentionActivity_;
import com.selravio.enreading.ui.FansActivity_;
import com.selravio.enreading.ui.NoticeActivity_;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.RecordList_;
import com.selravio.enreading.ui.SetterActivity_;
import com.selravio.enreading.ui.UserInfo_;

/** A user's page (figures, calendar with month paging, follow/unfollow, links). */
public class UserPageTest extends AppTestBase {

	@Test
	public void myProfileButtonOpensMyPageWhenTodaysListFailedToLoad() throws Exception {
		String me = login("page-nolist");
		// todaylist answers r=0 with no list; the profile button must still open UserInfo_ with
		// the logged-in uid.
		answer("/api/todaylist", "{\"r\":\"0\"}");
		ReadListActivity_ rlist = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(EreadApp.getAppContext(), ReadListActivity_.class)).setup().get();
		settle();
		rlist.findViewById(R.id.userinfo).performClick();
		Intent page = shadowOf(rlist).getNextStartedActivity();
		assertEquals(UserInfo_.class.getName(), page.getComponent().getClassName());
		assertEquals(me, page.getStringExtra("uid"));
	}

	@Test
	public void ownPageShowsFiguresCalendarAndLinks() throws Exception {
		Context ctx = EreadApp.getAppContext();
		String tom = login("page-tom");
		String me = login("page-me");
		RClient c = new RClient();
		// "150" is the recording's length in seconds; tom then follows me and scores the record,
		// giving one fan and one star.
		String rid = c.submitRecording(ctx, me, "1", "0", File.createTempFile("rec", ".mp3").getPath(), "150")
				.getRecord_id();
		c.addAttention(ctx, tom, me);
		c.loadSubmitScoreInfo(ctx, tom, rid);

		ReadListActivity_ rlist = Robolectric.buildActivity(ReadListActivity_.class,
				new Intent(ctx, ReadListActivity_.class)).setup().get();
		settle();
		rlist.findViewById(R.id.userinfo).performClick();
		UserInfo_ page = open(rlist, UserInfo_.class);

		assertEquals("page-me", text(page, R.id.name));
		assertEquals(page.getString(R.string.user_page), text(page, R.id.name_title));
		assertEquals("1", text(page, R.id.read_page));
		assertEquals("1", text(page, R.id.fans_page));
		assertEquals("0", text(page, R.id.attention_page));
		// 150 s is 2.5 minutes, and the page shows 2.
		assertEquals("2", text(page, R.id.star)); // 150 s of reading, in minutes
		assertEquals("1", text(page, R.id.length_tx)); // stars received
		assertEquals("1", text(page, R.id.user_day));
		assertEquals(View.GONE, page.findViewById(R.id.attention).getVisibility());

		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		// The label is the 1-based month followed by 月; going back from January shows 12.
		assertEquals(month + "月", text(page, R.id.month_day));
		// Only today is checked, because the recording was made today. The previous month has no
		// checked day, and coming back shows one again.
		assertEquals(List.of(String.valueOf(now.get(Calendar.DAY_OF_MONTH))), checkedDays(page));
		page.findViewById(R.id.pre).performClick();
		settle();
		assertEquals((month == 1 ? 12 : month - 1) + "月", text(page, R.id.month_day));
		assertEquals(List.of(), checkedDays(page));
		page.findViewById(R.id.next).performClick();
		settle();
		assertEquals(month + "月", text(page, R.id.month_day));
		assertEquals(1, checkedDays(page).size());

		int[] links = { R.id.read_page_view, R.id.fans_page_view, R.id.attention_page_view, R.id.notice, R.id.setter };
		Class<?>[] targets = { RecordList_.class, FansActivity_.class, AttentionActivity_.class, NoticeActivity_.class,
				SetterActivity_.class };
		for (int i = 0; i < links.length; i++) {
			page.findViewById(links[i]).performClick();
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			// Only the first four links are checked for the uid extra; the settings link is
			// checked only for its target.
			if (i < 4)
				assertEquals(me, next.getStringExtra("uid"));
		}
	}

	@Test
	public void followAndUnfollowAnotherUser() {
		Context ctx = EreadApp.getAppContext();
		String tom = login("follow-tom");
		String me = login("follow-me");
		UserInfo_ page = userPage(tom, 0);

		assertEquals("follow-tom Home", text(page, R.id.name_title));
		assertEquals(View.GONE, page.findViewById(R.id.notice).getVisibility());
		View follow = page.findViewById(R.id.attention);
		assertEquals(View.VISIBLE, follow.getVisibility());
		assertEquals("Follow", text(page, R.id.add_text));

		follow.performClick();
		settle();
		// A follow turns the button into Unfollow with a Followed toast, and the server reports
		// isfriend "1". Unfollowing brings back Follow and "0".
		assertEquals("Unfollow", text(page, R.id.add_text));
		assertEquals("Followed", ShadowToast.getTextOfLatestToast());
		assertEquals("1", new RClient().loadUserInfo(ctx, tom, 0, 0, "0", me).getIsfriend());

		follow.performClick();
		settle();
		assertEquals("Follow", text(page, R.id.add_text));
		assertEquals("0", new RClient().loadUserInfo(ctx, tom, 0, 0, "0", me).getIsfriend());
	}

	/** The day numbers whose calendar cell shows the check mark. */
	private static List<String> checkedDays(Activity a) {
		GridView grid = (GridView) a.findViewById(R.id.grid_days);
		List<String> days = new ArrayList<String>();
		// The scan starts at index 7 and skips the first seven cells; a day counts when its dagou
		// mark is visible.
		for (int i = 7; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (cell.findViewById(R.id.dagou).getVisibility() == View.VISIBLE)
				days.add(((TextView) cell.findViewById(R.id.days_num)).getText().toString());
		}
		return days;
	}
}
