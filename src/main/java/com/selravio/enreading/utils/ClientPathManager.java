package com.selravio.enreading.utils;

import android.content.Context;

import com.selravio.enreading.EreadApp;

import java.io.File;

/**
 * Folders the app keeps on the device.
 */
public class ClientPathManager {

	/**
	 * The "crash" folder under the external files folder (the internal one when there is no
	 * external storage). It is created when missing.
	 */
	public static String getClientCrashPath() {
		Context context = EreadApp.getAppContext();
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File crash = new File(root, "crash");
		if (!crash.exists()) {
			crash.mkdirs();
		}
		return crash.getAbsolutePath();
	}
}
