package com.fennerix.proxy.framework.global;

/**
 * Answers of FBOpenApi; resultCode 1 is success.
 */
public interface FacebookInterface {

    interface OnFacebookLoginListener {
        /** info: JSON with appID, userID and tokenString of the signed-in Facebook user. */
        void onFacebookLoginFinished(int resultCode, String info);
    }

    interface OnFacebookBusinessIdListener {
        /** info: the user's id for the game maker's business, or "" on failure. */
        void onFacebookBusinessFinished(int resultCode, String info);
    }
}
