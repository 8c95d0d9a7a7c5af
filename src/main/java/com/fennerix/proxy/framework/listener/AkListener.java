package com.fennerix.proxy.framework.listener;

import com.fennerix.proxy.framework.util.UserData;

/**
 * Listeners for the account server's answers; code 1 is success.
 */
public interface AkListener {

    interface onLoginListener {
        void onFinished(int code, UserData userdata);
    }

    interface onThirdLoginListener {
        void onFinished(int code, UserData userdata);
    }

    interface onAccountBindListener {
        void onFinished(int code, UserData userdata);
    }
}
