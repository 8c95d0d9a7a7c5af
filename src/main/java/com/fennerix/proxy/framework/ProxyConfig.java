package com.fennerix.proxy.framework;

import com.fennerix.proxy.framework.listener.AkListener;

/**
 * The SDK's settings and login state.
 */
public class ProxyConfig {
    private static String host = "";
    private static String googlePlusId = "";
    private static boolean bindMode = false;
    private static boolean bindTips = false;
    private static boolean loginState = false;
    private static AkListener.onLoginListener loginListener;
    private static AkListener.onThirdLoginListener thirdLoginListener;
    private static AkListener.onAccountBindListener accountBind;

    /** The account server's address, such as http://127.0.0.1:8080. */
    public static String getHost() {
        return host;
    }

    public static void setHost(String host) {
        ProxyConfig.host = host;
    }

    /** The game's Google OAuth client id, for which the ID token is requested. */
    public static String getGooglePlusId() {
        return googlePlusId;
    }

    public static void setGooglePlusId(String googlePlusId) {
        ProxyConfig.googlePlusId = googlePlusId;
    }

    /** On: third-party logins are bound to the last account instead of logging in. */
    public static boolean isBindMode() {
        return bindMode;
    }

    public static void setBindMode(boolean bindMode) {
        ProxyConfig.bindMode = bindMode;
    }

    /** On: a guest login asks the player to bind an account before the game gets it. */
    public static boolean isBindTips() {
        return bindTips;
    }

    public static void setBindTips(boolean bindTips) {
        ProxyConfig.bindTips = bindTips;
    }

    public static boolean isLoginState() {
        return loginState;
    }

    public static void setLoginState(boolean loginState) {
        ProxyConfig.loginState = loginState;
    }

    public static AkListener.onLoginListener getLoginListener() {
        return loginListener;
    }

    public static void setLoginListener(AkListener.onLoginListener loginListener) {
        ProxyConfig.loginListener = loginListener;
    }

    public static AkListener.onThirdLoginListener getThirdLoginListener() {
        return thirdLoginListener;
    }

    public static void setThirdLoginListener(AkListener.onThirdLoginListener thirdLoginListener) {
        ProxyConfig.thirdLoginListener = thirdLoginListener;
    }

    public static AkListener.onAccountBindListener getAccountBind() {
        return accountBind;
    }

    public static void setAccountBind(AkListener.onAccountBindListener accountBind) {
        ProxyConfig.accountBind = accountBind;
    }
}
