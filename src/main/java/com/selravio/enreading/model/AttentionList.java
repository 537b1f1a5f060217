/*
 * Wraps a server JSON reply whose "result" array becomes AttentionModel items, next to the
 * inherited status code r.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class AttentionList extends BaseList {

	private static final long serialVersionUID = -3733846269877571691L;
	
	
	public AttentionList(){}
	
	//初始化
	private List<AttentionModel> result=null;

	public List<AttentionModel> getResult() {
		return result;
	}

	public void setResult(List<AttentionModel> result) {
		this.result = result;
	}
	

	public static AttentionList parse(String result) {
		
		AttentionList list = new AttentionList();
		if (result == null) {
			list.setError();
			return list;
		}
		
	
		Gson gson = new Gson();
		// A null input returns the fresh list marked by setError. Otherwise Gson builds a new
		// instance from the JSON, which replaces the one created above.
		list= gson.fromJson(result, AttentionList.class);
		
		return list;
	}


	

}
