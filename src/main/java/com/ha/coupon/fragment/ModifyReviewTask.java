/*
 * Sends an edit of the user's existing review and shows progress on the register button while it
 * runs. The result Bundle goes to ResultHandler, which shows a dialog on failure and, through
 * ModifyCompletedListener, reloads the review sections on success.
 */
package com.ha.coupon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ha.util.KeyedTask;
import com.ha.util.ResultHandler;
import com.ha.app.data.ReviewServer;

final class ModifyReviewTask extends KeyedTask {
	final GameDetailReviewFragment owner;
	final Button button;
	final View progressView;
	final String[] values;

	/**
	 * Button label saved in onPreExecute and put back in onPostExecute, whatever the outcome.
	 */
	private String previousText;

	ModifyReviewTask(GameDetailReviewFragment reviewFragment, Context context, String message, Button btn, View progressBar, String... params) {
		super(context, true, message);
		owner = reviewFragment;
		button = btn;
		progressView = progressBar;
		values = params;
	}

	@Override
	public Object doInBackground(Object... params) {
		ReviewServer server = new ReviewServer(owner.getAttachedActivity());
		// 0:리뷰인덱스 1:리뷰문구 2:평가점수
		return server.modifyMyReview(values);
	}

	@Override
	public void onPreExecute() {
		previousText = button.getText() + "";
		button.setText("");
		progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(final Object obj) {
		Bundle resultData = (Bundle)obj;
		super.onPostExecute(resultData);

		// Progress hides and the label returns before the result is handled, on success and
		// failure alike.
		progressView.setVisibility(View.GONE);
		button.setText(previousText);

		// A failure shows its message in a dialog; completion reloads the review views.
		ResultHandler.with(owner.getAttachedActivity())
			.failed(ResultHandler.ALERT_TYPE_DIALOG, "한줄 평가 수정을 실패하였습니다.\n잠시 후에 다시 시도해주세요.")
			.completed(new ModifyCompletedListener(this))
			.execute(resultData);
	}
}
