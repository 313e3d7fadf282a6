/*
 * Draws a market breadth chart: two labels with the total number of rising and falling stocks, and
 * twenty bars whose heights scale with ten rising counts and ten falling counts. Each constructor
 * inflates the market_view layout into this view and caches its labels and bars. fitData copies
 * the counts from a MarketInfo into a list in a fixed order: the ten rising counts first, then the
 * ten falling counts. It then sums each half for the labels, turns every count into a pixel
 * height, and hands the heights to fitHeight, which applies them to the bars in that same order.
 */
package com.cyvoza.strongstock.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvoza.comm.util.StringUtils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.quotations.bean.MarketInfo
import java.util.Collections

/**
 *大盘视图
 */
class MarketView : LinearLayout {
    /**
     * The layout inflated into this view, kept only so initView can look up its child views.
     */
    private var rootview: View? = null

    /**
     * All three constructors store the context before calling initView, because initView inflates
     * the layout with ctx. The property initializers below, including ctx = null, run before these
     * bodies, so they do not overwrite the assignment.
     */
    constructor(context: Context) : super(context) {
        ctx = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ctx = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ctx = context
        initView()
    }

    /**
     * These stay null until initView runs, and fitData and fitHeight assume it has run by using
     * !!.
     */
    private var tv_up_total: TextView? = null//上涨家数
    private var tv_down_total: TextView? = null//下跌家数
    //上涨
    private var ll_up1: LinearLayout? = null
    private var ll_up2: LinearLayout? = null
    private var ll_up3: LinearLayout? = null
    private var ll_up4: LinearLayout? = null
    private var ll_up5: LinearLayout? = null
    private var ll_up6: LinearLayout? = null
    private var ll_up7: LinearLayout? = null
    private var ll_up8: LinearLayout? = null
    private var ll_up9: LinearLayout? = null
    private var ll_up10: LinearLayout? = null
    //下跌
    private var ll_down1: LinearLayout? = null
    private var ll_down2: LinearLayout? = null
    private var ll_down3: LinearLayout? = null
    private var ll_down4: LinearLayout? = null
    private var ll_down5: LinearLayout? = null
    private var ll_down6: LinearLayout? = null
    private var ll_down7: LinearLayout? = null
    private var ll_down8: LinearLayout? = null
    private var ll_down9: LinearLayout? = null
    private var ll_down10: LinearLayout? = null
    /**
     * Holds the twenty counts for the latest fitData call: indices 0 to 9 for rising, 10 to 19 for
     * falling. fitHeight depends on this order.
     */
    private var list: MutableList<Int>? = null//存储涨跌幅家数
    /**
     * Holds the pixel height for each entry of list, at the same index.
     */
    private var marketHeight: MutableList<Int>? = null//存储数据转换成View的高度

    /**
     * Looks up every child by id right after inflation. Each id must exist in market_view, or the
     * later !! uses fail.
     */
    private fun initView() {
        // Passing this as the root attaches the layout to this view. Because of that, the returned
        // root is this view, not the layout's own top element.
        rootview = inflate(ctx, R.layout.market_view, this)
        tv_up_total = rootview!!.findViewById(R.id.tv_up_total)
        tv_down_total = rootview!!.findViewById(R.id.tv_down_total)
        ll_up1 = rootview!!.findViewById(R.id.ll_up1)
        ll_up2 = rootview!!.findViewById(R.id.ll_up2)
        ll_up3 = rootview!!.findViewById(R.id.ll_up3)
        ll_up4 = rootview!!.findViewById(R.id.ll_up4)
        ll_up5 = rootview!!.findViewById(R.id.ll_up5)
        ll_up6 = rootview!!.findViewById(R.id.ll_up6)
        ll_up7 = rootview!!.findViewById(R.id.ll_up7)
        ll_up8 = rootview!!.findViewById(R.id.ll_up8)
        ll_up9 = rootview!!.findViewById(R.id.ll_up9)
        ll_up10 = rootview!!.findViewById(R.id.ll_up10)
        ll_down1 = rootview!!.findViewById(R.id.ll_down1)
        ll_down2 = rootview!!.findViewById(R.id.ll_down2)
        ll_down3 = rootview!!.findViewById(R.id.ll_down3)
        ll_down4 = rootview!!.findViewById(R.id.ll_down4)
        ll_down5 = rootview!!.findViewById(R.id.ll_down5)
        ll_down6 = rootview!!.findViewById(R.id.ll_down6)
        ll_down7 = rootview!!.findViewById(R.id.ll_down7)
        ll_down8 = rootview!!.findViewById(R.id.ll_down8)
        ll_down9 = rootview!!.findViewById(R.id.ll_down9)
        ll_down10 = rootview!!.findViewById(R.id.ll_down10)
        // Both lists are created once here and reused, since fitData clears them on every call.
        list = ArrayList<Int>()
        marketHeight = ArrayList<Int>()
    }

    private var ctx: Context? = null

    /**
     * Refreshes the labels and bar heights from marketInfo. When up or down is null, both lists
     * are still cleared, but the labels and bars keep whatever the last successful call set.
     */
    fun fitData(marketInfo: MarketInfo) {
        // Clearing first keeps list at exactly twenty entries per call, so index 10 is always the
        // first falling count.
        list!!.clear()
        marketHeight!!.clear()
        val up = marketInfo.up
        val down = marketInfo.down
        if (null != up && null != down) {
            val up1 = up.up1
            val up2 = up.up2
            val up3 = up.up3
            val up4 = up.up4
            val up5 = up.up5
            val up6 = up.up6
            val up7 = up.up7
            val up8 = up.up8
            val up9 = up.up9
            val up10 = up.up10
            val down1 = down.down1
            val down2 = down.down2
            val down3 = down.down3
            val down4 = down.down4
            val down5 = down.down5
            val down6 = down.down6
            val down7 = down.down7
            val down8 = down.down8
            val down9 = down.down9
            val down10 = down.down10
            // The add order fixes the index of each count. It has to match the ll_up1 to ll_down10
            // order used in fitHeight.
            list!!.add(up1)
            list!!.add(up2)
            list!!.add(up3)
            list!!.add(up4)
            list!!.add(up5)
            list!!.add(up6)
            list!!.add(up7)
            list!!.add(up8)
            list!!.add(up9)
            list!!.add(up10)
            list!!.add(down1)
            list!!.add(down2)
            list!!.add(down3)
            list!!.add(down4)
            list!!.add(down5)
            list!!.add(down6)
            list!!.add(down7)
            list!!.add(down8)
            list!!.add(down9)
            list!!.add(down10)

            // Sums indices 0 to 9, the rising counts.
            var up_total = 0//上涨总数
            for (i in 0..9) {
                up_total += list!![i]
            }
            var down_total = 0
            // Sums indices 10 to 19, the falling counts. Because list holds twenty entries, size -
            // 1 is 19.
            for (i in 10..list!!.size - 1 ) {//求下跌总数
                down_total += list!![i]
            }
            // For example, rising counts adding up to 1200 make the label read 上涨1200家.
            tv_up_total!!.text = "上涨" + up_total + "家"
            tv_down_total!!.text = "下跌" + down_total + "家"
            // If all twenty are 0, max is 0 and every bar gets height 0 without dividing. The
            // list always holds exactly twenty entries here, so Collections.max never sees an
            // empty list.
            val max = Collections.max(list)
            // The tallest bar's height: the pixel value that StringUtils.dip2px returns for 65f
            // with this context.
            val hight = StringUtils.dip2px(ctx!!, 65f)
            for (i in list!!.indices) {
                // Integer math scales each count against the largest one and truncates the result.
                // For example, with hight 130 and max 40, a count of 10 gives 10 * 130 / 40 = 1300
                // / 40 = 32, and the count of 40 gets the full 130.
                marketHeight!!.add(if (max == 0) 0 else list!![i] * hight / max)
            }
            // Applies the twenty heights computed above, in list order.
            fitHeight(marketHeight!!)
        }
    }

    /**
     * 设置行情View高度
     */
    private fun fitHeight(marketHeight: List<Int>) {
        // Gives every bar a new params object that fills the parent's width and sets its height to
        // marketHeight at the bar's index. Indices 0 to 9 go to ll_up1 to ll_up10, and indices 10
        // to 19 go to ll_down1 to ll_down10. marketHeight must hold at least twenty entries, or
        // the indexing throws. Assigning layoutParams asks the view to lay itself out again, so
        // the new heights show on the next layout pass.
        var params: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params.height = marketHeight[0]
        ll_up1!!.layoutParams = params
        var params1: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params1.height = marketHeight[1]
        ll_up2!!.layoutParams = params1

        var params2: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params2.height = marketHeight[2]
        ll_up3!!.layoutParams = params2

        var params3: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params3.height = marketHeight[3]
        ll_up4!!.layoutParams = params3

        var params4: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params4.height = marketHeight[4]
        ll_up5!!.layoutParams = params4

        var params5: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params5.height = marketHeight[5]
        ll_up6!!.layoutParams = params5
        var params6: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params6.height = marketHeight[6]
        ll_up7!!.layoutParams = params6

        var params7: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params7.height = marketHeight[7]
        ll_up8!!.layoutParams = params7

        var params8: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params8.height = marketHeight[8]
        ll_up9!!.layoutParams = params8

        var params9: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params9.height = marketHeight[9]
        ll_up10!!.layoutParams = params9
        var params10: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        // From here on, the indices move to the falling half: marketHeight[10] is the first
        // falling count's height.
        params10.height = marketHeight[10]
        ll_down1!!.layoutParams = params10
        var params11: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params11.height = marketHeight[11]
        ll_down2!!.layoutParams = params11

        var params12: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params12.height = marketHeight[12]
        ll_down3!!.layoutParams = params12

        var params13: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params13.height = marketHeight[13]
        ll_down4!!.layoutParams = params13

        var params14: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params14.height = marketHeight[14]
        ll_down5!!.layoutParams = params14

        var params15: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params15.height = marketHeight[15]
        ll_down6!!.layoutParams = params15
        var params16: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params16.height = marketHeight[16]
        ll_down7!!.layoutParams = params16

        var params17: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params17.height = marketHeight[17]
        ll_down8!!.layoutParams = params17
        var params18: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params18.height = marketHeight[18]
        ll_down9!!.layoutParams = params18

        var params19: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
        params19.height = marketHeight[19]
        // The last bar uses index 19, the final entry that fitData adds.
        ll_down10!!.layoutParams = params19
    }
}
