package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One notice. type "1" follow, "2" star, "3" comment (value = the text), "4" recording
 * (value = "recordfile|length"). id is kept as a String, as it is stored under "mid".
 */
public class NoticeModel implements Serializable {

	private static final long serialVersionUID = -3813528384331203919L;

	private String id = null;
	private String type = null;
	private String from_name = null;
	private String from_avatar = null;
	private String to_userid = null;
	private String entext = null;
	private String value = null;
	private String createtime = null;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFrom_name() {
		return from_name;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public String getTo_userid() {
		return to_userid;
	}

	public String getEntext() {
		return entext;
	}

	public String getValue() {
		return value;
	}

	public String getCreatetime() {
		return createtime;
	}

}
