/*
 * Immutable pair of result code and message; DKMPlatform's logout answers with code 1.
 */
package com.fennerix.sdk.result;

public class DkmBaseResult {
    private final int code;
    private final String message;

    public DkmBaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
