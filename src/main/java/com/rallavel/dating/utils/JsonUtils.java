package com.rallavel.dating.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON to plain Java values and back: objects become HashMap&lt;String,Object&gt;, arrays
 * ArrayList, JSON null becomes null; strings, numbers and booleans stay as they are.
 */
public class JsonUtils {

	/** The whole object of a JSON text. */
	public static HashMap<String, Object> fromJson(String json) throws JSONException {
		return fromJson(new JSONObject(json));
	}

	public static HashMap<String, Object> fromJson(JSONObject object) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toJava(object.get(key)));
		}
		return map;
	}

	public static ArrayList<Object> fromJson(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toJava(array.get(i)));
		}
		return list;
	}

	/** The "data" object of a reply, or the whole object when it has none. */
	public static HashMap<String, Object> fromJson2Map(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONObject data = root.optJSONObject("data");
		return fromJson(data != null ? data : root);
	}

	/** The "data" array of a reply (or the text itself when it is an array), as a list of maps. */
	@SuppressWarnings("unchecked")
	public static ArrayList<HashMap<String, Object>> fromJson2List(String json) throws JSONException {
		String text = json.trim();
		JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("data");
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (Object item : fromJson(array)) {
			list.add((HashMap<String, Object>) item);
		}
		return list;
	}

	/** Back to JSON: a list of maps as a JSONArray of objects. */
	public static JSONArray getJSONArray(ArrayList<HashMap<String, Object>> list) throws JSONException {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (HashMap<String, Object> map : list) {
				array.put(toJson(map));
			}
		}
		return array;
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return fromJson((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return fromJson((JSONArray) value);
		}
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static Object toJson(Object value) throws JSONException {
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				object.put(entry.getKey(), toJson(entry.getValue()));
			}
			return object;
		}
		if (value instanceof ArrayList) {
			JSONArray array = new JSONArray();
			for (Object item : (ArrayList<Object>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		return value == null ? JSONObject.NULL : value;
	}
}
