/*
 * Sells a monthly or yearly subscription and pays for it through Alipay or WeChat Pay. initView
 * reads the couponId and discount extras, creates the WeChat API and binds the views. onResume and
 * initData then load the product list, which fills the term labels, the product ids and the raw
 * prices. The price shown in tv_info is the chosen term's price minus any discount. The pay button
 * checks the form, asks the server for a signed order and hands it to the chosen SDK. The Alipay
 * result comes back through handler and the WeChat result through onNewIntent; on success both
 * mark the order state, report to the server and close with RESULT_OK.
 */
package com.cyvoza.strongstock.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.net.Consts
import com.cyvoza.strongstock.base.BaseActivity
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.payment.bean.AliPayInfo
import com.cyvoza.strongstock.payment.bean.WxPayInfo
import com.cyvoza.strongstock.payment.util.OrderInfoUtil
import com.cyvoza.strongstock.personal.activity.DiscountActivity
import com.cyvoza.strongstock.personal.activity.LoginActivity
import com.cyvoza.strongstock.utils.DisplayUtils
import com.cyvoza.strongstock.utils.Store
import com.cyvoza.strongstock.utils.StringUtils
import com.cyvoza.strongstock.web.NormalWebActivity
import com.tencent.mm.sdk.modelpay.PayReq
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The ids, prices and order ids below start as empty strings and are filled by network callbacks.
 * The click handlers read them later, so their values depend on which responses have already
 * arrived.
 */
class PaymentActivity : BaseActivity() {

    private var rg_pay: RadioGroup? = null
    private var rb_month: RadioButton? = null
    private var rb_year: RadioButton? = null
    private var cb_zfb: CheckBox? = null
    private var cb_wx: CheckBox? = null
    private var tv_pay: TextView? = null
    private var cb_info: CheckBox? = null
    private var tv_info: TextView? = null
    private var tv_rule: TextView? = null
    /**
     * Server ids of the two products, set in getProductInfo. The pay methods send one of them as
     * productId, chosen by whichever term button is checked.
     */
    private var productId_month: String = ""
    private var productId_year: String = ""
    /**
     * Coupon id taken from the launch intent. It is sent unchanged with both the Alipay and the
     * WeChat order request.
     */
    private var couponId: String = ""
    /**
     * Shows the discount with a leading minus sign, or nothing when discount is empty.
     */
    private var tv_dot: TextView? = null
    private var rl_discount: RelativeLayout? = null

    /**
     * Created once in initWXAPI. inspectWx and setWxPayParams both dereference it with !!, so they
     * rely on initView having run first.
     */
    private var api: IWXAPI? = null

    /**
     * The what value that tags the Message carrying an Alipay result from the payment thread to
     * handler.
     */
    val SDK_PAY_FLAG: Int = 1
    /**
     * Order id from the server's order response. It is sent with the success report once the
     * matching SDK reports success.
     */
    private var alPayId: String = ""
    private var wxPayId: String = ""

    /**
     * Discount amount as text. When it is not empty it is parsed with toFloat and subtracted from
     * the displayed price.
     */
    private var discount: String = ""
    /**
     * Raw amount strings from the product list, kept so the price can be recomputed when the term
     * selection changes. An empty value means the product has not loaded yet.
     */
    private var preCountMonth: String = ""
    private var preCountYear: String = ""

    companion object {
        /**
         * Opens the payment screen only for a logged-in user and shows the login screen otherwise.
         * This overload passes an empty discount, so no reduction is displayed.
         */
        fun invoke(context: Context, couponId: String) {
            if (Store.store.checkLogin(context)) {
                val intent = Intent(context, PaymentActivity::class.java)
                intent.putExtra("couponId", couponId)
                intent.putExtra("discount", "")
                if (context !is Activity) {
                    // 如果不是从Activity启动Activity的话，我们需要给它启动一个新的任务栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
            } else {
                LoginActivity.invoke(context)
            }
        }

        /**
         * Same as the other overload, but forwards a discount string that is shown and subtracted
         * from the price.
         */
        fun invoke(context: Context, couponId: String, discount: String) {
            if (Store.store.checkLogin(context)) {
                val intent = Intent(context, PaymentActivity::class.java)
                intent.putExtra("couponId", couponId)
                intent.putExtra("discount", discount)
                Log.e("TAG", " invoke discount ==" + discount)
                if (context !is Activity) {
                    // 如果不是从Activity启动Activity的话，我们需要给它启动一个新的任务栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
            } else {
                LoginActivity.invoke(context)
            }
        }
    }

    /**
     * Handler() with no Looper binds to the thread that builds the activity, so handleMessage runs
     * on the UI thread. That lets it show toasts for results posted from the Alipay thread.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == SDK_PAY_FLAG) {
                val obj = msg.obj
                // payV2 returns a Map of strings, which payForZfb posts here unchanged as msg.obj.
                val map = obj as Map<String, String>
                val payResult = PayResult(map)
                val resultInfo = payResult.getResult()
                val resultStatus = payResult.getResultStatus()
                Log.e("TAG", " resultStatus ===" + resultStatus)
                // Status "9000" takes the success path: mark the order state, report the Alipay
                // order to the server, then close. "6001" shows a cancel toast, and every other
                // status counts as failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToast("支付成功")
                    Store.store.setOrderState(this@PaymentActivity, true)
                    upLoadSuccessMesToSev(alPayId, "alPay", resultInfo.toString())
                    ExitPage()
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast("支付已取消")
                } else {
                    showToast("支付失败")
                }
            }
        }
    }

    /**
     * Sets RESULT_OK before going back, so a caller that started this screen for a result sees the
     * payment as done.
     */
    private fun ExitPage() {
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }

    /**
     * Reports a finished payment to the server, giving the order id, the channel name ("alPay" or
     * "wxPay") and the SDK result text. The response is ignored and errors are only printed, so a
     * failed report does not reach the user.
     */
    private fun upLoadSuccessMesToSev(id: String, type: String, result: String) {
        Http.getNewService(this).sendPayInfoToSev(id, type, result)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.isSuccess()
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * The WeChat result arrives as a new intent carrying the string extra WX_PAY_TYPE. "0" is
     * success, "-1" is failure and "-2" is cancel; a missing extra or any other value does
     * nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        var errorCode = intent!!.getStringExtra("WX_PAY_TYPE")
        if (errorCode != null) {
            when (errorCode) {
                "0" -> {
                    showToast("支付成功")
                    Store.store.setOrderState(this, true)

                    // For WeChat the result sent to the server is just the code "0", not a full
                    // SDK result string.
                    upLoadSuccessMesToSev(wxPayId, "wxPay", errorCode)

                    ExitPage()
                }
                "-1" -> showToast("支付失败  errorCode ==" + errorCode)
                "-2" -> showToast("支付已取消")
            }
        }
        super.onNewIntent(intent)
        // Makes the new intent the one getIntent returns from now on, including the extra reads in
        // onResume.
        setIntent(intent)
    }

    override fun initView() {
        // The layout must be set before initChildView looks up the views.
        setView(R.layout.activity_payment)
        couponId = intent.getStringExtra("couponId")
        discount = intent.getStringExtra("discount")
        Log.e("TAG", "initView discount ==" + discount)
        initWXAPI()
        initChildView()
    }

    /**
     * Creates and registers the WeChat API only on the first call, so later calls reuse the same
     * instance.
     */
    private fun initWXAPI() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
            api!!.registerApp("YOUR_WX_APP_ID")
        }
    }

    /**
     * Binds every view field. It also selects the month term and Alipay by default, so tv_info and
     * the pay method have a starting state.
     */
    private fun initChildView() {
        // 标题
        setTitleRes(R.string.payment_title)
        // 左滑
        setCanRightSwipe(true)
        // 时长选择按钮
        rg_pay = findViewById(R.id.rg_pay) as RadioGroup
        rb_month = findViewById(R.id.rb_month) as RadioButton
        rb_year = findViewById(R.id.rb_year) as RadioButton
        rl_discount = findViewById(R.id.rl_discount) as RelativeLayout

        // 支付方式选择
        cb_zfb = findViewById(R.id.cb_zfb) as CheckBox
        cb_wx = findViewById(R.id.cb_wx) as CheckBox
        // 信息确认单选框
        cb_info = findViewById(R.id.cb_info) as CheckBox
        // 协议
        tv_rule = findViewById(R.id.tv_rule) as TextView
        // 支付金额
        tv_info = findViewById(R.id.tv_info) as TextView
        // 支付按钮
        tv_pay = findViewById(R.id.tv_pay) as TextView
        // 减金额
        tv_dot = findViewById(R.id.tv_dot) as TextView

        // 默认包月 支付宝选中
        rg_pay!!.check(R.id.rb_month)
        cb_zfb!!.isChecked = true
        cb_wx!!.isChecked = false
    }

    /**
     * Re-reads couponId and discount from the current intent on each resume. It refreshes the
     * discount label and reloads the products, so the price is recomputed every time the screen
     * returns to the front.
     */
    override fun onResume() {
        super.onResume()
        couponId = intent.getStringExtra("couponId")
        discount = intent.getStringExtra("discount")
        Log.e("TAG", "onResume  discount ==" + discount)
        if ("".equals(discount)) {
            tv_dot!!.text = ""
        } else {
            tv_dot!!.text = "-" + discount
        }

        getProductInfo()
    }

    override fun initData() {
        if ("".equals(discount)) {
            tv_dot!!.text = ""
        } else {
            tv_dot!!.text = "-" + discount
        }

        getProductInfo()
    }

    /**
     * Requests the product list with argument 1. With one item, a "month" or any unknown type
     * fills the month term and its price, while "year" fills only the year label. With two or more
     * items, only the first two are examined. Errors are ignored by the empty error callback.
     */
    private fun getProductInfo() {
        Http.getNewService(this).getProductInfo(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        val infos = it.payload
                        if (infos != null && infos.size > 0) {
                            if (infos.size == 1) {
                                val info = infos[0]
                                if (info != null) {
                                    if ("month".equals(info.getProductType())) { // 月
                                        preCountMonth = info.getAmount()
                                        rb_month!!.text = String.format(context!!.resources.getString(R.string.pay_month), info.getAmount())
                                        productId_month = info.`get_id`()

                                        if ("".equals(discount)) {
                                            tv_info!!.text = rb_month!!.text.toString()
                                        } else {
                                            // For example, amount "30" and discount "5" pass 30.0f
                                            // and 5.0f to StringUtils.subFloatToString. The
                                            // returned text is formatted into the month price
                                            // string.
                                            var fMonth = info.getAmount().toFloat()

                                            var realMonth = StringUtils.subFloatToString(fMonth, discount.toFloat())
                                            tv_info!!.text = String.format(context!!.resources.getString(R.string.pay_month), realMonth)
                                        }
                                    } // 年
                                    else if ("year".equals(info.getProductType())) {
                                        preCountYear = info.getAmount()
                                        rb_year!!.text = String.format(context!!.resources.getString(R.string.pay_year), info.getAmount())
                                        productId_year = info.`get_id`()
                                    } // 默认
                                    else {
                                        rb_month!!.text = String.format(context!!.resources.getString(R.string.pay_month), info.getAmount())
                                        preCountMonth = info.getAmount()
                                        productId_month = info.`get_id`()

                                        if ("".equals(discount)) {
                                            tv_info!!.text = rb_month!!.text.toString()
                                        } else {
                                            var fMonth = info.getAmount().toFloat()
                                            var realMonth = StringUtils.subFloatToString(fMonth, discount.toFloat())
                                            tv_info!!.text = String.format(context!!.resources.getString(R.string.pay_month), realMonth)
                                        }
                                    }
                                }
                            } else if (infos.size >= 2) {
                                // The month slot takes whichever of the two items has type
                                // "month", checking index 0 first, and the year slot does the same
                                // for "year". A slot is left unchanged when neither item matches.
                                val month_info0 = infos[0]
                                val month_info1 = infos[1]
                                if (month_info0 != null && month_info1 != null) {
                                    var fMonth0 = month_info0.getAmount()
                                    var fMonth1 = month_info1.getAmount()
                                    // 月
                                    if ("month".equals(month_info0.getProductType())) {
                                        rb_month!!.text = String.format(context!!.resources.getString(R.string.pay_month), fMonth0)
                                        productId_month = month_info0.`get_id`()
                                        preCountMonth = fMonth0
                                    } else if ("month".equals(month_info1.getProductType())) {
                                        rb_month!!.text = String.format(context!!.resources.getString(R.string.pay_month), fMonth1)
                                        productId_month = month_info1.`get_id`()
                                        preCountMonth = fMonth1
                                    }
                                    // 年
                                    if ("year".equals(month_info0.getProductType())) {
                                        rb_year!!.text = String.format(context!!.resources.getString(R.string.pay_year), fMonth0)
                                        productId_year = month_info0.`get_id`()
                                        preCountYear = fMonth0
                                    } else if ("year".equals(month_info1.getProductType())) {
                                        rb_year!!.text = String.format(context!!.resources.getString(R.string.pay_year), fMonth1)
                                        productId_year = month_info1.`get_id`()
                                        preCountYear = fMonth1
                                    }

                                    // Without a discount, tv_info always shows the month label,
                                    // even if the year term is checked. With a discount, it
                                    // subtracts from whichever term is checked.
                                    if ("".equals(discount)) {
                                        tv_info!!.text = rb_month!!.text.toString()
                                    } else {
                                        if (rb_month!!.isChecked()) {
                                            var fMonth = preCountMonth.toFloat()
                                            var realMonth = StringUtils.subFloatToString(fMonth, discount.toFloat())
                                            tv_info!!.text = String.format(context!!.resources.getString(R.string.pay_month), realMonth)
                                        } else if (rb_year!!.isChecked()) {
                                            var YearMonth = preCountYear.toFloat()
                                            var realYear = StringUtils.subFloatToString(YearMonth, discount.toFloat())
                                            tv_info!!.text = String.format(context!!.resources.getString(R.string.pay_year), realYear)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, {
                })
    }

    /**
     * The pay button checks its conditions in order: agreement ticked, then a payment method
     * chosen, then a shown amount without a minus sign. Only when all pass does it request an
     * order. Alipay is preferred if both boxes were somehow checked.
     */
    override fun bindListener() {
        // 支付按钮
        tv_pay!!.setOnClickListener {
            if (cb_info!!.isChecked) {
                if (cb_zfb!!.isChecked || cb_wx!!.isChecked) {
                    if (cb_zfb!!.isChecked) {
                        // A discount larger than the price puts a minus sign into tv_info. That
                        // text is what blocks payment here, since no number is compared.
                        if (tv_info!!.text.contains("-")) {
                            var s = "支付金额必须大于零"
                            showToast(s)
                        } else {
                            getZfbInfoFormNet()
                        }
                    } else if (cb_wx!!.isChecked) {
                        if (tv_info!!.text.contains("-")) {
                            var s = "支付金额必须大于零"
                            showToast(s)
                        } else {
                            getWxInfoFromNet()
                        }
                    }
                } else {
                    var s = "请选择一种支付方式"
                    showToast(s)
                }
            } else {
                var s = "请勾选用户协议"
                showToast(s)
            }
        }

        // 分组
        rg_pay!!.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_month -> {
                    if ("".equals(discount) || "".equals(preCountMonth)) {
                        tv_info!!.text = rb_month!!.text.toString()
                    } else {
                        var fMonth = preCountMonth.toFloat()
                        var realMonth = StringUtils.subFloatToString(fMonth, discount.toFloat())
                        tv_info!!.text = String.format(context!!.resources.getString(R.string.pay_month), realMonth)
                    }
                }
                R.id.rb_year -> {
                    if ("".equals(discount) || "".equals(preCountYear)) {
                        tv_info!!.text = rb_year!!.text.toString()
                    } else {
                        var fYear = preCountYear.toFloat()
                        var realYear = StringUtils.subFloatToString(fYear, discount.toFloat())
                        tv_info!!.text = String.format(context!!.resources.getString(R.string.pay_year), realYear)
                    }
                }
            }
        }

        // Checking one method unchecks the other, so at most one stays checked. Unchecking is
        // still allowed, which can leave neither checked; the pay button reports that case.
        cb_zfb!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                cb_wx!!.isChecked = false
            }
        }

        cb_wx!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                cb_zfb!!.isChecked = false
            }
        }

        // 点击减免
        rl_discount!!.setOnClickListener {
            // Opens the coupon screen. The coupon and discount values here are read from this
            // screen's intent in onResume.
            DiscountActivity.invoke(context)
        }


        tv_rule!!.setOnClickListener {
            // Opens the user agreement page on the mobile H5 host in a web screen.
            NormalWebActivity.invoke(self!!, "用户协议", Consts.mh5Host + "question/index.html?type=agree")
        }
    }

    /**
     * Requests a WeChat order only when inspectWx finds a usable WeChat install.
     */
    private fun getWxInfoFromNet() {
        val boolean = inspectWx()
        if (boolean) {
            getWxPayInfo()
        }
    }

    /**
     * Sends the user id, the checked term's product id, the coupon id and the device IP.
     * getUserInfo is dereferenced with !!, which relies on the login check done in invoke.
     */
    private fun getWxPayInfo() {
        var productId: String = ""
        if (rb_month!!.isChecked) {
            productId = productId_month
        } else if (rb_year!!.isChecked) {
            productId = productId_year
        }
        Http.getNewService(this).getWxPayInfo(Store.store.getUserInfo(this)!!.userId, productId, couponId, DisplayUtils.getIPAddress(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        val wxPayInfo = it.payload
                        if (wxPayInfo != null) {
                            setWxPayParams(wxPayInfo)

                            if (wxPayInfo.orderInfo != null) {
                                // The order id is stored right after the payment request is sent.
                                // The result comes back later in onNewIntent, which reads wxPayId.
                                wxPayId = wxPayInfo.orderInfo.get_id()
                            }
                        } else {
                            showToast("获取订单失败")
                        }
                    } else {
                        showToast("获取订单失败")
                    }
                }, {
                    it.printStackTrace()
                    showToast("获取订单失败")
                })
    }

    /**
     * Copies the server's prepay fields into a PayReq. Any missing field becomes an empty string
     * rather than null. sendReq only reports whether the request was handed to WeChat; the payment
     * result arrives later in onNewIntent.
     */
    private fun setWxPayParams(wxPayInfo: WxPayInfo) {
        var partnerId: String = ""
        var sign: String = ""

        var prepayId: String = ""
        var appId: String = ""
        var nonceStr: String = ""
        var timeStamp: String = ""

        val wxInfo = wxPayInfo.getPrePaySignInfo()
        if (wxInfo != null) {
            if (wxInfo.getSign() != null) {
                sign = wxInfo.getSign()
            }
            val info = wxInfo.getRequestInfo()
            if (info != null) {
                if (info.getAppid() != null) {
                    appId = info.getAppid()
                }
                if (info.getNonce_str() != null) {
                    nonceStr = info.getNonce_str()
                }
                if (info.getPartnerid() != null) {
                    partnerId = info.getPartnerid()
                }
                if (info.getPrepayid() != null) {
                    prepayId = info.getPrepayid()
                }
                if (info.getTimestamp() != null) {
                    timeStamp = info.getTimestamp()
                }
            }
        }

        val req = PayReq()
        req.appId = appId
        req.nonceStr = nonceStr
        // A fixed package value, not taken from the server response.
        req.packageValue = "Sign=WXPay"
        req.sign = sign
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.timeStamp = timeStamp
        val b = api!!.sendReq(req)
        if (!b) {
            showToast("订单生成错误")
        }
        Log.e("TAG", "sendReq返回值=" + b)
    }

    private fun inspectWx(): Boolean {
        // WeChat must be installed and report API support. After that, the version check below
        // compares wxAppSupportAPI with the fixed minimum. Each failing case shows its own toast
        // and returns false.
        var b = api!!.isWXAppInstalled && api!!.isWXAppSupportAPI
        if (!b) {
            b = false
            showToast("您未安装微信")
        } else if (api!!.wxAppSupportAPI < 570425345) { // 支持支付的最低微信 API 版本
            b = false
            showToast("您微信版本过低，不支持支付。")
        }
        return b
    }

    private fun getZfbInfoFormNet() {
        getZfbPayInfo()
    }

    /**
     * Builds the Alipay order request the same way as the WeChat one, but without the IP address.
     * A toast appears only for a null payload or a request error; a response that is not
     * successful shows nothing.
     */
    private fun getZfbPayInfo() {
        var productId: String = ""
        if (rb_month!!.isChecked) {
            productId = productId_month
        } else if (rb_year!!.isChecked) {
            productId = productId_year
        }
        Log.e("TAG", "getZfbPayInfo --- userId ===" + Store.store.getUserInfo(this)!!.userId + "  productId ===" + productId + "   couponId ==" + couponId)

        Http.getNewService(this).getZfbPayInfo(Store.store.getUserInfo(this)!!.userId, productId, couponId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        val payInfo = it.payload
                        if (payInfo != null) {
                            getOrderParams(payInfo)

                            if (payInfo.orderInfo != null) {
                                // Stored for the success report that handler sends once the SDK
                                // returns "9000".
                                alPayId = payInfo.orderInfo.get_id()
                            }
                        } else {
                            showToast("获取订单信息失败")
                        }
                    }
                }, {
                    it.printStackTrace()
                    showToast("获取订单信息失败")
                })
    }

    /**
     * The order string is the server-provided params, then "&", then the URL-encoded signature.
     * For example, params "a=1&b=2" with sign "x+y" become "a=1&b=2&sign=x%2By".
     */
    private fun getOrderParams(payInfo: AliPayInfo) {
        OrderInfoUtil.buildOrderParamMap(payInfo.getApp_id(), payInfo.getBiz_content(), payInfo.getCharset(), payInfo.getMethod()
                , payInfo.getSign_type(), payInfo.getTimestamp(), payInfo.getVersion())

        val orderParam = payInfo.getParams()
        val encodeSign = getEncodeSign(payInfo.getSign())
        val orderInfo = orderParam + "&" + encodeSign

        payForZfb(orderInfo)
    }

    /**
     * payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread. Its
     * result Map is posted back to handler on the UI thread under SDK_PAY_FLAG.
     */
    private fun payForZfb(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            Log.e("TAG", "  result ===" + result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            handler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * URL-encodes the signature so characters such as '+', '/' and '=' survive inside the order
     * string. UTF-8 is always available in Java, so the catch path that would leave the value
     * empty is not reached in practice.
     */
    private fun getEncodeSign(sign: String): String {
        var encodeSign: String = ""
        try {
            encodeSign = URLEncoder.encode(sign, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return "sign=" + encodeSign
    }

}
