package com.selravio.enreading;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.AttentionActivity_;
import com.selravio.enreading.ui.FansActivity_;
import com.selravio.enreading.ui.UIHelper;
import com.selravio.enreading.ui.UserInfo_;

/** Job 9: my fans and the people I follow, with follow/unfollow on each row. */
public class FollowListsTest extends AppTestBase {

	@Test
	public void followFromFansAndUnfollowFromFollows() {
		Context ctx = EreadApp.getAppContext();
		String tom = login("fl-tom");
		String ann = login("fl-ann");
		String me = login("fl-me");
		RClient c = new RClient();
		c.addAttention(ctx, tom, me);
		c.addAttention(ctx, me, tom);
		c.addAttention(ctx, ann, me);

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.toUserinfo(host, me, 0, 0);
		UserInfo_ page = open(host, UserInfo_.class);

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
		assertEquals("1", c.loadUserInfo(ctx, ann, 0, 0, "0", me).getIsfriend());

		page.findViewById(R.id.attention_page_view).performClick();
		AttentionActivity_ follows = open(page, AttentionActivity_.class);
		list = (ListView) follows.findViewById(R.id.userlist);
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
}
