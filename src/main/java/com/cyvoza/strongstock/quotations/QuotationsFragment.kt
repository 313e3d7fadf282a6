/*
 * Shows four market quotation pages in a swipeable pager, with a custom tab strip above it and a
 * search button. initView takes the views from mRootView, gives a PagerAdapter the four child
 * fragments, builds one tab per title and selects the tab at index type. bindListener then keeps
 * tabs and pager in step both ways and shows an underline only under the selected tab. Both
 * methods need mRootView set first, and bindListener needs the fields that initView fills, or
 * their !! calls throw.
 */
package com.cyvoza.strongstock.quotations

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.quotations.Fragment.HkFragment
import com.cyvoza.strongstock.quotations.Fragment.HqFragment
import com.cyvoza.strongstock.quotations.Fragment.ShszFragment
import com.cyvoza.strongstock.quotations.Fragment.UsFragment
import com.cyvoza.strongstock.quotations.adapter.PagerAdapter
import com.cyvoza.strongstock.search.SearchActivity
import com.cyvoza.strongstock.view.CustomViewPager

/**
 * 行情
 *
 */
class QuotationsFragment : BaseFragment() {

    companion object {
        fun newInstance(): QuotationsFragment {
            val fragment = QuotationsFragment()
            return fragment
        }
    }

    private var iv_search: ImageView? = null
    private var tabs: TabLayout? = null
    private var view_pager: CustomViewPager? = null
    lateinit var mAdapter: PagerAdapter
    /**
     * Order must match fragments: tab i shows page i, and both hold four entries.
     */
    val titles = arrayOf("沪深", "港股", "美股", "环球")
    /**
     * Index of the first selected tab; nothing here changes it, so the first tab starts selected.
     */
    private var type: Int = 0

    /**
     * Each child page is made once, when this fragment is constructed, and is reused for its
     * lifetime.
     */
    val hsEntry = ShszFragment.newInstance()
    val hkEntry = HkFragment.newInstance()
    val usEntry = UsFragment.newInstance()
    val hqEntry = HqFragment.newInstance()

    val fragments: List<Fragment> = listOf(
            hsEntry, hkEntry, usEntry, hqEntry
    )

    override fun getMyView(): View {
        return mActivity!!.layoutInflater.inflate(R.layout.layout_quotations_fragment, null)
    }

    override fun initView() {
        iv_search = mRootView!!.findViewById(R.id.iv_search)
        tabs = mRootView!!.findViewById(R.id.tabs)
        view_pager = mRootView!!.findViewById(R.id.view_pager)

        mAdapter = PagerAdapter(childFragmentManager)
        mAdapter.fragments = fragments
        view_pager!!.adapter = mAdapter
        mAdapter.notifyDataSetChanged()

        // Tabs are built before bindListener adds its listener, so the underline for the starting
        // tab is set here by hand.
        for (i in 0 until titles.size) {
            val t = tabs!!.newTab().setCustomView(R.layout.item_tab_rank)
            tabs?.addTab(t)
            val tv = t.customView?.findViewById<TextView>(R.id.tv_tab_title)
            val line = t.customView?.findViewById<FrameLayout>(R.id.view_line)
            tv!!.text = titles[i]
            if (i == type) {
                t.select()
                line!!.visibility = View.VISIBLE
            }
        }
        // Selects the starting tab again after all tabs exist and moves the pager to the same
        // page.
        tabs?.getTabAt(type)?.select()
        view_pager?.setCurrentItem(type)
    }


    override fun bindListener() {
        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Hides the underline of the tab losing selection, pairing with onTabSelected so only
            // one is visible.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val line = tab!!.customView?.findViewById<FrameLayout>(R.id.view_line)
                line!!.visibility = View.INVISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                view_pager?.currentItem = tab.position
                val line = tab.customView?.findViewById<FrameLayout>(R.id.view_line)
                line!!.visibility = View.VISIBLE
            }
        })

        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A swipe selects the matching tab, whose listener sets currentItem to this same
            // position, so both stay on one page.
            override fun onPageSelected(position: Int) {
                tabs?.getTabAt(position)?.select()
            }
        })
        iv_search!!.setOnClickListener {
            SearchActivity.invoke(activity, 0)
        }

    }

    override fun initData() {
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

}
