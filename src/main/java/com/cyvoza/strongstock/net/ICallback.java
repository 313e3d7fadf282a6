/*
 * Receives either the result or the error of an asynchronous call.
 */
package com.cyvoza.strongstock.net;

public interface ICallback<T> {

    void onResult(T result);

    void onError(Throwable e);
}
