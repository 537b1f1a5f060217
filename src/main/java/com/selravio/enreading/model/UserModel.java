package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * A user's profile figures; lengths is in seconds. All are strings, as they go into setText.
 */
public class UserModel implements Serializable {

	private static final long serialVersionUID = -2432236431681903112L;

	private String username = null;
	private String avatar = null;
	private String records = null;
	private String lengths = null;
	private String star = null;
	private String days = null;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRecords() {
		return records;
	}

	public String getLengths() {
		return lengths;
	}

	public String getStar() {
		return star;
	}

	public String getDays() {
		return days;
	}

}
