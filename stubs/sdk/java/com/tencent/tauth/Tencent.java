// Stand-in for QQ Connect's Tencent: login answers the listener at once with the local account
// from the enreading.account setting (default "local-user"): openid "qq-" + account, token
// "token-" + openid, expires_in 86400 seconds; shareToQQ answers {"ret":0}. No call leaves the
// machine. One instance per process, as the SDK keeps it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static Tencent instance;

	private Tencent() {
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		if (instance == null) {
			instance = new Tencent();
		}
		return instance;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String account = System.getProperty("enreading.account", "local-user");
		String openId = "qq-" + account;
		JSONObject response = new JSONObject();
		try {
			response.put("access_token", "token-" + openId);
			response.put("openid", openId);
			response.put("expires_in", 86400);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(response);
		return 0;
	}

	public void logout(Context context) {
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(response);
	}
}
