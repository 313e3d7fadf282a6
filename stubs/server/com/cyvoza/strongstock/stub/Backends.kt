/*
 * Builds four route tables of canned HTTP replies: one for the app backend, one for the analyst
 * service, one for the effect service and one for the HN backend. Each handler receives the parsed
 * request and the wildcard parts of its path. Replies are built from StubData tables and Dzh
 * instruments, and derived figures such as effect series, diagnosis scores and media heat are
 * computed from stored fields, string hash codes and the current time. The HN handlers change the
 * same in-memory tables they read, so later replies reflect earlier writes while the process runs.
 * Sign-in records a token in StubData.tokens, which the watchlist, comment and profile routes look
 * up from the request's auth. A phone sign-in works only after getCode and then checkCode have
 * marked the user as verified.
 */
package com.cyvoza.strongstock.stub

// Stand-ins for the app's own backends (test and start-run scope only): the app backend (HOST),
// the new backend (HN host), the analyst and the effect services. Replies are computed from
// data.json and from what the app writes while the servers run (watchlists, alerts,
// collections, comments, likes, orders, profile).

import com.cyvoza.strongstock.stub.StubData.fail
import com.cyvoza.strongstock.stub.StubData.newId
import com.cyvoza.strongstock.stub.StubData.ok
import com.cyvoza.strongstock.stub.StubData.page
import com.cyvoza.strongstock.stub.StubData.table
import com.cyvoza.strongstock.stub.StubData.user
import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Calendar
import java.util.Date
import kotlin.math.min
import kotlin.math.round
import kotlin.math.tanh

object Backends {
    private fun now() = System.currentTimeMillis()
    private fun iso(ms: Long = now()) = StubData.time(ms, "iso")
    /** "SH600000.stk", "B$990001.index" or "600000": the instrument meant. */
    private fun inst(code: String?): Row? = Dzh.instruments().firstOrNull {
        val c = code.orEmpty().substringBefore('.')
        it["obj"] == c || (c.length == 6 && (it["obj"] as String).endsWith(c) && it["type"] == "1")
    }
    private fun effect(s: Row?) = (s?.get("effect") as? Number)?.toDouble() ?: 0.0
    private fun zhangFu(s: Row) = Dzh.field(s, "ZhangFu") as Double
    private fun news(id: String?) = table("topNews").first { it["id"] == id }
    private fun notFound() = fail(1, "notFound")

    /** A daily effect series (fractions) of an instrument or a news item, newest last. */
    private fun effects(base: Double, key: String, count: Int) = (count - 1 downTo 0).map { i ->
        mapOf("date" to now() - i * 86400000L, "effect" to round((base + 0.1 * Math.sin(i / 3.0 + key.hashCode() % 7)) * 10000) / 10000)
    }

    private fun distribution(key: String) = ok(table("mediaSources").map {
        mapOf("sourceType" to it["sourceType"], "name" to it["name"], "count" to (it["share"] as Long) * (10 + Math.abs(key.hashCode() % 10)))
    })

    private fun topNews(n: Row) = mutableMapOf("id" to n["id"], "_id" to n["id"], "title" to n["title"], "timestamp" to n["timestamp"],
            "publishedAt" to iso(n["timestamp"] as Long), "source" to n["source"], "content" to n["content"], "summary" to n["content"],
            "imgKey" to n["imgKey"], "effect" to n["effect"].toString(), "stocks" to (n["stocks"] as List<*>).mapNotNull { inst(it as String) }.map {
        mapOf("iCode" to it["obj"].toString() + ".stk", "eCode" to it["obj"], "name" to it["name"], "zhangFu" to zhangFu(it))
    })

    private fun effectVal(s: Row) = mapOf("effect" to effect(s), "eCode" to s["obj"], "name" to s["name"])

    private fun mediaHots(s: Row?, dates: List<Long>) = dates.mapIndexed { i, ms ->
        val day = StubData.time(ms, "ymd8")
        val e = effect(s) + 0.05 * Math.sin(i + ms / 86400000.0)
        mapOf("data" to day, "date" to day, "effect" to String.format("%.4f", e), "mediaType" to if (e > 0) 1 else if (e < 0) -1 else 0)
    }

    private fun d(s: Row, k: String) = (s[k] as Number).toDouble()
    /** The institutions that follow a stock: more with more media heat. */
    private fun analysts(s: Row) = (s["mediaHot"] as String).toInt() / 4
    /** The A shares that the diagnosis ranks. */
    private fun diagnosed() = table("stocks").filter { it["type"] == "1" && it["pe"] != null }

    /** A stock's diagnosis scores (0-100): base from its valuation and returns (pe, pb), effect from its media effect,
     *  fund from today's big orders (dadan) against its market value, organization from the institutions' stake among
     *  its ten holders and its analysts, technique from its change over the last 20 days' K-line. */
    private fun scores(s: Row): Map<String, Double> {
        fun pct(x: Double) = round(x.coerceIn(0.0, 1.0) * 1000) / 10
        val closes = Dzh.dayCloses(s)
        val dadan = (Dzh.field(s, "DaDanDangRiLiuRuE") as Number).toDouble()
        return mapOf("base" to pct(0.4 * min(1.0, 10 / d(s, "pe")) + 0.3 * min(1.0, 1 / d(s, "pb")) + 0.3 * min(1.0, d(s, "pb") / d(s, "pe") / 0.3)),
                "effect" to pct(0.6 + effect(s)), "fund" to pct(0.5 + 0.5 * tanh(dadan / (d(s, "shares") * 10000 * d(s, "last")) / 0.0005)),
                "organization" to pct(0.5 * min(1.0, Dzh.holders(s).drop(1).sumOf { d(it, "share") } / 0.3) + 0.5 * min(1.0, analysts(s) / 30.0)),
                "technique" to pct(0.5 + 2.5 * (d(s, "last") / closes[closes.size - 20] - 1)))
    }

    /** Reports split by rating: the better the stock's mean score, the more recommend and buy. */
    private fun reports(n: Int, good: Double): Map<String, String> {
        val recommend = (n * good * 0.4).toInt()
        val buy = (n * good).toInt() - recommend
        val sell = (n * (1 - good) * 0.2).toInt()
        return mapOf("chiyou" to (n - recommend - buy - sell).toString(), "maiRu" to buy.toString(), "maichu" to sell.toString(), "recommd" to recommend.toString())
    }

    /** Scores and their ranks (1 the best) among the diagnosed A shares (rank) and those of the stock's first theme
     *  (rankings); the six base parts from its returns, earnings yield, book, leverage, size and year's change. */
    private fun diagnosis(s: Row): Row {
        val e = effect(s)
        val star = { x: Double -> (1 + (x * 4).toInt().coerceIn(0, 4)) }
        val all = diagnosed().associate { it["obj"] to scores(it) }
        val peers = table("themes").firstOrNull { (it["stocks"] as List<*>).contains(s["obj"]) }?.let { t -> (t["stocks"] as List<*>).filter { it in all } } ?: all.keys
        val own = all.getValue(s["obj"])
        fun part(k: String) = mapOf("rank" to 1 + all.values.count { it.getValue(k) > own.getValue(k) }, "rankings" to 1 + peers.count { all.getValue(it).getValue(k) > own.getValue(k) },
                "score" to own.getValue(k), "star" to star(own.getValue(k) / 100), "extra" to own.getValue(k) / 10)
        val closes = Dzh.dayCloses(s)
        val cap = { x: Row -> d(x, "shares") * d(x, "last") }
        val good = own.values.average() / 100
        return mutableMapOf(
                "articleCount" to mapOf("fiveYear" to 420 + (s["mediaHot"] as String).toInt(), "sixMonth" to 60 + (s["mediaHot"] as String).toInt() / 2),
                "effect" to mapOf("days" to 30, "totalEffect" to e, "array" to (0 until 6).map {
                    mapOf("count" to 10 + it * 5, "effect" to e * (it - 2) / 3, "start" to -0.3 + it * 0.1, "end" to -0.2 + it * 0.1)
                }),
                "sort" to mapOf("category" to Dzh.industry(s), "countAll" to all.size, "countCategory" to peers.size,
                        "base" to part("base") + ("info" to mapOf("debt" to star(1 / (1 + d(s, "pb"))), "profit" to star(d(s, "pb") / d(s, "pe") / 0.3),
                                "quality" to star(10 / d(s, "pe")), "safe" to star(1 / d(s, "pb")), "size" to star(cap(s) / diagnosed().maxOf(cap)),
                                "speed" to star(0.5 + d(s, "last") / closes[closes.size - 250] - 1))),
                        "effect" to part("effect"), "fund" to part("fund"), "organization" to part("organization"), "technique" to part("technique"),
                        "report" to mapOf("fiveYear" to reports(analysts(s) * 3, good), "sixMonth" to reports(analysts(s) / 2, good),
                                "maxHighPrice" to Dzh.price(s) * 1.3, "mubiaojia" to Dzh.price(s) * 1.15, "priceLow" to Dzh.price(s) * 0.95, "totalAnalysisCount" to analysts(s))))
    }

    private fun negativesPage(req: Req) = page(table("negatives"), (req.qi("page", 1) - 1) * req.qi("perPage", 20), req.qi("perPage", 20))

    private fun html(title: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3></body></html>")

    /** The app backend (HOST): quotes lists, opinions and effects, news, negatives, diagnosis, web pages. */
    fun app() = Routes().apply {
        on("GET dzhToken") { _, _ -> ok(mapOf("token" to "dzh-" + newId("t") + "-" + StubData.start)) }
        on("GET quotes") { req, _ ->
            @Suppress("UNCHECKED_CAST")
            val lists = StubData.obj("quotes")[req.q("market")] as? Map<String, List<String>>
            if (lists == null) notFound() else ok(mapOf("list" to lists.mapValues { (_, codes) -> codes.map { mapOf("obj" to it, "name" to Dzh.inst(it)["name"]) } }))
        }
        on("GET themes/v2") { _, _ -> ok(table("themes").sortedByDescending { effect(it) }.map { mapOf("eCode" to it["obj"], "effect" to effect(it)) }) }
        on("GET themes/ZiJinJingERank") { req, _ ->
            val sorted = table("themes").sortedBy { (it["zijin"] as String).toDouble() }
            ok((if (req.q("asc") == "1") sorted else sorted.reversed()).take(req.qi("count", 6)).map { mapOf("eCode" to it["obj"], "ZiJinJingE" to it["zijin"]) })
        }
        on("GET opinions/effects/v2") { req, _ -> inst(req.q("rid"))?.let { ok(effects(effect(it), it["obj"] as String, req.qi("count", 30))) } ?: notFound() }
        on("GET opinions/effects/v3") { req, _ -> ok(req.q("eCodes").orEmpty().split(',').mapNotNull { inst(it) }.associate { it["obj"] to effect(it) }) }
        on("GET opinions/effects/*/sourceTypeCount") { _, (rid) -> distribution(rid) }
        on("GET opinions/topInfos") { req, _ ->
            val day = req.q("date").orEmpty()
            ok(table("topNews").filter { day.isEmpty() || StubData.time(it["timestamp"] as Long, "ymd") == day }.map {
                mapOf("_id" to it["id"], "title" to it["title"], "effect" to it["effect"].toString(), "publishedAt" to iso(it["timestamp"] as Long),
                        "stock" to (it["stocks"] as List<*>).firstOrNull())
            })
        }
        on("GET opinions/topInfos/*") { _, (id) ->
            val n = news(id)
            ok(mapOf("_id" to id, "title" to n["title"], "summary" to n["content"],
                    "themes" to (n["themes"] as List<*>).map { effectVal(Dzh.inst(it as String)) },
                    "stocks" to (n["stocks"] as List<*>).map { effectVal(Dzh.inst(it as String)) }))
        }
        on("GET opinions/topInfos/*/detail") { _, (id) -> ok(topNews(news(id))) }
        on("GET opinions/infos") { req, _ -> ok(table("news").filter { it["scode"] == req.q("scode") }) }
        on("GET opinions/infos/*") { _, (id) -> table("news").firstOrNull { it["_id"] == id }?.let { ok(it) } ?: notFound() }
        on("GET opinions/themes") { _, _ ->
            ok(table("themes").map { mapOf("eCode" to it["obj"], "name" to it["name"], "effect" to effect(it).toString(), "desc" to it["name"].toString() + "板块", "updatedAt" to iso()) })
        }
        on("GET opinions/stocks") { _, _ ->
            ok(table("stocks").filter { it["effect"] != null }.map { mapOf("eCode" to it["obj"], "name" to it["name"], "effect" to effect(it).toString(), "desc" to "媒体热度" + it["mediaHot"]) })
        }
        on("GET opinions/effectRank/themeMemberStocks/*") { req, (code) ->
            val t = table("themes").firstOrNull { it["obj"] == code.substringBefore('.') } ?: return@on notFound()
            val sorted = Dzh.members(t).sortedBy { effect(it) }
            ok((if (req.q("asc") == "1") sorted else sorted.reversed()).take(req.qi("count", 6)).map { effectVal(it) })
        }
        on("GET opinions/stats/themeMemberStocksZhangDie/*") { _, (code) ->
            val t = table("themes").firstOrNull { it["obj"] == code.substringBefore('.') } ?: return@on notFound()
            val z = Dzh.members(t).map { zhangFu(it) }
            ok(mapOf("zhang" to z.count { it > 0 }, "die" to z.count { it < 0 }, "ping" to z.count { it == 0.0 }))
        }
        on("GET infos/appTopInfos/v2") { req, _ ->
            mapOf("code" to 0, "message" to "ok", "payload" to table("topNews").filter { StubData.time(it["timestamp"] as Long, "ymd") == req.q("reqDate") }.map { topNews(it) })
        }
        for (path in listOf("infos/topInfos", "opinions/drivenEventsForTheme")) on("GET $path") { req, _ ->
            val theme = req.q("theme").orEmpty().substringBefore('.')
            ok(table("topNews").filter { (it["themes"] as List<*>).contains(theme) }.map { topNews(it) })
        }
        on("GET infos/topInfos/*") { _, (id) -> ok(topNews(news(id))) }
        on("GET stocks/allRangeEffect") { req, _ ->
            val f = SimpleDateFormat("yyyyMMdd")
            val step = if (req.q("type") == "month") 30 else 7
            val from = f.parse(req.q("begin")).time
            val to = runCatching { f.parse(req.q("end")).time }.getOrDefault(now())
            ok(mediaHots(inst(req.q("iCode")), (0..((to - from) / 86400000 / step).toInt().coerceAtMost(161)).map { from + it * step * 86400000L }))
        }
        on("POST stocks/effects") { req, _ -> ok(mediaHots(inst(req.f("iCode")), req.f("date").orEmpty().split(',').mapNotNull { it.toLongOrNull()?.times(1000) })) }
        on("GET stocks/diagnosis") { req, _ -> inst(req.q("eCode"))?.takeIf { it["type"] == "1" }?.let { ok(diagnosis(it)) } ?: notFound() }
        on("GET infos") { req, _ -> ok(table("news").filter { it["scode"] == req.q("scode") }) }
        on("GET infos/*") { _, (id) -> table("news").firstOrNull { it["_id"] == id }?.let { ok(it) } ?: notFound() }
        on("GET negatives") { req, _ ->
            when {
                req.q("categoryId") != null -> ok(table("negatives").filter { it["categoryId"] == req.q("categoryId") })
                req.q("scode") != null -> ok(page(table("negatives").filter { it["scode"] == req.q("scode") }, (req.qi("page", 1) - 1) * req.qi("perPage", 10), req.qi("perPage", 10)))
                else -> ok(negativesPage(req))
            }
        }
        on("GET negatives/*") { _, (id) -> table("negatives").filter { it["_id"] == id }.let { if (it.isEmpty()) notFound() else ok(it) } }
        on("GET stocks/stockType") { req, _ -> ok(StubData.data[if (req.q("black") == "1") "blackTypes" else "stockTypes"]) }
        on("GET openAccount/v3") { _, _ -> ok(table("openAccounts")) }
        on("POST users/favorStock/updateOrder") { req, _ ->
            val userId = StubData.userByToken(req.auth)?.get("userId") ?: return@on MockResponse().setResponseCode(401)
            @Suppress("UNCHECKED_CAST")
            val keys = (req.json()["associatedKeys"] as List<Row>)
            val mineRows = table("userStocks").filter { it["userId"] == userId }
            keys.forEachIndexed { i, k ->
                mineRows.firstOrNull { it["code"] == k["associatedKey"] }?.let { it["codeSort"] = (keys.size - 1 - i).toLong(); it["isTop"] = if (k["topFlag"] == true) 1L else 0L }
            }
            ok(null)
        }
        on("GET media/*") { _, (name) ->
            (StubData.obj("media")[name] as String?)?.let { MockResponse().setHeader("Content-Type", if (name.endsWith(".png")) "image/png" else "audio/amr")
                    .setBody(okio.Buffer().write(Base64.getDecoder().decode(it))) } ?: MockResponse().setResponseCode(404)
        }
        on("POST users/info/edit") { req, _ ->
            val u = StubData.userByToken(req.auth) ?: return@on MockResponse().setResponseCode(401)
            req.f("nickName")?.let { u["nickName"] = it }
            req.f("picture")?.let { u["avatar"] = it; u["picture"] = StubData.appBase + "avatar/" + u["userId"] + "-" + newId("p") }
            ok(mapOf("nikeName" to u["nickName"], "picture" to u["picture"]))
        }
        on("GET avatar/*") { _, (name) ->
            val u = table("users").first { it["userId"] == name.substringBefore('-') }
            MockResponse().setHeader("Content-Type", "image/jpeg").setBody(okio.Buffer().write(java.util.Base64.getDecoder().decode(u["avatar"] as String)))
        }
        for (page in listOf("h5/*", "h5/*/*", "h5/*/*/*")) on("GET $page") { req, names -> html(names.joinToString("/") + (req.url.query()?.let { " $it" } ?: "")) }
    }

    /** The analyst service: the stock pool ranked by effect. */
    fun analyst() = Routes().apply {
        on("GET effects/rank/v2") { _, _ ->
            ok(table("stocks").filter { it["type"] == "1" && it["effect"] != null }.sortedByDescending { effect(it) }.map {
                mapOf("rid" to it["obj"].toString() + ".stk", "sName" to it["name"], "effect" to effect(it), "chg" to zhangFu(it),
                        "price" to Dzh.price(it).toString(), "suspension" to if (it["halt"] == 1L) 1 else 0)
            })
        }
    }

    /** The effect service: effect power of news and media source counts. */
    fun effect() = Routes().apply {
        on("GET effects/topInfo") { req, _ ->
            mapOf("code" to 0, "message" to "ok", "payload" to req.q("rids").orEmpty().split(',').mapNotNull { id -> table("topNews").firstOrNull { it["id"] == id } }.map {
                mapOf("rid" to it["id"], "effect" to it["effect"], "effectSum" to (it["effect"] as Double) * 3, "date" to it["timestamp"])
            })
        }
        on("GET effects/*/sourceTypeCount") { _, (rid) -> distribution(rid) }
    }

    // ---- the new (HN) backend ----

    private fun userInfo(u: Row) = u.filterKeys { it != "phone" && it != "smsCode" && it != "avatar" }
    private fun stockOf(row: Row) = row + ("name" to (Dzh.instruments().firstOrNull { it["obj"] == row["code"] }?.get("name") ?: "")) +
            ("eCode" to row["code"]) + ("isValid" to 1) + ("topFlag" to (row["isTop"] == 1L))
    private fun watchlist(userId: String) = table("userStocks").filter { it["userId"] == userId }
            .sortedWith(compareByDescending<Row> { it["isTop"] as Long }.thenByDescending { it["codeSort"] as Long })

    private fun flash(f: Row, userId: String?): Row = (f + mapOf("commentCount" to table("comments").count { it["fastNewId"] == f["_id"] },
            "collect" to (userId != null && table("collects").any { it["userId"] == userId && it["fastId"] == f["_id"] && it["isValid"] == 1L }))).toMutableMap()

    private fun comment(c: Row, viewer: String?) = mapOf("_id" to c["_id"], "type" to c["type"], "content" to c["content"], "userId" to c["userId"],
            "thumbUpNum" to (c["thumbUps"] as List<*>).size, "thumbUpUser" to if ((c["thumbUps"] as List<*>).contains(viewer)) 1 else 0,
            "updatedAt" to c["updatedAt"], "userInfo" to user(c["userId"] as String?)?.let { userInfo(it) },
            "beCommentUserInfo" to user(c["commentUserId"] as String?)?.let { userInfo(it) })

    private fun signIn(u: Row, deviceId: Any?): Row {
        val token = "app-" + newId(u["userId"] as String)
        StubData.tokens[token] = u["userId"] as String
        StubData.tokenTimes[token] = now()
        if (deviceId != null) u["deviceId"] = deviceId
        return ok(userInfo(u) + ("tokenInfo" to token))
    }

    private fun order(req: Req, type: String): Row {
        val u = user(req.f("userId")) ?: return notFound()
        val product = table("products").firstOrNull { it["_id"] == req.f("productId") } ?: return fail(1, "paramsError")
        val coupon = table("coupons").firstOrNull { it["_id"] == req.f("couponId") && it["userId"] == u["userId"] && it["useStatus"] == 0L }
        val amount = (product["amount"] as String).toDouble() - ((coupon?.get("discount") as String?)?.toDouble() ?: 0.0)
        val id = newId("o")
        table("orders").add(mutableMapOf("_id" to id, "userId" to u["userId"], "productId" to product["_id"], "status" to 0L, "type" to type,
                "productAmount" to product["amount"], "amount" to String.format("%.2f", amount), "conponAmount" to (coupon?.get("discount") ?: "0"), "couponId" to coupon?.get("_id")))
        val orderInfo = mapOf("_id" to id)
        return if (type == "alPay") ok(mapOf("app_id" to "stub-alipay", "biz_content" to "{\"out_trade_no\":\"$id\",\"total_amount\":\"$amount\"}", "charset" to "utf-8",
                "method" to "alipay.trade.app.pay", "sign_type" to "RSA2", "timestamp" to StubData.time(now(), "ymd"), "version" to "1.0",
                "params" to "app_id=stub-alipay&out_trade_no=$id", "sign" to "unsigned", "orderInfo" to orderInfo))
        else ok(mapOf("orderInfo" to orderInfo, "prePaySignInfo" to mapOf("sign" to "unsigned", "requestInfo" to mapOf("appId" to "stub-wxpay",
                "partnerId" to "stub", "nonceStr" to id, "prepayId" to "prepay-$id", "timeStamp" to (now() / 1000).toString()))))
    }

    fun hn() = Routes().apply {
        on("GET code/getCode/*/*") { _, (phone) ->
            if (table("users").none { it["phone"] == phone }) fail(4, "user.userNotFound") else { StubData.codesSent.add(phone); ok("ok") }
        }
        on("GET code/checkCode/*/*/*") { _, (phone, _, code) ->
            val u = table("users").firstOrNull { it["phone"] == phone }
            when {
                u == null || phone !in StubData.codesSent -> fail(4, "code.userHaveNotCode")
                u["smsCode"] != code -> fail(4, "code.codeIncorrect")
                else -> { StubData.codesSent.remove(phone); u["verified"] = true; ok(userInfo(u)) }
            }
        }
        on("POST user/create/*") { req, (type) ->
            val body = req.json()
            if (type == "userPhone") {
                val u = table("users").firstOrNull { it["phone"] == body["userPhone"] && it["verified"] == true } ?: return@on fail(5, "unauthorized")
                u.remove("verified")
                signIn(u, body["deviceId"])
            } else {
                val openid = body["openid"] as? String ?: return@on fail(2, "paramsMissing")
                @Suppress("UNCHECKED_CAST")
                val info = body["weixinInfo"] as? Map<String, Any?>
                val u = table("users").firstOrNull { it["openid"] == openid } ?: mutableMapOf<String, Any?>("userId" to newId("u"), "openid" to openid,
                        "level" to 0L, "nickName" to "", "picture" to "", "invatorCode" to newId("I").uppercase()).also { table("users").add(it) }
                u["weixinName"] = info?.get("nickname") ?: ""
                u["weixinImgUrl"] = info?.get("headimgurl") ?: ""
                signIn(u, body["deviceId"])
            }
        }
        on("PUT user/update/*") { req, (userId) ->
            val u = user(userId) ?: return@on notFound()
            val body = req.json()
            body["weiXinOpenid"]?.let { u["openid"] = it }
            body["nickName"]?.let { u["nickName"] = it }
            body["picture"]?.let { u["picture"] = it }
            ok(null)
        }
        on("GET user/get/*") { _, (userId) -> user(userId)?.let { ok(listOf(userInfo(it))) } ?: notFound() }
        on("GET user/getConponByICode/*/*") { _, (userId, code) ->
            val u = user(userId)
            @Suppress("UNCHECKED_CAST")
            val gift = (StubData.obj("invitations")[code] as Row?) ?: table("users").firstOrNull { it["invatorCode"] == code }?.let { mapOf<String, Any?>("discount" to "10", "inviter" to it["userId"]) }
            val error = when {
                u == null -> "user.userNotFound"
                gift == null -> "inviteCode.inviteCodeIncorrect"
                gift["inviter"] == userId -> "user.canInviteYourself"
                (u["invitedBy"] as List<*>?)?.contains(code) == true -> "user.userIsBeInvited"
                else -> null
            }
            if (error != null) MockResponse().setResponseCode(400).setBody("{\"code\":4,\"msg\":\"$error\"}")
            else {
                u!!["invitedBy"] = ((u["invitedBy"] as List<*>?).orEmpty() + code)
                table("coupons").add(mutableMapOf("_id" to newId("c"), "userId" to userId, "discount" to gift!!["discount"], "useStatus" to 0L))
                ok("ok")
            }
        }
        on("GET auth/getTokenByDeviceId/*") { _, (deviceId) -> ok(StubData.deviceTokens.getOrPut(deviceId) { "device-" + newId("d") }) }

        on("GET userstocks/get/*/*/*/*") { req, (userId, _, offset, limit) ->
            if (StubData.userByToken(req.auth)?.get("userId") != userId) MockResponse().setResponseCode(401)
            else if (user(userId) == null) notFound() else ok(page(watchlist(userId), offset.toInt(), limit.toInt()).map { stockOf(it) })
        }
        on("POST userstocks/create") { req, _ ->
            val userId = req.f("userId")
            val code = req.f("code")
            when {
                user(userId) == null -> notFound()
                Dzh.instruments().none { it["obj"] == code } -> fail(3, "illegalECode")
                else -> {
                    val row = table("userStocks").firstOrNull { it["userId"] == userId && it["code"] == code } ?: mutableMapOf<String, Any?>(
                            "_id" to newId("us"), "userId" to userId, "code" to code, "isTop" to 0L,
                            "codeSort" to ((watchlist(userId!!).maxOfOrNull { it["codeSort"] as Long } ?: 0L) + 1)).also { table("userStocks").add(it) }
                    ok(stockOf(row))
                }
            }
        }
        on("PUT userstocks/updateInvalid/*") { _, (id) -> if (table("userStocks").removeIf { it["_id"] == id }) ok(null) else notFound() }
        on("PUT userstocks/updateInvalidMany") { req, _ ->
            val ids = req.json()["ids"] as List<*>
            table("userStocks").removeIf { it["_id"] in ids && it["userId"] == req.json()["userId"] }
            ok(null)
        }
        on("PUT userstocks/updateTotop/*") { _, (id) ->
            table("userStocks").firstOrNull { it["_id"] == id }?.let { it["isTop"] = 1L; ok(null) } ?: notFound()
        }
        on("PUT userstocks/update/*") { req, (id) ->
            table("userStocks").firstOrNull { it["_id"] == id }?.let { row ->
                req.q("codeSort")?.toLongOrNull()?.let { row["codeSort"] = it }
                req.q("isTop")?.toLongOrNull()?.let { row["isTop"] = it }
                ok(null)
            } ?: notFound()
        }
        on("PUT userstocks/updateTotopMany") { req, _ ->
            val body = req.json()
            @Suppress("UNCHECKED_CAST")
            for (d in body["data"] as List<Row>) table("userStocks").firstOrNull { it["userId"] == body["userId"] && it["code"] == d["code"] }?.let {
                it["isTop"] = (d["isTop"] as Number).toLong(); it["codeSort"] = (d["codeSort"] as Number).toLong()
            }
            ok(null)
        }

        on("GET banner/get") { _, _ -> ok(table("banners")) }
        on("GET fastnew/get/*/*/*/*") { _, (_, userId, offset, limit) ->
            ok(page(table("flashes").sortedByDescending { it["releaseDate"] as Long }, offset.toInt(), limit.toInt()).map { flash(it, userId) })
        }
        on("POST fastnew/getById") { req, _ ->
            val ids = if (req.form.isNotEmpty()) req.form["ids[]"].orEmpty() else req.json()["ids"] as List<*>
            ok(ids.mapNotNull { id -> table("flashes").firstOrNull { it["_id"] == id } }.map { flash(it, StubData.userByToken(req.auth)?.get("userId") as String?) })
        }
        on("POST uservoice/getById") { req, _ ->
            val ids = req.form["ids[]"].orEmpty()
            ok(table("voices").filter { it["fastNewId"] in ids && it["status"].toString() == req.f("status") }.map {
                it + ("userInfo" to mapOf("nickName" to (user(it["userId"] as String)?.get("nickName") ?: "")))
            })
        }
        on("POST uservoice/create") { req, _ ->
            if (user(req.f("userId")) == null) notFound() else {
                // The recording (Base64) is kept under media/ and its URL listed with the flash's voices.
                val name = newId("v") + ".amr"
                StubData.obj("media")[name] = req.f("voice")
                table("voices").add(mutableMapOf("userId" to req.f("userId"), "voice" to StubData.appBase + "media/" + name, "fastNewId" to req.f("fastNewId"), "status" to 1L))
                ok(null)
            }
        }
        on("GET count/getZhangfu") { _, _ ->
            val b = StubData.obj("marketBreadth")
            ok(mapOf("up" to (b["up"] as List<*>).withIndex().associate { "up${it.index + 1}" to it.value },
                    "down" to (b["down"] as List<*>).withIndex().associate { "down${it.index + 1}" to it.value }))
        }
        on("POST usercollect/create") { req, _ ->
            val userId = req.f("userId")
            val fastId = req.f("content")
            when {
                user(userId) == null -> notFound()
                table("flashes").none { it["_id"] == fastId } -> fail(1, "notFound")
                else -> {
                    val row = table("collects").firstOrNull { it["userId"] == userId && it["fastId"] == fastId }
                    if (row != null) row["isValid"] = 1L else table("collects").add(mutableMapOf("_id" to newId("col"), "userId" to userId, "fastId" to fastId, "isValid" to 1L))
                    ok(null)
                }
            }
        }
        on("GET usercollect/get/*/*/*/*") { _, (userId, isValid, offset, limit) ->
            ok(page(table("collects").filter { it["userId"] == userId && it["isValid"].toString() == isValid }.reversed(), offset.toInt(), limit.toInt())
                    .map { mapOf("fastId" to it["fastId"], "collectId" to it["_id"]) })
        }
        on("PUT usercollect/cannelcollect/*") { _, (id) -> table("collects").firstOrNull { it["_id"] == id }?.let { it["isValid"] = 0L; ok(null) } ?: notFound() }
        on("GET userComment/getByFastnew/*/*/*") { req, (id, offset, limit) ->
            val viewer = StubData.userByToken(req.auth)?.get("userId") as String?
            ok(page(table("comments").filter { it["fastNewId"] == id }.reversed(), offset.toInt(), limit.toInt()).map { comment(it, viewer) })
        }
        on("POST userComment/create") { req, _ ->
            val b = req.json()
            when {
                user(b["userId"] as String?) == null -> notFound()
                table("flashes").none { it["_id"] == b["fastNewId"] } || (b["content"] as String?).isNullOrBlank() -> fail(2, "paramsError")
                else -> {
                    val c = mutableMapOf("_id" to newId("cm"), "fastNewId" to b["fastNewId"], "userId" to b["userId"], "type" to (b["type"] ?: "pl"),
                            "content" to b["content"], "commentId" to b["commentId"], "commentUserId" to b["commentUserId"], "thumbUps" to ArrayList<String>(), "updatedAt" to iso())
                    table("comments").add(c)
                    ok(comment(c, b["userId"] as String))
                }
            }
        }
        on("GET userComment/thumbUp/*/*") { _, (userId, commentId) ->
            val c = table("comments").firstOrNull { it["_id"] == commentId }
            if (user(userId) == null || c == null) notFound() else {
                @Suppress("UNCHECKED_CAST")
                val ups = c["thumbUps"] as MutableList<Any?>
                if (!ups.contains(userId)) ups.add(userId)
                ok(null)
            }
        }

        on("GET userStocksAlert/getByUser/*/*/*") { _, (userId, offset, limit) ->
            if (user(userId) == null) notFound() else ok(page(table("signals"), offset.toInt(), limit.toInt()).map {
                mapOf("codeInfo" to mapOf("name" to Dzh.inst(it["code"] as String)["name"]), "code" to it["code"], "price" to it["price"],
                        "analystTime" to it["time"], "type" to it["type"])
            })
        }
        on("GET userStocksRemind/getByUser/*/*") { _, (userId) -> if (user(userId) == null) notFound() else ok(table("reminders").filter { it["userId"] == userId }) }
        on("PUT userStocksRemind/delete/*") { _, (id) -> if (table("reminders").removeIf { it["_id"] == id }) ok(null) else notFound() }
        on("POST userStocksRemind/create") { req, _ ->
            val userId = req.f("userId")
            val code = req.f("code")
            if (user(userId) == null || Dzh.instruments().none { it["obj"] == code }) return@on fail(3, "illegalECode")
            table("reminders").removeIf { it["userId"] == userId && it["code"] == code }
            table("reminders").add((listOf("downPrice", "upPrice", "dayDownZhangfu", "dayUpZhangfu", "upMediaHot", "downMediaHot", "remindType")
                    .associateWith { req.f(it) ?: "" } + mapOf("_id" to newId("r"), "userId" to userId, "code" to code)).toMutableMap())
            ok(null)
        }
        on("GET config/get/remind") { _, _ -> ok(table("remindConfig")) }
        on("GET riseFall/getRiseFall/*") { _, (limit) -> ok(table("riseFall").take(limit.toInt())) }
        on("POST mediaHot/getSome") { req, _ ->
            ok(req.form["codes[]"].orEmpty().mapNotNull { c -> Dzh.instruments().firstOrNull { it["obj"] == c } }.map { mapOf("code" to it["obj"], "mediaHot" to ((it["mediaHot"] as String?)?.toDouble() ?: 0.0).div(100).toString()) })
        }
        on("POST negativeNews/getByCode/0/200") { req, _ ->
            val codes = req.form["codes[]"].orEmpty()
            ok(table("negatives").filter { n -> codes.any { it.endsWith(n["scode"] as String) } })
        }
        on("GET config/get/cl") { _, _ -> ok(listOf(mapOf("content" to table("strategies")))) }
        on("GET common/getDate/*/*/*") { _, (_, dateType, count) ->
            val c = Calendar.getInstance()
            val days = ArrayList<String>()
            while (days.size < count.toInt()) {
                c.add(Calendar.DAY_OF_MONTH, if (dateType == "week") -7 else -1)
                if (dateType == "week" || (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY))
                    days.add(SimpleDateFormat("yyyyMMdd").format(c.time))
            }
            ok(days.map { mapOf("date" to it) })
        }
        on("POST gameStocks/findByPost/*") { req, (type) ->
            @Suppress("UNCHECKED_CAST")
            val picks = StubData.obj("strategyPicks")[type] as List<String>? ?: return@on fail(1, "notFound")
            ok((req.json()["date"] as List<*>).map { day ->
                val k = Math.abs(day.hashCode()) % picks.size
                mapOf("timeString" to day, "eCode" to (picks.drop(k) + picks.take(k)).take(2), "list" to emptyList<Any>())
            })
        }
        on("GET userCoupon/get/*/*/*") { _, (userId, _, useStatus) ->
            ok(table("coupons").filter { it["userId"] == userId && it["useStatus"].toString() == useStatus })
        }
        on("GET product/get/*") { _, _ -> ok(table("products")) }
        on("POST order/create/alPay") { req, _ -> order(req, "alPay") }
        on("POST order/create/wxPay") { req, _ -> order(req, "wxPay") }
        on("POST order/orderSuccess") { req, _ ->
            // The client's report is kept; an order becomes paid only on the payment service's
            // own notice, which no stand-in sends.
            table("orders").firstOrNull { it["_id"] == req.f("orderId") }?.let { it["clientReport"] = req.f("orderRes"); ok(null) } ?: notFound()
        }
        on("GET order/getByUser/*/*") { _, (userId, type) ->
            ok(table("orders").filter { it["userId"] == userId && it["status"].toString() == type }.map { o ->
                o + ("productInfo" to mapOf("productPeriod" to if (table("products").first { it["_id"] == o["productId"] }["productType"] == "month") "30" else "365"))
            })
        }
    }
}
