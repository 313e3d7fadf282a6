/*
 * Lists the stored user's coupons of one type, given by the "type" argument, and opens the payment
 * screen when a usable coupon is tapped. onActivityCreated builds the RecyclerView and
 * DiscontListAdapter around a shared list, reads the type and fetches; onResume fetches again, so
 * a first display sends two requests. getData replaces the shared list's contents on a successful
 * reply and tells the adapter to redraw.
 */
package com.cyvoza.strongstock.personal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.bean.Payload;
import com.cyvoza.strongstock.bean.UserInfo;
import com.cyvoza.strongstock.net.Http;
import com.cyvoza.strongstock.payment.PaymentActivity;
import com.cyvoza.strongstock.personal.adapter.DiscontListAdapter;
import com.cyvoza.strongstock.personal.bean.DiscountBean;
import com.cyvoza.strongstock.utils.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscountFragment extends Fragment {
    private String type;
    private RecyclerView recyclerView;
    private List<DiscountBean> data;
    private DiscontListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = getView().findViewById(R.id.recycler_view);
        data = new ArrayList<>();
        // The adapter keeps this same list, so getData fills it in place instead of creating a new
        // one.
        adapter = new DiscontListAdapter(getActivity(),data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // type is read only when a coupon is tapped, which happens after the assignment below has
        // set it.
        adapter.setOnItemClickListener((position, discount,couponId) -> {
            Log.e("TAG","   DiscountFragment -- discount =="+discount);
            // only type "0" coupons can be used for a payment
            if (type.equals("0")){
                PaymentActivity.Companion.invoke(getActivity(),couponId,discount);
            }
        });
        // Falls back to "1" when the argument is absent; for any type other than "0" the list
        // shows coupons that taps do not act on.
        type = getArguments().getString("type","1");
        getData(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        getData(type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fetches coupons of the given type for the stored user, under the spinner until the reply;
     * nothing is requested or shown when no user info is stored.
     */
    public void getData(String type){
        UserInfo userInfo = Store.Companion.getStore().getUserInfo(getActivity());
        if (userInfo != null){
            LoadingDialog.show(getActivity());
            Http.Companion.getNewService(getActivity())
                    .getDiscount(userInfo.getUserId(),"random",type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                                Payload responseBean = (Payload) o;
                                // Only code 0 replaces the list; on any other code or a null reply
                                // the old rows stay, and the spinner is dismissed either way.
                                if (responseBean != null && responseBean.getCode() == 0) {
                                    data.clear();
                                    // Clearing and refilling keeps the adapter's list reference,
                                    // so notifyDataSetChanged redraws from the new contents.
                                    data.addAll((Collection<? extends DiscountBean>) responseBean.getPayload());
                                    adapter.notifyDataSetChanged();
                                }
                                LoadingDialog.dismiss();
                            },
                            throwable -> {
                                // A failed request only closes the spinner, leaving the previous
                                // rows on screen.
                                LoadingDialog.dismiss();
                            });
        }
    }
}
