/*
 * Wraps a single string payload; the constructor requires it, replacing the empty default.
 */
package com.cyvoza.strongstock.net.socket

/**
 * @Name:com.cyvoza.strongstock.net.socket.DzhEvent
 */
class DzhEvent {
    constructor(data: String) {
        this.data = data
    }

    var data: String = ""
}
