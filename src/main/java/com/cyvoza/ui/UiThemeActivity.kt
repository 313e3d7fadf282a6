/*
 * Displays a ThemeFragment for a list of ThemeBean and a position. start stores the list under
 * "list" and the position under "idx". onCreate reads both back, inflates activity_uikit and puts
 * the fragment into sogu_container.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.BaseActivity
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.ThemeBean

class UiThemeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses 0 when no "idx" extra was supplied.
        val position = intent.getIntExtra("idx", 0)
        // The cast does not check element types, and it throws if "list" is absent.
        val datalist = intent.getSerializableExtra("list") as ArrayList<ThemeBean>

        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction()
                .replace(R.id.sogu_container, ThemeFragment.newInstance(datalist,position))
                .commit()
    }

    companion object {
        fun start(context: Context, datalist: ArrayList<ThemeBean>, position: Int) {
            val it = Intent(context, UiThemeActivity::class.java)
            it.putExtra("list", datalist)
            it.putExtra("idx", position)
            context.startActivity(it)
        }
    }

}
