/*
 * Read-only ranking row. The numeric figures stay strings, so any arithmetic on them needs parsing
 * first. A key missing from the JSON leaves its field null.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One ranking row; length (seconds), star and days are numeric strings.
 */
public class RankModel implements Serializable {

	private static final long serialVersionUID = -2036674794179423013L;

	private String userid = null;
	private String username = null;
	private String avatar = null;
	private String length = null;
	private String star = null;
	private String days = null;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLength() {
		return length;
	}

	public String getStar() {
		return star;
	}

	public String getDays() {
		return days;
	}

}
