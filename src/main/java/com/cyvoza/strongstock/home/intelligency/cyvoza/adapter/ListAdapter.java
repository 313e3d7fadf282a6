/*
 * Generic list adapter that hands building and filling each row's view to a holder made by a
 * pluggable creator. The first time a row is drawn, getView builds it through a fresh holder and
 * stores that holder as the view's tag. Recycled rows reuse the tag and only rebind data.
 * updateSingleRow redraws one visible row in place by matching its item id, without notifying the
 * whole list.
 */
package com.cyvoza.strongstock.home.intelligency.cyvoza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter<ItemDataType> extends BaseAdapter {

	public static abstract class ViewHolderBase<ItemDataType> {
		abstract public View createView(LayoutInflater layoutInflater);
		abstract public void showData(View view, int position, ItemDataType itemData);
	}

	public interface ViewHolderCreator<ItemDataType> {
		ViewHolderBase<ItemDataType> createViewHolder();
	}

	protected List<ItemDataType> mItemDataList = new ArrayList<ItemDataType>();
	protected ViewHolderCreator<ItemDataType> mViewHolderCreator;

	public ListAdapter(ViewHolderCreator<ItemDataType> mViewHolderCreator) {
		this.mViewHolderCreator = mViewHolderCreator;
	}

	private ViewHolderBase<ItemDataType> createViewHolder() {
		return mViewHolderCreator.createViewHolder();
	}
	
	public List<ItemDataType> getDataList() {
		return mItemDataList;
	}
	
	public void setDataList(List<ItemDataType> itemDataList) {
		this.mItemDataList = itemDataList;
	}

	public int getCount() {
		return mItemDataList == null ? 0 : mItemDataList.size();
	}

	/**
	 * Returns null for an index at or past the end, for example i = 5 with 5 items, instead of
	 * throwing; negative indexes are not checked.
	 */
	public ItemDataType getItem(int i) {
		return mItemDataList == null || mItemDataList.size() <= i ? null
				: mItemDataList.get(i);
	}

	/**
	 * Ids equal positions, and updateSingleRow compares against these ids.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemDataType itemData = getItem(position);
		ViewHolderBase<ItemDataType> viewHolder = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			viewHolder = createViewHolder();
			convertView = viewHolder.createView(layoutInflater);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view is expected to carry a holder tag from an earlier call; if that tag
			// is null, the row is returned without rebinding.
			viewHolder = (ViewHolderBase<ItemDataType>)convertView.getTag();
		}
		if (viewHolder != null) {
			viewHolder.showData(convertView, position, itemData);
		}
		return convertView;
	}

	public void updateSingleRow(ListView listView, long id) {
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				if (id == listView.getItemIdAtPosition(i)) {
					// Child views are counted from the first visible row, so list position i maps
					// to child i - start.
					View view = listView.getChildAt(i - start);
					getView(i, view, listView);
					break;
				}
			}
		}
	}

}
