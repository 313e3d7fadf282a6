/*
 * Serializable pair of a stock code and its media-heat value.
 */
package com.cyvoza.strongstock.optional.bean

import java.io.Serializable

class StockEffectBean:Serializable {
    var code:String=""//股票代码
    var mediaHot:String=""//股票影响指数
}
