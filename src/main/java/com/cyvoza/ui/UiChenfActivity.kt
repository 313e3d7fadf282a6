/*
 * Hosts a ThemeStocksFragment built from a name and an obj string. start packs both strings into
 * the intent, and onCreate reads them back, inflates activity_uikit and places the fragment in
 * sogu_container.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.BaseActivity

class UiChenfActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra gives null for a missing key, so name and obj are nullable here.
        val name = intent.getStringExtra("name")
        val obj = intent.getStringExtra("obj")

        setContentView(R.layout.activity_uikit)

        // This also runs when savedInstanceState is non-null, so a recreated activity swaps the
        // restored fragment for a new one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.sogu_container, ThemeStocksFragment.newInstance(name, obj))
                .commit()
    }

    companion object {
        fun start(context: Context, name: String, obj:String) {
            val it = Intent(context, UiChenfActivity::class.java)
            it.putExtra("name", name)
            it.putExtra("obj",obj)
            context.startActivity(it)
        }
    }

}
