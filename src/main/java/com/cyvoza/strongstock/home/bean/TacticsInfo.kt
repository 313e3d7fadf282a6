package com.cyvoza.strongstock.home.bean

/**
 * 寻策
 */

data class TacticsInfo(
        var title: String,
        var yield: Float,
        var resId: Int
)
