package com.cyvoza.strongstock.stub

// Stand-in for the app's outside servers (test and start-run scope only): the data file
// data.json read once per start, the state that the app writes while the servers run, and the
// request/reply plumbing shared by the stand-in servers.

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

typealias Row = MutableMap<String, Any?>

/** A request as the handlers see it: path segments, query, form or JSON body, the caller's user. */
class Req(val method: String, val url: HttpUrl, val body: String, val auth: String?) {
    val path: List<String> = url.pathSegments().filter { it.isNotEmpty() }
    fun q(name: String): String? = url.queryParameter(name)
    fun qi(name: String, def: Int): Int = q(name)?.toIntOrNull() ?: def
    val form: Map<String, List<String>> by lazy {
        body.split('&').filter { it.contains('=') }.groupBy({ URLDecoder.decode(it.substringBefore('='), "UTF-8") },
                { URLDecoder.decode(it.substringAfter('='), "UTF-8") })
    }
    fun f(name: String): String? = form[name]?.firstOrNull()
    fun json(): Row = StubData.gson.fromJson(body.ifEmpty { "{}" }, object : TypeToken<Row>() {}.type)
}

/** Routes patterns such as "GET user/get/{star}" to handlers; a "*" segment matches any one segment, handed over in order. */
class Routes {
    private class Route(val method: String, val parts: List<String>, val handler: (Req, List<String>) -> Any?)
    private val routes = ArrayList<Route>()

    fun on(pattern: String, handler: (Req, List<String>) -> Any?) {
        val (method, path) = pattern.split(' ')
        routes.add(Route(method, path.split('/').filter { it.isNotEmpty() }, handler))
    }

    fun handle(req: Req): Any? {
        for (r in routes) {
            if (r.method != req.method || r.parts.size != req.path.size) continue
            if (r.parts.indices.all { r.parts[it] == "*" || r.parts[it] == req.path[it] })
                return r.handler(req, r.parts.indices.filter { r.parts[it] == "*" }.map { req.path[it] })
        }
        return MockResponse().setResponseCode(404)
    }
}

/** Serves one Routes as JSON replies; all handlers run under one lock on the shared state. */
class JsonDispatcher(private val routes: Routes) : Dispatcher() {
    override fun dispatch(request: RecordedRequest): MockResponse {
        val req = Req(request.method, request.requestUrl, request.body.readUtf8(), request.getHeader("Authorization"))
        // an app token that the server did not give out, or no longer keeps (expired)
        if (req.auth.orEmpty().startsWith("app-") && synchronized(StubData) { StubData.userByToken(req.auth) == null }) return MockResponse().setResponseCode(401)
        val out = try {
            synchronized(StubData) { routes.handle(req) }
        } catch (e: NoSuchElementException) {
            StubData.fail(1, "notFound") // an unknown id or code
        } catch (e: RuntimeException) {
            StubData.fail(2, "paramsError") // a missing or malformed parameter or body
        }
        return out as? MockResponse ?: MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(StubData.gson.toJson(out))
    }
}

object StubData {
    val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    /** Where data.json lies, relative to the project directory (the working directory of tests and start). */
    private const val FILE = "stubs/server/com/cyvoza/strongstock/stub/data.json"

    var start = 0L
    lateinit var appBase: String
    lateinit var data: Row

    fun load(appBase: String) {
        this.appBase = appBase
        start = System.currentTimeMillis()
        val text = File(System.getProperty("strongstock.data", FILE)).readText()
        @Suppress("UNCHECKED_CAST")
        data = resolve(gson.fromJson<Row>(text, object : TypeToken<Row>() {}.type)) as Row
        tokens.clear(); tokenTimes.clear(); deviceTokens.clear(); codesSent.clear()
        seq = 0
    }

    /** Replaces "@<n><d|h|m>:<fmt>" times and "$APP/" links in the loaded tree. */
    private fun resolve(v: Any?): Any? = when (v) {
        is MutableMap<*, *> -> { @Suppress("UNCHECKED_CAST") val m = v as Row; m.replaceAll { _, x -> resolve(x) }; m }
        is MutableList<*> -> { @Suppress("UNCHECKED_CAST") val l = v as MutableList<Any?>; l.replaceAll { resolve(it) }; l }
        is String -> when {
            v.startsWith("@") -> {
                val spec = v.substring(1).substringBefore(':')
                val unit = when (spec.last()) { 'd' -> 86400000L; 'h' -> 3600000L; else -> 60000L }
                time(start + spec.dropLast(1).toLong() * unit, v.substringAfter(':'))
            }
            v.startsWith("\$APP/") -> appBase + v.substring(5)
            else -> v
        }
        else -> v
    }

    fun time(ms: Long, fmt: String): Any = when (fmt) {
        "ms" -> ms
        "s" -> (ms / 1000).toString()
        "iso" -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms))
        "ymd" -> SimpleDateFormat("yyyy-MM-dd").format(Date(ms))
        else -> SimpleDateFormat("yyyyMMdd").format(Date(ms))
    }

    @Suppress("UNCHECKED_CAST")
    fun table(name: String): MutableList<Row> = data[name] as MutableList<Row>

    @Suppress("UNCHECKED_CAST")
    fun obj(name: String): Row = data[name] as Row

    // What the app writes besides the tables: app tokens of signed-in users, device tokens,
    // SMS codes asked for.
    val tokens = HashMap<String, String>()
    val tokenTimes = HashMap<String, Long>()
    val deviceTokens = HashMap<String, String>()
    val codesSent = HashSet<String>()
    private var seq = 0
    fun newId(prefix: String) = prefix + "n" + (++seq)

    fun user(userId: String?): Row? = table("users").firstOrNull { it["userId"] == userId }
    /** The user of an app token, until the token is older than strongstock.tokenTtl ms (default: it does not expire). */
    fun userByToken(auth: String?): Row? = user(tokens[auth]?.takeIf {
        System.currentTimeMillis() - tokenTimes[auth]!! < java.lang.Long.getLong("strongstock.tokenTtl", Long.MAX_VALUE)
    })

    /** The reply header of the app's own backends: code 0 and message "ok", or an error code and name. */
    fun ok(payload: Any? = null): Row = mutableMapOf("code" to 0, "message" to "ok", "payload" to payload)
    fun fail(code: Int, message: String): Row = mutableMapOf("code" to code, "message" to message)
    fun page(list: List<Row>, offset: Int, limit: Int) = list.drop(maxOf(offset, 0)).take(if (limit <= 0) list.size else limit)
}
