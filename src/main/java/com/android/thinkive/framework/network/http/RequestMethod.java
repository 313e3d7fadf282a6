/*
 * The two HTTP request methods available here, GET and POST.
 */
package com.android.thinkive.framework.network.http;

public enum RequestMethod {
    GET, POST
}
