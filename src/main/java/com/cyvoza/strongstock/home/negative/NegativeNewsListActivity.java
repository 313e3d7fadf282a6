/*
 * Lists the negative news for one category id in a RecyclerView. initViewData sets up the adapter
 * over a shared list and calls getData, which fills that list from the server. Tapping a row opens
 * NegativeNewsDetailActivity with the row's sname, scode and _id under the same extra keys that
 * invoke uses.
 */
package com.cyvoza.strongstock.home.negative;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.cyvoza.comm.util.widget.LoadingDialog;
import com.cyvoza.strongstock.base.RefreshRvActivity;
import com.cyvoza.strongstock.home.bean.NegativeNewsInfo;
import com.cyvoza.strongstock.net.Http;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NegativeNewsListActivity extends RefreshRvActivity {
    private List<NegativeNewsInfo> data;
    private NegativeNewsListAdapter adapter;
    private String id;

    @Override
    protected void initViewData() {
        super.initViewData();
        tvTitle.setText("负面专题");
        id = getIntent().getStringExtra("id");
        // The adapter holds this same list object, so getData refreshes the display by editing it
        // in place and then notifying.
        data = new ArrayList<>();
        adapter = new NegativeNewsListAdapter(this, data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        getData();
    }

    @Override
    protected void setOnClickListener() {
        super.setOnClickListener();
        // position indexes data, the list the adapter displays.
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this, NegativeNewsDetailActivity.class);
            NegativeNewsInfo bean = data.get(position);
            intent.putExtra("title", bean.sname);
            intent.putExtra("code", bean.scode);
            intent.putExtra("id", bean._id);
            startActivity(intent);
        });
    }


    @Override
    public void getData() {
        LoadingDialog.show(this);
        Http.Companion.getService(this).getCategroyNewsSingle(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    // A null or empty payload leaves the previous items on screen.
                    if (payload != null && payload.getPayload() != null && payload.getPayload().size() != 0) {
                        data.clear();
                        data.addAll(payload.getPayload());
                        adapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    LoadingDialog.dismiss();
                    layoutRefresh.refreshComplete();
                }, () -> {
                    LoadingDialog.dismiss();
                    layoutRefresh.refreshComplete();
                });
    }
}
