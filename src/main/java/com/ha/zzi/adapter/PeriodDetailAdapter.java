package com.ha.zzi.adapter;

import android.app.Activity;

import com.ha.zzi.model.ChartResponse.HistoryItem;
import com.ha.zzi.view.CashbookSpinner;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 두번째 스피너: 특정 연도, 특정 월 (또는 전체)
 */
public final class PeriodDetailAdapter extends CashbookSpinner.SpinnerAdapter<PeriodDetailAdapter.PeriodDetail> {

	public PeriodDetailAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected String getItemText(PeriodDetail contents) {
		return contents.name;
	}

	/**
	 * startDate부터 endDate까지(그날 포함)의 기간. historys는 그래프를 그릴 때 이 기간의 결제 내역으로 채워진다.
	 */
	public static final class PeriodDetail {
		public String name;
		public Calendar startDate;
		public Calendar endDate;
		public ArrayList<HistoryItem> historys;

		public PeriodDetail(String name, Calendar startDate, Calendar endDate) {
			this.name = name;
			this.startDate = startDate;
			this.endDate = endDate;
		}
	}
}
