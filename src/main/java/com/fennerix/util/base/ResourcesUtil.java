package com.fennerix.util.base;

import android.content.Context;

/**
 * Looks resources up by name, so that the SDK's code does not depend on the game's R class.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getStringFormResouse(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
