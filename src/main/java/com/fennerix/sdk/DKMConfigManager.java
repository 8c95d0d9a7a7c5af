/*
 * Keeps the game's single login callback in a static field; each setCallBack replaces the one
 * before.
 */
package com.fennerix.sdk;

import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmLoginResult;

public class DKMConfigManager {
    private static DkmCallBack<DkmLoginResult> callBack;

    public static DkmCallBack<DkmLoginResult> getCallBack() {
        return callBack;
    }

    public static void setCallBack(DkmCallBack<DkmLoginResult> callBack) {
        DKMConfigManager.callBack = callBack;
    }
}
