// Stand-in for the Sina Weibo SDK's WeiboAuthListener: the app's callback for a Weibo sign-in
// (values: access_token, uid, expires_in).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
