/*
 * Static helpers that convert between JSON and objects through one shared Gson instance, which
 * every call reuses.
 */
package com.branorio.bury.utils;

import com.google.gson.Gson;

@SuppressWarnings("unused")
public class JsonUtil {

	private static Gson gson = new Gson();

	public static <T> T JsonToObject(String json, Class<T> classOfT) {
		return gson.fromJson(json,classOfT);
	}

	public static String ObjectToJson(Object object) {
		return gson.toJson(object);
	}

}
