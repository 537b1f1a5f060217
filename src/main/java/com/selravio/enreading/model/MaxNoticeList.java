package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * Reply holding the newest notice id (a numeric string) under the JSON key result.
 */
public class MaxNoticeList extends BaseList {

	private static final long serialVersionUID = 2618324494419175509L;

	public MaxNoticeList(){}

	private String result = null;

	public String getResult() {
		return result;
	}

	/**
	 * Null input yields an instance with r set to "0"; otherwise Gson builds a fresh instance from
	 * the JSON.
	 */
	public static MaxNoticeList parse(String result) {

		MaxNoticeList list = new MaxNoticeList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		list = gson.fromJson(result, MaxNoticeList.class);

		return list;
	}

}
