/*
 * Holds one placed treemap rectangle: a copied ZijinBean plus its position and size, and derives a
 * capped scale factor from that size.
 */
package com.cyvoza.stock

import android.view.View

class RectBean {
    var value: ZijinBean
    var view: View? = null
    var x: Double = 0.toDouble()
    var y: Double = 0.toDouble()
    var w: Double = 0.toDouble()
    var h: Double = 0.toDouble()

    /**
     * Copies the four fields into a fresh ZijinBean, so later edits to the caller's bean do not
     * reach this rect; null keeps the defaults.
     */
    constructor(value: ZijinBean?) {
        this.value = ZijinBean()
        if (value != null) {
            this.value!!.value = value.value
            this.value!!.code = value.code
            this.value!!.name = value.name
            this.value!!.chg = value.chg
        }

    }

    constructor(value: ZijinBean, x: Double, y: Double, w: Double, h: Double) : this(value) {
        this.x = x
        this.y = y
        this.w = w
        this.h = h
    }

    /**
     * Example: w=50, h=30 against 400x240 gives fw=0.5 and fh=0.5, so 0.5 is returned; each ratio
     * caps at 1 and the smaller one wins.
     */
    fun getFactor(width: Int, height: Int): Float {
        var fw = (w * 4).toFloat() / width
        if (fw > 1)
            fw = 1f
        var fh = (h * 4).toFloat() / height
        if (fh > 1)
            fh = 1f
        return if (fw < fh) fw else fh
    }
}
