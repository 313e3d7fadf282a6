/*
 * Hosts one WebDataFragment built from whichever of three serializable beans came with the
 * launching intent. Each companion start overload stores one bean under its own extra key, and the
 * two news overloads also add the name and obj strings. onCreate reads the keys back in a fixed
 * order and swaps the matching fragment into sogu_container. If no bean is found, the activity
 * closes.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.home.intelligency.cyvoza.BaseActivity
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.EffectDetailBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.StockNewsBean
import com.cyvoza.strongstock.home.intelligency.cyvoza.bean.TopNews

/**
 * 此处是界面接口数据类型 展示页
 */
class UiWebActivity : BaseActivity() {
    companion object {
        /**
         * This overload sets no name or obj extras, so the fragment gets only the bean.
         */
        fun start(context: Context, bean: EffectDetailBean) {
            val intent = Intent(context, UiWebActivity::class.java)
            intent.putExtra("EffectDetailBean", bean)
            context.startActivity(intent)
        }

        fun start(context: Context, bean: TopNews, name: String, obj: String) {
            val intent = Intent(context, UiWebActivity::class.java)
            intent.putExtra("TopNews", bean)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            context.startActivity(intent)
        }

        fun start(context: Context, bean: StockNewsBean, name: String, obj: String) {
            val intent = Intent(context, UiWebActivity::class.java)
            intent.putExtra("StockNewsBean", bean)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uikit)
        // The nullable casts turn a missing extra into null instead of an exception.
        // EffectDetailBean is checked first, then TopNews, then StockNewsBean, so if several are
        // set only the first is shown.
        val effectDetailBean = intent.getSerializableExtra("EffectDetailBean") as EffectDetailBean?
        val topNews = intent.getSerializableExtra("TopNews") as TopNews?
        val stockNewsBean = intent.getSerializableExtra("StockNewsBean") as StockNewsBean?
        if (effectDetailBean != null) {
            // replace, not add, leaves this fragment as the only one in the container.
            supportFragmentManager.beginTransaction().replace(R.id.sogu_container, WebDataFragment.newInstance(effectDetailBean)).commit()
        } else if (topNews != null) {
            // getStringExtra gives null when no extra was stored, and that value is passed on as
            // it is.
            val name = intent.getStringExtra("name")
            val obj = intent.getStringExtra("obj")
            supportFragmentManager.beginTransaction().replace(R.id.sogu_container, WebDataFragment.newInstance(topNews, name, obj)).commit()
        } else if (stockNewsBean != null) {
            val name = intent.getStringExtra("name")
            val obj = intent.getStringExtra("obj")
            supportFragmentManager.beginTransaction().replace(R.id.sogu_container, WebDataFragment.newInstance(stockNewsBean, name, obj)).commit()
        } else {
            // With no bean there is nothing to show, so the activity finishes without content.
            finish()
        }
    }
}
