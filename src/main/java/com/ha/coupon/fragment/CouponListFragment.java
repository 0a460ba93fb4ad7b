/*
 * Shows one of four coupon lists, picked by an integer type, in a list with pull-to-refresh.
 * onCreateView maps the type to a loader task key and builds a PagingLoader whose load callback
 * fetches the whole list for that type from GameServer. When loading finishes, the completion
 * action hides the progress view and refreshes the adapter. onActivityResult is the entry point
 * for the parent and the detail screen: it scrolls to the top, reloads, or copies an edited coupon
 * into the matching rows. Item clicks either open the detail screen or send the checkbox's used
 * state to the server in the background.
 */
package com.ha.coupon.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ha.app.data.GameServer;
import com.ha.app.util.ProgressTask;
import com.ha.app.util.WebUtils;
import com.ha.util.DebugLog;
import com.ha.util.PagingLoader;
import com.ha.util.ResultHandler;
import com.ha.template.BaseLayoutFragment;
import com.ha.view.HaSwipeRefreshLayout;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.activity.CouponDetailActivity;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.adapter.GameAdapter;
import com.ha.zzi.model.CouponData;

import java.io.Serializable;
import java.util.ArrayList;

// 쿠폰함
public final class CouponListFragment extends BaseLayoutFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Created in onCreateView, so it is null until then; the REQUEST_RELOAD branch checks for
	 * that, but the swipe listener assumes onCreateView already ran.
	 */
	public PagingLoader<CouponData> mListLoadManager;
	public GameAdapter mAdapter;

	/**
	 * Values stored in type; onCreateView maps each one to a loader task key, and
	 * GameServer.loadGameList receives the same value.
	 */
	public static final int TYPE_RESERVATION = 0;
	public static final int TYPE_GRADE_COUPON = 1;
	public static final int TYPE_MY_RESERVATION = 10;
	public static final int TYPE_MY_GRADE_COUPON = 11;

	ListView listView;
	HaSwipeRefreshLayout swipeLayout;

	View progressView;

	public static final int REQUEST_RELOAD = 2;
	/**
	 * Set through the one-argument constructor and kept in the arguments; the no-argument
	 * constructor alone leaves it at 0, which is TYPE_RESERVATION.
	 */
	int type;

	public CouponListFragment() {

	}

	public CouponListFragment(int listType) {
		type = listType;
		Bundle args = new Bundle();
		args.putInt("type", listType);
		setArguments(args);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_coupon;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		DebugLog.logDebug();
		// REQUEST_TAB_CLICK is sent by the tab strip when the already-selected tab is tapped; it only scrolls
		// the list to the top.
		if (requestCode == MainActivity.REQUEST_TAB_CLICK) {
			if (listView != null) {
				listView.setSelection(0);
			}
		} else if (requestCode == REQUEST_RELOAD) {
			// resultCode is not checked here, so a caller may send any value with REQUEST_RELOAD.
			if (mListLoadManager != null) {
				mListLoadManager.reload();
			}
		} else if (requestCode == CouponDetailActivity.REQUEST_COUPON_UPDATE && resultCode == Activity.RESULT_OK) {
			DebugLog.logInfoMessage("coupon update");
			// Only an instance of CouponData is merged; any other extra is ignored.
			Serializable obj = data.getSerializableExtra("data");
			if (obj != null && (obj instanceof CouponData)) {
				CouponData couponData = (CouponData) obj;
				if (mAdapter != null) {
					final GameAdapter adapter = mAdapter;
					// The loop does not stop at the first match, so every row with the same idx is
					// patched and a notify is posted for each one.
					for (int i = 0; i < adapter.getCount(); i++) {
						CouponData row = (CouponData) adapter.getItem(i);
						if (row.idx.equals(couponData.idx)) {
							if (row.coupState != couponData.coupState) {
								((CouponData) mAdapter.getItem(i)).coupState = couponData.coupState;
							}

							// equals is called on the row's value, so row.coupon and row.oneCoupon
							// must be non-null for a matching row.
							if (!row.coupon.equals(couponData.coupon)) {
								((CouponData) mAdapter.getItem(i)).coupon = couponData.coupon;
							}

							if (row.oneState != couponData.oneState) {
								((CouponData) mAdapter.getItem(i)).oneState = couponData.oneState;
							}

							if (!row.oneCoupon.equals(couponData.oneCoupon)) {
								((CouponData) mAdapter.getItem(i)).oneCoupon = couponData.oneCoupon;
							}

							// The notify is posted to the UI thread, so the list redraws with the
							// patched rows.
							getAttachedActivity().runOnUiThread(
									new Runnable() {
										@Override
										public void run() {
											adapter.notifyDataSetChanged();
										}
									});

						}
					}
				}
			}
		}
	}

	@Override
	public void onCreateView() {
		// On recreation the fragment is rebuilt through the no-argument constructor, so type is
		// read back from the arguments saved by the one-argument constructor.
		if (getArguments() != null) type = getArguments().getInt("type");
		swipeLayout = (HaSwipeRefreshLayout) findViewById(R.id.swipeLayout);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAttachedActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mListLoadManager.reload();
					}
				});
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// The header and footer spacers are ScalableLayouts given 720 by 15, which leaves blank
		// space above the first row and below the last.
		ScalableLayout headerSpacer = new ScalableLayout(getAttachedActivity(),
				720.0F, 15.0F);

		listView.addHeaderView(headerSpacer);

		ScalableLayout footerSpacer = new ScalableLayout(getAttachedActivity(),
				720.0F, 15.0F);

		listView.addFooterView(footerSpacer);

		mAdapter = new GameAdapter(getAttachedActivity(), false);
		mAdapter.setOnItemClickListener(this);

		progressView = findViewById(R.id.listProgress);

		// Any type other than the four constants leaves the task key as the empty string.
		String taskKey = "";
		switch (type) {
		case TYPE_MY_GRADE_COUPON:
			taskKey = "my_grade_coupon";
			break;
		case TYPE_MY_RESERVATION:
			taskKey = "my_reservation";
			break;
		case TYPE_GRADE_COUPON:
			taskKey = "grade_coupon";
			break;
		case TYPE_RESERVATION:
			taskKey = "reservation";
			break;
		default:
			break;
		}

		mListLoadManager = new PagingLoader<CouponData>(getAttachedActivity(),
				listView, mAdapter, new PagingLoader.LoadListener<CouponData>() {

					@Override
					public ArrayList<CouponData> onLoad(Context context,
							int pageNumber, Bundle args) {
						// pageNumber and args are not used, so each load returns the full list for
						// type.
						return new GameServer(getAttachedActivity())
								.loadGameList(type);
					}
				});
		mListLoadManager.setOnLoadCompleteAction(new Runnable() {

			@Override
			public void run() {
				// When this check fails, the spinner, visibility and adapter are left untouched.
				if (!WebUtils.canPostExecute(getAttachedActivity()))
					return;

				swipeLayout.setRefreshing(false);
				listView.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();

				// A second notify runs 500 ms later and checks that the adapter still exists.
				listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				}, 500);
			}
		});

		mListLoadManager.setTaskKey(taskKey);

		mListLoadManager.setLoadingView(progressView);
		// The listener, completion action, task key and loading view are all set before load
		// starts.
		mListLoadManager.load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> view, final View v, final int position, long id) {
		if (mAdapter == null) {
			return;
		}

		final CouponData reserv = (CouponData) mAdapter.getItem(position);
		if (reserv == null) {
			return;
		}
		// A click that comes from the usedCheckbox view toggles the used state; any other view
		// opens the detail screen by idx.
		if (v.getId() != R.id.usedCheckbox) {
			if (reserv != null) {
				CouponDetailActivity.start(getAttachedActivity(),
						reserv.idx);
			}
		} else {
			WebUtils.parallelExecuteAsyncTask(new ProgressTask(
					getAttachedActivity(), "처리 중입니다...", false) {

				@Override
				protected Object doInBackground(Object... params) {
					// The checkbox state is read on the background thread, and the server call
					// returns the Bundle that onPostExecute receives.
					return new GameServer(getAttachedActivity()).setUsedCoupon(
							reserv.idx, ((CheckBox) v).isChecked());
				}

				@Override
				public void onPostExecute(Object result) {
					Bundle bundle = (Bundle) result;
					super.onPostExecute(bundle);

					ResultHandler
							.with(getAttachedActivity())
							.completed(new ResultHandler.CompletedListener() {

								@Override
								public void onCompleted(Context context,
										int code, int alertType, Bundle bundle) {
									// A connection failure leaves the local isUsed flag as it was.
									if (code == ResultHandler.RESULT_CONNECTION_FAILED) {
										return;
									}

									// The local flag is set again from the checkbox's state when
									// this runnable runs, not from the server reply, and the list
									// is redrawn.
									new Handler().post(new Runnable() {

										@Override
										public void run() {
											if (mAdapter == null) {
												return;
											}
											((CouponData) mAdapter
													.getItem(position)).isUsed = ((CheckBox) v)
													.isChecked() ? 1 : 0;
											mAdapter.notifyDataSetChanged();
										}
									});
								}
							}).execute(bundle);
				}

			});
			return;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
}
