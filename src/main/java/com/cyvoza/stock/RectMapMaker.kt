/*
 * Generic treemap layout: Node objects carry a value, caller data and the geometry that handle
 * assigns them. compute sorts items in place by descending absolute value and recursively splits
 * the given area, shifted by offsetX and offsetY, so each node gets its own rectangle. drawItems
 * must follow compute: for each node it asks the ViewCreator for a view, reusing the one cached at
 * that index, and adds it to the frame at the node's geometry.
 */
package com.cyvoza.stock

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.ArrayList
import java.util.Comparator

class RectMapMaker<T>(val frame: FrameLayout, val creator: RectMapMaker.ViewCreator<T>) {
    internal var width: Double = 0.toDouble()
    internal var height: Double = 0.toDouble()
    /**
     * Views are cached by list position, not by node, so after compute reorders items a cached
     * view may be passed for reuse with a different node.
     */
    internal val views = SparseArray<View>()
    val items: MutableList<RectMapMaker.Node<T>> = ArrayList()
    /**
     * Float share of the total magnitude that the first group of each split must reach.
     */
    var limit = .5f

    /**
     * Width is weighed three times and height four times against the area from the last compute;
     * each ratio caps at 1 and the smaller is returned, e.g. a 50x30 node in 300x240 gives 0.5 and
     * 0.5.
     */
    fun getFactor(item: RectMapMaker.Node<T>): Double {
        var fw = item.width * 3 / width
        if (fw > 1)
            fw = 1.0
        var fh = item.height * 4 / height
        if (fh > 1)
            fh = 1.0
        return if (fw < fh) fw else fh
    }

    fun compute(width: Double, height: Double, offsetX: Double, offsetY: Double) {
        synchronized(this) {
            // An empty list returns before width and height are stored, leaving the previous
            // values in place.
            if (items.isEmpty()) {
                return
            }
            this.width = width
            this.height = height
            items.sortWith(RectMapMaker.Node.comparatorByValueDesc)
            handle(items, width, height, offsetX, offsetY)
        }
    }


    fun drawItems() {
        for (i in 0..items.size-1){
            val data = items[i]
            // views[i] is null on the first draw at that index, so the creator gets no view to
            // reuse there.
            val view = creator.getView(this, views[i], data, i)
            views.put(i, view)
            data.view = view
            // Android's addView throws for a view that still has a parent, so the view is first
            // detached from whichever group holds it.
            val parent = view.parent
            if (parent != null) {
                val frameLayout = parent as ViewGroup
                frameLayout.removeView(view)
            }

            val lp = FrameLayout.LayoutParams(data.width.toInt(), data.height.toInt())
            lp.width = data.width.toInt()
            lp.height = data.height.toInt()
            lp.leftMargin = data.offsetX.toInt()
            lp.topMargin = data.offsetY.toInt()
            frame.addView(view, lp)
        }
    }

    /**
     * value sets the node's share of area by magnitude; the offset and size fields are written by
     * handle and read by drawItems and addView.
     */
    class Node<T>(var value: Double = 0.0) {
        var label: String = ""
        var offsetX: Double = 0.toDouble()
        var offsetY: Double = 0.toDouble()
        var width: Double = 0.toDouble()
        var height: Double = 0.toDouble()
        var view: View? = null
        var data: T? = null

        fun offset(width: Double, height: Double, offsetX: Double, offsetY: Double) {
            this.offsetX = offsetX
            this.offsetY = offsetY
            this.width = width
            this.height = height
        }

        companion object {
            /**
             * Negates the descending result, so smaller magnitudes come first.
             */
            @JvmField
            val comparatorByValueAsc: Comparator<Node<*>> = (Comparator { o1, o2 ->
                -(if (Math.abs(o1.value) > Math.abs(o2.value)) -1
                else if (Math.abs(o1.value) < Math.abs(o2.value)) 1
                else 0)
            })

            @JvmField
            val comparatorByValueDesc: Comparator<Node<*>> = (Comparator { o1, o2 ->
                if (Math.abs(o1.value) > Math.abs(o2.value)) -1
                else if (Math.abs(o1.value) < Math.abs(o2.value)) 1
                else 0
            })
        }
    }

    /**
     * Supplies the view for a node; itemView is the view cached at that index or null, and the
     * returned view is cached and placed by drawItems.
     */
    interface ViewCreator<T> {
        fun getView(mapMaker: RectMapMaker<T>, itemView: View?, dataNode: RectMapMaker.Node<T>, index: Int): View
    }

    /**
     * Example: values 6,3,1 in 100x100 with limit 0.5 sum to 10 and 6 reaches 5, so ratio 0.6
     * splits the height into 100x60 on top; 3 and 1 share the 100x40 below, split 0.75 across the
     * width into 75x40 and 25x40.
     */
    internal fun handle(srcList: List<Node<T>>, width: Double, height: Double, offsetX: Double, offsetY: Double) {
        if (srcList.isEmpty())
            return

        if (srcList.size == 1) {
            val node = srcList[0]
            node.offset(width, height, offsetX, offsetY)
            println("val:%s(%s*%s)(%s,%s)".format(node, width, height, offsetX, offsetY))
        } else {
            // Take nodes until their share of the total reaches the limit, then split the area along its longer side
            var ratio = 0.0
            val todoList: MutableList<Node<T>> = ArrayList()
            val nextList: MutableList<Node<T>> = ArrayList()
            var sumTodo: Double = 0.0
            var sum: Double = 0.0
            for (node in srcList) {
                sum += Math.abs(node.value)
            }
            var idx = 0
            for (i in 0..srcList.size - 2) {
                idx = i
                val node = srcList[idx]
                todoList += node
                sumTodo += Math.abs(node.value)
                if (sumTodo >= sum * limit) {
                    break
                }
            }
            for (i in idx + 1..srcList.size - 1) {
                idx = i
                val node = srcList[idx]
                nextList += node
            }
            // A zero total falls back to an even split by count, e.g. the first of 3 nodes gets a
            // third.
            ratio = if (sum == 0.0) todoList.size.toDouble() / srcList.size else sumTodo.toDouble() / sum
            var w0 = width
            var h0 = height
            var w1 = width
            var h1 = height
            var x0 = offsetX
            var y0 = offsetY
            var x1 = offsetX
            var y1 = offsetY

            if (width > height) {
                w0 = width * ratio
                w1 = width - w0

                x1 = offsetX + w0
            } else {
                h0 = height * ratio
                h1 = height - h0

                y1 = offsetY + h0
            }

            handle(todoList, w0, h0, x0, y0)
            handle(nextList, w1, h1, x1, y1)
        }
    }

    /**
     * Places a view the way drawItems does, but without detaching it from an existing parent or
     * caching it.
     */
    fun addView(view: View, data: Node<*>) {
        val lp = FrameLayout.LayoutParams(data.width.toInt(), data.height.toInt())
        lp.width = data.width.toInt()
        lp.height = data.height.toInt()
        lp.leftMargin = data.offsetX.toInt()
        lp.topMargin = data.offsetY.toInt()
        frame.addView(view, lp)
    }

}
