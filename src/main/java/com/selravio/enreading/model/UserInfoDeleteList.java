/*
 * Carries only the inherited status code, so after parse the value of isSuc is the whole outcome.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

public class UserInfoDeleteList extends BaseList {



	public static UserInfoDeleteList parse(String result) {
		
		Gson gson = new Gson();
		return gson.fromJson(result, UserInfoDeleteList.class);
	}
	

}
