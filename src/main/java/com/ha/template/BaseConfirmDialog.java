/*
 * Confirm/cancel dialog template on top of BaseOkDialog. Subclasses supply the two button views.
 * After the base onCreate runs, each non-null button gets a click handler that reports to the
 * single ConfirmListener and then dismisses the dialog. The listener is read at click time, so it
 * may be set or replaced after construction.
 */
package com.ha.template;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ha.util.DebugLog;

abstract public class BaseConfirmDialog extends BaseOkDialog {

	/**
	 * 확인/취소 팝업을 생성한다.
	 */
	public BaseConfirmDialog(Activity activity, ConfirmListener listener) {
		// Passes null to the base, so the only callback path is the ConfirmListener stored below.
		super(activity, null); // null listener
		setOnConfirmListener(listener);
	}

	/**
	 * 하단 button view를 반환한다. 반드시 구현 되어야 함.
	 */
	abstract protected View getConfirmButton();

	/**
	 * 하단 button view를 반환한다. 반드시 구현 되어야 함.
	 */
	abstract protected View getCancelButton();

	/**
	 * @return null 처리
	 */
	@Override
	final protected View getOkButton() {
		// Returns a fixed null, so subclasses cannot supply an OK button and must use the confirm
		// and cancel buttons instead.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// listener
		View confirmButton = getConfirmButton();

		if (confirmButton != null) {
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.d("BaseConfirm onConfirm : " + BaseConfirmDialog.this.listener);

					if (BaseConfirmDialog.this.listener != null)
						BaseConfirmDialog.this.listener.onConfirm(BaseConfirmDialog.this);

					DebugLog.d("isShowing : " + BaseConfirmDialog.this.isShowing());

					// The listener may already have dismissed the dialog itself; the isShowing
					// check skips a second dismiss in that case.
					if (BaseConfirmDialog.this.isShowing())
						BaseConfirmDialog.this.dismiss();
				}
			});
		}

		View cancelButton = getCancelButton();
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DebugLog.d("BaseConfirm onCancel");

					if (BaseConfirmDialog.this.listener != null)
						BaseConfirmDialog.this.listener.onCancel(BaseConfirmDialog.this);

					DebugLog.d("isShowing : " + BaseConfirmDialog.this.isShowing());

					if (BaseConfirmDialog.this.isShowing())
						BaseConfirmDialog.this.dismiss();
				}
			});
		}
	}

	ConfirmListener listener;

	public void setOnConfirmListener(ConfirmListener l) {
		listener = l;
	}

	/**
	 * 해당 팝업을 통해서 나가는 callback 정의
	 */
	public interface ConfirmListener {
		void onConfirm(DialogInterface dialog);
		void onCancel(DialogInterface dialog);
	}
}
