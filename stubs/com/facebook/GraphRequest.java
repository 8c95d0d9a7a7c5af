// Stand-in for the Facebook SDK's GraphRequest (Facebook's Graph servers can't be had here): only the
// /me/ids_for_business path that FBOpenApi asks, answered for the token's user, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private GraphRequest(AccessToken token, String path, Callback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
        return new GraphRequest(token, path, callback);
    }

    public void executeAsync() {
        JSONObject json = null;
        if (token != null && path.equals("/me/ids_for_business")) {
            try {
                // One id per user across the business's apps.
                String id = UUID.nameUUIDFromBytes(("business:" + token.getUserId()).getBytes()).toString();
                json = new JSONObject().put("data", new JSONArray().put(new JSONObject().put("id", id)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final GraphResponse response = new GraphResponse(json);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
