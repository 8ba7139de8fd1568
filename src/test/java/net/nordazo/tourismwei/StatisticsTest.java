/*
 * Tests the visitor-flow statistics screens: StatisticMain's flow and passenger tabs, the flow
 * detail and brief screens, and SortCityActivity's spot and period picker. statistics() opens the
 * main screen and waits for today's total and the spot list, and each test starts from it.
 * Expected numbers are the stored daily visits, and relative dates are built with day(offset) so
 * they match whatever day the test runs. next, pick and row come from LawTest; results between
 * screens are passed by hand with receiveResult.
 */
package net.nordazo.tourismwei;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.PieChartView;

import net.nordazo.tourismwei.video.activity.statistics.FlowBriefDetailActivity;
import net.nordazo.tourismwei.video.activity.statistics.FlowDetailActivity;
import net.nordazo.tourismwei.video.activity.statistics.PassagersFragment;
import net.nordazo.tourismwei.video.activity.statistics.StatisticMain;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;
import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SortCityActivity;

import static net.nordazo.tourismwei.LawTest.next;
import static net.nordazo.tourismwei.LawTest.pick;
import static net.nordazo.tourismwei.LawTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Visitor-flow statistics (StatisticMain's flow and passenger tabs), on the stand-in's stored daily visits. */
public class StatisticsTest extends AppTest {

    /**
     * Formats today moved by offset days as yyyy-MM-dd, the form the screens show; for example,
     * day(-7) is the date one week back.
     */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static StatisticMain statistics() throws Exception {
        StatisticMain main = open(StatisticMain.class, new Intent()); // as the supervise tab opens it
        RecyclerView spots = main.findViewById(R.id.flow_container);
        // Waits for both today's number and the spot adapter, since they can arrive at different
        // times.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.today_num).equals("7183") && spots.getAdapter() != null);
        return main;
    }

    @Test
    public void flowTabShowsTodayAndOpensASpot() throws Exception {
        StatisticMain main = statistics();
        View root = main.getWindow().getDecorView();
        // (7696 − 7183) / 7696 = 513 / 7696 ≈ 6.7%, which rounds to 7% with a down arrow.
        assertEquals("7%\u2193", text(root, R.id.yesterday_compare)); // 7183 today against 7696 yesterday
        RecyclerView spots = main.findViewById(R.id.flow_container);
        assertEquals(4, spots.getAdapter().getItemCount());
        View spot = row(spots, "花戏楼");
        List<String> shown = texts(spot);
        // The spot's 3200 today against 2836 yesterday is 364 / 2836 ≈ 12.8%, shown as 13% up.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("预警：一级", "3200", "13%\u2191")));
        spot.performClick();
        Intent detail = next(main, "FlowDetailActivity");
        // Read through toString, so that the assertion holds whatever type the id extra was put in
        // as.
        assertEquals("1", detail.getExtras().get("sceneryId").toString());

        main.findViewById(R.id.toolbar_right_btn).performClick();
        assertTrue(next(main, "WebViewActivity") != null);
        main.findViewById(R.id.time_period).performClick();
        FlowBriefDetailActivity brief = open(FlowBriefDetailActivity.class, next(main, "FlowBriefDetailActivity"));
        ColumnChartView all = brief.findViewById(R.id.chart_all_scenery);
        // Because the placeholder also has four columns, the first column's value of 3200 is what
        // shows the real data has arrived.
        waitFor(() -> text(brief.getWindow().getDecorView(), R.id.brief_statistic_flowNumber).equals("7183")
                && all.getColumnChartData().getColumns().size() == 4 // the chart library's placeholder has 4 too
                && all.getColumnChartData().getColumns().get(0).getValues().get(0).getValue() == 3200f);
    }

    @Test
    public void flowDetailShowsTheWeekAndKeepsTheStartBeforeTheEnd() throws Exception {
        StatisticMain main = statistics();
        row(main.findViewById(R.id.flow_container), "花戏楼").performClick();
        FlowDetailActivity detail = open(FlowDetailActivity.class, next(main, "FlowDetailActivity"));
        View root = detail.getWindow().getDecorView();
        RecyclerView history = detail.findViewById(R.id.history_content);
        // Waits for the end date as well, so that the period fields are filled before they are
        // read.
        waitFor(() -> text(root, R.id.detail_flowNumber).equals("3200") && history.getAdapter() != null
                && text(root, R.id.period_end).equals(day(0)));
        assertEquals("2836", text(root, R.id.detail_ytd_flow));
        assertEquals("一级", text(root, R.id.detail_alertLevel));
        assertEquals(day(-7), text(root, R.id.period_start));
        assertEquals(7, history.getAdapter().getItemCount());
        assertTrue(row(history, day(-1)) != null && texts(row(history, day(-1))).contains("2836"));

        // a start picked after the end date is held at the end date
        detail.findViewById(R.id.period_start).performClick();
        // The pick helper takes months counted from 1, so 12 is December. The 31st of this year is
        // never before today, so the start can be no earlier than the end.
        pick(Calendar.getInstance().get(Calendar.YEAR), 12, 31);
        // With the start held at today, the history shrinks to a single day, today's 3200.
        waitFor(() -> history.getAdapter().getItemCount() == 1);
        assertEquals(day(0), text(root, R.id.period_start));
        assertTrue(texts(row(history, day(0))).contains("3200"));
    }

    @Test
    public void passengerTabChartsSexAgeAndOriginAndRefreshesForAPickedSpot() throws Exception {
        StatisticMain main = statistics();
        ((BottomNavigationView) main.findViewById(R.id.statistic_navigation)).setSelectedItemId(R.id.navigation_attribute);
        waitFor(() -> passengers(main) != null);
        View root = passengers(main);
        waitFor(() -> text(root, R.id.legend1_number).equals("3824"));
        // 3824 + 3359 = 7183, today's total over all spots.
        assertEquals("3359", text(root, R.id.legend2_number)); // today over all spots: 3824 men, 3359 women
        PieChartView sex = main.findViewById(R.id.gender_chart);
        assertEquals("7183", String.valueOf(sex.getPieChartData().getCenterText1()));
        ColumnChartView ages = main.findViewById(R.id.age_chart);
        waitFor(() -> ages.getColumnChartData().getColumns().size() == 8);
        ColumnChartView provinces = main.findViewById(R.id.country_chart);
        waitFor(() -> provinces.getColumnChartData().getColumns().size() == 9); // the provinces the spots' visitors come from

        root.findViewById(R.id.toolbar_right_btn).performClick();
        Intent search = next(main, "SortCityActivity");
        SortCityActivity sort = open(SortCityActivity.class, search);
        ListView list = sort.findViewById(R.id.country_lvcountry);
        // The spot list is filled only after its data arrives, so the adapter is checked for null
        // before its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        sort.findViewById(R.id.period_week).performClick();
        // The item click is given the row found by name, since the period header shifts the spots
        // down by one.
        list.performItemClick(null, position(list, "花戏楼"), 0);
        // Choosing a spot ends the picker, and its result is then passed to the main screen by
        // hand.
        assertTrue(sort.isFinishing());
        Shadows.shadowOf(main).receiveResult(search, Shadows.shadowOf(sort).getResultCode(), Shadows.shadowOf(sort).getResultIntent());

        // 花戏楼 over the last eight days: 27532 visitors, 52% men; 2% from abroad
        waitFor(() -> text(root, R.id.legend1_number).equals("14317"));
        // 14317 + 13215 = 27532, and 14317 / 27532 ≈ 52% are men.
        assertEquals("13215", text(root, R.id.legend2_number));
        assertEquals("花戏楼", text(root, R.id.toolbar_title_tv));
        assertEquals("近一周", text(root, R.id.period_type));
        assertEquals(day(-7), text(root, R.id.date_start));
        PieChartView country = main.findViewById(R.id.outcountry_chart);
        waitFor(() -> "27532".equals(String.valueOf(country.getPieChartData().getCenterText1())));
        // The second pie slice is visitors from abroad: 551 / 27532 ≈ 2%.
        assertEquals(551f, country.getPieChartData().getValues().get(1).getValue(), 0);
        ColumnChartView cities = root.findViewById(R.id.province_chart); // 25% of 花戏楼's visitors come from 亳州, the most
        // 6883 / 27532 ≈ 25%, the first and largest city column.
        waitFor(() -> cities.getColumnChartData().getColumns().size() == 8 && cities.getColumnChartData().getColumns().get(0).getValues().get(0).getValue() == 6883);
    }

    @Test
    public void spotSearchRefusesAStartAfterTheEndAndAMissingEnd() throws Exception {
        // The extras the picker reads for its title, its index entries and the current period and
        // dates; here both dates are today.
        Intent search = new Intent().putExtra("titleText", "景区选择").putExtra("indexItems", new String[]{"时间段"})
                .putExtra("currentPeriod", "今日").putExtra("startDate", day(0)).putExtra("endDate", day(0));
        SortCityActivity sort = open(SortCityActivity.class, search);
        ListView list = sort.findViewById(R.id.country_lvcountry);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        list.performItemClick(null, 0, 0); // the period header is no spot
        assertFalse(sort.isFinishing());
        // The custom period begins with no start date, so choosing a spot is refused and the
        // picker stays open.
        sort.findViewById(R.id.period_custom).performClick();
        list.performItemClick(null, position(list, "华祖庵"), 0);
        assertEquals("未选择开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(sort.isFinishing());

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -10);
        sort.findViewById(R.id.end_date).performClick();
        // Calendar months count from 0, so one is added for the pick helper, which counts from 1.
        pick(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH));
        assertEquals(day(-10), text(sort.getWindow().getDecorView(), R.id.end_date));
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, -3);
        sort.findViewById(R.id.start_date).performClick();
        // Three days ago is after the end of ten days ago, so the start is refused and its field
        // left empty.
        pick(late.get(Calendar.YEAR), late.get(Calendar.MONTH) + 1, late.get(Calendar.DAY_OF_MONTH));
        assertEquals("开始时间不能大于结束时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(sort.getWindow().getDecorView(), R.id.start_date));
    }

    /** The passenger tab's view (the flow tab's view, hidden, holds views of the same ids). */
    static View passengers(StatisticMain main) {
        // Finds the passenger fragment by type, because the hidden flow tab has views with the
        // same ids and a search from the activity could return the wrong one. It returns null
        // until the fragment exists, which is why callers wait on it.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PassagersFragment) return f.getView();
        }
        return null;
    }

    /** The list row (after the period header) of the spot with the given name. */
    static int position(ListView list, String name) {
        // Items that are not SceneryModel, such as the period header, are skipped. It returns -1
        // when no spot has that name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SceneryModel && name.equals(((SceneryModel) item).getName())) return i;
        }
        return -1;
    }
}
