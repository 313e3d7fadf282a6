/*
 * Shows a pull-to-refresh list of news items for the subject passed in the launching intent's
 * "obj" and "type" extras. initView reads those extras and wires the views, and initData installs
 * the adapter and starts the first fetch, so getDataFromNet depends on obj already being set. Each
 * fetch runs off the main thread and, on success with items, replaces the adapter's list. Pulling
 * down repeats the same fetch, and tapping a row hands that item to the detail screen.
 */
package com.cyvoza.strongstock.optional

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.ajguan.library.EasyRefreshLayout
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.optional.bean.OptionalNews
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * @描述 自选股-新闻资讯页
 */
class OptionalNewsActivity : BaseActivity(), EasyRefreshLayout.EasyEvent {

    /**
     * These view fields stay null until initChildView assigns them; the later !! dereferences rely
     * on that order.
     */
    private var refresh_container: EasyRefreshLayout? = null
    private var lv_news: ListView? = null
    private var refresh_header: EasyRefreshHeaderView? = null
    private var newsAdapter: ListAdapter<OptionalNews.RepDataMobileNews>? = null
    /**
     * The time of the previous refresh (or of creation before the first one), shown by the next
     * pull-to-refresh.
     */
    private var spanTime: Long = System.currentTimeMillis()
    /**
     * Both come from the intent; obj must be present before any fetch, and type falls back to -1
     * when the extra is missing.
     */
    private var obj: String? = null
    private var type = -1

    override fun initView() {
        setView(R.layout.activity_optional_news)
        obj = intent.getStringExtra("obj")
        type = intent.getIntExtra("type", -1)
        initChildView()
    }

    private fun initChildView() {
        // The title extra is required: assigning the platform-typed result to a non-null String
        // fails if it is absent.
        val title: String = intent.getStringExtra("title")
        setTitle(title)
        setMenuEnable(false)
        setCustomMenuEnable(false)
        setTitleLineEnable(true)
        setCanRightSwipe(true)

        refresh_container = findViewById(R.id.refresh_container)
        lv_news = findViewById(R.id.lv_news)

        refresh_header = EasyRefreshHeaderView(this)
        refresh_container!!.setRefreshHeadView(refresh_header)
        // Registering this activity routes the layout's refresh and load-more callbacks to
        // onRefreshing and onLoadMore below.
        refresh_container!!.addEasyEvent(this)
    }

    override fun initData() {
        newsAdapter = ListAdapter(ListAdapter.ViewHolderCreator<OptionalNews.RepDataMobileNews> {
            return@ViewHolderCreator OptionalNewsHolder()
        })
        lv_news!!.run {
            adapter = newsAdapter
        }
        // The loading indicator shown here is cleared in both the success and the error callback.
        setLoadding()
        getDataFromNet()
    }

    private fun getDataFromNet() {
        // The request runs on the IO scheduler, and results are delivered on the main thread so
        // the adapter and views can be touched.
        val observable = Http.getApi(this@OptionalNewsActivity)
                .getNews(obj!!, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribeBy(
                onNext = {
                    if (it != null && it.data != null && it.data?.repDataMobileNews != null && it.data?.repDataMobileNews!!.size > 0) {
                        newsAdapter!!.dataList.clear()
                        newsAdapter!!.dataList = it.data?.repDataMobileNews
                        newsAdapter!!.notifyDataSetChanged()
                    }
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                },
                onError = {
                    it.printStackTrace()
                    refresh_container!!.refreshComplete()
                    clearLoadding()
                },
                onCompleted = {

                }
        )
    }

    override fun bindListener() {
        lv_news!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (null != newsAdapter && null != newsAdapter?.dataList && null != newsAdapter?.dataList!![position]) {
                OptionalNewsDetailActivity(context!!, newsAdapter!!.dataList!![position])
            }
        }
    }

    /**
     * Each row gets its own holder: createView caches the row's text views once, and showData
     * fills them for whichever item the row displays.
     */
    inner class OptionalNewsHolder : ListAdapter.ViewHolderBase<OptionalNews.RepDataMobileNews>() {
        private var tv_title: TextView? = null
        private var tv_time: TextView? = null
        private var tv_form: TextView? = null

        override fun createView(inflater: LayoutInflater?): View {
            val convertView = inflater!!.inflate(R.layout.optional_news_item, null, false)
            tv_title = convertView.findViewById(R.id.tv_title)
            tv_time = convertView.findViewById(R.id.tv_time)
            tv_form = convertView.findViewById(R.id.tv_form)
            return convertView
        }

        override fun showData(convertView: View?, position: Int, itemData: OptionalNews.RepDataMobileNews?) {
            // Missing title, source or time show as empty text rather than failing; only a present
            // otime is formatted.
            tv_title!!.text = if (null == itemData!!.title) "" else itemData.title
            tv_form!!.text = if (null == itemData.source) "" else itemData.source
            tv_time!!.text = if (null == itemData.otime) "" else com.cyvoza.comm.util.StringUtils.getDate(itemData.otime!!)
        }

    }

    /**
     * Left empty, so only a full refresh ever reloads the list.
     */
    override fun onLoadMore() {

    }

    override fun onRefreshing() {
        // The header shows the previous refresh time before spanTime moves on: if the screen opens
        // at T0, the first pull shows T0 and the second shows the moment of the first pull.
        refresh_header!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        getDataFromNet()
    }

    companion object {
        /**
         * The invoke operator lets callers launch with OptionalNewsActivity(context, title, obj,
         * type); a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and the slide transition is
         * applied only when the context is an Activity.
         */
        operator fun invoke(context: Context, title: String, obj: String, type: Int) {
            val mIntent = Intent(context, OptionalNewsActivity::class.java)
            if (context !is Activity) {
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mIntent.putExtra("title", title)
            mIntent.putExtra("obj", obj)
            mIntent.putExtra("type", type)
            context.startActivity(mIntent)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }
        }
    }
}
