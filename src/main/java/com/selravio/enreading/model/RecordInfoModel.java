/*
 * Serializable bean for one recording entry, filled by Gson from the "result" object of
 * RecordInfoList. Every field is a String mapped to the JSON key of the same name, including
 * numeric-looking ones such as star, length and follow.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

public class RecordInfoModel implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 5581447410531541130L;
	/**
	 * Any field whose JSON key is missing keeps its null initial value. Only getFollow substitutes
	 * a default.
	 */
	private String username = null;
	private String userid = null;
	private String avatar = null;
	private String enSubtitle = null;
	private String svideoid = null;
	private String recordfile = null;
	private String belongid = null;
	/**
	 * star is stored exactly as received, and getStar has no default, so a missing key reads back
	 * as null.
	 */
	private String star = null;
	private String createtime = null;
	private String enText = null;
	private String cnSubtitle = null;
	private String videoUrlOfm3u8 = null;
	/**
	 * length is kept as text; this class never converts it to a number.
	 */
	private String length = null;
	private String follow = null;
	/**
	 * pic is declared after the other fields, but Gson maps fields by name, so their order has no
	 * effect on parsing.
	 */
	private String pic=null;
	
	
	
	
	public String getEnSubtitle() {
		return enSubtitle;
	}

	public void setEnSubtitle(String enSubtitle) {
		this.enSubtitle = enSubtitle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Returns "0" instead of null when the reply had no follow value, so callers can display or
	 * parse it without a null check. VideoModel.getFollow has no such default.
	 */
	public String getFollow() {
		if (null == follow)
			return "0";
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}





	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSvideoid() {
		return svideoid;
	}

	public void setSvideoid(String svideoid) {
		this.svideoid = svideoid;
	}

	public String getRecordfile() {
		return recordfile;
	}

	public void setRecordfile(String recordfile) {
		this.recordfile = recordfile;
	}

	public String getBelongid() {
		return belongid;
	}

	public void setBelongid(String belongid) {
		this.belongid = belongid;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getEnText() {
		return enText;
	}

	public void setEnText(String enText) {
		this.enText = enText;
	}

	public String getCnSubtitle() {
		return cnSubtitle;
	}

	public void setCnSubtitle(String cnSubtitle) {
		this.cnSubtitle = cnSubtitle;
	}

	public String getVideoUrlOfm3u8() {
		return videoUrlOfm3u8;
	}

	public void setVideoUrlOfm3u8(String videoUrlOfm3u8) {
		this.videoUrlOfm3u8 = videoUrlOfm3u8;
	}

	

}
