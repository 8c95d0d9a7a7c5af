/*
 * Single-method callback through which the SDK hands the game a result.
 */
package com.fennerix.sdk.listener;

public interface DkmCallBack<T> {
    void onCallback(T result);
}
