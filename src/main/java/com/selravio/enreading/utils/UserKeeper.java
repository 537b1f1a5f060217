/*
 * Saves, clears and reads the signed-in user's uid, username, avatar and bind type as strings
 * under fixed ShareUtils keys.
 */
package com.selravio.enreading.utils;

import com.selravio.enreading.model.UserInfoList;

public class UserKeeper {

	public static void set(UserInfoList bean, String bind_type) {

		// The results of these set calls are ignored, so nothing is stored if ShareUtils was never
		// initialized.
		ShareUtils.set("uid",  bean.getUid());
		ShareUtils.set("username",  bean.getUsername());
		ShareUtils.set("avatar",  bean.getAvatar());
		ShareUtils.set("usertype",  bind_type);
	
	}
	
	public static void clear() {
		// Null picks the String overload, removing each key so the getters then return null.
		ShareUtils.set("uid",  null);
		ShareUtils.set("username",  null);
		ShareUtils.set("avatar",  null);
		ShareUtils.set("usertype",  null);
	
	}

	public static String getBindType() {
		return ShareUtils.get("usertype");
	}
	
	public static String getUid()
	{
		return ShareUtils.get("uid");
	}

	public static String getUsername() {
		return  ShareUtils.get("username");
	}
	
	public static String getAvatar() {
		return  ShareUtils.get("avatar");
	}

}
