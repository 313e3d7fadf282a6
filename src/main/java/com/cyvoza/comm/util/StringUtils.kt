package com.cyvoza.comm.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Text and size helpers shared by the app's views.
 */
class StringUtils {
    companion object {
        /**
         * Formats an epoch time in milliseconds with the given pattern.
         */
        fun getTransforTime(time: Long, pattern: String): String {
            return SimpleDateFormat(pattern).format(Date(time))
        }

        /**
         * The date part of a "yyyy-MM-dd HH:mm:ss" time; other text is returned as it is.
         */
        fun getDate(time: String): String {
            return time.substringBefore(' ')
        }

        fun dip2px(context: Context, dpValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
