/*
 * Plain record of a name, code, Long value and chg, with a formatted toString used by the println
 * in handle.
 */
package com.cyvoza.stock

class ZijinBean {
    var name: String? = null
    var code: String? = null
    var value: Long = 0
    var chg: Float = 0.toFloat()

    override fun toString(): String {
        return "(name:%s,code:%s,value:%s,chg:%s)".format(name, code, value, chg)
    }
}
