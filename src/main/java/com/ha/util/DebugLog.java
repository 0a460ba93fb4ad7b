/*
 * Static logging front end: every level method (d, e, i, v, w and the log* forms) calls logCaller
 * and ignores its message, while debug() and exclude() set the static flag and tag list that
 * logCaller reads. logCaller returns early when disabled or when no tags are excluded.
 */
package com.ha.util;

import android.text.TextUtils;

public final class DebugLog{

	private static String[] excludedTags;
	private static boolean enabled = true;

	// 호출한 파일 이름을 제외 목록과 비교만 하고 실제로 로그를 남기지는 않는다
	private static final boolean logCaller(){

		if (!enabled){
			return false;
		}

		if (excludedTags == null || excludedTags.length == 0){
			return false;
		}

		// Index 4 assumes logCaller is reached through exactly one public method of this class;
		// calling it any other way reads a different frame.
		StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];

		if (!TextUtils.isEmpty(traceElement.getFileName())){
			// A caller in LocationHelper.java yields the tag LocationHelper.
			String tag = traceElement.getFileName().replace(".java", "");

			for (String tagName : excludedTags){
				if (tagName.equals(tag)){
					break;
				}
			}
		}
		
		return false;
	}

	public static final void d(){
		logCaller();
	}

	public static final void d(String message){
		logCaller();
	}

	public static void debug(boolean enabled){
		DebugLog.enabled = enabled;
	}

	public static final void e(){
		logCaller();
	}

	public static final void e(String message){
		logCaller();
	}

	public static void exclude(String... tags){
		excludedTags = tags;
	}

	public static final void i(){
		logCaller();
	}

	public static final void i(String message){
		logCaller();
	}

	public static final void v(){
		logCaller();
	}

	public static final void v(String message){
		logCaller();
	}

	public static final void w(){
		logCaller();
	}

	public static final void w(String message){
		logCaller();
	}

	public static final void logDebug(){
		logCaller();
	}

	public static final void logDebugMessage(String message){
		logCaller();
	}

	public static final void logError(){
		logCaller();
	}

	public static final void logErrorMessage(String message){
		logCaller();
	}

	public static final void logInfo(){
		logCaller();
	}

	public static final void logInfoMessage(String message){
		logCaller();
	}
}
