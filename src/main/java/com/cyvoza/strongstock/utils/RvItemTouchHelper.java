package com.cyvoza.strongstock.utils;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Adds nothing to ItemTouchHelper; all behaviour comes from the callback passed in.
 */
public class RvItemTouchHelper extends ItemTouchHelper {
    /**
     * Creates an ItemTouchHelper that will work with the given Callback.
     * <p>
     * You can attach ItemTouchHelper to a RecyclerView via
     * {@link #attachToRecyclerView(RecyclerView)}. Upon attaching, it will add an item decoration,
     * an onItemTouchListener and a Child attach / detach listener to the RecyclerView.
     *
     * @param callback The Callback which controls the behavior of this touch helper.
     */
    public RvItemTouchHelper(Callback callback) {
        super(callback);
    }
}
