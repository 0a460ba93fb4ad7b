/*
 * Posts a new review for the fragment's game and shows progress on the register button during the
 * call. ResultHandler then shows a dialog on failure, and RegisterCompletedListener reloads both
 * review sections on success.
 */
package com.ha.coupon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ha.util.KeyedTask;
import com.ha.util.ResultHandler;
import com.ha.app.data.ReviewServer;

final class RegisterReviewTask extends KeyedTask {
	final GameDetailReviewFragment owner;
	final Button button;
	final View progressView;
	final String[] values;

	/**
	 * Holds the button label between onPreExecute and onPostExecute so it is restored after either
	 * outcome.
	 */
	private String previousText;

	RegisterReviewTask(GameDetailReviewFragment reviewFragment, Context context, String message, Button btn, View progress, String... params) {
		super(context, true, message);
		owner = reviewFragment;
		button = btn;
		progressView = progress;
		values = params;
	}

	@Override
	public Object doInBackground(Object... params) {
		ReviewServer server = new ReviewServer(owner.getAttachedActivity());
		// 0:리뷰문구 1:평가점수 2:설치여부
		return server.regAppraisal(owner.gameInfo.gameidx, values[0], values[1], values[2]);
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

		progressView.setVisibility(View.GONE);
		button.setText(previousText);

		// A failure shows its message in a dialog; completion reloads the review views.
		ResultHandler.with(owner.getAttachedActivity())
				.failed(ResultHandler.ALERT_TYPE_DIALOG, "한줄 평가 등록을 실패하였습니다.\n잠시 후에 다시 시도해주세요.")
				.completed(new RegisterCompletedListener(this))
				.execute(resultData);
	}
}
