/*
 * Fills the screen with a WebView that loads the forget_password path of the account server, built
 * from ProxyConfig's host when the screen is created.
 */
package com.fennerix.sdk.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.fennerix.proxy.framework.ProxyConfig;

/**
 * Shows the account server's password-recovery page.
 */
public class ForgetPasswrodActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(ProxyConfig.getHost() + "/forget_password");
    }
}
