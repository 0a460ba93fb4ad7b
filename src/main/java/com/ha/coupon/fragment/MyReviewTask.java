/*
 * Loads the user's own review for one game and fills the fragment's edit box, rating bar and
 * register button label from it, or gives the button the new-registration label when none comes
 * back.
 */
package com.ha.coupon.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.ha.util.KeyedTask;
import com.ha.app.data.ReviewServer;
import com.ha.zzi.model.Comment;

import java.util.ArrayList;

final class MyReviewTask extends KeyedTask {
	final GameDetailReviewFragment owner;
	final String gameIdx;

	MyReviewTask(GameDetailReviewFragment reviewFragment, Context context, String gmIdx) {
		super(context);
		owner = reviewFragment;
		gameIdx = gmIdx;
	}

	@Override
	public Object doInBackground(Object... params) {
		ReviewServer server = new ReviewServer(owner.getAttachedActivity());
		return server.loadMyReviewList(gameIdx);
	}

	@Override
	public void onPreExecute() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(final Object obj) {
		final ArrayList<Comment> loadList = (ArrayList<Comment>)obj;
		super.onPostExecute(loadList);
		// 리뷰 정보가 있는 경우
		if (loadList != null && loadList.size()  > 0){
			// Only the first entry is used; any further entries are ignored.
			owner.myReviewIdx = loadList.get(0).mIdx;
			owner.btnRegister.setText("수정하기");
			// Rating stays 0 when user_jisu is empty or not an integer: "4" gives 4, while "4.5"
			// throws and leaves 0.
			int rating = 0;

			if (!TextUtils.isEmpty(loadList.get(0).contents)) {
				owner.edtReview.setText(loadList.get(0).contents);
			}

			if (!TextUtils.isEmpty(loadList.get(0).user_jisu)) {
				try{
					rating = Integer.parseInt(loadList.get(0).user_jisu);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			owner.ratingBar.setRating(rating);

			// 리뷰 정보가 없는 경우 등록하기 화면으로
		} else {
			owner.btnRegister.setText("평점등록");
		}

		if (owner.btnRegister != null) {
			owner.btnRegister.invalidate();
		}

		if (owner.edtReview != null) {
			owner.edtReview.invalidate();
		}
	}
}
