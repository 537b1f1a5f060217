package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * WeChat's OAuth access_token reply. A failure carries no access_token.
 */
public class WeiXinToken extends BaseList {

	private static final long serialVersionUID = -5398117346129716024L;

	public WeiXinToken(){}

	private String access_token = null;
	private String expires_in = null;
	private String openid = null;

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getOpenid() {
		return openid;
	}

	/**
	 * The WeChat reply has no r, so r is set here: "1" when an access_token came back, "0"
	 * otherwise. Null input yields an instance with r set to "0".
	 */
	public static WeiXinToken parse(String result) {

		WeiXinToken token = new WeiXinToken();
		if (result == null) {
			token.setError();
			return token;
		}

		Gson gson = new Gson();
		token = gson.fromJson(result, WeiXinToken.class);
		if (token == null) {
			token = new WeiXinToken();
		}
		if (token.access_token != null) {
			token.setR("1");
		} else {
			token.setError();
		}

		return token;
	}

}
