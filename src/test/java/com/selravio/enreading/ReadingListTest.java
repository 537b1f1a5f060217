/*
 * Checks today's reading list and the per-user state it keeps in ShareUtils under keys prefixed
 * with the uid. "time" holds the date the list was loaded, "content_count" counts today's reads,
 * and "content_count_day" takes that count when "go read" starts another round. There is also a
 * cached list file in FileHelper's CACHE. read opens row 0, uploads a recording of it and returns
 * a result the way the score screen would, so each call marks one more item read.
 */
package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selravio.enreading.model.DayModel;
import com.selravio.enreading.model.VideoModel;
import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.ReadViewActivity;
import com.selravio.enreading.utils.FileHelper;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.utils.Utils;

/** Today's reading list, its day cache, read items, completion and the day's upload. */
public class ReadingListTest extends AppTestBase {

	@Test
	public void readItemsAreHiddenCountedAndTheFinishedDayReachesTheServer() throws Exception {
		String uid = login("list-reader");
		ReadListActivity_ list = openList();
		// Opening the list stamps today's date under uid+"time" and caches the loaded list.
		assertEquals(Utils.getDate(), ShareUtils.get(uid + "time"));
		assertNotNull(FileHelper.get(uid + "rlist_file.dat", FileHelper.CACHE));
		int size = rows(list).size();
		assertTrue(size > 1);
		// Nothing has been read yet, so every item from the server is shown.
		assertEquals(new RClient().loadList(list, uid).getResult().size(), size);

		List<String> read = new ArrayList<String>();
		String first = read(list, Activity.RESULT_OK);
		read.add(first);
		assertEquals(size - 1, rows(list).size());
		assertTrue(!rows(list).contains(first));

		// Same day: the list comes back from the cached file, the read item still hidden, the count kept.
		list = openList();
		assertEquals(size - 1, rows(list).size());
		assertTrue(!rows(list).contains(first));
		// The read count survives the reopen because the date still matches today.
		assertEquals(1, ShareUtils.get(uid + "content_count", 0));
		// Each read takes row 0, which is always the first item not yet read, so the loop reads
		// all the remaining size - 1 items.
		for (int i = 1; i < size; i++)
			read.add(read(list, Activity.RESULT_OK));
		settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.read_complete).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.rlist).getVisibility());
		Calendar now = Calendar.getInstance();
		List<String> days = new ArrayList<String>();
		// Calendar months start at 0, hence the + 1 for the month that loadUserDaysInfo expects.
		for (DayModel d : new RClient().loadUserDaysInfo(list, uid, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH) + 1).getResult())
			days.add(d.getDay());
		assertTrue(days.contains(String.valueOf(now.get(Calendar.DAY_OF_MONTH))));

		// The finished day stays finished; "go read" loads videos not read yet and folds the day's count.
		list = openList();
		assertEquals(View.VISIBLE, list.findViewById(R.id.read_complete).getVisibility());
		list.findViewById(R.id.go_read).performClick();
		settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.rlist).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.read_complete).getVisibility());
		// "Go read" moves today's count into content_count_day: 0 and size here.
		assertEquals(0, ShareUtils.get(uid + "content_count", 0));
		assertEquals(size, ShareUtils.get(uid + "content_count_day", 0));
		assertTrue(rows(list).size() > 0);
		for (String id : read)
			assertTrue(!rows(list).contains(id));
	}

	@Test
	public void aNewDayReloadsTheListAndForgetsEarlierReads() {
		String uid = login("next-day-reader");
		// A past date makes the stored state stale: the count of 3 and the read ids ",1,2,3" must
		// not carry over.
		ShareUtils.set(uid + "time", "2000-01-01");
		ShareUtils.set(uid + "content_count", 3);
		ShareUtils.set(uid + "contentpk", ",1,2,3");
		ReadListActivity_ list = openList();
		// The full server list is shown, so none of the earlier ids are hidden any more.
		assertEquals(new RClient().loadList(list, uid).getResult().size(), rows(list).size());
		assertEquals(Utils.getDate(), ShareUtils.get(uid + "time"));
		assertEquals(0, ShareUtils.get(uid + "content_count", 0));
	}

	/** Ids of the rows the list shows. */
	private static List<String> rows(ReadListActivity_ list) {
		ListView rlist = (ListView) list.findViewById(R.id.rlist);
		List<String> ids = new ArrayList<String>();
		for (VideoModel model : ((ReadListActivity.RlistAdapter) rlist.getAdapter()).getModels())
			ids.add(model.getId());
		return ids;
	}

	/**
	 * Opens the first row's read screen, uploads a recording of its video as the screen does, and
	 * comes back with resultCode as after the score screen.
	 */
	private static String read(ReadListActivity_ list, int resultCode) throws Exception {
		ListView rlist = (ListView) list.findViewById(R.id.rlist);
		rlist.getAdapter().getView(0, null, rlist).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		ReadViewActivity readView = Robolectric.buildActivity(ReadViewActivity.class, intent).setup().get();
		// The started intent carries the video as the serializable "model" extra, and its id is
		// what the list hides once it is read.
		String id = ((VideoModel) intent.getSerializableExtra("model")).getId();
		File mp3 = File.createTempFile("read", ".mp3");
		// Uploads an empty temp file as the user's own reading (belong id "0", length "2") before
		// the result is delivered.
		assertTrue(new RClient().submitRecording(list, UserKeeper.getUid(), id, "0", mp3.getPath(), "2").isSuc());
		readView.onResult(resultCode);
		// Passes the reading screen's result code and intent to the list as its activity result.
		shadowOf(list).receiveResult(intent, shadowOf(readView).getResultCode(), shadowOf(readView).getResultIntent());
		settle();
		return id;
	}
}
