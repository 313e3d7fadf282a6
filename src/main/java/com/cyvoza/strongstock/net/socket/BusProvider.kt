/*
 * Gives every caller the same EventBus, the library's default instance, so posts and subscribers
 * meet.
 */
package com.cyvoza.strongstock.net.socket

import org.greenrobot.eventbus.EventBus

/**
 * @Name:com.cyvoza.strongstock.net.socket.BusProvider
 */
class BusProvider {
    companion object {
        private val BUS = EventBus.getDefault()

        @JvmStatic
        fun getInstance(): EventBus = BUS
    }

}
