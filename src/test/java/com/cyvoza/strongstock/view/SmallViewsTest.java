/*
 * Renders small display pieces under Robolectric with a plain Application and reads back what they
 * show. MarketView gets a MarketInfo built by Gson and shows up/down totals and bar heights.
 * CFootView switches between its loading, reload and error footer states. HomeFlashView shows two
 * flash rows and reports taps through one callback. FormatUtils writes amounts into a TextView as
 * 万 or 亿 and colours them by sign. Each test builds its piece from the shared application context,
 * feeds it data, then checks text, layout heights or colours through findViewById or the view's
 * fields.
 */
package com.cyvoza.strongstock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.bean.NewsFlashInfo;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.FormatUtils;
import com.cyvoza.strongstock.quotations.bean.MarketInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void marketViewShowsTotalsAndScalesBarsToTheLargestBand() {
        // Worked numbers: the up bands sum to 10+20=30 and the down bands to 40+5=45, which the
        // two total labels show. The largest band in either direction is down1=40, so it sets the
        // full bar height.
        MarketInfo info = new Gson().fromJson("{\"up\":{\"up1\":10,\"up2\":20,\"up3\":0,\"up4\":0,\"up5\":0,\"up6\":0,\"up7\":0,\"up8\":0,\"up9\":0,\"up10\":0},"
                + "\"down\":{\"down1\":40,\"down2\":0,\"down3\":0,\"down4\":0,\"down5\":0,\"down6\":0,\"down7\":0,\"down8\":0,\"down9\":0,\"down10\":5}}",
                MarketInfo.class);
        MarketView view = new MarketView(app);
        view.fitData(info);
        assertEquals("上涨30家", ((TextView) view.findViewById(R.id.tv_up_total)).getText().toString());
        assertEquals("下跌45家", ((TextView) view.findViewById(R.id.tv_down_total)).getText().toString());
        // The full height is 65dp converted to pixels and rounded half-up by the +0.5f, so at
        // density 1.0 it is 65 px.
        int full = view.findViewById(R.id.ll_down1).getLayoutParams().height;
        assertEquals((int) (65 * app.getResources().getDisplayMetrics().density + 0.5f), full);
        // up2 holds 20, half of the largest band's 40, so its bar is half the full height; up3
        // holds 0 and gets no height.
        assertEquals(full / 2, view.findViewById(R.id.ll_up2).getLayoutParams().height);
        assertEquals(0, view.findViewById(R.id.ll_up3).getLayoutParams().height);
    }

    @Test
    public void marketViewBeforeTheOpenShowsNoBars() {
        // Every band is zero, so no band can set a full height and every bar is expected to stay
        // at 0.
        MarketInfo info = new Gson().fromJson("{\"up\":{\"up1\":0,\"up2\":0,\"up3\":0,\"up4\":0,\"up5\":0,\"up6\":0,\"up7\":0,\"up8\":0,\"up9\":0,\"up10\":0},"
                + "\"down\":{\"down1\":0,\"down2\":0,\"down3\":0,\"down4\":0,\"down5\":0,\"down6\":0,\"down7\":0,\"down8\":0,\"down9\":0,\"down10\":0}}",
                MarketInfo.class);
        MarketView view = new MarketView(app);
        view.fitData(info);
        assertEquals("上涨0家", ((TextView) view.findViewById(R.id.tv_up_total)).getText().toString());
        assertEquals(0, view.findViewById(R.id.ll_down1).getLayoutParams().height);
    }

    @Test
    public void footViewSwitchesBetweenLoadingAndReloadStates() {
        CFootView foot = new CFootView(app);
        // initView is called explicitly before the state setters act on mProgress and mMoreText.
        foot.initView();
        foot.setLoading();
        assertEquals(View.VISIBLE, foot.mProgress.getVisibility());
        // INVISIBLE rather than GONE keeps the text's space in the footer while the spinner shows.
        assertEquals(View.INVISIBLE, foot.mMoreText.getVisibility());
        foot.setLoadDoneClick();
        assertEquals(View.GONE, foot.mProgress.getVisibility());
        // After setLoadDoneClick the text is a Spanned whose first ForegroundColorSpan covers only
        // the tappable phrase, so the test reads that span's range back out.
        Spanned text = (Spanned) foot.mMoreText.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("点击这里", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        foot.setNetError();
        assertEquals(app.getString(R.string.pullup_networkerror), foot.mMoreText.getText().toString());
    }

    @Test
    public void homeFlashViewShowsTheTwoLatestFlashesAndReportsTaps() {
        // releaseDate values are epoch milliseconds held as strings; the second flash is 3,600,000
        // ms (one hour) after the first.
        List<NewsFlashInfo> infos = new Gson().fromJson("[{\"title\":\"T1\",\"summary\":\"S1\",\"releaseDate\":\"1500000000000\"},"
                + "{\"title\":\"T2\",\"summary\":\"S2\",\"releaseDate\":\"1500003600000\"}]", new TypeToken<List<NewsFlashInfo>>() {}.getType());
        HomeFlashView view = new HomeFlashView(app);
        view.initView();
        view.initData(infos);
        assertEquals("【T1】S1", ((TextView) view.findViewById(R.id.tv_content1)).getText().toString());
        // The time is formatted as HH:mm in the JVM's default time zone, so the expected value is
        // computed the same way instead of being fixed text.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(1500003600000L)),
                ((TextView) view.findViewById(R.id.tv_time2)).getText().toString());
        // A one-element array lets the lambda increment a counter it captures.
        final int[] taps = {0};
        view.setOnHomeFlashItemClick(() -> taps[0]++);
        view.findViewById(R.id.ll_time2).performClick();
        // Both the second row's time area and the tactics icon reach the same callback, so two
        // clicks give a count of 2.
        view.findViewById(R.id.iv_tactics).performClick();
        assertEquals(2, taps[0]);
    }

    @Test
    public void amountsAreShownInWanOrYiColouredBySign() {
        TextView tv = new TextView(app);
        // Worked: -123456 in 万元 is -12.3456 亿, shown to two decimals as -12.35亿 and coloured
        // green_65 because it is negative.
        FormatUtils.wanFormat(-123456, "万元", tv);
        assertEquals("-12.35亿", tv.getText().toString());
        assertEquals(app.getResources().getColor(R.color.green_65), tv.getCurrentTextColor());
        // With a null unit 88.888 stays in 万, rounded to 88.89, and the colour becomes gray_66.
        FormatUtils.wanFormat(88.888, null, tv);
        assertEquals("88.89万", tv.getText().toString());
        assertEquals(app.getResources().getColor(R.color.gray_66), tv.getCurrentTextColor());
        // 123456789 in 元 is 1.23456789 亿, shown as 1.23亿.
        FormatUtils.wanFormat(123456789, "元", tv);
        assertEquals("1.23亿", tv.getText().toString());
        // yuanFormat always shows two decimals and the 元 suffix, here in white.
        FormatUtils.yuanFormat(99, tv);
        assertEquals("99.00元", tv.getText().toString());
        assertEquals(app.getResources().getColor(R.color.color_white), tv.getCurrentTextColor());
        // The one-argument overload returns text instead of filling a view; 20000 万 is 2 亿, so it
        // switches to the 亿 unit.
        assertTrue(FormatUtils.wanFormat(20000).endsWith("亿"));
    }
}
