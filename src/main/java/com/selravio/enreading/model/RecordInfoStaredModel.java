/*
 * One user who starred a recording. Unlike the read-only rows, it has setters, so it can be built
 * in code as well as filled from JSON. A field that is never set stays null.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One user who starred a recording; star is that user's score.
 */
public class RecordInfoStaredModel implements Serializable {

	private static final long serialVersionUID = -3493494136223055608L;

	private String userid = null;
	private String username = null;
	private String avatar = null;
	private String star = null;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setStar(String star) {
		this.star = star;
	}

}
