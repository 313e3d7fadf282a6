/*
 * When Err is 0, stores each repDataStkData item in the fragment's eventMap under its obj key,
 * then redraws the stock adapter on the UI thread.
 */
package com.cyvoza.ui

import com.cyvoza.strongstock.net.bean.StkData

internal class ThemeFragmentStkDataHandler(private val fragment: ThemeFragment) : (StkData) -> Unit {

    override fun invoke(value: StkData) {
        try {
            if (value.Err == 0) {
                var data = value.data
                for (item in data.repDataStkData) {
                    // An item whose obj repeats overwrites the earlier entry.
                    fragment.eventMap[item.obj] = item
                }
                // If mActivity is null, the map still updates but the list is not redrawn.
                fragment.mActivity?.runOnUiThread {
                    fragment.stockAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
