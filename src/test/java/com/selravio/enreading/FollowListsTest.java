/*
 * Checks the fans and follows lists reached from a user's page. Each follow relation is set up
 * directly on the server with RClient.addAttention, where the first uid follows the second. Every
 * tap on a row's button is checked three ways: the button text, the toast, and the isfriend flag
 * the server reports back. A second test feeds one adapter row view back as the reused view, to
 * catch visibility left over from my own row. A third test answers both list requests with a
 * result flag but no list.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.AttentionActivity_;
import com.selravio.enreading.ui.FansActivity_;
import com.selravio.enreading.ui.UserInfo_;

/** My fans and the people I follow, with follow/unfollow on each row. */
public class FollowListsTest extends AppTestBase {

	@Test
	public void followFromFansAndUnfollowFromFollows() {
		Context ctx = EreadApp.getAppContext();
		String tom = login("fl-tom");
		String ann = login("fl-ann");
		// me logs in last, so both lists are seen as me.
		String me = login("fl-me");
		RClient c = new RClient();
		c.addAttention(ctx, tom, me);
		c.addAttention(ctx, me, tom);
		c.addAttention(ctx, ann, me);

		UserInfo_ page = userPage(me, 0);

		page.findViewById(R.id.fans_page_view).performClick();
		FansActivity_ fans = open(page, FansActivity_.class);
		ListView list = (ListView) fans.findViewById(R.id.userlist);
		assertEquals(2, list.getAdapter().getCount());
		View annRow = list.getChildAt(0), tomRow = list.getChildAt(1);
		assertEquals("fl-ann", text(annRow, R.id.name));
		assertEquals("Follow", text(annRow, R.id.add_text));
		assertEquals("Following", text(tomRow, R.id.add_text));
		annRow.findViewById(R.id.attention).performClick();
		settle();
		assertEquals("Following", text(annRow, R.id.add_text));
		assertEquals("Followed", ShadowToast.getTextOfLatestToast());
		// Reads the relation back from the server, so the check fails if only the button text
		// changed.
		assertEquals("1", c.loadUserInfo(ctx, ann, 0, 0, "0", me).getIsfriend());

		page.findViewById(R.id.attention_page_view).performClick();
		AttentionActivity_ follows = open(page, AttentionActivity_.class);
		list = (ListView) follows.findViewById(R.id.userlist);
		// ann, followed above, now joins tom in this list, making two rows.
		assertEquals(2, list.getAdapter().getCount());
		tomRow = list.getChildAt(1);
		assertEquals("fl-tom", text(tomRow, R.id.name));
		assertEquals("Following", text(tomRow, R.id.add_text));
		tomRow.findViewById(R.id.attention).performClick();
		settle();
		assertEquals("Follow", text(tomRow, R.id.add_text));
		assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
		assertEquals("0", c.loadUserInfo(ctx, tom, 0, 0, "0", me).getIsfriend());
	}

	/** My own row has no follow button; the row view, reused for another reader, shows it again. */
	@Test
	public void aReusedRowShowsTheFollowButtonHiddenOnMyOwnRow() {
		Context ctx = EreadApp.getAppContext();
		String tom = login("rr-tom");
		String ann = login("rr-ann");
		String me = login("rr-me");
		RClient c = new RClient();
		for (String uid : new String[] { me, ann }) {
			c.addAttention(ctx, uid, tom);
			// Both me and ann follow tom and are followed back, so each of tom's lists holds
			// exactly those two readers.
			c.addAttention(ctx, tom, uid);
		}
		UserInfo_ page = userPage(tom, 0);
		page.findViewById(R.id.fans_page_view).performClick();
		assertReusedRowShowsFollow((ListView) open(page, FansActivity_.class).findViewById(R.id.userlist));
		page.findViewById(R.id.attention_page_view).performClick();
		assertReusedRowShowsFollow((ListView) open(page, AttentionActivity_.class).findViewById(R.id.userlist));
	}

	@Test
	public void listsAnsweredWithoutTheirResultShowTheEmptyView() throws Exception {
		String me = login("nr-me");
		// Each answer carries the result flag but no list. The trailing ? makes the prefix match
		// only these paths followed by a query.
		answer("/api/get_followers?", "{\"r\":\"1\"}");
		answer("/api/get_friends?", "{\"r\":\"1\"}");
		UserInfo_ page = userPage(me, 0);
		page.findViewById(R.id.fans_page_view).performClick();
		Activity fans = open(page, FansActivity_.class);
		assertEquals(View.VISIBLE, fans.findViewById(R.id.fail).getVisibility());
		assertEquals(fans.getString(R.string.no_fans_fail), ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.attention_page_view).performClick();
		Activity follows = open(page, AttentionActivity_.class);
		assertEquals(View.VISIBLE, follows.findViewById(R.id.fail).getVisibility());
		assertEquals(follows.getString(R.string.no_attention_fail), ShadowToast.getTextOfLatestToast());
	}

	private static void assertReusedRowShowsFollow(ListView list) {
		assertEquals(2, list.getAdapter().getCount());
		// The two rows can come in either order, so my row is found by its name.
		int mine = "rr-me".equals(text(list.getChildAt(0), R.id.name)) ? 0 : 1;
		View row = list.getAdapter().getView(mine, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.attention).getVisibility());
		// Passes my row back as the view to reuse. For ann's position the adapter must show the
		// follow button again.
		row = list.getAdapter().getView(1 - mine, row, list);
		assertEquals("rr-ann", text(row, R.id.name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.attention).getVisibility());
	}
}
