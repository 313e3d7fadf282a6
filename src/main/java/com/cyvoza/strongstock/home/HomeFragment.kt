/*
 * Builds the home screen as a fragment. It inflates a root layout, then stacks a banner pager, a
 * grid of shortcuts, a news flash strip and a horizontal tactics list into one column inside a
 * scroll view under a pull-to-refresh container. initView finds and builds every view, and
 * initData and bindListener dereference those views without null checks, so initView has to run
 * before both. Loaded data enters through the public setters such as setScrollViewPagerAdapter,
 * setTacticsAdapter, setHomeFlashData and initBannerFooter, while initData and onRefreshing both
 * start a load with HomePresenter.doRequest. Clicks open other screens, and Store is checked for a
 * login first where a user is needed.
 */
package com.cyvoza.strongstock.home

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout

import com.ajguan.library.EasyRefreshLayout
import com.bumptech.glide.Glide
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.MainActivity
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.home.adapter.AutoScrollAdapter
import com.cyvoza.strongstock.home.adapter.HomeGridAdapter
import com.cyvoza.strongstock.home.adapter.TacticsAdapter
import com.cyvoza.strongstock.home.bean.HomeBanner
import com.cyvoza.strongstock.home.bean.NewsFlashInfo
import com.cyvoza.strongstock.home.decoration.SpaceItemDecoration
import com.cyvoza.strongstock.home.intelligency.IntelligentOpinionActivity
import com.cyvoza.strongstock.home.negative.NegativeNewsActivity
import com.cyvoza.strongstock.home.pool.StockPoolActivity
import com.cyvoza.strongstock.home.presenter.HomePresenter
import com.cyvoza.strongstock.home.strategy.StrategyChoiceActivity
import com.cyvoza.strongstock.home.strategy.StrategyChoiceDetailsActivity
import com.cyvoza.strongstock.home.transaction.AgencyTransactionActivity
import com.cyvoza.strongstock.message.MessageActivity
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.personal.activity.LoginActivity
import com.cyvoza.strongstock.personal.activity.PersonActivity
import com.cyvoza.strongstock.search.SearchActivity
import com.cyvoza.strongstock.utils.DeviceUtils
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.view.AutoScrollViewPager
import com.cyvoza.strongstock.view.EasyRefreshHeaderView
import com.cyvoza.strongstock.view.GlideCircleTransform
import com.cyvoza.strongstock.view.HomeFlashView
import com.cyvoza.strongstock.view.HomeGridView
import com.cyvoza.strongstock.view.HomeScrollView
import com.cyvoza.strongstock.web.NormalWebActivity
import com.zhy.magicviewpager.transformer.AlphaPageTransformer
import com.zhy.magicviewpager.transformer.ScaleInTransformer

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 主页面
 */
class HomeFragment : BaseFragment(), View.OnClickListener, EasyRefreshLayout.EasyEvent, AutoScrollAdapter.ClickItemListener, AdapterView.OnItemClickListener, HomeFlashView.OnHomeFlashItemClick {
    private var iv_personal: ImageView? = null//头像
    private var iv_message: ImageView? = null//消息
    private var ll_search: LinearLayout? = null//搜索
    private var ll_content: LinearLayout? = null//周边数据
    private var refresh_container: EasyRefreshLayout? = null//刷新
    private var refreshHeaderView: EasyRefreshHeaderView? = null//下拉刷新header
    private var sv_main: HomeScrollView? = null//滚动scroll
    private var mScrollViewPager: AutoScrollViewPager? = null//滚动Viewpaget
    private var gv_home: HomeGridView? = null//功能区
    private var iv_tactics: ImageView? = null  //战法
    private var homeFalshView: HomeFlashView? = null//7*24快讯
    private var recycler_view: RecyclerView? = null//战法数据
    private var home_banner_indicator: LinearLayout? = null//banner小圆点
    private var mHomePresenter: HomePresenter? = null//home网络请求
    private var bannerImages: List<HomeBanner>? = null//上面tubanner
    private var mGridAdapter: HomeGridAdapter? = null//功能adapter


    /**
     * The layout is inflated with a null parent, so the root's XML layout params are not applied
     * by the inflater; mActivity must already be set or the !! throws.
     */
    override fun getMyView(): View {
        var view: View = mActivity!!.layoutInflater.inflate(R.layout.layout_home_fragment, null)
        return view
    }

    /**
     * addContentView has to run before the RecyclerView setup below, because recycler_view stays
     * null until addContentView takes it from the tactics layout.
     */
    override fun initView() {
        iv_personal = mRootView!!.findViewById(R.id.iv_personal)
        iv_message = mRootView!!.findViewById(R.id.iv_message)
        ll_search = mRootView!!.findViewById(R.id.ll_search)
        refresh_container = mRootView!!.findViewById(R.id.refresh_container)
        sv_main = mRootView!!.findViewById(R.id.sv_main)
        ll_content = mRootView!!.findViewById(R.id.ll_content)

        addContentView()
        initRefreshHeadView()  //添加刷新的headview

        // The presenter gets this fragment as well as the context.
        mHomePresenter = HomePresenter(mContext as Context, this)  //初始化presenter
        mGridAdapter = HomeGridAdapter(mContext)

        recycler_view!!.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
        recycler_view!!.addItemDecoration(SpaceItemDecoration(10))
    }

    //添加上面view
    private fun addContentView() {
        // This one params object is set on both the banner view and the grid view, so both get the
        // 20dp top margin, and changing it later changes both.
        val bannerParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        bannerParams.topMargin = DeviceUtils.dip2px(activity, 20f)
        val bannerView = View.inflate(mActivity, R.layout.home_banner_layout, null)
        bannerView.setLayoutParams(bannerParams)
        mScrollViewPager = bannerView.findViewById(R.id.home_viewpager)
        home_banner_indicator = bannerView.findViewById(R.id.home_banner_indicator)//banner小圆点

        //功能区
        val jumpView = View.inflate(mActivity, R.layout.home_button_layout, null)
        jumpView.setLayoutParams(bannerParams)
        gv_home = jumpView.findViewById(R.id.gv_home)
        //7*24快讯
        homeFalshView = HomeFlashView(getActivity())
        homeFalshView!!.initView()

        val tacticsView = View.inflate(mActivity, R.layout.home_tactics_layout, null)
        iv_tactics = tacticsView.findViewById(R.id.iv_tactics)
        recycler_view = tacticsView.findViewById(R.id.recycler_view)

        // The order of these addView calls sets the vertical order on screen: banner, grid, flash
        // strip, tactics.
        ll_content!!.addView(bannerView)
        ll_content!!.addView(jumpView)
        ll_content!!.addView(homeFalshView)
        ll_content!!.addView(tacticsView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the startActivityForResult call for the personal page in onClick.
        // resultCode is not checked, so the avatar reloads on every return from that page.
        if (requestCode == 0) {//获取个人中心回来的个人头像
            setHeadImage()
        }
    }

    //添加刷新头
    private fun initRefreshHeadView() {
        refreshHeaderView = EasyRefreshHeaderView(activity)
        // Registering this fragment as the EasyEvent routes pull-to-refresh to onRefreshing and
        // load-more to onLoadMore.
        refresh_container!!.setRefreshHeadView(refreshHeaderView)
        refresh_container!!.addEasyEvent(this)
    }

    /**
     * The banner is configured and the grid adapter (created in initView) is attached before the
     * first network request starts.
     */
    override fun initData() {
        initTopBanner()
        setHeadImage()//头像，个人信息
        setJumpAdapter()//功能区adapter在设置
        mHomePresenter!!.doRequest()  //刷新数据调用，网络请求数据
    }

    private fun initTopBanner() {
        // An offscreen limit of 3 keeps up to three pages on each side of the current one alive.
        // The margin of 30 is in pixels, and the transformer chains an alpha effect over a
        // scale-in effect.
        mScrollViewPager!!.setOffscreenPageLimit(3)
        mScrollViewPager!!.setPageMargin(30)//设置page 的间距
        mScrollViewPager!!.setPageTransformer(true, AlphaPageTransformer(ScaleInTransformer()))
        //设置自动滚动页面
        mScrollViewPager!!.startAutoScroll(3000)
        mScrollViewPager!!.setInterval(3000)
        mScrollViewPager!!.setCycle(true)
    }

    override fun bindListener() {
        iv_personal!!.setOnClickListener(this)  //个人
        iv_message!!.setOnClickListener(this)  //消息
        ll_search!!.setOnClickListener(this)  //搜索
        iv_tactics!!.setOnClickListener(this)//更多了


        //viewpage滑动监听
        mScrollViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (bannerImages != null && bannerImages!!.size > 0) {
                    val index = position % bannerImages!!.size
                }
            }
        })
        //gridView 监听
        gv_home!!.setOnItemClickListener(this)
        //7*24 监听
        if (homeFalshView != null)
            homeFalshView!!.setOnHomeFlashItemClick(this)


        //7*24监听
        homeFalshView!!.setOnHomeFlashItemClick(object : HomeFlashView.OnHomeFlashItemClick {
            override fun onFlashClick() {
                (getActivity() as MainActivity).checkedFlash()
            }
        })
    }

    /**
     * Only the four views registered in bindListener send clicks here. A null view throws at v!!,
     * and an id outside the four cases does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.ll_search -> {//搜索
                SearchActivity.invoke(getActivity(), 0)
            }
            R.id.iv_tactics -> {//更多战法，等等
                StrategyChoiceActivity.invoke(getActivity())
            }
            R.id.iv_personal ->{//个人中心
                var intent: Intent = Intent(getActivity(), PersonActivity::class.java)
                // Request code 0 is what onActivityResult checks before reloading the avatar.
                startActivityForResult(intent, 0)
            }
            R.id.iv_message ->{//消息
                MessageActivity.invoke(getActivity())
            }
        }
    }

    //功能点击监听
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // Each grid position is tied to a fixed destination, so reordering the grid's items means
        // updating these cases. Positions above 7 do nothing.
        when (position) {
            0 -> {//好股好策
                StrategyChoiceActivity.invoke(getActivity())
            }
            1 -> {//强股池
                val store = Store.store
                // The stock pool needs a logged-in user; otherwise the login screen opens instead.
                if (store.checkLogin(activity)) {
                    StockPoolActivity.invoke(getActivity())
                } else {
                    LoginActivity.invoke(activity)
                }
            }
            2 -> {//负面新闻跳转
                NegativeNewsActivity.invoke(getActivity())
            }
            3 -> {//AI智能，智能盯盘
                IntelligentOpinionActivity.invoke(getActivity())
            }
            // Positions 4 and 5 switch tabs in the host through a cast, which throws if the
            // fragment is hosted by an activity other than MainActivity.
            4 -> {//期权
                (getActivity() as MainActivity).checkedOptional()
            }
            5 -> {//行情
                (getActivity() as MainActivity).checkedQuotation()
            }
            6 -> {//交易理跳转
                AgencyTransactionActivity.invoke(getActivity())
            }
            7 -> {//邀请有赠，邀请好友
                if (Store.store.checkLogin(activity)) {
                    // The page URL is Consts.mh5Host plus a fixed path, with type=gift, the user
                    // id and the app token appended as query parameters. getUserInfo!! throws if
                    // checkLogin passes while no user info is stored.
                    NormalWebActivity.invoke(getActivity(), "邀请好友", Consts.mh5Host + "app/question/index.html?type=gift&uid=" + Store.store.getUserInfo(getActivity())!!.userId + "&token=" + Store.store.getAppToken(getActivity()))

                } else {
                    LoginActivity.invoke(getActivity())
                }
            }
        }
    }


    override fun onVisible() {

    }

    override fun onInvisible() {

    }

    /**
     * Load-more has no effect here; the home content is loaded only through refresh.
     */
    override fun onLoadMore() {

    }

    /**
     * The time of the previous refresh (or fragment creation before the first one); each refresh
     * header shows it, then it is updated. convertDate receives the milliseconds as a string.
     */
    private var spanTime = System.currentTimeMillis()
    /**
     * The header first shows the time kept in spanTime, and only then is spanTime updated. For
     * example, with creation at T0 and refreshes at T1 and T2, the header shows T0 and then T1.
     */
    override fun onRefreshing() {
        refreshHeaderView!!.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
        spanTime = System.currentTimeMillis()
        if (mHomePresenter != null) {
            mHomePresenter!!.doRequest()
        }
    }


    override fun onStart() {
        super.onStart()
        // onResume starts it again after stopAutoScroll in onPause; the null check covers calls
        // that happen before initView.
        if (mScrollViewPager != null) {
            mScrollViewPager!!.startAutoScroll()
        }

    }

    /**
     * Auto-scroll restarts on every resume. refreshHead is a flag shared across instances that
     * other code can set; setHeadImage clears it, so the avatar reloads once per request.
     */
    override fun onResume() {
        super.onResume()
        Log.e("HomeFragment ->  ", "onResume")
        if (mScrollViewPager != null) {
            mScrollViewPager!!.startAutoScroll()
        }
//        回退刷新
        if (refreshHead)
            setHeadImage()


    }

    /**
     * Auto-scroll stops while paused; onStart and onResume start it again.
     */
    override fun onPause() {
        super.onPause()
        if (mScrollViewPager != null) {
            mScrollViewPager!!.stopAutoScroll()
        }
    }

    //设置banner上面滚动的viewpager
    open fun setScrollViewPagerAdapter(mScrollAdapter: AutoScrollAdapter) {
        // Taps on banner pages come back to onPagerItemClick through this listener.
        mScrollViewPager!!.setAdapter(mScrollAdapter)
        mScrollAdapter.setClickItemListener(this)
    }

    //默认显示填充的图片
    fun showDefultBannner(size: Int) {
        // A size of 0 or less leaves the current adapter in place. For size 3, the range 1..3 adds
        // three empty HomeBanner items. The null listener means taps on these placeholders do
        // nothing.
        if (size > 0) {
            val homeBanners = ArrayList<HomeBanner>()
            for (i in 1..size) {
                homeBanners.add(HomeBanner())
            }
            val mScrollAdapter = AutoScrollAdapter(mContext, homeBanners)
            mScrollViewPager!!.setAdapter(mScrollAdapter)
            mScrollAdapter.setClickItemListener(null)
        }
    }

    fun initBannerFooter() {
        // This needs the presenter to hold banner data already. The dots are rebuilt from that
        // list, and the first dot is marked as selected.
        bannerImages = mHomePresenter!!.getBannerImages()
        initBannerIndicator()
        setBannerIndicator(0)
    }

    /* 初始化banner小圆点*/
    private var indicators = arrayOfNulls<ImageView>(2)
    /**
     * The indicators field starts with two null slots. setBannerIndicator skips nulls, so calling
     * it before this method has run changes nothing.
     */
    private fun initBannerIndicator() {
        // A null or empty banner list leaves both the old dots and the old array untouched.
        if (bannerImages != null && bannerImages!!.size > 0) {
            indicators = arrayOfNulls(bannerImages!!.size)
            home_banner_indicator!!.removeAllViews()//清空view
            // With exactly one banner, the container is cleared and the array gets one null slot,
            // so no dot appears. With 4 banners, four 5dp-square dots are added, each with a 20px
            // left margin.
            if (indicators.size > 1) {//大于1才做轮播指示
                for (i in indicators.indices) {
                    val dot = ImageView(activity)
                    val dip2px = DeviceUtils.dip2px(activity, 5f)
                    val dip2px1 = DeviceUtils.dip2px(activity, 5f)
                    val params = LinearLayout.LayoutParams(dip2px, dip2px1)
                    params.leftMargin = 20
                    indicators[i] = dot
                    dot.layoutParams = params
                    home_banner_indicator!!.addView(dot)
                }
            }
        }
    }


    //设置当前页面的index
    private fun setBannerIndicator(selectedPosition: Int) {
        // The dot at selectedPosition gets the focus drawable and every other non-null dot gets
        // the unfocus drawable. A position outside the array leaves all dots unfocused.
        if (indicators.size > 0) {
            for (i in indicators.indices) {
                val imageView = indicators[i]
                if (imageView != null) {
                    if (i == selectedPosition) {
                        imageView!!.setBackgroundResource(R.drawable.banner_indication_focus)
                    } else {
                        imageView!!.setBackgroundResource(R.drawable.banner_indication_unfocus)
                    }
                }
            }
        }
    }

    override fun onPagerItemClick(item: HomeBanner?, position: Int) {
        // A null item throws at item!!. A banner missing either linkUrl or name is ignored, which
        // includes the empty placeholders made by showDefultBannner.
        if (item!!.linkUrl == null || item!!.name == null) {
            return
        }
        val store = Store.store
        if (store.checkLogin(activity)) {  //是否登录
            getUserLevel(item)
        } else {
            LoginActivity.invoke(activity)  //跳转登录
        }
    }

    /**
     * 梯度更新banner
     * 没有等级或者等级不是1启动web,1为梯度banner 跳转到详情页
     * @param item HomeBanner
     */
    private fun getUserLevel(item: HomeBanner) {
        // The user is fetched by id on the io scheduler and the result is handled on the main
        // thread. Level 1 opens the detail screen with the banner's name and type. Any other
        // level, a failed response, an empty payload or an error opens the banner's link in the
        // web page. userInfo!! relies on the login check done in onPagerItemClick.
        val newService = Http.getNewService(activity)
        val userInfo = Store.store.getUserInfo(activity)
        val userId = userInfo!!.userId
        newService.getUserInfoFromId(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 { t ->
                    if (t.isSuccess && t.payload != null && t.payload!!.isNotEmpty() && t.payload!![0].getLevel() == 1 && item != null) {
                        val intent = Intent(activity, StrategyChoiceDetailsActivity::class.java)
                        intent.putExtra("title", item.name)
                        intent.putExtra("type", item.type)
                        startActivity(intent)
                        return@Action1
                    }
                    NormalWebActivity.invoke(activity, item.name, item.linkUrl)
                }, Action1 { e ->
                    e.printStackTrace()
                    NormalWebActivity.invoke(activity, item.name, item.linkUrl)
                })
    }


    //功能区adapter
    open fun setJumpAdapter() {
        // The grid adapter is attached only if initView created it, and is then told to redraw.
        if (mGridAdapter != null) {
            gv_home!!.setAdapter(mGridAdapter)
            mGridAdapter!!.notifyDataSetChanged()
        }
    }

    //战法区数据
    open fun setTacticsAdapter(mTactocsAdapter: TacticsAdapter) {
        recycler_view!!.setAdapter(mTactocsAdapter)
        mTactocsAdapter.notifyDataSetChanged()
        // A tap with stored user info makes a request through Http.CallBack. success opens the
        // detail screen with the item's name and type, and fail opens the item's url in the web
        // page. With no user info, the login screen opens instead. position is read against the
        // adapter's datas when the callback runs, not when the tap happens.
        mTactocsAdapter.setOnItemClickListener(object : TacticsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val store = Store.store
                val userInfo = store.getUserInfo(activity)
                if (userInfo != null) {
                    Http.getApi(activity).getUserInfoFromId(userInfo.userId, object : Http.CallBack {
                        override fun success() {
                            var data = mTactocsAdapter.datas
                            val intent = Intent(activity, StrategyChoiceDetailsActivity::class.java)
                            intent.putExtra("title", data[position].name)
                            intent.putExtra("type", data[position].type)
                            startActivity(intent)
                        }

                        override fun fail() {
                            NormalWebActivity.invoke(activity, mTactocsAdapter.datas[position].name, mTactocsAdapter.datas[position].url)
                        }
                    })
                } else {
                    LoginActivity.invoke(activity)
                }
            }
        })
    }

    /**
     * 快讯更新数据
     * @param flashInfos List<NewsFlashInfo>
     */
    open fun setHomeFlashData(flashInfos: List<NewsFlashInfo>?) {
        // A null list is passed to the flash view unchanged; the call is skipped only if the view
        // has not been built.
        if (homeFalshView != null)
            homeFalshView!!.initData(flashInfos)
    }

    override fun onFlashClick() {
    }


    /**
     * Ends the pull-to-refresh animation, and does nothing if the container has not been found
     * yet.
     */
    open fun refreshComplete() {
        if (refresh_container != null) {
            refresh_container!!.refreshComplete()
        }
    }


    companion object {
        val BANNER_COUNT = 5

        /**
         * This flag is shared by every HomeFragment instance. When it is true, onResume reloads
         * the avatar; setHeadImage sets it back to false.
         */
        var refreshHead = false

        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            return fragment
        }
    }

    //设置头像
    open fun setHeadImage() {
        // The picture field is used first and weixinImgUrl only when picture is null. With no
        // stored user, both come out null. default_head is set as both the placeholder and the
        // error image.
        val userInfo = Store.store.getUserInfo(getActivity())
        val objObjectUrl = if (userInfo?.picture != null) userInfo?.picture else userInfo?.weixinImgUrl
        Glide.with(getActivity()).load(objObjectUrl).placeholder(R.drawable.default_head)
                .error(R.drawable.default_head).transform(GlideCircleTransform(getActivity())).into(iv_personal)
        refreshHead = false
    }

    //滚动到顶部
    fun autoRefresh() {
        // The scroll view goes to the top first so the refresh header is in view, then the
        // container's autoRefresh runs, which reaches onRefreshing through the registered
        // EasyEvent.
        if (refresh_container != null) {
            if (sv_main != null) {
                sv_main!!.scrollTo(0, 0)
            }
            refresh_container!!.autoRefresh()
        }
    }
}
