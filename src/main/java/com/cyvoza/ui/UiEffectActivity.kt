/*
 * Shows an EffectFragment for one EffectBean, its matching RepDataStkData and a position. start
 * writes all three as extras under "bean", "stkdata" and "idx". onCreate reads them back with the
 * same keys, inflates activity_uikit and places the fragment in sogu_container.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.BaseActivity
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectBean
import com.cyvoza.strongstock.net.bean.StkData

class UiEffectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0 when the "idx" extra is absent.
        val position = intent.getIntExtra("idx", 0)
        // Both extras must be present, because these casts to non-null types throw on a missing
        // value.
        val bean = intent.getSerializableExtra("bean") as EffectBean
        val stkdata = intent.getSerializableExtra("stkdata") as StkData.Data.RepDataStkData
        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction()
                .replace(R.id.sogu_container, EffectFragment.newInstance(bean,stkdata,position))
                .commit()
    }

    companion object {
        /**
         * The keys here must stay identical to those read in onCreate. The objects go through the
         * Serializable putExtra overload.
         */
        fun start(context: Context, bean: EffectBean, stkdata: StkData.Data.RepDataStkData,position:Int) {
            val it = Intent(context, UiEffectActivity::class.java)
            it.putExtra("bean", bean)
            it.putExtra("stkdata", stkdata)
            it.putExtra("idx", position)
            context.startActivity(it)
        }
    }

}
