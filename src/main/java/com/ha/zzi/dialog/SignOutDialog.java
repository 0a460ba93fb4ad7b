/*
 * Asks the user to type a confirmation into a field before signing out. The button starts
 * SignOutTask, which sends the typed text. On success, SignOutCallback closes this dialog and
 * finishes the activities. activity and input are package-visible because the task and the
 * callback read them.
 */
package com.ha.zzi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ha.template.BaseOkDialog;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.app.util.WebUtils;

public final class SignOutDialog extends BaseOkDialog implements View.OnClickListener {
	/**
	 * Shared by all instances and read once from the first laid-out ScalableLayout; later dialogs
	 * reuse that value.
	 */
	private static float scale;
	
	Activity activity;
	EditText input;
	
	private SignOutDialog(Activity activity, String contents, String hint, String button) {
		super(activity);
		
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing these flags lets the window take focus and bring up the soft keyboard for the
		// text field.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		setContentView(R.layout.dialog_signout);
		
		final TextView contentsView = (TextView)findViewById(R.id.contents);
		contentsView.setText(ViewUtils.fromHtmlWithImage(activity, contents, contentsView));
		// scale 처리때문에 display 되는 시점이 지난 다음에 수동으로 반영해줘야 한다. 
		
		input = (EditText)findViewById(R.id.confirm);
		input.setHint(hint);
		
		Button buttonView = (Button)findViewById(R.id.button);
		buttonView.setText(button);
		buttonView.setOnClickListener(this);
		
		final ScalableLayout layout = (ScalableLayout)findViewById(R.id.sl);
		// With a scale of 1.5, the text becomes 48 px, and the side margins and input paddings
		// become 45 px each.
		layout.post(new Runnable() {
			@Override
			public void run() {
				if(scale <= 0)
					scale = layout.getScale();
				
				contentsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * 32f);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentsView.getLayoutParams();
				params.leftMargin = (int)(30 * scale);
				params.rightMargin = (int)(30 * scale);
				contentsView.setLayoutParams(params);
				
				input.setPadding((int)(30 * scale), 0, (int)(30 * scale), 0);
			}
		});
	}
	
	public static Dialog show(Activity activity, String contents, String hint, String button) {
		// Returns null on bad input; the toast needs an activity to show on.
		if(activity == null || TextUtils.isEmpty(contents) || TextUtils.isEmpty(hint) || TextUtils.isEmpty(button)) {
			if(activity != null)
				Toast.makeText(activity, "데이터를 불러올 수 없습니다.", Toast.LENGTH_SHORT).show();
			return null;
		}
		
		// Also returns null, without a toast, when canPostExecute rejects the activity.
		if(!WebUtils.canPostExecute(activity))
			return null;
		
		SignOutDialog dialog = new SignOutDialog(activity, contents, hint, button);
		dialog.show();
		return dialog;
	}

	@Override
	public View getOkButton() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button)
			WebUtils.parallelExecuteAsyncTask(new SignOutTask(this, activity, "탈퇴 처리 중입니다..."));
	}
}
