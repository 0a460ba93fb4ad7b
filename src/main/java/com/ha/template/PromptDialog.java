/*
 * Confirm dialog with a text input the subclass supplies. On confirm the typed text goes to the
 * PromptListener with the dialog, and cancel is forwarded unchanged. The bridge to ConfirmListener
 * is built in onCreate, so a prompt listener set after creation is not used.
 */
package com.ha.template;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.ha.util.DebugLog;

public abstract class PromptDialog extends BaseConfirmDialog {
	PromptListener promptListener;
	
	public PromptDialog(Activity context, PromptListener promptListener){
		super(context, null);
		setOnPromptListener(promptListener);
	}

	/**
	 * @return the EditText for the prompt dialog
	 */
	protected abstract EditText getInput();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (promptListener != null) {
			setOnConfirmListener(new ConfirmListener() {
				@Override
				public void onConfirm(DialogInterface dialog) {
					DebugLog.logDebugMessage("basePrompt onConfirm");
					// Falls back to an empty string when there is no input view or no text, so the
					// listener never receives null.
					String input = "";
					if (getInput() != null && getInput().getText() != null) {
						input = getInput().getText().toString();
					}
					promptListener.onConfirm(dialog, input);
				}

				@Override
				public void onCancel(DialogInterface dialog) {
					DebugLog.logDebugMessage("basePrompt onCancel");
					promptListener.onCancel(dialog);
				}
			});
		}
	}

	public void setOnPromptListener(PromptListener listener) {
		promptListener = listener;
	}

	// Internal listeners

	public interface PromptListener {
		public void onConfirm(DialogInterface dialog, String input);
		public void onCancel(DialogInterface dialog);
	}
}
