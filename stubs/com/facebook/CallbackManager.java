// Stand-in for the Facebook SDK's CallbackManager: only what FBOpenApi calls.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
