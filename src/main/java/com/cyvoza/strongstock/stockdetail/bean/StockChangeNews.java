/*
 * Public String fields for one news item tied to a stock, with no methods or checks.
 */
package com.cyvoza.strongstock.stockdetail.bean;

import java.io.Serializable;

public class StockChangeNews implements Serializable {
    public String _id;
    /**
     * scode : 600615
     * sname : 丰华股份
     * pubAt : 2017-08-17T19:52:02.000Z
     * title :  今日大宗成交均价游走于市场失衡的窘境
     * url : http://finance.sina.com.cn/stock/blank/2017-08-18/doc-ifykipfp4334686.shtml
     * content : 来源：证券时报网
     * <p>
     * 8月17日股市收盘，A股大宗交易共发生65笔，总成交量952712.55万份，总成交金额1280170.34万元，折价成交29笔，占比接近45%，同时溢价成交36笔。
     * <p>
     * 个股方面，有两只个股个股大宗成交惹人侧目，深市创业板公司成交量与成交金额“双料冠军”天融信分别获得76911.83万股、223312.95万元的大宗交易，交易均价为29.04元；沪市主板贵州茅台均价最高，但该股大宗均价低于二级市场收盘价。
     */

    public String scode;
    public String sname;
    /**
     * Timestamps such as pubAt, updatedAt and createdAt are kept as text; nothing here parses
     * them.
     */
    public String pubAt;
    public String title;
    public String url;
    public String content;
    /**
     * uniqueId, provider and media do not appear in the sample above.
     */
    public String uniqueId;
    public String provider;
    public String media;
    public String updatedAt;
    public String createdAt;
}
