/*
 * Shows a game's review tab, which holds the user's own review (edit box, rating bar, register
 * button), other users' reviews and web review links. onCreateView restores gameInfo and looks up
 * the views. It then calls loadGameDetailView, whose MyReviewTask and UserReviewTask write
 * straight into this fragment's package-private fields, so the views must exist before they start.
 * A separate ContentListLoader fills the web links. The register button starts ModifyReviewTask or
 * RegisterReviewTask depending on the label MyReviewTask left on it, and success in either reloads
 * both review sections.
 */
package com.ha.coupon.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.KeyedTask;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.view.WrapContentViewPager;
import com.ha.zzi.R;
import com.ha.zzi.activity.GameDetailReviewMoreActivity;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.GameReviewAdapter;
import com.ha.zzi.adapter.ReviewLinkAdapter;
import com.ha.zzi.model.ContentData;
import com.ha.app.util.ContentListLoader;
import com.ha.app.util.WebUtils;
import com.ha.zzi.view.ZziRatingBar;

import java.util.ArrayList;

public final class GameDetailReviewFragment extends BaseLayoutFragment implements View.OnClickListener {
	private static String TAG = "GameDetailReview";
	private View progressView;
	private ListView webReviewListView;
	Button btnRegister;
	Button btnMore;
	EditText edtReview;
	ListView reviewListView;
	ScalableLayout emptyLayout;
	ZziRatingBar ratingBar;

	/**
	 * Index of the user's existing review, copied by MyReviewTask from the first loaded entry; it
	 * stays null until such a review is found and is sent as the first value to ModifyReviewTask.
	 */
	String myReviewIdx;
	ContentData gameInfo;
	GameReviewAdapter userReviewAdapter;

	/**
	 * The framework recreates the fragment through this constructor; gameInfo then comes back from
	 * the arguments in onCreateView.
	 */
	public GameDetailReviewFragment(){
	}

	/**
	 * Keeps gameInfo in the field for immediate use and in the arguments under "gameInfo" so
	 * onCreateView can read it back.
	 */
	public GameDetailReviewFragment(ContentData gameInfo){
		this.gameInfo = gameInfo;
		Bundle args = new Bundle();
		args.putSerializable("gameInfo", gameInfo);
		setArguments(args);
	}

	@Override
	public int getLayoutResId(){
		return R.layout.fragment_game_detail_review;
	}

	@Override
	public void onCreateView(){
		// Arguments win over the field; when there are none, the value from the constructor stays.
		if (getArguments() != null) gameInfo = (ContentData) getArguments().getSerializable("gameInfo");
		// Without an activity nothing is looked up and no task or loader starts.
		if (getAttachedActivity() == null){
			return;
		}
		
		edtReview = (EditText)findViewById(R.id.edt01);
		emptyLayout = (ScalableLayout)findViewById(R.id.sc_user_empty);

		ratingBar = (ZziRatingBar)findViewById(R.id.rating);
		ratingBar.setRating(0.0f);

		// 별점 바를 터치하는 동안 뷰페이저 넘김과 스크롤뷰의 터치 가로채기를 막기 위한 코드
		MainActivity mainActivity = (getAttachedActivity() != null && getAttachedActivity() instanceof MainActivity)? (MainActivity)getAttachedActivity() : null;
		// Each step of this chain, from the activity's first fragment to its current page, yields
		// null if the object is missing or of another type, and then the touch listener below is
		// not attached.
		GameListFragment gameListFragment = (mainActivity != null && mainActivity.getFragment(0) != null && mainActivity.getFragment(0) instanceof GameListFragment)? (GameListFragment)mainActivity.getFragment(0) : null;
		GameDetailFragment gameDetailFragment = (gameListFragment != null && gameListFragment.getCurrentFragment() != null && gameListFragment.getCurrentFragment() instanceof GameDetailFragment)? (GameDetailFragment)gameListFragment.getCurrentFragment() : null;
		WrapContentViewPager wrapContentViewPager = (gameDetailFragment != null)? gameDetailFragment.getViewPager() : null;
		ScrollView scrollView = (gameDetailFragment != null)? gameDetailFragment.getScrollView() : null;
		if(wrapContentViewPager != null && scrollView != null){
			ratingBar.setOnTouchListener(new ReviewTouchListener(this, wrapContentViewPager, scrollView));
		}

		progressView = findViewById(R.id.progress);		
		btnRegister = (Button) findViewById(R.id.btn_reg);
		btnRegister.setOnClickListener(this);
		ViewUtils.setClickEffect(btnRegister);
	
		btnMore = (Button) findViewById(R.id.btnmore);
		btnMore.setOnClickListener(this);
		ViewUtils.setClickEffect(btnMore);

		webReviewListView = (ListView)findViewById(R.id.listView01);
		reviewListView = (ListView)findViewById(R.id.review_listview);
		userReviewAdapter = new GameReviewAdapter(getAttachedActivity());
		reviewListView.setAdapter(userReviewAdapter);

		// Must follow every findViewById above, since the tasks it starts write into btnRegister,
		// edtReview, ratingBar, reviewListView, emptyLayout and btnMore.
		loadGameDetailView();
		
		new ContentListLoader(getAttachedActivity(), new ContentListLoader.ContentListCallback(){
				@Override
				public void onSuccess(final ArrayList<ContentData> list){
					if (WebUtils.canPostExecute(getAttachedActivity()) == false){
						return;
					}

					ReviewLinkAdapter webReviewAdapter = new ReviewLinkAdapter(getAttachedActivity(), R.layout.row_gamedetailwebreview, list, Glide.with(getAttachedActivity()));
					webReviewListView.setAdapter(webReviewAdapter);
					// 리스트뷰 아이템을 클릭하면 해당 아이템의 링크 페이지로 접속합니다.
					webReviewAdapter.setItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id){
							// position indexes the same list the adapter was built from, so the
							// clicked row and its link match.
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(list.get(position).mLink));
							getAttachedActivity().startActivity(intent);
						}
					});
					webReviewAdapter.notifyDataSetChanged();
					ViewUtils.adjustListViewHeight(webReviewListView);
					webReviewListView.setEmptyView(findViewById(R.id.web_review_empty));
				}
			}, TAG, gameInfo.gameidx, "1");
	}
	
	/**
	 * Starts the two review loads with no fixed finish order; it runs on view creation and again
	 * from the completed listeners after a successful register or modify.
	 */
	public void loadGameDetailView(){
		// 내 리뷰 로드
		KeyedTask myReviewTask = new MyReviewTask(this, getAttachedActivity(), gameInfo.gameidx);
		myReviewTask.setKey("MyReview");
		myReviewTask.execute();
		// 유저 리뷰 로드
		KeyedTask userReviewTask = new UserReviewTask(this, getAttachedActivity(), gameInfo.gameidx);
		userReviewTask.setKey("UserReview");
		userReviewTask.execute();
	}

	@Override
	public void onClick(View view){
		switch (view.getId()){
		case R.id.btn_reg:
			// The length test needs at least five characters: a four-character entry shows the
			// toast, a five-character one goes on.
			if(edtReview.getText().toString() != null && edtReview.getText().toString().length() > 4){
				// 수정하기
				if(btnRegister.getText().toString().equals("수정하기")){
					// Values go in the order ModifyReviewTask's server call expects: review index,
					// text, rounded rating; a bar value of 3.5 becomes "4" and 2.4 becomes "2".
					new ModifyReviewTask(this, getAttachedActivity(), "한줄 평가 수정중입니다.\n잠시만 기다려주세요...",
						btnRegister, progressView,
						myReviewIdx, edtReview.getText().toString(),  "" + Math.round(ratingBar.getRating())).execute();
					// 새로 등록
				} else {
					// The install flag is "1" when the package taken from the download URL is
					// installed, otherwise "0".
					String packageName = WebUtils.toPackageName(gameInfo.gameDownloadUrl);
					String isInstall = WebUtils.isInstalled(getAttachedActivity(), packageName)?"1":"0";
					writeMyReview(edtReview , btnRegister, progressView, edtReview.getText().toString(),  "" + Math.round(ratingBar.getRating()), isInstall);
				}
			} else {
				Toast.makeText(getAttachedActivity(), "평가글은 최소 5자 이상 입력해 주시기 바랍니다.", Toast.LENGTH_SHORT).show();
			}
		    break;
		case R.id.btnmore:
			Intent intent = new Intent(getAttachedActivity(), GameDetailReviewMoreActivity.class);
			intent.putExtra("idx", gameInfo.gameidx);				
			getAttachedActivity().startActivity(intent);			
			break;
		}
	}

	/**
	 * Forwards params unchanged; RegisterReviewTask reads them as values[0] text, values[1]
	 * rating, values[2] install flag.
	 */
	public void writeMyReview(EditText editText, Button button, View progress, String... params){
		new RegisterReviewTask(this, getAttachedActivity(), "한줄 평가 등록중입니다.\n잠시만 기다려주세요...", button, progress, params).execute();
	}
}
