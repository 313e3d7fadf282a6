/*
 * Persists settings, tokens, the user profile and several lists as key-value entries through
 * XmlDb, opening it again on each call and converting objects to and from JSON with one shared
 * Gson. Several getters fall back to a default when a key holds nothing, such as an empty list,
 * null, the six-period moving-average set or a one-period config. Search history is stored oldest
 * first and returned newest first, and the search methods depend on that reversal. Only the user
 * profile is cached in memory, and only inside one Store instance, while each read of Store.store
 * builds a new instance.
 */
package com.cyvoza.strongstock.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvoza.strongstock.bean.AlertTempBean
import com.cyvoza.strongstock.bean.Stock
import com.cyvoza.strongstock.bean.UserInfo
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.home.transaction.bean.OpenAccountInfo
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.search.SearchActivity
import com.cyvoza.strongstock.stockdetail.bean.KbSpirit
import com.cyvoza.strongstock.stockdetail.manage.MAConfig
import java.util.ArrayList
import java.util.Collections

/*
        存储 工具类
*/
class Store private constructor() {

    private var stocks = ArrayList<Stock>()

    /**
     * Keys under which the values below are stored in XmlDb; the token keys come from Consts
     * instead.
     */
    val KEY_USER_STOCK = "userStock.key"
    val KEY_MAPM = "mapm.key"
    val KEY_SPLITE = "splite.key"

    val KEY_COLLECTION = "key_collection"

    val KEY_DISCOUNT = "key_dicount"

    val KEY_ORDER = "key_order"

    val KEY_ALERT_TEMP = "key_alert_temp"


    /**
     * Default moving-average set with six enabled periods (5, 10, 20, 30, 60, 120), returned by
     * ma(ctx) when nothing usable is stored.
     */
    internal var MA_PM = arrayOf(MAConfig(true, 5),
            MAConfig(true, 10),
            MAConfig(true, 20),
            MAConfig(true, 30),
            MAConfig(true, 60),
            MAConfig(true, 120))

    fun setOrderState(context: Context, state: Boolean) = XmlDb.open(context).save(KEY_ORDER, state)

    fun getOrderState(context: Context) = XmlDb.open(context).getBoolean(KEY_ORDER)

    fun setDiscountState(context: Context, state: Boolean) = XmlDb.open(context).save(KEY_DISCOUNT, state)

    fun getDiscountState(context: Context) = XmlDb.open(context).getBoolean(KEY_DISCOUNT)

    fun setMyCollection(context: Context, list: ArrayList<String>) = XmlDb.open(context).save(KEY_COLLECTION, GSON.toJson(list))

    /**
     * A missing entry falls back to "[]", which parses to an empty list rather than null.
     */
    fun getMyCollection(context: Context): ArrayList<String> = GSON.fromJson(XmlDb.open(context).get(KEY_COLLECTION, "[]"), object : TypeToken<ArrayList<String>>() {}.type)


    fun setIndexState(context: Context, result: Boolean) = XmlDb.open(context).save(Consts.INDEX_STATE, result)

    fun getIndexState(context: Context) = XmlDb.open(context).getBoolean(Consts.INDEX_STATE)

    fun getDzhToken(ctx: Context) = XmlDb.open(ctx).get(Consts.DZH_TOKEN, "")

    fun setDzhToken(ctx: Context, token: String): Boolean = XmlDb.open(ctx).save(Consts.DZH_TOKEN, token)

    fun getAppToken(ctx: Context) = XmlDb.open(ctx).get(Consts.APP_TOKEN, "")

    fun setAppToken(ctx: Context, token: String): Boolean = XmlDb.open(ctx).save(Consts.APP_TOKEN, token)

    fun setNormalToken(ctx: Context, token: String): Boolean = XmlDb.open(ctx).save(Consts.NORMAL_TOKEN, token)

    fun getNromalToken(ctx: Context) = XmlDb.open(ctx).get(Consts.NORMAL_TOKEN, "")

    fun setDeviceToken(ctx: Context, token: String): Boolean = XmlDb.open(ctx).save(Consts.DEVICE_TOKEN, token)

    fun getDeviceToken(ctx: Context) = XmlDb.open(ctx).get(Consts.DEVICE_TOKEN, "")


    private var userInfo: UserInfo? = null
    /**
     * Lazily loads the profile once per Store instance and reuses it after that. A missing or
     * empty entry, or a parse error (printed and swallowed), leaves the result null, and a later
     * call then tries the store again.
     */
    fun getUserInfo(ctx: Context): UserInfo? {
        try {
            if (userInfo == null) {
                val jsonUser = XmlDb.open(ctx).get(UserInfo::class.java.simpleName)
                if (!TextUtils.isEmpty(jsonUser)) {
                    userInfo = GSON.fromJson(jsonUser, UserInfo::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return userInfo
    }

    /**
     * Updates the cache and the store together. Passing null stores Gson's JSON null, which
     * getUserInfo reads back as null.
     */
    fun setUserInfo(ctx: Context, user: UserInfo?) {
        userInfo = user
        XmlDb.open(ctx).save(UserInfo::class.java.simpleName, GSON.toJson(user))
    }

    /**
     * The alert settings are keyed by the code string itself, so each code gets its own entry.
     */
    fun setAlertTemp(ctx: Context, code: String, alertTempBean: AlertTempBean) {
        XmlDb.open(ctx).save(code, GSON.toJson(alertTempBean))
    }

    /**
     * With no entry for the code, "{}" parses to an AlertTempBean whose fields keep Gson's
     * defaults. A stored value that is not valid JSON throws here.
     */
    fun getAlertTemp(ctx: Context, code: String): AlertTempBean {
        return GSON.fromJson(XmlDb.open(ctx).get(code, "{}"), AlertTempBean::class.java)
    }

    fun saveNewsFlashCache(context: Context, infos: List<NewsFlashInfo>) {
        // Written as a JSON array, which getNewsFlashCache reads back as a List.
        XmlDb.open(context).save("newsFlashCache", GSON.toJson(infos.toTypedArray()))
    }

    /**
     * Returns null, not an empty list, when no cache has been saved.
     */
    fun getNewsFlashCache(context: Context): List<NewsFlashInfo>? {
        var infos: List<NewsFlashInfo>? = null
        val flashCache = XmlDb.open(context).get("newsFlashCache")
        if (!TextUtils.isEmpty(flashCache)) {
            infos = GSON.fromJson(flashCache, object : TypeToken<List<NewsFlashInfo>>() {

            }.type)
        }
        return infos
    }

    fun checkLogin(ctx: Context): Boolean {
        // Logged in only if both an app token is present and a user profile can be loaded.
        return !TextUtils.isEmpty(getAppToken(ctx)) && getUserInfo(ctx) != null
    }

    fun setTradeInfos(context: Context, infos: List<OpenAccountInfo>) {
        XmlDb.open(context).save(OpenAccountInfo::class.java.simpleName, GSON.toJson(infos))
    }

    /**
     * Returns an empty list when nothing is stored or when parsing fails; the failure is printed.
     */
    fun getTradeInfos(context: Context): List<OpenAccountInfo> {
        var infos: List<OpenAccountInfo> = ArrayList()
        try {
            val json = XmlDb.open(context).get(OpenAccountInfo::class.java.simpleName)
            if (!TextUtils.isEmpty(json)) {
                infos = GSON.fromJson<List<OpenAccountInfo>>(json, object : TypeToken<List<OpenAccountInfo>>() {

                }.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return infos
    }

    fun ma(ctx: Context, ma: Array<MAConfig>?) {
        // Rejects null or any array with fewer than six entries, so the stored set never has fewer
        // periods than MA_PM.
        if (ma == null || ma.size < 6)
            return
        XmlDb.open(ctx).save(KEY_MAPM, GSON.toJson(ma))
    }

    /**
     * Falls back to MA_PM on an empty entry or on any parse error. That fallback is this
     * instance's own array, not a copy, so a caller that edits it changes later defaults on the
     * same instance.
     */
    fun ma(ctx: Context): Array<MAConfig> {
        try {
            val strJson = XmlDb.open(ctx).get(KEY_MAPM)
            if (!TextUtils.isEmpty(strJson)) {
                return GSON.fromJson(strJson, Array<MAConfig>::class.java)
            }
        } catch (e: Exception) {
        }
        return MA_PM
    }


    fun splite(ctx: Context, ma: MAConfig?) {
        if (ma == null)
            return
        XmlDb.open(ctx).save(KEY_SPLITE, GSON.toJson(ma))
    }

    /**
     * Parse errors are swallowed, and the result is then a fresh MAConfig(true, 1), so in practice
     * this never returns null.
     */
    fun splite(ctx: Context): MAConfig? {
        try {
            val strJson = XmlDb.open(ctx).get(KEY_SPLITE)
            if (!TextUtils.isEmpty(strJson)) {
                return GSON.fromJson(strJson, MAConfig::class.java)
            }
        } catch (e: Exception) {
        }
        return MAConfig(true, 1)
    }

    /**
     * History is kept oldest first and reversed here. For example, a stored [A, B] comes back as
     * [B, A].
     */
    fun getSearchData(context: Context): MutableList<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> {
        var shujus: MutableList<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu> = arrayListOf()
        val searchData = XmlDb.open(context).get("searchData")
        if (!TextUtils.isEmpty(searchData)) {
            shujus = GSON.fromJson(searchData, object : TypeToken<MutableList<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>>() {}.type)
            Collections.reverse(shujus)
        }
        return shujus
    }

    /**
     * Reverses the newest-first list back to storage order and appends the new item at the end,
     * with no duplicate check. For example, a stored [A, B] plus C is saved as [A, B, C] and next
     * read as [C, B, A]. The item is also saved under its own daiMa + SearchActivity.TAG key, and
     * the copy added to the list is read back from that key.
     */
    fun saveSearchData(context: Context, shuju: KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu?) {
        val searchDatas = getSearchData(context)
        if (shuju != null) {
            Collections.reverse(searchDatas)
            XmlDb.open(context).save(shuju.daiMa+ SearchActivity.TAG, GSON.toJson(shuju))
            val str = XmlDb.open(context).get(shuju.daiMa+ SearchActivity.TAG)
            val data = GSON.fromJson(str, KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu::class.java)
            searchDatas.add(data)
            XmlDb.open(context).save("searchData", GSON.toJson(searchDatas.toTypedArray()))
        }

    }

    /**
     * Writes the list in the order given. getSearchData reverses on read, so a list taken from it
     * must be reversed before saving here, or its order flips.
     */
    fun saveSearchListData(context: Context, searchDatas: MutableList<KbSpirit.Data.RepDataJianPanBaoShuChu.JieGuo.ShuJu>) {
        XmlDb.open(context).save("searchData", GSON.toJson(searchDatas.toTypedArray()))

    }

    /**
     * Deletes each item's own entry first, then stores an empty list, so later reads return
     * nothing.
     */
    fun clearSearchData(context: Context) {
        val searchData = getSearchData(context)
        for (shuJu in searchData) {
            XmlDb.open(context).remove(shuJu.daiMa+ SearchActivity.TAG)
        }
        searchData.clear()
        saveSearchListData(context, searchData)
    }

    /**
     * Unlike the search history, the watchlist is returned in stored order, oldest addition first.
     */
    fun getUserStocks(context: Context): MutableList<Stock> {
        var stocks: MutableList<Stock> = arrayListOf()
        val stocksJson = XmlDb.open(context).get(KEY_USER_STOCK)
        if (!TextUtils.isEmpty(stocksJson)) {
            stocks = GSON.fromJson(stocksJson, object : TypeToken<MutableList<Stock>>() {}.type)
        }
        return stocks
    }

    /**
     * Appends at the end with no check for an existing code, so the same stock can appear twice.
     * Like saveSearchData, it keeps a per-item entry and adds the copy read back from it.
     */
    fun addUserStocks(context: Context, stock: Stock) {
        val stockDatas = getUserStocks(context)
        XmlDb.open(context).save(stock.code+ Stock.TAG, GSON.toJson(stock))
        val str = XmlDb.open(context).get(stock.code+ Stock.TAG)
        val data = GSON.fromJson(str, Stock::class.java)
        stockDatas.add(data)
        XmlDb.open(context).save(KEY_USER_STOCK, GSON.toJson(stockDatas.toTypedArray()))
    }

    /**
     * For each stock to delete, re-reads the list, removes only the first entry with a matching
     * code and saves right away. For example, a stored [A, B, A] with [A] to delete becomes [B,
     * A]. An empty deleteStocks list changes nothing.
     */
    fun deleteUserStock(context: Context, deleteStocks: List<Stock>) {
        val size = deleteStocks.size
        for (i in 0..size - 1) {
            val realStocks = getUserStocks(context)
            val size1 = realStocks.size
            for (i1 in 0..size1 - 1) {
                if (realStocks.get(i1).code == deleteStocks[i].code) {

                    Log.e("TAG","deleteUserStock  deleteStock  ==="+deleteStocks[i].code)
                    realStocks.removeAt((i1))
                    saveStockListData(context, realStocks)
                    break

                }
            }
        }
    }

    /**
     * Overwrites the whole watchlist with the given list, in the given order.
     */
    fun saveStockListData(context: Context, stocks: MutableList<Stock>) {
        XmlDb.open(context).save(KEY_USER_STOCK, GSON.toJson(stocks.toTypedArray()))
        XmlDb.open(context).get(KEY_USER_STOCK)

    }


    companion object {
        /**
         * One Gson shared by every instance, because each access to store creates a new Store.
         */
        internal val GSON = Gson()

        /**
         * Returns a new Store on every read, so the cached userInfo is not shared between two
         * reads of this property.
         */
        val store: Store
            get() = Store()
    }

}
