/*
 * Holds one game-coupon or pre-reservation entry parsed from server JSON, and drives the Android
 * buttons that show it and act on it. valueOf and listOf build instances from JSON text.
 * setCouponView and setOneCouponView map coupState or oneState to button backgrounds, enabled
 * flags and click handlers. Those handlers call reserveGame or getCoupon, which start
 * ReserveGameTask or GetCouponTask. When the server answers, the result listeners write the new
 * state and coupon number into the same CouponData and call the view methods again, so one
 * instance is mutable state shared by the screen and the tasks.
 */
package com.ha.zzi.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ha.util.DebugLog;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.activity.CouponDetailActivity;
import com.ha.app.data.GameServer;
import com.ha.app.util.WebUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every field must stay a serializable type; the current fields are strings,
 * primitives, a String array and an ArrayList of strings.
 */
public final class CouponData implements Serializable {
	public static final int COUP_STATE_RESERVATION_ENABLE = 0;	// Reservation Enable
	public static final int COUP_STATE_RESERVATION_COMPLETE = 1;	// Reservation Complete
	public static final int COUP_STATE_COUPON_ENABLE = 2;			// Coupon Get Enable
	public static final int COUP_STATE_COUPON_GOT = 3;				// Coupon Get Complete
	public static final int COUP_STATE_RESTRICT = 4;				// Coupon Get Restrict
	/**
	 * In setCouponView, each *_WITHOUT_SUB_BUTTON state (12 to 15) and the plain reservation
	 * states 0 and 1 disable the side button and hide its parent on CouponDetailActivity; 10 and
	 * 11 are the reservation states that keep it usable.
	 */
	public final static int COUP_STATE_RESTRICT_WITHOUT_SUB_BUTTON = 14;
	public static final int COUP_STATE_RESTRICT_WITH_GRAY = 5;
	public final static int COUP_STATE_RESTRICT_WITH_GRAY_WITHOUT_SUB_BUTTON = 15;
	
	public final static int COUP_STATE_RESERVATION_ENABLE_WITH_SUB_BUTTON = 10;
	public final static int COUP_STATE_RESERVATION_COMPLETE_WITH_SUB_BUTTON = 11;
	public final static int COUP_STATE_COUPON_ENABLE_WITHOUT_SUB_BUTTON = 12;
	public final static int COUP_STATE_COUPON_GOT_WITHOUT_SUB_BUTTON = 13;

	public static final int EVENT_TYPE_RESERVATION = 0;
	public static final int EVENT_TYPE_GRADE_COUPON = 1;
	public static final int EVENT_TYPE_MY_RESERVATION = 10;
	public static final int EVENT_TYPE_MY_GRADE_COUPON = 11;
	public static final long serialVersionUID = 1L;

	public String idx;
	public String gameName;
	public String gameLink;
	public String gameIcon;
	public String gameDev;
	public String gameBenefit;
	public String gameCouponBenefit;
	public String gameInfo;
	public String movie;
	public String subButtonText;
	public String packageName;
	/**
	 * valueOf fills the slots in order from img1 to img8, and a missing key gives an empty string
	 * rather than null.
	 */
	public String[] img = new String[8];
	public String bannerImg;
	public String prcStatus;
	public String bcode;
	public int eventType;
	/**
	 * -1 means no state: setCouponView then skips background selection and puts no handler on the
	 * coupon button. valueOf sets -1 only if the JSON says so, because a missing coup_state key
	 * reads as 0, which is COUP_STATE_RESERVATION_ENABLE.
	 */
	public int coupState = -1;
	public int isUsed;
	public boolean recommendGame;
	public boolean newGame;
	public boolean isReleased;
	public boolean isJoined; // 등급쿠폰 응모 여부
	
	public String coupon;

 	public String title; 
 	public String titleIcon;
 	public String background;
 	public int dividerHeight;
 	public String divider; 
 	public String dividerUrl;
	public String dialogMsg;
	public String emptyMsg;
	public boolean loadComplete;
	public String subButtonIcon;
	
	public String youtubeThumbnail; // 유튜브 썸네일 이미지
	
	public String oneBenefit;
	public String oneCoupon;
	/**
	 * Uses the coupState numbering, but setOneCouponView acts only on -1 (disabled), 0 (request
	 * the coupon) and 1 (copy it); valueOf keeps -1 when one_state is absent.
	 */
	public int oneState = -1;
	public ArrayList<String> spellingSearch; // 스펠링 검색어들
	public String searchHint; // 검색창 Hint 문자열

	public String button;
    public boolean ad;
    public boolean cashbook;
	public String helpLink;

	/**
	 * Regular, not one-benefit, request: a null couponType makes isOneBenefit false.
	 */
	public static void getCoupon(Activity a, CouponData couponData, Button button, View view) {
		getCoupon(a, couponData, button, view, null);
	}
	
	/**
	 * The four backgrounds picked for one state: a left/right pair for list screens and a pair for
	 * CouponDetailActivity.
	 */
	static final class ButtonImages {
		public int listCouponButtonImgResId;
		public int listSubButtonImgResId;
		public int detailCouponButtonImgResId;
		public int detailSubButtonImgResId;

		public ButtonImages(int listBtn, int listSub, int detailBtn, int detailSub) {
			this.listCouponButtonImgResId = listBtn;
			this.listSubButtonImgResId = listSub;
			this.detailCouponButtonImgResId = detailBtn;
			this.detailSubButtonImgResId = detailSub;
		}
	}
	
	/**
	 * Does nothing if the button, progress view or data is null or idx is empty. The activity is
	 * passed twice, as the task's context and as the screen the result listener redraws, and the
	 * wait message is passed as the task key.
	 */
	public static void getCoupon(final Activity a, final CouponData couponData, final Button button, final View view, final String couponType) {
		if(button == null || view == null || couponData == null) {
			return;
		}
		
		if (TextUtils.isEmpty(couponData.idx)) {
			return;
		}
		
		// Only the exact type "o" selects the one-benefit path, which sends results to oneState
		// and oneCoupon instead of coupState and coupon.
		final boolean isOneBenefit = (couponType != null && couponType.equals("o"));
		new GetCouponTask(a, "쿠폰 발급 중입니다.\n잠시만 기다려주세요...", button, view, a, couponData, couponType, isOneBenefit).execute();
	}

	
	/**
	 * Returns null for empty or unparseable text, and an empty list for "[]". Each element is
	 * turned back into text with optString and parsed by valueOf. An element that is not a JSON
	 * object, such as 5 in [{...}, 5], makes valueOf return null and is dropped, so the list can
	 * be shorter than the array.
	 */
	public static ArrayList<CouponData> listOf(String text) {
		if(TextUtils.isEmpty(text)) {
			return null;
		}
		
		JSONArray array = null;
		try {
			array = new JSONArray(text);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if(array == null) {
			return null;
		}
		
		ArrayList<CouponData> list = new ArrayList<CouponData>();
		for(int idx=0; idx<array.length(); idx++) {
			CouponData data = valueOf(array.optString(idx));
			if(data != null) {
				list.add(data);
			}
		}
		return list;
	}
	
	/**
	 * Uses the same guards as getCoupon, then starts ReserveGameTask, whose listener updates only
	 * coupState and coupon and never the one-benefit fields.
	 */
	public static void reserveGame(final Activity a, final Button button, final View view, final CouponData couponData) {
		if(button == null || view == null || couponData == null) {
			return;
		}
		
		if (TextUtils.isEmpty(couponData.idx)) {
			return;
		}
		
		new ReserveGameTask(a, "사전 예약 처리 중입니다.\n잠시만 기다려주세요...", button, view, a, couponData).execute();
	}
	
	/**
	 * Runs at first display and again from the result listeners after each request, on the same
	 * button and container, so every visibility, enabled flag and listener is reassigned here. If
	 * subButton is null, a detached Button stands in for it, which lets the code below skip null
	 * checks and leaves the real side button as it was.
	 */
	public static void setCouponView(final Activity a, final CouponData couponData, final Button couponButton, final View couponContainer, Button subButton) {
		if(couponData == null) {
			return;
		}
		
		// The handlers capture couponButton and couponContainer, so a later request redraws these
		// same views.
		View.OnClickListener reserveClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("GameData", "onClickReserveGame");
				reserveGame(a, couponButton, couponContainer, couponData);
			}
		};
		
		View.OnClickListener getCouponClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCoupon(a, couponData, couponButton, couponContainer);
			}
		};

		View.OnClickListener copyClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebUtils.copyText(a, couponData.coupon);
			}
		};

		// Copies the coupon, then returns false so the long press is reported as not consumed.
		View.OnLongClickListener copyLongClick = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				copyClick.onClick(v);
				return false;
			}
		};

		// Opens the game link and reports the download for this idx through GameServer inside
		// WebUtils.runInBackground.
		View.OnClickListener subButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebUtils.open(a, couponData.gameLink);
				WebUtils.runInBackground(new Runnable() {
					@Override
					public void run() {
                        GameServer server = new GameServer(a.getApplicationContext());
                        server.downloadGame(couponData.idx);
					}
				});
			}
		};

		// The tasks show this container while a request runs. It starts hidden, and its touch
		// listener returns true, so touches on it are consumed instead of reaching the views
		// beneath.
		if(couponContainer != null) {
			couponContainer.setVisibility(View.GONE);
			couponContainer.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		// An empty coupon leaves the button's current text in place.
		if (!TextUtils.isEmpty(couponData.coupon)) {
			couponButton.setText(ViewUtils.fromHtml(couponData.coupon));
		}
		
		if (subButton == null) {
			subButton = new Button(a);
		}

		if (!TextUtils.isEmpty(couponData.subButtonText)) {
			// The icon is drawn only when the side button sits in a ScalableLayout and an icon URL
			// is set; in that case the text is set later, in the load callback.
			if (subButton.getParent() != null && !TextUtils.isEmpty(couponData.subButtonIcon) && subButton.getParent() instanceof ScalableLayout) {
				final Button subButtonRef = subButton;
				ViewUtils.loadDrawable(a, couponData.subButtonIcon, new ViewUtils.DrawableLoadedCallback() {
					@Override
					public void onLoadedDrawable(Drawable drawable) {
						CharSequence txt = null;
						if (drawable != null) {
							// The icon edge is 65 scaled units on the detail screen and 57
							// elsewhere, used for both width and height.
							int wh = (a instanceof CouponDetailActivity) ? 65 : 57;
							drawable.setBounds(0, 0, ViewUtils.scaleToPx(a, wh), ViewUtils.scaleToPx(a, wh));
							// The leading space is a placeholder: the span over index 0 to 1 draws
							// the icon in its place, in front of the label.
							SpannableString s = new SpannableString(" " + ViewUtils.fromHtml(couponData.subButtonText));
							s.setSpan(new ViewUtils.WeakDrawableSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							txt = s;
						} else {
							txt = ViewUtils.fromHtml(couponData.subButtonText);
						}
						subButtonRef.setText(txt);
					}
				});
			} else {
				subButton.setText(ViewUtils.fromHtml(couponData.subButtonText));
			}
		}
		
		// Clearing the coupon button's listeners here lets the state switch below add only the
		// ones it needs; for -1 or an unknown state, the button ends up enabled with no click
		// action.
		couponButton.setVisibility(View.VISIBLE);
		couponButton.setEnabled(true);
		couponButton.setOnClickListener(null);
		couponButton.setOnLongClickListener(null);
		subButton.setVisibility(View.VISIBLE);
		subButton.setEnabled(true);
		subButton.setOnClickListener(subButtonClick);
		
		// Example: coupState 2 on a list screen gives green_button_left and sky_button_right; on
		// CouponDetailActivity it gives green_button and blue_button.
		if(couponData.coupState != -1) {
			int btnImgResId = 0;
			int subImgResId = 0;
			int detailBtnImgResId = 0;
			int detailSubImgResId = 0;
			switch(couponData.coupState) {
				case COUP_STATE_COUPON_ENABLE :
				case COUP_STATE_COUPON_GOT :
				case COUP_STATE_RESTRICT :
					btnImgResId = R.drawable.green_button_left;
					subImgResId = R.drawable.sky_button_right;
					detailBtnImgResId = R.drawable.green_button;
					detailSubImgResId = R.drawable.blue_button;
					break;
				case COUP_STATE_RESERVATION_COMPLETE :
				case COUP_STATE_RESTRICT_WITH_GRAY_WITHOUT_SUB_BUTTON :
					btnImgResId = R.drawable.gray_button_left;
					subImgResId = R.drawable.black_button_right;
					detailBtnImgResId = R.drawable.gray_button;
					detailSubImgResId = R.drawable.blue_button;
					break;
				case COUP_STATE_RESERVATION_ENABLE_WITH_SUB_BUTTON :
					btnImgResId = R.drawable.blue_button_left;
					subImgResId = R.drawable.sky_button_right;
					detailBtnImgResId = R.drawable.sky_button;
					detailSubImgResId = R.drawable.blue_button;
					break;
				case COUP_STATE_RESERVATION_COMPLETE_WITH_SUB_BUTTON :
				case COUP_STATE_RESTRICT_WITH_GRAY :
					btnImgResId = R.drawable.gray_button_left;
					subImgResId = R.drawable.sky_button_right;
					detailBtnImgResId = R.drawable.gray_button;
					detailSubImgResId = R.drawable.blue_button;
					break;
				case COUP_STATE_RESERVATION_ENABLE :
					btnImgResId = R.drawable.blue_button_left;
					subImgResId = R.drawable.black_button_right;
					detailBtnImgResId = R.drawable.sky_button;
					detailSubImgResId = R.drawable.blue_button;
					break;
				case COUP_STATE_COUPON_ENABLE_WITHOUT_SUB_BUTTON :
				case COUP_STATE_COUPON_GOT_WITHOUT_SUB_BUTTON :
				case COUP_STATE_RESTRICT_WITHOUT_SUB_BUTTON :
					btnImgResId = R.drawable.green_button_left;
					subImgResId = R.drawable.black_button_right;
					detailBtnImgResId = R.drawable.green_button;
					detailSubImgResId = R.drawable.blue_button;
					break;
			}

			ButtonImages images = new ButtonImages(btnImgResId, subImgResId, detailBtnImgResId, detailSubImgResId);
			// Chooses the list or detail pair. mutate() gives each view its own drawable state, so
			// later changes to it do not affect other users of the same resource.
			if(!(a instanceof CouponDetailActivity)) {
				ViewUtils.setBackgroundDrawable(couponButton, ContextCompat.getDrawable(a, images.listCouponButtonImgResId).mutate());
				subImgResId = images.listSubButtonImgResId;
			} else {
				ViewUtils.setBackgroundDrawable(couponButton, ContextCompat.getDrawable(a, images.detailCouponButtonImgResId).mutate());
				subImgResId = images.detailSubButtonImgResId;
			}
			ViewUtils.setBackgroundDrawable(subButton, ContextCompat.getDrawable(a, subImgResId).mutate());
		}
		
		// The parent is shown first because several states below hide it again on the detail
		// screen; any other state leaves it visible.
		if (subButton.getParent() != null) ((View) subButton.getParent()).setVisibility(View.VISIBLE);
		
		// The cases fall through: each state in an upper group applies its own side-button
		// restriction, then shares the action of the state below it. Example: state 14 disables
		// the side button, hides its parent on the detail screen, disables the coupon button and
		// then attaches the copy listeners.
		switch(couponData.coupState) {
			case COUP_STATE_RESERVATION_ENABLE :
				subButton.setEnabled(false);
				if (a instanceof CouponDetailActivity && subButton.getParent() != null) {
					((View) subButton.getParent()).setVisibility(View.GONE);
				}
			case COUP_STATE_RESERVATION_ENABLE_WITH_SUB_BUTTON :
				couponButton.setOnClickListener(reserveClick);
				break;
			case COUP_STATE_RESERVATION_COMPLETE :
				subButton.setEnabled(false);
				if (a instanceof CouponDetailActivity && subButton.getParent() != null) {
					((View) subButton.getParent()).setVisibility(View.GONE);
				}
			case COUP_STATE_RESERVATION_COMPLETE_WITH_SUB_BUTTON :
				couponButton.setEnabled(false);
				break;
			case COUP_STATE_COUPON_ENABLE_WITHOUT_SUB_BUTTON :
				subButton.setEnabled(false);
				if (a instanceof CouponDetailActivity && subButton.getParent() != null) {
					((View) subButton.getParent()).setVisibility(View.GONE);
				}
			case COUP_STATE_COUPON_ENABLE :
				couponButton.setOnClickListener(getCouponClick);
				break;
			case COUP_STATE_RESTRICT_WITHOUT_SUB_BUTTON :
			case COUP_STATE_RESTRICT_WITH_GRAY_WITHOUT_SUB_BUTTON :
			case COUP_STATE_COUPON_GOT_WITHOUT_SUB_BUTTON :
				subButton.setEnabled(false);
				if (a instanceof CouponDetailActivity && subButton.getParent() != null) {
					((View) subButton.getParent()).setVisibility(View.GONE);
				}
			case COUP_STATE_RESTRICT :
			case COUP_STATE_RESTRICT_WITH_GRAY :
				// State 13 reaches this line by fall-through but keeps the coupon button enabled,
				// as state 3 does. States 4, 5, 14 and 15 end with it disabled.
				if (couponData.coupState != COUP_STATE_COUPON_GOT_WITHOUT_SUB_BUTTON)
					couponButton.setEnabled(false);
			case COUP_STATE_COUPON_GOT :
				couponButton.setOnClickListener(copyClick);
				couponButton.setOnLongClickListener(copyLongClick);
				break;
			default :
				break;
		}
		
		ViewUtils.setClickEffect(couponButton);
		ViewUtils.setClickEffect(subButton);
	}

	/**
	 * When oneBenefit is empty, the container, text and button are all hidden. Otherwise the
	 * background depends on whether oneCoupon is set. The result listener passes a null container
	 * and text view, so those two are null-checked, but oneCouponButton is used unchecked once
	 * oneBenefit is set, so it must not be null.
	 */
	public static void setOneCouponView(final Activity a, final CouponData couponData, final View oneBenefitContainer, final TextView oneBenefitTextView, final Button oneCouponButton, final View view) {
		if(couponData == null) {
			return;
		}
		
		if (!TextUtils.isEmpty(couponData.oneBenefit)) {
			if (oneBenefitTextView != null) {
				oneBenefitTextView.setVisibility(View.VISIBLE);
				oneBenefitTextView.setText(ViewUtils.fromHtml(couponData.oneBenefit));
			}
			if (oneBenefitContainer != null) {
				oneBenefitContainer.setVisibility(View.VISIBLE);
			}
			
			if (!TextUtils.isEmpty(couponData.oneCoupon)) {
                if (oneBenefitContainer != null) {
    				oneBenefitContainer.setBackgroundResource(R.drawable.one_benefit_bg);
                }
				oneCouponButton.setVisibility(View.VISIBLE);
				oneCouponButton.setText(ViewUtils.fromHtml(couponData.oneCoupon));
			} else {
                if (oneBenefitContainer != null) {
    				oneBenefitContainer.setBackgroundResource(R.drawable.one_benefit_bg2);
                }
				oneCouponButton.setVisibility(View.GONE);
			}

			// Uses coupState numbers: 1 copies the shown code and 0 requests one. Any other value
			// leaves the button's enabled flag and listener unchanged.
			switch (couponData.oneState) {
				case -1:
					oneCouponButton.setEnabled(false);
					oneCouponButton.setOnClickListener(null);
					break;
				case COUP_STATE_RESERVATION_COMPLETE :
					oneCouponButton.setEnabled(true);
					oneCouponButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v instanceof TextView) {
								TextView textView = (TextView)v;
								if (textView.getText() != null) {
									// Copies the displayed text, which is oneCoupon after fromHtml
									// rather than the raw markup.
									WebUtils.copyText(a, textView.getText().toString());
								}
							}
						}
					});
					break;
				case COUP_STATE_RESERVATION_ENABLE :
					oneCouponButton.setEnabled(true);
					oneCouponButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Type "o" sends the answer into oneState and oneCoupon and back
							// through this method.
							getCoupon(a, couponData, oneCouponButton, view, "o");
						}
					});
					break;
			}
			
			ViewUtils.setClickEffect(oneCouponButton);
		} else {
			if (oneBenefitTextView != null) {
				oneBenefitTextView.setVisibility(View.GONE);
			}
			if (oneBenefitContainer != null) {
				oneBenefitContainer.setVisibility(View.GONE);
			}
			if (oneCouponButton != null) {
				oneCouponButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns null for empty or malformed JSON. Missing string keys become empty strings, flag
	 * keys are true only for the exact string "1", and coup_state defaults to 0 while one_state
	 * defaults to -1.
	 */
	public static CouponData valueOf(String jsonString) {
		if(TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(json == null) {
			return null;
		}
		
		CouponData couponData = new CouponData();
		
		couponData.idx = json.optString("idx");
		couponData.gameName = json.optString("game_name");
		couponData.gameDev = json.optString("game_dev");
		couponData.gameBenefit = json.optString("game_bnf");
		couponData.gameCouponBenefit = json.optString("benefit_info");
		couponData.prcStatus = json.optString("prc_status");
		couponData.movie = json.optString("movie");
		couponData.bannerImg = json.optString("banner_img");
		couponData.gameIcon = json.optString("icon_img");
		couponData.img[0] = json.optString("img1");
		couponData.img[1] = json.optString("img2");
		couponData.img[2] = json.optString("img3");
		couponData.img[3] = json.optString("img4");
		couponData.img[4] = json.optString("img5");
		couponData.img[5] = json.optString("img6");
		couponData.img[6] = json.optString("img7");
		couponData.img[7] = json.optString("img8");
		couponData.gameLink = json.optString("game_link");
		couponData.gameInfo = json.optString("game_intro");
		
		couponData.eventType = json.optInt("event_type");
		couponData.bcode = json.optString("bcode");
		
		couponData.packageName = json.optString("pkg_name");
		couponData.recommendGame = json.optString("recommend", "").equals("1");
		couponData.newGame = json.optString("new_state", "").equals("1");
		
		couponData.coupon = json.optString("coup_no");
		couponData.subButtonText = json.optString("sub_button_text");
		couponData.subButtonIcon = json.optString("sub_button_icon", "");
		couponData.isReleased = json.optString("release", "").equals("1");
		couponData.isUsed = json.optInt("is_used", 0);
		couponData.coupState = json.optInt("coup_state");
		couponData.isJoined = json.optString("join").equals("1");
		couponData.title = json.optString("title", "");
		couponData.titleIcon = json.optString("title_icon", "");
		couponData.background = json.optString("background", "");
		couponData.dividerHeight = json.optInt("divider_height", 0);
		couponData.divider = json.optString("divider", "");
		couponData.dividerUrl = json.optString("divider_url", "");
		couponData.dialogMsg = json.optString("dialog_msg", "");
		couponData.emptyMsg = json.optString("empty_msg", "");
		String loadComplete = json.optString("load_complete");
		couponData.loadComplete = (loadComplete != null && loadComplete.equals("1"));
		couponData.youtubeThumbnail = json.optString("youtube_thumbnail", "");
		
		couponData.oneBenefit = json.optString("one_benefit");
		couponData.oneCoupon = json.optString("one_coupon");
		couponData.oneState = json.optInt("one_state", -1);
		
		couponData.button = json.optString("button");
        couponData.ad = json.optString("ad", "").equals("1");
        couponData.cashbook = json.optString("cashbook", "").equals("1");
		
		couponData.helpLink = json.optString("help_link");
		couponData.searchHint = json.optString("search_hint");
		
		// spellingSearch stays null when the key is missing or not an array, and empty entries are
		// skipped, so ["a", "", "b"] gives [a, b].
		JSONArray sArray = json.optJSONArray("spelling_search");
		if (sArray != null) {
			couponData.spellingSearch = new ArrayList<String>();
			for (int i = 0; i < sArray.length(); i++) {
				if (!TextUtils.isEmpty(sArray.optString(i))) {
					couponData.spellingSearch.add(sArray.optString(i));
				}
			}
		}
		
		DebugLog.logDebugMessage(couponData.title);
		return couponData;
	}
}
