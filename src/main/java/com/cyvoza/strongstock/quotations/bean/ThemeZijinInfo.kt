/*
 * Serializable pair of a code and its net-inflow string, both empty by default.
 */
package com.cyvoza.strongstock.quotations.bean

import java.io.Serializable

class ThemeZijinInfo : Serializable {

    //板块代码
    var eCode: String? = ""
    //净流入资金(数据格式为"金额-板块代码")
    var ZiJinJingE: String? = ""
}
