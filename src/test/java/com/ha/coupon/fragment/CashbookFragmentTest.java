package com.ha.coupon.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ha.app.data.AccountServer;
import com.ha.app.data.GameServer;
import com.ha.social.SocialLoginManager;
import com.ha.util.StringUtil;
import com.ha.zzi.R;
import com.ha.zzi.TestServer;
import com.ha.zzi.activity.MainActivity;
import com.ha.zzi.model.ChartResponse.HistoryItem;
import com.ha.zzi.model.CouponData;
import com.ha.zzi.model.UserData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CashbookFragmentTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    /** Joins a user on the stand-in and logs in as login does (UserData.storeUserData). */
    private static void login(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        UserData.storeUserData(app, new AccountServer(app).join(SocialLoginManager.LoginType.google, userId, "nick_" + userId,
                "01012345678", "token", true, true, true, false));
    }

    /** Starts Main, optionally with a link, and taps the icon (0: none); returns the loaded cashbook's view. */
    private static View open(String link, int icon) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) intent.setData(Uri.parse(link));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (icon != 0) main.findViewById(icon).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("cashbook") != null
                && main.getSupportFragmentManager().findFragmentByTag("cashbook").getView() != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("cashbook").getView();
        waitFor(() -> root.findViewById(R.id.progress).getVisibility() == View.GONE);
        return root;
    }

    /** The stand-in's purchase history; key "" is the total, "yyyy" a year, "yyyy-MM" a month. */
    private static long sum(String prefix) throws Exception {
        JSONArray history = TestServer.state().getJSONObject("cashbook").getJSONObject("data").getJSONArray("history");
        long sum = 0;
        for (int i = 0; i < history.length(); i++) {
            JSONObject item = history.getJSONObject(i);
            if (item.getString("date").startsWith(prefix)) sum += item.getInt("price");
        }
        return sum;
    }

    /** Distinct years ("yyyy", n = 4) or months ("yyyy-MM", n = 7) of the history, newest first. */
    private static ArrayList<String> periods(int n) throws Exception {
        JSONArray history = TestServer.state().getJSONObject("cashbook").getJSONObject("data").getJSONArray("history");
        TreeSet<String> set = new TreeSet<>(Collections.reverseOrder());
        for (int i = 0; i < history.length(); i++) set.add(history.getJSONObject(i).getString("date").substring(0, n));
        return new ArrayList<>(set);
    }

    private static long chartSum(View root, int id) {
        IDataSet<?> set = ((Chart<?>) root.findViewById(id)).getData().getDataSetByIndex(0);
        long sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += (long) set.getEntryForIndex(i).getY();
        return sum;
    }

    /** The shown total and the three charts all carry the expected sum. */
    private static void assertSums(View root, long expected) throws Exception {
        String text = StringUtil.numberFormat(expected);
        waitFor(() -> ((TextView) root.findViewById(R.id.total_price)).getText().toString().contains(text));
        waitFor(() -> chartSum(root, R.id.pie_chart_game) == expected && chartSum(root, R.id.pie_chart_genre) == expected);
        assertEquals(expected, chartSum(root, R.id.line_chart));
    }

    /** The grade coupon row of an event in the cashbook list. */
    private static CouponData row(View root, String idx) {
        ListAdapter adapter = ((ListView) root.findViewById(R.id.listView01)).getAdapter();
        CouponData found = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            CouponData item = (CouponData) adapter.getItem(i);
            if (item != null && !item.cashbook && idx.equals(item.idx)) found = item;
        }
        return found;
    }

    /** Opens a spinner's dialog and picks a row, as the user does. */
    private static void pick(View root, int spinner, int row) {
        root.findViewById(spinner).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cashbookShowsTotalYearAndMonthSums() throws Exception {
        CashbookFragment.clear();
        login("cashbook_sums");
        View root = open(null, R.id.cashbook);
        assertSums(root, sum(""));

        ArrayList<String> years = periods(4);
        assertTrue(years.size() >= 2);
        // a picked row reaches the cashbook once (with the platform's own setSelection, as on a device)
        Spinner type = root.findViewById(R.id.history_type);
        AdapterView.OnItemSelectedListener cashbook = type.getOnItemSelectedListener();
        int[] picked = {0};
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked[0]++;
                cashbook.onItemSelected(parent, view, position, id);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            pick(root, R.id.history_type, 1);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        assertEquals(1, picked[0]);
        assertSums(root, sum(years.get(0)));
        pick(root, R.id.history_type_detail, 1);
        assertSums(root, sum(years.get(1)));

        ArrayList<String> months = periods(7);
        pick(root, R.id.history_type, 2);
        pick(root, R.id.history_type_detail, 1);
        assertSums(root, sum(months.get(1)));

        // what was kept is shown until clear(); then the next cashbook (here by the link) asks the server again
        String code = new GameServer(RuntimeEnvironment.getApplication()).getCoupon("202", false, null).getString("coup_no");
        CashbookFragment.clear();
        CouponData grade = row(open("zzi://?cashbook=1", 0), "202");
        assertEquals(CouponData.COUP_STATE_COUPON_GOT, grade.coupState);
        assertEquals(code, grade.coupon);
    }

    @Test
    public void monthChartStartsOnTheFirstEastAndWestOfUtc() throws Exception {
        login("cashbook_zones");
        String month = String.valueOf(Integer.parseInt(periods(7).get(1).substring(5)));
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[] {"Asia/Seoul", "America/New_York"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                CashbookFragment.clear();
                View root = open(null, R.id.cashbook);
                pick(root, R.id.history_type, 2);
                pick(root, R.id.history_type_detail, 1);
                LineChart line = root.findViewById(R.id.line_chart);
                String label = line.getXAxis().getValueFormatter().getFormattedValue(line.getData().getDataSetByIndex(0).getEntryForIndex(0).getX(), line.getXAxis());
                assertTrue(id + " " + label, label.startsWith(month + ".1~"));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Names of the rows under the grade title row, as the list shows them. */
    private static ArrayList<String> gradeRows(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        boolean title = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CouponData item = (CouponData) list.getAdapter().getItem(i);
            if (title) names.add(item.gameName);
            title |= item != null && item.cashbook && !TextUtils.isEmpty(item.title);
        }
        return names;
    }

    private static View searchRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.input_search) != null) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void gradePageListsGradeCouponsAndSearchNarrowsThem() throws Exception {
        JSONArray events = TestServer.state().getJSONArray("events");
        ArrayList<String> grade = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getInt("event_type") == CouponData.EVENT_TYPE_GRADE_COUPON) grade.add(events.getJSONObject(i).getString("game_name"));
        }
        assertTrue(grade.size() >= 2);

        CashbookFragment.clear();
        login("cashbook_grade");
        ListView list = (ListView) open(null, R.id.grade).findViewById(R.id.listView01);
        assertEquals(grade, gradeRows(list));

        // the page is moved to the search row (the cashbook header alone is taller than the list)
        waitFor(() -> searchRow(list) != null);
        View search = searchRow(list);
        ((EditText) search.findViewById(R.id.input_search)).setText("퍼즐");
        search.findViewById(R.id.button_search).performClick();
        assertEquals(Collections.singletonList("퍼즐 가든"), gradeRows(list));

        // a consonant button matches the first consonant of the name; no match says so
        ViewGroup buttons = (ViewGroup) search.findViewById(R.id.layout_button);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            if (button.getText().toString().contains("ㄷ")) button.performClick();
        }
        assertEquals(Collections.singletonList("드래곤 원정대"), gradeRows(list));
        TextView latin = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
        assertTrue(latin.getText().toString().contains("A"));
        latin.performClick();
        assertEquals(0, gradeRows(list).size());
        assertEquals("검색 결과가 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyListHasMonthYearAndTotalRows() throws Exception {
        CashbookFragment.clear();
        login("cashbook_list");
        View root = open("zzi://?cashbook=1", 0);
        assertSums(root, sum(""));
        ((View) root.findViewById(R.id.list_button).findViewWithTag("label").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.history_detail_list_view).getVisibility());

        // rows by sumType: 0 a purchase, 1 a month's sum, 2 a year's sum, 3 the total
        ArrayList<ArrayList<Long>> shown = new ArrayList<>();
        for (int type = 0; type <= 3; type++) shown.add(new ArrayList<Long>());
        ListAdapter rows = ((ListView) root.findViewById(R.id.history_detail_list_view)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            HistoryItem row = (HistoryItem) rows.getItem(i);
            shown.get(row.sumType).add((long) row.price);
        }
        ArrayList<Long> months = new ArrayList<>();
        for (String month : periods(7)) months.add(sum(month));
        ArrayList<Long> years = new ArrayList<>();
        for (String year : periods(4)) years.add(sum(year));
        assertEquals(TestServer.state().getJSONObject("cashbook").getJSONObject("data").getJSONArray("history").length(), shown.get(0).size());
        assertEquals(months, shown.get(1));
        assertEquals(years, shown.get(2));
        assertEquals(Collections.singletonList(sum("")), shown.get(3));
    }

    @Test
    public void failedLoadSaysSoAndShowsStoredHistory() throws Exception {
        CashbookFragment.clear();
        login("cashbook_offline");
        open(null, R.id.cashbook);
        long total = sum("");

        CashbookFragment.clear();
        String server = System.getProperty("zzi.server");
        System.setProperty("zzi.server", "http://127.0.0.1:1");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CashbookFragment fragment = new CashbookFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            waitFor(() -> fragment.getView().findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals(host.getString(R.string.connection_fail_msg), ShadowToast.getTextOfLatestToast());
            assertSums(fragment.getView(), total);
        } finally {
            System.setProperty("zzi.server", server);
        }
    }
}
