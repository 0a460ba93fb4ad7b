/*
 * Holds the content and flags of a push notification and converts it to and from Android Bundle
 * and Intent extras. valueOf builds a message by trying several alias keys for each field, in a
 * fixed order. It then pairs parallel string lists into action buttons, optionally applies generic
 * keys, and fills in a default title and ticker. toBundle writes one key per field, toIntent wraps
 * that bundle as extras, and removeReserveExtra strips the scheduling and cancel keys that valueOf
 * reads.
 */
package com.ha.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtils;
import com.ha.util.BundleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PushMessage {

	/**
	 * One notification button. In bundle form, each of its fields is stored at the same index in a
	 * separate parallel string list.
	 */
	public static final class NotificationAction {
		public String button;
		public String icon;
		public String action;
		public String data;
		public String className;
	}
	
	/**
	 * valueOf treats 0 as "not set" and moves on to the next alias, so an id of 0 and a missing id
	 * look the same.
	 */
	public int id;
	public String title;
	public String message;
	public String expandedMessage;
	public String ticker;
	public String link;
	public String image;
	public String reserve;
	public String icon;
	
	/**
	 * These defaults match the defaults valueOf passes when reading each flag, so a bundle without
	 * these keys gives the same values as a new instance.
	 */
	public boolean badge = true;
	public boolean vibrate = true;
	public boolean ongoing = false;
	public boolean cancel = false;
	
	public String lowVersionMessage;
	
	/**
	 * Stays null when the source bundle has no non-empty button list, even if icon, action or
	 * class lists are present.
	 */
	public ArrayList<NotificationAction> actions;
	
	/**
	 * Removes every key name that valueOf reads for reserve and cancel. After this call, parsing
	 * the intent gives reserve null and cancel false, while all other fields are unchanged.
	 */
	public static void removeReserveExtra(Intent intent) {
		intent.removeExtra("notification_reserve");
		intent.removeExtra("notify_reserve");
		intent.removeExtra("notification_reserve_time");
		intent.removeExtra("notify_reserve_time");
		intent.removeExtra("reserve");
		intent.removeExtra("reserve_time");
		intent.removeExtra("cancel");
		intent.removeExtra("reserve_cancel");
		intent.removeExtra("notification_cancel");
	}
	
	/**
	 * Writes only primary keys, so valueOf reads the result back without needing its aliases.
	 */
	public final Bundle toBundle() {
		Bundle ret = new Bundle();
		ret.putString("notification_title", title);
		ret.putString("notification_message", message);
		ret.putString("notification_link", link);
		ret.putString("notification_image", image);
		ret.putString("notification_ticker", ticker);
		ret.putString("notification_reserve", reserve);
		ret.putString("notification_icon", icon);
		ret.putInt("notification_id", id);
		ret.putBoolean("notification_badge", badge);
		ret.putBoolean("notification_vibrate", vibrate);
		ret.putBoolean("notification_ongoing", ongoing);
		ret.putBoolean("notification_cancel", cancel);
		ret.putString("expanded_message", expandedMessage);
		ret.putString("low_version_message", lowVersionMessage);
		
		// Each action field becomes its own list, and null elements are kept so indices stay
		// aligned. For example, two actions where only the first has an icon give action_icon =
		// [icon1, null]. An empty action list writes no list keys at all.
		if (actions != null && actions.size() > 0) {
			Map<String, ArrayList<String>> bundles = new HashMap<String, ArrayList<String>>();
			bundles.put("action_button", new ArrayList<String>());
			bundles.put("action_icon", new ArrayList<String>());
			bundles.put("action", new ArrayList<String>());
			bundles.put("action_data", new ArrayList<String>());
			bundles.put("action_class", new ArrayList<String>());
	
			ArrayList<String> tmp = null;
			
			for (NotificationAction action : actions) {
				tmp = bundles.get("action_button");
				tmp.add(action.button);
				tmp = bundles.get("action_icon");
				tmp.add(action.icon);
				tmp = bundles.get("action");
				tmp.add(action.action);
				tmp = bundles.get("action_data");
				tmp.add(action.data);
				tmp = bundles.get("action_class");
				tmp.add(action.className);
			}
			
			// HashMap order does not matter here, because each list is stored under its own key.
			Set<String> keyset = bundles.keySet();
			for (String key : keyset) {
				ret.putStringArrayList(key, bundles.get(key));
			}
		}
		
		return ret;
	}
	
	/**
	 * Only extras are set; no action or component is set. valueOf(Context, Intent) can read the
	 * result back.
	 */
	public final Intent toIntent() {
		Intent ret = new Intent();
		ret.putExtras(toBundle());
		return ret;
	}
	
	/**
	 * Returns null, rather than an empty message, when the intent has no extras bundle.
	 */
	public static PushMessage valueOf(Context context, Intent intent) {
		if (intent != null && intent.getExtras() != null) {
			return valueOf(context, intent.getExtras(), false);
		} else {
			return null;
		}
	}
	
	public static PushMessage valueOf(Context context, Bundle bundle) {
		return PushMessage.valueOf(context, bundle, false);
	}
	
	// When filterOnlySpecialKey is false, generic keys such as "title" or "message" are also used as fallbacks.
	public static PushMessage valueOf(Context context, Bundle bundle, boolean filterOnlySpecialKey) {
		// A null bundle gives null. Any other bundle always gives a non-null message, even if it
		// has no matching keys.
		if(bundle == null) {
			return null;
		}
		
		PushMessage ret = new PushMessage();
		
		// TextUtils.isEmpty treats null and "" the same way, so an empty string stored under an
		// earlier alias falls through to the next alias.
		ret.title = bundle.getString("notification_title");
		if(TextUtils.isEmpty(ret.title)) {
			ret.title = bundle.getString("notification_subject");
		}
		if(TextUtils.isEmpty(ret.title)) {
			ret.title = bundle.getString("notify_title");
		}
		if(TextUtils.isEmpty(ret.title)) {
			ret.title = bundle.getString("notify_subject");
		}
		
		// "notification_msg" is tried before "notification_message", the key toBundle writes. If a
		// bundle has both, the msg value wins.
		ret.message = bundle.getString("notification_msg");
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notification_message");
		}
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notify_msg");
		}
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notify_message");
		}
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notification_contents");
		}
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notify_contents");
		}
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notification_content");
		}
		if(TextUtils.isEmpty(ret.message)) {
			ret.message = bundle.getString("notify_content");
		}
		
		ret.link = bundle.getString("notification_link");
		if(TextUtils.isEmpty(ret.link)) {
			ret.link = bundle.getString("notify_link");
		}
		if(TextUtils.isEmpty(ret.link)) {
			ret.link = bundle.getString("notification_url");
		}
		if(TextUtils.isEmpty(ret.link)) {
			ret.link = bundle.getString("notify_url");
		}
		
		ret.image = bundle.getString("notification_image");
		if(TextUtils.isEmpty(ret.image)) {
			ret.image = bundle.getString("notify_image");
		}
		if(TextUtils.isEmpty(ret.image)) {
			ret.image = bundle.getString("notification_img");
		}
		if(TextUtils.isEmpty(ret.image)) {
			ret.image = bundle.getString("notify_img");
		}
		
		ret.ticker = bundle.getString("notification_ticker");
		if(TextUtils.isEmpty(ret.ticker)) {
			ret.ticker = bundle.getString("notify_ticker");
		}
		if(TextUtils.isEmpty(ret.ticker)) {
			ret.ticker = bundle.getString("notification_ticker");
		}
		if(TextUtils.isEmpty(ret.ticker)) {
			ret.ticker = bundle.getString("notify_ticker");
		}
		
		// Each later alias is read only while the value is still the default true. So false under
		// any alias wins. For example, notification_vibrate missing and notify_vib=false gives
		// false.
		ret.vibrate = BundleUtils.getBoolean(bundle, "notification_vibrate", true);
		if(ret.vibrate) {
			ret.vibrate = BundleUtils.getBoolean(bundle, "notify_vibrate", true);
		}
		if(ret.vibrate) {
			ret.vibrate = BundleUtils.getBoolean(bundle, "notification_vib", true);
		}
		if(ret.vibrate) {
			ret.vibrate = BundleUtils.getBoolean(bundle, "notify_vib", true);
		}
		
		// This chain works the other way from vibrate: the default is false, so true under any
		// alias wins.
		ret.ongoing = BundleUtils.getBoolean(bundle, "notification_ongoing", false);
		if(!ret.ongoing) {
			ret.ongoing = BundleUtils.getBoolean(bundle, "notify_ongoing", false);
		}
		
		ret.id = BundleUtils.getInt(bundle, "notification_id", 0);
		if(ret.id == 0) {
			ret.id = BundleUtils.getInt(bundle, "notify_id", 0);
		}
		
		// Same rule as vibrate: false under either alias turns the badge off.
		ret.badge = BundleUtils.getBoolean(bundle, "notification_badge", true);
		if(ret.badge) {
			ret.badge = BundleUtils.getBoolean(bundle, "notify_badge", true);
		}
		
		// Reserve is kept as the raw string; it is not parsed here.
		ret.reserve = bundle.getString("notification_reserve");
		if(TextUtils.isEmpty(ret.reserve)) {
			ret.reserve = bundle.getString("notify_reserve");
		}
		if(TextUtils.isEmpty(ret.reserve)) {
			ret.reserve = bundle.getString("notification_reserve_time");
		}
		if(TextUtils.isEmpty(ret.reserve)) {
			ret.reserve = bundle.getString("notify_reserve_time");
		}
		
		// The plain "cancel" key is read only in the generic fallback block below.
		ret.cancel = BundleUtils.getBoolean(bundle, "notification_cancel", false);
		if(!ret.cancel) {
			ret.cancel = BundleUtils.getBoolean(bundle, "reserve_cancel", false);
		}
		ret.icon = bundle.getString("notification_icon");
		if(TextUtils.isEmpty(ret.icon)) {
			ret.icon = bundle.getString("notify_icon");
		}
		if(TextUtils.isEmpty(ret.icon)) {
			ret.icon = bundle.getString("push_icon");
		}
		
		ret.expandedMessage = bundle.getString("expanded_message");
		if(TextUtils.isEmpty(ret.expandedMessage)) {
			ret.expandedMessage = bundle.getString("expanded_msg");
		}
		if(TextUtils.isEmpty(ret.expandedMessage)) {
			ret.expandedMessage = bundle.getString("expand_message");
		}
		if(TextUtils.isEmpty(ret.expandedMessage)) {
			ret.expandedMessage = bundle.getString("expand_msg");
		}
		
		ret.lowVersionMessage = bundle.getString("low_version_message");
		if(TextUtils.isEmpty(ret.lowVersionMessage)) {
			ret.lowVersionMessage = bundle.getString("low_version_msg");
		}
		if(TextUtils.isEmpty(ret.lowVersionMessage)) {
			ret.lowVersionMessage = bundle.getString("low_ver_msg");
		}
		if(TextUtils.isEmpty(ret.lowVersionMessage)) {
			ret.lowVersionMessage = bundle.getString("low_ver_message");
		}
		
		// Each of the five lists picks its own first non-empty alias. The lists may come from
		// differently named keys and may have different lengths.
		ArrayList<String> buttons = BundleUtils.getStringArrayList(bundle, "action_button");
		if(buttons == null || buttons.size() == 0) {
			buttons = BundleUtils.getStringArrayList(bundle, "action_buttons");
		}
		if(buttons == null || buttons.size() == 0) {
			buttons = BundleUtils.getStringArrayList(bundle, "action_button_list");
		}
		if(buttons == null || buttons.size() == 0) {
			buttons = BundleUtils.getStringArrayList(bundle, "action_button_arr");
		}
		
		ArrayList<String> icons = BundleUtils.getStringArrayList(bundle, "action_icon");
		if(icons == null || icons.size() == 0) {
			icons = BundleUtils.getStringArrayList(bundle, "action_icons");
		}
		if(icons == null || icons.size() == 0) {
			icons = BundleUtils.getStringArrayList(bundle, "action_icon_list");
		}
		if(icons == null || icons.size() == 0) {
			icons = BundleUtils.getStringArrayList(bundle, "action_icon_arr");
		}
		
		ArrayList<String> actions = BundleUtils.getStringArrayList(bundle, "action");
		if(actions == null || actions.size() == 0) {
			actions = BundleUtils.getStringArrayList(bundle, "actions");
		}
		if(actions == null || actions.size() == 0) {
			actions = BundleUtils.getStringArrayList(bundle, "action_list");
		}
		if(actions == null || actions.size() == 0) {
			actions = BundleUtils.getStringArrayList(bundle, "action_arr");
		}
		
		ArrayList<String> datas = BundleUtils.getStringArrayList(bundle, "action_data");
		if(datas == null || datas.size() == 0) {
			datas = BundleUtils.getStringArrayList(bundle, "action_data_list");
		}
		if(datas == null || datas.size() == 0) {
			datas = BundleUtils.getStringArrayList(bundle, "action_data_arr");
		}
		
		ArrayList<String> classNames = BundleUtils.getStringArrayList(bundle, "action_class");
		if(classNames == null || classNames.size() == 0) {
			classNames = BundleUtils.getStringArrayList(bundle, "action_classes");
		}
		if(classNames == null || classNames.size() == 0) {
			classNames = BundleUtils.getStringArrayList(bundle, "action_class_name");
		}
		if(classNames == null || classNames.size() == 0) {
			classNames = BundleUtils.getStringArrayList(bundle, "action_class_names");
		}
		if(classNames == null || classNames.size() == 0) {
			classNames = BundleUtils.getStringArrayList(bundle, "action_class_arr");
		}
		if(classNames == null || classNames.size() == 0) {
			classNames = BundleUtils.getStringArrayList(bundle, "action_class_list");
		}
		
		// The button list sets how many actions there are. A shorter companion list leaves the
		// trailing fields null, and extra elements in a longer list are ignored. For example, 3
		// buttons and 1 icon put an icon on the first action only.
		if(buttons != null && buttons.size() > 0) {
			ret.actions = new ArrayList<PushMessage.NotificationAction>();
			NotificationAction action = null;
			for(int i = 0; i < buttons.size(); i++) {
				action = new NotificationAction();
				
				action.button = buttons.get(i);
				
				if(icons != null && icons.size() > i) {
					action.icon = icons.get(i);
				}
				
				if(actions != null && actions.size() > i) {
					action.action = actions.get(i);
				}
				
				if(datas != null && datas.size() > i) {
					action.data = datas.get(i);
				}
				
				if(classNames != null && classNames.size() > i) {
					action.className = classNames.get(i);
				}
				
				ret.actions.add(action);
			}
		}
		
		// Generic keys are read only after every specific alias, and they only fill fields still
		// empty or at their default. For message, "contents" and "content" are tried before
		// "message" and "msg". For the booleans, the same default-wins-until-changed rule applies.
		if(!filterOnlySpecialKey) {
			if(TextUtils.isEmpty(ret.title)) {
				ret.title = bundle.getString("title");
			}
			if(TextUtils.isEmpty(ret.title)) {
				ret.title = bundle.getString("subject");
			}
			if(TextUtils.isEmpty(ret.message)) {
				ret.message = bundle.getString("contents");
			}
			if(TextUtils.isEmpty(ret.message)) {
				ret.message = bundle.getString("content");
			}
			if(TextUtils.isEmpty(ret.message)) {
				ret.message = bundle.getString("message");
			}
			if(TextUtils.isEmpty(ret.message)) {
				ret.message = bundle.getString("msg");
			}
			if(TextUtils.isEmpty(ret.link)) {
				ret.link = bundle.getString("link");
			}
			if(TextUtils.isEmpty(ret.link)) {
				ret.link = bundle.getString("url");
			}
			if(TextUtils.isEmpty(ret.image)) {
				ret.image = bundle.getString("image");
			}
			if(TextUtils.isEmpty(ret.image)) {
				ret.image = bundle.getString("img");
			}
			if(TextUtils.isEmpty(ret.ticker)) {
				ret.ticker = bundle.getString("ticker");
			}
			if(ret.vibrate) {
				ret.vibrate = BundleUtils.getBoolean(bundle, "vibrate", true);
			}
			if(ret.vibrate) {
				ret.vibrate = BundleUtils.getBoolean(bundle, "vib", true);
			}
			if(!ret.ongoing) {
				ret.ongoing = BundleUtils.getBoolean(bundle, "ongoing", false);
			}
			if(ret.badge) {
				ret.badge = BundleUtils.getBoolean(bundle, "badge", true);
			}
			if(TextUtils.isEmpty(ret.reserve)) {
				ret.reserve = bundle.getString("reserve");
			}
			if(TextUtils.isEmpty(ret.reserve)) {
				ret.reserve = bundle.getString("reserve_time");
			}
			if(!ret.cancel) {
				ret.cancel = BundleUtils.getBoolean(bundle, "cancel", false);
			}
			if(TextUtils.isEmpty(ret.icon)) {
				ret.icon = bundle.getString("icon");
			}
		}
		
		// The application's name is used as the title when no title key matched. The global
		// application context is used when no context was passed in.
		if(TextUtils.isEmpty(ret.title)) {
			ret.title = HaUtils.getAppName(context != null ? context : HungryAppSdk.getGlobalApplicationContext());
		}
		
		// This runs after the generic fallbacks, so the ticker copies the final message. It can
		// still end up null or empty if no message key matched.
		if(TextUtils.isEmpty(ret.ticker)) {
			ret.ticker = ret.message;
		}
		
		return ret;
	}
}
