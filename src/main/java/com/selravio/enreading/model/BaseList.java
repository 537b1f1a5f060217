/*
 * Base for the Gson-parsed reply wrappers. It holds the status code r, filled from the JSON key
 * "r" by each subclass parse, and offers a success check and a toast helper.
 */
package com.selravio.enreading.model;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;

public class BaseList implements Serializable {

	private static final long serialVersionUID = -9022068299778136695L;
	
	//r 0出错 1没有错
	private String r=null;

	public void setError() {
		r="0";		
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	/**
	 * Only "1" counts as success, so null, "0" or any other value returns false.
	 */
	public boolean isSuc() {
		if("1".equals(r)){return true;}
		return false;
	}

	public void toast(Context c,int id) {
		Toast.makeText(c, c.getString(id), Toast.LENGTH_SHORT).show();
		
	}

}
