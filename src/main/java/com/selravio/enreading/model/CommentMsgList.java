/*
 * Parses a delete-comment reply with Gson into the inherited fields; null input yields an instance
 * marked as an error.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

/**
 * Reply to deleting a comment; only r is read.
 */
public class CommentMsgList extends BaseList {

	private static final long serialVersionUID = -812990634870653517L;

	public CommentMsgList(){}

	public static CommentMsgList parse(String result) {

		CommentMsgList list = new CommentMsgList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		// Malformed JSON makes Gson throw here.
		list = gson.fromJson(result, CommentMsgList.class);

		return list;
	}

}
