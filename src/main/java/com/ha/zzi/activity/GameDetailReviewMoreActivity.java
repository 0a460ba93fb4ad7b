/*
 * Shows a paged list of user reviews for the item whose id arrives as the "idx" intent extra,
 * fetching each page in a background task and appending the results to the adapter. onCreate
 * builds the list with a header spacer and a footer holding the more and top buttons, then loads
 * page 1. The more button advances the shared page counter and loads that page, while
 * swipe-to-refresh clears the adapter and reloads page 1. After each load, the first comment's cnt
 * decides whether more stays visible, and the empty layout shows only when the adapter holds
 * nothing.
 */
package com.ha.zzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.ha.app.data.ReviewServer;
import com.ha.app.util.WebUtils;
import com.ha.util.KeyedTask;
import com.ha.util.ViewUtils;
import com.ha.template.HaActivity;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.adapter.GameUserReviewAdapter;
import com.ha.zzi.model.Comment;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class GameDetailReviewMoreActivity extends HaActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {	
	public static final String TAG = "MainTab_01_DetailView_Usermore_Activity";

	private SwipeRefreshLayout swipeLayout;
	private ListView list;
	
	// 더보기 관련 view
	private View footerView;
	private Button moreButton;
	private Button topButton;
	
	private ImageView btnBack;
	private ImageView btnClose;
	private ScalableLayout emptyLayout;
	private View progressView;
	
	/**
	 * Holds the last requested page: onClick increments it before loading, and onRefresh resets it
	 * to 1 so the next more click asks for page 2.
	 */
	private int page = 1;
	private String idx;

	private Handler handler = new Handler();
	private GameUserReviewAdapter adapter;

	@Override
	public void finish() {
		super.finish();
		
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_out_left);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// Runs before super.onCreate so the slide-in-from-right entrance applies to this screen;
		// finish pairs it with a slide out to the left.
		overridePendingTransition(R.anim.slide_in_right, R.anim.do_nothing);
		
		super.onCreate(savedInstanceState);
	
		WebUtils.initStrictMode();
		
		setContentView(R.layout.activity_gamedetailviewusermore);
		
		Intent intent = getIntent();
		idx = intent.getStringExtra("idx");

		// Initialize View
		list = (ListView) findViewById(R.id.listView);
		ScalableLayout header = new ScalableLayout(this, 720, 20);
		// 헤더 배경색
		header.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// Header and footer are added before setAdapter, which older ListView versions require.
		list.addHeaderView(header);
		// Footer 초기화
		footerView = getLayoutInflater().inflate(R.layout.footer_usermorelist, null, false);
		list.addFooterView(footerView);
		
		// 더보기, 탑으로 버튼 초기화
		moreButton = (Button) footerView.findViewById(R.id.more);
		topButton = (Button) footerView.findViewById(R.id.btn_02);
		moreButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		ViewUtils.setClickEffect(moreButton);
		ViewUtils.setClickEffect(topButton);
		
		// refresh layout
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(this);
		
		// 뒤로가기 버튼등 기타 뷰 초기화
		btnBack = (ImageView) findViewById(R.id.img_back);
		btnClose = (ImageView) findViewById(R.id.img_close);
		btnBack.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		
		ViewUtils.setClickEffect(btnBack);
		ViewUtils.setClickEffect(btnClose);

		emptyLayout = (ScalableLayout) findViewById(R.id.sl_user_more_empty);
		progressView = findViewById(R.id.progress);
		progressView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 기존 View에 Touch Event Flow가 전달되지 않도록
				return true;
			}
		});

		//사용자 리뷰 목록 Adapter 초기화
		adapter = new GameUserReviewAdapter(GameDetailReviewMoreActivity.this);
		list.setAdapter(adapter);

		// 1페이지 로딩
		loadPage(1);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long-pressing back closes the screen at once instead of waiting for the normal back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public void onRefresh() {
		if (adapter != null) {
			// Clearing first empties the list immediately, while the reload is posted to run on a
			// later pass of the message loop, after page has already been reset below.
			adapter.clear();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				loadPage(1);
			}
		});
		page = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 더보기 버튼 클릭시, 다음 페이지 로딩
		case R.id.more:
			// Example: after page 1 has loaded, the first click sets page to 2 and loads page 2,
			// whose reviews are appended after the existing ones rather than replacing them.
			page++;
			loadPage(page);
			break;
		// 이전 화면 종료
		case R.id.img_back:
		case R.id.img_close:
			finish();
			break;
		// 리스트 최상단으로 이동
		case R.id.btn_02:
			list.smoothScrollToPosition(0);
			break;
		}
	}

	// 사용자 리뷰 목록 로딩
	private void loadPage(final int pageNum) {
		KeyedTask<Object, Void, ArrayList<Comment>> task = new KeyedTask<Object, Void, ArrayList<Comment>>(this) {
			@Override
			public void onPreExecute() {
				progressView.setVisibility(View.VISIBLE);
			}

			@Override
			public ArrayList<Comment> doInBackground(Object... params) {
				ReviewServer server = new ReviewServer(GameDetailReviewMoreActivity.this);

				// The page number is sent as text, so page 3 becomes "3", together with idx.
				return server.loadUserMoreList(idx, Integer.toString(pageNum));
			}

			@Override
			public void onPostExecute(ArrayList<Comment> result) {
				super.onPostExecute(result);
				progressView.setVisibility(View.GONE);

				// A null result adds nothing, but the progress overlay is still hidden and the
				// buttons still updated.
				if (result != null) {
					for (Comment comment : result) {
						adapter.addWithUI(comment);
					}
				}

				int count = 0;

				// cnt가 0보다 크면 더 읽을게 있다는 의미이므로, 더보기 버튼 활성화
				if (result != null && result.size() > 0 && !TextUtils.isEmpty(result.get(0).cnt)) {
					try {
						count = Integer.parseInt(result.get(0).cnt);
					} catch (NumberFormatException e) {
					}
				}

				if (count > 0) {
					moreButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.GONE);
				}

				// The empty layout shows only while the list has no reviews.
				emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);

				// Called after every load, so the swipe spinner stops whether the load came from a
				// refresh, the first page or the more button.
				swipeLayout.setRefreshing(false);
			}
		};
		task.setKey("NewsList");
		task.execute();
	}
}
