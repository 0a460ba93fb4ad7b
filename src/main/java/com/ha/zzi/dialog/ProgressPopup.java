/*
 * Builds a wrap-content popup window holding an optional spinning wheel beside a text message,
 * with both sized in scaled pixels. All setup happens in the constructors. Placement and dismissal
 * are left to the inherited PopupWindow calls.
 */
package com.ha.zzi.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ha.util.ViewUtils;
import com.ha.view.ProgressWheel;
import com.ha.zzi.R;

public final class ProgressPopup extends PopupWindow {
	private ProgressWheel progress;

	private TextView message;
	
	public ProgressPopup(final Context context, String text) {
		// Defaults to no wheel, so only the message appears.
		this(context, text, false);
	}
	
	public ProgressPopup(final Context context, String text, boolean indeterminate) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_window, null);
		setContentView(popupView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		progress = (ProgressWheel)popupView.findViewById(R.id.progress);
		
		// The flag changes only visibility; the wheel is still sized below in either case.
		if(indeterminate)
			progress.setVisibility(View.VISIBLE);
		else
			progress.setVisibility(View.GONE);
		
		// The wheel gets bar width 8 and radius 85 scaled units. Its view is 85 by 85, with 40 on
		// the left and 10 on the right, so it sits close to the text.
		progress.setBarWidth(Math.round(ViewUtils.scaleToPx(context, 8)));
		progress.setCircleRadius(Math.round(ViewUtils.scaleToPx(context, 85)));
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progress.getLayoutParams();
		params.width = Math.round(ViewUtils.scaleToPx(context, 85));
		params.height = Math.round(ViewUtils.scaleToPx(context, 85));
		params.setMargins(Math.round(ViewUtils.scaleToPx(context, 40)), Math.round(ViewUtils.scaleToPx(context, 0)), Math.round(ViewUtils.scaleToPx(context, 10)), Math.round(ViewUtils.scaleToPx(context, 0)));
		progress.setLayoutParams(params);
		progress.invalidate();
		
		message = (TextView)popupView.findViewById(R.id.text);
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(context, 28));
		message.setText(text);
		
		params = (LinearLayout.LayoutParams)message.getLayoutParams();
		// The message gets 40 scaled units on both sides and a text size of 28.
		params.setMargins(Math.round(ViewUtils.scaleToPx(context, 40)), Math.round(ViewUtils.scaleToPx(context, 0)), Math.round(ViewUtils.scaleToPx(context, 40)), Math.round(ViewUtils.scaleToPx(context, 0)));
		message.setLayoutParams(params);
		message.invalidate();
	}
}
