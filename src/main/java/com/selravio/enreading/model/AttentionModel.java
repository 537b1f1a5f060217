package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One row of the fans or follows list. isfriend: "0" not followed, "1" followed, "2" the viewer.
 */
public class AttentionModel implements Serializable {

	private static final long serialVersionUID = 4050502701071772355L;

	private String userid = null;
	private String username = null;
	private String avatar = null;
	private String isfriend = null;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}

}
