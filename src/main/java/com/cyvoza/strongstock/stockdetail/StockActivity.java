/*
 * Shows the detail screen for one quote code. The launch extras supply a name and a code; the
 * title and the bottom trading bar are set from them, and a StockFragment given the code as its
 * "obj" argument fills the container. The custom menu toggles watchlist membership. isMyStock
 * holds the current state: it is first set from the user's watchlist fetched through
 * UserStockUtil, then flipped after each successful add or delete. Deleting needs the server-side
 * id, so the watchlist is fetched again to find the entry whose code matches. Rotation and the
 * back key switch between the portrait and landscape layouts.
 */
package com.cyvoza.strongstock.stockdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoza.comm.util.Utils;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.base.BaseActivity;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.home.transaction.AgencyTransactionActivity;
import com.cyvoza.strongstock.net.bean.Result;
import com.cyvoza.strongstock.personal.activity.LoginActivity;
import com.cyvoza.strongstock.stockdetail.fragment.StockFragment;
import com.cyvoza.strongstock.utils.StockUtils;
import com.cyvoza.strongstock.utils.Store;
import com.cyvoza.strongstock.utils.UserStockUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 个股详情
 */

public class StockActivity extends BaseActivity implements View.OnClickListener {
    private View view;
    public String name;
    public String obj;
    private boolean isMyStock;
    public int flag;
    private LinearLayout ll_trade;
    private LinearLayout ll_bottom;
    private View rootView;
    private TextView tv_index;
    private TextView tv_alert;
    public float zuoshou;
    public boolean isShowFiveLine = true;
    public static boolean canDoRefresh = true;

    /**
     * Newline-separated index codes, sent as one string to RelevancePlateActivity when tv_index is
     * clicked. Add or remove a code as a whole line and keep the separator between entries.
     */
    private String indexCodes = "SH000001\n" +    //上证指数
            "SZ399001\n" +      //深证成指
            "SZ399006\n" +    //创业板指
            "SH000300\n" +      //沪深300
            "SH000016\n" +    //50
            "SH000905\n" +      //500
            "SZ399005\n" +//中小板指
            "SH000010\n" +      //180
            "SH000009";        //380

    @Override
    public void initView() {
        // setTitleAndMenu looks up child views by id, so it runs after setView has been given the
        // inflated layout.
        setView(getRootView());
        setTitleAndMenu();

    }

    /*设置标题和菜单*/
    private void setTitleAndMenu() {
        // Reads the launch extras. A launch through the three-argument start leaves flag at its
        // default 0 and isShowFiveLine at true. obj must be read here before initData passes it on
        // to the fragment.
        name = getIntent().getStringExtra("name");
        obj = getIntent().getStringExtra("obj");
        flag = getIntent().getIntExtra("flag", 0);
        isShowFiveLine = getIntent().getBooleanExtra("isShowFiveLine", true);
        setTitle(name);
        // Two different checks are used here: Utils.isStock decides the watchlist menu, and
        // StockUtils.Companion.isStock decides the bottom bar and divider. onConfigurationChanged
        // repeats only the second.
        if (Utils.isStock(obj)) {
            setCustomMenuEnable(true);
        } else {
            setCustomMenuEnable(false);
        }
        setCanRightSwipe(true);
        ll_trade = (LinearLayout) findViewById(R.id.ll_trade);
        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        view = (View) findViewById(R.id.view);

        if (StockUtils.Companion.isStock(obj)) {
            ll_bottom.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }


    private View getRootView() {
        rootView = View.inflate(this, R.layout.layout_stock_detail, null);
        return rootView;
    }


    @Override
    public void initData() {
        // The menu state is fetched asynchronously, so the fragment is attached without waiting
        // for it. Using replace with the tag "StockFragment" keeps a single such fragment in the
        // container.
        setCustomMenuStatus();
        Bundle bundle = new Bundle();
        bundle.putString("obj", obj);
        StockFragment stockFragment = new StockFragment();
        stockFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, stockFragment, "StockFragment").commit();
    }

    /*设置自定义菜单按钮状态*/
    private void setCustomMenuStatus() {
        UserStockUtil.userStock(this, LoginActivity.class).subscribe(response -> {
            // With a null or empty watchlist this callback does nothing, so isMyStock keeps its
            // default false and neither setAddStatus nor setDelStatus runs.
            if (response.getPayload() != null && response.getPayload().size() > 0) {
                setStockStatus(StockUtils.Companion.isMyStock(obj, response.getPayload()));
            }

        }, throwable -> throwable.printStackTrace());

    }

    /*设置股票状态：true 已加自选 false,未加自选*/
    private void setStockStatus(boolean isMyStock) {
        // isMyStock drives both the menu's look and which action a menu click runs. Route every
        // status change through here so the two stay in step.
        this.isMyStock = isMyStock;
        if (isMyStock) {
            setDelStatus();
        } else {
            setAddStatus();
        }
    }


    @Override
    public void bindListener() {
        setCustmMenuOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMyStock) {
                    deleteStock();
                } else {
                    addStock();
                }
            }
        });
        ll_trade.setOnClickListener(this);
        tv_index.setOnClickListener(this);
        tv_alert.setOnClickListener(this);
    }

    private void addStock() {
        // On success the flag is flipped rather than set to true, so this relies on isMyStock
        // having been false when the click chose addStock.
        UserStockUtil.userStockAdd(this, LoginActivity.class, obj).subscribe(response -> {
            if (response.isSuccess()) {
                showToast("添加成功!");
                setStockStatus(!isMyStock);
            } else {
                showToast("添加失败!");
            }
        }, throwable -> {
            throwable.printStackTrace();
            showToast("添加失败!");
        });
    }

    private void deleteStock() {
        // The list holds only the current code and name. It is sent to userStockDel together with
        // the server id looked up in prepareStocks.
        final List<Stock> ids = new ArrayList<>();
        ids.add(new Stock(this.obj, this.name));
        preDeleteStock(ids);
    }

    private void preDeleteStock(final List<Stock> ids) {
        // The watchlist is fetched again because the delete call needs the entry's server id,
        // which only this response carries. An empty or null payload ends here with no toast.
        UserStockUtil.userStock(this, LoginActivity.class).subscribe(userStockReponse -> {
            if (userStockReponse.getPayload() != null && userStockReponse.getPayload().size() > 0) {
                List<Stock> stocks = userStockReponse.getPayload();
                prepareStocks(stocks, ids);
            }

        }, throwable -> {
            throwable.printStackTrace();
            showToast("删除失败!");
        });
    }

    private void prepareStocks(List<Stock> stocks, final List<Stock> ids) {
        String id = "";
        // If several entries share the code, the loop keeps the id of the last one.
        for (Stock stock : stocks) {
            if (obj.equals(stock.getCode())) {
                id = stock.get_id();
            }
        }

        UserStockUtil.userStockDel(StockActivity.this, LoginActivity.class, id, ids).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
                if (result.isSuccess()) {
                    showToast("删除成功!");
                    setStockStatus(!isMyStock);
                } else {
                    showToast("删除失败!");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast("删除失败!");
            }
        });
    }


    public static void start(Context context, String name, String obj) {
        Intent intent = new Intent(context, StockActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("obj", obj);
        if (!(context instanceof Activity)) {
            // 非 Activity 的 Context 启动 Activity 时需要 NEW_TASK 标志，
            // 否则会抛出异常！
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide-in transition is applied only when the caller is an Activity; other contexts
        // get the default animation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }


    public static void start(Context context, String name, String obj, int flag, boolean isShowFiveLine) {
        Intent intent = new Intent(context, StockActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("obj", obj);
        intent.putExtra("flag", flag);
        intent.putExtra("isShowFiveLine", isShowFiveLine);
        if (!(context instanceof Activity)) {
            // 非 Activity 的 Context 启动 Activity 时需要 NEW_TASK 标志，
            // 否则会抛出异常！
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }


    /**
     * This runs only when the activity handles orientation changes itself rather than being
     * recreated. In portrait the bottom bar is shown only when obj is a stock.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                ll_bottom.setVisibility(StockUtils.Companion.isStock(obj) ? View.VISIBLE : View.GONE);
                view.setVisibility(StockUtils.Companion.isStock(obj) ? View.VISIBLE : View.GONE);
                setCommonBarEnable(true);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape hides the bottom bar, its divider and the common bar. Returning to
                // portrait restores the common bar and checks obj again to decide whether the
                // bottom bar shows.
                ll_bottom.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                setCommonBarEnable(false);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, since this returns true. In landscape it only requests portrait,
        // so a second press is needed to leave the screen; all other keys go to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                onBackPressed();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_trade:
                AgencyTransactionActivity.invoke(this);
                break;
            case R.id.tv_index:
                RelevancePlateActivity.Companion.invoke(this, indexCodes, "国内指数");
                break;
            case R.id.tv_alert:
                // The alert screen requires login. Without it the user is sent to LoginActivity
                // instead, and this code does not open the alert screen afterwards.
                if (Store.Companion.getStore().checkLogin(this)) {
                    NegativeNewsAlertActivity.invoke(this, obj, true);
                } else {
                    LoginActivity.invoke(this);
                }
                break;
        }
    }
}
