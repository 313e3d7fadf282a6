/*
 * findView builds the five rows, and initViewData fills them in layers. The saved temp for the
 * code goes in first; an alert from the intent, or one found in the fetched list, then overrides
 * the rows it sets. The quote request changes only the title line. save validates every
 * switched-on row, builds the values to send and a fresh temp from the form, and stores the temp
 * only after the backend accepts.
 */
package com.cyvoza.strongstock.stockdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.ToolbarBaseActivity;
import com.cyvoza.strongstock.bean.AlertTempBean;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.bean.StkData;
import com.cyvoza.strongstock.stockdetail.bean.MineAlertBean;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Price alert of one stock: five thresholds (price up to, price down to, day rise over, day fall
 * over, media heat over), each with a switch. It shows the alert already set (handed in from the
 * alert list, or fetched from the backend when opened from the stock page) and sends the new one
 * to /userStocksRemind/create; a switched-off threshold is sent as "0". The form is also kept per
 * code in Store's alert temp.
 */
public class NegativeNewsAlertActivity extends ToolbarBaseActivity {
    private static final String EXTRA_CODE = "code";
    private static final String EXTRA_FETCH = "fetch";
    private static final String EXTRA_ALERT = "alert";

    /**
     * Index i refers to the same threshold in both arrays, in the order showTemp and showAlert
     * read them: up price, down price, day rise, day fall, media heat.
     */
    private final EditText[] inputs = new EditText[5];
    private final CompoundButton[] switches = new CompoundButton[5];
    private TextView tvStock;
    private String code;
    private UserInfo userInfo;

    /**
     * From the stock page: fetchSet asks the backend for the alert already set on the code.
     */
    public static void invoke(Context context, String code, boolean fetchSet) {
        start(context, new Intent(context, NegativeNewsAlertActivity.class).putExtra(EXTRA_CODE, code).putExtra(EXTRA_FETCH, fetchSet));
    }

    /**
     * From the alert list: edits the given alert.
     */
    public static void invoke(Context context, String code, MineAlertBean alert) {
        start(context, new Intent(context, NegativeNewsAlertActivity.class).putExtra(EXTRA_CODE, code).putExtra(EXTRA_ALERT, alert));
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mainapp_price_alert;
    }

    @Override
    protected void findView() {
        super.findView();
        tvStock = (TextView) findViewById(R.id.tv_mainapp_alert_stock);
        LinearLayout rows = (LinearLayout) findViewById(R.id.ll_mainapp_alert_rows);
        // The string array needs at least five entries, or labels[i] throws.
        String[] labels = getResources().getStringArray(R.array.mainapp_alert_items);
        for (int i = 0; i < inputs.length; i++) {
            // attachToRoot is false so the row takes its layout params from the container, and
            // addView below attaches it.
            View row = LayoutInflater.from(this).inflate(R.layout.item_mainapp_alert_row, rows, false);
            ((TextView) row.findViewById(R.id.tv_mainapp_alert_label)).setText(labels[i]);
            inputs[i] = (EditText) row.findViewById(R.id.et_mainapp_alert_value);
            // Only unsigned decimals can be typed, because the signed flag is not set.
            inputs[i].setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            switches[i] = (CompoundButton) row.findViewById(R.id.sw_mainapp_alert_on);
            // The five rows share their ids, so their state comes from the data, not the saved views.
            inputs[i].setSaveEnabled(false);
            switches[i].setSaveEnabled(false);
            rows.addView(row);
        }
    }

    @Override
    protected void initViewData() {
        tvTitle.setText("股价预警");
        code = getIntent().getStringExtra(EXTRA_CODE);
        userInfo = Store.Companion.getStore().getUserInfo(this);
        tvStock.setText(code);
        // showTemp reads the temp without a null check, so Store must return an object even for a
        // code that was never saved. It runs first so that an alert shown later overrides it.
        showTemp(Store.Companion.getStore().getAlertTemp(this, code));
        MineAlertBean alert = (MineAlertBean) getIntent().getSerializableExtra(EXTRA_ALERT);
        // An alert passed in the intent wins; the backend is asked only on the stock page path and
        // only for a logged-in user.
        if (alert != null) {
            showAlert(alert);
        } else if (getIntent().getBooleanExtra(EXTRA_FETCH, false) && userInfo != null) {
            Http.Companion.getNewService(this).getAlertList(userInfo.getUserId(), 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(payload -> {
                        if (payload != null && payload.isSuccess() && payload.getPayload() != null) {
                            for (MineAlertBean set : payload.getPayload()) {
                                // Each entry with this code is shown in list order, so the last
                                // match wins.
                                if (code.equals(set.getCode())) {
                                    showAlert(set);
                                }
                            }
                        }
                    }, Throwable::printStackTrace);
        }
        // The quote is requested on every path, logged in or not; a failure is only logged and the
        // title keeps the bare code.
        Http.Companion.getApi(this).stkdata(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQuote, Throwable::printStackTrace);
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        findViewById(R.id.tv_mainapp_alert_save).setOnClickListener(v -> save());
    }

    private void showQuote(StkData stkData) {
        // Every level is checked because any of them may be missing, and only the first record is
        // used.
        if (stkData != null && stkData.getData() != null && stkData.getData().getRepDataStkData() != null
                && !stkData.getData().getRepDataStkData().isEmpty()) {
            StkData.Data.RepDataStkData quote = stkData.getData().getRepDataStkData().get(0);
            // The title becomes the short name, the code and the latest price, separated by two
            // spaces.
            tvStock.setText(quote.getZhongWenJianCheng() + "  " + code + "  最新价 " + quote.getZuiXinJia());
        }
    }

    private void showTemp(AlertTempBean temp) {
        String[] texts = {temp.getText_1(), temp.getText_2(), temp.getText_3(), temp.getText_4(), temp.getText_5()};
        boolean[] states = {temp.isState_1(), temp.isState_2(), temp.isState_3(), temp.isState_4(), temp.isState_5()};
        for (int i = 0; i < inputs.length; i++) {
            inputs[i].setText(texts[i]);
            switches[i].setChecked(states[i]);
        }
    }

    private void showAlert(MineAlertBean alert) {
        String[] values = {alert.getUpPrice(), alert.getDownPrice(), alert.getDayUpZhangfu(), alert.getDayDownZhangfu(), alert.getUpMediaHot()};
        for (int i = 0; i < inputs.length; i++) {
            // A row whose value is off keeps the text the temp gave it. Example: "0" turns the
            // switch off and leaves the input alone, while "12.5" turns it on and replaces the
            // text.
            boolean set = isSet(values[i]);
            switches[i].setChecked(set);
            if (set) {
                inputs[i].setText(values[i]);
            }
        }
    }

    /**
     * Examples: "" gives false, "0.00" gives false, "abc" gives false (NumberFormatException), and
     * "-3" gives true.
     */
    private static boolean isSet(String value) {
        try {
            return !TextUtils.isEmpty(value) && Double.parseDouble(value) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void save() {
        // Without a logged-in user, nothing is sent and the temp is not saved.
        if (userInfo == null) {
            ToastUtil.show(this, "请先登录");
            return;
        }
        String[] values = new String[inputs.length];
        AlertTempBean temp = new AlertTempBean();
        for (int i = 0; i < inputs.length; i++) {
            String text = inputs[i].getText().toString().trim();
            boolean on = switches[i].isChecked();
            // A single switched-on row that is empty or zero stops the whole save before any
            // request.
            if (on && !isSet(text)) {
                ToastUtil.show(this, "请填写开启的预警值");
                return;
            }
            // A switched-off row sends "0" whatever was typed: a row with "15" sends "15" when on
            // and "0" when off.
            values[i] = on ? text : "0";
        }
        // The text is read again rather than taken from values, because values holds "0" for rows
        // that are off. The temp keeps what was typed, so reopening the screen restores it.
        temp.setText_1(inputs[0].getText().toString().trim());
        temp.setState_1(switches[0].isChecked());
        temp.setText_2(inputs[1].getText().toString().trim());
        temp.setState_2(switches[1].isChecked());
        temp.setText_3(inputs[2].getText().toString().trim());
        temp.setState_3(switches[2].isChecked());
        temp.setText_4(inputs[3].getText().toString().trim());
        temp.setState_4(switches[3].isChecked());
        temp.setText_5(inputs[4].getText().toString().trim());
        temp.setState_5(switches[4].isChecked());
        LoadingDialog.show(this);
        // remindPush receives the rows in the order 1, 0, 3, 2, 4, with down price before up price
        // and day fall before day rise; the two trailing strings are fixed.
        Http.Companion.getNewService(this)
                .remindPush(userInfo.getUserId(), code, values[1], values[0], values[3], values[2], values[4], "0", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadingDialog.dismiss();
                    // The temp is stored only on success. On failure the previous temp remains and
                    // the screen stays open for another try.
                    if (result != null && result.isSuccess()) {
                        Store.Companion.getStore().setAlertTemp(this, code, temp);
                        ToastUtil.show(this, "预警设置成功");
                        finish();
                    } else {
                        ToastUtil.show(this, "预警设置失败");
                    }
                }, throwable -> {
                    // A network error gives the same toast as a rejected request.
                    LoadingDialog.dismiss();
                    ToastUtil.show(this, "预警设置失败");
                });
    }
}
