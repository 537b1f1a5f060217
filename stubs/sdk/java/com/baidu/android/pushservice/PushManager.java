// Stand-in for Baidu push's PushManager: there is no push service; startWork and stopWork only
// keep the on/off state that isPushEnabled reports.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static boolean enabled = false;

	public static void startWork(Context context, int loginType, String apiKey) {
		enabled = true;
	}

	public static void stopWork(Context context) {
		enabled = false;
	}

	public static boolean isPushEnabled(Context context) {
		return enabled;
	}
}
