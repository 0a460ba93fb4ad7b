/*
 * Loads other users' reviews for one game into the fragment's adapter, showing the list and the
 * more button when there are any and the empty layout otherwise.
 */
package com.ha.coupon.fragment;

import android.content.Context;
import android.view.View;

import com.ha.util.KeyedTask;
import com.ha.util.ViewUtils;
import com.ha.app.data.ReviewServer;
import com.ha.zzi.model.Comment;

import java.util.ArrayList;

final class UserReviewTask extends KeyedTask {
	final GameDetailReviewFragment owner;
	final String gameIdx;

	UserReviewTask(GameDetailReviewFragment reviewFragment, Context context, String gmIdx) {
		super(context);
		owner = reviewFragment;
		gameIdx = gmIdx;
	}

	@Override
	public Object doInBackground(Object... params) {
		ReviewServer server = new ReviewServer(owner.getAttachedActivity());
		return server.loadUserReviewsList(gameIdx);
	}

	@Override
	public void onPreExecute() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(final Object obj) {
		ArrayList<Comment> loadList = (ArrayList<Comment>)obj;
		super.onPostExecute(loadList);

		// 기존 리뷰 목록 삭제
		if(owner.userReviewAdapter != null) {
			owner.userReviewAdapter.clear();
		}

		// Null and an empty list both hide the list and the more button and show emptyLayout.
		if (loadList != null && loadList.size() > 0){
			owner.reviewListView.setVisibility(View.VISIBLE);
			owner.emptyLayout.setVisibility(View.GONE);
			// 리뷰 리스트 뷰에 추가

			for (Comment item :loadList){
				owner.userReviewAdapter.addWithUI(item);
			}

			// The height is adjusted only after every item has been added.
			ViewUtils.adjustListViewHeight(owner.reviewListView);
			owner.btnMore.setVisibility(View.VISIBLE);

		} else {
			owner.reviewListView.setVisibility(View.GONE);
			owner.emptyLayout.setVisibility(View.VISIBLE);
			owner.btnMore.setVisibility(View.GONE);
		}
	}
}
