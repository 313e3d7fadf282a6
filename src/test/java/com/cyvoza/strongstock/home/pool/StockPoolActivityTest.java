package com.cyvoza.strongstock.home.pool;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.HomeTestBase;
import com.cyvoza.strongstock.stockdetail.StockActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stock pool, after sign-in. */
public class StockPoolActivityTest extends HomeTestBase {
    private RecyclerView pool;

    @Before
    public void open() {
        signIn("13800000001", "1234");
        Activity activity = start(new Intent(app(), StockPoolActivity.class));
        pool = activity.findViewById(R.id.recycler_view);
        waitFor("the pool with its quotes", () -> !rows(pool).isEmpty() && !rows(pool).get(0).isEmpty());
    }

    @Test
    public void aRowOpensItsStock() {
        clickRow(pool, 1);
        Intent stock = next();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("SZ300750", stock.getStringExtra("obj"));
        assertEquals("宁德时代", stock.getStringExtra("name"));
    }

    /**
     * The effect ranking holds 8 stocks; kept are those rising, not suspended and with big-order inflow:
     * not 平安银行 and 比亚迪 (falling), 中芯国际 (suspended, flat), 东方财富 (suspended while up),
     * 中国平安 (up, big orders flowing out).
     */
    @Test
    public void keepsRisingTradingStocksWithBigOrderInflow() {
        List<String> names = new ArrayList<>();
        for (String row : rows(pool)) {
            names.add(row.split(" \\| ")[0]);
        }
        assertEquals(Arrays.asList("贵州茅台", "宁德时代", "浦发银行"), names);     // by effect
    }
}
