// Stand-in for the Sina Weibo SDK's SsoHandler: authorize answers the listener at once with the
// local account from the enreading.account setting (default "local-user"): uid "weibo-" + account,
// access_token "token-" + uid, expires_in "86400" seconds. No call leaves the machine.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		String uid = "weibo-" + System.getProperty("enreading.account", "local-user");
		Bundle values = new Bundle();
		values.putString("access_token", "token-" + uid);
		values.putString("uid", uid);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
