/*
 * Parses a reply whose "result" array becomes TranslationResult items, next to the inherited
 * status code. parse returns Gson's output directly, which is null for null or empty input.
 */
package com.selravio.enreading.model;

import com.google.gson.Gson;

import java.util.List;

public class TranslationList extends BaseList {

	private static final long serialVersionUID = -6323352548397052308L;
	//初始化
	private List<TranslationResult> result=null;

	public List<TranslationResult> getResult() {
		return result;
	}

	public void setResult(List<TranslationResult> result) {
		this.result = result;
	}
	
	public static TranslationList parse(String result) {
		
		Gson gson = new Gson();
		return gson.fromJson(result, TranslationList.class);
	}
	
	
	

}
