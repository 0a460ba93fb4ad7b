/*
 * Converts between Android Bundles, JSON and query strings, and reads Bundle values leniently
 * across types. The typed getters fetch the raw object with Bundle.get and convert it, returning
 * the caller's default instead of throwing. valueOf(String) builds a Bundle through jsonToBundle
 * for JSON text and through key=value splitting otherwise. toJson walks a Bundle back to JSON and
 * uses getStringArrayList for list values. All methods are static and keep no state.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BundleUtils {

	/**
	 * Recursively maps a JSON object: nested objects become nested Bundles, arrays become a string
	 * list or a Bundle list, and every other value is stored as its string form, so the number 1
	 * arrives as "1". Strings are checked first, so for a mixed array such as ["x", {"e":1}] only
	 * ["x"] is kept. An empty array stores nothing under its key.
	 */
	private static Bundle jsonToBundle(JSONObject json) {
		Bundle bundle = new Bundle();
		Iterator<String> iter = json.keys();
		while(iter.hasNext()){
			String key = iter.next();
			JSONArray array = json.optJSONArray(key);
			if(array == null) {
				JSONObject object = json.optJSONObject(key);
				if(object == null) {
					bundle.putString(key, json.optString(key, ""));
				} else {
					bundle.putBundle(key, jsonToBundle(object));
				}
			} else {
				ArrayList<String> strings = new ArrayList<String>();
				ArrayList<Bundle> objects = new ArrayList<Bundle>();
				for(int i=0; i<array.length(); ++i) {
					JSONObject object = array.optJSONObject(i);
					if(object == null) {
						strings.add(array.optString(i, ""));
					} else {
						objects.add(jsonToBundle(object));
					}
				}
				if(strings.size() != 0) {
					bundle.putStringArrayList(key, strings);
				} else if(objects.size() != 0) {
					bundle.putParcelableArrayList(key, objects);
				}
			}
		}
		return bundle;
	}
	
	/**
	 * A Boolean is returned as is, and an Integer or Long is true only when above zero, so both -1
	 * and 0 are false. A string must be "true" or "false" in any case, or exactly "1" or "0".
	 * Anything else, such as "yes" or a Double, gives defValue.
	 */
	public static boolean getBoolean(Bundle bundle, String key, boolean defValue) {
		if(bundle == null || key == null) return defValue;

		Object value = bundle.get(key);
		if(value == null) return defValue;

		if(value instanceof Boolean) return (Boolean)value;
		else if(value instanceof Integer) return ((Integer)value) > 0;
		else if(value instanceof Long) return ((Long)value) > 0;
		else if(value instanceof String) {
			String stringValue = value.toString();
			if(stringValue.equalsIgnoreCase("true") || stringValue.equals("1")) {
				return true;
			} else if(stringValue.equalsIgnoreCase("false") || stringValue.equals("0")) {
				return false;
			}
		}
		
		return defValue;
	}
	
	@Deprecated
	public static boolean getBooleanBy0or1(Bundle bundle, String key, boolean defValue) {
		return getBoolean(bundle, key, defValue);
	}

	/**
	 * A Long is narrowed by intValue, which keeps the low 32 bits, so 5000000000L becomes
	 * 705032704. A Boolean gives 1 or 0. A string goes through Integer.parseInt, so " 42" or "4.2"
	 * fall back to defValue.
	 */
	public static int getInt(Bundle bundle, String key, int defValue) {
		if(bundle == null || key == null) return defValue;
		
		Object value = bundle.get(key);
		if(value == null) return defValue;
		
		if(value instanceof Integer) return (Integer)value;
		else if(value instanceof Long) {
			try { return ((Long)value).intValue(); } catch(Exception e) {}
		} else if(value instanceof Boolean) {
			return ((Boolean)value) ? 1 : 0;
		} else if(value instanceof String) {
			String stringValue = value.toString();
			if(!TextUtils.isEmpty(stringValue)) {
				try {
					return Integer.parseInt(stringValue);
				} catch(NumberFormatException e) {
					return defValue;
				}
			}
		}
		
		return defValue;
	}
	
	@Deprecated
	public static int getIntByString(Bundle bundle, String key, int defValue) {
		return getInt(bundle, key, defValue);
	}
	
	@SuppressWarnings("rawtypes")
	public static Serializable getSerializable(Intent intent, String key, Class expectedClass) {
		if(intent == null) return null;
		
		return getSerializable(intent.getExtras(), key, expectedClass);
	}
	
	/**
	 * Returns the value only when it is an instance of expectedClass, so a stored value of another
	 * type reads as null instead of failing with a cast error at the caller.
	 */
	@SuppressWarnings("rawtypes")
	public static Serializable getSerializable(Bundle bundle, String key, Class expectedClass) {
		if(bundle == null || TextUtils.isEmpty(key)) return null;
		
		Serializable value = bundle.getSerializable(key);
		if(value == null || !expectedClass.isInstance(value)) return null;
		
		return value;
	}
	
	/**
	 * A String value is read as JSON array text and its non-empty entries are kept, so
	 * ["a","","b"] gives [a, b]. A String[] is copied into a new list. Every other case, including
	 * a string that is not a JSON array, ends in Bundle.getStringArrayList, which yields null when
	 * the key holds another type.
	 */
	public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {

        Object value = bundle.get(key);
        JSONArray json = null;
        if(value instanceof String) {
            try {
                json = new JSONArray(value.toString());
            }catch(JSONException e) {
                e.printStackTrace();
            }
            if(json != null) {
                ArrayList<String> list = new ArrayList<String>();
                for(int i=0; i < json.length(); i++) {
                    if(!TextUtils.isEmpty(json.optString(i))) {
                        list.add(json.optString(i));
                    }
                }
                return list;
            }
        }else if(value instanceof String[]){
            String[] strArr = bundle.getStringArray(key);
            if(strArr != null) {
                ArrayList<String> list = new ArrayList<String>();
                for(String str : strArr) {
                    list.add(str);
                }
                return list;
                
            }
        }

		return bundle.getStringArrayList(key);
	}
	
	/**
	 * Writes one DebugLog line per element for String[] and ArrayList values and one line per
	 * other value, and skips keys whose value is null.
	 */
	public static void log(Bundle bundle) {
		if(bundle != null) {
			DebugLog.logInfoMessage("bundle is not null");
			for(String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if(value == null) {
					continue;
				} else if(value instanceof String[]) {
					for(String string : (String[])value) {
						DebugLog.logDebugMessage(String.format("%s[] => %s", key, string));
					}
				} else if(value instanceof ArrayList<?>) {
					for(Object object : (ArrayList<?>)value) {
						DebugLog.logDebugMessage(String.format("(List)%s => %s", key, object));
					}
				} else {
					if(value == null) {
						DebugLog.logDebugMessage(String.format("%s => null", key));
					} else {
						DebugLog.logDebugMessage(String.format("%s => %s", key, value.toString()));
					}
				}
			}
		} else {
			DebugLog.logErrorMessage("bundle is null");
		}
	}

	/**
	 * Nested Bundles are converted recursively and scalar values are put as they are. List and
	 * array values go through getStringArrayList; when that yields no strings (a list of Bundles
	 * also comes back from it, unchecked), the value is treated as a list of Bundles. A failure on that path drops the key silently, so an empty
	 * String[] is left out of the output while an empty ArrayList becomes an empty JSON array.
	 */
	public static JSONObject toJson(Bundle bundle) {
		if(bundle == null) return null;

        JSONObject json = new JSONObject();
        for(String key : bundle.keySet()) {
            Object value = bundle.get(key);
			if(value instanceof Bundle) {
				try { 
					json.put(key, toJson((Bundle)value)); 
				} catch(JSONException e) { 
					e.printStackTrace(); 
				}
			} else if(value instanceof ArrayList<?> || value instanceof String[]) {
                JSONArray array = new JSONArray();
                ArrayList<String> list = getStringArrayList(bundle, key);
                if(list != null && list.size() > 0 && list.get(0) instanceof String) {
                    for(String data : list) {
                        array.put(data);
                    }
                    try { json.put(key, array); } catch(JSONException e) { e.printStackTrace(); }
                }else {
                    // Not a string list: try it as a list of bundles
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<Bundle> bundles = (ArrayList<Bundle>)value;
                        JSONArray bundleArray = new JSONArray();
                        for(Bundle data : bundles) {
                            bundleArray.put(BundleUtils.toJson(data));
                        }
                        json.put(key, bundleArray);
                    } catch(Exception e) {
                    }
                }

			} else {
				try { 
					json.put(key, value); 
				} catch(JSONException e) { 
					e.printStackTrace(); 
				}
			}
		}
        return json;
	}
	
	@SuppressLint("NewApi")
	@Deprecated
	public static Bundle valueOf(Uri uri) {
		if(uri == null) return new Bundle();
		
		return new UrlParams(uri).getQueryBundle();
	}
	
	/**
	 * Returns null for null or empty input. Text that parses as a JSON object goes to
	 * jsonToBundle. Otherwise the text is split on "&" and each pair on "="; the first piece
	 * becomes the key and the remaining pieces are passed to StringUtil.join with "=".
	 */
	public static Bundle valueOf(String string) {
		JSONObject json = null;
        Bundle bundle = new Bundle();
		if(TextUtils.isEmpty(string)) return null;
		try {
			json = new JSONObject(string);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		if(json != null) {
			bundle = jsonToBundle(json);
		} else {
			// Not JSON: parse as a key=value&key=value query string
			ArrayList<String> queries = null;
			// Pairs without a value are skipped. "flag" and "k=" both split to a single piece,
			// because String.split drops trailing empty strings, so "a=1&flag&k=" yields only
			// a="1".
			String[] pairs = string.split("&");
			
			for(int i=0; i<pairs.length; ++i) {	
				queries = new ArrayList<String>(Arrays.asList(pairs[i].split("=")));
				if(queries.size() >= 2) {
					String key = queries.get(0);
					queries.remove(0);
					bundle.putString(key, StringUtil.join("=", queries));
				}
			}
		}
		
		return bundle;
	}
}
