package com.selravio.enreading.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selravio.enreading.EreadApp;

/**
 * App-wide settings in their own preferences file, reached through EreadApp.getAppContext().
 */
public class PreferencesUtil {

	private static SharedPreferences getPreferences() {
		return EreadApp.getAppContext().getSharedPreferences(
				PreferencesUtil.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * -1 when the key was never stored.
	 */
	public static int getInt(String key) {
		return getPreferences().getInt(key, -1);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
