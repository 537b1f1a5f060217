/*
 * Holds one comment from a comment list reply. Every field is a string, stays null when the JSON
 * lacks its key, and is exposed only through getters, so the values come only from
 * deserialisation.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One comment on a recording; createtime is "yyyy-MM-dd HH:mm:ss".
 */
public class CommentModel implements Serializable {

	private static final long serialVersionUID = -2013365600208749238L;

	private String id = null;
	private String from_userid = null;
	private String from_name = null;
	private String from_avatar = null;
	private String comment = null;
	private String createtime = null;

	public String getId() {
		return id;
	}

	public String getFrom_userid() {
		return from_userid;
	}

	public String getFrom_name() {
		return from_name;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public String getComment() {
		return comment;
	}

	public String getCreatetime() {
		return createtime;
	}

}
