package com.ha.zzi.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;

import java.util.Calendar;

/**
 * 선 그래프에서 선택한 점의 기간과 금액. 글자는 x축과 같은 구간 계산에 마커용 형식을 넣어 만든다.
 */
public class LineChartMarker extends MarkerView {
	private final TextView text;

	private final String roundDateFormat;
	private final String startDateFormat;
	private final String endDateFormat;
	private final String fullFormat;
	private final int addCalendarField;
	private final int addCalendarAmount;
	private final Calendar endDate;

	public LineChartMarker(Context context, String roundDateFormat, String startDateFormat, String endDateFormat, String fullFormat,
						   int addCalendarField, int addCalendarAmount, Calendar endDate) {
		super(context, R.layout.chart_marker);
		text = (TextView) findViewById(R.id.text);

		this.roundDateFormat = roundDateFormat;
		this.startDateFormat = startDateFormat;
		this.endDateFormat = endDateFormat;
		this.fullFormat = fullFormat;
		this.addCalendarField = addCalendarField;
		this.addCalendarAmount = addCalendarAmount;
		this.endDate = endDate;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		text.setText(ViewUtils.fromHtml(CashbookLineChart.getLineChartFormatString(e.getX(), roundDateFormat, startDateFormat, endDateFormat,
				fullFormat, addCalendarField, addCalendarAmount, endDate, e.getY())));
		super.refreshContent(e, highlight);
	}

	/**
	 * 점 바로 위 가운데
	 */
	@Override
	public MPPointF getOffset() {
		return new MPPointF(-(getWidth() / 2f), -getHeight());
	}
}
