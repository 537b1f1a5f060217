package com.selravio.enreading.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * Today's date as "yyyy-MM-dd", for example "2014-05-08".
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Starts Baidu push with the manifest's api_key, unless the user switched push off in the
	 * settings (a non-null "openstat").
	 */
	public static void startPush(Context context) {
		if (ShareUtils.get("openstat") != null) {
			return;
		}
		PushManager.startWork(context.getApplicationContext(), 0,
				getMetaValue(context, "api_key"));
	}

	/**
	 * The value of the application's meta-data entry named metaKey, or null when there is none.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String value = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				value = ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void show(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hide(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static boolean isLogin() {
		String uid = UserKeeper.getUid();
		return uid != null && uid.length() > 0;
	}

	/**
	 * The versionName of this app, or "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
