/*
 * Loads a list of checkable items from the server, shows them in a grid dialog, and reports the
 * outcome to a listener. show puts up a progress dialog and starts AutoReserveLoadTask. Its result
 * goes to AutoReserveLoadCallback, which either builds this dialog or reports failure with a null
 * dialog and a null selection. Once the dialog is built, each dismissal passes the confirmed flag
 * and the adapter's selected values to the listener.
 */
package com.ha.zzi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.util.HaUtils;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.adapter.AutoReserveAdapter;
import com.ha.zzi.model.CheckItem;
import com.ha.app.util.WebUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class AutoReserveDialog extends Dialog implements View.OnClickListener {
	/**
	 * Set only by the yes button, so a dismissal by back press or by a touch outside reports
	 * false.
	 */
	private boolean confirmed = false;
	
	private OnAutoReserveDismissListener dismissListener;
	private AutoReserveAdapter genreAdapter;
	
	public interface OnAutoReserveDismissListener {
		public void onAutoReserveDismiss(Dialog dialog, boolean confirmed, ArrayList<String> idx);
	}
	
	/**
	 * Package-private; AutoReserveLoadCallback builds it only after it has checked the loaded
	 * fields. The listener is stored here, so dismissal reports to it even without
	 * setOnAutoReserveDismissListener.
	 */
	AutoReserveDialog(final Activity activity, String contents, String title, String button, int nColumns, ArrayList<CheckItem> items, OnAutoReserveDismissListener listener) {
		super(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_auto_reserve);
		setCanceledOnTouchOutside(true);
		
		if(TextUtils.isEmpty(title))
			title = activity.getString(R.string.app_name);
		
		TextView title_tv = (TextView)findViewById(R.id.title);
		title_tv.setText(title);
		
		final TextView contentsView = (TextView)findViewById(R.id.contents);
		contentsView.setText(ViewUtils.fromHtmlWithImage(activity, contents, contentsView));
		
		Button yes = (Button)findViewById(R.id.yes);
		if(TextUtils.isEmpty(button))
			button = "확인";
		yes.setText(button);
		yes.setOnClickListener(this);
		dismissListener = listener;
		
		ViewUtils.setClickEffect(yes);

		ScalableLayout layout = (ScalableLayout)findViewById(R.id.sl);
		// Deferred with post so that the scaled pixel sizes are applied after the layout is set
		// up: text size from 32 and each side margin from 30.
		layout.post(new Runnable() {
			@Override
			public void run() {
				contentsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(activity, 32f));
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentsView.getLayoutParams();
				params.leftMargin = ViewUtils.scaleToPx(activity, 30f);
				params.rightMargin = ViewUtils.scaleToPx(activity, 30f);
				contentsView.setLayoutParams(params);
			}
		});
		
		genreAdapter = new AutoReserveAdapter(activity);
		// Items are added in list order. An empty list gives an empty grid, and the dialog still
		// opens.
		Iterator<CheckItem> itr = items.iterator();
		while(itr.hasNext()) {
			CheckItem item = itr.next();
			genreAdapter.addWithUI(item);
		}
		
		GridView gridView = (GridView)findViewById(R.id.genre_grid);
		gridView.setNumColumns(nColumns);
		gridView.setAdapter(genreAdapter);
	}
	
	public static void show(Activity activity, OnAutoReserveDismissListener listener) {
		Dialog progress = HaUtils.showProgressDialog(activity, "데이터를 불러오는 중입니다...", null, false);
		WebUtils.parallelExecuteAsyncTask(new AutoReserveLoadTask(activity, progress, listener));
	}

	/**
	 * Dialog.cancel also ends here, so the listener hears every dismissal. It is called before
	 * super.dismiss, while the adapter still holds the selection.
	 */
	@Override
	public void dismiss() {
		if(dismissListener != null)
			dismissListener.onAutoReserveDismiss(this, confirmed, genreAdapter.getSelectedValues());
		
		super.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.yes) {
			confirmed = true;
			dismiss();
		}
	}
	
	public void setOnAutoReserveDismissListener(OnAutoReserveDismissListener listener) {
		dismissListener = listener;
	}
}
