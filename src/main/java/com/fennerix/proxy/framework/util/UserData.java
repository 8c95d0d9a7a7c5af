/*
 * Copies the uid, passport, session id and review fields of the server's JSON answer into
 * immutable strings. optString turns each missing field into an empty string instead of throwing.
 */
package com.fennerix.proxy.framework.util;

import org.json.JSONObject;

/**
 * An account as the account server answers it.
 */
public class UserData {
    private final String uid;
    private final String passport;
    private final String sessionid;
    private final String review;

    public UserData(JSONObject js) {
        uid = js.optString("uid");
        passport = js.optString("passport");
        sessionid = js.optString("sessionid");
        review = js.optString("review");
    }

    public String getUid() {
        return uid;
    }

    public String getPassport() {
        return passport;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getReview() {
        return review;
    }
}
