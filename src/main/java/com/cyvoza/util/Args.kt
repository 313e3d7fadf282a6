/*
 * Argument checks that throw NullPointerException for null values, and IllegalArgumentException
 * naming the argument for null or empty strings.
 */
package com.cyvoza.util

import android.text.TextUtils

object Args {
    fun notNull(obj: Any?) {
        if (obj == null) throw NullPointerException()
    }

    fun notNull(obj: Any?, msg: String) {
        if (obj == null) throw NullPointerException(msg)
    }

    /**
     * Null is checked first, so its message differs from the empty-string case.
     */
    fun notEmpty(argument: String?, name: String) {
        if (argument == null) {
            throw IllegalArgumentException("$name may not be null")
        }
        if (TextUtils.isEmpty(argument)) {
            throw IllegalArgumentException("$name may not be empty")
        }
    }
}
