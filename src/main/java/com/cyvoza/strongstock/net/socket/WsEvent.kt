/*
 * Pairs an integer state with an optional string payload; the one-argument constructor leaves data
 * empty.
 */
package com.cyvoza.strongstock.net.socket

/**
 * @Name:com.cyvoza.strongstock.net.socket.WsEvent
 */
 class WsEvent {
    var data: String = ""
    var state: Int = 0

    constructor(state: Int) {
        this.state = state
    }

    constructor(state: Int, data: String) {
        this.state = state
        this.data = data
    }
}
