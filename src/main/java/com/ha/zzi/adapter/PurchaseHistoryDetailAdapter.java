package com.ha.zzi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ha.template.ViewHolderAdapter;
import com.ha.util.DateUtils;
import com.ha.util.StringUtil;
import com.ha.util.ViewUtils;
import com.ha.zzi.R;
import com.ha.zzi.model.ChartResponse.HistoryItem;

/**
 * 결제 세부내역: 결제 한 건(sumType 0)과 합계 행(sumType 1: 월별, 2: 연도별, 3: 전체).
 * 가격 형식은 숫자 자리 %s 하나, 합계 이름 형식은 날짜 자리 %s 하나를 가진다.
 */
public final class PurchaseHistoryDetailAdapter extends ViewHolderAdapter {
	public static final String TAG = "PurchaseHistoryDetailAdapter";

	private String dateFormat = "yyyy.MM.dd";
	private String priceFormat = "%s 원";

	// index = sumType
	private final String[] sumBackgrounds = {null, "#F5F5F5", "#EBEBEB", "#E0F4FC"};
	private final String[] sumDateFormats = {null, "yyyy년 M월", "yyyy년", null};
	private final String[] sumLabelFormats = {null, "%s 합계", "%s 합계", "총 합계"};
	private final String[] sumPriceFormats = {null, "<b>%s</b> 원", "<b>%s</b> 원", "<b><font color='#ff0000'>%s</font></b> 원"};

	public PurchaseHistoryDetailAdapter(Activity activity) {
		super(activity);
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setPriceFormat(String priceFormat) {
		this.priceFormat = priceFormat;
	}

	public void setSumBackground(int sumType, String color) {
		sumBackgrounds[sumType] = color;
	}

	public void setSumDateFormat(int sumType, String dateFormat) {
		sumDateFormats[sumType] = dateFormat;
	}

	public void setSumLabelFormat(int sumType, String labelFormat) {
		sumLabelFormats[sumType] = labelFormat;
	}

	public void setSumPriceFormat(int sumType, String priceFormat) {
		sumPriceFormats[sumType] = priceFormat;
	}

	@Override
	public Object initHolder(View convertView, int type) {
		HistoryHolder holder = new HistoryHolder();
		holder.row = convertView;
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.price = (TextView) convertView.findViewById(R.id.price);
		if (type == 0) {
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.date = (TextView) convertView.findViewById(R.id.date);
		}
		return holder;
	}

	@Override
	public void initView(Object holderBase, Object itemBase, int position, ViewGroup parent) {
		HistoryHolder holder = (HistoryHolder) holderBase;
		HistoryItem item = (HistoryItem) itemBase;

		if (item.sumType > 0) {
			holder.row.setBackgroundColor(Color.parseColor(sumBackgrounds[item.sumType]));
			String date = "";
			if (sumDateFormats[item.sumType] != null && DateUtils.toDate(item.date, "yyyy-MM-dd") != null) {
				date = DateUtils.toString(DateUtils.toDate(item.date, "yyyy-MM-dd"), sumDateFormats[item.sumType]);
			}
			holder.name.setText(ViewUtils.fromHtml(String.format(sumLabelFormats[item.sumType], date)));
			holder.price.setText(ViewUtils.fromHtml(String.format(sumPriceFormats[item.sumType], StringUtil.numberFormat(item.price))));
			return;
		}

		holder.icon.setImageDrawable(null);
		Glide.with(mActivity).load(item.image).into(holder.icon);
		holder.name.setText(ViewUtils.fromHtml(item.name));
		holder.date.setText(DateUtils.toString(DateUtils.toDate(item.date, "yyyy-MM-dd"), dateFormat));
		holder.price.setText(ViewUtils.fromHtml(String.format(priceFormat, StringUtil.numberFormat(item.price))));
	}

	@Override
	public int getItemLayout(int position) {
		return getItemViewType(position) == 1 ? R.layout.item_purchase_history_sum : R.layout.item_purchase_history;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((HistoryItem) getItem(position)).sumType > 0 ? 1 : 0;
	}

	final class HistoryHolder {
		public View row;
		public ImageView icon;
		public TextView name;
		public TextView date;
		public TextView price;
	}
}
