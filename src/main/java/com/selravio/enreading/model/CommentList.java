/*
 * Parses a comment-page reply with Gson; null input yields an instance marked as an error instead
 * of a parse.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Response holding a page of CommentModel entries under the JSON key result.
 */
public class CommentList extends BaseList {

	private static final long serialVersionUID = 1688490201433208051L;

	public CommentList(){}

	private List<CommentModel> result = null;

	public List<CommentModel> getResult() {
		return result;
	}

	public static CommentList parse(String result) {

		CommentList list = new CommentList();
		if (result == null) {
			list.setError();
			return list;
		}

		Gson gson = new Gson();
		// Gson builds a new instance here, replacing the one above; malformed JSON makes it throw,
		// uncaught here.
		list = gson.fromJson(result, CommentList.class);

		return list;
	}

}
