/*
 * Generic BaseAdapter that holds a list of items and delegates each row's view creation and
 * binding to a ViewHolderBase supplied by the ViewHolderCreator. getView creates a holder and view
 * only when no recycled view is given, stores the holder in the view's tag and binds through
 * showData. updateSingleRow reuses that same path to refresh one visible row in place.
 */
package com.cyvoza.strongstock.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter<ItemDataType> extends BaseAdapter {

    protected ViewHolderCreator<ItemDataType> mViewHolderCreator;
    protected List<ItemDataType> mItemDataList = new ArrayList<>();

    public ListAdapter(ViewHolderCreator<ItemDataType> viewHolderCreator) {
        mViewHolderCreator = viewHolderCreator;
    }

    private ViewHolderBase<ItemDataType> createViewHolder() {
        return mViewHolderCreator.createViewHolder();
    }

    public List<ItemDataType> getDataList() {
        return mItemDataList;
    }

    /**
     * Only the reference is replaced; the list shows the new data after notifyDataSetChanged is
     * called.
     */
    public void setDataList(List<ItemDataType> itemDataList) {
        mItemDataList = itemDataList;
    }

    @Override
    public int getCount() {
        return mItemDataList == null ? 0 : mItemDataList.size();
    }

    @Override
    public ItemDataType getItem(int position) {
        // Out-of-range positions and a null list yield null, and getView passes that null on to
        // showData.
        return (mItemDataList != null && mItemDataList.size() > position) ? mItemDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an itemId given to updateSingleRow is matched against row
        // positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemDataType itemData = getItem(position);
        ViewHolderBase<ItemDataType> viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            viewHolder = createViewHolder();
            convertView = viewHolder.createView(inflater);
            convertView.setTag(viewHolder);
        } else {
            // Recycled views carry the holder stored by the branch above; the cast is unchecked.
            viewHolder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        }
        if (viewHolder != null) {
            viewHolder.showData(convertView, position, itemData);
        }
        return convertView;
    }

    /**
     * 更新单个 Item
     *
     * @param listView
     * @param itemId
     */
    public void updateSingleRow(ListView listView, long itemId) {
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            // Only rows currently on screen are searched; an item scrolled out of view is left
            // alone and picks up its data when it is next bound.
            for (int i = start, j = listView.getLastVisiblePosition(); i <= j; i++) {
                if (itemId == listView.getItemIdAtPosition(i)) {
                    // Children are indexed from the first visible row: with first visible 10 and a
                    // match at 12, the row view is child 2.
                    View view = listView.getChildAt(i - start);
                    // Rebinding into the existing child updates that one row without rebuilding
                    // the whole list.
                    getView(i, view, listView);
                    break;
                }
            }
        }
    }

    public static abstract class ViewHolderBase<ItemDataType> {

        /**
         * 创建 View
         *
         * @param inflater
         * @return
         */
        public abstract View createView(LayoutInflater inflater);

        /**
         * 绑定数据
         *
         * @param convertView
         * @param position
         * @param itemData
         */
        public abstract void showData(View convertView, int position, ItemDataType itemData);

    }

    public interface ViewHolderCreator<ItemDataType> {

        ViewHolderBase<ItemDataType> createViewHolder();

    }

}
