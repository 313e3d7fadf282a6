package com.cyvoza.strongstock.net

/**
 * Server settings, SDK keys and preference keys.
 *
 * Every base URL points at one machine, given by the system property "strongstock.host"
 * (default 127.0.0.1). Each backend listens on its own port, counted from the system property
 * "strongstock.port" (default 18080): app backend +0, new (HN) backend +1, analyst +2,
 * effect service +3, DZH market data +4, DZH realtime websocket +5, text service +6.
 */
object Consts {
    val DEVLOPER = 0
    val PRE_ONLINE = 1
    val ONLINE = 2
    var env = ONLINE

    private val host: String = System.getProperty("strongstock.host", "127.0.0.1")
    private val port: Int = Integer.getInteger("strongstock.port", 18080)
    private fun url(offset: Int, scheme: String = "http") = "$scheme://$host:${port + offset}/"

    val DEBUG_HOST = url(0)
    val PRE_HOST = url(0)
    val RELEASE_HOST = url(0)
    val HN_DEBUG_HOST = url(1)
    val HN_RELEASE_HOST = url(1)
    val DEBUG_ANALYST = url(2)
    val RELEASE_ANALYST = url(2)
    val DEBUG_EFFECT = url(3)
    val RELEASE_EFFECT = url(3)
    val DZH_HOST = url(4)
    val DZH_WS_HOST = url(5, "ws")
    val TEXT_HOST = url(6)

    /** The DZH data service that PullApi reads, with the app id and key it asks a token for. */
    val STK_DATA_HOST = DZH_HOST
    val STK_DATA_APP_ID = "strongstock-android"
    val STK_DATA_SECRET_KEY = "strongstock-dzh-key"

    /** Share pages: a shared flash links to mh5Host + "?type=yaoqingFenxiang&id=...". */
    val mh5Host = url(0) + "h5/"

    val MOB_KEY = "YOUR_MOB_KEY"
    val MOB_SECRET = "YOUR_MOB_SECRET"

    /** Seconds between two stkdata polls of the "AI" pages. */
    val MS_REFRESH_STKDATA = 5L

    val INDEX_STATE = "index_state"
    val DZH_TOKEN = "dzh_token"
    val APP_TOKEN = "app_token"
    val NORMAL_TOKEN = "normal_token"
    val DEVICE_TOKEN = "device_token"
    val QUOTE_ZD = "quote_zd"
}
