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

    /** Read at each use, so that a port range chosen at run time (StubServers) is seen. */
    private fun url(offset: Int, scheme: String = "http") = scheme + "://" + System.getProperty("strongstock.host", "127.0.0.1") +
            ":" + (Integer.getInteger("strongstock.port", 18080) + offset) + "/"

    val DEBUG_HOST get() = url(0)
    val PRE_HOST get() = url(0)
    val RELEASE_HOST get() = url(0)
    val HN_DEBUG_HOST get() = url(1)
    val HN_RELEASE_HOST get() = url(1)
    val DEBUG_ANALYST get() = url(2)
    val RELEASE_ANALYST get() = url(2)
    val DEBUG_EFFECT get() = url(3)
    val RELEASE_EFFECT get() = url(3)
    val DZH_HOST get() = url(4)
    val DZH_WS_HOST get() = url(5, "ws")
    val TEXT_HOST get() = url(6)

    /** The DZH data service that PullApi reads, with the app id and key it asks a token for. */
    val STK_DATA_HOST get() = DZH_HOST
    val STK_DATA_APP_ID = "strongstock-android"
    val STK_DATA_SECRET_KEY = "strongstock-dzh-key"

    /** Share pages: a shared flash links to mh5Host + "?type=yaoqingFenxiang&id=...". */
    val mh5Host get() = url(0) + "h5/"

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
