/*
 * Turns JSON text into nested HashMap and ArrayList structures and turns flat maps back into JSON
 * strings. strToList parses the top-level array and hands nested arrays and objects to
 * JSONArrayToList and JSONObjectToMap, which recurse into each other. Integer, String, Double and
 * Float values are kept as they are; other scalars become strings. strToList and JSONArrayToList
 * also add a "jsonString" entry built by mapToJSONString. The serializers write only String,
 * Integer, Double and Float values, so nested structures do not survive a round trip.
 */
package com.rallavel.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Converter {

	/**
	 * Any parse failure, or an array element that is not an object, ends the loop and returns the
	 * maps built up to that point; a null or malformed string gives an empty list.
	 */
	public static ArrayList<HashMap<String, Object>> strToList(String str) {
		ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
		JSONArray jarr;
		try {
			jarr = new JSONArray(str);

			for (int i = 0; i < jarr.length(); ++i) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject json = jarr.getJSONObject(i);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object obj = json.get(key);
					// A number too large for int, such as 3000000000, arrives as a Long and falls
					// to the last branch, becoming the string "3000000000"; booleans become "true"
					// or "false".
					if (obj instanceof Integer) {
						map.put(key, (Integer) obj);
					} else if (obj instanceof String) {
						map.put(key, obj);
					} else if (obj instanceof Double) {
						map.put(key, obj);
					} else if (obj instanceof Float) {
						map.put(key, obj);
					} else if (obj instanceof JSONArray) {
						map.put(key, JSONArrayToList((JSONArray) obj));
					} else if (obj instanceof JSONObject) {
						map.put(key, JSONObjectToMap((JSONObject) obj));
					} else if (obj.toString().equals("null")) {
						map.put(key, null);
					} else {
						map.put(key, obj.toString());
					}
				}
				// Added after the loop, so the snapshot covers only the scalar entries and never
				// itself; a source key named "jsonString" is overwritten here.
				map.put("jsonString", mapToJSONString(map));
				retList.add(map);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return retList;
	}

	/**
	 * Has no null branch, so JSON null becomes the string "null". A key whose read throws is
	 * skipped, and no "jsonString" entry is added.
	 */
	public static HashMap<String, Object> JSONObjectToMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				Object obj = json.get(key);
				if (obj instanceof Integer) {
					map.put(key, (Integer) obj);
				} else if (obj instanceof String) {
					map.put(key, obj);
				} else if (obj instanceof Double) {
					map.put(key, obj);
				} else if (obj instanceof Float) {
					map.put(key, obj);
				} else if (obj instanceof JSONArray) {
					map.put(key, JSONArrayToList((JSONArray) obj));
				} else if (obj instanceof JSONObject) {
					map.put(key, JSONObjectToMap((JSONObject) obj));
				} else {
					map.put(key, obj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Keeps one map per array element: if an element is not an object, the exception skips its
	 * fill, but an empty map is still added, so the list length always matches the array.
	 */
	public static ArrayList<HashMap<String, Object>> JSONArrayToList(
			JSONArray jsArr) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int j = 0; j < jsArr.length(); ++j) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			try {
				JSONObject json = jsArr.getJSONObject(j);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object obj = json.get(key);
					if (obj instanceof Integer) {
						map.put(key, (Integer) obj);
					} else if (obj instanceof String) {
						map.put(key, obj);
					} else if (obj instanceof Double) {
						map.put(key, obj);
					} else if (obj instanceof Float) {
						map.put(key, obj);
					} else if (obj instanceof JSONArray) {
						map.put(key, JSONArrayToList((JSONArray) obj));
					} else if (obj instanceof JSONObject) {
						map.put(key, JSONObjectToMap((JSONObject) obj));
					} else {
						map.put(key, obj.toString());
					}
				}
				map.put("jsonString", mapToJSONString(map));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list.add(map);
		}

		return list;
	}

	/**
	 * Each map becomes one JSON object; key order follows HashMap iteration, not the order of the
	 * source text. Values that are null, lists or maps are left out, while a String "jsonString"
	 * entry is written.
	 */
	public static String listToString(ArrayList<HashMap<String, Object>> l) {
		JSONStringer js = null;
		try {
			js = new JSONStringer();
			js.array();
			for (HashMap<String, Object> map : l) {
				js.object();
				for (String key : map.keySet()) {
					Object o = map.get(key);
					if (o instanceof String) {
						js.key(key).value(o);
					} else if (o instanceof Integer) {
						js.key(key).value((Integer) o);
					} else if (o instanceof Double) {
						js.key(key).value((Double) o);
					} else if (o instanceof Float) {
						js.key(key).value((Float) o);
					}
				}
				js.endObject();
			}
			js.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return js.toString();
	}

	/**
	 * Serializes one map the same way as listToString, so {"a":1,"b":[...]} yields {"a":1}.
	 */
	public static String mapToJSONString(HashMap<String, Object> map) {
		JSONStringer js = null;
		try {
			js = new JSONStringer();
			js.object();

			for (String key : map.keySet()) {
				Object o = map.get(key);
				if (o instanceof String) {
					js.key(key).value(o);
				} else if (o instanceof Integer) {
					js.key(key).value((Integer) o);
				} else if (o instanceof Double) {
					js.key(key).value((Double) o);
				} else if (o instanceof Float) {
					js.key(key).value((Float) o);
				}
			}
			js.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js.toString();
	}

}
