/*
 * Turns the app's stock data beans into MPAndroidChart data: minute and five-day price lines,
 * K-line candles, volume and fund-flow bars, indicator lines, fixed-height color strips, limit
 * lines and per-day date labels. Volume and flow values are drawn as candles whose body runs from
 * zero to the value, and an entry's color is often chosen by comparing a value with the one before
 * it or with zero. The CombinedData methods pick one of these builders by an integer index or type
 * and copy that builder's labels into the combined result. The date-slot builders lay out count
 * days ending today through getDate and getDateString, give weekends the labels 周六 and 周日, and
 * walk the records from the newest backwards, matching each record to a slot by date. Nothing is
 * stored between calls, though some builders write volume totals back onto the beans they read.
 */
package com.cyvoza.strongstock.stockdetail.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStat;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.BlockStatBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.Effect;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLine;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.KLineBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2Stat;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.L2StatBean;
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.MediaHots;
import com.cyvoza.strongstock.stockdetail.bean.FiveDay;
import com.cyvoza.strongstock.stockdetail.bean.FiveDayBean;
import com.cyvoza.strongstock.stockdetail.bean.Indicator;
import com.cyvoza.strongstock.stockdetail.bean.Macd;
import com.cyvoza.strongstock.stockdetail.bean.MacdBean;
import com.cyvoza.strongstock.stockdetail.bean.Min;
import com.cyvoza.strongstock.stockdetail.bean.MinBean;
import com.cyvoza.strongstock.stockdetail.bean.ZijinBean;
import com.cyvoza.strongstock.stockdetail.manage.MAConfig;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.util.StockUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds only static builders and no fields, so calls do not depend on each other; each call
 * allocates fresh label, entry, color and flag lists and hands them to new chart data objects.
 */
public class ChartUtil {
    /**
     * Builds the two-line minute chart: a price line from getChengJiaoJia and an average line from
     * getJunJia, each record placed at x = its index minus getJiHeJingJiaDianShu. The x labels are
     * just "0" to count - 1, so count fixes the axis width whatever the data holds; with count 240
     * and 100 usable records the lines stop part way across. A null bean, null data or too few
     * records leave both sets empty, but labelled data is still returned.
     */
    public static LineData createLineData(Context context, int count, MinBean arrowMinBean) {
        // A null bean collapses to a null min here, and every later read of min is guarded, so a
        // missing bean gives empty sets rather than an exception.
        Min min = arrowMinBean == null ? null : arrowMinBean.getMin();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> yJVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        //成交价数据
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int i = min.getJiHeJingJiaDianShu(); i < min.getData().size(); i++) {
                // For the first plotted record only, when getJiHeJingJiaDianShu is above 11, the
                // price comes from record 11 instead. Example with that value at 15 and 30
                // records: x 0 shows record 11, and x 1 to 14 show records 16 to 29, so records 12
                // to 15 never appear.
                if (i == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    yVals.add(new Entry(min.getData().get(11).getChengJiaoJia(), i - min.getJiHeJingJiaDianShu()));
                } else {
                    yVals.add(new Entry(min.getData().get(i).getChengJiaoJia(), i - min.getJiHeJingJiaDianShu()));
                }
            }
        }
        //均价数据
        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int i = min.getJiHeJingJiaDianShu(); i < min.getData().size(); i++) {
                // The average line makes the same substitution from record 11, so its first point
                // comes from the same record as the price line's first point.
                if (i == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    yJVals.add(new Entry(min.getData().get(11).getJunJia(), i - min.getJiHeJingJiaDianShu()));
                } else {
                    yJVals.add(new Entry(min.getData().get(i).getJunJia(), i - min.getJiHeJingJiaDianShu()));
                }
            }
        }

        // The price set is the only highlightable one here; it gets the highlight color and width,
        // and has circles, values and fill turned off. Each width is parsed from a string resource
        // with Float.parseFloat, so a resource that is not a plain number throws
        // NumberFormatException at this point.
        LineDataSet cjSet = new LineDataSet(yVals, "DataSet cj");
        cjSet.setColor(context.getResources().getColor(R.color.colorKlineBlack));
        cjSet.setDrawCircles(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_cjline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        // The fill color is set, but filling stays off here and on the next line, so the color
        // only shows if filling is turned on later.
        cjSet.setFillColor(context.getResources().getColor(R.color.colorFill));
        cjSet.setDrawFilled(false);

        LineDataSet jjSet = new LineDataSet(yJVals, "DataSet jj");
        jjSet.setColor(context.getResources().getColor(R.color.colorPrimaryOrange));
        jjSet.setDrawStepped(false);
        jjSet.setDrawCircles(false);
        jjSet.setDrawCircleHole(false);
        jjSet.setDrawValues(false);
        jjSet.setDrawFilled(false);
        jjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width)));
        // Highlighting is off for the average line, so a touch on the chart highlights only the
        // price line.
        jjSet.setHighlightEnabled(false);

        // Anyone reading the sets by position gets the price set at index 0 and the average set at
        // index 1.
        dataSets.add(cjSet);
        dataSets.add(jjSet);

        // In this chart library version LineData takes the label list together with the sets, and
        // each Entry's second argument is its x index into that label list.
        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds the five-day price line. type picks how many leading zero-valued points come before
     * the records: 5 gives none, 4 gives 240, 3 gives 480, 2 gives 720 and 1 gives 960, that is (5
     * - type) × 240. Any other type adds no price points at all. The labels are "0" to count - 1,
     * so for every point to sit on a label count has to cover the padding plus the records.
     */
    public static LineData createFiveLineData(Context context, int count, FiveDayBean arrowFiveDayBean, int type) {
        FiveDay fiveDay = arrowFiveDayBean == null ? null : arrowFiveDayBean.getFiveDay();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<Entry> yJVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        // all is the total getChengJiaoLiang over every record, kept in a long so that large
        // volume totals do not overflow an int; it is the denominator of the weighted values
        // below.
        long all = 0;
        if (fiveDay != null && fiveDay.getData() != null && fiveDay.getData().size() > 0) {
            for (int i = 0; i < fiveDay.getData().size(); i++) {
                all = all + fiveDay.getData().get(i).getChengJiaoLiang();
            }
        }

        //成交价数据
        if (fiveDay != null && fiveDay.getData() != null && fiveDay.getData().size() > 0) {
            // With type 5 record k sits at x k with its getShouPanJia value and no padding in
            // front.
            if (type == 5) {
                for (int i = 0; i < fiveDay.getData().size(); i++) {
                    float chengjiaojia = fiveDay.getData().get(i).getShouPanJia();
                    yVals.add(new Entry(chengjiaojia, i));
                }
            } else if (type == 4) {
                // With type 4, x 0 to 239 get value 0 and record k lands at x k + 240; three
                // records give 243 points, the last at x 242. The padding points are real entries
                // of value 0, not gaps, so they are drawn along zero.
                for (int i = 0; i < fiveDay.getData().size() + 240; i++) {
                    float chengjiaojia = 0;
                    if (i <= 239) {
                        chengjiaojia = 0;
                    } else {
                        chengjiaojia = fiveDay.getData().get(i - 240).getShouPanJia();
                    }
                    yVals.add(new Entry(chengjiaojia, i));
                }
            } else if (type == 3) {
                // Type 3 repeats the pattern with a 480-point pad, so record k lands at x k + 480.
                for (int i = 0; i < fiveDay.getData().size() + 480; i++) {
                    float chengjiaojia = 0;
                    if (i <= 479) {
                        chengjiaojia = 0;
                    } else {
                        chengjiaojia = fiveDay.getData().get(i - 480).getShouPanJia();
                    }
                    yVals.add(new Entry(chengjiaojia, i));
                }
            } else if (type == 2) {
                // Type 2 pads with 720 points, so record k lands at x k + 720.
                for (int i = 0; i < fiveDay.getData().size() + 720; i++) {
                    float chengjiaojia = 0;
                    if (i <= 719) {
                        chengjiaojia = 0;
                    } else {
                        chengjiaojia = fiveDay.getData().get(i - 720).getShouPanJia();
                    }
                    yVals.add(new Entry(chengjiaojia, i));
                }
            } else if (type == 1) {
                // Type 1 pads with 960 points, so record k lands at x k + 960.
                for (int i = 0; i < fiveDay.getData().size() + 960; i++) {
                    float chengjiaojia = 0;
                    if (i <= 959) {
                        chengjiaojia = 0;
                    } else {
                        chengjiaojia = fiveDay.getData().get(i - 960).getShouPanJia();
                    }
                    yVals.add(new Entry(chengjiaojia, i));
                }
            }
        }

        //均价数据
        if (fiveDay != null && fiveDay.getData() != null && fiveDay.getData().size() > 0) {
            // Each weighted value is the record's getShouPanJia times its share of the total
            // volume: price 10 with volume 200 out of all 1000 gives 10 × 200 / 1000 = 2. These
            // points get no padding, so they keep x = record index for every type.
            for (int i = 0; i < fiveDay.getData().size(); i++) {
                float chengjiaojia = fiveDay.getData().get(i).getShouPanJia();
                float junjia = (chengjiaojia * fiveDay.getData().get(i).getChengJiaoLiang()) / all;
                yJVals.add(new Entry(junjia, i));
            }
        }
        // Logs the label count and price-point count at error level on every call, which shows
        // whether count covers the padding plus the records.
        Log.e("TAG", "fiveDay line ---   xVals ===" + xVals.size() + "  yVals ===" + yVals.size());

        // The price set here is styled the same way as the minute chart's price line, under the
        // legend label FiveDataSet cj.
        LineDataSet cjSet = new LineDataSet(yVals, "FiveDataSet cj");
        cjSet.setColor(context.getResources().getColor(R.color.colorKlineBlack));
        cjSet.setDrawCircles(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_cjline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setFillColor(context.getResources().getColor(R.color.colorFill));
        cjSet.setDrawFilled(false);

        LineDataSet jjSet = new LineDataSet(yJVals, "FiveDataSet jj");
        jjSet.setColor(context.getResources().getColor(R.color.colorPrimaryOrange));
        jjSet.setDrawStepped(false);
        jjSet.setDrawCircles(false);
        jjSet.setDrawCircleHole(false);
        jjSet.setDrawValues(false);
        jjSet.setDrawFilled(false);
        jjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_jjline_width)));
        jjSet.setHighlightEnabled(false);

        dataSets.add(cjSet);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds five-day volume as candles: each slot has high and open equal to its
     * getChengJiaoLiang and low and close at 0, so the body spans from zero up to the volume. The
     * slot offset follows the same (5 - type) × 240 rule as the price line, padding slots carry
     * zero volume, and the summed volume is written back onto the FiveDay object and shown in the
     * set label.
     */
    private static CandleData createFiveCandleDataEx(Context context, int count, FiveDayBean arrowFiveDayBean, int type) {
        FiveDay fiveDay = arrowFiveDayBean == null ? null : arrowFiveDayBean.getFiveDay();
        long sumChenjiaor = 0;
        List<Integer> colors = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }

        if (fiveDay != null && fiveDay.getData() != null && fiveDay.getData().size() > 0) {
            List<FiveDay.FiveDayData> data = fiveDay.getData();
            int index = 0;
            // index is the number of padding slots; a type outside 1 to 5 leaves it at 0, which
            // lays the records out the same way as type 5.
            if (type == 5) {
                index = 0;
            } else if (type == 4) {
                index = 240;
            } else if (type == 3) {
                index = 480;
            } else if (type == 2) {
                index = 720;
            } else if (type == 1) {
                index = 960;
            }
            for (int i = 0; i < fiveDay.getData().size() + index; i++) {
                float low = 0, high = 0, open = 0, close = 0;
                // Only slots at or past index read a record, so padding slots keep every price at
                // 0.
                if (i >= index) {
                    high = fiveDay.getData().get(i - index).getChengJiaoLiang();
                    open = fiveDay.getData().get(i - index).getChengJiaoLiang();
                }
                // new BigDecimal(float) widens to the exact double value, so only a volume of
                // exactly 0 counts as zero; those slots, including every padding slot, are gray.
                if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                    colors.add(context.getResources().getColor(R.color.colorGray));
                } else {
                    if (i > index) {
                        // A nonzero slot compares this record's getChengJiaoJia with the previous
                        // record's. BigDecimal.compareTo returns only -1, 0 or 1, so each case
                        // below can occur; a drop is green, while no change and a rise are both
                        // colorChartRed.
                        switch (new BigDecimal(fiveDay.getData().get(i - index).getChengJiaoJia()).compareTo(new BigDecimal(fiveDay.getData().get(i - index - 1).getChengJiaoJia()))) {
                            case -1:
//                                    the value of this BigDecimal is less than BigDecimal read.
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));

                                break;
                            case 0:
//                                    this BigDecimal is numerically equal to BigDecimal read.
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                            case 1:
//                                    the value of this BigDecimal is greater than BigDecimal read.
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                }
                // Padding slots add 0, so the sum counts real records only, whatever type was
                // chosen.
                sumChenjiaor = sumChenjiaor + (i >= index ? fiveDay.getData().get(i - index).getChengJiaoLiang() : 0);
                yVals.add(new CandleEntry(i, high, low, open, close));
            }
        }
        // The sum is divided by 100 with long division before StockUtil.coverUnit formats it; a
        // total of 12,345 becomes 123.
        String strLiang = StockUtil.INSTANCE.coverUnit((sumChenjiaor / 100));
        if (fiveDay != null) {
            // Writing the sum into the FiveDay object is a side effect that other code can read
            // later through that object; a null fiveDay skips it.
            fiveDay.setSumChenJiao(sumChenjiaor);
        }
        // The set label carries the formatted total, written as 成交量 then the total then 手, so the
        // legend shows the day's volume.
        String chenjiaoliang = String.format("成交量%s", strLiang) + "手";
        CandleDataSet cjSet = new CandleDataSet(yVals, chenjiaoliang);
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setShadowColorSameAsCandle(true);
        // The shadow width comes from a string resource parsed as a float, and the shadow takes
        // the candle's own color.
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        // Only the vertical highlight line is drawn, so a touch marks a time slot and not a value
        // level.
        cjSet.setDrawHorizontalHighlightIndicator(false);
        // Each candle body leaves a 0.25 bar space, so neighbouring volume bars stay apart.
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }

    /**
     * Builds minute volume candles with the same zero-to-volume body as the five-day builder, one
     * per record from getJiHeJingJiaDianShu on, at x = record index minus that value. Colors
     * compare each price with the one before it, and the first plotted record with getZuoShou. The
     * summed volume is written onto the MinBean, not onto Min, and shown in the set label.
     */
    public static CandleData createCandleDataEx(Context context, int count, MinBean arrowMinBean) {
        Min min = arrowMinBean == null ? null : arrowMinBean.getMin();
        long sumChenjiaor = 0;
        List<Integer> colors = new ArrayList<>();
        // extra gets one false per plotted record, so the flag list always has the same length as
        // the entry list.
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }

        if (min != null && min.getData() != null && min.getData().size() > min.getJiHeJingJiaDianShu()) {
            for (int i = min.getJiHeJingJiaDianShu(); i < min.getData().size(); i++) {
                extra.add(false);
                // The first plotted slot takes its volume from record 11 when
                // getJiHeJingJiaDianShu is above 11, matching the price line, but its color still
                // compares record i's price with getZuoShou.
                if (i == min.getJiHeJingJiaDianShu() && min.getJiHeJingJiaDianShu() > 11) {
                    float low = 0, high = 0, open = 0, close = 0;
                    high = min.getData().get(11).getChengJiaoLiang();
                    open = min.getData().get(11).getChengJiaoLiang();
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        switch (new BigDecimal(min.getData().get(i).getChengJiaoJia()).compareTo(new BigDecimal(min.getZuoShou()))) {
                            case -1:
//                                    the value of this BigDecimal is less than BigDecimal read.
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
//                                    this BigDecimal is numerically equal to BigDecimal read.
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                            case 1:
//                                    the value of this BigDecimal is greater than BigDecimal read.
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                    // The total likewise counts record 11's volume for that first slot instead of
                    // record i's own volume.
                    sumChenjiaor = sumChenjiaor + min.getData().get(11).getChengJiaoLiang();
                    yVals.add(new CandleEntry(i - min.getJiHeJingJiaDianShu(), high, low, open, close));
                } else {
                    float low = 0, high = 0, open = 0, close = 0;
                    high = min.getData().get(i).getChengJiaoLiang();
                    open = min.getData().get(i).getChengJiaoLiang();
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        // prev is the previous record's price for every slot after the first
                        // plotted one, and getZuoShou for the first. With getJiHeJingJiaDianShu at
                        // 0, record 0 compares with getZuoShou, record 1 with record 0, record 2
                        // with record 1, and so on.
                        BigDecimal prev = i > min.getJiHeJingJiaDianShu() ? new BigDecimal(min.getData().get(i - 1).getChengJiaoJia()) : new BigDecimal(min.getZuoShou());
                        if (i >= min.getJiHeJingJiaDianShu()) {
                            // No change counts as colorChartRed here, the same as a rise; only a
                            // falling price is green.
                            switch (new BigDecimal(min.getData().get(i).getChengJiaoJia()).compareTo(prev)) {
                                case -1:
//                                    the value of this BigDecimal is less than BigDecimal read.
                                    colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                    break;
                                case 0:
//                                    this BigDecimal is numerically equal to BigDecimal read.
                                    colors.add(context.getResources().getColor(R.color.colorChartRed));
                                    break;
                                case 1:
//                                    the value of this BigDecimal is greater than BigDecimal read.
                                    colors.add(context.getResources().getColor(R.color.colorChartRed));
                                    break;
                            }
                        }
                    }
                    // Every plotted record's volume goes into the total, including zero-volume
                    // records, which add 0.
                    sumChenjiaor = sumChenjiaor + min.getData().get(i).getChengJiaoLiang();
                    yVals.add(new CandleEntry(i - min.getJiHeJingJiaDianShu(), high, low, open, close));
                }
            }
        }
        // Same long division by 100 as the five-day label before coverUnit formats the total.
        String strLiang = StockUtil.INSTANCE.coverUnit((sumChenjiaor / 100));
        // The total goes onto the MinBean only when one was passed; with a null bean there is
        // nothing to update and the label still shows zero.
        if (arrowMinBean != null) {
            arrowMinBean.setSumChenJiao(sumChenjiaor);
        }
        String chenjiaoliang = String.format("成交量%s", strLiang) + "手";
        CandleDataSet cjSet = new CandleDataSet(yVals, chenjiaoliang);
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        // The flag list is handed to the set through setExtraData, one flag per entry.
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }


    /**
     * Builds K-line price candles, one per record at x = index, labelled with the record date as
     * yyyy/MM/dd. Rises are drawn hollow in colorChartRed, falls filled in colorChartGreen and
     * unchanged candles in gray, through the set's increasing, decreasing and neutral colors.
     */
    public static CandleData createCandleData(Context context, KLineBean arrowKLineBean) {
        KLine kLine = arrowKLineBean == null ? null : arrowKLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        // With no records the result is a placeholder of 100 index labels holding one empty
        // unlabelled set, never null, so createCombinedData can always read its label count.
        if (kLine == null || kLine.getData() == null || kLine.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;

        }

        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i <= kLine.getData().size() - 1; i++) {
            // getShiJian is in seconds; multiplying by 1000L gives epoch milliseconds as a long,
            // which DateFormat.format accepts as a Number. The date is formatted in the device's
            // default time zone.
            xVals.add(new SimpleDateFormat("yyyy/MM/dd").format(kLine.getData().get(i).getShiJian() * 1000L));
            float low = kLine.getData().get(i).getZuiDiJia();
            float high = kLine.getData().get(i).getZuiGaoJia();
            float open = kLine.getData().get(i).getKaiPanJia();
            float close = kLine.getData().get(i).getShouPanJia();
            // CandleEntry takes the x index first, then high, low, open and close in that order.
            yVals.add(new CandleEntry(i, high, low, open, close));
        }

        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // Falling candles are filled and rising candles are drawn as outlines only.
        cjSet.setDecreasingPaintStyle(Paint.Style.FILL);
        cjSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setIncreasingColor(context.getResources().getColor(R.color.colorChartRed));
        cjSet.setDecreasingColor(context.getResources().getColor(R.color.colorChartGreen));
        cjSet.setNeutralColor(context.getResources().getColor(R.color.colorGray));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setBarSpace(0.25f);

        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);

        return data;
    }


    /**
     * Builds price candles over count daily slots ending today, so days with no trading still take
     * a slot. Labels are MM/dd, or 周六 and 周日 on weekends; records are matched to slots from the
     * newest backwards, and each unmatched slot gets a flat candle. Returns null when there are no
     * records, after building the labels.
     */
    public static CandleData createCandleDataWithEnd(Context context, int count, KLineBean arrowKLineBean) {
        KLine kLine = arrowKLineBean == null ? null : arrowKLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();

        // Inserting each label at the front while i counts down leaves today in the last slot:
        // with count 3 the labels read two days ago, yesterday, today, so slot p holds the day
        // count - 1 - p days back.
        for (int i = count - 1; i >= 0; i--) {
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"));
        }
        if (kLine == null || kLine.getData() == null || kLine.getData().size() <= 0) {
            return null;
        }

        List<Integer> colors = new ArrayList<>();

        // Matching compares MM/dd text only, formatted in the default time zone, with the year
        // left out.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        // i walks the records from the newest and x walks the slots from the last; i steps back
        // only when a record is placed, so it always names the next record waiting for a slot.
        for (int i = kLine.getData().size() - 1, x = count - 1; x >= 0; x--) {
            String xVal = xVals.get(x);
            float low, high, open, close;
            // A weekend slot never matches, because its label starts with 周; a weekday slot
            // matches when the record's MM/dd equals its label, and then gets the record's real
            // high, low, open and close.
            if (i >= 0 && !xVal.startsWith("周") && format.format(kLine.getData().get(i).getShiJian() * 1000L).equals(xVal)) {
                low = kLine.getData().get(i).getZuiDiJia();
                high = kLine.getData().get(i).getZuiGaoJia();
                open = kLine.getData().get(i).getKaiPanJia();
                close = kLine.getData().get(i).getShouPanJia();
                // Prepending keeps yVals in ascending x order even though the slots are walked
                // backwards.
                yVals.add(0, new CandleEntry(x, high, low, open, close));
                i--;
            } else if (i >= 0) {
                // An unmatched slot while records remain is a flat candle at the waiting record's
                // getShouPanJia, so it draws as a level mark with no range.
                low = kLine.getData().get(i).getShouPanJia();
                high = kLine.getData().get(i).getShouPanJia();
                open = kLine.getData().get(i).getShouPanJia();
                close = kLine.getData().get(i).getShouPanJia();
                yVals.add(0, new CandleEntry(x, high, low, open, close));
            } else {
                // Once every record is placed i is -1, so i + 1 is record 0; the remaining earlier
                // slots become flat candles at its getKaiPanJia.
                low = kLine.getData().get(i + 1).getKaiPanJia();
                high = kLine.getData().get(i + 1).getKaiPanJia();
                open = kLine.getData().get(i + 1).getKaiPanJia();
                close = kLine.getData().get(i + 1).getKaiPanJia();
                yVals.add(0, new CandleEntry(x, high, low, open, close));
            }
        }


        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setDecreasingPaintStyle(Paint.Style.FILL);
        cjSet.setIncreasingPaintStyle(Paint.Style.STROKE);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setIncreasingColor(context.getResources().getColor(R.color.colorChartRed));
        cjSet.setDecreasingColor(context.getResources().getColor(R.color.colorChartGreen));
        cjSet.setNeutralColor(context.getResources().getColor(R.color.colorGray));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));

        cjSet.setBarSpace(0.25f);

        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);

        return data;
    }


    /**
     * Builds K-line volume candles, each body from zero to the record's getChengJiaoLiang, at x =
     * index with yyyy/MM/dd labels. Color and flag follow the close against the previous close, or
     * against the record's own open for the first record: higher is red with flag true, lower
     * green, equal gray. Returns null when there are no records.
     */
    public static CandleData createCandleDataEx(Context context, KLineBean arrowKLineBean) {
        KLine kLine = arrowKLineBean == null ? null : arrowKLineBean.getKLine();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        long _max = 0;
        if (kLine == null || kLine.getData() == null || kLine.getData().size() <= 0) {
            return null;
        }

        for (int i = 0; i <= kLine.getData().size() - 1; i++) {
            xVals.add(new SimpleDateFormat("yyyy/MM/dd").format(kLine.getData().get(i).getShiJian() * 1000L));
            float low = 0, high = 0, open = 0, close = 0;
            high = kLine.getData().get(i).getChengJiaoLiang();
            open = kLine.getData().get(i).getChengJiaoLiang();

            float shouPanJia = kLine.getData().get(i).getShouPanJia();
            float zuoShou = kLine.getData().get(i).getShouPanJia();
            // Example: closes 10, 11 and 11 with a first open of 9.5 give red, red and gray.
            if (i > 0) {
                zuoShou = kLine.getData().get(i - 1).getShouPanJia();
            } else {
                zuoShou = kLine.getData().get(i).getKaiPanJia();
            }
            // Only the compare results -1, 0 and 1 add a flag and a color; flags and colors are
            // appended together, so they stay index-aligned with the entries.
            switch (StockUtil.INSTANCE.compareTo(shouPanJia, zuoShou)) {
                case -1:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorChartGreen));
                    break;
                case 0:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorChartRed));
                    break;
            }

            if (_max < kLine.getData().get(i).getChengJiaoLiang()) {
                _max = kLine.getData().get(i).getChengJiaoLiang();
            }

            yVals.add(new CandleEntry(i, high, low, open, close));
        }

        // The set label is the newest record's volume divided by 100 with integer division,
        // formatted by coverUnit and followed by 手; a volume of 12,345 passes 123 to coverUnit.
        CandleDataSet cjSet = new CandleDataSet(yVals, String.format("%s", StockUtil.INSTANCE.coverUnit(kLine.getData().get(kLine.getData().size() - 1).getChengJiaoLiang() / 100)) + "手");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);

        return data;
    }


    /**
     * Builds main-fund flow bars from L2Stat records, skipping the first: slot i shows record i +
     * 1, so n records give n - 1 bars and a single record gives none. Positive values are red,
     * negative green and zero gray, and each bar runs from 0 to the value. Returns null when there
     * are no records.
     */
    public static CandleData createCandleData(Context context, L2StatBean arrowL2StatBean) {
        L2Stat l2Stat = arrowL2StatBean == null ? null : arrowL2StatBean.getL2Stat();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (l2Stat == null || l2Stat.getData() == null || l2Stat.getData().size() <= 0) {
            return null;
        }

        for (int i = 0; i < l2Stat.getData().size() - 1; i++) {
            xVals.add(new SimpleDateFormat("yyyy/MM/dd").format(l2Stat.getData().get(i + 1).getShiJian() * 1000L));
            float zhulishui = l2Stat.getData().get(i + 1).getZhuLiZiJinE();
            if (l2Stat.getData().get(i + 1).getZhuLiZiJinE() > 0) {
                extra.add(false);
                colors.add(context.getResources().getColor(R.color.colorChartRed));
            } else if (l2Stat.getData().get(i + 1).getZhuLiZiJinE() < 0) {
                extra.add(false);
                colors.add(context.getResources().getColor(R.color.colorChartGreen));
            } else {
                extra.add(false);
                colors.add(context.getResources().getColor(R.color.colorGray));
            }
            // A positive value puts high and open at the value and low and close at 0; otherwise
            // the roles flip, so the body still spans 0 to the value, below the axis. A value of
            // -5 gives high 0, low -5, open 0 and close -5.
            if (zhulishui > 0) {
                yVals.add(new CandleEntry(i, zhulishui, 0, zhulishui, 0));
            } else {
                yVals.add(new CandleEntry(i, 0, zhulishui, 0, zhulishui));
            }

        }

        // The set label is coverUnit of the newest record's getZhuLiZiJinE, with no unit suffix
        // added.
        CandleDataSet cjSet = new CandleDataSet(yVals, String.format("%s", StockUtil.INSTANCE.coverUnit(l2Stat.getData().get(l2Stat.getData().size() - 1).getZhuLiZiJinE())));
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);

        return data;
    }


    /**
     * Builds bars from each MACD record's getM value at x = index, labelled yyyy/MM/dd; the color
     * follows the value's sign, with negative green, zero gray and positive red. Returns null when
     * there are no records.
     */
    public static CandleData createCandleData(Context context, MacdBean arrowMacdBean) {
        Macd macd = arrowMacdBean == null ? null : arrowMacdBean.getMacd();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            return null;
        }

        float m = 0;
        for (int i = 0; i <= macd.getData().size() - 1; i++) {
            xVals.add(new SimpleDateFormat("yyyy/MM/dd").format(macd.getData().get(i).getShiJian() * 1000L));
            float low = 0, high = 0, open = 0, close = 0;
            m = macd.getData().get(i).getM();
            float nc = macd.getData().get(i).getM();
            switch (StockUtil.INSTANCE.compareTo(nc, 0)) {
                case -1:
                    colors.add(context.getResources().getColor(R.color.colorChartGreen));
                    break;
                case 0:
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    colors.add(context.getResources().getColor(R.color.colorChartRed));

                    break;
            }
            // Values above zero put the body above the axis; zero and negative values take the
            // second branch, so a value of 0 gives a body of height zero.
            if (StockUtil.INSTANCE.compareTo(nc, 0) > 0) {
                yVals.add(new CandleEntry(i, m, 0, m, 0));
            } else {
                yVals.add(new CandleEntry(i, 0, m, 0, m));
            }

        }

        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);


        return data;
    }


    /**
     * Builds up to six lines from the indicator's first output, taking values 0 to 5 of each point
     * and labelling them MP5 to MP90. Each line is added only when the matching MAConfig from
     * Store is enabled, so the config array has to hold at least six entries. Leading points are
     * dropped so the point count does not exceed the K-line record count.
     */
    public static LineData createLineDataMA(Context context, Indicator arrowIndicatorBean, KLineBean arrowKLineBean) {
        // The configs are read before the empty check, so Store is consulted on every call, even
        // when a placeholder is returned.
        MAConfig[] maConfigs = Store.Companion.getStore().ma(context);
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals5 = new ArrayList<>();
        ArrayList<Entry> yVals10 = new ArrayList<>();
        ArrayList<Entry> yVals20 = new ArrayList<>();
        ArrayList<Entry> yVals30 = new ArrayList<>();
        ArrayList<Entry> yVals60 = new ArrayList<>();
        ArrayList<Entry> yVals90 = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // xsize stays 0 when the K-line bean, its KLine or its data is null or empty.
        int xsize = 0;
        if (arrowKLineBean != null && arrowKLineBean.getKLine() != null && arrowKLineBean.getKLine().getData() != null && arrowKLineBean.getKLine().getData().size() > 0) {
            xsize = arrowKLineBean.getKLine().getData().size();
        }

        if (arrowIndicatorBean == null || arrowIndicatorBean.getData() == null || arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu() == null || arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSet5 = new LineDataSet(yVals5, "");
            dataSets.add(lineDataSet5);
            LineData data = new LineData(xVals, dataSets);
            return data;
        }

        // realSize is the first output's point count. With 120 points and 100 K-line records
        // startSize is 20: points 20 to 119 go to x 0 to 99 and their labels read 20 to 119. With
        // no K-line records startSize equals realSize, so no points are added.
        int realSize = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size();
        int startSize = 0;
        if (realSize > xsize) {
            startSize = realSize - xsize;
        }
        for (int i = startSize; i < realSize; i++) {
            xVals.add(i + "");
            // Each point has to hold at least six values; a shorter list makes getJieGuo().get
            // throw IndexOutOfBoundsException.
            float value5 = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(0);
            float value10 = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(1);
            float value20 = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(2);
            float value30 = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(3);
            float value60 = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(4);
            float value90 = arrowIndicatorBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(5);

            yVals5.add(new Entry(value5, i - startSize));
            yVals10.add(new Entry(value10, i - startSize));
            yVals20.add(new Entry(value20, i - startSize));
            yVals30.add(new Entry(value30, i - startSize));
            yVals60.add(new Entry(value60, i - startSize));
            yVals90.add(new Entry(value90, i - startSize));
        }

        // Disabled lines are left out, so set positions shift: with only MP5 and MP20 enabled,
        // MP20 is set 1.
        if (maConfigs[0].isEnable()) {
            LineDataSet lineDataSet5 = createLineDataSet(context, yVals5, "MP5", context.getResources().getColor(R.color.chart_ma5_color), false);
            dataSets.add(lineDataSet5);
        }

        if (maConfigs[1].isEnable()) {
            LineDataSet lineDataSet10 = createLineDataSet(context, yVals10, "MP10", context.getResources().getColor(R.color.chart_ma10_color), false);
            dataSets.add(lineDataSet10);
        }

        if (maConfigs[2].isEnable()) {
            LineDataSet lineDataSet20 = createLineDataSet(context, yVals20, "MP20", context.getResources().getColor(R.color.chart_ma20_color), false);
            dataSets.add(lineDataSet20);
        }
        if (maConfigs[3].isEnable()) {
            LineDataSet lineDataSet30 = createLineDataSet(context, yVals30, "MP30", context.getResources().getColor(R.color.chart_ma30_color), false);
            dataSets.add(lineDataSet30);
        }
        if (maConfigs[4].isEnable()) {
            LineDataSet lineDataSet60 = createLineDataSet(context, yVals60, "MP60", context.getResources().getColor(R.color.chart_ma60_color), false);
            dataSets.add(lineDataSet60);
        }
        if (maConfigs[5].isEnable()) {
            LineDataSet lineDataSet90 = createLineDataSet(context, yVals90, "MP90", context.getResources().getColor(R.color.chart_ma90_color), false);
            dataSets.add(lineDataSet90);
        }


        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds DIF and DEA lines from MACD records at x = index with index labels; neither line is
     * highlightable. A null Macd gives the 100-label placeholder with one empty set.
     */
    public static LineData createLineDataMACD(Context context, MacdBean arrowMacdBean) {
        Macd macd = arrowMacdBean == null ? null : arrowMacdBean.getMacd();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsDif = new ArrayList<>();
        ArrayList<Entry> yValsDea = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (macd == null || macd.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetDif = new LineDataSet(yValsDif, "");
            dataSets.add(lineDataSetDif);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < macd.getData().size(); i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < macd.getData().size(); i++) {
            float valueDif = macd.getData().get(i).getDif();
            float valueDea = macd.getData().get(i).getDea();
            yValsDif.add(new Entry(valueDif, i));
            yValsDea.add(new Entry(valueDea, i));
        }

        LineDataSet lineDataSetDif = createLineDataSet(context, yValsDif, "DIF", context.getResources().getColor(R.color.chart_ma5_color), false);
        dataSets.add(lineDataSetDif);
        LineDataSet lineDataSetDea = createLineDataSet(context, yValsDea, "DEA", context.getResources().getColor(R.color.chart_ma30_color), false);
        dataSets.add(lineDataSetDea);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds K, D and J lines from values 0, 1 and 2 of each point of the first output, labelled
     * by point date as yyyy/MM/dd, and all three highlightable. Missing output gives the 100-label
     * placeholder.
     */
    public static LineData createLineDataKDJ(Context context, Indicator kdj) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsK = new ArrayList<>();
        ArrayList<Entry> yValsD = new ArrayList<>();
        ArrayList<Entry> yValsJ = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (kdj == null || kdj.getData() == null || kdj.getData().getRepDataZhiBiaoShuChu() == null || kdj.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetK = new LineDataSet(yValsK, "");
            dataSets.add(lineDataSetK);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        // Each point needs at least three values, or get(2) below throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            xVals.add(new SimpleDateFormat("yyyy/MM/dd").format(kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getShiJian() * 1000L));
        }
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            float valueK = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(0);
            float valueD = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(1);
            float valueJ = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(2);
            yValsK.add(new Entry(valueK, i));
            yValsD.add(new Entry(valueD, i));
            yValsJ.add(new Entry(valueJ, i));
        }

        LineDataSet lineDataSetK = createLineDataSet(context, yValsK, "K", context.getResources().getColor(R.color.chart_ma5_color), true);
        dataSets.add(lineDataSetK);
        LineDataSet lineDataSetD = createLineDataSet(context, yValsD, "D", context.getResources().getColor(R.color.chart_ma10_color), true);
        dataSets.add(lineDataSetD);
        LineDataSet lineDataSetJ = createLineDataSet(context, yValsJ, "J", context.getResources().getColor(R.color.chart_ma20_color), true);
        dataSets.add(lineDataSetJ);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds one line from value 0 of each point, skipping the first point: slot i shows point i +
     * 1 and takes that point's date as its label, so n points give n - 1 slots. The set carries
     * the label K and is highlightable.
     */
    public static LineData createLineDataCCI(Context context, Indicator cci) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsK = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (cci == null || cci.getData() == null || cci.getData().getRepDataZhiBiaoShuChu() == null || cci.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetK = new LineDataSet(yValsK, "");
            dataSets.add(lineDataSetK);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            xVals.add(new SimpleDateFormat("yyyy/MM/dd").format(cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getShiJian() * 1000L));
        }
        for (int i = 0; i < cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float valueK = cci.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            yValsK.add(new Entry(valueK, i));
        }

        LineDataSet lineDataSetK = createLineDataSet(context, yValsK, "K", context.getResources().getColor(R.color.chart_ma5_color), true);
        dataSets.add(lineDataSetK);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds three lines, RSI1 to RSI3, from values 0 to 2 of each point, skipping the first point
     * in the same way as the CCI builder. Labels use the compact yyyyMMdd pattern.
     */
    public static LineData createLineDataRSI(Context context, Indicator rsi) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsRSI1 = new ArrayList<>();
        ArrayList<Entry> yValsRSI2 = new ArrayList<>();
        ArrayList<Entry> yValsRSI3 = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (rsi == null || rsi.getData() == null || rsi.getData().getRepDataZhiBiaoShuChu() == null || rsi.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetRSI1 = new LineDataSet(yValsRSI1, "");
            dataSets.add(lineDataSetRSI1);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            xVals.add(new SimpleDateFormat("yyyyMMdd").format(rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getShiJian() * 1000L));
        }
        for (int i = 0; i < rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float valueRSI1 = rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float valueRSI2 = rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float valueRSI3 = rsi.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            yValsRSI1.add(new Entry(valueRSI1, i));
            yValsRSI2.add(new Entry(valueRSI2, i));
            yValsRSI3.add(new Entry(valueRSI3, i));
        }

        LineDataSet lineDataSetRSI1 = createLineDataSet(context, yValsRSI1, "RSI1", context.getResources().getColor(R.color.chart_ma5_color), true);
        dataSets.add(lineDataSetRSI1);
        LineDataSet lineDataSetRSI2 = createLineDataSet(context, yValsRSI2, "RSI2", context.getResources().getColor(R.color.chart_ma10_color), true);
        dataSets.add(lineDataSetRSI2);
        LineDataSet lineDataSetRSI3 = createLineDataSet(context, yValsRSI3, "RSI3", context.getResources().getColor(R.color.chart_ma20_color), true);
        dataSets.add(lineDataSetRSI3);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds Mid, Up and Low lines from values 0, 1 and 2 of each point, colored red, with the
     * ma30 color and green, over index labels and with highlighting off.
     */
    public static LineData createLineDataBOLL(Context context, Indicator indicator) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsMid = new ArrayList<>();
        ArrayList<Entry> yValsUp = new ArrayList<>();
        ArrayList<Entry> yValsLow = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (indicator == null || indicator.getData() == null || indicator.getData().getRepDataZhiBiaoShuChu() == null ||indicator.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetMid = new LineDataSet(yValsMid, "");
            dataSets.add(lineDataSetMid);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size(); i++) {
            float valueMid = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(0);
            float valueUp = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(1);
            float valueLow = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i).getJieGuo().get(2);
            yValsMid.add(new Entry(valueMid, i));
            yValsUp.add(new Entry(valueUp, i));
            yValsLow.add(new Entry(valueLow, i));
        }

        LineDataSet lineDataSetMid = createLineDataSet(context, yValsMid, "Mid", context.getResources().getColor(R.color.colorChartRed), false);
        dataSets.add(lineDataSetMid);
        LineDataSet lineDataSetUp = createLineDataSet(context, yValsUp, "Up", context.getResources().getColor(R.color.chart_ma30_color), false);
        dataSets.add(lineDataSetUp);
        LineDataSet lineDataSetLow = createLineDataSet(context, yValsLow, "Low", context.getResources().getColor(R.color.colorChartGreen), false);
        dataSets.add(lineDataSetLow);


        LineData data = new LineData(xVals, dataSets);

        return data;
    }


    /**
     * Count-based variant of the MACD bars: labels are 0 to count - 1 and the first record is
     * skipped, so record k sits at x k - 1. With no records it returns a CandleData with no labels
     * and no sets rather than the 100-label placeholder.
     */
    public static CandleData createCandleData(Context context, int count, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            return new CandleData(xVals, dataSets);
        }

        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        float m = 0;
        // Colors and body direction follow the sign of getM exactly as in the dated builder.
        for (int i = 0; i < macd.getData().size() - 1; i++) {
            float low = 0, high = 0, open = 0, close = 0;
            m = macd.getData().get(i + 1).getM();
            float nc = macd.getData().get(i + 1).getM();
            switch (StockUtil.INSTANCE.compareTo(nc, 0)) {
                case -1:
                    colors.add(context.getResources().getColor(R.color.colorChartGreen));
                    break;
                case 0:
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    colors.add(context.getResources().getColor(R.color.colorChartRed));
                    break;
            }
            if (StockUtil.INSTANCE.compareTo(nc, 0) > 0) {
                yVals.add(new CandleEntry(i, m, 0, m, 0));
            } else {
                yVals.add(new CandleEntry(i, 0, m, 0, m));
            }

        }

        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);

        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);


        return data;
    }


    /**
     * Count-based DIF and DEA lines: count index labels and the first record skipped, so record k
     * sits at x k - 1, the same x as the count-based bars give it.
     */
    public static LineData createLineDataMACD(Context context, int count, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsDif = new ArrayList<>();
        ArrayList<Entry> yValsDea = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (macd == null || macd.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetDif = new LineDataSet(yValsDif, "");
            dataSets.add(lineDataSetDif);
            LineData data = new LineData(xVals, dataSets);
            return data;
        }
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < macd.getData().size() - 1; i++) {
            float valueDif = macd.getData().get(i + 1).getDif();
            float valueDea = macd.getData().get(i + 1).getDea();
            yValsDif.add(new Entry(valueDif, i));
            yValsDea.add(new Entry(valueDea, i));
        }

        LineDataSet lineDataSetDif = createLineDataSet(context, yValsDif, "DIF", context.getResources().getColor(R.color.chart_ma5_color), false);
        dataSets.add(lineDataSetDif);
        LineDataSet lineDataSetDea = createLineDataSet(context, yValsDea, "DEA", context.getResources().getColor(R.color.chart_ma30_color), false);
        dataSets.add(lineDataSetDea);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Count-based K, D and J lines: count index labels and the first point skipped. Colors differ
     * from the dated variant, with D in the ma30 color and J in the ma10 color.
     */
    public static LineData createLineDataKDJ(Context context, int count, Indicator kdj) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsK = new ArrayList<>();
        ArrayList<Entry> yValsD = new ArrayList<>();
        ArrayList<Entry> yValsJ = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (kdj == null || kdj.getData() == null || kdj.getData().getRepDataZhiBiaoShuChu() == null || kdj.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetK = new LineDataSet(yValsK, "");
            dataSets.add(lineDataSetK);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float valueK = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float valueD = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float valueJ = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            yValsK.add(new Entry(valueK, i));
            yValsD.add(new Entry(valueD, i));
            yValsJ.add(new Entry(valueJ, i));
        }

        LineDataSet lineDataSetK = createLineDataSet(context, yValsK, "K", context.getResources().getColor(R.color.chart_ma5_color), true);
        dataSets.add(lineDataSetK);
        LineDataSet lineDataSetD = createLineDataSet(context, yValsD, "D", context.getResources().getColor(R.color.chart_ma30_color), true);
        dataSets.add(lineDataSetD);
        LineDataSet lineDataSetJ = createLineDataSet(context, yValsJ, "J", context.getResources().getColor(R.color.chart_ma10_color), true);
        dataSets.add(lineDataSetJ);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }


    /**
     * Count-based three-line builder over values 0 to 2 with the first point skipped, using the
     * same K, D and J labels and colors as the count-based KDJ builder.
     */
    public static LineData createLineDataRSI(Context context, int count, Indicator kdj) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsK = new ArrayList<>();
        ArrayList<Entry> yValsD = new ArrayList<>();
        ArrayList<Entry> yValsJ = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (kdj == null || kdj.getData() == null || kdj.getData().getRepDataZhiBiaoShuChu() == null || kdj.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetK = new LineDataSet(yValsK, "");
            dataSets.add(lineDataSetK);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float valueK = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float valueD = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float valueJ = kdj.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            yValsK.add(new Entry(valueK, i));
            yValsD.add(new Entry(valueD, i));
            yValsJ.add(new Entry(valueJ, i));
        }

        LineDataSet lineDataSetK = createLineDataSet(context, yValsK, "K", context.getResources().getColor(R.color.chart_ma5_color), true);
        dataSets.add(lineDataSetK);
        LineDataSet lineDataSetD = createLineDataSet(context, yValsD, "D", context.getResources().getColor(R.color.chart_ma30_color), true);
        dataSets.add(lineDataSetD);
        LineDataSet lineDataSetJ = createLineDataSet(context, yValsJ, "J", context.getResources().getColor(R.color.chart_ma10_color), true);
        dataSets.add(lineDataSetJ);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }


    /**
     * Count-based Mid, Up and Low lines with the first point skipped, styled like the dated BOLL
     * builder.
     */
    public static LineData createLineDataBOLL(Context context, int count, Indicator indicator) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsMid = new ArrayList<>();
        ArrayList<Entry> yValsUp = new ArrayList<>();
        ArrayList<Entry> yValsLow = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        if (indicator == null || indicator.getData() == null || indicator.getData().getRepDataZhiBiaoShuChu() == null || indicator.getData().getRepDataZhiBiaoShuChu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            LineDataSet lineDataSetMid = new LineDataSet(yValsMid, "");
            dataSets.add(lineDataSetMid);
            LineData data = new LineData(xVals, dataSets);

            return data;
        }
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        for (int i = 0; i < indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() - 1; i++) {
            float valueMid = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(0);
            float valueUp = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(1);
            float valueLow = indicator.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().get(i + 1).getJieGuo().get(2);
            yValsMid.add(new Entry(valueMid, i));
            yValsUp.add(new Entry(valueUp, i));
            yValsLow.add(new Entry(valueLow, i));
        }

        LineDataSet lineDataSetMid = createLineDataSet(context, yValsMid, "Mid", context.getResources().getColor(R.color.colorChartRed), false);
        dataSets.add(lineDataSetMid);
        LineDataSet lineDataSetUp = createLineDataSet(context, yValsUp, "Up", context.getResources().getColor(R.color.chart_ma30_color), false);
        dataSets.add(lineDataSetUp);
        LineDataSet lineDataSetLow = createLineDataSet(context, yValsLow, "Low", context.getResources().getColor(R.color.colorChartGreen), false);
        dataSets.add(lineDataSetLow);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }


    /**
     * Combines K-line price candles with the MA lines. The combined labels are plain indices 0 to
     * n - 1, with n the candle data's label count, so the candle dates do not become the combined
     * labels; an empty K-line gives 100 labels.
     */
    public static CombinedData createCombinedData(Context context, KLineBean arrowKLineBean, Indicator arrowIndicatorBean) {
        ArrayList<String> xVals = new ArrayList<>();

        CandleData candleData = createCandleData(context, arrowKLineBean);
        LineData lineData = createLineDataMA(context, arrowIndicatorBean, arrowKLineBean);
        for (int i = 0; i < candleData.getXValCount(); i++) {
            xVals.add(i + "");
        }


        // The combined data is built from this index list, while the candle and line parts each
        // keep their own labels.
        CombinedData data = new CombinedData(xVals);
        data.setData(candleData);
        data.setData(lineData);


        return data;
    }


    /**
     * Picks one color strip by type: 0 MACD, 1 KDJ, 2 BOLL, 3 the RSI bean, 4 main-fund flow, 5
     * media heat against a rolling threshold, 6 and 7 the fund list, and 8 media type. Every
     * builder called here returns placeholder data rather than null for empty input. An unknown
     * type returns combined data with no labels and no sets.
     */
    public static CombinedData createMacdCombinedData(Context context, MacdBean macdBean, Indicator kdjBean, Indicator bollBean, Indicator rsiBean, L2StatBean infusionBean, List<MediaHots> mediaHotsList, List<ZijinBean> zijinBeanList, int type) {
        ArrayList<String> xVals = new ArrayList<>();
        // xVals goes to the constructor empty and is filled afterwards, before setData; this uses
        // the list object itself that CombinedData keeps rather than a copy.
        CombinedData data = new CombinedData(xVals);
        switch (type) {
            case 0:
                CandleData macdCandleData = createMacdCandleDataEx(context, macdBean);
                if (macdCandleData != null) {
                    xVals.addAll(macdCandleData.getXVals());
                    data.setData(macdCandleData);
                }
                break;
            case 1:
                CandleData kdjCandleData = createKdjCandleDataEx(context, kdjBean);
                if (kdjCandleData != null) {
                    xVals.addAll(kdjCandleData.getXVals());
                    data.setData(kdjCandleData);
                }
                break;
            case 2:
                CandleData bollCandleData = createBollCandleDataEx(context, bollBean);
                if (bollCandleData != null) {
                    xVals.addAll(bollCandleData.getXVals());
                    data.setData(bollCandleData);
                }
                break;
            case 3:
                CandleData rsiCandleData = createBollCandleDataEx(context, rsiBean);
                if (rsiCandleData != null) {
                    xVals.addAll(rsiCandleData.getXVals());
                    data.setData(rsiCandleData);
                }
                break;
            case 4:
                CandleData infCandleData = createZijinCandleDataEx(context, infusionBean);
                if (infCandleData != null) {
                    xVals.addAll(infCandleData.getXVals());
                    data.setData(infCandleData);
                }
                break;

            case 5:
                CandleData mediaHotsCandleData = createMediaCandleDataEx(context, mediaHotsList);
                if (mediaHotsCandleData != null) {
                    xVals.addAll(mediaHotsCandleData.getXVals());
                    data.setData(mediaHotsCandleData);
                }
                break;
            case 6:
                CandleData zijinWeekData = createZijinDataEx(context, zijinBeanList);
                if (zijinWeekData != null) {
                    xVals.addAll(zijinWeekData.getXVals());
                    data.setData(zijinWeekData);
                }
                break;
            case 7:
                CandleData zijinMonthData = createZijinDataEx(context, zijinBeanList);
                if (zijinMonthData != null) {
                    xVals.addAll(zijinMonthData.getXVals());
                    data.setData(zijinMonthData);
                }
                break;
            case 8:
                CandleData mediaHot = createMediaCandleData(context, mediaHotsList);
                if (mediaHot != null) {
                    xVals.addAll(mediaHot.getXVals());
                    data.setData(mediaHot);
                }
                break;
        }

        return data;
    }

    /**
     * Builds a fixed-height strip in which every bar spans 0 to 10, so only its color carries
     * information. The color follows value 2 of each point against value 2 of the point before it;
     * the first point, or one after a skipped point, compares with itself and is gray. Higher is
     * red with extra true, lower is green and equal is gray. A point that is null or has fewer than three values is skipped and
     * adds no label, bar, color or flag.
     */
    private static CandleData createKdjCandleDataEx(Context context, Indicator kdjBean) {
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        // Every level of the chain is checked, including a null first output or a null point list;
        // any gap gives the 100-label placeholder with one empty set, never null.
        if (kdjBean == null || kdjBean.getData() == null || kdjBean.getData().getRepDataZhiBiaoShuChu() == null || kdjBean.getData().getRepDataZhiBiaoShuChu().size() <= 0 || kdjBean.getData().getRepDataZhiBiaoShuChu().get(0) == null || kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() == null || kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;
        }
        List<Indicator.IndicatorData.IndicatorBean.ShuJu> shuJu = kdjBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();

        for (int i = 0; i < shuJu.size(); i++) {
            if (shuJu.get(i) == null || shuJu.get(i).getJieGuo() == null || shuJu.get(i).getJieGuo().size() <= 2) {
                continue;
            }
            // Labels use yyyyMMdd from the point's seconds timestamp times 1000.
            xVals.add(new SimpleDateFormat("yyyyMMdd").format(shuJu.get(i).getShiJian() * 1000L));
            float low = 0, high = 10, open = 10, close = 0;
            float currentValue = shuJu.get(i).getJieGuo().get(2);
            float ___up = shuJu.get(i).getJieGuo().get(2);
            float zuoShou;
            if (i > 0 && shuJu.get(i - 1) != null && shuJu.get(i - 1).getJieGuo() != null && shuJu.get(i - 1).getJieGuo().size() > 2) {
                zuoShou = shuJu.get(i - 1).getJieGuo().get(2);
            } else {
                zuoShou = shuJu.get(i).getJieGuo().get(2);
            }
            switch (StockUtil.INSTANCE.compareTo(currentValue, zuoShou)) {
                case -1:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.green_21b));
                    break;
                case 0:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, high, low, open, close));
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }

    /**
     * Same fixed-height strip as the KDJ strip, but keyed on value 0 of each point: a point needs
     * only one value, its color compares value 0 with the previous point's value 0, and the first
     * point, or one after a skipped point, compares with itself and is gray. Higher is red with
     * flag true, lower green, equal gray.
     */
    private static CandleData createBollCandleDataEx(Context context, Indicator bollBean) {
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (bollBean == null || bollBean.getData() == null || bollBean.getData().getRepDataZhiBiaoShuChu() == null || bollBean.getData().getRepDataZhiBiaoShuChu().size() <= 0 || bollBean.getData().getRepDataZhiBiaoShuChu().get(0) == null || bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu() == null || bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;
        }
        List<Indicator.IndicatorData.IndicatorBean.ShuJu> shuJu = bollBean.getData().getRepDataZhiBiaoShuChu().get(0).getShuJu();

        for (int i = 0; i < shuJu.size(); i++) {
            // Null points and points with no values are skipped and add no label, entry, color or
            // flag.
            if (shuJu.get(i) == null || shuJu.get(i).getJieGuo() == null || shuJu.get(i).getJieGuo().size() <= 0) {
                continue;
            }
            xVals.add(new SimpleDateFormat("yyyyMMdd").format(shuJu.get(i).getShiJian() * 1000L));
            float low = 0, high = 10, open = 10, close = 0;
            float currentValue = shuJu.get(i).getJieGuo().get(0);
            float ___up = shuJu.get(i).getJieGuo().get(0);
            float zuoShou;
            if (i > 0 && shuJu.get(i - 1) != null && shuJu.get(i - 1).getJieGuo() != null && shuJu.get(i - 1).getJieGuo().size() > 0) {
                zuoShou = shuJu.get(i - 1).getJieGuo().get(0);
            } else {
                zuoShou = shuJu.get(i).getJieGuo().get(0);
            }
            switch (StockUtil.INSTANCE.compareTo(currentValue, zuoShou)) {
                case -1:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.green_21b));
                    break;
                case 0:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, high, low, open, close));
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }

    /**
     * Builds a media strip from each item's getMediaType, labelled by getDate: 1 is red with flag
     * true, -1 green and 0 gray, all at height 10, while -2 is a zero-height gray slot. Empty or
     * null input gives the 100-label placeholder.
     */
    private static CandleData createMediaCandleData(Context context, List<MediaHots> mediaHotsList) {
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (mediaHotsList == null || mediaHotsList.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;

        }
        //正利多 负利空 中立平
        for (int i = 0; i < mediaHotsList.size(); i++) {
            xVals.add(mediaHotsList.get(i).getDate());
            float low = 0, high = 0, open = 0, close = 0;
            int status = mediaHotsList.get(i).getMediaType();
            switch (status) {
                case 1:
//                    正利多
                    high = 10;
                    open = 10;
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                    break;
                case -1:
//                    负利空
                    high = 10;
                    open = 10;
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.green_21b));
                    break;
                case 0:
//                    中立平
                    high = 10;
                    open = 10;
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case -2:
//                    未公布的用中立平状态表示，不加颜色
                    high = 0;
                    open = 0;
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                default:
                    high = 10;
                    open = 10;
                    break;
            }
            yVals.add(new CandleEntry(i, high, low, open, close));
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }

    /**
     * Builds a media heat strip whose color compares each item's numeric effect with half the mean
     * effect of a 20-item window. The first 20 items share one threshold from items 0 to 19; each
     * later item i + 20 uses items i to i + 19, the 20 before it. Items with a null or empty
     * effect are zero-height gray slots and are left out of every mean.
     */
    private static CandleData createMediaCandleDataEx(Context context, List<MediaHots> mediaHotsList) {
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();

        List<MediaHots> mediaHotsList20Day = new ArrayList<>();
        List<MediaHots> mediaHotsListSomeDay = new ArrayList<>();
        mediaHotsList20Day.clear();
        int compare = 0;
        double effect = 0;
        double all20Hots = 0;
        double aveHots = 0;
        if (mediaHotsList == null || mediaHotsList.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;

        }


        // With 20 items or fewer one threshold, from all of them, judges every item.
        if (mediaHotsList.size() <= 20) {
            for (int i = 0; i < mediaHotsList.size(); i++) {
                MediaHots mediaHots = mediaHotsList.get(i);
                if (mediaHots.getEffect() != null && !mediaHots.getEffect().equals("")) {
                    mediaHotsList20Day.add(mediaHots);
                }
            }
            for (int i = 0; i < mediaHotsList20Day.size(); i++) {
                // Double.parseDouble throws NumberFormatException for an effect that is not a
                // number, so effect strings have to be numeric or empty.
                effect = Double.parseDouble(mediaHotsList20Day.get(i).getEffect());
                all20Hots = all20Hots + effect;
            }
            // The threshold is half the mean: effects 2, 4 and 6 give a mean of 4 and a threshold
            // of 2, so 4 and 6 are red and 2 is gray.
            aveHots = (all20Hots / mediaHotsList20Day.size()) * 0.5;
            for (int i = 0; i < mediaHotsList.size(); i++) {
                xVals.add(mediaHotsList.get(i).getData());
                float low = 0, high = 0, open = 0, close = 0;
                String effectStr = mediaHotsList.get(i).getEffect();
                if (effectStr != null && !effectStr.equals("")) {
                    if (effectStr != null && !effectStr.equals("")) {
                        high = 10;
                        open = 10;
                        effect = Double.parseDouble(effectStr);
                        // Above the threshold is red with flag true, exactly equal is gray and
                        // below is green.
                        if (effect > aveHots) {
                            extra.add(true);
                            colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                        } else if (effect == aveHots) {
                            extra.add(false);
                            colors.add(context.getResources().getColor(R.color.colorGray));
                        } else {
                            extra.add(false);
                            colors.add(context.getResources().getColor(R.color.green_21b));
                        }
                    } else {
                        high = 0;
                        open = 0;
                        extra.add(false);
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    }
                } else {
                    high = 0;
                    open = 0;
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                }
                yVals.add(new CandleEntry(i, high, low, open, close));
            }


        } else if (mediaHotsList.size() > 20) {
            // compare is how many items come after the first 20; 25 items give 5 rolling windows.
            compare = mediaHotsList.size() - 20;

            //前20天
            for (int i = 0; i < 20; i++) {
                MediaHots mediaHots = mediaHotsList.get(i);
                if (mediaHots.getEffect() != null && !mediaHots.getEffect().equals("")) {
                    mediaHotsList20Day.add(mediaHots);
                }
            }
            for (int i = 0; i < mediaHotsList20Day.size(); i++) {
                effect = Double.parseDouble((mediaHotsList20Day.get(i)).getEffect());
                all20Hots = all20Hots + effect;
            }
            // One threshold covers items 0 to 19, so the first 20 items are judged together rather
            // than each against its own past.
            aveHots = (all20Hots / mediaHotsList20Day.size()) * 0.5;

            for (int i = 0; i < 20; i++) {
                xVals.add(mediaHotsList.get(i).getData());
                float low = 0, high = 0, open = 0, close = 0;
                String effectStr = mediaHotsList.get(i).getEffect();
                if (effectStr != null && !effectStr.equals("")) {
                    if (effectStr != null && !effectStr.equals("")) {
                        high = 10;
                        open = 10;
                        effect = Double.parseDouble(effectStr);
                        if (effect > aveHots) {
                            extra.add(true);
                            colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                        } else if (effect == aveHots) {
                            extra.add(false);
                            colors.add(context.getResources().getColor(R.color.colorGray));
                        } else {
                            extra.add(false);
                            colors.add(context.getResources().getColor(R.color.green_21b));
                        }
                    } else {
                        high = 0;
                        open = 0;
                        extra.add(false);
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    }
                } else {
                    high = 0;
                    open = 0;
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                }
                yVals.add(new CandleEntry(i, high, low, open, close));
            }

            //计算其余
            for (int i = 0; i < compare; i++) {
                // The window list is cleared and allHots restarts at zero for every item, so
                // nothing from one window carries into the next. Item 24 of 25 uses items 4 to 23.
                mediaHotsListSomeDay.clear();
                double allHots = 0;
                for (int j = i; j < i + 20; j++) {
                    MediaHots mediaHots = mediaHotsList.get(j);
                    if (mediaHots.getEffect() != null && !mediaHots.getEffect().equals("")) {
                        mediaHotsListSomeDay.add(mediaHots);
                    }
                }
                for (int k = 0; k < mediaHotsListSomeDay.size(); k++) {
                    effect = Double.parseDouble((mediaHotsListSomeDay.get(k)).getEffect());
                    allHots = allHots + effect;
                }
                // The window threshold is half the mean of the window's non-empty effects.
                double averageHots = (allHots / mediaHotsListSomeDay.size()) * 0.5;

                xVals.add(mediaHotsList.get(i + 20).getData());
                float low = 0, high = 0, open = 0, close = 0;
                String effectStr = mediaHotsList.get(i + 20).getEffect();
                if (effectStr != null && !effectStr.equals("")) {
                    if (effectStr != null && !effectStr.equals("")) {
                        high = 10;
                        open = 10;
                        effect = Double.parseDouble(effectStr);
                        if (effect > averageHots) {
                            extra.add(true);
                            colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                        } else if (effect == averageHots) {
                            extra.add(false);
                            colors.add(context.getResources().getColor(R.color.colorGray));
                        } else {
                            extra.add(false);
                            colors.add(context.getResources().getColor(R.color.green_21b));
                        }
                    } else {
                        high = 0;
                        open = 0;
                        extra.add(false);
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    }
                } else {
                    high = 0;
                    open = 0;
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                }
                // The entry sits at x i + 20, continuing straight after the first 20 entries.
                yVals.add(new CandleEntry(i + 20, high, low, open, close));
            }


        }

        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }

    /**
     * Fixed-height main-fund flow strip: every L2Stat record is a bar of height 10, labelled
     * yyyyMMdd and colored by the sign of getZhuLiZiJinE, positive red with flag true, negative
     * green, zero gray. Missing data gives the 100-label placeholder.
     */
    private static CandleData createZijinCandleDataEx(Context context, L2StatBean infusionBean) {
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (infusionBean == null || infusionBean.getL2Stat() == null || infusionBean.getL2Stat().getData() == null || infusionBean.getL2Stat().getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;
        }
        for (int i = 0; i < infusionBean.getL2Stat().getData().size(); i++) {
            xVals.add(new SimpleDateFormat("yyyyMMdd").format(infusionBean.getL2Stat().getData().get(i).getShiJian() * 1000L));
            float low = 0, high = 10, open = 10, close = 0;
            float currentValue = infusionBean.getL2Stat().getData().get(i).getZhuLiZiJinE();

            float zuoShou = 0;

            // Comparing with 0 makes the color depend on the value's sign alone, not on the
            // previous record.
            switch (StockUtil.INSTANCE.compareTo(currentValue, zuoShou)) {
                case -1:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.green_21b));
                    break;
                case 0:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, high, low, open, close));
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }

    /**
     * Fixed-height strip from a ZijinBean list: a bar has height 10 unless getIsEmpty is true,
     * when it has height 0 but still gets a color and flag. Color and flag follow the sign of
     * getZiJin, and labels are getTime seconds formatted as yyyyMMdd.
     */
    private static CandleData createZijinDataEx(Context context, List<ZijinBean> zijinBeanList) {
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (zijinBeanList == null || zijinBeanList.size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;
        }
        for (int i = 0; i < zijinBeanList.size(); i++) {
            xVals.add(new SimpleDateFormat("yyyyMMdd").format(zijinBeanList.get(i).getTime() * 1000L));
            float low = 0, high = 0, open = 0, close = 0;
            float currentValue = zijinBeanList.get(i).getZiJin();
            if (!zijinBeanList.get(i).getIsEmpty()) {
                high = 10;
                open = 10;
            } else {
                high = 0;
                open = 0;
            }
            float zuoShou = 0;

            switch (StockUtil.INSTANCE.compareTo(currentValue, zuoShou)) {
                case -1:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.green_21b));
                    break;
                case 0:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, high, low, open, close));
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }


    /**
     * Fixed-height MACD strip: every record is a bar of height 10, labelled yyyyMMdd and colored
     * by getDif against the previous record's getDif, so the first record compares with itself and
     * is gray. Rising is red with flag true, falling green, equal gray. Empty data gives the
     * 100-label placeholder.
     */
    private static CandleData createMacdCandleDataEx(Context context, MacdBean macdBean) {
        Macd macd = macdBean == null ? null : macdBean.getMacd();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        if (macd == null || macd.getData() == null || macd.getData().size() <= 0) {
            for (int i = 0; i < 100; i++) {
                xVals.add(i + "");
            }
            CandleDataSet cjSet = new CandleDataSet(yVals, "");
            dataSets.add(cjSet);
            CandleData data = new CandleData(xVals, dataSets);
            return data;
        }
        for (int i = 0; i <= macd.getData().size() - 1; i++) {
            xVals.add(new SimpleDateFormat("yyyyMMdd").format(macd.getData().get(i).getShiJian() * 1000L));
            float low = 0, high = 10, open = 10, close = 0;
            float currentValue = macd.getData().get(i).getDif();
            float ___up = macd.getData().get(i).getDif();
            float zuoShou;
            if (i > 0) {
                zuoShou = macd.getData().get(i - 1).getDif();
            } else {
                zuoShou = macd.getData().get(i).getDif();
            }
            switch (StockUtil.INSTANCE.compareTo(currentValue, zuoShou)) {
                case -1:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.green_21b));
                    break;
                case 0:
                    extra.add(false);
                    colors.add(context.getResources().getColor(R.color.colorGray));
                    break;
                case 1:
                    extra.add(true);
                    colors.add(context.getResources().getColor(R.color.colorPrimaryRed));
                    break;
            }
            yVals.add(new CandleEntry(i, high, low, open, close));
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "");

        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(Float.parseFloat(context.getString(R.string.chart_shadow_width)));
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setBarSpace(0.25f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);
        return data;
    }


    /**
     * Picks the lower K-line panel by index: 0 volume, 1 main-fund flow, 2 MACD bars with DIF and
     * DEA lines, 3 KDJ, 4 the RSI bean, 5 price candles with BOLL lines, 6 the BIAS bean and 7
     * CCI. Cases 0, 1 and 2 set the result to null when their candle builder returns null, which
     * happens when the source has no records, so callers have to handle a null result. Other index
     * values give empty combined data.
     */
    public static CombinedData createCombinedData(Context context, int index, KLineBean kLineBean, L2StatBean l2StatBean, MacdBean macdBean, Indicator kdjBean, Indicator rsiBean, Indicator bollBean, Indicator biasBean, Indicator cciBean) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData data = new CombinedData(xVals);

        switch (index) {
            case 0:
                CandleData candleDataVol = createCandleDataEx(context, kLineBean);
                if (candleDataVol != null) {
                    xVals.addAll(candleDataVol.getXVals());
                    data.setData(candleDataVol);
                } else {
                    data = null;
                }
                break;
            case 1:
                CandleData candleDataZijin = createCandleData(context, l2StatBean);
                if (candleDataZijin != null) {
                    xVals.addAll(candleDataZijin.getXVals());
                    data.setData(candleDataZijin);
                } else {
                    data = null;
                }
                break;
            case 2:
                CandleData candleDataMacd = createCandleData(context, macdBean);
                LineData lineDataMacd = createLineDataMACD(context, macdBean);
                // The lines are added only after the bars, inside the same check, so the MACD
                // lines never appear without the bars.
                if (candleDataMacd != null) {
                    xVals.addAll(candleDataMacd.getXVals());
                    data.setData(candleDataMacd);
                    if (lineDataMacd != null) {
                        data.setData(lineDataMacd);
                    }
                } else {
                    data = null;
                }
                break;
            case 3:
                LineData lineDataKdj = createLineDataKDJ(context, kdjBean);
                if (lineDataKdj != null) {
                    xVals.addAll(lineDataKdj.getXVals());
                    data.setData(lineDataKdj);
                }
                break;
            case 4:
                LineData lineDataRsi = createLineDataKDJ(context, rsiBean);
                if (lineDataRsi != null) {
                    xVals.addAll(lineDataRsi.getXVals());
                    data.setData(lineDataRsi);
                }
                break;
            case 5:
                CandleData candleDataBoll = createCandleData(context, kLineBean);
                LineData lineDataBoll = createLineDataBOLL(context, bollBean);
                // Price candles never come back null, so case 5 always adds them and then the BOLL
                // lines.
                if (candleDataBoll != null) {
                    xVals.addAll(candleDataBoll.getXVals());
                    data.setData(candleDataBoll);
                    if (lineDataBoll != null) {
                        data.setData(lineDataBoll);
                    }
                } else {
                    data = null;
                }
                break;
            case 6:
                LineData lineDataBias = createLineDataKDJ(context, biasBean);
                if (lineDataBias != null) {
                    xVals.addAll(lineDataBias.getXVals());
                    data.setData(lineDataBias);
                }
                break;
            case 7:
                LineData lineDataCci = createLineDataCCI(context, cciBean);
                if (lineDataCci != null) {
                    xVals.addAll(lineDataCci.getXVals());
                    data.setData(lineDataCci);
                }
                break;
        }

        return data;
    }

    /**
     * Wraps the five-day volume candles in combined data and copies their labels; the candle
     * builder never returns null, and it writes the volume total onto the FiveDay object as it
     * runs.
     */
    public static CombinedData createFiveCombinedData(Context context, int count, FiveDayBean fiveDayBean, int type) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData data = new CombinedData(xVals);
        CandleData candleData = createFiveCandleDataEx(context, count, fiveDayBean, type);
        if (candleData != null) {
            xVals.addAll(candleData.getXVals());
            data.setData(candleData);
        }
        return data;
    }

    /**
     * Builds five-day volume as real bars, one BarEntry per slot, with the same (5 - type) × 240
     * padding as the candle builders. Zero-volume slots, including all padding, are gray; others
     * compare the close with the previous record's close, or the first record's own open, giving
     * lower green, equal gray, higher red. A type outside 1 to 5 or missing data leaves the set
     * empty over count labels.
     */
    public static BarData createFiveBarData(Context context, int count, FiveDayBean fiveDayBean, int type) {
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        ArrayList<BarEntry> valueSet = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            labels.add(i + "");
        }
        if (fiveDayBean != null && fiveDayBean.getFiveDay() != null && fiveDayBean.getFiveDay().getData() != null && fiveDayBean.getFiveDay().getData().size() > 0) {
            List<FiveDay.FiveDayData> data = fiveDayBean.getFiveDay().getData();
            if (type == 5) {
                for (int i = 0; i < data.size(); i++) {
                    BarEntry barEntry = new BarEntry(data.get(i).getChengJiaoLiang(), i);
                    // valueSet.add(i, ...) appends, because i always equals the current list size
                    // here.
                    valueSet.add(i, barEntry);
                    long chengJiaoLiang = data.get(i).getChengJiaoLiang();
                    float shouPanJia = data.get(i).getShouPanJia();
                    float high = chengJiaoLiang;
                    float lastJia;
                    if (i > 0) {
                        lastJia = data.get(i - 1).getShouPanJia();
                    } else {
                        // The first record has no previous close, so its own open stands in: open
                        // 10 and close 10.2 give red.
                        lastJia = data.get(i).getKaiPanJia();
                    }
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        switch (StockUtil.INSTANCE.compareTo(shouPanJia, lastJia)) {
                            case -1:
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                colors.add(context.getResources().getColor(R.color.colorGray));
                                break;
                            case 1:
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                }
            } else if (type == 4) {
                for (int i = 0; i < data.size() + 240; i++) {
                    long chengjiaoliang;
                    float shouPanJia;
                    float lastJia;
                    if (i <= 239) {
                        chengjiaoliang = 0;
                        shouPanJia = 0;
                        lastJia = 0;
                    } else {
                        chengjiaoliang = data.get(i - 240).getChengJiaoLiang();
                        shouPanJia = data.get(i - 240).getShouPanJia();
                        // The first real record, at slot 240, compares with its own open; every
                        // later one compares with the previous record's close.
                        if (i > 240) {
                            lastJia = data.get(i - 240 - 1).getShouPanJia();
                        } else {
                            lastJia = data.get(i - 240).getKaiPanJia();
                        }
                    }
                    BarEntry barEntry = new BarEntry(chengjiaoliang, i);
                    valueSet.add(i, barEntry);
                    float high = chengjiaoliang;
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        switch (StockUtil.INSTANCE.compareTo(shouPanJia, lastJia)) {
                            case -1:
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                colors.add(context.getResources().getColor(R.color.colorGray));
                                break;
                            case 1:
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                }
            } else if (type == 3) {
                for (int i = 0; i < data.size() + 480; i++) {
                    long chengjiaoliang;
                    float shouPanJia;
                    float lastJia;
                    if (i <= 479) {
                        chengjiaoliang = 0;
                        shouPanJia = 0;
                        lastJia = 0;
                    } else {
                        chengjiaoliang = data.get(i - 480).getChengJiaoLiang();
                        shouPanJia = data.get(i - 480).getShouPanJia();
                        // Same rule with 480 padding slots: slot 480 compares with its own open,
                        // later slots with the previous close.
                        if (i > 480) {
                            lastJia = data.get(i - 480 - 1).getShouPanJia();
                        } else {
                            lastJia = data.get(i - 480).getKaiPanJia();
                        }
                    }
                    BarEntry barEntry = new BarEntry(chengjiaoliang, i);
                    valueSet.add(i, barEntry);
                    float high = chengjiaoliang;
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        switch (StockUtil.INSTANCE.compareTo(shouPanJia, lastJia)) {
                            case -1:
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                colors.add(context.getResources().getColor(R.color.colorGray));
                                break;
                            case 1:
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                }
            } else if (type == 2) {
                for (int i = 0; i < data.size() + 720; i++) {
                    long chengjiaoliang;
                    float shouPanJia;
                    float lastJia;
                    if (i <= 719) {
                        chengjiaoliang = 0;
                        shouPanJia = 0;
                        lastJia = 0;
                    } else {
                        chengjiaoliang = data.get(i - 720).getChengJiaoLiang();
                        shouPanJia = data.get(i - 720).getShouPanJia();
                        // Same rule with 720 padding slots.
                        if (i > 720) {
                            lastJia = data.get(i - 720 - 1).getShouPanJia();
                        } else {
                            lastJia = data.get(i - 720).getKaiPanJia();
                        }
                    }
                    BarEntry barEntry = new BarEntry(chengjiaoliang, i);
                    valueSet.add(i, barEntry);
                    float high = chengjiaoliang;
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        switch (StockUtil.INSTANCE.compareTo(shouPanJia, lastJia)) {
                            case -1:
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                colors.add(context.getResources().getColor(R.color.colorGray));
                                break;
                            case 1:
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                }
            } else if (type == 1) {
                for (int i = 0; i < data.size() + 960; i++) {
                    long chengjiaoliang;
                    float shouPanJia;
                    float lastJia;
                    if (i <= 959) {
                        chengjiaoliang = 0;
                        shouPanJia = 0;
                        lastJia = 0;
                    } else {
                        chengjiaoliang = data.get(i - 960).getChengJiaoLiang();
                        shouPanJia = data.get(i - 960).getShouPanJia();
                        // Same rule with 960 padding slots.
                        if (i > 960) {
                            lastJia = data.get(i - 960 - 1).getShouPanJia();
                        } else {
                            lastJia = data.get(i - 960).getKaiPanJia();
                        }
                    }
                    BarEntry barEntry = new BarEntry(chengjiaoliang, i);
                    valueSet.add(i, barEntry);
                    float high = chengjiaoliang;
                    if (new BigDecimal(high).compareTo(new BigDecimal(0)) == 0) {
                        colors.add(context.getResources().getColor(R.color.colorGray));
                    } else {
                        switch (StockUtil.INSTANCE.compareTo(shouPanJia, lastJia)) {
                            case -1:
                                colors.add(context.getResources().getColor(R.color.colorChartGreen));
                                break;
                            case 0:
                                colors.add(context.getResources().getColor(R.color.colorGray));
                                break;
                            case 1:
                                colors.add(context.getResources().getColor(R.color.colorChartRed));
                                break;
                        }
                    }
                }
            }
        }
        // The set label is 成交量, and the colors are index-aligned with valueSet, one per entry.
        BarDataSet barDataSet = new BarDataSet(valueSet, "成交量");
        barDataSet.setColors(colors);
        sets.add(barDataSet);
        BarData barData = new BarData(labels, sets);
        return barData;
    }


    //分时图
    public static CombinedData createCombinedData(Context context, int index, MinBean arrowMinBean, int count, MacdBean arrowMacdBean, Indicator arrowKdjBean, Indicator arrowRsiBean, Indicator arrowBollBean) {
        // Picks the lower minute-chart panel by index: 0 volume candles, 1 MACD bars plus DIF and
        // DEA lines, 2 KDJ, 3 RSI and 4 BOLL lines, all over count index labels. The count-based
        // MACD bar builder returns an empty CandleData rather than null, so case 1 adds it even
        // with no records. Other index values give empty combined data.
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData data = new CombinedData(xVals);

        switch (index) {
            case 0:
                // The volume builder writes the volume total onto the MinBean as it runs.
                CandleData candleData = createCandleDataEx(context, count, arrowMinBean);
                if (candleData != null) {
                    xVals.addAll(candleData.getXVals());
                    data.setData(candleData);
                }

                break;
            case 1:
                CandleData candleDataMacd = createCandleData(context, count, arrowMacdBean);
                LineData lineDataMacD = createLineDataMACD(context, count, arrowMacdBean);
                if (candleDataMacd != null) {
                    xVals.addAll(candleDataMacd.getXVals());
                    data.setData(candleDataMacd);
                    if (lineDataMacD != null) {
                        data.setData(lineDataMacD);
                    }
                } else {
                    data = null;
                }

                break;
            case 2:

                LineData lineDatakdj = createLineDataKDJ(context, count, arrowKdjBean);
                if (lineDatakdj != null) {
                    xVals.addAll(lineDatakdj.getXVals());
                    data.setData(lineDatakdj);
                }
                break;
            case 3:

                LineData lineDatarsi = createLineDataRSI(context, count, arrowRsiBean);
                if (lineDatarsi != null) {
                    xVals.addAll(lineDatarsi.getXVals());
                    data.setData(lineDatarsi);
                }
                break;
            case 4:
                LineData lineDatarsiboll = createLineDataBOLL(context, count, arrowBollBean);
                if (lineDatarsiboll != null) {
                    xVals.addAll(lineDatarsiboll.getXVals());
                    data.setData(lineDatarsiboll);
                }
                break;
        }


        return data;
    }

    /**
     * Wraps L2Stat flow bars over count daily slots; the combined labels are rebuilt here with the
     * same today-last layout the bar builder uses. Returns null when there are no records.
     */
    public static CombinedData createCombinedData(Context context, int count, L2StatBean l2StatBean) {
        ArrayList<String> xVals = new ArrayList<>();
        CombinedData data = new CombinedData(xVals);
        CandleData candleData = createCandleData(context, count, l2StatBean);
        // The bar data's labels are not copied; this list is filled on its own and gets the same
        // slot dates.
        for (int i = count - 1; i >= 0; i--) {
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"));
        }
        if (candleData != null) {
            data.setData(candleData);
        } else {
            data = null;
        }

        return data;
    }


    /**
     * Builds a media heat line in percent: each payload effect times 100, so 0.125 plots as 12.5,
     * at x = payload index over count index labels. The line is cubic with intensity 0.1 and
     * filled with the fade_yellow drawable; an empty payload leaves the set empty.
     */
    public static LineData createLineData(Context context, int count, Effect effect) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + "");
        }
        // The empty branch does nothing, leaving yVals empty while the labels stay in place.
        if (effect == null || effect.getPayload() == null || effect.getPayload().size() <= 0) {
        } else {
            for (int i = 0; i < effect.getPayload().size(); i++) {
                yVals.add(new Entry((float) (effect.getPayload().get(i).getEffect()) * 100, i));
            }
        }

        LineDataSet cjSet = new LineDataSet(yVals, "媒体热度(%)");
        cjSet.setColor(context.getResources().getColor(R.color.colorPrimaryOrange));
        cjSet.setDrawCircles(false);
        cjSet.setDrawStepped(false);
        cjSet.setDrawCubic(true);
        cjSet.setCubicIntensity(0.1f);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_yellow);
        cjSet.setFillDrawable(drawable);

        cjSet.setDrawFilled(true);

        dataSets.add(cjSet);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }

    /**
     * Builds a theme index close line over count daily slots ending today, labelled MM/dd or by
     * weekday name on weekends. Every slot gets a point: slots are walked from the last and
     * records from the newest, and each slot takes the close of record j, the newest one not yet
     * matched.
     */
    public static LineData createLineData(Context context, int count, KLineBean arrowKLineBean) {
        KLine kLine = arrowKLineBean == null ? null : arrowKLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"));
        }
        if (kLine == null || kLine.getData() == null || kLine.getData().size() <= 0) {

        } else {

            int j = kLine.getData().size() - 1;
            for (int i = count - 1; i >= 0; i--) {
                if (j >= 0) {
                    float value = kLine.getData().get(j).getShouPanJia();
                    String date = new SimpleDateFormat("MM/dd").format(kLine.getData().get(j).getShiJian() * 1000L);
                    // j steps back only when the record's MM/dd equals the slot label, so a slot
                    // with no record of its own, such as a weekend, repeats the close of the
                    // record still waiting, and that record moves on only when its own date's slot
                    // is reached.
                    if (date.equals(xVals.get(i))) {
                        j--;
                    }
                    yVals.add(0, new Entry(value, i));
                } else {
                    // After every record is used, the remaining earlier slots show record 0's
                    // close.
                    float value = kLine.getData().get(0).getShouPanJia();

                    yVals.add(0, new Entry(value, i));
                }


            }
        }

        LineDataSet cjSet = new LineDataSet(yVals, "题材指数(点)");
        cjSet.setColor(context.getResources().getColor(R.color.colorThemePoint));
        cjSet.setDrawCircles(false);
        cjSet.setDrawStepped(false);
        cjSet.setDrawCubic(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        // Fill is turned off here but turned on again below with the fade_theme drawable; the
        // later call is the one that holds.
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_theme);
        cjSet.setFillDrawable(drawable);

        cjSet.setDrawFilled(true);

        dataSets.add(cjSet);

        LineData data = new LineData(xVals, dataSets);
        return data;
    }


    /**
     * Builds block fund-flow bars over count daily slots ending today. Slots are walked from the
     * last and records from the newest; a matched slot shows getZiJinJingE as a bar from 0 to the
     * value, and every other slot a zero bar. Returns null when there are no records, after the
     * labels are built.
     */
    public static CandleData createCandleData(Context context, int count, BlockStatBean arrowBlockBean) {
        BlockStat blockStat = arrowBlockBean == null ? null : arrowBlockBean.getBlockStat();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {
            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"));
        }
        if (blockStat == null || blockStat.getData() == null || blockStat.getData().size() <= 0) {
            return null;
        }

        int j = blockStat.getData().size() - 1;
        for (int i = count - 1; i >= 0; i--) {

            float zijinliu = 0;
            // checkDate compares the record with the slot's day, count - 1 - i days before today;
            // the slot label only decides whether the slot counts as a weekend.
            if (j >= 0 && checkDate(count - 1 - i, blockStat.getData().get(j).getShiJian() * 1000L, xVals.get(i))) {
                zijinliu = blockStat.getData().get(j).getZiJinJingE();
                values.add(zijinliu);
                j--;
            }


            // Colors are inserted at the front, as the entries are, so both end in ascending slot
            // order: positive red_f45, negative green_65b, zero or unmatched gray.
            if (zijinliu > 0) {
                extra.add(0, false);
                colors.add(0, context.getResources().getColor(R.color.red_f45));
            } else if (zijinliu < 0) {
                extra.add(false);
                colors.add(0, context.getResources().getColor(R.color.green_65b));
            } else {
                extra.add(0, false);
                colors.add(0, context.getResources().getColor(R.color.colorGray));
            }


            if (zijinliu > 0) {
                yVals.add(0, new CandleEntry(i, zijinliu, 0, zijinliu, 0, true));
            } else {
                yVals.add(0, new CandleEntry(i, 0, zijinliu, 0, zijinliu, true));
            }

        }


        String dw;
        // The unit comes from the largest matched value: above 100,000,000 gives "亿", above 10,000
        // gives "万", and anything else gives "元". So 250,000,000 gives "亿" and 50,000 gives "万".
        // Only the largest signed value counts, so flows that are all negative, or no matched
        // slot, give "元".
        if (!values.isEmpty() && Collections.max(values) > 100000000) {
            dw = "亿";
        } else if (!values.isEmpty() && Collections.max(values) > 10000) {
            dw = "万";
        } else {
            dw = "元";
        }

        // The legend text is 资金流向 followed by the unit in brackets, such as 资金流向(万).
        CandleDataSet cjSet = new CandleDataSet(yVals, "资金流向" + "(" + dw + ")");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setHighlightEnabled(true);
        cjSet.setBarSpace(0.25f);
        // Shadow width is fixed at 0.5 here instead of being read from resources.
        cjSet.setShadowWidth(0.5f);

        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);

        return data;
    }


    /**
     * Builds L2Stat main-fund flow bars over count daily slots ending today, matching records by
     * MM/dd from the newest backwards. Weekday slots without a matching record and all weekend
     * slots get a zero gray bar. Returns null when there are no records.
     */
    public static CandleData createCandleData(Context context, int count, L2StatBean arrowL2StatBean) {
        L2Stat l2Stat = arrowL2StatBean == null ? null : arrowL2StatBean.getL2Stat();
        List<Integer> colors = new ArrayList<>();
        List<Boolean> extra = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<CandleEntry> yVals = new ArrayList<>();
        ArrayList<ICandleDataSet> dataSets = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {

            // Inserting getDate(i) at the front for i counting up gives the same layout as the
            // other slot builders: today last, count - 1 days ago first.
            xVals.add(0, getDateString(getDate(i), "MM/dd"));
        }
        if (l2Stat == null || l2Stat.getData() == null || l2Stat.getData().size() <= 0) {
            return null;
        }

        int j = l2Stat.getData().size() - 1;
        for (int i = count - 1; i >= 0; i--) {

            float zijinliu = 0;
            String xVal = xVals.get(i);
            // Weekend slots skip matching and add nothing to values; each weekday slot adds either
            // its matched value or 0f.
            if (j >= 0 && !xVal.startsWith("周")) {
                String date = new SimpleDateFormat("MM/dd").format(l2Stat.getData().get(j).getShiJian() * 1000L);
                if (date.equals(xVal)) {
                    zijinliu = l2Stat.getData().get(j).getZhuLiZiJinE();
                    values.add(zijinliu);
                    j--;
                } else {
                    values.add(0f);
                }
            }


            if (zijinliu > 0) {
                extra.add(0, false);
                colors.add(0, context.getResources().getColor(R.color.colorChartRed));
            } else if (zijinliu < 0) {
                extra.add(false);
                colors.add(0, context.getResources().getColor(R.color.colorChartGreen));
            } else {
                extra.add(0, false);
                colors.add(0, context.getResources().getColor(R.color.colorGray));
            }


            if (zijinliu > 0) {
                yVals.add(0, new CandleEntry(i, zijinliu, 0, zijinliu, 0, true));
            } else {
                yVals.add(0, new CandleEntry(i, 0, zijinliu, 0, zijinliu, true));
            }

        }


        String dw = "万";
        if (Collections.max(values) > 100000000) {
            dw = "亿";
        } else if (Collections.max(values) > 10000) {
            dw = "万";
        }
        CandleDataSet cjSet = new CandleDataSet(yVals, "资金流向");
        cjSet.setDrawValues(false);
        cjSet.setColors(colors);
        cjSet.setExtraData(extra);
        cjSet.setShadowColorSameAsCandle(true);
        cjSet.setShadowWidth(0);
        cjSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getString(R.string.chart_hightline_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        cjSet.setHighlightEnabled(true);
        cjSet.setBarSpace(0.25f);
        cjSet.setShadowWidth(0.5f);


        dataSets.add(cjSet);
        CandleData data = new CandleData(xVals, dataSets);

        return data;
    }

    /**
     * Builds a relative-change line over count daily slots: each point is (close - base) / base,
     * where the close is from record k and the base is the close of record j, fixed by a first
     * pass. A base of 10 and a close of 12 give 0.2. The line is filled with the fade_kline
     * drawable; empty data leaves the set empty.
     */
    public static LineData createLineDataEx(Context context, int count, KLineBean arrowKLineBean) {
        KLine kLine = arrowKLineBean == null ? null : arrowKLineBean.getKLine();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = count - 1; i >= 0; i--) {

            xVals.add(0, getDateString(getDate(count - i - 1), "MM/dd"));
        }

        if (kLine == null || kLine.getData() == null || kLine.getData().size() <= 0) {

        } else {
            // The first pass steps k back once for every slot that checkDate accepts and leaves j
            // at the final k, so every point in the second pass shares one base record.
            int j = 0;
            int k = kLine.getData().size() - 1;
            for (int i = count - 1; i >= 0; i--) {
                boolean check = checkDate(k - i, kLine.getData().get(k).getShiJian() * 1000L, xVals.get(i));
                if (check) {
                    k = k - 1;
                }
                j = k;
            }


            // The second pass restarts k at the newest record and steps it back on each accepted
            // slot, so slots that are not accepted repeat the current record's close.
            k = kLine.getData().size() - 1;
            for (int i = count - 1; i >= 0; i--) {
                float value;
                float price1 = kLine.getData().get(k).getShouPanJia();
                // When j is negative the base falls back to record k's own open.
                float price2 = kLine.getData().get(k).getKaiPanJia();
                if (j >= 0) {
                    price2 = kLine.getData().get(j).getShouPanJia();
                }
                value = ((price1 - price2) / price2);

                boolean checkZhou = checkDate((kLine.getData().size() - 1) - i, kLine.getData().get(k).getShiJian() * 1000L, xVals.get(i));
                if (checkZhou) {
                    k = k - 1;
                }
                yVals.add(0, new Entry(value, i));
            }


        }


        LineDataSet cjSet = new LineDataSet(yVals, "累计涨幅(%)");
        cjSet.setColor(context.getResources().getColor(R.color.colorKline));
        cjSet.setDrawCircles(false);
        cjSet.setDrawStepped(false);
        cjSet.setDrawCubic(false);
        cjSet.setDrawCircleHole(false);
        cjSet.setDrawValues(false);
        cjSet.setDrawFilled(false);
        cjSet.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
        cjSet.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        cjSet.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        cjSet.setDrawHorizontalHighlightIndicator(false);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_kline);
        cjSet.setFillDrawable(drawable);

        cjSet.setDrawFilled(true);

        dataSets.add(cjSet);
        LineData data = new LineData(xVals, dataSets);

        return data;
    }

    /**
     * Shared styling for indicator lines: the given color, width from chart_maline_width, no
     * circles, values or fill, only a vertical highlight line, and highlighting on only when
     * isShow is true.
     */
    public static LineDataSet createLineDataSet(Context context, ArrayList<Entry> entry, String lable, int color, boolean isShow) {
        LineDataSet value5 = new LineDataSet(entry, lable);
        value5.setColor(color);
        value5.setDrawStepped(false);
        value5.setDrawCircles(false);
        value5.setDrawCircleHole(false);
        value5.setDrawValues(false);
        value5.setDrawFilled(false);
        value5.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_maline_width)));
        value5.setHighLightColor(context.getResources().getColor(R.color.chart_highLight_color));
        value5.setHighlightLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_hightline_width)));
        value5.setDrawHorizontalHighlightIndicator(false);
        value5.setHighlightEnabled(isShow);
        return value5;
    }


    /**
     * Builds a labelled horizontal limit line with gray text sized from chart_text_size and the
     * label at the left centre; the OpenSans-Regular.ttf typeface is loaded from the app assets on
     * every call.
     */
    public static LimitLine createLimitLine(Context context, float limit, String text, boolean isDash, boolean iswhite) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        LimitLine limitLine = new LimitLine(limit, text);
        limitLine.setTypeface(tf);
        limitLine.setTextColor(context.getResources().getColor(R.color.colorGray));
        limitLine.setTextSize(Float.parseFloat(context.getResources().getString(R.string.chart_text_size)));
        limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_CENTER);
        if (isDash) {
            // Dashes and gaps are 10 units each, with no phase offset.
            limitLine.enableDashedLine(10f, 10f, 0f);
        }
        // iswhite picks the chart_line_width and chart_line_color pair; otherwise the dashed width
        // and the grid-line color are used.
        if (iswhite) {
            limitLine.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_line_width)));
            limitLine.setLineColor(context.getResources().getColor(R.color.chart_line_color));
        } else {
            limitLine.setLineWidth(Float.parseFloat(context.getResources().getString(R.string.chart_dashline_width)));
            limitLine.setLineColor(context.getResources().getColor(R.color.chart_gridline_color));
        }

        return limitLine;
    }

    /**
     * Returns 周日 or 周六 for weekend days and otherwise formats time with the given pattern, all in
     * the default time zone. The slot builders use these names: their labels start with 周 exactly
     * on weekends, and a weekend label never equals a formatted record date.
     */
    public static String getDateString(long time, String formate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
        // Sunday and 6 for Saturday.
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;


        if (week == 0) {
            return "周日";
        } else if (week == 6) {
            return "周六";
        } else {
            // DateFormat.format receives the long as a boxed Number and treats it as epoch
            // milliseconds.
            return new SimpleDateFormat(formate).format(time);
        }

    }


    // 获取 index 天前的日期，时分秒毫秒均置为0
    public static long getDate(int index) {
        // Calendar.add rolls over month and year boundaries, so index 1 on the first of a month
        // gives the last day of the month before, and a negative index moves forward. The result
        // is midnight in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -index);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long mi = calendar.getTimeInMillis();
        return mi;
    }

    /**
     * True only when the label is neither 周六 nor 周日 and time falls on the same local day as
     * getDate(index), index days before today; the label text itself is never compared with the
     * date.
     */
    private static boolean checkDate(int index, long time, String zhou) {
        boolean result;
        result = false;
        long currentDate = getDate(index);
        long reTime = transTime(time);
        if (zhou.equals("周六") || zhou.equals("周日")) {
            result = false;

        } else {
            // Both sides are truncated to local midnight, so any two times within one local day
            // compare equal: 09:30 and 15:00 of the same day both match that day's getDate value.
            if (getDate(index) != transTime(time)) {
                long currentTime = System.currentTimeMillis();
                result = false;
            } else {
                result = true;
            }
        }


        return result;
    }

    /**
     * Truncates a millisecond time to the start of its day in the default time zone, keeping the
     * year, month and day.
     */
    private static long transTime(long time) {
        Calendar calendar = Calendar.getInstance();
        Date currentTime = new Date(time);
        calendar.setTime(currentTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long mi = calendar.getTimeInMillis();
        return mi;
    }


}
