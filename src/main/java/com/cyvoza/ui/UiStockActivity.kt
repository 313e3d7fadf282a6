/*
 * Opens a StockFragment over a list of StockBean, a map from string to RepDataStkData, and a
 * position. start places them in the intent under "list", "map" and "idx". onCreate casts them
 * back and hosts the fragment in sogu_container inside activity_uikit.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.BaseActivity
import com.cyvoza.strongstock.net.bean.StkData
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockBean

class UiStockActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when "idx" is missing.
        val position = intent.getIntExtra("idx", 0)
        // Generic casts are unchecked, so element types are not verified here. A missing extra
        // makes the non-null cast throw.
        val datalist = intent.getSerializableExtra("list") as ArrayList<StockBean>
        val eventMap = intent.getSerializableExtra("map") as HashMap<String, StkData.Data.RepDataStkData>
        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction()
                .replace(R.id.sogu_container, StockFragment.newInstance(datalist, eventMap, position))
                .commit()
    }

    companion object {
        /**
         * The list and map travel as Serializable extras, so their contents must be serializable
         * too.
         */
        fun start(context: Context, datalist: ArrayList<StockBean>, eventMap: HashMap<String, StkData.Data.RepDataStkData>, position: Int) {
            val it = Intent(context, UiStockActivity::class.java)
            it.putExtra("list", datalist)
            it.putExtra("map", eventMap)
            it.putExtra("idx", position)
            context.startActivity(it)
        }
    }

}
