/*
 * Parses a JSON chart payload into a list of history entries and a table of chart settings keyed
 * by chart name. valueOf reads the "data" object and passes each element of its "history" and
 * "chart" arrays, as JSON text, to HistoryItem.valueOf or ChartConfig.valueOf, keeping only what
 * those return. HistoryItem also supplies a lazily built genre-name table and two comparators for
 * ordering entries by date or price.
 */
package com.ha.zzi.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChartResponse {
	public ArrayList<HistoryItem> historyList;
	public Hashtable<String, ChartConfig> chartDatas;
	
	/**
	 * Returns null for empty or unparsable input, and a response with both fields null when "data"
	 * is missing or not an object. Each collection stays null when its array is absent, but is
	 * empty when the array exists with no usable elements.
	 */
	public static ChartResponse valueOf(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return null;
		}
		
		ChartResponse response = new ChartResponse();
		
		if (!jsonObject.has("data")) {
			return response;
		}
		
		JSONObject dataObject = jsonObject.optJSONObject("data");
		if (dataObject == null) {
			return response;
		}
		
		JSONArray historyArray = dataObject.optJSONArray("history");
		JSONArray chartArray = dataObject.optJSONArray("chart");
		
		if (historyArray != null) {
			response.historyList = new ArrayList<HistoryItem>();
			
			HistoryItem item;
			for (int i=0 ; i < historyArray.length() ; i++) {
				// optString turns each object element back into JSON text, which
				// HistoryItem.valueOf parses again; elements it rejects are dropped.
				item = HistoryItem.valueOf(historyArray.optString(i));
				if (item != null) {
					response.historyList.add(item);
				}
			}
		}
		
		if (chartArray != null) {
			response.chartDatas = new Hashtable<String, ChartResponse.ChartConfig>();
			
			ChartConfig config;
			for (int i=0 ; i < chartArray.length() ; i++) {
				config = ChartConfig.valueOf(chartArray.optString(i));
				// Configs with an empty name are skipped, and a later config with the same name
				// replaces the earlier one.
				if (config != null && !TextUtils.isEmpty(config.name)) {
					response.chartDatas.put(config.name, config);
				}
			}
		}
		
		return response;
	}
	
	
	public static final class HistoryItem {
		public static final int SUM_TYPE_MONTHLY = 0x01;
		public static final int SUM_TYPE_YEARLY = 0x02;
		public static final int SUM_TYPE_TOTAL = 0x03;
		
		public String image;
		public String name;
		public String date;
		public int price;
		public int genreCode;
		public String packageName;
		public int sumType;
	
		/**
		 * Built on the first getGenre call and reused by every later call.
		 */
		private static Hashtable<Integer, String> genreNames;
		
		// Genre codes are single-bit flags; unknown codes map to "ETC".
		public static String getGenre(int genreCode) {
			if (genreNames == null || genreNames.size() <= 0) {
				genreNames = new Hashtable<Integer, String>();
				genreNames.put(1, "레이싱");
				genreNames.put(2, "RPG");
				genreNames.put(4, "보드");
				genreNames.put(8, "TCG");
				genreNames.put(16, "스포츠");
				genreNames.put(32, "시뮬레이션");
				genreNames.put(64, "아케이드");
				genreNames.put(128, "액션");
				genreNames.put(256, "어드벤처");
				genreNames.put(512, "SRPG");
				genreNames.put(1024, "TPS");
				genreNames.put(2048, "FPS");
				genreNames.put(4096, "주사위");
				genreNames.put(8192, "퀴즈");
				genreNames.put(16384, "퍼즐");
				genreNames.put(32768, "소셜게임");
				genreNames.put(65536, "MORPG");
				genreNames.put(131072, "MMORPG");
				genreNames.put(262144, "액션RPG");
				genreNames.put(524288, "<small>전략시뮬레이션</small>");
				genreNames.put(1048576, "맞고");
				genreNames.put(2097152, "슈팅");
				genreNames.put(4194304, "리듬액션");
				genreNames.put(8388608, "대전액션");
				genreNames.put(16777216, "AOS");
				genreNames.put(33554432, "캐쥬얼");
				genreNames.put(67108864, "디펜스");
				genreNames.put(134217728, "AR");
			}
			
			// Only single flags are keys, so a combined code such as 3 (1 | 2) is not found and
			// falls through to the default.
			if (genreNames.containsKey(genreCode)) {
				return genreNames.get(genreCode);
			}
			return "ETC";
		}
		
		public static HistoryItem valueOf(String jsonString) {
			if (TextUtils.isEmpty(jsonString)) {
				return null;
			}
			
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				return null;
			}
			
			HistoryItem item = new HistoryItem();
			// Missing keys give "" for strings and 0 for numbers, so these fields are never null;
			// sumType is not read and stays 0.
			item.name = jsonObject.optString("name");
			item.image = jsonObject.optString("image");
			item.date = jsonObject.optString("date");
			item.price = jsonObject.optInt("price", 0);
			item.genreCode = jsonObject.optInt("genre_code", 0);
			item.packageName = jsonObject.optString("package_name");
			
			return item;
		}
		
		@Override
		public HistoryItem clone() {
			HistoryItem newItem = new HistoryItem();
			
			newItem.name = name;
			if (newItem.name == null) {
				newItem.name = "";
			}
			
			newItem.image = image;
			newItem.price = price;
			newItem.genreCode = genreCode;
			
			newItem.packageName = packageName;
			if (newItem.packageName == null) {
				newItem.packageName = "";
			}
			
			return newItem;
		}
		
		public static final class DateComparator implements Comparator<HistoryItem> {
			@Override
			public int compare(HistoryItem object1, HistoryItem object2) {
				// The arguments are swapped, so larger strings sort first, which is newest-first
				// when text order of the dates matches time order.
				return object2.date.compareTo(object1.date);
			}
		}
		
		public static final class PriceComparator implements Comparator<HistoryItem> {
			@Override
			public int compare(HistoryItem object1, HistoryItem object2) {
				// The swapped subtraction sorts by price descending: for prices 300 and 100 it
				// returns 100 - 300 = -200, so the 300 item comes first.
				return object2.price - object1.price;
			}
		}
		
	}
	
	public static final class ChartConfig {
		public static String NAME_TOTAL = "total";
		public static String NAME_MONTHLY = "monthly";
		public static String NAME_YEARLY = "yearly";
		
		public String name;
		public String typeName;
		
		public String roundDateFormat;
		
		public int xAxisCount;
		public String xAxisStartDateFormat;
		public String xAxisEndDateFormat;
		public String xAxisFullFormat; 
		
		public String markerStartDateFormat;
		public String markerEndDateFormat;
		public String markerFullFormat;
		
		/**
		 * Follows the same rules as HistoryItem.valueOf: empty or unparsable text gives null, and
		 * absent keys become "" or an x-axis count of 0.
		 */
		public static ChartConfig valueOf(String jsonString) {
			if (TextUtils.isEmpty(jsonString)) {
				return null;
			}
			
			JSONObject jsonObject = null;			
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				return null;
			}
			
			ChartConfig config = new ChartConfig();
			config.name = jsonObject.optString("name");
			
			config.typeName = jsonObject.optString("type_name");
			
			config.roundDateFormat = jsonObject.optString("round_date_format");
			
			config.xAxisCount = jsonObject.optInt("x_axis_count", 0);
			config.xAxisStartDateFormat = jsonObject.optString("x_axis_start_date_format");
			config.xAxisEndDateFormat = jsonObject.optString("x_axis_end_date_format");
			config.xAxisFullFormat = jsonObject.optString("x_axis_full_format");
			
			config.markerStartDateFormat = jsonObject.optString("marker_start_date_format");
			config.markerEndDateFormat = jsonObject.optString("marker_end_date_format");
			config.markerFullFormat = jsonObject.optString("marker_full_format");
			
			return config;
		}
	}
	
}
