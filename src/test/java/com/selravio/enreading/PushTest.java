package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.widget.TextView;

import com.selravio.enreading.net.RClient;
import com.selravio.enreading.ui.ReadListActivity_;
import com.selravio.enreading.ui.UReadInfo_;
import com.selravio.enreading.utils.UserKeeper;
import com.selravio.enreading.wxapi.AppRegister;

/**
 * The push receiver sends the push id of a bind result to the server and opens what a
 * tapped notice points at; WeChat's refresh broadcast reaches AppRegister. (The WeChat share
 * through WXEntryActivity is in SettingsTest.)
 */
public class PushTest extends AppTestBase {
	static final String RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Test
	public void aLoginSendsThePushIdAndNoticeClicksOpenTheirScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a login from the list starts push, whose bind result sends the push id
		ReadListActivity_ list = openList();
		list.findViewById(R.id.userinfo).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sina_weibo).performClick();
		settle();
		String uid = UserKeeper.getUid(), name = UserKeeper.getUsername();
		assertEquals("local-push-user", pushid(uid));
		// a message without response_params, or a bind result while logged out, sends nothing
		app.sendBroadcast(new Intent(RECEIVE).putExtra("content", "{\"title\":\"hi\"}".getBytes()));
		UserKeeper.clear();
		System.setProperty("enreading.pushuser", "push-8");
		try {
			openList();
		} finally {
			System.clearProperty("enreading.pushuser");
		}
		sleep(500);
		assertEquals("local-push-user", pushid(uid));

		// a tapped reading notice opens that recording, any other notice the reading list
		String rid = record(uid);
		app.sendBroadcast(new Intent(CLICK).putExtra("extra_extra_custom_content", "{\"type\":\"1\",\"rid\":\"" + rid + "\"}"));
		settle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(UReadInfo_.class.getName(), open.getComponent().getClassName());
		UReadInfo_ info = Robolectric.buildActivity(UReadInfo_.class, open).setup().get();
		settle();
		assertEquals(name, ((TextView) info.findViewById(R.id.title)).getText().toString());
		app.sendBroadcast(new Intent(CLICK).putExtra("extra_extra_custom_content", "{\"type\":\"2\"}"));
		settle();
		assertEquals(ReadListActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		boolean registered = false;
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(refresh))
			registered |= r instanceof AppRegister;
		assertTrue(registered);
	}

	private static String record(String uid) throws Exception {
		File f = File.createTempFile("rec", ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return new RClient().submitRecording(EreadApp.getAppContext(), uid, "1", "", f.getPath(), "10").getRecord_id();
	}
}
