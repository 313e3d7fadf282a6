/*
 * Every value is made up here instead of coming from a market. Each instrument's "last" and "pre"
 * are bent by sine waves stepped every three seconds since StubData.start. They are also moved by
 * noise from a java.util.Random seeded with the obj hash, a series index and a salt, so replies
 * repeat for the same moment. Daily history is built backwards from "pre" over 400 weekdays,
 * skipping only Saturdays and Sundays, and is cached per obj. reply picks the handler from the
 * joined path and turns any RuntimeException into Err 1 with no Data.
 */
package com.cyvoza.strongstock.stub

// Stand-in for the DZH market-data service (test and start-run scope only): quotes, K-lines,
// intraday and tick series, indicators, fund flows, F10, search and news, computed from the
// instruments in data.json. The same replies serve the HTTP API and the realtime socket
// (DzhSocket), which adds the request's Qid.

import com.cyvoza.strongstock.stub.StubData.obj
import com.cyvoza.strongstock.stub.StubData.table
import java.util.Calendar
import java.util.Random
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

object Dzh {
    private const val BLOCK = "block=股票/大智慧自定义/指数板块/"
    private const val HISTORY = 400

    fun routes() = Routes().apply {
        for (path in listOf("stkdata", "quote/kline", "quote/min", "quote/tick", "quote/l2stat", "quote/dyna", "indicator/calc",
                "blockstat", "kbspirit", "stock/news", "announcemt/stock_v2", "newstock", "token/access",
                "f10/gsgk", "f10/zygc", "f10/glc", "f10/gbfh/fhkg", "f10/gbfh/gbjg", "f10/gdjc/sjkzr", "f10/gdjc/sdgd",
                "f10/gdjc/gdhs", "f10/cwts/zycwzb", "f10/cwts/lrfpbzy", "f10/cwts/zcfzbzy", "f10/cwts/xjllbzy"))
            on("GET $path") { req, _ -> reply(req, 1) }
    }

    /** The reply to one request; counter numbers the replies to one subscription. */
    fun reply(req: Req, counter: Int): Row {
        val data: Any? = try {
            when (req.path.joinToString("/")) {
                "stkdata" -> stkdata(req)
                "quote/kline" -> kline(req)
                "quote/min" -> min(req)
                "quote/tick" -> tick(req)
                "quote/l2stat" -> l2stat(req)
                "quote/dyna" -> dyna(req)
                "indicator/calc" -> indicator(req)
                "blockstat" -> blockstat(req)
                "kbspirit" -> kbspirit(req)
                "stock/news" -> news(req)
                "announcemt/stock_v2" -> announcements(req)
                "newstock" -> mapOf("Id" to 1, "RepDataNewStockInfo" to StubData.page(table("ipos"), req.qi("start", 1) - 1, req.qi("count", 50)))
                "token/access" -> token(req)
                else -> f10(req)
            }
        } catch (e: RuntimeException) {
            null // an unknown code, a missing or malformed parameter
        }
        val out: Row = mutableMapOf("Qid" to (req.q("qid") ?: ""), "Err" to if (data == null) 1 else 0, "Counter" to counter)
        if (data != null) out["Data"] = data
        return out
    }

    // ---- instruments and quotes ----

    fun instruments(): List<Row> = table("stocks") + table("themes")
    fun inst(obj: String): Row = instruments().first { it["obj"] == obj }
    private fun codes(req: Req): List<Row> {
        val gql = req.q("gql")
        val path = gql?.removePrefix(BLOCK)?.split('/')   // [name] or [kind (板块综合, 行业板块 ...), name]
        val list = if (path != null) members(theme(path.last()).takeIf { path.size == 1 || it["kind"] == path[0] } ?: throw NoSuchElementException())
        else req.q("obj").orEmpty().split(',').mapNotNull { o -> instruments().firstOrNull { it["obj"] == o } }
        if (list.isEmpty()) throw NoSuchElementException()
        return list
    }

    fun theme(name: String): Row = table("themes").first { it["name"] == name || it["obj"] == name }
    @Suppress("UNCHECKED_CAST")
    fun members(theme: Row): List<Row> = (theme["stocks"] as List<String>).map { inst(it) }

    private fun d(s: Row, k: String): Double = (s[k] as Number).toDouble()
    private fun halted(s: Row) = s["halt"] == 1L
    private fun digits(s: Row) = if (s["type"] == "7") 4 else 2
    private fun r(s: Row, v: Double): Double { val f = if (digits(s) == 4) 10000.0 else 100.0; return round(v * f) / f }

    /** A number in [-1, 1) fixed by the instrument, a series index and a salt. */
    private fun noise(s: Row, i: Int, salt: Int = 0): Double =
            Random(s["obj"].hashCode() * 7919L + i * 31L + salt * 1_000_003L).nextDouble() * 2 - 1

    /** The last price moves a little every three seconds around the data's "last"; a halted stock stays at it; an A share
     *  stays within its limits (10 %). */
    fun price(s: Row, at: Long = System.currentTimeMillis()): Double {
        if (halted(s)) return d(s, "last")
        val k = ((at - StubData.start) / 3000).toDouble()
        val phase = (s["obj"].hashCode() % 100) / 10.0
        val p = r(s, d(s, "last") * (1 + 0.002 * sin(k * 0.9 + phase) + 0.003 * sin(k * 0.21 + phase)))
        return if (s["type"] == "1") min(max(p, r(s, d(s, "pre") * 0.9)), r(s, d(s, "pre") * 1.1)) else p
    }

    private fun open(s: Row) = r(s, d(s, "pre") + (d(s, "last") - d(s, "pre")) * 0.3)
    private fun shares(s: Row): Double = (s["shares"] as? Number)?.toDouble()?.times(10000) ?: 0.0
    /** Today's volume in shares (for an index or a block, a turnover of the same size). */
    private fun volume(s: Row): Long = if (halted(s)) 0 else
        ((if (shares(s) > 0) shares(s) else 8e9) * (0.006 + 0.002 * noise(s, 0, 9))).toLong()

    fun field(s: Row, name: String): Any? {
        val p = price(s)
        val pre = d(s, "pre")
        val o = open(s)
        val limit = s["type"] == "1"
        val hi = r(s, max(max(o, p), d(s, "last")) * 1.006).let { if (limit) min(it, r(s, pre * 1.1)) else it }
        val lo = r(s, min(min(o, p), d(s, "last")) * 0.994).let { if (limit) max(it, r(s, pre * 0.9)) else it }
        val vol = volume(s)
        val amount = (vol * (o + p) / 2).toLong()
        return when (name) {
            "Obj" -> s["obj"]
            "ZhongWenJianCheng" -> s["name"]
            "ZuiXinJia" -> p
            "ZuoShou" -> pre
            "KaiPanJia" -> o
            "ZuiGaoJia" -> hi
            "ZuiDiJia" -> lo
            "ZhangDie" -> r(s, p - pre)
            "ZhangFu" -> round((p - pre) / pre * 10000) / 100
            "ShiFouTingPai" -> if (halted(s)) 1 else 0
            "FenZhongZhangFu5" -> price(s, System.currentTimeMillis() - 300000).let { round((p - it) / it * 10000) / 100 }
            "ChengJiaoLiang" -> vol
            "ChengJiaoE" -> amount
            "JunJia" -> r(s, (o + p + hi + lo) / 4)
            "ZhangTing" -> r(s, pre * 1.1)
            "DieTing" -> r(s, pre * 0.9)
            "ZhenFu" -> round((hi - lo) / pre * 10000) / 100
            "LiangBi" -> round((1 + 0.4 * noise(s, 0, 3)) * 100) / 100
            "WeiBi" -> round(30 * noise(s, 0, 4) * 100) / 100
            "WaiPan" -> vol * 53 / 100
            "NeiPan" -> vol - vol * 53 / 100
            "HuanShou" -> if (shares(s) > 0) String.format("%.2f", vol / shares(s) * 100) else "0.00"
            // shares and market values in 万 (units of 10000)
            "LiuTongAGu" -> shares(s) * 0.8 / 10000
            "LiuTongShiZhi" -> (shares(s) * 0.8 * p / 10000).toLong()
            "ZongGuBen" -> shares(s) / 10000
            "ZongShiZhi" -> shares(s) * p / 10000
            "ShiYingLv" -> s["pe"] ?: 0
            "ShiJingLv" -> s["pb"] ?: 0
            "DaDanDangRiLiuRuE" -> (s["dadan"] as? Number)?.toLong() ?: (amount * 0.06 * (if (p >= pre) 1 else -1)).toLong()
            "LingZhangGu" -> if (s["stocks"] == null) null else members(s).maxByOrNull { (field(it, "ZhangFu") as Double) }
                    ?.let { mapOf("ZhongWenJianCheng" to it["name"], "ZuiXinJia" to price(it), "ZhangFu" to field(it, "ZhangFu")) }
            else -> book(s, name, p)
        }
    }

    /** The five best bids and asks around the last price; at the limit up no one sells (the bids queue at the
     *  limit), at the limit down no one buys. */
    private fun book(s: Row, name: String, p: Double): Any? {
        val level = name.lastOrNull()?.digitToIntOrNull() ?: return null
        val step = if (digits(s) == 4) 0.0001 else 0.01
        val up = s["type"] == "1" && p >= r(s, d(s, "pre") * 1.1)
        val down = s["type"] == "1" && p <= r(s, d(s, "pre") * 0.9)
        return when (name.dropLast(1)) {
            "WeiTuoMaiRuJia" -> if (down) 0.0 else r(s, p - step * (if (up) level - 1 else level))
            "WeiTuoMaiChuJia" -> if (up) 0.0 else r(s, p + step * (if (down) level - 1 else level))
            "WeiTuoMaiRuLiang" -> if (down) 0L else ((3 + noise(s, level, name.length)) * (if (up && level == 1) 50000 else 1000)).toLong() * 100
            "WeiTuoMaiChuLiang" -> if (up) 0L else ((3 + noise(s, level, name.length)) * (if (down && level == 1) 50000 else 1000)).toLong() * 100
            else -> null
        }
    }

    private fun stkdata(req: Req): Row {
        val fields = listOf("Obj") + req.q("field").orEmpty().split(',').filter { it.isNotEmpty() }
        var rows = codes(req).map { s -> fields.associateWith { field(s, it) }.filterValues { it != null }.toMutableMap() }
        val order = req.q("orderby")
        if (!order.isNullOrEmpty()) {
            rows = rows.sortedBy { (it[order] as? Number)?.toDouble() ?: (field(inst(it["Obj"] as String), order) as Number).toDouble() }
            if (req.q("desc") == "true") rows = rows.reversed()
        }
        return mutableMapOf("Id" to 1, "RepDataStkData" to StubData.page(rows, req.qi("start", 0), req.qi("count", 0)))
    }

    // ---- series ----

    private val closes = HashMap<String, DoubleArray>()

    /** Closing prices of the HISTORY trading days before today; the last one is "pre". */
    fun dayCloses(s: Row): DoubleArray = closes.getOrPut(s["obj"] as String) {
        val c = DoubleArray(HISTORY)
        c[HISTORY - 1] = d(s, "pre")
        for (i in HISTORY - 1 downTo 1) c[i - 1] = r(s, c[i] / (1 + 0.018 * noise(s, i) + 0.0004))
        if (halted(s)) c.fill(d(s, "pre"))
        c
    }

    /** The trading days before today, oldest first, as Calendars at 15:00. */
    private fun tradingDays(count: Int): List<Calendar> {
        val days = ArrayList<Calendar>()
        val c = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 15); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        while (days.size < count) {
            c.add(Calendar.DAY_OF_MONTH, -1)
            if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) days.add(c.clone() as Calendar)
        }
        return days.reversed()
    }

    private fun today() = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 15); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }

    /** A bar: time in seconds, open, high, low, close, volume, amount. */
    class Bar(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val vol: Long) {
        fun row() = listOf(time, open, high, low, close, vol, (vol * (open + close) / 2).toLong())
    }

    /** The cash dividends per share (F10 fhkg) whose ex-dates have passed: the ex-date (seconds) and the amount. */
    private fun exDividends(s: Row): List<Pair<Long, Double>> = if (s["type"] != "1" || s["pe"] == null) emptyList() else (0 until 4).map { i ->
        java.text.SimpleDateFormat("yyyy-MM-dd").parse(exDate(i)).time / 1000 to dividend(s, i)
    }.filter { it.first * 1000 < System.currentTimeMillis() }

    /** Daily bars in a DZH split mode: 0 none (prices as traded, which drop by the dividend on an ex-date),
     *  1 forward (continuous, today's prices as traded), 2 backward (continuous, the first day's prices as traded). */
    private fun dayBars(s: Row, split: Int): List<Bar> {
        val ex = exDividends(s)
        return dayBars(s).map { b ->
            val add = if (split == 1) 0.0 else ex.filter { split == 2 || b.time < it.first }.sumOf { it.second }
            if (add == 0.0) b else Bar(b.time, r(s, b.open + add), r(s, b.high + add), r(s, b.low + add), r(s, b.close + add), b.vol)
        }
    }

    /** Daily bars: the history, then today from the live quote. */
    private fun dayBars(s: Row): List<Bar> {
        val c = dayCloses(s)
        val days = tradingDays(HISTORY)
        val bars = ArrayList<Bar>()
        for (i in 0 until HISTORY) {
            val o = r(s, (if (i == 0) c[0] else c[i - 1]) * (1 + 0.004 * noise(s, i, 1)))
            bars.add(Bar(days[i].timeInMillis / 1000, o, r(s, max(o, c[i]) * (1 + 0.008 * abs(noise(s, i, 2)))),
                    r(s, min(o, c[i]) * (1 - 0.008 * abs(noise(s, i, 3)))), c[i], (volume(s) * (0.7 + 0.5 * noise(s, i, 4))).toLong()))
        }
        bars.add(Bar(today().timeInMillis / 1000, field(s, "KaiPanJia") as Double, field(s, "ZuiGaoJia") as Double,
                field(s, "ZuiDiJia") as Double, price(s), volume(s)))
        return bars
    }

    /** Joins consecutive bars with the same key (a week or a month) into one. */
    private fun join(bars: List<Bar>, key: (Long) -> Int): List<Bar> = bars.groupBy { key(it.time) }.values.map { g ->
        Bar(g.last().time, g.first().open, g.maxOf { it.high }, g.minOf { it.low }, g.last().close, g.sumOf { it.vol })
    }

    private fun calendarKey(field: Int): (Long) -> Int = { t -> Calendar.getInstance().apply { timeInMillis = t * 1000 }.let { it.get(Calendar.YEAR) * 100 + it.get(field) } }

    /** The 240 minute prices of a day going from open to close, with the day's times. */
    private fun minuteBars(s: Row, day: Calendar, dayIndex: Int, bar: Bar): List<Bar> {
        val out = ArrayList<Bar>()
        val t = (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 30) }
        var last = bar.open
        for (k in 1..240) {
            t.add(Calendar.MINUTE, if (k == 121) 91 else 1)
            val trend = bar.open + (bar.close - bar.open) * k / 240
            val p = if (k == 240) bar.close else r(s, trend + (bar.high - bar.low) * (0.25 * sin(k / 17.0 + dayIndex) * noise(s, dayIndex, 5) + 0.05 * noise(s, dayIndex * 241 + k, 8)))
            out.add(Bar(t.timeInMillis / 1000, last, max(last, p), min(last, p), p, (bar.vol / 240 * (1 + 0.5 * noise(s, dayIndex * 241 + k, 6))).toLong()))
            last = p
        }
        return out
    }

    /** Minute bars of the last `days` trading days, today included. */
    private fun minutes(s: Row, days: Int, split: Int = 1): List<Bar> {
        val bars = dayBars(s, split)
        val dates = tradingDays(HISTORY) + today()
        return (bars.size - days until bars.size).flatMap { minuteBars(s, dates[it], it, bars[it]) }
    }

    private fun bars(s: Row, period: String, need: Int, split: Int): List<Bar> = when (period) {
        "1day" -> dayBars(s, split)
        "week", "1week" -> join(dayBars(s, split), calendarKey(Calendar.WEEK_OF_YEAR))
        "month", "1month" -> join(dayBars(s, split), calendarKey(Calendar.MONTH))
        else -> {
            val n = period.removeSuffix("min").toIntOrNull() ?: 1
            minutes(s, min(HISTORY, need * n / 240 + 1), split).chunked(n).map { g ->
                Bar(g.last().time, g.first().open, g.maxOf { it.high }, g.minOf { it.low }, g.last().close, g.sumOf { it.vol })
            }
        }
    }

    /** start < 0 counts from the end; count <= 0 means all the rest. */
    private fun <T> window(list: List<T>, start: Int, count: Int): List<T> {
        val from = if (start < 0) max(0, list.size + start) else min(start, list.size)
        return list.subList(from, if (count <= 0) list.size else min(list.size, from + count))
    }

    private fun tbl(head: List<String>, rows: List<List<Any?>>) = mapOf("head" to head, "data" to rows)
    private fun jsonTbl(head: List<String>, row: List<Any?>) = mapOf("Id" to 1, "JsonTbl" to mapOf("data" to listOf(listOf(tbl(head, listOf(row))))))
    private val BAR_HEAD = listOf("ShiJian", "KaiPanJia", "ZuiGaoJia", "ZuiDiJia", "ShouPanJia", "ChengJiaoLiang", "ChengJiaoE")

    private fun kline(req: Req): Any {
        val s = codes(req).first()
        val period = req.q("period") ?: "1day"
        val begin = req.q("begin_time")
        val rows = if (begin != null) {
            val from = begin.take(8)
            minutes(s, 5).filter { StubData.time(it.time * 1000, "ymd8") as String >= from }
        } else window(bars(s, period, -req.qi("start", -161), req.qi("split", 0)), req.qi("start", -161), req.qi("count", 161))
        return jsonTbl(listOf("Obj", "Data"), listOf(s["obj"], tbl(BAR_HEAD, rows.map { it.row() })))
    }

    private fun min(req: Req): Any {
        val s = codes(req).first()
        val bars = minutes(s, 1)
        var amount = 0.0
        var volume = 0L
        val rows = listOf(Bar(bars[0].time - 60, bars[0].open, bars[0].open, bars[0].open, bars[0].open, 0)) + bars
        val data = rows.map { b ->
            volume += b.vol; amount += b.vol * b.close
            listOf(b.time, b.close, b.vol, (b.vol * b.close).toLong(), r(s, if (volume == 0L) b.close else amount / volume))
        }
        return jsonTbl(listOf("Obj", "RiQi", "ShiQu", "JiHeJingJiaDianShu", "ZuoShou", "QingPan", "Data"),
                listOf(s["obj"], (StubData.time(System.currentTimeMillis(), "ymd8") as String).toLong(), 8, 0, d(s, "pre"), 0,
                        tbl(listOf("ShiJian", "ChengJiaoJia", "ChengJiaoLiang", "ChengJiaoE", "JunJia"), data)))
    }

    /** The last ticks, three seconds apart, with the day's running volume. */
    private fun tick(req: Req): Any {
        val s = codes(req).first()
        val now = System.currentTimeMillis() / 3000 * 3000
        val n = -req.qi("start", -16)
        var vol = volume(s)
        val rows = (0 until n).map { k ->
            val at = now - k * 3000L
            val p = price(s, at)
            val row = listOf(at / 1000, p, vol, (vol * p).toLong(), vol / 800, if (p >= price(s, at - 3000)) 1 else 2)
            vol -= ((2 + noise(s, (at / 3000).toInt(), 7)) * 5000).toLong() * 100
            row
        }.reversed()
        return jsonTbl(listOf("Obj", "Data"), listOf(s["obj"], tbl(listOf("ShiJian", "ChengJiaoJia", "ChengJiaoLiang", "ChengJiaoE",
                "ChengJiaoDanBiShu", "MaiMaiFangXiang"), rows)))
    }

    /** Daily fund flows; the BiLi fields are per mille and cumulative (super large within large within medium). */
    private fun flow(s: Row, name: String, i: Int, bar: Bar): Any {
        val amount = bar.vol * bar.close
        fun part(salt: Int, base: Double) = (amount * (base + 0.05 * noise(s, i, salt))).toLong()
        return when (name) {
            "ShiJian" -> bar.time
            "DaDanLiuRuJinE" -> part(10, 0.32)
            "DaDanLiuChuJinE" -> part(11, 0.30)
            "WeiTuoMaiRu" -> bar.vol / 3
            "WeiTuoMaiChu" -> (bar.vol / 3 * (1 + 0.2 * noise(s, i, 12))).toLong()
            "MaiRuTeDaDanBiLi", "MaiChuTeDaDanBiLi" -> (120 + 40 * noise(s, i, name.length)).toLong()
            "MaiRuDaDanBiLi", "MaiChuDaDanBiLi" -> (330 + 40 * noise(s, i, name.length)).toLong()
            "MaiRuZhongDanBiLi", "MaiChuZhongDanBiLi" -> (620 + 40 * noise(s, i, name.length)).toLong()
            else -> part(name.length, 0.05)
        }
    }

    private fun l2stat(req: Req): Any {
        val s = codes(req).first()
        val fields = req.q("field").orEmpty().split(',')
        val bars = dayBars(s)
        val rows = window(bars.indices.toList(), req.qi("start", -161), req.qi("count", 161)).map { i -> fields.map { flow(s, it, i, bars[i]) } }
        return jsonTbl(listOf("Obj", "Data"), listOf(s["obj"], tbl(fields, rows)))
    }

    private fun dyna(req: Req) = mapOf("Id" to 1, "RepDataQuoteDynaSingle" to codes(req).map { s ->
        mapOf("Obj" to s["obj"], "Data" to mapOf("Id" to 1, "JunJia" to field(s, "JunJia")))
    })

    private fun blockstat(req: Req): Any {
        val t = theme(req.q("gql").orEmpty().removePrefix(BLOCK).substringAfterLast('/'))
        val base = (t["zijin"] as String).toDouble()
        val bars = dayBars(t)
        val rows = window(bars.indices.toList(), -req.qi("cfdays", 50), 0).map { i ->
            mapOf("ShiJian" to bars[i].time, "ZiJinJingE" to (base * (0.3 + noise(t, i, 13))).toLong())
        }
        return mapOf("Id" to 1, "RepDataTongJiApp" to listOf(mapOf("Obj" to t["obj"], "ZiJinLiuXiang" to rows)))
    }

    // ---- indicators, computed from the closes of the requested period ----

    private fun ema(x: DoubleArray, n: Int): DoubleArray {
        val out = DoubleArray(x.size)
        for (i in x.indices) out[i] = if (i == 0) x[0] else (2 * x[i] + (n - 1) * out[i - 1]) / (n + 1)
        return out
    }

    private fun ma(x: DoubleArray, n: Int, i: Int): Double { val from = max(0, i - n + 1); return (from..i).sumOf { x[it] } / (i - from + 1) }

    private fun rsi(x: DoubleArray, n: Int): DoubleArray {
        var up = 0.0; var all = 0.0
        return DoubleArray(x.size) { i ->
            val ch = if (i == 0) 0.0 else x[i] - x[i - 1]
            up = (max(ch, 0.0) + (n - 1) * up) / n; all = (abs(ch) + (n - 1) * all) / n
            if (all == 0.0) 50.0 else up / all * 100
        }
    }

    private fun calc(name: String, param: String?, bars: List<Bar>): List<List<Double>> {
        val c = bars.map { it.close }.toDoubleArray()
        fun round3(v: Double) = round(v * 1000) / 1000
        return when (name) {
            "MA" -> {
                val ns = (param ?: "P1=5,P2=10,P3=20,P4=30,P5=60,P6=120").split(',').map { it.substringAfter('=').toInt() }
                c.indices.map { i -> ns.map { round3(ma(c, it, i)) } }
            }
            "MACD" -> {
                val e12 = ema(c, 12); val e26 = ema(c, 26)
                val dif = DoubleArray(c.size) { e12[it] - e26[it] }; val dea = ema(dif, 9)
                c.indices.map { listOf(round3(dif[it]), round3(dea[it]), round3(2 * (dif[it] - dea[it]))) }
            }
            "KDJ" -> {
                var k = 50.0; var dd = 50.0
                bars.indices.map { i ->
                    val w = bars.subList(max(0, i - 8), i + 1)
                    val hi = w.maxOf { it.high }; val lo = w.minOf { it.low }
                    val rsv = if (hi == lo) 50.0 else (c[i] - lo) / (hi - lo) * 100
                    k = (2 * k + rsv) / 3; dd = (2 * dd + k) / 3
                    listOf(round3(k), round3(dd), round3(3 * k - 2 * dd))
                }
            }
            "RSI" -> { val a = rsi(c, 6); val b = rsi(c, 12); val e = rsi(c, 24); c.indices.map { listOf(round3(a[it]), round3(b[it]), round3(e[it])) } }
            "BOLL" -> c.indices.map { i ->
                val m = ma(c, 20, i); val from = max(0, i - 19)
                val sd = sqrt((from..i).sumOf { (c[it] - m) * (c[it] - m) } / (i - from + 1))
                listOf(round3(m), round3(m + 2 * sd), round3(m - 2 * sd))
            }
            "BIAS" -> c.indices.map { i -> listOf(6, 12, 24).map { n -> round3((c[i] - ma(c, n, i)) / ma(c, n, i) * 100) } }
            "CCI" -> bars.indices.map { i ->
                val tp = { b: Bar -> (b.high + b.low + b.close) / 3 }
                val w = bars.subList(max(0, i - 13), i + 1).map(tp)
                val m = w.average(); val md = w.map { abs(it - m) }.average()
                listOf(round3(if (md == 0.0) 0.0 else (tp(bars[i]) - m) / (0.015 * md)))
            }
            else -> throw NoSuchElementException()
        }
    }

    private fun indicator(req: Req): Any {
        val s = codes(req).first()
        val start = req.qi("start", -161)
        val bars = bars(s, req.q("period") ?: "1day", -start + 60, req.qi("split", 0))
        val values = calc(req.q("name").orEmpty().uppercase(), req.q("parameter"), bars)
        val rows = window(bars.indices.toList(), start, req.qi("count", 161)).map { mapOf("ShiJian" to bars[it].time, "JieGuo" to values[it]) }
        return mapOf("Id" to 1, "RepDataZhiBiaoShuChu" to listOf(mapOf("Obj" to s["obj"], "ShuJu" to rows)))
    }

    // ---- search, news, F10, token ----

    private fun kbspirit(req: Req): Any {
        val input = req.q("input").orEmpty().uppercase()
        val found: List<Map<String, Any?>> = if (req.q("type") == "5") {
            table("themes").filter { t -> (t["stocks"] as List<*>).contains(input) }
                    .map { t -> mapOf("DaiMa" to t["obj"], "MingCheng" to t["name"], "ShuXing" to t["type"], "KuoZhan" to (t["stocks"] as List<*>).joinToString("\n")) }
        } else instruments().filter { s ->
            input.isNotEmpty() && listOf(s["obj"], s["name"], s["py"]).any { (it as String).uppercase().contains(input) }
        }.map { s -> mapOf("DaiMa" to s["obj"], "MingCheng" to s["name"], "ShuXing" to s["type"], "KuoZhan" to "") }
        val shuJu = found.take(req.qi("count", 100))
        return mapOf("Id" to 1, "RepDataJianPanBaoShuChu" to listOf(mapOf("GuanJianZi" to req.q("input"),
                "JieGuo" to if (shuJu.isEmpty()) emptyList<Any>() else listOf(mapOf("LeiXing" to 1, "ShuJu" to shuJu)))))
    }

    private fun news(req: Req): Any {
        val objs = req.q("obj").orEmpty().split(',')
        val rows = if (req.q("type") == "4") table("announcements").filter { it["obj"] in objs }.map {
            mapOf("title" to it["Title"], "source" to "公告", "otime" to it["Date"].toString() + " 08:00:00", "summary" to it["Title"],
                    "stockname" to inst(it["obj"] as String)["name"], "stockcode" to it["obj"])
        } else table("news").mapNotNull { n ->
            val s = instruments().firstOrNull { (it["obj"] as String).endsWith(n["scode"] as String) && it["obj"] in objs } ?: return@mapNotNull null
            mapOf("title" to n["title"], "source" to n["media"], "otime" to (n["pubAt"] as String).take(19).replace('T', ' '),
                    "summary" to n["content"], "stockname" to s["name"], "stockcode" to s["obj"])
        }
        return mapOf("Id" to 1, "RepDataMobileNews" to window(rows, req.qi("start", 1) - 1, req.qi("count", 100)))
    }

    private fun announcements(req: Req): Any {
        val s = codes(req).first()
        val list = table("announcements").withIndex().filter { it.value["obj"] == s["obj"] }.map { (i, a) ->
            mapOf("Date" to (a["Date"] as String).replace("-", "") + "08", "Title" to a["Title"], "Context" to StubData.appBase + "h5/announcement?id=" + i)
        }.sortedByDescending { it["Date"] as String }
        // Date as yyyyMMddHH; start counts from 1
        return mapOf("Id" to 1, "RepDataStockAnnouncemt" to listOf(mapOf("Obj" to s["obj"], "Data" to window(list, req.qi("start", 1) - 1, req.qi("count", 50)))))
    }

    private fun token(req: Req): Any? {
        val app = table("dzhApps").firstOrNull { it["appid"] == req.q("appid") && it["secret"] == req.q("secret_key") } ?: return null
        return mapOf("Id" to 1, "RepDataToken" to listOf(mapOf("appid" to app["appid"], "token" to "dzh-" + StubData.newId("t") + "-" + StubData.start,
                "create_time" to System.currentTimeMillis() / 1000, "duration" to 86400, "result" to 1)))
    }

    /** The cash dividend per share for the year i years before the last report's: 30 % of the earnings per share. */
    private fun dividend(s: Row, i: Int) = round(d(s, "last") / (s["pe"] as Number).toDouble() * 0.3 * (1 - 0.1 * i) * 1000) / 1000

    /** The ex-date (yyyy-MM-dd) of that dividend: June 21 of the following year. */
    private fun exDate(i: Int) = "${quarters(1)[0].take(4).toInt() - i + 1}-06-21"

    /** Quarter ends before today, newest first, as yyyy-MM-dd. */
    private fun quarters(n: Int): List<String> {
        val c = Calendar.getInstance()
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3); c.set(Calendar.DAY_OF_MONTH, 1)
        return (0 until n).map { c.add(Calendar.DAY_OF_MONTH, -1); val q = StubData.time(c.timeInMillis, "ymd") as String; c.set(Calendar.DAY_OF_MONTH, 1); c.add(Calendar.MONTH, -2); q }
    }

    // A stock's F10 company data: its own part in data.json's "f10Stocks" where it has one, else the "f10" template
    // filled in from the stock's name, code, market, shares and profit.

    @Suppress("UNCHECKED_CAST")
    private fun own(s: Row, part: String): Any? = ((StubData.data["f10Stocks"] as Row?)?.get(s["obj"]) as Row?)?.get(part)

    fun industry(s: Row) = table("themes").firstOrNull { (it["stocks"] as List<*>).contains(s["obj"]) }?.get("name") as String? ?: "综合"

    /** The template's text with the stock's {name}, {code}, {city}, {area} (telephone) and {industry}. */
    @Suppress("UNCHECKED_CAST")
    private fun fill(s: Row, text: String): String {
        val (city, area) = (obj("f10")["cities"] as Row)[(s["obj"] as String).take(2)] as List<String>
        return text.replace("{name}", s["name"] as String).replace("{code}", (s["obj"] as String).drop(2))
                .replace("{city}", city).replace("{area}", area).replace("{industry}", industry(s))
    }

    /** The template's managers, named from its list at a place fixed by the stock's name; pay grows with the square
     *  root of the yearly profit, holdings are parts of the shares. */
    @Suppress("UNCHECKED_CAST")
    private fun managers(s: Row): List<Row> = own(s, "managers") as List<Row>? ?: obj("f10").let { tpl ->
        val names = tpl["names"] as List<String>
        val profit = shares(s) * d(s, "last") / d(s, "pe")
        (tpl["managers"] as List<Row>).mapIndexed { i, m ->
            mutableMapOf("xm" to names[(abs(s["name"].hashCode()) + i) % names.size], "zw" to m["zw"],
                    "xc" to round(d(m, "xc") * sqrt(profit / 1e10)), "qmcgs" to round(shares(s) * d(m, "hold")))
        }
    }

    /** The template's brief over the chairman and board secretary of managers() and a listing date from the code. */
    @Suppress("UNCHECKED_CAST")
    private fun brief(s: Row): Map<String, Any?> {
        val m = managers(s)
        val n = (s["obj"] as String).drop(2).toInt()
        return mapOf("dsz" to m.first()["xm"], "dm" to m.last()["xm"], "ssrq" to String.format("%d-%02d-%02d", 1991 + n % 30, n / 30 % 12 + 1, n % 28 + 1)) +
                ((obj("f10")["brief"] as Row) + (own(s, "brief") as Row? ?: emptyMap())).mapValues { fill(s, it.value as String) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun controller(s: Row): Row = own(s, "controller") as Row? ?: (obj("f10")["controller"] as Row).mapValues { fill(s, it.value as String) }.toMutableMap()

    /** The ten largest holders: the stock's own, else the controller with a stake that falls as the shares grow; then
     *  the template's institutions. */
    @Suppress("UNCHECKED_CAST")
    fun holders(s: Row): List<Row> {
        val first = own(s, "holders") as List<Row>? ?: listOf(mutableMapOf("Gdmc" to controller(s)["mc"], "Gbxz" to "流通A股",
                "share" to round((0.6 - 0.05 * log10(shares(s) / 1e4)) * 1000) / 1000))
        return (first + (obj("f10")["holders"] as List<Row>).filter { h -> first.none { it["Gdmc"] == h["Gdmc"] } })
                .sortedByDescending { d(it, "share") }.take(10)
    }

    @Suppress("UNCHECKED_CAST")
    private fun f10(req: Req): Any {
        val s = codes(req).first { it["type"] == "1" }
        val tpl = obj("f10")
        val obj = s["obj"]
        val cap = shares(s) * price(s)
        val profit = cap / (s["pe"] as Number).toDouble() / 10000
        val q = quarters(4)
        /** The part of a year that a report up to quarter end q[i] covers: 0.25 for March ... 1 for December. */
        fun yearPart(i: Int) = q[i].substring(5, 7).toInt() / 12.0
        fun rep(key: String, rows: Any) = mapOf("Id" to 1, key to listOf(mapOf("Obj" to obj, "Data" to rows)))
        return when (req.path.joinToString("/")) {
            "f10/gsgk" -> mapOf("Id" to 1, "RepDataF10GsgkOutput" to listOf(brief(s)))
            "f10/zygc" -> rep("RepDataF10ZygcOutput", listOf(mapOf("date" to q[0], "data" to (tpl["form"] as List<Row>).map {
                val share = (it["share"] as Number).toDouble()
                mapOf("hy" to it["hy"], "zysr" to round(profit * 5 * share * yearPart(0)), "zysrzb" to String.format("%.2f", share * 100))
            })))
            "f10/glc" -> mapOf("Id" to 1, "RepDataF10GlcOutPut" to listOf(mapOf("obj" to obj, "data" to managers(s).map { m ->
                m + mapOf("xc" to (m["xc"] as Number).toDouble() / 10000, "qmcgs" to (m["qmcgs"] as Number).toDouble() / 10000)   // in 万
            })))
            "f10/gbfh/fhkg" -> rep("RepDataF10GbfhFhkgOutput", (0 until 4).map { i ->
                val y = q[0].take(4).toInt() - i
                mapOf("Date" to "$y-12-31", "Mgsg" to "0", "Mgzz" to "0", "Mgfh" to String.format("%.3f", dividend(s, i)),
                        "Mgp" to "0", "Gqdjr" to "${y + 1}-06-20", "Cqcxr" to exDate(i))
            })
            "f10/gbfh/gbjg" -> rep("RepDataF10GbfhGbjgOutput", listOf(mapOf("Date" to q[0], "Zgb" to shares(s) / 10000, "Ltgf" to shares(s) * 0.8 / 10000)))
            "f10/gdjc/sjkzr" -> mapOf("Id" to 1, "RepDataF10GdjcSjkzrOutPut" to listOf(controller(s) + ("obj" to obj)))
            "f10/gdjc/sdgd" -> rep("RepDataF10GdjcSdgdOutput", listOf(mapOf("Date" to q[0], "Data" to holders(s).mapIndexed { i, h ->
                val share = (h["share"] as Number).toDouble()
                mapOf("Xh" to i + 1, "Gsdm" to obj, "Gdmc" to h["Gdmc"], "Cgs" to round(shares(s) * share), "Gbxz" to h["Gbxz"],
                        "Gdrs" to 3, "Zzgs" to String.format("%.2f", share * 100), "Zjqk" to if (i == 0) "不变" else "增加")
            })))
            "f10/gdjc/gdhs" -> rep("RepDataF10GdjcGdhsOutput", q.indices.map { i ->
                val holders = 180000 + (noise(s, i, 20) * 20000).toInt()
                mapOf("date" to q[i], "Gdzhs" to holders.toString(), "Hbbh" to String.format("%.2f", noise(s, i, 21) * 5),
                        "Hbzj" to String.format("%.2f", noise(s, i, 21) * 5), "Rjcg" to (shares(s) / holders).toLong().toString())
            })
            "f10/cwts/zycwzb" -> rep("RepDataF10CwtsZycwzbOutput", q.indices.map { i ->
                val eps = profit * 1e4 * yearPart(i) / shares(s)
                mapOf("date" to q[i], "jbmgsy" to String.format("%.3f", eps), "mgjzc" to String.format("%.2f", price(s) / (s["pb"] as Number).toDouble()),
                        "mgwfplr" to String.format("%.2f", eps * 3), "mggjj" to String.format("%.2f", eps * 1.5),
                        "mgjyxjll" to String.format("%.2f", eps * 1.2), "jqjzcsyl" to String.format("%.2f", 100.0 * eps * (s["pb"] as Number).toDouble() / price(s)))
            })
            "f10/cwts/lrfpbzy" -> rep("RepDataF10CwtsLrfpbzyOutput", q.indices.map { i ->
                val jlr = round(profit * yearPart(i))
                mapOf("date" to q[i], "dw" to "万元", "jlr" to jlr, "lrze" to round(jlr * 1.25), "tzsy" to round(jlr * 0.1),
                        "yycb" to round(jlr * 3.6), "yylr" to round(jlr * 1.2), "yysr" to round(jlr * 5), "yywszje" to round(jlr * 0.02))
            })
            "f10/cwts/zcfzbzy" -> rep("RepDataF10CwtsZcfzbzyOutput", q.indices.map { i ->
                val equity = round(cap / (s["pb"] as Number).toDouble() / 10000 * (1 - 0.02 * i))
                mapOf("date" to q[i], "dw" to "万元", "zzc" to round(equity * 2.5), "zfz" to round(equity * 1.5), "gdqy" to equity, "zbgjj" to round(equity * 0.2))
            })
            "f10/cwts/xjllbzy" -> rep("RepDataF10CwtsXjllbzyOutput", q.indices.map { i ->
                val jlr = profit * yearPart(i)
                mapOf("date" to q[i], "dw" to "万元", "jyxjje" to round(jlr * 1.2), "tzxjje" to round(-jlr * 0.6),
                        "czxjje" to round(-jlr * 0.3), "xjjzje" to round(jlr * 0.3))
            })
            else -> throw NoSuchElementException()
        }
    }
}
