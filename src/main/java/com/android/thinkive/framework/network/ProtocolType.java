/*
 * The two transport kinds: HTTP and socket.
 */
package com.android.thinkive.framework.network;

public enum ProtocolType {
    HTTP, SOCKET
}
