/*
 * Plots purchase totals over a period as a line chart, one point per time bucket. setCashbookData
 * keeps a copy of the history items, sizes the x-axis text and margins, and installs a marker and
 * an axis label formatter. It then calls buildChartData, which steps from the period's start to
 * its end, sums each bucket's prices and zooms the view. Axis labels, value labels and the marker
 * all turn an x value (days since the epoch) back into date-range text through
 * getLineChartFormatString, using the same step and end date as the bucketing.
 */
package com.ha.zzi.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ha.util.DateUtils;
import com.ha.util.ViewUtils;
import com.ha.zzi.adapter.PeriodDetailAdapter;
import com.ha.zzi.adapter.PurchaseHistoryPeriodAdapter;
import com.ha.zzi.model.ChartResponse.HistoryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CashbookLineChart extends LineChart {
	/**
	 * Shallow copy of the caller's list, set in setCashbookData; buildChartData substitutes an
	 * empty list if it is still null.
	 */
	ArrayList<HistoryItem> items;


	public CashbookLineChart(Context context) {
		super(context);
	}


	public CashbookLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Each bucket covers the half-open range [dateTime, beforeTime) and becomes one entry whose y
	 * is the price total and whose data is the list of matching items. Example with a one-week
	 * step from the 1st to the 14th: buckets are the 1st–7th and the 8th–14th, then dateTime
	 * reaches the 15th and the loop stops. The do-while always yields at least one entry.
	 */
	private void buildChartData(final PurchaseHistoryPeriodAdapter.PeriodInfo periodType, final PeriodDetailAdapter.PeriodDetail periodDetail) {
		ArrayList<Entry> values = new ArrayList<>();

		// Truncating the start to local midnight lines bucket bounds up with item dates, which are
		// parsed at day precision.
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(periodDetail.startDate.getTime());
		dateTime.set(Calendar.HOUR_OF_DAY, 0);
		dateTime.set(Calendar.MINUTE, 0);
		dateTime.set(Calendar.SECOND, 0);
		dateTime.set(Calendar.MILLISECOND, 0);
		Calendar beforeTime = Calendar.getInstance();

		// historys is replaced by a fresh list that gathers every item in any bucket; the old list
		// is emptied first, so holders of it see it cleared.
		if(periodDetail.historys != null) {
			periodDetail.historys.clear();
		}
		periodDetail.historys = new ArrayList<>();

		do {
			if(items == null) {
				items = new ArrayList<>();
			}

			beforeTime.setTime(dateTime.getTime());
			beforeTime.add(periodType.xAxisAddCalendarField, periodType.xAxisAddCalendarAmount);

			// The last bucket may be short: its exclusive end is clamped to the day after endDate,
			// so items dated on endDate still count.
			if (beforeTime.getTimeInMillis() > periodDetail.endDate.getTimeInMillis()) {
				beforeTime.setTime(periodDetail.endDate.getTime());
				beforeTime.add(Calendar.DATE, 1);
			}

			ArrayList<HistoryItem> history = new ArrayList<>();
			float total = 0;
			for(int i = 0; i < items.size(); i++) {
				// Items whose date fails to parse are skipped.
				Date d = DateUtils.toDate(items.get(i).date, "yyyy-MM-dd");
				if(d != null && dateTime.getTimeInMillis() <= d.getTime() && d.getTime() < beforeTime.getTimeInMillis()) {
					periodDetail.historys.add(items.get(i));
					history.add(items.get(i));
					total += items.get(i).price;
				}
			}

			// x value is the number of days since the epoch, counted in local time
			Entry entry = new Entry((dateTime.getTimeInMillis() + dateTime.getTimeZone().getOffset(dateTime.getTimeInMillis())) / (24 * 60 * 60 * 1000), total);
			entry.setData(history);
			values.add(entry);

			dateTime.add(periodType.xAxisAddCalendarField, periodType.xAxisAddCalendarAmount);
		} while (dateTime.getTimeInMillis() <= periodDetail.endDate.getTimeInMillis());

		// When a dataset already exists, only its values and value formatter are replaced, so the
		// styling from the else branch survives repeated calls.
		if (getData() != null &&
				getData().getDataSetCount() > 0) {
			LineDataSet set1 = (LineDataSet) getData().getDataSetByIndex(0);
			set1.setValues(values);

			// With fewer than two x labels the axis labels are hidden (see setCashbookData), so
			// each point shows its own date-range text instead.
			if(periodType.xAxisCount < 2) {
				set1.setValueFormatter(new IValueFormatter() {
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex,
													ViewPortHandler viewPortHandler) {
						return getLineChartFormatString(entry.getX(), periodType.roundDateFormat, periodType.xAxisStartDateFormat, periodType.xAxisEndDateFormat, periodType.xAxisFullFormat, periodType.xAxisAddCalendarField, periodType.xAxisAddCalendarAmount, periodDetail.endDate);
					}
				});
				set1.setDrawValues(true);
			} else {
				set1.setDrawValues(false);
			}

			getData().notifyDataChanged();
			notifyDataSetChanged();
		}
		else {
			LineDataSet set1;

			// create a dataset and give it a type
			set1 = new LineDataSet(values, "");
			set1.setColor(Color.parseColor("#DDDDDD"));
			set1.setCircleColor(Color.parseColor("#016FE2"));
			set1.setLineWidth(ViewUtils.scaleToDp(getContext(), 3f));
			set1.setCircleRadius(ViewUtils.scaleToDp(getContext(), 6f));
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(ViewUtils.scaleToDp(getContext(), 26f));
			set1.setDrawFilled(false);
			set1.setDrawHighlightIndicators(false);

			if(periodType.xAxisCount < 2) {
				set1.setValueFormatter(new IValueFormatter() {
					@Override
					public String getFormattedValue(float value, Entry entry, int dataSetIndex,
													ViewPortHandler viewPortHandler) {
						return getLineChartFormatString(entry.getX(), periodType.roundDateFormat, periodType.xAxisStartDateFormat, periodType.xAxisEndDateFormat, periodType.xAxisFullFormat, periodType.xAxisAddCalendarField, periodType.xAxisAddCalendarAmount, periodDetail.endDate);
					}
				});
				set1.setDrawValues(true);
			} else {
				set1.setDrawValues(false);
			}



			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the datasets
			setData(new LineData(dataSets));
		}

		// A near-zero factor undoes any earlier zoom, since the library clamps the x scale at its
		// minimum, so the next zoom starts from the full view.
		zoom(Float.MIN_VALUE, 1, 1, 1);
		if(periodType.xAxisCount < values.size()) {
			// Fits about xAxisCount buckets on screen plus a little per surplus bucket. Example:
			// 12 values, xAxisCount 6 give 12/6 + 6/100 = 2.06.
			float scaleX = ((float)values.size() / (periodType.xAxisCount)) + (((float)values.size() - periodType.xAxisCount) / 100);
			Log.e("PurchaseLineChart", "[data.xAxisCount < values.size()] scaleX : " + scaleX);
			// A pivot far beyond the chart's width keeps the right end, the latest buckets, in
			// view.
			zoom(scaleX, 1f, 9999999, 1);
		}

		if(periodType.xAxisCount > 1) {
			animateY(1000);
		}
		invalidate();
	}

	/**
	 * Passes a y value of 0, so a %y placeholder renders as 0.
	 */
	public static String getLineChartFormatString(final float xValue, final String roundDateFormat, final String xAxisStartDateFormatStr,
										   final String xAxisEndDateFormatStr, final String xAxisFullFormat, final int xAxisAddCalendarField,
										   final int xAxisAddCalendarAmount, final Calendar finalEndDate) {
		return getLineChartFormatString(xValue, roundDateFormat, xAxisStartDateFormatStr, xAxisEndDateFormatStr, xAxisFullFormat, xAxisAddCalendarField, xAxisAddCalendarAmount, finalEndDate, 0f);
	}

	/**
	 * Converts the day count back to milliseconds, optionally rounds to a month or year start,
	 * finds the bucket's last day, and substitutes both formatted dates and yValue into
	 * xAxisFullFormat. An empty full format yields an empty string.
	 */
	public static String getLineChartFormatString(final float xValue, final String roundDateFormat, final String xAxisStartDateFormatStr,
										   final String xAxisEndDateFormatStr, final String xAxisFullFormat, final int xAxisAddCalendarField,
										   final int xAxisAddCalendarAmount, final Calendar finalEndDate, final float yValue) {
		String textValue = "";

		SimpleDateFormat xAxisStartDateFormat = null;
		// A malformed pattern throws IllegalArgumentException; the format then stays null and that
		// date text stays empty.
		try {
			if(!TextUtils.isEmpty(xAxisStartDateFormatStr)) {
				xAxisStartDateFormat = new SimpleDateFormat(xAxisStartDateFormatStr);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		SimpleDateFormat xAxisEndDateFormat = null;
		try {
			if(!TextUtils.isEmpty(xAxisEndDateFormatStr)) {
				xAxisEndDateFormat = new SimpleDateFormat(xAxisEndDateFormatStr);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		long xDateTime = (long)(xValue * 1000d * 60 * 60 * 24);
		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(xDateTime - startTime.getTimeZone().getOffset(xDateTime));

		if(roundDateFormat != null) {
			Calendar roundTime = Calendar.getInstance();
			roundTime.setTime(startTime.getTime());
			roundTime.set(Calendar.HOUR_OF_DAY, 0);
			roundTime.set(Calendar.MINUTE, 0);
			roundTime.set(Calendar.SECOND, 0);
			roundTime.set(Calendar.MILLISECOND, 0);
			// "M" rounds to the first of the nearest month: after the 15th moves to the next
			// month. Example: 20 March becomes 1 April, 10 March becomes 1 March.
			if (roundDateFormat.equals("M")) {
				roundTime.set(Calendar.DAY_OF_MONTH, 15);
				if (startTime.getTimeInMillis() > roundTime.getTimeInMillis()) {
					startTime.add(Calendar.MONTH, 1);
				}
				startTime.set(Calendar.DAY_OF_MONTH, 1);
			} else if (roundDateFormat.equals("y")) {
				roundTime.set(Calendar.DAY_OF_MONTH, 1);
				roundTime.set(Calendar.MONTH, 5);
				if (startTime.getTimeInMillis() > roundTime.getTimeInMillis()) {
					startTime.add(Calendar.YEAR, 1);
				}
				startTime.set(Calendar.MONTH, 0);
				startTime.set(Calendar.DAY_OF_MONTH, 1);
			}
		}

		// The last day is one day before the next bucket's start, unless that start passes
		// finalEndDate, which is then used. Example: a week starting the 8th with end the 14th:
		// the 15th is past the end, so the 14th.
		Calendar endTime = Calendar.getInstance();
		endTime.setTime(startTime.getTime());
		endTime.add(xAxisAddCalendarField, xAxisAddCalendarAmount);
		if(endTime.getTimeInMillis() > finalEndDate.getTimeInMillis()) {
			endTime.setTime(finalEndDate.getTime());
		} else {
			endTime.add(Calendar.DATE, -1);
		}

		String startDateText = "";
		if(xAxisStartDateFormat != null) {
			startDateText = xAxisStartDateFormat.format(startTime.getTime());
		}
		String endDateText = "";
		if(xAxisEndDateFormat != null) {
			endDateText = xAxisEndDateFormat.format(endTime.getTime());
		}

		// Placeholders are replaced literally; %y gets yValue with no decimals and comma grouping.
		if(!TextUtils.isEmpty(xAxisFullFormat)) {
			textValue = xAxisFullFormat
					.replace("%start_date", startDateText)
					.replace("%end_date", endDateText)
					.replace("%y", Utils.formatNumber(yValue, 0, true, ','));
		}

		return textValue;
	}


	public void initialize() {
		Description desc = new Description();
		desc.setText("");
		setDescription(desc);

		// enable touch gestures
		setTouchEnabled(true);

		XAxis xAxis = getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawAxisLine(false);
		xAxis.setTextColor(Color.parseColor("#A7A7A7"));
		xAxis.setDrawGridLines(false);

		getAxisLeft().setEnabled(false);
		getAxisRight().setEnabled(false);
		Legend l = getLegend();
		l.setEnabled(false);
	}

	/**
	 * Needs non-null arguments; configures axis and marker for this period type before building
	 * the data.
	 */
	public void setCashbookData(ArrayList<HistoryItem> items, final PurchaseHistoryPeriodAdapter.PeriodInfo periodType, final PeriodDetailAdapter.PeriodDetail periodDetail) {
		this.items = (ArrayList<HistoryItem>) items.clone();

		// Estimates label width by putting the raw patterns in place of the placeholders; over 6
		// characters picks smaller text and wider side offsets. Example: "%start_date~%end_date"
		// with "MM.dd" for both gives 11 characters.
		String temp = periodType.xAxisFullFormat;
		if(temp != null) {
			if(periodType.xAxisStartDateFormat != null) {
				temp = temp.replace("%start_date", periodType.xAxisStartDateFormat);
			}
			if(periodType.xAxisEndDateFormat != null) {
				temp = temp.replace("%end_date", periodType.xAxisEndDateFormat);
			}
		}
		if(temp != null) {
			Log.e("PurchaseLineChart", "temp.length() : " + temp.length());
		}

		if(temp != null && temp.length() > 6) {
			getXAxis().setTextSize(ViewUtils.scaleToDp(getContext(), 20f));
			setExtraOffsets(ViewUtils.scaleToDp(getContext(), 80f), 0f, ViewUtils.scaleToDp(getContext(), 80f), ViewUtils.scaleToDp(getContext(), 20f));
		} else {
			getXAxis().setTextSize(ViewUtils.scaleToDp(getContext(), 22f));
			setExtraOffsets(ViewUtils.scaleToDp(getContext(), 50f), 0f, ViewUtils.scaleToDp(getContext(), 50f), ViewUtils.scaleToDp(getContext(), 20f));
		}
		highlightValue(null);

		// The marker uses its own formats but the same rounding, step and end date, so it
		// describes the same bucket.
		LineChartMarker mv = new LineChartMarker(getContext(), periodType.roundDateFormat, periodType.markerStartDateFormat, periodType.markerEndDateFormat, periodType.markerFullFormat, periodType.xAxisAddCalendarField, periodType.xAxisAddCalendarAmount, periodDetail.endDate);
		mv.setChartView(this); // For bounds control
		setMarker(mv); // Set the marker to the chart

		// enable scaling and dragging
		setDragEnabled(true);
		setPinchZoom(true);
		// if disabled, scaling can be done on x- and y-axis separately
		setDoubleTapToZoomEnabled(false);
		// Scaling gestures are off while dragging stays on, so users only pan across the zoom
		// buildChartData sets.
		setScaleEnabled(false);

		XAxis xAxis = getXAxis();
		Log.e("PurchaseLineChart", "[setLineChart]data.xAxisCount : " + periodType.xAxisCount);
		if(periodType.xAxisCount < 2) {
			xAxis.setDrawLabels(false);
		} else {
			xAxis.setDrawLabels(true);
		}
		// Forcing the count places exactly xAxisCount evenly spaced labels.
		xAxis.setLabelCount(periodType.xAxisCount, true);
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				return getLineChartFormatString(value, periodType.roundDateFormat, periodType.xAxisStartDateFormat, periodType.xAxisEndDateFormat, periodType.xAxisFullFormat, periodType.xAxisAddCalendarField, periodType.xAxisAddCalendarAmount, periodDetail.endDate);
			}
		});

		buildChartData(periodType, periodDetail);
	}
}
