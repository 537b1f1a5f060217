/*
 * Parses a reply carrying a single "record_id" string and the inherited status code. The
 * underscore in the field name matches the JSON key exactly.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

public class RecordList extends BaseList {

	private static final long serialVersionUID = 8883947817210602707L;
	
	private String record_id=null;

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public static RecordList parse(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result, RecordList.class);
	}
	

}
