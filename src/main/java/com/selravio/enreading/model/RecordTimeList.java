/*
 * Parses a reply with three VideoModel lists under the keys "follow", "star" and "time", plus the
 * inherited status code.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class RecordTimeList extends BaseList {

	private static final long serialVersionUID = 6860060708765784982L;
	
	
	//初始化
	private List<VideoModel> follow=null;
	private List<VideoModel> star=null;
	private List<VideoModel> time=null;
	
	
	public List<VideoModel> getFollow() {
		return follow;
	}
	public void setFollow(List<VideoModel> follow) {
		this.follow = follow;
	}
	public List<VideoModel> getStar() {
		return star;
	}
	public void setStar(List<VideoModel> star) {
		this.star = star;
	}
	public List<VideoModel> getTime() {
		return time;
	}
	public void setTime(List<VideoModel> time) {
		this.time = time;
	}
	public static RecordTimeList parse(String result) {
		
		// A null input returns null rather than an instance marked by setError as in
		// AttentionList.parse, so callers must null-check before calling isSuc.
		if(result==null){return null;}
		return new Gson().fromJson(result, RecordTimeList.class);
	}
	
	

}
