/*
 * Parses a reply whose "result" array becomes VideoModel items, next to the inherited status code.
 */
package com.selravio.enreading.model;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

public class VideoList extends BaseList {

	private static final long serialVersionUID = -7169183403241408483L;
	
	
	//初始化
	private List<VideoModel> result=null;

	public List<VideoModel> getResult() {
		return result;
	}

	public void setResult(List<VideoModel> result) {
		this.result = result;
	}
	

	public static VideoList parse(String result) {
		
		
		// Logs the raw reply under the tag "test" before any check runs, so null input is logged
		// too.
		Log.i("test", "rest "+result);
		
		// Null or empty input returns an instance marked by setError, so isSuc returns false
		// instead of the caller getting null.
		if (result != null && result.length()>=1) {

			Gson gson = new Gson();
			return gson.fromJson(result, VideoList.class);

		} else {
			VideoList videoList = new VideoList();
			videoList.setError();
			return videoList;
		}
	}


	

}
