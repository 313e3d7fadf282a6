/*
 * Wraps the app's default SharedPreferences in one lazily created instance that callers get from
 * open, then read and write by key. Saves write synchronously, and getters fall back to fixed
 * defaults.
 */
package com.cyvoza.strongstock.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class XmlDb private constructor(ctx: Context) {
    companion object {
        private var sPrefs: XmlDb? = null

        /**
         * Only the first call builds the instance; later calls return it and ignore their context.
         */
        fun open(ctx: Context): XmlDb {
            if (sPrefs == null) {
                sPrefs = XmlDb(ctx)
            }
            return sPrefs!!
        }
    }

    private val pref: SharedPreferences

    init {
        pref = PreferenceManager.getDefaultSharedPreferences(ctx)
    }

    fun save(key: String, `val`: String): Boolean {
        // commit blocks until written and returns whether the write succeeded.
        return pref.edit().putString(key, `val`).commit()
    }

    fun save(key: String, `val`: Boolean): Boolean {
        return pref.edit().putBoolean(key, `val`).commit()
    }

    fun save(key: String, `val`: Float): Boolean {
        return pref.edit().putFloat(key, `val`).commit()
    }

    fun getFloat(key: String): Float {
        // A missing key reads as 0.0f, so it looks the same as a stored zero.
        return pref.getFloat(key, 0.0f)
    }

    fun getBoolean(key: String): Boolean {
        return pref.getBoolean(key, false)
    }

    fun get(key: String): String {
        // A missing key, or a null from the platform call, becomes an empty string.
        return pref.getString(key, "") ?: ""
    }

    fun get(key: String, defValue: String): String {
        return pref.getString(key, defValue) ?: defValue
    }

    fun remove(key: String) {
        pref.edit().remove(key).commit()
    }

}
