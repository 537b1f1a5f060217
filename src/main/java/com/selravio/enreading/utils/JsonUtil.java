/*
 * Turns JSON text or a Gson JsonElement into typed objects with one shared Gson instance; every
 * method is synchronized on the class, and any exception thrown while parsing is printed and
 * yields null.
 */
package com.selravio.enreading.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

public class JsonUtil {
	private static Gson mGson = new Gson();

	/**
	 * @param zType
	 *            如：new TypeToken<List<T>>(){}
	 */
	public synchronized static <T> T fromJsonString(String sJson,
			TypeToken<T> zType) {
		T oRetData = null;
		try {
			// The TypeToken form keeps generic arguments such as List<T> that a plain Class cannot
			// carry.
			oRetData = mGson.fromJson(sJson, zType.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oRetData;
	}

	public synchronized static <T> T fromJsonString(String sJson, Class<T> zType) {
		T oRetData = null;
		try {
			oRetData = mGson.fromJson(sJson, zType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oRetData;
	}

	public synchronized static <T> T fromJsonElement(JsonElement eElement,
			Class<T> zType) {
		T oRetData = null;
		try {
			oRetData = mGson.fromJson(eElement, zType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oRetData;
	}

}
