/*
 * Paging controller for list screens that extends the load-more handler and serves as its own
 * load-more listener. Subclasses implement doRequest to fetch one page. refresh, nextPage and
 * prePage adjust pageNum and then go through doSearch, and the reply is fed back into setResult.
 * setResult empties the adapter's shared list when on page 1, appends the new items, and clears
 * hasNext once a page comes back shorter than pageSize, which stops further loading.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cyvoza.strongstock.home.intelligency.cyvoza.util.LoadMoreHandler;
import com.cyvoza.strongstock.home.intelligency.cyvoza.util.SearchInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MoreAdapter<T> extends LoadMoreHandler implements
		LoadMoreHandler.OnLoadMoreListener {

	public int count = 0;
	public int pageNum = 1;
	public int pageCount = 0;
	public int pageSize = 10;

	private ListAdapter mAdapter;

	private String mKey = "";

	private boolean hasNext = true;

	public MoreAdapter(ExpandableListView lv, BaseExpandableListAdapter adapter,
			View view) {
		super(lv, adapter, view);
		mListener = this;
	}

	public MoreAdapter(ListView lv, ListAdapter adapter, View view) {
		super(lv, adapter, view);
		this.mAdapter = adapter;
		mListener = this;
	}

	public void setResult(List<T> data) {
		setLoading(false);
		if(isFirst()){
			mAdapter.getDataList().clear();
		}
		// A null or short page, such as 7 items with pageSize 10, marks the end of the data.
		if (data == null || data.size() < pageSize) {
			setHasNext(false);
		}
		if (data != null && data.size() > 0) {
			// Duplicates within the page are dropped through a HashSet, which may reorder the
			// page; the element type's equals and hashCode decide what counts as a duplicate.
			Set<T> set = new HashSet<T>(data);
			data.clear();
			data.addAll(set);
			mAdapter.getDataList().addAll(data);
		} 
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same as setResult but appends the page as it is, keeping duplicates and order; the boolean
	 * only selects this overload.
	 */
	public void setResult(List<T> data,boolean notSupportUnique) {
		setLoading(false);
		if(isFirst()){
			mAdapter.getDataList().clear();
		}
		if (data == null || data.size() < pageSize) {
			setHasNext(false);
		}
		if (data != null && data.size() > 0) {
			mAdapter.getDataList().addAll(data);
		} 
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty key is stored as null, so newSearch then builds a SearchInfo with a null key.
	 */
	public void setKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			mKey = key;
		} else {
			mKey = null;
		}
	}

	public String getKey() {
		return mKey;
	}

	public void doSearch(SearchInfo info) {
		// The key is taken from the passed info, and the current pageNum is written into it before
		// the subclass request.
		mKey = info.getSearch();
		info.setPageNum(pageNum);
		doRequest(info);
	}

	public SearchInfo newSearch() {
		return new SearchInfo(mKey);
	}

	public boolean isFirst() {
		return pageNum == 1;
	}

	public boolean isLast() {
		return pageNum == pageCount;
	}

	public void setCount(int count) {
		this.count = count;
		// Rounds up: count 25 with pageSize 10 gives 2 + 1 = 3 pages.
		pageCount = count / pageSize + (count % pageSize == 0 ? 0 : 1);
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public abstract void doRequest(SearchInfo info);
	
	public void refresh(){
		pageNum = 1;
		doSearch(newSearch());
	}

	public void nextPage() {
		// pageNum advances before the request, so isFirst is false when the reply reaches
		// setResult and the page is appended.
		pageNum++;
		doSearch(newSearch());
	}

	public void prePage() {
		if (pageNum > 1)
			pageNum--;
		doSearch(newSearch());
	}

	public boolean hasNext() {
		return hasNext;
	}

	public void setHasNext(boolean state) {
		hasNext = state;
	}

	@Override
	public void onLoadMore() {
		if(hasNext()){
			nextPage();
		} else {
			setLoading(false);
		}
	}
	
	@Override
	public boolean canLoadMore() {
		return super.canLoadMore() && hasNext;
	}

}
