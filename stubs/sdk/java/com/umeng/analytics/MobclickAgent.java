// Stand-in for Umeng analytics' MobclickAgent: crash reporting, session analytics and online
// parameters are not collected; every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
