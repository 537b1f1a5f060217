package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * WeChat's OAuth access_token reply. A failure carries errcode and errmsg instead of the token.
 */
public class WeiXinToken extends BaseList {

	private static final long serialVersionUID = -5398117346129716024L;

	public WeiXinToken(){}

	private String access_token = null;
	private String expires_in = null;
	private String refresh_token = null;
	private String openid = null;
	private String scope = null;
	private String errcode = null;
	private String errmsg = null;

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getScope() {
		return scope;
	}

	public String getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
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
