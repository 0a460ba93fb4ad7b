/*
 * Builds and fills a purchase-history dashboard: a period spinner, a sub-period spinner, a line
 * chart, game and genre pie charts with legend grids, a total price, and a list with inserted
 * subtotal rows. getView() must run first, because it inflates the layout and creates every widget
 * and adapter that setData() and showEmpty() use. setData() applies the Bundle overrides, then a
 * background task builds the three period types from the ChartResponse. On the UI thread that task
 * selects the first period, which leads showPeriod() into showDetail(); showDetail() feeds the
 * charts, the total and the list. Later spinner picks reach onItemSelected(), which re-enters the
 * same path.
 */
package com.ha.zzi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ha.app.util.WebUtils;
import com.ha.template.BaseLayoutFragment;
import com.ha.util.DateUtils;
import com.ha.util.StringUtil;
import com.ha.util.DebugLog;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.adapter.PeriodDetailAdapter;
import com.ha.zzi.adapter.PeriodDetailAdapter.PeriodDetail;
import com.ha.zzi.adapter.PurchaseGameAdapter;
import com.ha.zzi.adapter.PurchaseGenreAdapter;
import com.ha.zzi.adapter.PurchaseHistoryDetailAdapter;
import com.ha.zzi.adapter.PurchaseHistoryPeriodAdapter;
import com.ha.zzi.adapter.PurchaseHistoryPeriodAdapter.AllPeriodType;
import com.ha.zzi.adapter.PurchaseHistoryPeriodAdapter.MonthPeriodType;
import com.ha.zzi.adapter.PurchaseHistoryPeriodAdapter.PeriodType;
import com.ha.zzi.adapter.PurchaseHistoryPeriodAdapter.YearPeriodType;
import com.ha.zzi.model.ChartResponse;
import com.ha.zzi.model.ChartResponse.ChartConfig;
import com.ha.zzi.model.ChartResponse.HistoryItem;
import com.ha.zzi.view.NavItem.ItemGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

public final class CashbookView implements AdapterView.OnItemSelectedListener, ItemGroup.OnCheckedChangeListener {

    /**
     * Only stores the host fragment and the refresh callback; no views exist until getView() is
     * called.
     */
    public CashbookView(BaseLayoutFragment template, Runnable onRefresh) {

        this.template = template;
        this.onRefresh = onRefresh;
    }

    private BaseLayoutFragment template;

    /**
     * 빈 결제내역 보기
     */
    public void showEmpty() {

        rootView.setVisibility(View.VISIBLE);
        contentsLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

        // emptyImageUrl is static. It is set only when setData() gets a non-empty value, so a URL
        // from an earlier setData() call is still used here.
        if (TextUtils.isEmpty(emptyImageUrl)) {
            emptyImage.setVisibility(View.GONE);
            ((View) emptyText.getParent()).setVisibility(View.VISIBLE);
            emptyText.setText("결제 내역이 존재하지 않습니다.");
            return;
        }

        emptyImage.setVisibility(View.VISIBLE);
        ((View) emptyText.getParent()).setVisibility(View.GONE);

        // When WebUtils.canPostExecute() rejects the attached activity, the image stays visible
        // but nothing is loaded into it.
        if (!WebUtils.canPostExecute(template.getAttachedActivity())) {
            return;
        }

        Glide.with(template).load(emptyImageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Nulling the static URL before re-entering showEmpty() makes the retry show the
                // text instead of looping on the same failing load. It also disables the image for
                // later calls until setData() supplies a new URL.
                emptyImageUrl = null;
                showEmpty();
                // Returning true tells Glide the failure was handled, so Glide does not apply its
                // own error handling to the target.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into emptyImage as usual.
                return false;
            }
        }).into(emptyImage);
    }

    /**
     * Set by setData(). The background task and showDetail() read historyList and chartDatas from
     * it.
     */
    ChartResponse data;

    /**
     * String.format pattern that receives the number-formatted sum. It is static, so a
     * "total_price_format" override replaces it for every instance.
     */
    private static String totalPriceFormat = "<big><font color='#ff0000'>%s</font></big> 원";

    private static String emptyImageUrl;

    /**
     * 날짜 타입 선택 뷰
     */
    CashbookSpinner historyTypeSpinner;
    /**
     * Filled by AllPeriodTypeAsyncTask with exactly three entries, in order: all, yearly, monthly.
     */
    PurchaseHistoryPeriodAdapter historyTypeAdapter;

    /**
     * 날짜 세부 타입 선택 뷰
     */
    private CashbookSpinner historyDetailSpinner;
    /**
     * Holds the sub-periods of the chosen period; showPeriod() clears and refills it.
     */
    private PeriodDetailAdapter historyDetailTypeAdapter;

    /**
     * 결제 세부내역
     */
    private PurchaseHistoryDetailAdapter historyDetailAdapter;
    private ListView historyDetailList;
    /**
     * Radio-style group of the graph and list buttons; onCheckedChanged() switches between the
     * line chart and the list.
     */
    private ItemGroup toggleGroup;

    /**
     * 파이차트
     */
    private CashbookPieChart gamePieChart;
    private CashbookPieChart genrePieChart;

    /**
     * 부모
     */
    private LinearLayout contentsLayout;

    private View emptyView;

    private ImageView emptyImage;

    private TextView emptyText;

    private View lineChartContainer;
    private CashbookLineChart lineChart;
    private GridView gameGrid;
    private GridView genreGrid;

    private PurchaseGameAdapter gameGridAdapter;
    private PurchaseGenreAdapter genreGridAdapter;

    private TextView totalPriceText;

    /**
     * Inflated once by getView() and kept in the INVISIBLE state until populateCharts() or
     * showEmpty() makes it visible.
     */
    private View rootView;

    /**
     * Returns null until getView() has inflated rootView.
     */
    private View findChildView(int id) {
        if (rootView == null) {
            return null;
        }

        return rootView.findViewById(id);
    }

    /**
     * Run by the refresh button and by clicks on any of the three empty-state views.
     */
    Runnable onRefresh;

    /**
     * Static nested task holding an explicit reference to the view instead of an implicit outer
     * instance. doInBackground() only reads view.data, and onPostExecute() does all adapter and
     * spinner work on the UI thread.
     */
    private static class AllPeriodTypeAsyncTask extends AsyncTask<Void, Void, ArrayList<PeriodType>> {

        final CashbookView view;

        AllPeriodTypeAsyncTask(CashbookView view) {
            this.view = view;
        }

        /**
         * 1. 전체결제
         * 2. 연도별
         * 3. 월별
         */
        @Override
        protected ArrayList<PeriodType> doInBackground(Void... params) {
            ArrayList<PeriodType> periodTypes = new ArrayList<>();
            // Each period type gets the latest parsable history date and its chart config from
            // chartDatas. The yearly and monthly types also get the full historyList.
            periodTypes.add(new AllPeriodType(view.getLatestHistoryDate(), view.data.chartDatas.get(ChartConfig.NAME_TOTAL)));
            periodTypes.add(new YearPeriodType(view.getLatestHistoryDate(), view.data.historyList, view.data.chartDatas.get(ChartConfig.NAME_YEARLY)));
            periodTypes.add(new MonthPeriodType(view.getLatestHistoryDate(), view.data.historyList, view.data.chartDatas.get(ChartConfig.NAME_MONTHLY)));
            return periodTypes;
        }

        @Override
        protected void onPostExecute(ArrayList<PeriodType> result) {
            super.onPostExecute(result);

            // Clearing first means a repeated setData() replaces the three entries instead of
            // appending three more.
            view.historyTypeAdapter.clear();
            view.historyTypeAdapter.notifyDataSetChanged();
            for (int i = 0; i < result.size(); i++) {
                view.historyTypeAdapter.addWithUI(result.get(i));
            }

            // The spinner selection and the first showPeriod() call are posted so they run after
            // the adapter changes reach the spinner. The listener is attached last, after the
            // first period has been shown directly.
            view.historyTypeSpinner.post(new Runnable() {
                public void run() {
                    view.historyTypeSpinner.setSelection(0);
                    view.showPeriod((PeriodType) view.historyTypeSpinner.getSelectedItem());
                    view.historyTypeSpinner.setOnItemSelectedListener(view);

                }
            });

        }

    }

    /**
     * 입력된 데이터를 view에 뿌려준다.
     */
    public void setData(ChartResponse data, Bundle config) {
        contentsLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        this.data = data;
        // The chart and label keys are read with getString(), which returns null for absent keys.
        // TextUtils.isEmpty() treats that null the same as an empty string.
        String totalPriceLabel = config.getString("total_price_label");
        if (!TextUtils.isEmpty(totalPriceLabel)) {
            ((TextView) findChildView(R.id.total_price_label)).setText(ViewUtils.fromHtml(totalPriceLabel));
        }

        String gameChartTitle = config.getString("game_chart_title");
        if (!TextUtils.isEmpty(gameChartTitle)) {
            ((TextView) findChildView(R.id.game_chart_title)).setText(ViewUtils.fromHtml(gameChartTitle));
        }

        String genreChartTitle = config.getString("genre_chart_title");
        if (!TextUtils.isEmpty(genreChartTitle)) {
            ((TextView) findChildView(R.id.genre_chart_title)).setText(ViewUtils.fromHtml(genreChartTitle));
        }

        String emptyImageUrl = config.getString("empty_image_url");
        if (!TextUtils.isEmpty(emptyImageUrl)) {
            // Assigns the static field, so the URL stays in effect for all instances and for later
            // showEmpty() calls.
            CashbookView.emptyImageUrl = emptyImageUrl;
        }

        String totalPriceFormat = config.getString("total_price_format");
        if (!TextUtils.isEmpty(totalPriceFormat)) {
            CashbookView.totalPriceFormat = totalPriceFormat;
        }

        String historyDetailDateFormat = config.getString("history_detail_date_format");
        String historyDetailPriceFormat = config.getString("history_detail_price_format");
        if (!TextUtils.isEmpty(historyDetailDateFormat)) {
            historyDetailAdapter.setDateFormat(historyDetailDateFormat);
        }

        if (!TextUtils.isEmpty(historyDetailPriceFormat)) {
            historyDetailAdapter.setPriceFormat(historyDetailPriceFormat);
        }

        String graphButtonText = config.getString("graph_button_text");
        if (!TextUtils.isEmpty(graphButtonText)) {
            toggleGroup.get(R.id.graph_button).setText(graphButtonText);
        }

        String listButtonText = config.getString("list_button_text");
        if (!TextUtils.isEmpty(listButtonText)) {
            toggleGroup.get(R.id.list_button).setText(listButtonText);
        }

        // 합계 타입 1: 월별, 2: 연도별, 3: 전체
        String historyDetailSumMonthlyBackground = config.getString("history_detail_sum_monthly_background");
        if (!TextUtils.isEmpty(historyDetailSumMonthlyBackground)) {
            // The first argument selects the subtotal row kind, matching the sumType values that
            // showDetail() writes into inserted rows.
            historyDetailAdapter.setSumBackground(1, historyDetailSumMonthlyBackground);
        }

        String historyDetailSumYearlyBackground = config.getString("history_detail_sum_yearly_background");
        if (!TextUtils.isEmpty(historyDetailSumYearlyBackground)) {
            historyDetailAdapter.setSumBackground(2, historyDetailSumYearlyBackground);
        }

        String historyDetailSumTotalBackground = config.getString("history_detail_sum_total_background");
        if (!TextUtils.isEmpty(historyDetailSumTotalBackground)) {
            historyDetailAdapter.setSumBackground(3, historyDetailSumTotalBackground);
        }

        String historyDetailSumMonthlyDateFormat = config.getString("history_detail_sum_monthly_date_format");
        if (!TextUtils.isEmpty(historyDetailSumMonthlyDateFormat)) {
            historyDetailAdapter.setSumDateFormat(1, historyDetailSumMonthlyDateFormat);
        }

        String historyDetailSumYearlyDateFormat = config.getString("history_detail_sum_yearly_date_format");
        if (!TextUtils.isEmpty(historyDetailSumYearlyDateFormat)) {
            historyDetailAdapter.setSumDateFormat(2, historyDetailSumYearlyDateFormat);
        }

        String historyDetailSumMonthlyLabelFormat = config.getString("history_detail_sum_monthly_label_format");
        if (!TextUtils.isEmpty(historyDetailSumMonthlyLabelFormat)) {
            historyDetailAdapter.setSumLabelFormat(1, historyDetailSumMonthlyLabelFormat);
        }

        String historyDetailSumYearlyLabelFormat = config.getString("history_detail_sum_yearly_label_format");
        if (!TextUtils.isEmpty(historyDetailSumYearlyLabelFormat)) {
            historyDetailAdapter.setSumLabelFormat(2, historyDetailSumYearlyLabelFormat);
        }

        String historyDetailSumTotalLabelFormat = config.getString("history_detail_sum_total_label_format");
        if (!TextUtils.isEmpty(historyDetailSumTotalLabelFormat)) {
            historyDetailAdapter.setSumLabelFormat(3, historyDetailSumTotalLabelFormat);
        }

        String historyDetailSumMonthlyPriceFormat = config.getString("history_detail_sum_monthly_price_format");
        if (!TextUtils.isEmpty(historyDetailSumMonthlyPriceFormat)) {
            historyDetailAdapter.setSumPriceFormat(1, historyDetailSumMonthlyPriceFormat);
        }

        String historyDetailSumYearlyPriceFormat = config.getString("history_detail_sum_yearly_price_format");
        if (!TextUtils.isEmpty(historyDetailSumYearlyPriceFormat)) {
            historyDetailAdapter.setSumPriceFormat(2, historyDetailSumYearlyPriceFormat);
        }

        String historyDetailSumTotalPriceFormat = config.getString("history_detail_sum_total_price_format");
        if (!TextUtils.isEmpty(historyDetailSumTotalPriceFormat)) {
            historyDetailAdapter.setSumPriceFormat(3, historyDetailSumTotalPriceFormat);
        }

        // Unlike the string keys, a list is applied whenever present, even when it is empty. It is
        // passed to a static setter on CashbookPieChart.
        ArrayList<String> pieChartColor = config.getStringArrayList("pie_chart_color");
        if (pieChartColor != null) {
            CashbookPieChart.setPieChartColor(pieChartColor);
        }

        String extraMessage = config.getString("extra_message");
        final TextView extraMessageView = (TextView) findChildView(R.id.extra_message);
        // Visibility is set on the grandparent of the message view, so the whole surrounding block
        // is hidden when there is no message.
        if (!TextUtils.isEmpty(extraMessage)) {
            ((View) extraMessageView.getParent().getParent()).setVisibility(View.VISIBLE);
            extraMessageView.setText(ViewUtils.fromHtml(extraMessage));
        } else {
            ((View) extraMessageView.getParent().getParent()).setVisibility(View.GONE);
        }

        // Runs the task through WebUtils' parallel executor. Its onPostExecute() selects the first
        // period and so triggers the first chart render.
        WebUtils.parallelExecuteAsyncTask(new AllPeriodTypeAsyncTask(this));
    }

    /**
     * 어떤 기간이 선택되었는지에 따라 두번째 스피너를 활성화한다.
     *
     * @param period 선택된 기간
     */
    private void showPeriod(PeriodType period) {
        DebugLog.logDebug();
        if (period == null) {
            Toast.makeText(template.getAttachedActivity(), "잘못된 데이터입니다.", Toast.LENGTH_SHORT).show();
            showEmpty();
            return;
        }
        // The adapter is cleared on both branches, so a period without details leaves the second
        // spinner empty as well as hidden.
        historyDetailTypeAdapter.clear();

        /**
         * 세부 기간이 있으면 두번째 스피너에 채우고 첫번째 항목을 보여준다.
         */
        if (period.detailable && period.dateDetails != null && period.dateDetails.size() > 0) {
            setDetailVisible(true);
            for (int i = 0; i < period.dateDetails.size(); i++) {
                historyDetailTypeAdapter.addWithUI(period.dateDetails.get(i));
            }

            // Posted like the first spinner: select index 0, render it, then register this object
            // as the listener.
            historyDetailSpinner.post(new Runnable() {
                public void run() {
                    historyDetailSpinner.setSelection(0);
                    showDetail(period, period.dateDetails.get(0));
                    historyDetailSpinner.setOnItemSelectedListener(CashbookView.this);

                }
            });
        }
        /**
         * 세부 기간이 없으면 두번째 스피너를 숨긴다.
         */
        else {
            setDetailVisible(false);
            // When dateDetails is null or empty, a null detail is passed, and showDetail() then
            // shows the empty state.
            showDetail(period, period.dateDetails != null && period.dateDetails.size() > 0 ? period.dateDetails.get(0) : null);
            historyDetailSpinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * @param period
     *            (월별, 연도별, 전체 중 하나)
     * @param detail
     *            (특정 월, 특정 연도 또는 전체)
     */
    private void showDetail(final PeriodType period, final PeriodDetail detail) {
        DebugLog.logDebug();
        if (period == null || detail == null) {
            showEmpty();
            return;
        }

        lineChart.setCashbookData(data.historyList, period, detail);

        // Adds every price in detail.historys. The sum is used both for the displayed total and
        // for the appended total row.
        int sum = 0;
        if (detail.historys != null) {
            for (int i = 0; i < detail.historys.size(); i++) {
                sum += detail.historys.get(i).price;
            }
        }

        totalPriceText.setText(ViewUtils.fromHtml(String.format(totalPriceFormat, StringUtil.numberFormat(sum))));

        // The pie charts are filled in a posted runnable, after the line chart has received its
        // data. A null or empty history list is replaced by a fresh empty list so the charts are
        // still reset.
        lineChart.post(new Runnable() {

            public void run() {
                if (detail.historys == null) {
                    populateCharts(new ArrayList<ChartResponse.HistoryItem>());
                } else if (detail.historys.size() == 0) {
                    populateCharts(new ArrayList<ChartResponse.HistoryItem>());
                } else {
                    populateCharts(detail.historys);
                }

            }
        });

        // Sorts a shallow copy so the order of the detail's own list is not changed.
        ArrayList<ChartResponse.HistoryItem> items = (ArrayList<ChartResponse.HistoryItem>) detail.historys.clone();

        Collections.sort(items, new ChartResponse.HistoryItem.DateComparator());

        // 삽입된 월별/연도별 합계 항목의 개수
        int monthSumCount = 0;
        int yearSumCount = 0;
        Date previousDate = null;
        int monthItemSum = 0;
        int yearItemSum = 0;

        // Runs one step past the end. The extra step uses a sentinel item dated in year 2200,
        // which differs in month and year from the last real item. That forces the final month and
        // year subtotals to be flushed without being added to the list itself.
        for (int i = 0; i < items.size() + 1; i++) {

            HistoryItem item = null;
            if (i == items.size()) {
                item = new HistoryItem();
                item.date = "2200-01-01";
            } else {
                item = items.get(i);
            }

            // Rows already marked as subtotals are skipped and do not update previousDate.
            if (item.sumType > 0) {
                continue;
            }

            Date date = null;
            if (item.date != null) {

                date = DateUtils.toDate(item.date, "yyyy-MM-dd");
            }

            // 달이 변경되면 삽입
            if (previousDate != null && date != null) {
                String previousMonthString = DateUtils.toString(previousDate, "yyyyMM");
                String monthString = DateUtils.toString(date, "yyyyMM");

                // At a month change, a subtotal dated with the previous item's date is inserted
                // before the current item. Incrementing i keeps the loop on the current item,
                // which has moved one place right. For example, items on 2020-01-05 (1000) and
                // 2020-02-10 (500) produce a month row of 1000 before the February item.
                if (previousMonthString != null && monthString != null && !previousMonthString.equals(monthString)) {
                    HistoryItem monthItem = new HistoryItem();
                    monthItem.sumType = 1;
                    monthItem.date = DateUtils.toString(previousDate, "yyyy-MM-dd");
                    monthItem.price = monthItemSum;
                    items.add(i, monthItem);
                    i++;
                    monthSumCount++;
                    monthItemSum = 0;
                }
                // 연도가 변경되면 삽입
                String previousYearString = DateUtils.toString(previousDate, "yyyy");
                String yearString = DateUtils.toString(date, "yyyy");
                // Checked after the month check, so at a year change the month subtotal comes
                // first, then the year subtotal, both before the first item of the new year.
                if (previousYearString != null && yearString != null && !previousYearString.equals(yearString)) {
                    HistoryItem yearItem = new HistoryItem();
                    yearItem.sumType = 2;
                    yearItem.date = DateUtils.toString(previousDate, "yyyy-MM-dd");
                    yearItem.price = yearItemSum;
                    items.add(i, yearItem);
                    i++;
                    yearSumCount++;
                    yearItemSum = 0;
                }
            }
            // The current item's price starts the new running sums, because the sums were reset
            // just before when a boundary was crossed.
            monthItemSum += item.price;
            yearItemSum += item.price;
            // Uses item.date, not the date computed above; an unparsable or null date leaves
            // previousDate null and suppresses the next boundary check.
            previousDate = DateUtils.toDate(item.date, "yyyy-MM-dd");
        }
        // Subtotals are kept only when there are at least two of a kind; a single subtotal would
        // just repeat the total. For example, items all in 2020 but in two months give
        // monthSumCount 2 and yearSumCount 1, so only the one yearly row is removed.
        if (monthSumCount < 2 || yearSumCount < 2) {

            for (int i = 0; i < items.size(); i++) {
                HistoryItem item = items.get(i);
                if (monthSumCount < 2 && item.sumType == 1) {
                    // Stepping i back after the removal keeps the element that shifted into slot i
                    // from being skipped.
                    items.remove(i);
                    i--;
                    continue;
                }
                if (yearSumCount < 2 && item.sumType == 2) {
                    items.remove(i);
                    i--;
                    continue;
                }

            }

        }
        // The grand-total row has no date and carries the sum over all of detail.historys.
        HistoryItem totalItem = new HistoryItem();
        totalItem.sumType = 3;
        totalItem.price = sum;
        items.add(totalItem);

        historyDetailAdapter.clear();
        for (int i = 0; i < items.size(); i++) {
            historyDetailAdapter.addWithUI(items.get(i));
        }

        // Each new render switches back to the graph view.
        toggleGroup.check(R.id.graph_button);
    }

    // 게임별, 장르별로 금액을 합산해 파이차트에 넣는다.
    private void populateCharts(ArrayList<HistoryItem> historyDetails) {
        if (historyDetails == null) {
            return;
        }

        Hashtable<String, HistoryItem> gameMap = new Hashtable<>();
        Hashtable<String, HistoryItem> genreMap = new Hashtable<>();

        int sum = 0;

        for (int i = 0; i < historyDetails.size(); i++) {
            HistoryItem gameItem = historyDetails.get(i).clone();
            String genre = HistoryItem.getGenre(gameItem.genreCode);

            if (gameMap.containsKey(gameItem.packageName)) {
                gameMap.get(gameItem.packageName).price += gameItem.price;
            } else {
                gameMap.put(gameItem.packageName, gameItem);
            }

            HistoryItem genreItem = historyDetails.get(i).clone();

            if (genreMap.containsKey(genre)) {
                genreMap.get(genre).price += genreItem.price;
            } else {
                // The genre entry's name is replaced with the genre label, so the chart legend
                // shows the genre, not the first game's name.
                genreItem.name = genre;
                genreMap.put(genre, genreItem);
            }

            sum += historyDetails.get(i).price;

        }

        gamePieChart.setCashbookHistoryData(gameMap, sum, gameGridAdapter);
        genrePieChart.setCashbookHistoryData(genreMap, sum, genreGridAdapter);

        // First point at which a rendered dashboard becomes visible; getView() inflates the root
        // as INVISIBLE.
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 2번째 스피너(월별 스피너)를 보이거나 숨기고 1번째 스피너의 너비를 맞춘다.
     *
     * @param isVisible 2번째 스피너 표시 여부
     */
    private void setDetailVisible(boolean isVisible) {
        ScalableLayout parent = (ScalableLayout) historyTypeSpinner.getParent();
        ScalableLayout.LayoutParams params = parent.getChildLayoutParams(historyTypeSpinner);

        if (isVisible) {
            historyDetailSpinner.setVisibility(View.VISIBLE);
            parent.moveChildView(historyTypeSpinner, 0, 0, 329, params.getScale_Height());
            historyTypeSpinner.setBackgroundResource(R.drawable.select_box02);
        } else {
            historyDetailSpinner.setVisibility(View.GONE);
            parent.moveChildView(historyTypeSpinner, 0, 0, 680, params.getScale_Height());
            historyTypeSpinner.setBackgroundResource(R.drawable.select_box);
        }

    }

    /**
     * 결제 내역을 뒤에서부터 훑어 처음 읽히는 날짜를 돌려준다.
     */
    private Date getLatestHistoryDate() {
        if (data == null) {
            return null;
        }

        if (data.historyList == null) {
            return null;
        }

        if (data.historyList.size() == 0) {
            return null;
        }

        Date date = null;

        for (int i = data.historyList.size() - 1; i >= 0; i--) {
            date = DateUtils.toDate(data.historyList.get(i).date, "yyyy-MM-dd");
            if (date != null) {
                break;
            }
        }

        if (date == null) {
            return null;
        }

        return date;
    }

    /**
     * Creates the view tree and all widgets only on the first call; later calls return the same
     * rootView. It must run before setData() or showEmpty(), which use the fields assigned here.
     */
    public View getView() {
        // 뷰가 없을때만 생성
        if (rootView == null) {

            rootView = ((LayoutInflater) template.getAttachedActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_cashbook, null);
            // INVISIBLE rather than GONE, so the view keeps its space until populateCharts() or
            // showEmpty() reveals it.
            rootView.setVisibility(View.INVISIBLE);

            ((TextView) findChildView(R.id.game_chart_title)).setText(ViewUtils.fromHtml("<b><font color='#00ACEE'>게임별</font> 결제 분포도</b>"));
            ((TextView) findChildView(R.id.genre_chart_title)).setText(ViewUtils.fromHtml("<b><font color='#00ACEE'>장르별</font> 결제 분포도</b>"));

            final View refreshButton = findChildView(R.id.refresh);
            ViewUtils.setClickEffect(refreshButton);
            refreshButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    if (onRefresh != null) {
                        onRefresh.run();
                    }
                }
            });

            contentsLayout = (LinearLayout) findChildView(R.id.cashbook_contents);

            // 1번째 스피너 (월별, 연도별)
            historyTypeAdapter = new PurchaseHistoryPeriodAdapter(template.getAttachedActivity());
            historyTypeSpinner = (CashbookSpinner) findChildView(R.id.history_type);
            historyTypeSpinner.setAdapter(historyTypeAdapter);

            // 2번째 스피너 (특정년, 특정월)
            historyDetailTypeAdapter = new PeriodDetailAdapter(template.getAttachedActivity());
            historyDetailSpinner = (CashbookSpinner) findChildView(R.id.history_type_detail);
            historyDetailSpinner.setAdapter(historyDetailTypeAdapter);
            toggleGroup = new ItemGroup();
            // The graph button is created with true, so it starts as the checked item of the
            // group.
            NavItem graphButton = new NavItem(findChildView(R.id.graph_button), true);
            graphButton.setCheckedIcon(R.drawable.icon_graph_on);
            graphButton.setDefaultIcon(R.drawable.icon_graph);
            toggleGroup.add(graphButton);
            NavItem listButton = new NavItem(findChildView(R.id.list_button));
            listButton.setCheckedIcon(R.drawable.icon_list_on);
            listButton.setDefaultIcon(R.drawable.icon_list);
            toggleGroup.add(listButton);
            // Registered after both buttons are added, so only later check changes reach
            // onCheckedChanged().
            toggleGroup.setOnCheckedChangeListener(this);

            // 상세결제 내역 list
            historyDetailList = (ListView) findChildView(R.id.history_detail_list_view);
            historyDetailList.setDividerHeight(ViewUtils.scaleToPx(template.getAttachedActivity(), 2f));
            historyDetailAdapter = new PurchaseHistoryDetailAdapter(template.getAttachedActivity());
            historyDetailList.setAdapter(historyDetailAdapter);

            gamePieChart = (CashbookPieChart) findChildView(R.id.pie_chart_game);
            gamePieChart.initialize();

            genrePieChart = (CashbookPieChart) findChildView(R.id.pie_chart_genre);
            genrePieChart.initialize();

            gameGrid = (GridView) findChildView(R.id.pie_chart_game_grid_view);
            gameGridAdapter = new PurchaseGameAdapter(template.getAttachedActivity());
            gameGrid.setAdapter(gameGridAdapter);
            gameGrid.setPadding(0, ViewUtils.scaleToPx(template.getAttachedActivity(), 15f), 0, ViewUtils.scaleToPx(template.getAttachedActivity(), 15f));

            genreGrid = (GridView) findChildView(R.id.pie_chart_genre_grid_view);
            genreGrid.setPadding(0, ViewUtils.scaleToPx(template.getAttachedActivity(), 10f), 0, ViewUtils.scaleToPx(template.getAttachedActivity(), 10f));
            genreGridAdapter = new PurchaseGenreAdapter(template.getAttachedActivity());
            genreGrid.setAdapter(genreGridAdapter);
            totalPriceText = (TextView) findChildView(R.id.total_price);

            lineChartContainer = findChildView(R.id.line_chart_container);
            lineChart = (CashbookLineChart) findChildView(R.id.line_chart);
            lineChart.initialize();

            // 빈 결제내역 보기
            emptyView = findChildView(R.id.cashbook_empty_view);
            // The container, text and image of the empty state each trigger a refresh. The text
            // and image get their own click listeners, so taps on them are handled directly and do
            // not rely on the container.
            emptyView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    onEmptyViewClick(v);
                }
            });

            emptyText = (TextView) findChildView(R.id.cashbook_empty_text);
            emptyText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    onEmptyTextClick(v);
                }
            });

            emptyImage = (ImageView) findChildView(R.id.cashbook_empty_image);
            emptyImage.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    onEmptyImageClick(v);
                }
            });
        }

        return rootView;
    }

    private void onEmptyViewClick(View v) {

        if (this.onRefresh != null) {
            this.onRefresh.run();
        }
    }
    private void onEmptyTextClick(View v) {

        if (this.onRefresh != null) {
            this.onRefresh.run();
        }
    }

    private void onEmptyImageClick(View v) {

        if (this.onRefresh != null) {
            this.onRefresh.run();
        }
    }

    @Override
    public void onCheckedChanged(NavItem radio, boolean checked) {
        switch (radio.getId()) {
            case R.id.graph_button:
                lineChartContainer.setVisibility(View.VISIBLE);
                historyDetailList.setVisibility(View.GONE);
                break;
            case R.id.list_button:
                lineChartContainer.setVisibility(View.GONE);

                historyDetailList.setVisibility(View.INVISIBLE);
                historyDetailList.post(new Runnable() {

                    public void run() {
                        historyDetailList.setVisibility(View.VISIBLE);
                    }
                });
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.history_type:
                showPeriod((PeriodType) historyTypeAdapter.getItem(pos));
                break;
            case R.id.history_type_detail:
                PeriodType period = (PeriodType) historyTypeSpinner.getSelectedItem();
                PeriodDetail detail = (PeriodDetail) historyDetailTypeAdapter.getItem(pos);
                showDetail(period, detail);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
