/*
 * Shows details for one stock picked from a list, with previous and next arrows that step through
 * that list. newInstance packs the list, an event map and a starting index into the arguments, and
 * onCreate reads them back. onViewCreated binds the views, wires the arrows and draws the starting
 * entry through update. update fills the price, change and effect text, then creates or refreshes
 * three child fragments found by tag. The instance field position is the shared cursor: each arrow
 * moves it before calling update.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cyvoza.comm.util.Trace
import com.cyvoza.comm.util.Utils
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.view.ObsevableScrollView
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.util.StockUtil

class StockFragment : AbsFragment() {

    lateinit var toolbarBack: ImageView
    lateinit var toolbarTitle: TextView
    lateinit var toolbarTitle2: TextView
    lateinit var customObservableScroll: ObsevableScrollView
    lateinit var tvPrice: TextView
    lateinit var tvZhangdie: TextView
    lateinit var tvZhangfu: TextView
    lateinit var tvEffect: TextView
    lateinit var tvRank: TextView
    lateinit var flChartEffect: FrameLayout
    lateinit var flChartDistribution: FrameLayout
    lateinit var imgInfluenceLevel: ImageView
    /**
     * Each entry is matched to its quote data in eventMap under the key Utils.codeByEffect(eCode).
     * An entry with no match is never drawn.
     */
    internal var datalist: ArrayList<StockBean> = ArrayList()
    internal var eventMap: HashMap<String, StkData.Data.RepDataStkData> = HashMap()
    /**
     * Index of the entry being shown. It starts from the "idx" argument and is changed only by the
     * arrow listeners.
     */
    var position: Int = 0

    override val containerViewId: Int get() {
        return R.layout.sogu_fragment_stock
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If "idx" is missing, the current value of position (0) is kept. The two casts below need
        // the "list" and "map" entries that newInstance stores.
        position = arguments.getInt("idx", position)
        datalist = arguments.getSerializable("list") as ArrayList<StockBean>
        eventMap = arguments.getSerializable("map") as HashMap<String, StkData.Data.RepDataStkData>
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBack(true)

        toolbarBack = findViewById(R.id.toolbar_back) as ImageView
        toolbarTitle = findViewById(R.id.toolbar_title) as TextView
        toolbarTitle2 = findViewById(R.id.toolbar_title2) as TextView
        customObservableScroll = findViewById(R.id.customObservableScroll) as ObsevableScrollView
        tvPrice = findViewById(R.id.tv_discount) as TextView
        tvZhangdie = findViewById(R.id.tv_zhangdie) as TextView
        tvZhangfu = findViewById(R.id.tv_zhangfu) as TextView
        tvEffect = findViewById(R.id.tv_effect) as TextView
        tvRank = findViewById(R.id.tv_rank) as TextView
        flChartEffect = findViewById(R.id.fl_chart_effect) as FrameLayout
        flChartDistribution = findViewById(R.id.fl_chart_distribution) as FrameLayout
        imgInfluenceLevel = findViewById(R.id.img_influence_level) as ImageView

        // With zero or one entry the arrows are hidden, because wrapping would only return to the
        // same entry.
        if (datalist.size <= 1) {
            findViewById(R.id.iv_pre)?.visibility = View.GONE
            findViewById(R.id.iv_next)?.visibility = View.GONE
        }

        // Previous / next stock, wrapping around at both ends of the list
        findViewById(R.id.iv_pre)?.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?) {
                position -= 1
                // The index wraps to the last entry. For example, with 3 entries and position 0,
                // it becomes -1 and then 2.
                if (position < 0) position = datalist.size - 1
                val bean = datalist[position]
                val data: StkData.Data.RepDataStkData? = eventMap.get(Utils.codeByEffect(bean.eCode))
                // If no data matches, position has still moved, so the next click goes on from the
                // new index while the screen keeps showing the old stock.
                if (data != null) update(position, bean, data)
            }
        })
        findViewById(R.id.iv_next)?.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?) {
                position += 1
                // The index wraps to the first entry. For example, with 3 entries and position 2,
                // it becomes 3 and then 0.
                if (position > datalist.size - 1) position = 0
                val bean = datalist[position]
                val data: StkData.Data.RepDataStkData? = eventMap.get(Utils.codeByEffect(bean.eCode))
                if (data != null) update(position, bean, data)
            }
        })

        // getOrNull keeps an out-of-range "idx" from throwing. In that case, or when no data
        // matches, the view stays unfilled.
        val bean = datalist.getOrNull(position)
        val data: StkData.Data.RepDataStkData? = if (bean != null) eventMap.get(Utils.codeByEffect(bean.eCode)) else null
        if (bean != null && data != null) update(position, bean, data)
    }

    private fun update(position: Int, bean: StockBean, data: StkData.Data.RepDataStkData) {
        try {
            // The rank is shown from 1, so position 0 gives rank 1.
            tvRank.text = StringUtils.int2Str(position + 1, 2)
            setTitle(data.zhongWenJianCheng)
            // The listener is set again on each update and captures this call's data and position,
            // so the detail view always opens the stock now shown.
            findViewById(R.id.img_detail)?.setOnClickListener(object : View.OnClickListener
            {
                override fun onClick(v: View?) {
                    val datas = ArrayList<String>()
                    datas.add(data.obj)
                    mainView?.startQuote(datas, position)
                }
            })
            toolbarTitle2.text = Utils.noPrefixCode(data.obj)
            StockUtil.setZuiXinJiaText(tvPrice, data.zuiXinJia, data.zhangFu, data.shiFouTingPai, "-")
            StockUtil.setColorText(tvZhangdie, data.zhangDie, data.shiFouTingPai, "")
            StockUtil.setZhangfuText(tvZhangfu, data.zhangFu, data.shiFouTingPai)
            var effect: Double = 0.0
            try {
                // If effect cannot be parsed, the value stays 0.0 and the error is logged, so the
                // text below shows "0.00%".
                effect = bean.effect.toDouble()
            } catch (e: Exception) {
                Trace.e(TAG, "", e)
            }

            // The effect is shown as a percentage with two decimals. For example, 0.1234 becomes
            // "12.34%". String.format uses the default locale, which may change the decimal mark.
            tvEffect.text = (String.format("%.2f", 100f * effect)) + "%"
            val fg = childFragmentManager
            // On the first update each child fragment is created and committed under its tag.
            // Later updates reuse the existing instance and only pass it the new stock.
            var newsFragment: StockNewsFragment? = fg.findFragmentByTag(StockNewsFragment.TAG) as StockNewsFragment?
            if (newsFragment == null) {
                newsFragment = StockNewsFragment.getInstance(0, bean.name, bean.eCode)
                fg.beginTransaction().replace(R.id.fl_stock_news, newsFragment, StockNewsFragment.TAG).commit()
            } else {
                newsFragment.update(bean.name, bean.eCode)
            }
            var effectFragment: ChartEffectFragment? = fg.findFragmentByTag(ChartEffectFragment.TAG) as ChartEffectFragment?
            if (effectFragment == null) {
                effectFragment = ChartEffectFragment.newInstance(bean.name, bean.eCode)
                fg.beginTransaction().replace(R.id.fl_chart_effect, effectFragment, ChartEffectFragment.TAG).commit()
            } else {
                effectFragment.update(bean.name, bean.eCode)
            }
            var chartDistribution: ChartDistributionFragment? = fg.findFragmentByTag(ChartDistributionFragment.TAG) as ChartDistributionFragment?
            if (chartDistribution == null) {
                // The distribution chart is keyed by the quote's name and obj plus ".stk", while
                // the other two use the bean's name and eCode.
                chartDistribution = ChartDistributionFragment.newInstance(data.zhongWenJianCheng, data.obj + ".stk")
                fg.beginTransaction().replace(R.id.fl_chart_distribution, chartDistribution, ChartDistributionFragment.TAG).commit()
            } else {
                chartDistribution.update(data.zhongWenJianCheng, data.obj + ".stk")
            }
            // Influence level icon follows the rank in the list
            when (position) {
                0 -> imgInfluenceLevel.setImageResource(R.mipmap.influence_level_1)
                1 -> imgInfluenceLevel.setImageResource(R.mipmap.influence_level_2)
                else -> imgInfluenceLevel.setImageResource(R.mipmap.influence_level_3)
            }

        } catch (e: Exception) {
            Trace.e(TAG, "", e)
        }
    }

    companion object {
        val TAG = StockFragment::class.java.simpleName
        internal var position: Int = 0
        /**
         * The list and map are stored as Serializable arguments under the same keys that onCreate
         * reads.
         */
        fun newInstance(datalist: ArrayList<StockBean>, eventMap: HashMap<String, StkData.Data.RepDataStkData>, position: Int): StockFragment {
            val fragment = StockFragment()

            val intent = Bundle()
            intent.putSerializable("list", datalist)
            intent.putSerializable("map", eventMap)
            intent.putInt("idx", position)
            fragment.arguments = intent
            return fragment
        }
    }

}
