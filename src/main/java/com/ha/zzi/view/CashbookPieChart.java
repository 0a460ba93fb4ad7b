/*
 * Shows each product's share of spending as a pie chart and fills a list adapter with matching
 * labels and colors. setCashbookHistoryData copies the map values, sorts them, and folds small or
 * surplus entries into a single ETC entry placed last. It then fills the adapter and passes the
 * entries to setPieChartDataProc, which builds and animates the chart. Slice and row colors both
 * come from getSliceColor, whose palette is a static list shared by every instance.
 */
package com.ha.zzi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ha.template.ViewHolderAdapter;
import com.ha.util.StringUtil;
import com.ha.util.ViewUtils;
import com.ha.zzi.adapter.PurchaseGameAdapter;
import com.ha.zzi.model.ChartResponse.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

public class CashbookPieChart extends PieChart {
	/**
	 * Null until first needed; getSliceColor then fills it with six default colors.
	 */
	private static ArrayList<Integer> colors = null;
	/**
	 * Slices below this percentage get no value text and are folded into ETC.
	 */
	public static final float VALUE_VISIBLE_MIN_PERCENT = 7f;


	public CashbookPieChart(Context context) {
		super(context);
	}


	public CashbookPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Positions inside the palette get their own color; positions beyond it and any slice titled
	 * ETC get the last color.
	 */
	private static int getSliceColor(int position, String title) {
		if(colors == null || colors.size() == 0) {
			//폴리곤 색상지정
			colors = new ArrayList<>();
			colors.add(Color.parseColor("#FFCC00"));
			colors.add(Color.parseColor("#FF6600"));
			colors.add(Color.parseColor("#6600FF"));
			colors.add(Color.parseColor("#66CC00"));
			colors.add(Color.parseColor("#006699"));
			colors.add(Color.parseColor("#ADADAD"));
		}

		int select = 0;
		if(position < colors.size() && (title == null || !title.equals("ETC"))) {
			select = position;
		} else {
			select = colors.size() - 1;
		}
		return colors.get(select);
	}

	public static void clearPieChartColor() {
		colors = null;
	}

	/**
	 * A null or empty list leaves the palette unchanged and unparsable strings are skipped; if
	 * none parse, the empty palette makes getSliceColor restore the defaults.
	 */
	public static void setPieChartColor(ArrayList<String> pieChartColor) {
		if(pieChartColor == null || pieChartColor.size() <= 0) {
			return;
		}

		colors = new ArrayList<>();
		for(int i = 0; i < pieChartColor.size(); i++) {
			Integer color = null;
			try {
				color = Color.parseColor(pieChartColor.get(i));
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
			if(color != null) {
				colors.add(color);
			}
		}
	}

	/**
	 * Slice values show as percentages because initialize enables percent values; the raw sum goes
	 * to the marker.
	 */
	private void setPieChartDataProc(ArrayList<PieEntry> xVals) {
		float total = 0.0f;
		for(int i = 0; i < xVals.size(); i++) {
			total += xVals.get(i).getY();
		}

		PieDataSet dataSet = new PieDataSet(xVals, "");
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(ViewUtils.scaleToDp(getContext(), 10f));

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int i = 0; i < xVals.size(); i++) {
			colors.add(getSliceColor(i, xVals.get(i).getLabel()));
		}
		dataSet.setColors(colors);

		PieData data = new PieData(dataSet);
		data.setValueFormatter(new IValueFormatter() {
			@Override
			public String getFormattedValue(float value, Entry entry,
											int dataSetIndex, ViewPortHandler viewPortHandler) {
				// Exactly 100 shows without a decimal; values under the minimum are blanked so
				// narrow slices stay unlabeled.
				if(value == 100f) {
					return "100%";
				}

				if(value < VALUE_VISIBLE_MIN_PERCENT) {
					return "";
				} else {
					return StringUtil.numberFormat(value, 1) + "%";
				}
			}
		});
		data.setValueTextSize(ViewUtils.scaleToDp(getContext(), 22f));
		data.setValueTextColor(Color.WHITE);
		setData(data);

		// undo all highlights
		highlightValues(null);

		Easing.EasingOption tween =
				Easing.EasingOption.EaseInOutQuad;
		animateXY(1000, 1000, tween, tween);



		PieChartMarker mv = new PieChartMarker(getContext(), total);
		mv.setChartView(this); // For bounds control
		setMarker(mv); // Set the marker to the chart

		invalidate();
	}


	public void initialize() {
		Description desc = new Description();
		desc.setText("");
		setDescription(desc);

		setUsePercentValues(true);
		setExtraOffsets(0, 0, 0, 0);
		setDrawHoleEnabled(true);
		setHoleColor(Color.WHITE);
		setHoleRadius(40f);
		setTransparentCircleAlpha(0);
		setDrawCenterText(true);
		setRotationAngle(0);
		setRotationEnabled(false);
		setHighlightPerTapEnabled(true);
		getLegend().setEnabled(false);

		setDrawEntryLabels(false);
	}

	/**
	 * Map values are copied into new items so merging prices into ETC leaves the caller's objects
	 * untouched.
	 */
	public void setCashbookHistoryData(Hashtable<String,HistoryItem> mapData, int totalPrice, ViewHolderAdapter<PurchaseGameAdapter.GameItem,?> gridAdapter) {
		ArrayList<HistoryItem> items = new ArrayList<>();

		Iterator iterator = mapData.keySet().iterator();

		String key = "";
		while(iterator.hasNext()){
			key = (String) iterator.next();
			HistoryItem item = new HistoryItem();
			item.name = mapData.get(key).name;
			item.image = mapData.get(key).image;
			item.price = mapData.get(key).price;
			items.add(item);
		}
		Collections.sort(items, new HistoryItem.PriceComparator());

		// small slices, slices beyond the first few and existing ETC items are merged into one ETC item
		int totalIndex = -1;
		// The first qualifying entry becomes ETC in place; later ones add their price to it and
		// are removed, with i stepped back. Before ETC exists indices 0–4 are kept, afterwards
		// 0–5, as ETC holds one place. Example: eight items all above 7% keep 0–4, index 5 becomes
		// ETC, the rest merge into it.
		for(int i = 0; i < items.size(); i++) {
			HistoryItem item = items.get(i);
			float percent = (((float)item.price) / totalPrice) * 100f;

			if(percent < VALUE_VISIBLE_MIN_PERCENT || i > (totalIndex == -1 ? 4 : 5) || item.name.equals("ETC")) {
				if (totalIndex == -1) {
					totalIndex = i;
					item.name = "ETC";
					item.image = null;
				} else {
					items.get(totalIndex).price += item.price;
					items.remove(i);
					i--;
				}
			}
		}

		// move the ETC item to the end
		for(int i = 0; i < items.size(); i++) {
			HistoryItem item = items.get(i);
			if(item.name.equals("ETC")) {
				// Appending first is fine because remove(i) still targets the original position.
				items.add(item);
				items.remove(i);
				break;
			}
		}




		// Rows are rebuilt in slice order with the same colors, so each row matches its slice.
		gridAdapter.clear();

		ArrayList<PieEntry> xVals = new ArrayList<>();

		for(int i = 0; i < items.size(); i++) {
			PurchaseGameAdapter.GameItem item = new PurchaseGameAdapter.GameItem();
			HistoryItem origin = items.get(i);
			item.color = getSliceColor(i, origin.name);

			item.icon = origin.image;
			item.name = origin.name;
			xVals.add(new PieEntry(origin.price, origin.name));
			gridAdapter.addWithUI(item);
		}
		gridAdapter.notifyDataSetChanged();


		setPieChartDataProc(xVals);
	}
}
