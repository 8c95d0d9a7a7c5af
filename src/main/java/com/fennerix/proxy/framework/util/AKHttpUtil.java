/*
 * Builds each request's parameters in a TreeMap and hands them to post with a tag: "0" for a
 * password login, "1" for a guest, the map's login_type for a third-party login and null for a
 * bind. post encodes the sorted map as a form body and sends it on a new thread. It reads code and
 * UserData from the answer, then hops to the main looper, where answer routes it. A null tag goes
 * only to the bind listener. Otherwise a code of 1 caches the login and sets the login state, and
 * then the login listener ("0", "1") or the third-party listener (other tags) is called.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

/**
 * Requests to the account server: a form POST to host + "/" + action, answered with one JSON object whose code
 * 1 is success. Each answer reaches, on the main thread, the listener that ProxyConfig holds for it.
 */
public class AKHttpUtil {

    /**
     * Only this request can show a progress bar; the password goes to post so that a successful
     * login caches it under the account's passport.
     */
    public static void login(Context context, String account, String password, boolean showProgress) {
        if (showProgress) {
            ProgressBarUtil.showProgressBar(context);
        }
        TreeMap<String, Object> pMap = new TreeMap<String, Object>();
        pMap.put("account", account);
        pMap.put("password", password);
        post(context, "login", pMap, "0", password);
    }

    public static void GuestLogin(Context context) {
        TreeMap<String, Object> pMap = new TreeMap<String, Object>();
        // The device id is made once per install, so repeated guest logins send the same id.
        pMap.put("device_id", UserDateCacheUtil.getDeviceId(context));
        post(context, "guest_login", pMap, "1", null);
    }

    public static void ThirdLogin(Context context, TreeMap<String, Object> pMap) {
        // Without a login_type entry the tag becomes the text "null", which still routes to the
        // third-party listener.
        post(context, "third_login", pMap, "" + pMap.get("login_type"), null);
    }

    public static void BindV2(Context context, TreeMap<String, Object> pMap) {
        post(context, "bind_v2", pMap, null, null);
    }

    /** Tells the player that a request failed with code. */
    public static void showTips(int code) {
        Activity activity = WDSdk.getInstance().getActivity();
        ToastUtil.showToast(activity, String.format(ResourcesUtil.getStringFormResouse(activity, "wd_requestfail"), code));
    }

    /**
     * Sends the request off the main thread. loginType is the cached login type that a successful login keeps,
     * or null for a bind.
     */
    private static void post(final Context context, final String action, final TreeMap<String, Object> pMap,
                             final String loginType, final String password) {
        new Thread(new Runnable() {
            @Override public void run() {
                int code = -1;
                UserData userdata = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, Object> e : pMap.entrySet()) {
                        // TreeMap order gives sorted keys: account "a b" and password "p&q" encode
                        // to account=a+b&password=p%26q.
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode("" + e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(ProxyConfig.getHost() + "/" + action).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // The \A delimiter makes the whole body one token; an empty body or non-JSON
                    // text throws and leaves code -1.
                    JSONObject js = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    code = js.getInt("code");
                    userdata = new UserData(js);
                } catch (Exception e) {
                    // Network errors, an HTTP error status that makes getInputStream throw, or an
                    // answer without code all end here with code -1 and null userdata.
                    Log.d("wd", action + " failed: " + e);
                }
                final int mCode = code;
                final UserData mUserData = userdata;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        // The bar is hidden before answer runs, so a progress bar the listener
                        // shows is not dismissed at once.
                        ProgressBarUtil.hideProgressBar();
                        answer(context, loginType, password, mCode, mUserData);
                    }
                });
            }
        }).start();
    }

    private static void answer(Context context, String loginType, String password, int code, UserData userdata) {
        if (loginType == null) {
            AkListener.onAccountBindListener bindListener = ProxyConfig.getAccountBind();
            if (bindListener != null) {
                bindListener.onFinished(code, userdata);
            }
            return;
        }
        // Only code 1 caches, which also keeps the null userdata of a failed request away from
        // saveLogin.
        if (code == 1) {
            UserDateCacheUtil.saveLogin(context, loginType, userdata, password);
            ProxyConfig.setLoginState(true);
        }
        if (loginType.equals("0") || loginType.equals("1")) {
            ProxyConfig.getLoginListener().onFinished(code, userdata);
        } else {
            ProxyConfig.getThirdLoginListener().onFinished(code, userdata);
        }
    }
}
