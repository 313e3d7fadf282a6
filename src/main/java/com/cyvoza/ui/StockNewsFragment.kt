/*
 * Shows a list of news items for one stock. The fragment is built with name and obj arguments,
 * reads them back when its view is created, binds the list to an adapter and loads news through an
 * Rx call that runs on an IO thread and delivers on the main thread. update stores the pair and
 * refreshes only for a non-empty obj. requestData derives the query code from obj and drops
 * replies for an obj that has since changed. Rows show title, shifted publish time and media, and
 * a tap opens a web activity for that item.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.cyvoza.comm.util.Trace
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockNewsBean
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.view.HeightExpandableListView

import java.text.ParseException
import java.text.SimpleDateFormat

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StockNewsFragment : AbsFragment() {

    companion object {

        val TAG = StockNewsFragment::class.java.simpleName

        /**
         * Puts name and obj into the arguments bundle, which onViewCreated reads back by the same
         * keys.
         */
        fun getInstance(index: Int, name: String, obj: String): StockNewsFragment {
            val fragment = StockNewsFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("obj", obj)
            fragment.arguments = bundle
            return fragment
        }

        fun getDate(strDate: String): String {
            // A new formatter is made on every call, and the same pattern is used for parsing and
            // output.
            val DF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            var date = ""
            try {
                // Turns "T" into a space and keeps at most the first 19 characters, so an ISO-style
                // stamp with fractional seconds or a zone suffix fits the "yyyy-MM-dd HH:mm:ss"
                // pattern; a shorter one fails to parse.
                val strDate1 = strDate.replace("T", " ").take(19)
                val d = DF.parse(strDate1)
                var l = d.time
                // Adds 28,800,000 ms (eight hours) before reformatting, so a parsed 20:15:00 comes
                // out as 04:15:00 on the next day.
                l += 8*3600*1000
                date = DF.format(l)
            } catch (e: ParseException) {
                // On a parse failure the empty string is returned.
                Trace.e(TAG, "", e)
            }
            return date
        }
    }




    /**
     * 列表
     */
    lateinit var lv_list: HeightExpandableListView
    /**
     * Incremented only after a successful, non-empty load.
     */
    var requestIndex = 0
    var tvEmpty: TextView? = null

    /**
     * Each row gets a fresh NewsHolder from this creator.
     */
    var mAdapter = ListAdapter<StockNewsBean>(ListAdapter.ViewHolderCreator { NewsHolder() })
    var name: String = ""
    var obj: String = ""

    override val containerViewId: Int
        get() = R.layout.sogu_fragment_info_common

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assumes arguments were set, as getInstance does.
        name = arguments.getString("name")
        obj = arguments.getString("obj")

        tvEmpty = view!!.findViewById<TextView>(R.id.tv_empty)
        lv_list = view!!.findViewById<HeightExpandableListView>(R.id.lv_list)
        lv_list.setAdapter(mAdapter)

        lv_list.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The click position indexes dataList directly.
                if (mAdapter.dataList[position] != null) {
                    val newsData = mAdapter.dataList[position]
                    UiWebActivity.start(mActivity!!, newsData, name, obj)
                }
            }
        })
        // Starts the first load once the views exist, because the completion callback touches
        // tvEmpty.
        update(name, obj)
    }

    override fun onResume() {
        super.onResume()
    }

    fun update(name:String, obj:String) {
        try {
            this@StockNewsFragment.name = name
            this@StockNewsFragment.obj = obj
            if (!TextUtils.isEmpty(obj)) {
                requestData(true)
            }
        }catch (e:Exception){
            Trace.e(TAG, "", e)
        }
    }

    fun requestData(isRefresh : Boolean) {
        // A fetch runs when the list is empty or a refresh is forced, and update always forces
        // one.
        if (mAdapter.dataList.size == 0 || isRefresh) {
            // Needs obj to have at least 8 characters; for example "xy123456" gives "123456". A
            // shorter obj throws, and update catches that.
            val scode = obj.substring(2,8)
            // Captured so the filter below can compare it with the current obj when the reply
            // arrives.
            val requested = obj
            Http.getService(application).stockNews(scode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    // a list that comes after update has moved to another obj is dropped
                    .filter { requested == obj }
                    .subscribe({ listPayload ->
                        if (listPayload.isOk) {
                            val lists = listPayload.payload
                            //主线程中刷新
                            if (lists != null && lists.size > 0) {
                                // An empty or null payload leaves the previous list in place.
                                mAdapter.dataList = lists
                                mAdapter.notifyDataSetChanged()

                                requestIndex++
                            }
                        }
                    }, {
                        // After an error the completion callback does not run, so the empty view
                        // keeps its old visibility.
                        Trace.e(it)
                    }, {
                        // On completion the empty label is shown only if the adapter still holds
                        // no items.
                        if (mAdapter.dataList.size <= 0) {
                            tvEmpty!!.visibility = View.VISIBLE
                        } else {
                            tvEmpty!!.visibility = View.GONE
                        }
                    })
        }
    }

    inner class NewsHolder : ListAdapter.ViewHolderBase<StockNewsBean>() {
        lateinit var tv_title: TextView

        lateinit var tv_time: TextView

        lateinit var tv_form: TextView
        override fun createView(inflater: LayoutInflater ): View {
            val view = inflater.inflate(R.layout.sogu_item_list_news, null)
            tv_title = view.findViewById<TextView>(R.id.tv_title)
            tv_time = view.findViewById<TextView>(R.id.tv_time)
            tv_form = view.findViewById<TextView>(R.id.tv_form)
            return view
        }

        override fun showData(convertView: View, position: Int, itemData: StockNewsBean) {
            tv_title.text = itemData.title
            // Shows an empty time when pubAt fails to parse.
            tv_time.setText(getDate(itemData.pubAt))
            tv_form.setText(itemData.media)
        }
    }
}
