package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * Plain reply of an update call; only r is read.
 */
public class MsgList extends BaseList {

	private static final long serialVersionUID = -63395409698863480L;

	public MsgList(){}

	/**
	 * Null input yields an instance with r set to "0"; otherwise Gson builds a fresh instance from
	 * the JSON.
	 */
	public static MsgList parse(String result) {

		MsgList list = new MsgList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		list = gson.fromJson(result, MsgList.class);

		return list;
	}

}
