package com.ha.coupon.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.ha.app.data.BaseServer;
import com.ha.app.data.CashbookServer;
import com.ha.app.data.GameServer;
import com.ha.app.util.ProgressTask;
import com.ha.app.util.WebUtils;
import com.ha.installeddb.PackageDbHelper;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.BundleUtils;
import com.ha.util.ResultHandler;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;
import com.ha.zzi.ZziConstants;
import com.ha.zzi.activity.CouponDetailActivity;
import com.ha.zzi.adapter.CashbookAdapter;
import com.ha.zzi.model.ChartResponse;
import com.ha.zzi.model.ChartResponse.ChartConfig;
import com.ha.zzi.model.ChartResponse.HistoryItem;
import com.ha.zzi.model.CouponData;
import com.ha.zzi.view.CashbookPieChart;
import com.ha.zzi.view.CashbookView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

// 가계부: 결제 내역(CashbookView, 리스트 헤더) 아래로 추천 게임, 등급 쿠폰 검색, 등급 제목, 등급 쿠폰
public final class CashbookFragment extends BaseLayoutFragment implements
		CashbookAdapter.SearchListener, AdapterView.OnItemClickListener {
	/**
	 * MainActivity가 보내는 이동 요청: "cashbook" extra가 true면 등급 쿠폰(검색 행), false면 가계부(맨 위)
	 */
	public static final int REQUEST_MOVE = 20;

	private static final String CHOSEONG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * 이번 실행 동안 서버에서 받아 둔 것 (ZziConstants 키). 결제 내역과 차트 설정은 테이블에 남는다.
	 */
	private static final Bundle kept = new Bundle();

	private ListView listView;
	private View progressView;
	private CashbookView cashbookView;
	private CashbookAdapter adapter;

	/**
	 * 아직 적용하지 못한 이동 요청 (null: 없음). 뷰가 생기고 목록을 채운 뒤에 적용한다.
	 */
	private Boolean moveToGrade;
	private boolean loaded;

	public CashbookFragment() {

	}

	/**
	 * 앱 시작(스플래시)마다 호출: 다음에 열 때 서버에서 다시 받는다.
	 */
	public static void clear() {
		kept.clear();
		CashbookPieChart.clearPieChartColor();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_listview;
	}

	@Override
	public void onCreateView() {
		listView = (ListView) findViewById(R.id.listView01);
		progressView = findViewById(R.id.progress);

		cashbookView = new CashbookView(this, new Runnable() {
			@Override
			public void run() {
				load(true);
			}
		});
		listView.addHeaderView(cashbookView.getView());

		adapter = new CashbookAdapter(getAttachedActivity(), this);
		adapter.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		load(false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_MOVE) {
			moveToGrade = data.getBooleanExtra("cashbook", false);
			applyMove();
		} else if (requestCode == CouponDetailActivity.REQUEST_COUPON_UPDATE && resultCode == Activity.RESULT_OK && adapter != null) {
			// 상세 화면에서 바뀐 쿠폰 상태를 같은 idx의 행에 반영
			Serializable obj = data.getSerializableExtra("data");
			if (!(obj instanceof CouponData)) {
				return;
			}
			CouponData coupon = (CouponData) obj;
			for (int i = 0; i < adapter.getCount(); i++) {
				CouponData row = (CouponData) adapter.getItem(i);
				if (coupon.idx.equals(row.idx)) {
					row.coupState = coupon.coupState;
					row.coupon = coupon.coupon;
					row.oneState = coupon.oneState;
					row.oneCoupon = coupon.oneCoupon;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void applyMove() {
		if (moveToGrade == null || !loaded) {
			return;
		}

		listView.setSelection(moveToGrade ? listView.getHeaderViewsCount() + Math.max(adapter.indexOfCashbookSearch(), 0) : 0);
		moveToGrade = null;
	}

	/**
	 * @param refresh true면 받아 둔 것이 있어도 서버에서 다시 받는다 (새로고침 버튼, 빈 화면 터치).
	 */
	private void load(final boolean refresh) {
		final Context context = getAttachedActivity().getApplicationContext();
		progressView.setVisibility(View.VISIBLE);

		WebUtils.parallelExecuteAsyncTask(new AsyncTask<Void, Void, ChartResponse>() {
			@Override
			protected ChartResponse doInBackground(Void... params) {
				if (refresh || !kept.containsKey(ZziConstants.BUNDLE_CASHBOOK_FRAGMENT)) {
					keepCashbook(context, new CashbookServer(context).loadPurchaseHistory());
				}

				if (refresh || !kept.containsKey(ZziConstants.KEY_CASHBOOK_GRADE_DATA)) {
					Bundle grade = new BaseServer(context).getBundle(ZziConstants.BUNDLE_CASHBOOK_GRADE);
					if (grade != null) {
						kept.putBundle(ZziConstants.KEY_CASHBOOK_GRADE_DATA, grade);
					}
				}

				if (refresh || !kept.containsKey(ZziConstants.KEY_CASHBOOK_GRADE_GAME)) {
					ArrayList<CouponData> games = new GameServer(context).loadGameList(CouponData.EVENT_TYPE_GRADE_COUPON);
					if (games != null) {
						kept.putSerializable(ZziConstants.KEY_CASHBOOK_GRADE_GAME, games);
					}
				}

				return readPurchaseHistory(context);
			}

			@Override
			protected void onPostExecute(ChartResponse data) {
				if (!WebUtils.canPostExecute(getAttachedActivity())) {
					return;
				}

				progressView.setVisibility(View.GONE);
				show(data);
			}
		});
	}

	private void show(ChartResponse data) {
		if (!kept.containsKey(ZziConstants.BUNDLE_CASHBOOK_FRAGMENT) || !kept.containsKey(ZziConstants.KEY_CASHBOOK_GRADE_GAME)) {
			Toast.makeText(getAttachedActivity(), R.string.connection_fail_msg, Toast.LENGTH_SHORT).show();
		}

		if (data.historyList.size() == 0) {
			cashbookView.showEmpty();
		} else {
			Bundle config = kept.getBundle(ZziConstants.BUNDLE_CASHBOOK_FRAGMENT);
			cashbookView.setData(data, config != null ? config : new Bundle());
		}

		adapter.clear();
		for (CouponData game : keptList(ZziConstants.KEY_CASHBOOK_RECOMMEND_GAME)) {
			adapter.add(game);
		}

		Bundle grade = kept.getBundle(ZziConstants.KEY_CASHBOOK_GRADE_DATA);
		if (grade != null && !TextUtils.isEmpty(grade.getString("search_hint"))) {
			CouponData search = new CouponData();
			search.searchHint = grade.getString("search_hint");
			search.spellingSearch = grade.getStringArrayList("spelling_search");
			adapter.add(search);
		}
		if (grade != null && !TextUtils.isEmpty(grade.getString("title"))) {
			CouponData title = new CouponData();
			title.cashbook = true;
			title.title = grade.getString("title");
			title.titleIcon = grade.getString("title_icon");
			title.helpLink = grade.getString("help_link");
			title.background = grade.getString("background");
			adapter.add(title);
		}

		for (CouponData game : keptList(ZziConstants.KEY_CASHBOOK_GRADE_GAME)) {
			adapter.add(game);
		}
		adapter.notifyDataSetChanged();

		loaded = true;
		applyMove();
	}

	/**
	 * 등급 쿠폰 검색: 받아 둔 등급 쿠폰 중 맞는 것만 등급 제목 아래에 다시 넣는다.
	 * game_name: 게임 이름에 검색어가 들어 있음, spelling: 게임 이름 첫 글자의 초성(영문·숫자는 그 글자, 대문자)이 검색어(버튼 글자)에 들어 있음.
	 */
	@Override
	public void onSearch(String column, String keyword) {
		WebUtils.hideKeypad(getAttachedActivity());
		adapter.clearCashbookCoupon();

		int count = 0;
		for (CouponData game : keptList(ZziConstants.KEY_CASHBOOK_GRADE_GAME)) {
			String name = ViewUtils.fromHtml(game.gameName).toString().trim();
			boolean match;
			if ("spelling".equals(column)) {
				char first = name.length() > 0 ? Character.toUpperCase(name.charAt(0)) : ' ';
				if (first >= 0xAC00 && first <= 0xD7A3) {
					first = CHOSEONG.charAt((first - 0xAC00) / (21 * 28));
				}
				match = name.length() > 0 && keyword.indexOf(first) >= 0;
			} else {
				match = name.toLowerCase().contains(keyword.trim().toLowerCase());
			}

			if (match) {
				adapter.add(game);
				count++;
			}
		}
		adapter.notifyDataSetChanged();

		if (count == 0) {
			Toast.makeText(getAttachedActivity(), "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
		final CouponData coupon = (CouponData) adapter.getItem(position);
		// 추천 게임, 검색, 등급 제목 행은 각자의 버튼으로 동작한다.
		if (coupon == null || adapter.getItemViewType(position) >= 4) {
			return;
		}

		if (v.getId() != R.id.usedCheckbox) {
			CouponDetailActivity.start(getAttachedActivity(), coupon.idx);
			return;
		}

		final boolean used = ((CheckBox) v).isChecked();
		WebUtils.parallelExecuteAsyncTask(new ProgressTask<Bundle>(getAttachedActivity(), "처리 중입니다...", false) {
			@Override
			protected Bundle doInBackground(Object... params) {
				return new GameServer(getAttachedActivity()).setUsedCoupon(coupon.idx, used);
			}

			@Override
			protected void onPostExecute(Bundle bundle) {
				super.onPostExecute(bundle);
				ResultHandler.with(getAttachedActivity()).completed(new ResultHandler.CompletedListener() {
					@Override
					public void onCompleted(Context context, int result, int alertType, Bundle bundle) {
						// 실패하면 다시 그려서 체크 상태를 되돌린다.
						if (result == ResultHandler.RESULT_SUCCESS) {
							coupon.isUsed = used ? 1 : 0;
						}
						adapter.notifyDataSetChanged();
					}
				}).execute(bundle);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<CouponData> keptList(String key) {
		ArrayList<CouponData> list = (ArrayList<CouponData>) kept.getSerializable(key);
		return list != null ? list : new ArrayList<CouponData>();
	}

	/**
	 * CashbookServer.loadPurchaseHistory 응답: "data"(결제 내역, 차트 설정 -> 테이블), "config"(CashbookView 설정),
	 * "recommend"(추천 게임 행). 결제 내역이 없는 응답(접속 실패)이면 테이블에 있던 것을 그대로 둔다.
	 */
	private static void keepCashbook(Context context, String json) {
		ChartResponse response = ChartResponse.valueOf(json);
		if (response == null || response.historyList == null) {
			return;
		}

		storePurchaseHistory(context, response);

		JSONObject reply;
		try {
			reply = new JSONObject(json);
		} catch (JSONException e) {
			return;
		}

		JSONArray recommend = reply.optJSONArray("recommend");
		ArrayList<CouponData> games = recommend != null ? CouponData.listOf(recommend.toString()) : null;
		if (games == null) {
			games = new ArrayList<>();
		}
		for (CouponData game : games) {
			game.cashbook = true;
		}
		kept.putSerializable(ZziConstants.KEY_CASHBOOK_RECOMMEND_GAME, games);

		JSONObject config = reply.optJSONObject("config");
		kept.putBundle(ZziConstants.BUNDLE_CASHBOOK_FRAGMENT, config != null ? BundleUtils.valueOf(config.toString()) : new Bundle());
	}

	private static void storePurchaseHistory(Context context, ChartResponse response) {
		PackageDbHelper db = PackageDbHelper.getInstance(context);
		db.delete(ZziConstants.TABLE_PURCHASE_HISTORY);
		db.delete(ZziConstants.TABLE_PURCHASE_CHART);

		ArrayList<ContentValues> rows = new ArrayList<>();
		for (HistoryItem item : response.historyList) {
			ContentValues values = new ContentValues();
			values.put("name", item.name);
			values.put("image", item.image);
			values.put("date", item.date);
			values.put("price", item.price);
			values.put("genre_code", item.genreCode);
			values.put("package_name", item.packageName);
			rows.add(values);
		}
		db.insert(ZziConstants.TABLE_PURCHASE_HISTORY, rows);

		rows = new ArrayList<>();
		if (response.chartDatas != null) {
			for (ChartConfig config : response.chartDatas.values()) {
				ContentValues values = new ContentValues();
				values.put("name", config.name);
				values.put("typeName", config.typeName);
				values.put("roundDateFormat", config.roundDateFormat);
				values.put("xAxisCount", String.valueOf(config.xAxisCount));
				values.put("xAxisStartDateFormat", config.xAxisStartDateFormat);
				values.put("xAxisEndDateFormat", config.xAxisEndDateFormat);
				values.put("xAxisFullFormat", config.xAxisFullFormat);
				values.put("markerStartDateFormat", config.markerStartDateFormat);
				values.put("markerEndDateFormat", config.markerEndDateFormat);
				values.put("markerFullFormat", config.markerFullFormat);
				rows.add(values);
			}
		}
		db.insert(ZziConstants.TABLE_PURCHASE_CHART, rows);
	}

	/**
	 * 테이블의 결제 내역(날짜순)과 차트 설정
	 */
	private static ChartResponse readPurchaseHistory(Context context) {
		PackageDbHelper db = PackageDbHelper.getInstance(context);
		ChartResponse response = new ChartResponse();
		response.historyList = new ArrayList<>();
		response.chartDatas = new Hashtable<>();

		ArrayList<Bundle> rows = db.select(ZziConstants.TABLE_PURCHASE_HISTORY, "order by date");
		if (rows != null) {
			for (Bundle row : rows) {
				HistoryItem item = new HistoryItem();
				item.name = row.getString("name");
				item.image = row.getString("image");
				item.date = row.getString("date");
				item.price = row.getInt("price");
				item.genreCode = row.getInt("genre_code");
				item.packageName = row.getString("package_name");
				response.historyList.add(item);
			}
		}

		rows = db.select(ZziConstants.TABLE_PURCHASE_CHART);
		if (rows != null) {
			for (Bundle row : rows) {
				ChartConfig config = new ChartConfig();
				config.name = row.getString("name");
				config.typeName = row.getString("typeName");
				config.roundDateFormat = row.getString("roundDateFormat");
				config.xAxisCount = BundleUtils.getInt(row, "xAxisCount", 0);
				config.xAxisStartDateFormat = row.getString("xAxisStartDateFormat");
				config.xAxisEndDateFormat = row.getString("xAxisEndDateFormat");
				config.xAxisFullFormat = row.getString("xAxisFullFormat");
				config.markerStartDateFormat = row.getString("markerStartDateFormat");
				config.markerEndDateFormat = row.getString("markerEndDateFormat");
				config.markerFullFormat = row.getString("markerFullFormat");
				response.chartDatas.put(config.name, config);
			}
		}

		return response;
	}
}
