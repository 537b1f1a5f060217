// Stand-in for the Sina Weibo SDK's WeiboAuth: the app key, redirect URL and scope of a Weibo
// sign-in (kept only; the stand-in SsoHandler answers locally).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
