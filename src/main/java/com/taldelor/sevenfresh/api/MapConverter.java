/*
 * Copies every entry of a string map into a new DnsRecord via put.
 */
package com.taldelor.sevenfresh.api;

import com.jd.http.group.DnsRecord;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class MapConverter {
	public static DnsRecord toJsonObject(HashMap<String, String> mapData) {
		DnsRecord jsonObject = null;
		if (mapData == null) {
			return jsonObject;
		}
		try{
			jsonObject = new DnsRecord();
			Set<String> sets = mapData.keySet();
			for (String key : sets) {
				jsonObject.put(key, mapData.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException from any put discards the partly filled record; a null map also
			// yields null.
			jsonObject = null;
		}
		return jsonObject;
	}
}
