package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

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

import backend.Backend;

/**
 * Job 14: the push receiver sends the push id of a bind result to the server and opens what a
 * tapped notice points at; WeChat's refresh broadcast reaches AppRegister. (The WeChat share
 * through WXEntryActivity is in SettingsTest.)
 */
public class PushTest extends AppTestBase {
	static final String RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Test
	public void bindResultSendsThePushIdAndNoticeClicksOpenTheirScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String uid = login("push-a");
		app.sendBroadcast(new Intent(RECEIVE).putExtra("content", bind("push-7").getBytes()));
		settle();
		for (int i = 0; i < 100 && pushid(uid) == null; i++)
			sleep(50);
		assertEquals("push-7", pushid(uid));
		// a message without response_params, or a bind result while logged out, sends nothing
		app.sendBroadcast(new Intent(RECEIVE).putExtra("content", "{\"title\":\"hi\"}".getBytes()));
		UserKeeper.clear();
		app.sendBroadcast(new Intent(RECEIVE).putExtra("content", bind("push-8").getBytes()));
		settle();
		sleep(500);
		assertEquals("push-7", pushid(uid));

		// a tapped reading notice opens that recording, any other notice the reading list
		String rid = record(uid);
		app.sendBroadcast(new Intent(CLICK).putExtra("extra_extra_custom_content", "{\"type\":\"1\",\"rid\":\"" + rid + "\"}"));
		settle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(UReadInfo_.class.getName(), open.getComponent().getClassName());
		UReadInfo_ info = Robolectric.buildActivity(UReadInfo_.class, open).setup().get();
		settle();
		assertEquals("push-a", ((TextView) info.findViewById(R.id.title)).getText().toString());
		app.sendBroadcast(new Intent(CLICK).putExtra("extra_extra_custom_content", "{\"type\":\"2\"}"));
		settle();
		assertEquals(ReadListActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		boolean registered = false;
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(refresh))
			registered |= r instanceof AppRegister;
		assertTrue(registered);
		app.sendBroadcast(refresh);
		settle();
	}

	private static String bind(String pushUser) {
		return "{\"method\":\"bind\",\"error_code\":0,\"response_params\":{\"appid\":\"1\",\"channel_id\":\"9\",\"user_id\":\""
				+ pushUser + "\"}}";
	}

	private static String record(String uid) throws Exception {
		File f = File.createTempFile("rec", ".mp3");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return new RClient().submitRecording(EreadApp.getAppContext(), uid, "1", "", f.getPath(), "10").getRecord_id();
	}

	/** The push id the server holds for uid (the server has no call that shows it). */
	private static String pushid(String uid) throws Exception {
		Field users = Backend.class.getDeclaredField("users");
		users.setAccessible(true);
		Object user = ((Map<?, ?>) users.get(backend)).get(Integer.valueOf(uid));
		Field pushid = user.getClass().getDeclaredField("pushid");
		pushid.setAccessible(true);
		return (String) pushid.get(user);
	}
}
