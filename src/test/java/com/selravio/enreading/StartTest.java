/*
 * Checks start-up. In the first test the reading list is opened and its rows are printed. In the
 * second, a logged-in user gains a follower before the splash starts; the splash must leave
 * mid_state at 0 and stay open until a touch, which starts the reading list.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.utils.Constants;
import com.selravio.enreading.utils.ShareUtils;

/** The app starts at the splash, which moves on to today's reading list. */
public class StartTest extends AppTestBase {

	@Test
	public void splashMovesOnToTheReadingList() {
		ReadListActivity_ list = openList();
		ListView rlist = (ListView) list.findViewById(R.id.rlist);
		assertTrue(rlist.getAdapter().getCount() > 0);
		// The rows are only printed; the sole assertion is that the list is not empty.
		System.out.println("Today's reading list:");
		for (int i = 0; i < rlist.getAdapter().getCount(); i++) {
			android.view.View row = rlist.getAdapter().getView(i, null, rlist);
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.content)).getText());
		}
	}

	@Test
	public void loggedInItChecksForNewNoticesAndATouchMovesOn() {
		String me = login("me");
		RClient c = new RClient();
		String tom = c.loadLoginInfo(EreadApp.getAppContext(), null, "t", Constants.QQ, "tom", "86400").getUid();
		// tom follows me, so the splash has a new follower to check for.
		c.addAttention(EreadApp.getAppContext(), tom, me);

		MainActivity_ splash = Robolectric.buildActivity(MainActivity_.class).setup().get();
		settle();
		// The default passed is 1, so reading 0 means the value was stored during start-up.
		assertEquals(0, ShareUtils.get("mid_state", 1));
		assertTrue(!splash.isFinishing());
		// A single ACTION_DOWN at (5, 5) on the cover is enough to finish the splash.
		splash.findViewById(R.id.cover).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(splash.isFinishing());
		assertEquals(ReadListActivity_.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
