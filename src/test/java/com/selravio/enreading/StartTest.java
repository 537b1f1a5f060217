package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selravio.enreading.ui.ReadListActivity_;

/** Job 1: the app starts at the splash, which moves on to today's reading list. */
public class StartTest extends AppTestBase {

	@Test
	public void splashMovesOnToTheReadingList() {
		MainActivity_ splash = Robolectric.buildActivity(MainActivity_.class).setup().get();
		settle(2100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ReadListActivity_.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ReadListActivity_ list = Robolectric.buildActivity(ReadListActivity_.class, next).setup().get();
		settle();
		ListView rlist = (ListView) list.findViewById(R.id.rlist);
		assertTrue(rlist.getAdapter().getCount() > 0);
		System.out.println("Today's reading list:");
		for (int i = 0; i < rlist.getAdapter().getCount(); i++) {
			android.view.View row = rlist.getAdapter().getView(i, null, rlist);
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.content)).getText());
		}
	}
}
