/*
 * Holds one recording together with its owner, star figure, English text, Chinese subtitle,
 * picture and media addresses, all as strings. The fields are private and have no setters, so
 * values reach them only through deserialisation, which matches JSON keys to these exact field
 * names. A key absent from the reply leaves its field null.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

/**
 * One recording in a follower or user list; id is the record id.
 */
public class RecordInfoFollowerModel implements Serializable {

	private static final long serialVersionUID = -4000810360014924706L;

	private String id = null;
	private String userid = null;
	private String username = null;
	private String avatar = null;
	private String recordfile = null;
	private String star = null;
	private String belongid = null;
	private String svideoid = null;
	private String createtime = null;
	private String enText = null;
	private String cnSubtitle = null;
	private String pic = null;
	/**
	 * A second media address next to recordfile; callers pick which one to use.
	 */
	private String videoUrlOfm3u8 = null;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getRecordfile() {
		return recordfile;
	}

	public String getStar() {
		return star;
	}

	public String getBelongid() {
		return belongid;
	}

	public String getSvideoid() {
		return svideoid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getEnText() {
		return enText;
	}

	public String getCnSubtitle() {
		return cnSubtitle;
	}

	public String getPic() {
		return pic;
	}

	public String getVideoUrlOfm3u8() {
		return videoUrlOfm3u8;
	}

}
