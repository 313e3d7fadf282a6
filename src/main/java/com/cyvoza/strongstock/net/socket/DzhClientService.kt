package com.cyvoza.strongstock.net.socket

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.utils.XmlDb
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Holds the websocket to the DZH realtime host. On each (re)connect it posts WsEvent(101) on
 * BusProvider, so that screens send their requests again; each text frame is posted as
 * WsEvent(102, frame). A lost connection is retried every RETRY_MS while the service runs.
 * The DZH token is the one Store keeps (preference key Consts.DZH_TOKEN).
 */
class DzhClientService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    @Volatile private var stopped = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        connect()
    }

    override fun onDestroy() {
        stopped = true
        handler.removeCallbacksAndMessages(null)
        synchronized(pending) {
            socket?.close(1000, null)
            socket = null
        }
        super.onDestroy()
    }

    private fun connect() {
        val token = XmlDb.open(this).get(Consts.DZH_TOKEN, "")
        val request = Request.Builder().url(Consts.DZH_WS_HOST + "ws?token=" + token).build()
        client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                if (stopped) return webSocket.cancel()      // opened after the service was destroyed
                synchronized(pending) {
                    socket = webSocket
                    pending.forEach { webSocket.send(it) }
                    pending.clear()
                }
                BusProvider.getInstance().post(WsEvent(101))
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                if (!stopped) BusProvider.getInstance().post(WsEvent(102, text))
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                lost(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = lost(webSocket)
        })
    }

    private fun lost(webSocket: WebSocket) {
        synchronized(pending) {
            if (socket == webSocket) socket = null
        }
        handler.postDelayed({ if (!stopped) connect() }, RETRY_MS)
    }

    companion object {
        private const val RETRY_MS = 3000L
        private var socket: WebSocket? = null
        private val pending = ArrayList<String>()

        fun startService(context: Context) {
            context.startService(Intent(context, DzhClientService::class.java))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, DzhClientService::class.java))
        }

        /** Sends one request; before the socket is open, requests wait and go out when it opens. */
        fun send(text: String) {
            synchronized(pending) {
                if (socket?.send(text) != true) pending.add(text)
            }
        }
    }
}
