/*
 * Parses a reply with a DayModel list under "result" and a single "maxday" string, plus the
 * inherited status code.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class UserDayList extends BaseList {

	private static final long serialVersionUID = 6446838707902591934L;
	//初始化
	List<DayModel> result=null;
	/**
	 * maxday stays a string as received, and this class never compares it with the days in result.
	 */
	String maxday=null;
	
	public List<DayModel> getResult() {
		return result;
	}
	public void setResult(List<DayModel> result) {
		this.result = result;
	}
	public String getMaxday() {
		return maxday;
	}
	public void setMaxday(String maxday) {
		this.maxday = maxday;
	}
	
	public static UserDayList parse(String result) {

		Gson gson = new Gson();
		return gson.fromJson(result, UserDayList.class);
	}
	
	

}
