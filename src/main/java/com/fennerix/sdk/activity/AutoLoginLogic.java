package com.fennerix.sdk.activity;

import android.content.Context;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;

public class AutoLoginLogic {

    /**
     * A guest account is asked to bind a real account when the bind-tips setting is on.
     */
    public static boolean IsNeedBindTipsActivity(Context context) {
        return ProxyConfig.isBindTips() && UserDateCacheUtil.isGuestLogin(context);
    }
}
