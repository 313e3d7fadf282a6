/*
 * Serializable holder pairing a code string, empty by default, with a Double activity value.
 */
package com.cyvoza.strongstock.quotations.bean

import java.io.Serializable

class EffectBean : Serializable {
    //板块代码
    var eCode: String? = ""
    //成交活跃度
    var effect: Double = 0.0
}
