/*
 * Parses a reply about one recording into a RecordInfoModel under "result", a
 * RecordInfoStaredModel list under "stared" and a RecordInfoFollowerModel list under "follower",
 * plus the inherited status code.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class RecordInfoList extends BaseList {

	private static final long serialVersionUID = -3166030145479839554L;

	private RecordInfoModel result = null;

	public RecordInfoModel getResult() {
		return result;
	}

	public void setResult(RecordInfoModel result) {
		this.result = result;
	}

	/**
	 * Both lists stay null when their JSON key is absent, so callers check them before iterating.
	 */
	private List<RecordInfoStaredModel> stared = null;
	private List<RecordInfoFollowerModel> follower = null;

	public List<RecordInfoStaredModel> getStared() {
		return stared;
	}

	public void setStared(List<RecordInfoStaredModel> stared) {
		this.stared = stared;
	}

	public List<RecordInfoFollowerModel> getFollower() {
		return follower;
	}

	public void setFollower(List<RecordInfoFollowerModel> follower) {
		this.follower = follower;
	}

	public static RecordInfoList parse(String content) {

		Gson gson = new Gson();
		return gson.fromJson(content, RecordInfoList.class);
	}

}
