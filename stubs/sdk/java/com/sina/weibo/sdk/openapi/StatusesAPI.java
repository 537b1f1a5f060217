// Stand-in for the Sina Weibo SDK's StatusesAPI: update (post a status) is accepted at once and
// answered with the JSON of the new status, as Weibo would. No call leaves the machine.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		JSONObject status = new JSONObject();
		try {
			long id = System.currentTimeMillis();
			status.put("id", id);
			status.put("idstr", String.valueOf(id));
			status.put("text", content);
			JSONObject user = new JSONObject();
			user.put("idstr", accessToken == null ? null : accessToken.getUid());
			status.put("user", user);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(status.toString());
	}
}
