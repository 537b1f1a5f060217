/*
 * Parses a reply holding one VideoModel under "result" and two RecordInfoFollowerModel lists under
 * "follower" and "user", plus the inherited status code.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class ReadingList extends BaseList {

	private static final long serialVersionUID = -264850092221568314L;

	VideoModel result=null;

	public VideoModel getResult() {
		return result;
	}

	public void setResult(VideoModel result) {
		this.result = result;
	}

	// 初始化
	List<RecordInfoFollowerModel> follower=null;
	
	/**
	 * It has the same element type as follower, so both JSON arrays must share that shape.
	 */
	List<RecordInfoFollowerModel> user=null;

	public List<RecordInfoFollowerModel> getFollower() {
		return follower;
	}

	public void setFollower(List<RecordInfoFollowerModel> follower) {
		this.follower = follower;
	}

	public List<RecordInfoFollowerModel> getUser() {
		return user;
	}

	public void setUser(List<RecordInfoFollowerModel> user) {
		this.user = user;
	}
	
	public static ReadingList parse(String content) {

		Gson gson = new Gson();
		// Gson returns null for null or empty content, so in that case there is no object to check
		// with isSuc.
		return gson.fromJson(content, ReadingList.class);
	}
	
	


	


}
