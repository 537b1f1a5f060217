/*
 * Parses a login reply with Gson; uid, username and avatar are top-level keys, so they fill this
 * object's fields directly.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * Login reply: uid, username and avatar sit at the top level, beside r.
 */
public class UserInfoList extends BaseList {

	private static final long serialVersionUID = -3660507610472742534L;

	public UserInfoList(){}

	private String uid = null;
	private String username = null;
	private String avatar = null;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public static UserInfoList parse(String result) {

		UserInfoList list = new UserInfoList();
		// With no reply, an instance marked as an error comes back, and its user fields stay null.
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		list = gson.fromJson(result, UserInfoList.class);

		return list;
	}

}
