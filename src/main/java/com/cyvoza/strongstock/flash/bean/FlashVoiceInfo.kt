/*
 * Serializable holder for one voice record: user id, voice path, flash news id, and an optional
 * nested nickname.
 */
package com.cyvoza.strongstock.flash.bean

import java.io.Serializable

class FlashVoiceInfo : Serializable {
    var userId : String = ""
    /* 语音路径 */
    var voice = ""
    /* 快讯id */
    var fastNewId : String = ""
    var userInfo : FlashUserInfo? = null

    inner class FlashUserInfo : Serializable {
        var nickName : String = ""
    }
}
