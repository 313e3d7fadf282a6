/*
 * Adds a pull-to-refresh list screen on top of the toolbar activity. It inflates a layout holding
 * an EasyRefreshLayout and a RecyclerView, fits the refresh header, and registers itself as the
 * layout's event listener. Each pull-down calls the subclass's getData.
 */
package com.cyvoza.strongstock.base;

import android.support.v7.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.view.EasyRefreshHeaderView;

import java.util.List;

public abstract class RefreshRvActivity extends ToolbarBaseActivity implements EasyRefreshLayout.EasyEvent {

    protected EasyRefreshLayout layoutRefresh;
    protected RecyclerView recyclerView;
    protected List data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refresh_rv;
    }

    @Override
    protected void findView() {
        super.findView();
        layoutRefresh = (EasyRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    /**
     * Runs after findView in the parent's onCreate, so layoutRefresh is already bound when
     * initLayoutRefresh uses it.
     */
    @Override
    protected void initViewData() {
        super.initViewData();
        initLayoutRefresh();
    }

    @Override
    public void onRefreshing() { // 下拉刷新
        getData();
    }

    @Override
    public void onLoadMore() { // 上拉
    }

    public void initLayoutRefresh() { // 下拉刷新
        EasyRefreshHeaderView headerView = new EasyRefreshHeaderView(this);
        layoutRefresh.setRefreshHeadView(headerView);
        layoutRefresh.setEnableLoadMore(false); // 上拉
        layoutRefresh.addEasyEvent(this);
    }

    /**
     * Called on every pull-down refresh; subclasses load or reload their list here.
     */
    public abstract void getData();
}
