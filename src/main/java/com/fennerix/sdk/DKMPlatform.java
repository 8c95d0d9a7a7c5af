/*
 * Turns the game's login and logout calls into SDK steps. login stores the callback, hands the
 * activity to WDSdk and opens auto-login. logout erases the cached login and answers at once with
 * code 1 and the localised logout message.
 */
package com.fennerix.sdk;

import android.app.Activity;

import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.sdk.listener.DkmCallBack;
import com.fennerix.sdk.result.DkmBaseResult;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.util.base.ResourcesUtil;

/**
 * The game's entry to the SDK.
 */
public class DKMPlatform {
    private static DKMPlatform instance;

    public static DKMPlatform getInstance() {
        if (instance == null) {
            instance = new DKMPlatform();
        }
        return instance;
    }

    /** Opens the SDK login; the result reaches callBack. */
    public void login(Activity activity, DkmCallBack<DkmLoginResult> callBack) {
        DKMConfigManager.setCallBack(callBack);
        WDSdk.getInstance().setActivity(activity);
        WDSdk.getInstance().login();
    }

    /** Forgets the cached login. */
    public void logout(Activity activity, DkmCallBack<DkmBaseResult> callBack) {
        // Only login type, user and uid are removed; per-user passwords and the device id stay, so
        // a later guest login sends the same device id.
        UserDateCacheUtil.clearLastLogin(activity);
        callBack.onCallback(new DkmBaseResult(1, ResourcesUtil.getStringFormResouse(activity, "wd_logoutsuccess")));
    }
}
