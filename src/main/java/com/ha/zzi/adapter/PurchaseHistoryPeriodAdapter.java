package com.ha.zzi.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.ha.util.DateUtils;
import com.ha.zzi.adapter.PeriodDetailAdapter.PeriodDetail;
import com.ha.zzi.model.ChartResponse.ChartConfig;
import com.ha.zzi.model.ChartResponse.HistoryItem;
import com.ha.zzi.view.CashbookSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TreeSet;

/**
 * 첫번째 스피너: 전체결제, 연도별, 월별
 */
public final class PurchaseHistoryPeriodAdapter extends CashbookSpinner.SpinnerAdapter<PurchaseHistoryPeriodAdapter.PeriodType> {

	public PurchaseHistoryPeriodAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected String getItemText(PeriodType contents) {
		return contents.typeName;
	}

	/**
	 * 선 그래프의 x축/마커 표시 형식(서버의 차트 설정)과 x축 한 칸의 크기(Calendar 필드, 양)
	 */
	public static class PeriodInfo {
		public String roundDateFormat;
		public int xAxisCount;
		public String xAxisStartDateFormat;
		public String xAxisEndDateFormat;
		public String xAxisFullFormat;
		public String markerStartDateFormat;
		public String markerEndDateFormat;
		public String markerFullFormat;
		public int xAxisAddCalendarField;
		public int xAxisAddCalendarAmount;

		PeriodInfo(ChartConfig config, int xAxisAddCalendarField, int xAxisAddCalendarAmount) {
			this.xAxisAddCalendarField = xAxisAddCalendarField;
			this.xAxisAddCalendarAmount = xAxisAddCalendarAmount;
			if (config == null) {
				return;
			}

			roundDateFormat = config.roundDateFormat;
			xAxisCount = config.xAxisCount;
			xAxisStartDateFormat = config.xAxisStartDateFormat;
			xAxisEndDateFormat = config.xAxisEndDateFormat;
			xAxisFullFormat = config.xAxisFullFormat;
			markerStartDateFormat = config.markerStartDateFormat;
			markerEndDateFormat = config.markerEndDateFormat;
			markerFullFormat = config.markerFullFormat;
		}
	}

	/**
	 * 스피너 항목. detailable이면 dateDetails가 두번째 스피너에 들어간다 (최근 기간부터).
	 */
	public static class PeriodType extends PeriodInfo {
		public String typeName;
		public boolean detailable;
		public ArrayList<PeriodDetail> dateDetails = new ArrayList<>();

		PeriodType(String defaultTypeName, ChartConfig config, int xAxisAddCalendarField, int xAxisAddCalendarAmount, boolean detailable) {
			super(config, xAxisAddCalendarField, xAxisAddCalendarAmount);
			this.typeName = (config != null && !TextUtils.isEmpty(config.typeName)) ? config.typeName : defaultTypeName;
			this.detailable = detailable;
		}
	}

	/**
	 * 전체결제: 가장 최근 결제가 있는 해까지 x축 개수만큼의 해, 한 칸 = 1년
	 */
	public static final class AllPeriodType extends PeriodType {
		public AllPeriodType(Date latestDate, ChartConfig config) {
			super("전체결제", config, Calendar.YEAR, 1, false);
			if (latestDate == null) {
				return;
			}

			int lastYear = yearOf(latestDate);
			int firstYear = lastYear - Math.max(xAxisCount, 1) + 1;
			dateDetails.add(new PeriodDetail(typeName, day(firstYear, Calendar.JANUARY, 1), day(lastYear, Calendar.DECEMBER, 31)));
		}
	}

	/**
	 * 연도별: 결제 내역이 있는 해마다 하나, 한 칸 = 1개월
	 */
	public static final class YearPeriodType extends PeriodType {
		public YearPeriodType(Date latestDate, ArrayList<HistoryItem> historyList, ChartConfig config) {
			super("연도별", config, Calendar.MONTH, 1, true);
			if (latestDate == null) {
				return;
			}

			TreeSet<Integer> years = new TreeSet<>(Collections.<Integer>reverseOrder());
			for (HistoryItem item : historyList) {
				Date date = DateUtils.toDate(item.date, "yyyy-MM-dd");
				if (date != null) {
					years.add(yearOf(date));
				}
			}

			for (int year : years) {
				dateDetails.add(new PeriodDetail(year + "년", day(year, Calendar.JANUARY, 1), day(year, Calendar.DECEMBER, 31)));
			}
		}
	}

	/**
	 * 월별: 결제 내역이 있는 달마다 하나, 한 칸 = 7일
	 */
	public static final class MonthPeriodType extends PeriodType {
		public MonthPeriodType(Date latestDate, ArrayList<HistoryItem> historyList, ChartConfig config) {
			super("월별", config, Calendar.DATE, 7, true);
			if (latestDate == null) {
				return;
			}

			// yyyy * 12 + month
			TreeSet<Integer> months = new TreeSet<>(Collections.<Integer>reverseOrder());
			Calendar calendar = Calendar.getInstance();
			for (HistoryItem item : historyList) {
				Date date = DateUtils.toDate(item.date, "yyyy-MM-dd");
				if (date != null) {
					calendar.setTime(date);
					months.add(calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH));
				}
			}

			for (int month : months) {
				Calendar start = day(month / 12, month % 12, 1);
				Calendar end = day(month / 12, month % 12, start.getActualMaximum(Calendar.DAY_OF_MONTH));
				dateDetails.add(new PeriodDetail((month / 12) + "년 " + (month % 12 + 1) + "월", start, end));
			}
		}
	}

	static int yearOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 그날 0시
	 */
	static Calendar day(int year, int month, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, dayOfMonth);
		return calendar;
	}
}
