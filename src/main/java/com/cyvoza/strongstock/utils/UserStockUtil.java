/*
 * Routes each favourite-stock operation to the server when a user is logged in, and to local Store
 * data otherwise. Every method checks Store's login state first. The logged-in branch builds a
 * request from the HTTP service, runs it on the IO scheduler and delivers results on the Android
 * main thread. The get, delete and add methods also attach Error401Handle with the login activity
 * class. The offline branch updates Store synchronously and returns an Observable holding a single
 * placeholder Payload or Result, so callers can handle both branches the same way.
 */
package com.cyvoza.strongstock.utils;

import android.app.Activity;

import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.Stock;
import com.cyvoza.strongstock.net.Error401Handle;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.net.bean.Result;
import com.cyvoza.strongstock.optional.bean.ActionUserOption;
import com.cyvoza.strongstock.optional.bean.DeleteBean;
import com.cyvoza.strongstock.optional.bean.StickBean;
import com.cyvoza.strongstock.optional.bean.UpdateBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserStockUtil {

    public static Observable<Payload<List<Stock>>> userStock(final Activity activity, Class<? extends Activity> login) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            String userId = Store.Companion.getStore().getUserInfo(activity).getUserId();
            // The stock list is requested for the stored user id with 1, 0 and 1000 as further
            // arguments, and the map step passes each payload through unchanged.
            return Http.Companion.getNewService(activity)
                    .userStock(Store.Companion.getStore().getUserInfo(activity).getUserId(),1,0,1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Payload<List<Stock>>, Payload<List<Stock>>>() {
                        @Override
                        public Payload<List<Stock>> call(Payload<List<Stock>> listPayload) {
                            return listPayload;
                        }
                    }).doOnError(new Error401Handle<>(activity, login));
        } else {
            // Offline, the locally stored stocks are copied into a new LinkedList, so the returned
            // payload does not hold the list object that Store returned.
            Payload<List<Stock>> listPayload = new Payload<>();
            LinkedList<Stock> strings = new LinkedList<>();
            strings.addAll(Store.Companion.getStore().getUserStocks(activity));

            listPayload.setPayload(strings);
            return Observable.just(listPayload);

        }

    }

    /**
     * Online, only userStockId is sent to the server; offline, only the stocks list is handed to
     * Store for removal.
     */
    public static Observable<Result> userStockDel(Activity activity,Class<? extends Activity> login,String userStockId,List<Stock> stocks) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            return Http.Companion.getNewService(activity)
                    .userDel(userStockId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Error401Handle<>(activity, login));
        } else {
            Store.Companion.getStore().deleteUserStock(activity, stocks);
            return Observable.just(new Result(0));
        }
    }
    /**
     * Online, all ids go in one DeleteBean together with the current user id; offline, the same
     * Store removal as the single delete is used.
     */
    public static Observable<Result> userStockDelMore(Activity activity,Class<? extends Activity> login,List<String> userStockIds,List<Stock> stocks) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            return Http.Companion.getNewService(activity)
                    .userDelMoreStock(new DeleteBean(userStockIds,Store.Companion.getStore().getUserInfo(activity).getUserId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Error401Handle<>(activity, login));
        } else {
            Store.Companion.getStore().deleteUserStock(activity, stocks);
            return Observable.just(new Result(0));
        }
    }

    public static Observable<Payload<Stock>> userStockAdd(final Activity activity, Class<? extends Activity> login, String eCode) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            String userId = Store.Companion.getStore().getUserInfo(activity).getUserId();
            return Http.Companion.getNewService(activity).userAdd(userId, eCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<Payload<Stock>, Payload<Stock>>() {
                        @Override
                        public Payload<Stock> call(Payload<Stock> stockPayload) {
                            return stockPayload;
                        }
                    }).doOnError(new Error401Handle<>(activity, login));
        } else {
            // Offline, only the code is known, so a Stock built from eCode is stored and an empty
            // Payload is returned that does not contain that stock.
            Store.Companion.getStore().addUserStocks(activity, new Stock(eCode));
            return Observable.just(new Payload());
        }
    }

    public static Observable<Payload<Object>> userStockUpdate(Activity activity, List<Stock> stockList) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            List<ActionUserOption> list = new ArrayList<>();
            // Each stock becomes an ActionUserOption of its stick value and code, in list order.
            // This call uses getService instead of getNewService, sends the "favorStock" key, and
            // attaches no 401 handler.
            for (Stock stock : stockList) {
                list.add(new ActionUserOption(stock.stick,stock.geteCode()));
            }

            return Http.Companion.getService(activity)
                    .userUpdate("favorStock", new UpdateBean(list))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            // Offline, the caller's full list is saved through Store, so it must already hold the
            // wanted state.
            Store.Companion.getStore().saveStockListData(activity, stockList);
            return Observable.just(new Payload("ok"));
        }
    }

    public static Observable<Result> userStickMore(Activity activity,List<Stock> stockList) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            StickBean stickBeanList  = new StickBean();
            List<StickBean.Data> dataList = new ArrayList<>();
            stickBeanList.setUserId(Store.Companion.getStore().getUserInfo(activity).getUserId());
            for (int b = 0;b<stockList.size();b++){
                StickBean.Data data = new StickBean.Data();
                data.setCode(stockList.get(b).getCode());
                data.setIsTop(stockList.get(b).getIsTop());
                // codeSort counts down from the end of the list. With 3 stocks the first gets 2,
                // the second 1 and the last 0, so a higher value marks an earlier position.
                data.setCodeSort(stockList.size()-1-b);
                dataList.add(data);
            }
            stickBeanList.setData(dataList);
            return Http.Companion.getNewService(activity)
                    .userStockStickMore(stickBeanList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            Store.Companion.getStore().saveStockListData(activity, stockList);
            return Observable.just(new Result(0));
        }

    }

    public static Observable<Result> userStick(Activity activity, List<Stock> stockList,String userStockId) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            return Http.Companion.getNewService(activity)
                    .userStockStick(userStockId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            // Offline, the caller must already have moved the stock within stockList; only the
            // list is saved and userStockId is ignored.
            Store.Companion.getStore().saveStockListData(activity, stockList);
            return Observable.just(new Result(0));
        }

    }

    public static Observable<Result> userCancelStick(Activity activity, List<Stock> stockList,String userStockId) {
        if (Store.Companion.getStore().checkLogin(activity)) {
            return Http.Companion.getNewService(activity)
                    .userStockCancelStick(userStockId,"1","1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());


        } else {
            // As with sticking, offline only the already-updated stockList is saved and
            // userStockId plays no part.
            Store.Companion.getStore().saveStockListData(activity, stockList);
            return Observable.just(new Result(0));
        }

    }

}
