/*
 * Serializable bean for one video or recording entry, used by VideoList, RecordTimeList and
 * ReadingList. Gson fills each String field from the JSON key of the same name, and keys missing
 * from the reply stay null.
 */
package com.selravio.enreading.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -6689065579980274663L;
	private String id = null;
	/**
	 * enSubtitle, cnSubtitle and enText share their names with RecordInfoModel's fields. Unlike
	 * that class, this one also has id and videoUrl but no length.
	 */
	private String enSubtitle = null;
	private String cnSubtitle = null;
	/**
	 * videoUrl and videoUrlOfm3u8 are independent, and neither getter falls back to the other.
	 */
	private String videoUrl = null;
	private String videoUrlOfm3u8 = null;
	private String pic = null;
	private String enText = null;
	private String svideoid = null;
	private String recordfile = null;
	private String belongid = null;
	/**
	 * star and createtime are kept as text, and this class does no numeric or date parsing.
	 */
	private String star = null;
	private String createtime = null;
	/**
	 * follow has no "0" default here, unlike RecordInfoModel.getFollow, so a missing key reads
	 * back as null.
	 */
	private String follow = null;
	/**
	 * avatar, username and userid match RecordInfoModel's field names, so one JSON object of that
	 * shape parses into either class, and Gson skips keys a class lacks.
	 */
	private String avatar = null;
	private String username = null;
	private String userid = null;

	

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnSubtitle() {
		return enSubtitle;
	}

	public void setEnSubtitle(String enSubtitle) {
		this.enSubtitle = enSubtitle;
	}

	public String getCnSubtitle() {
		return cnSubtitle;
	}

	public void setCnSubtitle(String cnSubtitle) {
		this.cnSubtitle = cnSubtitle;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoUrlOfm3u8() {
		return videoUrlOfm3u8;
	}

	public void setVideoUrlOfm3u8(String videoUrlOfm3u8) {
		this.videoUrlOfm3u8 = videoUrlOfm3u8;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	

}
