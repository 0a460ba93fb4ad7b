package com.ha.zzi.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ha.util.StringUtil;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;

/**
 * 파이 그래프에서 선택한 조각의 이름, 금액과 전체 금액 중 비율
 */
public class PieChartMarker extends MarkerView {
	private final TextView text;
	private final float total;

	public PieChartMarker(Context context, float total) {
		super(context, R.layout.chart_marker);
		text = (TextView) findViewById(R.id.text);
		this.total = total;
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		float percent = total > 0 ? e.getY() / total * 100f : 0f;
		text.setText(ViewUtils.fromHtml("<b>" + ((PieEntry) e).getLabel() + "</b><br>"
				+ StringUtil.numberFormat(e.getY()) + " 원 (" + StringUtil.numberFormat(percent, 1) + "%)"));
		super.refreshContent(e, highlight);
	}

	/**
	 * 조각 위치 위 가운데
	 */
	@Override
	public MPPointF getOffset() {
		return new MPPointF(-(getWidth() / 2f), -getHeight());
	}
}
