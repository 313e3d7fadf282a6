/*
 * Lays out ZijinBean values as a treemap over a width by height area. compute stores the area,
 * clears rectList, sorts srcList by descending absolute value and calls handle. handle recursively
 * splits the list and the area until each item has its own RectBean in rectList. addView then
 * places a view in a FrameLayout at a RectBean's position and size, and getFactor scales against
 * the area stored by the last compute.
 */
package com.cyvoza.stock

import android.view.View
import android.widget.FrameLayout
import java.util.ArrayList
import java.util.Collections

class RectMap {
    internal var width: Double = 0.toDouble()
    internal var height: Double = 0.toDouble()
    val rectList: MutableList<RectBean> = ArrayList()
    val cmpZijin = CmpZijin()
    var srcList: List<ZijinBean> = ArrayList()
    /**
     * Share of the total absolute value that the first group of each split must reach; 0.5 aims
     * for halves.
     */
    var limit = 0.5

    fun getFactor(item: RectBean): Double {
        var fw = item.w.toFloat() * 3f / width
        if (fw > 1)
            fw = 1.0
        var fh = (item.h * 4).toFloat() / height
        if (fh > 1)
            fh = 1.0
        return if (fw < fh) fw else fh
    }

    fun compute(w: Double, h: Double) {
        // Locks so that clearing and refilling rectList happen as one step for any caller that
        // also synchronizes on this map.
        synchronized(this) {
            this.width = w
            this.height = h
            rectList.clear()
            Collections.sort(srcList, CmpZijin());
            handle(srcList, this.width, this.height, 0.0, 0.0)
        }

    }

    /**
     * Example with limit 0.5 over 100x60 at (0,0): values 50,30,20 sum to 100 and 50 alone reaches
     * 50, so [50] gets 50x60 at (0,0) and [30,20] gets 50x60 at (50,0); that half splits 30/50=0.6
     * along its taller side into 50x36 at (50,0) and 50x24 at (50,36).
     */
    fun handle(srcList: List<ZijinBean>, w: Double, h: Double, x: Double, y: Double) {
        if (srcList.isEmpty())
            return
        if (srcList.size == 1) {
            val data = srcList[0]
            println("val:%s(%s*%s)(%s,%s)".format(data, w, h, x, y))
            val bean = RectBean(data, x, y, w, h)
            rectList.add(bean)
        } else {
            // Take items until their share of the total reaches the limit, then split the area along its longer side
            var ratio = 0.0
            val todoList: MutableList<ZijinBean> = ArrayList()
            val nextList: MutableList<ZijinBean> = ArrayList()
            var sumTodo: Long = 0
            var sum: Long = 0
            for (data in srcList) {
                sum += Math.abs(data.value!!)
            }
            var idx = 0
            for (i in 0..srcList.size - 2) {
                idx = i
                val data = srcList[idx]
                todoList += data
                sumTodo += Math.abs(data.value!!)
                // Absolute values are summed, so negative values take area by magnitude; with a
                // sum of 0 the first item already meets this test.
                if (sumTodo >= sum * limit) {
                    break
                }
            }
            // The last item is never taken above, so this range always holds at least one item.
            for (i in idx + 1..srcList.size - 1) {
                idx = i
                val data = srcList[idx]
                nextList += data
            }
            // When every value is 0, sum is 0 and the area is split by item count.
            ratio = if (sum == 0L) todoList.size.toDouble() / srcList.size else sumTodo.toDouble() / sum
            var w0 = w
            var h0 = h
            var w1 = w
            var h1 = h
            var x0 = x
            var y0 = y
            var x1 = x
            var y1 = y

            // Cuts across the longer side so rectangles stay closer to square; a square area has
            // its height split.
            if (w > h) {
                w0 = w * ratio
                w1 = w - w0

                x1 = x + w0
            } else {
                h0 = h * ratio
                h1 = h - h0

                y1 = y + h0
            }

            handle(todoList, w0, h0, x0, y0)
            handle(nextList, w1, h1, x1, y1)
        }
    }

    fun addView(frame: FrameLayout, view: View, rect: RectBean) {
        // Size and margins are truncated to whole pixels, and the left and top margins put the
        // view at the rect's corner within the frame.
        val lp = FrameLayout.LayoutParams(rect.w.toInt(), rect.h.toInt())
        lp.width = rect.w.toInt()
        lp.height = rect.h.toInt()
        lp.leftMargin = rect.x.toInt()
        lp.topMargin = rect.y.toInt()
        frame.addView(view, lp)
    }

}
