package com.fennerix.proxy.framework.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while a request runs.
 */
public class ProgressBarUtil {
    private static ProgressDialog dialog;

    public static void showProgressBar(Context context) {
        hideProgressBar();
        dialog = ProgressDialog.show(context, null, null, true);
    }

    public static void hideProgressBar() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
