/*
 * Parses one JSON object text into a Comment with eight string fields, or returns null when the
 * text is empty or does not parse as a JSON object.
 */
package com.ha.zzi.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Comment {
	public String mIdx;
	public String zzi_game_idx;
	public String userid;
	public String usernick;
	public String contents;
	public String user_jisu;
    public String cnt;
	public String mDate;

	public static Comment valueOf(final String txt) {
		// TextUtils.isEmpty catches both null and "", so neither reaches the JSON parser.
		if ( TextUtils.isEmpty(txt) ) {
			return null;
		}

		JSONObject json = null;
		try {
			json = new JSONObject(txt);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		if ( json == null ) {
			return null;
		}

		final Comment data = new Comment();
		data.mIdx = json.optString("idx");
		data.zzi_game_idx = json.optString("zzi_game_idx");
		data.userid = json.optString("userid");
		data.usernick = json.optString("usernick");
		data.contents = json.optString("contents");
		data.user_jisu = json.optString("user_jisu");
        // cnt comes from the "pagecnt" key; optString gives "" for absent keys, so a parsed
        // Comment has no null fields.
        data.cnt = json.optString("pagecnt");
		data.mDate = json.optString("reg_date");
		return data;
	}
}
