package com.fennerix.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The last login, kept on the device. Login types: "0" normal, "1" guest, "2" Facebook, "6" Google.
 */
public class UserDateCacheUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wd_user", Context.MODE_PRIVATE);
    }

    public static String getLoginType(Context context) {
        return prefs(context).getString("login_type", "0");
    }

    public static boolean isGuestLogin(Context context) {
        return getLoginType(context).equals("1");
    }

    public static boolean isThirdLogin(Context context) {
        return !isGuestLogin(context) && !getLoginType(context).equals("0");
    }

    /** The last login's type by name, as the account server takes it in account_type. */
    public static String getLoginTypeStr(Context context) {
        switch (getLoginType(context)) {
            case "1": return "guest";
            case "2": return "facebook";
            case "6": return "google";
            default: return "normal";
        }
    }

    public static String getLastLoginUser(Context context) {
        return prefs(context).getString("user", "");
    }

    public static String getLastLoginUserId(Context context) {
        return prefs(context).getString("uid", "");
    }

    public static String getPasswordByUsername(Context context, String user) {
        return prefs(context).getString("pw_" + user, "");
    }

    /** Keeps a successful login; password is null for logins without one. */
    public static void saveLogin(Context context, String loginType, UserData userdata, String password) {
        SharedPreferences.Editor editor = prefs(context).edit()
                .putString("login_type", loginType)
                .putString("user", userdata.getPassport())
                .putString("uid", userdata.getUid());
        if (password != null) {
            editor.putString("pw_" + userdata.getPassport(), password);
        }
        editor.apply();
    }

    public static void clearLastLogin(Context context) {
        prefs(context).edit().remove("login_type").remove("user").remove("uid").apply();
    }

    /** An id made once for this install, by which the account server knows its guest. */
    public static String getDeviceId(Context context) {
        String id = prefs(context).getString("device_id", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("device_id", id).apply();
        }
        return id;
    }
}
