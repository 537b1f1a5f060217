/*
 * Parses a ranking reply into three RankModel lists, read from the JSON keys "star", "length" and
 * "days", plus the inherited status code.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class RankList extends BaseList{

	private static final long serialVersionUID = 8042714684944655140L;
	
	// 初始化
	List<RankModel> star=null;
	List<RankModel> length=null;
	List<RankModel> days=null;
	
	public List<RankModel> getStar() {
		return star;
	}
	public void setStar(List<RankModel> star) {
		this.star = star;
	}
	public List<RankModel> getLength() {
		return length;
	}
	public void setLength(List<RankModel> length) {
		this.length = length;
	}
	public List<RankModel> getDays() {
		return days;
	}
	public void setDays(List<RankModel> days) {
		this.days = days;
	}
	
	/**
	 * There is no null branch here, unlike AttentionList.parse. Gson gives null for null or empty
	 * content, so callers must check the result before calling isSuc.
	 */
	public static RankList parse(String content) {
		
		Gson gson = new Gson();
		
		return gson.fromJson(content, RankList.class);
	}

	
	

}
