/*
 * Hosts the app's main screen, where four tab pages sit in a pager that cannot be swiped, kept in
 * step with a bottom radio group. onCreate runs in a fixed order: it looks up the views, then
 * builds the fragments and adapter, then binds the listeners, because the later steps use the
 * lateinit view fields. A radio check moves the pager and a page selection checks the matching
 * radio button, so the two stay in sync. A socket service starts in onCreate and is stopped in
 * onDestroy, and the back key exits only on a second press within 2000 ms.
 */
package com.cyvoza.strongstock

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.bean.Payload
import com.cyvoza.strongstock.flash.FlashFragment
import com.cyvoza.strongstock.home.HomeFragment
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.net.socket.DzhClientService
import com.cyvoza.strongstock.optional.OptionalFragment
import com.cyvoza.strongstock.quotations.QuotationsFragment
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.view.CustomViewPager
import com.umeng.message.PushAgent

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

class MainActivity : FragmentActivity() {

    private lateinit var custom_pager: CustomViewPager
    private lateinit var mRgMain: RadioGroup
    private lateinit var rb_one: RadioButton
    private lateinit var rb_two: RadioButton
    private lateinit var rb_three: RadioButton
    private lateinit var rb_four: RadioButton

    private lateinit var mFragments: ArrayList<BaseFragment>
    private lateinit var mPagerAdapter: LocalAdapter

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always counts as more than 2000 ms ago.
     */
    private var mExitTime: Long = 0

    companion object {
        /**
         * Lets callers write MainActivity(context). A context that is not an Activity has no task
         * to launch into, so NEW_TASK is added in that case.
         */
        operator fun invoke(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        setContentView(R.layout.activity_main)
        PushAgent.getInstance(this).onAppStart()
        // The token request is asynchronous, so the service started on the next line can begin
        // before the token is stored.
        saveDzhToken()
        DzhClientService.startService(this)
        initView()
        requestStoragePermissions(this)
        initData()
        bindListener()
    }

    /**
     * Checking the radio button already fires checkFragment, which sets this same index. Assigning
     * currentItem again therefore repeats the same page.
     */
    fun checkedHome() {
        mRgMain.check(R.id.rb_one)
        custom_pager.currentItem = 0
    }

    fun checkedQuotation() {
        mRgMain.check(R.id.rb_two)
        custom_pager.currentItem = 1
    }

    fun checkedOptional() {
        mRgMain.check(R.id.rb_three)
        custom_pager.currentItem = 2
    }

    fun checkedFlash(){
        mRgMain.check(R.id.rb_four)
        custom_pager.currentItem = 3
    }

    /**
     * Asks for all three permissions together, but only when write access is not yet granted. The
     * request carries code 240.
     */
    private fun requestStoragePermissions(activity: Activity) {
        val permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
        }
    }

    private val REQUEST_EXTERNAL_STORAGE = 240
    private val PERMISSIONS_STORAGE: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)

    /**
     * The request runs on the io scheduler and results arrive on the main thread. A token is
     * stored only when the reply is ok and the token is non-empty. TextUtils.isEmpty returns true
     * for null, so the !! is reached only with a non-null value. Errors are only printed.
     */
    private fun saveDzhToken() {
        val observable: Observable<Payload<Map<String, String>>> = Http.getService(this).dzhToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        observable.subscribeBy(onNext = {
            if (it.isOk) {
                val token = it.payload["token"]
                if (!TextUtils.isEmpty(token)) {
                    Store.store.setDzhToken(this@MainActivity, token!!)
                }
            }
        }, onError = {
            it.printStackTrace()
        })
    }

    private fun initView() {
        custom_pager = findViewById(R.id.custom_pager)
        mRgMain = findViewById(R.id.rg_main)
        rb_one = findViewById(R.id.rb_one)
        rb_two = findViewById(R.id.rb_two)
        rb_three = findViewById(R.id.rb_three)
        rb_four = findViewById(R.id.rb_four)
        // With swiping off, pages change only through the tabs or the checked methods.
        custom_pager.setPagingEnabled(false)
    }

    private fun initData() {
        mFragments = ArrayList()
        mFragments.add(HomeFragment.newInstance())
        mFragments.add(QuotationsFragment.newInstance())
        mFragments.add(OptionalFragment.newInstance())
        mFragments.add(FlashFragment.newInstance())

        mPagerAdapter = LocalAdapter(this, supportFragmentManager, mFragments)
        // bindListener has not run yet, so this check fires no checkFragment callback.
        mRgMain.check(R.id.rb_one)
        custom_pager.currentItem = 0
        // A limit of 4 with four pages keeps every fragment alive, so switching tabs does not
        // recreate them.
        custom_pager.offscreenPageLimit = 4
        custom_pager.adapter = mPagerAdapter
        mPagerAdapter.notifyDataSetChanged()
    }

    private fun bindListener() {
        mRgMain.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                checkFragment(checkedId)
            }
        })

        // When a page is selected, checkPager checks its radio button. The radio listener then
        // sets the same index back, and the exchange stops after that one round.
        custom_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // nothing
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // nothing
            }

            override fun onPageSelected(position: Int) {
                checkPager(position)
            }
        })

        // Tapping the home tab again refreshes the home page
        rb_one.setOnClickListener {
            // The cast relies on initData adding HomeFragment first. The click also fires when
            // switching to home from another tab, so the home page refreshes then as well.
            val homeFragment: HomeFragment = mFragments[0] as HomeFragment
            homeFragment.autoRefresh()
        }
    }

    /**
     * Positions 0 to 3 map to rb_one to rb_four in the order initData adds the fragments. Any
     * other position is ignored.
     */
    private fun checkPager(position: Int) {
        when (position) {
            0 -> {
                mRgMain.check(R.id.rb_one)
            }
            1 -> {
                mRgMain.check(R.id.rb_two)
            }
            2 -> {
                mRgMain.check(R.id.rb_three)
            }
            3-> {
                mRgMain.check(R.id.rb_four)
            }
        }
    }

    /**
     * This is the inverse of checkPager: any id outside the four tabs leaves the page unchanged.
     */
    private fun checkFragment(checkedId: Int) {
        when (checkedId) {
            R.id.rb_one -> {
                custom_pager.currentItem = 0
            }
            R.id.rb_two -> {
                custom_pager.currentItem = 1
            }
            R.id.rb_three -> {
                custom_pager.currentItem = 2
            }
            R.id.rb_four -> {
                custom_pager.currentItem = 3
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the socket service that onCreate started.
        DzhClientService.stopService(this)

    }

    /**
     * Serves the fragments straight from the shared list by index, so page order and count follow
     * initData.
     */
    class LocalAdapter(ctx: Context, fm: FragmentManager, fragments: ArrayList<BaseFragment>) : FragmentPagerAdapter(fm) {
        var fragments = fragments
        var ctx: Context? = ctx

        override fun getItem(position: Int): Fragment {
            return fragments[position] as Fragment
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Example: the first back press at time t is more than 2000 ms after 0, so it shows the toast
     * and sets mExitTime to t. A press at t+1500 gives 1500, which is not above 2000, so the
     * activity finishes. A press at t+2500 shows the toast again and resets the time. Returning
     * true consumes the back key, so the default back handling never runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    mExitTime = System.currentTimeMillis()
                } else {
                    finish()
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }
}
