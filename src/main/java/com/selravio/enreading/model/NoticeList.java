package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Response holding a page of NoticeModel entries under the JSON key result, newest first.
 */
public class NoticeList extends BaseList {

	private static final long serialVersionUID = 3068390251409471206L;

	public NoticeList(){}

	private List<NoticeModel> result = null;

	public List<NoticeModel> getResult() {
		return result;
	}

	/**
	 * Null input yields an instance with r set to "0"; otherwise Gson builds a fresh instance from
	 * the JSON.
	 */
	public static NoticeList parse(String result) {

		NoticeList list = new NoticeList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		list = gson.fromJson(result, NoticeList.class);

		return list;
	}

}
