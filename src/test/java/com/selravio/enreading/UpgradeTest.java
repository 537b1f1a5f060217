package com.selravio.enreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import android.content.Context;

import com.selravio.enreading.utils.ClientPathManager;
import com.selravio.enreading.utils.PreferencesUtil;

/**
 * A crash leaves its log in the crash folder; starting the app again keeps the logs on a
 * first install or the same version, and empties the folder after an upgrade.
 */
public class UpgradeTest extends AppTestBase {

	@Test
	public void crashLogsAreKeptUntilAnUpgrade() throws Exception {
		File crash = new File(ClientPathManager.getClientCrashPath());
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		}, "crasher");
		t.start();
		t.join();
		File[] logs = crash.listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log, log.contains("crasher") && log.contains("IllegalStateException: boom"));

		// first install: nothing stored yet
		EreadApp.app.getSharedPreferences("PreferencesUtil", Context.MODE_PRIVATE).edit().clear().commit();
		EreadApp.app.onCreate();
		assertEquals(1, crash.listFiles().length);
		assertEquals(1, PreferencesUtil.getInt("appVersion"));
		// the same version again
		EreadApp.app.onCreate();
		assertEquals(1, crash.listFiles().length);
		// an upgrade from version 0
		PreferencesUtil.putInt("appVersion", 0);
		EreadApp.app.onCreate();
		assertEquals(0, crash.listFiles().length);
		assertEquals(1, PreferencesUtil.getInt("appVersion"));
	}
}
