/*
 * Holds the game's activity in a lazily created singleton and opens the auto-login screen from it.
 * setActivity must come before login, and login does nothing once ProxyConfig reports a logged-in
 * account.
 */
package com.fennerix.proxy.openapi;

import android.app.Activity;
import android.content.Intent;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.sdk.activity.AutoLoginActivity;

public class WDSdk {
    private static WDSdk instance;
    private Activity activity;

    public static WDSdk getInstance() {
        if (instance == null) {
            instance = new WDSdk();
        }
        return instance;
    }

    /** The game's activity. */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Opens the auto-login screen unless an account is logged in. */
    public void login() {
        if (!ProxyConfig.isLoginState()) {
            activity.startActivity(new Intent(activity, AutoLoginActivity.class));
        }
    }
}
