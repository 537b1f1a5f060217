package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Response holding a page of recordings (VideoModel, record form) under the JSON key result.
 */
public class UserRecordList extends BaseList {

	private static final long serialVersionUID = -1293296700278707382L;

	public UserRecordList(){}

	private List<VideoModel> result = null;

	public List<VideoModel> getResult() {
		return result;
	}

	/**
	 * Null input yields an instance with r set to "0"; otherwise Gson builds a fresh instance from
	 * the JSON.
	 */
	public static UserRecordList parse(String result) {

		UserRecordList list = new UserRecordList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		list = gson.fromJson(result, UserRecordList.class);

		return list;
	}

}
