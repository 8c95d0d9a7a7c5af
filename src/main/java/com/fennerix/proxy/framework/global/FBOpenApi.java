/*
 * Wraps the Facebook SDK in a lazily created singleton. initSdk keeps the activity and creates one
 * CallbackManager, and it must run before FBlogin, which uses both. FBlogin registers a login
 * callback on LoginManager and then starts a read-permission login. It reports code 1 with a JSON
 * of app id, user id and token, 0 on cancel, or -1 with the error message. FBAccountBusinessId
 * runs an asynchronous Graph request with the current access token and reports the first
 * business-scoped id.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook login and business id, through the Facebook SDK.
 */
public class FBOpenApi {
    private static FBOpenApi instance;
    private Activity activity;
    private CallbackManager callbackManager;

    public static FBOpenApi getInstance() {
        if (instance == null) {
            instance = new FBOpenApi();
        }
        return instance;
    }

    public void initSdk(Activity activity) {
        this.activity = activity;
        // Created only once, so later initSdk calls with a new activity keep the manager that
        // earlier login callbacks were registered on.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /** Logs in with the comma-separated read permissions. */
    public void FBlogin(String permissions, final FacebookInterface.OnFacebookLoginListener listener) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                JSONObject js = new JSONObject();
                try {
                    js.put("appID", token.getApplicationId());
                    js.put("userID", token.getUserId());
                    js.put("tokenString", token.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reported as success even if a put failed; the JSON then lacks that key.
                listener.onFacebookLoginFinished(1, js.toString());
            }

            @Override public void onCancel() {
                listener.onFacebookLoginFinished(0, "");
            }

            @Override public void onError(FacebookException error) {
                // The concatenation turns a null message into the text "null" rather than passing
                // null.
                listener.onFacebookLoginFinished(-1, "" + error.getMessage());
            }
        });
        // No trimming is done: "public_profile,email" gives two permissions, while "a, b" gives
        // "a" and " b".
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions.split(",")));
    }

    /** Asks the Graph API for the logged-in user's id within the game maker's business. */
    public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener listener) {
        GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "/me/ids_for_business", new GraphRequest.Callback() {
            @Override public void onCompleted(GraphResponse response) {
                JSONObject js = response.getJSONObject();
                JSONArray data = js == null ? null : js.optJSONArray("data");
                // A missing JSON object and an empty data array both give code 0 and ""; otherwise
                // only the first entry's id is used, and it is "" if that entry has none.
                if (data == null || data.length() == 0) {
                    listener.onFacebookBusinessFinished(0, "");
                } else {
                    listener.onFacebookBusinessFinished(1, data.optJSONObject(0).optString("id"));
                }
            }
        }).executeAsync();
    }
}
