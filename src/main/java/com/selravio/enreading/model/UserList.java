/*
 * Parses a reply with one UserModel under "result" and the strings "friends", "followers", "task"
 * and "isfriend", next to the inherited status code.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

public class UserList extends BaseList {

	/**
	 * This has the same value as UserDayList's serialVersionUID. Java checks the id only against
	 * the class being deserialized, so the match has no effect.
	 */
	private static final long serialVersionUID = 6446838707902591934L;
	//初始化
	UserModel result=null;
	private String friends=null;
	private String followers=null;
	private String task=null;
	/**
	 * isfriend is kept as raw text; no conversion to a boolean happens here.
	 */
	private String isfriend=null;

	
	public String getIsfriend() {
		return isfriend;
	}
	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
	public String getFriends() {
		return friends;
	}
	public void setFriends(String friends) {
		this.friends = friends;
	}
	public String getFollowers() {
		return followers;
	}
	public void setFollowers(String followers) {
		this.followers = followers;
	}
	public String getTask() {
		return task;
	}
	public void setTask(String task) {
		this.task = task;
	}
	public UserModel getResult() {
		return result;
	}
	public void setResult(UserModel result) {
		this.result = result;
	}
	
	public static UserList parse(String result) {

		Gson gson = new Gson();
		return gson.fromJson(result, UserList.class);
	}
	
	

}
