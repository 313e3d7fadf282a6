package com.cyvoza.strongstock.message;

import static com.cyvoza.strongstock.TestPhone.groups;
import static com.cyvoza.strongstock.TestPhone.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.TestPhone;
import com.cyvoza.strongstock.message.activity.NewStockChoiceListActivity;
import com.cyvoza.strongstock.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IPO calendar's window, as the message centre's row opens it: from today to next week's Friday, weekends left out,
 * grouped by buy date. The screen reads the day from System.currentTimeMillis(), which Robolectric's clock answers for
 * the instrumented package, so each case fixes its day there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cyvoza.strongstock.message.activity")
public class NewStockChoiceListActivityTest {

    @Before
    public void start() {
        TestPhone.start();
    }

    @After
    public void stop() {
        TestPhone.stop();
    }

    /** The buy dates of the groups shown on the given day, with one IPO to buy on each day of Jan 13 - 26, 2025. */
    private static List<String> groupsOn(String today) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Map<String, Object>> ipos = StubData.INSTANCE.table("ipos");
        ipos.clear();
        for (int d = 13; d <= 26; d++) {
            Map<String, Object> ipo = new HashMap<>();
            ipo.put("StockName", "新股" + d);
            ipo.put("BuyDate", "2025-01-" + d);
            ipo.put("TradeDate", String.format("2025-02-%02d", d - 9));
            ipos.add(ipo);
        }
        SystemClock.setCurrentTimeMillis(day.parse(today).getTime() + 10 * 3600000L);
        NewStockChoiceListActivity screen = Robolectric.buildActivity(NewStockChoiceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewStockChoiceListActivity.class)).setup().get();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        List<String> dates = new ArrayList<>();
        for (String group : groups((RecyclerView) screen.findViewById(R.id.recycler_view))) {
            dates.add(group.substring(0, group.indexOf(':')).substring(8));
        }
        return dates;
    }

    @Test
    public void fromTodayToNextWeeksFridayWithoutWeekends() throws Exception {
        assertEquals("a Wednesday", Arrays.asList("15", "16", "17", "20", "21", "22", "23", "24"), groupsOn("2025-01-15"));
        assertEquals("a Friday", Arrays.asList("17", "20", "21", "22", "23", "24"), groupsOn("2025-01-17"));
        assertEquals("a Saturday: its own subscriptions, then next week's", Arrays.asList("18", "20", "21", "22", "23", "24"), groupsOn("2025-01-18"));
    }
}
