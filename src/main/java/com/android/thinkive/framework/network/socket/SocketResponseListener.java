/*
 * Callback for a socket request that receives either the JSON response or an error.
 */
package com.android.thinkive.framework.network.socket;

import org.json.JSONObject;

public interface SocketResponseListener {
    void onResponse(JSONObject response);

    void onErrorResponse(SocketException exception);
}
