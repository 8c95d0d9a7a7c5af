package com.fennerix.sdk.result;

import org.json.JSONObject;

public class DkmLoginResult extends DkmBaseResult {
    private final JSONObject data;

    public DkmLoginResult(int code, String message, JSONObject data) {
        super(code, message);
        this.data = data;
    }

    /** uid, account, token and review of the logged-in account. */
    public JSONObject getData() {
        return data;
    }
}
