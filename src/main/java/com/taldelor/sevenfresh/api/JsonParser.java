/*
 * Decodes JSON text with Gson into the type a TypeToken captures; the public overload unwraps the
 * token's Type and delegates.
 */
package com.taldelor.sevenfresh.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonParser {

	private static synchronized Object parseJson(Type typeClass,
			String jsonString) {
		Object entity = null;
		try {

			// Null or whitespace-only text returns null without touching Gson, as does any decode
			// exception.
			if (jsonString == null || "".equals(jsonString.trim())) {
				return entity;
			}
			Gson gson = new Gson();
			entity = gson.fromJson(jsonString, typeClass);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	public static synchronized Object parseJson(TypeToken<?> typeToken,
			String jsonString) {
		Type type = typeToken.getType();
		return parseJson(type, jsonString);
	}
}
