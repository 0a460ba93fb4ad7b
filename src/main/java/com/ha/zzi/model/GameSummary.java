/*
 * Builds a game summary from one JSON object; optString turns every absent key into "", so the
 * string fields are never null.
 */
package com.ha.zzi.model;

import org.json.JSONObject;

public final class GameSummary {

	public boolean noRating;
	public String mIdx;
	public String mGameName;
	public String mGameCompany;
	public String mGameType;
	public String mRating;
	public String mImg;
	public String icon;
	public String link;
	public String fullImg;
	public String game_kind;

	/**
	 * The json argument is not null-checked, and nothing is caught here.
	 */
	public static GameSummary valueOf(JSONObject json) {
		GameSummary data = new GameSummary();
		data.mIdx = json.optString("idx");
		data.mGameName = json.optString("game_name");
		data.mGameCompany = json.optString("game_dev");
		data.mGameType = json.optString("game_genre");
		data.mRating = json.optString("game_val_avg");
		data.mImg = json.optString("game_img");

		data.icon = json.optString("icon");
		data.link = json.optString("link");
		data.fullImg = json.optString("full_img");

		// True only when "no_rating" reads as exactly "1"; an absent key defaults to "0", which
		// gives false.
		data.noRating = json.optString("no_rating", "0").equals("1");

		return data;
	}

}
