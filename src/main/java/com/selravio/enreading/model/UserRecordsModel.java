package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One row of a user's record list, built in code (not by Gson): type 0 is a date header showing
 * time, any other type is a record row holding model.
 */
public class UserRecordsModel implements Serializable {

	private static final long serialVersionUID = 2803617748254061573L;

	// Record rows never set a type, so the default must not be 0 (the header type).
	private int type = 1;
	private String time = null;
	private VideoModel model = null;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public VideoModel getModel() {
		return model;
	}

	public void setModel(VideoModel model) {
		this.model = model;
	}

}
