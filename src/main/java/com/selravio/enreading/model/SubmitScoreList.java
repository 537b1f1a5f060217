package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * Reply to setting or removing a star; only r is read.
 */
public class SubmitScoreList extends BaseList {

	private static final long serialVersionUID = -3503904256973262570L;

	public SubmitScoreList(){}

	/**
	 * Null input yields an instance with r set to "0"; otherwise Gson builds a fresh instance from
	 * the JSON.
	 */
	public static SubmitScoreList parse(String result) {

		SubmitScoreList list = new SubmitScoreList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		list = gson.fromJson(result, SubmitScoreList.class);

		return list;
	}

}
