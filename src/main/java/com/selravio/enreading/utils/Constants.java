package com.selravio.enreading.utils;

/**
 * Login type codes (sent to the server as "type" and stored as the user's bind type) and the app
 * ids of the sign-in services.
 */
public class Constants {

	public static final String SINA = "1", QQ = "2", WEIXIN = "3";

	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	public static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

	public static final String WEIXIN_SECRET = "YOUR_WECHAT_SECRET";
}
