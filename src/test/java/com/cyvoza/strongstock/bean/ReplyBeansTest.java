/*
 * Checks reply beans through Gson parsing and their value rules: `Payload` success flags and error
 * mapping, `Stock` equality and ordering by purchase time, the code lists of `AddBean` and
 * `DelectBean`, `Effect`'s axis maximum, and `TopNewsCache` keeping its last non-empty page.
 */
package com.cyvoza.strongstock.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Theme;
import com.cyvoza.strongstock.net.bean.ThemePayload;
import com.cyvoza.strongstock.stockdetail.bean.DelectBean;
import com.cyvoza.strongstock.stockdetail.bean.TopNewsPayload;
import com.cyvoza.strongstock.stockdetail.manage.TopNewsCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ReplyBeansTest {
    private final Gson gson = new Gson();

    @Test
    public void payloadReadsDataAndNamesItsError() {
        // The anonymous TypeToken keeps the generic argument, so "data" is parsed as `UserInfo`.
        Payload<UserInfo> ok = gson.fromJson("{\"code\":0,\"message\":\"ok\",\"data\":{\"userId\":\"u1\",\"tokenInfo\":\"t1\",\"level\":1}}",
                new TypeToken<Payload<UserInfo>>() {}.getType());
        assertTrue(ok.isOk() && ok.isSuccess());
        assertEquals("t1", ok.getPayload().getTokenInfo());
        assertEquals(1, ok.getPayload().getLevel());
        // A zero code maps to no error.
        assertNull(ok.getError());

        Payload<UserInfo> denied = gson.fromJson("{\"code\":401,\"message\":\"unauthorized\"}",
                new TypeToken<Payload<UserInfo>>() {}.getType());
        assertFalse(denied.isOk() || denied.isSuccess());
        // Code 401 maps to `PayloadError.unauthorized`.
        assertEquals(PayloadError.unauthorized, denied.getError());
        // A Payload built from a message alone carries no error.
        assertNull(new Payload<UserInfo>("no such error").getError());
        assertTrue(new com.cyvoza.strongstock.net.bean.Result(0).isSuccess());
    }

    @Test
    public void stocksCompareByCodesAndPurchaseDate() {
        Stock a = new Stock("600000", "SH600000", "浦发银行");
        assertEquals(a, new Stock("600000", "SH600000", "浦发银行"));
        assertEquals(a.hashCode(), new Stock("600000", "SH600000", "浦发银行").hashCode());
        // Stocks that differ only in the prefixed code are not equal.
        assertNotEquals(a, new Stock("600000", "SZ600000", "浦发银行"));

        a.setIpoPurchaseDate("2017-06-01T08:30:00.000Z");
        // The ISO text with Z is read as UTC and returned as epoch milliseconds.
        assertEquals(1496305800000L, a.getDate().getTime());
        Stock b = new Stock("000001", "SZ000001", "平安银行");
        b.setIpoPurchaseDate("2017-05-31T23:00:00.000Z");
        // b's purchase instant is earlier, so it orders before a.
        assertTrue(b.compareTo(a) < 0);

        ThemePayload theme = new ThemePayload(new Theme("BK01", "B$BK01", "芯片"));
        // `AddBean` lists the prefixed codes of its stocks in list order.
        assertEquals(Arrays.asList("SH600000", "SZ000001"), new AddBean(Arrays.asList(a, b)).geteCodes());
        // For themes the prefixed code "B$BK01" is listed, not "BK01".
        assertEquals(Collections.singletonList("B$BK01"), new AddBean(Collections.singletonList(theme), true).geteCodes());
        assertEquals(Collections.singletonList("B$BK01"), new DelectBean(Collections.singletonList(theme), true).getAssociatedKeys());
    }

    @Test
    public void effectAxisMaxRoundsUpToTheNextTenAndCapsAt100() {
        // The larger magnitude, 0.234, is 23.4 as a percent and rounds up to the next ten, 30.
        assertEquals(30f, gson.fromJson("{\"payload\":[{\"effect\":0.1},{\"effect\":-0.234}]}", Effect.class).getMax(), 0);
        // 1.7 would be 170 and is capped at 100.
        assertEquals(100f, gson.fromJson("{\"payload\":[{\"effect\":1.7}]}", Effect.class).getMax(), 0);
        // An empty payload gives 0.
        assertEquals(0f, gson.fromJson("{\"payload\":[]}", Effect.class).getMax(), 0);
    }

    @Test
    public void topNewsCacheKeepsTheLastNonEmptyPage() {
        // A shared instance, so its state persists across tests run in the same JVM.
        TopNewsCache cache = TopNewsCache.getInstance();
        cache.setCache(gson.fromJson("{\"payload\":[{\"id\":\"n1\",\"title\":\"A\"},{\"id\":\"n2\"}]}", TopNewsPayload.class));
        cache.setCache(gson.fromJson("{\"payload\":[]}", TopNewsPayload.class));
        cache.setCache(null);
        // The empty page and the null left the earlier two entries in place.
        assertEquals(2, cache.getCache().size());
        cache.setCache(gson.fromJson("{\"payload\":[{\"id\":\"n3\"}]}", TopNewsPayload.class));
        assertEquals("n3", cache.getCache().get(0).getId());
        // A non-empty page replaces the cache rather than adding to it.
        assertEquals(1, cache.getCache().size());
    }
}
