/*
 * Thin wrappers over Calendar and SimpleDateFormat that return null instead of throwing on a null
 * input, a field Calendar rejects, a bad pattern or text that does not match.
 */
package com.ha.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

	public static final String FORMAT_Y_M_D = "yyyy-MM-dd";
	public static final String FORMAT_H_M_S = "HH:mm:ss";
	public static final String FORMAT_Y_M_D_H_M_S = FORMAT_Y_M_D + " " + FORMAT_H_M_S;
	
	/**
	 * A null date is returned unchanged, and a field Calendar rejects yields null. addDate(d, -1)
	 * moves back one calendar day in the default time zone.
	 */
	public static Date add(Date date, int field, int amount) {
		if(date == null) return date;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		try {
			calendar.add(field, amount);
		} catch(IllegalArgumentException e) {
			return null;
		}
		
		return new Date(calendar.getTimeInMillis());
	}

	public static Date addDate(Date date, int amount) {
		return add(date, Calendar.DATE, amount);
	}
	
	/**
	 * Parses with the default locale and time zone. A pattern error or non-matching text is logged
	 * and gives null.
	 */
	public static Date toDate(String date, String format) {
		if(TextUtils.isEmpty(date)) return null;
		
		SimpleDateFormat simpleDateFormat = null;
		try {
			simpleDateFormat = new SimpleDateFormat(format);
			return simpleDateFormat.parse(date);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(ParseException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static String toString(Date date, String format) {
		if(date == null) return null;
		
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			return simpleDateFormat.format(date);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
