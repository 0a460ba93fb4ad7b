/*
 * Replaces the spinner's drop-down with a dialog listing the same adapter. A click opens
 * SpinnerDialog; picking a row dismisses it, sets the spinner's selection and forwards the choice
 * to the spinner's own item-selected listener. SpinnerAdapter is a base adapter rendering every
 * item as one scaled text row whose text a subclass supplies.
 */
package com.ha.zzi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ha.template.ViewHolderAdapter;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;

public class CashbookSpinner extends AppCompatSpinner {
	public CashbookSpinner(Context context) {
		super(context);
	}


	public CashbookSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Always consumes the click and never opens the platform popup; a new dialog is built on each
	 * click.
	 */
	@Override
	public boolean performClick() {
		final Context context = getContext();
		final SpinnerDialog dialog = new SpinnerDialog(context, this, (ListAdapter) getAdapter(), new OnItemSelectedListener() {
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// setSelection tells the listener itself when the row changes, so it is only called
				// here for the row that was already selected.
				boolean unchanged = position == CashbookSpinner.this.getSelectedItemPosition();
				CashbookSpinner.this.setSelection(position);
				if (unchanged && CashbookSpinner.this.getOnItemSelectedListener() != null) {
					CashbookSpinner.this.getOnItemSelectedListener().onItemSelected(parent, view, position, id);
				}
			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> parent) {

			}
		});
		dialog.show();
		return true;
	}

	public final class SpinnerDialog extends Dialog {
		public SpinnerDialog(Context context, final Spinner spinner, ListAdapter adapter, final OnItemSelectedListener listener) {
			// A device-default dialog theme, no title and a transparent window background leave
			// only the dialog_list layout visible.
			super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			setContentView(R.layout.dialog_list);

			// hide the title divider if the platform provides one
			int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
			if (dividerId != 0) {
				View divider = findViewById(dividerId);
				if (divider != null) {
					divider.setVisibility(View.GONE);
				}
			}

			ListView listView = (ListView) findViewById(R.id.listView);
			listView.setAdapter(adapter);
			// Without a listener rows are shown but clicks do nothing.
			if (listener != null) {
				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dismiss();
						// The spinner is passed as both parent and view because the clicked row
						// does not belong to the spinner.
						listener.onItemSelected(spinner, spinner, position, id);
					}
				});
			}
		}
	}

	/**
	 * One layout and one view type mean recycled views always fit; subclasses only supply
	 * getItemText.
	 */
	public static abstract class SpinnerAdapter<D> extends ViewHolderAdapter {
		public static final String TAG = "CustomSpinnerAdapter";


		public SpinnerAdapter(Activity activity) {
			super(activity);
		}


		@Override
		public int getViewTypeCount() {
			return 1;
		}


		@Override
		public int getItemViewType(int i) {
			return 0;
		}


		@Override
		public final int getItemLayout(int viewtype) {
			return R.layout.item_purchase_spinner;
		}


		@Override
		public final Object initHolder(View v, int viewType) {

			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) v.findViewById(R.id.text);

			return holder;
		}


		@Override
		public final void initView(final Object holderBase, final Object object, final int position, ViewGroup parent) {
			final ViewHolder holder = (ViewHolder) holderBase;

			String text = "";
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.text.getLayoutParams();
			param.setMargins(ViewUtils.scaleToPx(mActivity, 40f), ViewUtils.scaleToPx(mActivity, 20f), ViewUtils.scaleToPx(mActivity, 40f), ViewUtils.scaleToPx(mActivity, 20f));
			holder.text.setLayoutParams(param);
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(mActivity, 25f));

			D contents;
			contents = (D) object;
			text = getItemText(contents);

			holder.text.setText(text);
			holder.text.invalidate();
		}


		protected abstract String getItemText(D contents);


		public final static class ViewHolder {
			public TextView text;
		}
	}
}
