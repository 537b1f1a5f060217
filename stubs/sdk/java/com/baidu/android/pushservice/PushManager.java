// Stand-in for Baidu push's PushManager: there is no push service. startWork answers at once as the
// service does after a bind: it broadcasts com.baidu.android.pushservice.action.RECEIVE to the app
// with a bind result whose push user id is the system property enreading.pushuser (default
// local-push-user). stopWork does nothing.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String bind = "{\"method\":\"bind\",\"error_code\":0,\"response_params\":{\"appid\":\"" + apiKey
				+ "\",\"channel_id\":\"1\",\"user_id\":\"" + System.getProperty("enreading.pushuser", "local-push-user") + "\"}}";
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("content", bind.getBytes());
		context.sendBroadcast(intent);
	}

	public static void stopWork(Context context) {
	}
}
