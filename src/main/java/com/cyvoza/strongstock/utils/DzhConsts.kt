package com.cyvoza.strongstock.utils

import com.cyvoza.strongstock.net.socket.DzhClientService
import okhttp3.HttpUrl

/**
 * Requests of the DZH realtime socket. Each one goes out as the path and query of the matching
 * DZH HTTP request plus its qid; sub=1 asks for later updates under the same qid until
 * dzh_cancel(qid). Replies arrive as WsEvent 102, told apart by their Qid.
 */
object DzhConsts {
    private const val FIELD_STKDATA = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu,DaDanDangRiLiuRuE"
    private const val FIELD_ORDERBY = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ShiFouTingPai,ZhangDie,FenZhongZhangFu5,LingZhangGu"
    private const val FIELD_THEME = "ZhongWenJianCheng,ZhangFu,ZhangDie,ZuiXinJia,ShiFouTingPai"
    private const val FIELD_DETAIL = "ZhongWenJianCheng,ZuiXinJia,ZhangFu,ZhangDie,FenZhongZhangFu5,ShiFouTingPai,ZuiGaoJia,ZuiDiJia,ChengJiaoLiang,ChengJiaoE,KaiPanJia,ZuoShou,ZhangTing,DieTing,LiangBi,JunJia,HuanShou,ZhenFu,WeiBi,WaiPan,NeiPan,LiuTongAGu,LiuTongShiZhi,ZongShiZhi,ShiYingLv,ShiJingLv,ZongGuBen"
    private const val FIELD_SELL = "ZuoShou,WeiTuoMaiRuJia1,WeiTuoMaiRuJia2,WeiTuoMaiRuJia3,WeiTuoMaiRuJia4,WeiTuoMaiRuJia5,WeiTuoMaiRuLiang1,WeiTuoMaiRuLiang2,WeiTuoMaiRuLiang3,WeiTuoMaiRuLiang4,WeiTuoMaiRuLiang5,WeiTuoMaiChuJia1,WeiTuoMaiChuJia2,WeiTuoMaiChuJia3,WeiTuoMaiChuJia4,WeiTuoMaiChuJia5,WeiTuoMaiChuLiang1,WeiTuoMaiChuLiang2,WeiTuoMaiChuLiang3,WeiTuoMaiChuLiang4,WeiTuoMaiChuLiang5"
    private const val FIELD_L2STAT = "ShiJian,DaDanLiuRuJinE,DaDanLiuChuJinE"
    private const val FIELD_L2STAT_DAY = "ShiJian,WeiTuoMaiRu,WeiTuoMaiChu,MaiRuZhongDanBiLi,MaiRuDaDanBiLi,MaiRuTeDaDanBiLi,MaiChuZhongDanBiLi,MaiChuDaDanBiLi,MaiChuTeDaDanBiLi,DuanXianMaiRu,DuanXianMaiChu,DuanXianChiHuo,DuanXianTuHuo,DaDanLiuRuJinE,DaDanLiuChuJinE"
    private const val BLOCK = "block=股票/大智慧自定义/指数板块/"

    private fun send(path: String, qid: String, vararg params: Pair<String, Any>) {
        val url = HttpUrl.get("http://dzh/").newBuilder().addPathSegments(path)
        for ((name, value) in params) url.addQueryParameter(name, value.toString())
        val built = url.addQueryParameter("qid", qid).build()
        DzhClientService.send(built.encodedPath() + "?" + built.encodedQuery())
    }

    @JvmStatic fun dzh_cancel(qid: String) = send("cancel", qid)

    @JvmStatic fun dzh_stkdata(obj: String, start: Int, sub: Int, qid: String) =
            send("stkdata", qid, "obj" to obj, "field" to FIELD_STKDATA, "start" to start, "sub" to sub)

    @JvmStatic fun dzh_stkdata_orderby(obj: String, orderby: String, desc: Boolean, count: Int, sub: Int, qid: String) =
            send("stkdata", qid, "obj" to obj, "field" to FIELD_ORDERBY, "orderby" to orderby, "desc" to desc, "count" to count, "sub" to sub)

    /** The same request with its arguments in one array, in the order of the form above. */
    @JvmStatic fun dzh_stkdata_orderby(args: Array<out Any>) =
            dzh_stkdata_orderby(args[0] as String, args[1] as String, args[2] as Boolean, args[3] as Int, args[4] as Int, args[5] as String)

    @JvmStatic fun dzh_stkdata_theme_orderby(name: String, count: Int, qid: String) =
            send("stkdata", qid, "gql" to BLOCK + name, "field" to FIELD_THEME, "orderby" to "ZhangFu", "desc" to true, "count" to count, "sub" to 1, "mode" to 2)

    @JvmStatic fun dzh_stkdata_detail(obj: String, sub: Int, qid: String) =
            send("stkdata", qid, "obj" to obj, "field" to FIELD_DETAIL, "sub" to sub)

    @JvmStatic fun dzh_stkdata_sell(obj: String, sub: Int, qid: String) =
            send("stkdata", qid, "obj" to obj, "field" to FIELD_SELL, "sub" to sub)

    @JvmStatic fun dzh_kline(obj: String, period: String, start: Int, count: Int, split: Int, sub: Int, qid: String) =
            send("quote/kline", qid, "obj" to obj, "period" to period, "start" to start, "count" to count, "split" to split, "sub" to sub)

    /** Minute bars from beginTime on (the five-day chart); its parser wants whole replies, so no updates. */
    @JvmStatic fun dzh_day(obj: String, period: String, beginTime: String, qid: String) =
            send("quote/kline", qid, "obj" to obj, "period" to period, "begin_time" to beginTime)

    @JvmStatic fun dzh_min(obj: String, sub: Int, qid: String) = send("quote/min", qid, "obj" to obj, "sub" to sub)

    @JvmStatic fun dzh_quote_tick(obj: String, sub: Int, qid: String) =
            send("quote/tick", qid, "obj" to obj, "start" to -16, "sub" to sub)

    private fun indicator(obj: String, name: String, start: Int, count: Int, period: String, split: Int, sub: Int, qid: String, vararg more: Pair<String, Any>) =
            send("indicator/calc", qid, "obj" to obj, "name" to name, "type" to "ind", "start" to start, "count" to count,
                    "period" to period, "split" to split, "output" to "json", "sub" to sub, *more)

    @JvmStatic fun dzh_macd(obj: String, start: Int, count: Int, period: String, split: Int, sub: Int, qid: String) =
            indicator(obj, "MACD", start, count, period, split, sub, qid)

    @JvmStatic fun dzh_kdj(obj: String, start: Int, count: Int, period: String, split: Int, sub: Int, qid: String) =
            indicator(obj, "KDJ", start, count, period, split, sub, qid)

    @JvmStatic fun dzh_rsi(obj: String, start: Int, count: Int, period: String, split: Int, sub: Int, qid: String) =
            indicator(obj, "RSI", start, count, period, split, sub, qid)

    @JvmStatic fun dzh_boll(obj: String, start: Int, count: Int, period: String, split: Int, sub: Int, qid: String) =
            indicator(obj, "BOLL", start, count, period, split, sub, qid)

    @JvmStatic fun dzh_zhibiao(obj: String, name: String, period: String, split: Int, sub: Int, qid: String) =
            indicator(obj, name, -161, 161, period, split, sub, qid)

    @JvmStatic fun dzh_ma(obj: String, period: String, parameter: String, split: Int, sub: Int, qid: String) =
            dzh_ma2(obj, -161, 161, period, parameter, split, sub, qid)

    @JvmStatic fun dzh_ma2(obj: String, start: Int, count: Int, period: String, parameter: String, split: Int, sub: Int, qid: String) =
            indicator(obj, "MA", start, count, period, split, sub, qid, "parameter" to parameter)

    @JvmStatic fun dzh_l2stat(obj: String, sub: Int, qid: String) = dzh_l2stat_day2(obj, -161, 161, sub, qid)

    @JvmStatic fun dzh_l2stat_day(obj: String, start: Int, count: Int, sub: Int, qid: String) =
            send("quote/l2stat", qid, "obj" to obj, "field" to FIELD_L2STAT_DAY, "start" to start, "count" to count, "sub" to sub)

    @JvmStatic fun dzh_l2stat_day2(obj: String, start: Int, count: Int, sub: Int, qid: String) =
            send("quote/l2stat", qid, "obj" to obj, "field" to FIELD_L2STAT, "start" to start, "count" to count, "sub" to sub)

    @JvmStatic fun dzh_blockstate(name: String, cfdays: Int, sub: Int, qid: String) =
            send("blockstat", qid, "gql" to BLOCK + name, "cfdays" to cfdays, "field" to "ZiJinLiuXiang", "sub" to sub)

    @JvmStatic fun dzh_f10_brief(obj: String, qid: String) = send("f10/gsgk", qid, "obj" to obj, "field" to "Gsmc,Dsz,Dm,Dmdzyx,Zcdz,Ssrq,Sshy,Zyfw,Dh,Gswz")
    @JvmStatic fun dzh_f10_form(obj: String, qid: String) = send("f10/zygc", qid, "obj" to obj, "field" to "Hy,Zysr,Zysrzb")
    @JvmStatic fun dzh_f10_dividend(obj: String, qid: String) = send("f10/gbfh/fhkg", qid, "obj" to obj, "field" to "Date,Mgsg,Mgzz,Mgfh,Mgp,Gqdjr,Cqcxr", "start" to -4)
    @JvmStatic fun dzh_f10_manager(obj: String, qid: String) = send("f10/glc", qid, "obj" to obj)
    @JvmStatic fun dzh_f10_equity(obj: String, qid: String) = send("f10/gbfh/gbjg", qid, "obj" to obj, "field" to "zgb,ltgf", "start" to -1)
    @JvmStatic fun dzh_f10_controller(obj: String, qid: String) = send("f10/gdjc/sjkzr", qid, "obj" to obj)
    @JvmStatic fun dzh_f10_topten(obj: String, qid: String) = send("f10/gdjc/sdgd", qid, "obj" to obj, "field" to "Gdrs,Xh,Gdmc,Cgs,Zzgs,Zjqk,Gbxz,Gsdm", "start" to -1)
    @JvmStatic fun dzh_f10_holdernum(obj: String, qid: String) = send("f10/gdjc/gdhs", qid, "obj" to obj, "start" to -4)
    @JvmStatic fun dzh_f10_target(obj: String, qid: String) = send("f10/cwts/zycwzb", qid, "obj" to obj, "field" to "date,jbmgsy,mgjzc,mgwfplr,mggjj,mgjyxjll,jqjzcsyl", "start" to -4)
    @JvmStatic fun dzh_f10_profit(obj: String, qid: String) = send("f10/cwts/lrfpbzy", qid, "obj" to obj, "start" to -4)
    @JvmStatic fun dzh_f10_debt(obj: String, qid: String) = send("f10/cwts/zcfzbzy", qid, "obj" to obj, "field" to "date,zzc,zfz,gdqy,zbgjj", "start" to -4)
    @JvmStatic fun dzh_f10_cash(obj: String, qid: String) = send("f10/cwts/xjllbzy", qid, "obj" to obj, "field" to "date,jyxjje,tzxjje,czxjje,xjjzje", "start" to -4)
}
