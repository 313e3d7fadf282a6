package com.cyvoza.strongstock.stub

// Stand-in servers for the app's backends and the DZH services (test and start-run scope only).
// StubServers.start() serves them on this machine, on the ports that net.Consts reads from the
// system properties strongstock.host / strongstock.port: app backend +0, HN backend +1,
// analyst +2, effect +3, DZH HTTP +4, DZH realtime socket +5 (nothing calls the text service,
// +6). stop() ends them. HTTP and websocket plumbing is okhttp's MockWebServer.

import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

object StubServers {
    private val servers = ArrayList<MockWebServer>()

    /** The base port in use: strongstock.port if set, else a free range, written back to that property. */
    val port: Int get() = Integer.getInteger("strongstock.port")!!

    @JvmStatic
    @Synchronized
    fun start() {
        if (servers.isNotEmpty()) return
        val host = InetAddress.getByName(System.getProperty("strongstock.host", "127.0.0.1"))
        if (System.getProperty("strongstock.port") == null) System.setProperty("strongstock.port", freeRange(host).toString())
        StubData.load("http://${host.hostAddress}:$port/")
        val dispatchers = listOf(JsonDispatcher(Backends.app()), JsonDispatcher(Backends.hn()), JsonDispatcher(Backends.analyst()),
                JsonDispatcher(Backends.effect()), JsonDispatcher(Dzh.routes()), DzhSocket.dispatcher)
        val base = port
        dispatchers.forEachIndexed { i, d ->
            servers.add(MockWebServer().apply { dispatcher = d; start(host, base + i) })
        }
        DzhSocket.start()
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        DzhSocket.stop()
        servers.forEach { it.shutdown() }
        servers.clear()
    }

    private fun freeRange(host: InetAddress): Int {
        for (attempt in 0 until 50) {
            val base = 20000 + (Math.random() * 30000).toInt()
            val sockets = ArrayList<ServerSocket>()
            try {
                for (i in 0..6) sockets.add(ServerSocket(base + i, 50, host))
                return base
            } catch (e: Exception) {
            } finally {
                sockets.forEach { it.close() }
            }
        }
        throw IllegalStateException("no free ports")
    }
}

/**
 * The DZH realtime socket: each text frame is "/<path>?<query>&qid=<qid>" as DzhConsts sends it.
 * The reply is the HTTP reply with that Qid; with sub=1 the request is answered again at each
 * update (prices move) until "/cancel?qid=<qid>" or the socket closes.
 */
object DzhSocket : WebSocketListener() {
    private class Sub(val req: Req, var counter: Int)
    private val subs = HashMap<WebSocket, MutableMap<String, Sub>>()
    private var timer: ScheduledExecutorService? = null

    val dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.requestUrl.encodedPath() == "/ws") MockResponse().withWebSocketUpgrade(DzhSocket) else MockResponse().setResponseCode(404)
    }

    /** Updates go out every strongstock.push milliseconds (default 3000). */
    fun start() {
        val every = java.lang.Long.getLong("strongstock.push", 3000)
        timer = Executors.newSingleThreadScheduledExecutor().apply { scheduleAtFixedRate({ push() }, every, every, TimeUnit.MILLISECONDS) }
    }

    fun stop() {
        timer?.shutdownNow()
        synchronized(StubData) { subs.clear() }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val url = HttpUrl.parse("http://dzh$text") ?: return
        val req = Req("GET", url, "", null)
        val qid = req.q("qid") ?: return
        synchronized(StubData) {
            val mine = subs.getOrPut(webSocket) { HashMap() }
            mine.remove(qid)
            if (req.path == listOf("cancel")) return
            webSocket.send(StubData.gson.toJson(Dzh.reply(req, 1)))
            if (req.q("sub") == "1") mine[qid] = Sub(req, 1)
        }
    }

    private fun push() = try {
        synchronized(StubData) {
            for ((ws, mine) in subs) for (sub in mine.values) ws.send(StubData.gson.toJson(Dzh.reply(sub.req, ++sub.counter)))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    private fun gone(webSocket: WebSocket) = synchronized(StubData) { subs.remove(webSocket) }
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { gone(webSocket); webSocket.close(1000, null) }
    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { gone(webSocket) }
}
