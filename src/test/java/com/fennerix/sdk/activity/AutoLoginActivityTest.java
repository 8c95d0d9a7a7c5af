/*
 * Robolectric tests of the auto-login screen that DKMPlatform.login opens. Each test seeds the
 * cached login with cache and opens the screen with start. It then drives the main looper with
 * await until the effect appears in the game's results, a dialog, a toast, a ProxyConfig listener
 * or the cache. Third-party logins are answered at the library edge, by a current Facebook
 * AccessToken or by a Google sign-in result that signIn delivers.
 */
package com.fennerix.sdk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.util.UserData;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.R;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.stubs.AccountServer;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Each test starts the SDK as a game does, against the account-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginActivityTest {
    private final List<DkmLoginResult> results = new ArrayList<>();
    private AccountServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // The tests treat this user and password as the valid pair: caching them logs in, and
        // caching another password does not.
        server = new AccountServer("alice", "pw1");
        ProxyConfig.setHost(server.getHost());
        ProxyConfig.setLoginState(false);
        ProxyConfig.setBindMode(false);
        ProxyConfig.setBindTips(false);
        // Cleared so that otherServerCodeReachesListenerWithoutCallback waits for the listener the
        // screen installs, not one left by an earlier test.
        ProxyConfig.setLoginListener(null);
        ProxyConfig.setGooglePlusId("client-1");
        // With no current token the Facebook path fails, which
        // facebookFailureShowsToastAndAllowsRetry relies on.
        AccessToken.setCurrentAccessToken(null);
        // A plain Activity plays the game, and the Intents it starts are recorded instead of
        // launched.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until condition holds, for at most 15 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 150 rounds of 100 ms give 15 s. Each sleep lets the request thread progress, and idle
        // then runs the answers it posted to the main looper.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private AutoLoginActivity start() {
        DKMPlatform.getInstance().login(game, results::add);
        // This is null when ProxyConfig already reports a login, since WDSdk.login then starts
        // nothing.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(AutoLoginActivity.class, intent).setup().get();
    }

    private void cache(String loginType, String user, String password) throws Exception {
        // Only uid and passport are set; saveLogin keeps those, plus the password when it is not
        // null.
        UserDateCacheUtil.saveLogin(game, loginType, new UserData(new JSONObject().put("uid", "1").put("passport", user)), password);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCachedAccountTypeAndCountsDown() throws Exception {
        String[] types = {"1", "0", "0", "2", "6"};
        // Types and expected labels pair by index. The third case repeats type "0" with another
        // host and expects the type2fox label, so the label for a normal login depends on the
        // host.
        int[] labels = {R.string.wd_autologin_account_type1, R.string.wd_autologin_account_type2,
                R.string.wd_autologin_account_type2fox, R.string.wd_autologin_account_type3, R.string.wd_autologin_account_type4};
        AutoLoginActivity screen = null;
        for (int i = 0; i < types.length; i++) {
            // Each earlier screen is stopped before the next opens, so its countdown cannot log in
            // during a later case.
            if (screen != null) {
                screen.findViewById(R.id.wd_btn_switchaccount).performClick(); // stops its countdown
            }
            cache(types[i], "alice", "pw1");
            ProxyConfig.setHost(i == 2 ? "http://sdk.ab.partner.example" : server.getHost());
            screen = start();
            assertEquals(game.getString(labels[i]), text(screen, R.id.wd_tv_accounttype));
        }
        AutoLoginActivity google = screen;
        List<String> shown = new ArrayList<>();
        await(() -> {
            // Removing and re-adding keeps each text once, at its latest position: polls reading
            // (5), (5), (4) give [(5)], [(5)], [(5), (4)].
            shown.remove(text(google, R.id.wd_tv_counttime));
            shown.add(text(google, R.id.wd_tv_counttime));
            return shown.contains("(0)");
        });
        // The screen shows (...) first, then every value from (5) down to (0).
        assertEquals("[(...), (5), (4), (3), (2), (1), (0)]", shown.toString());
    }

    @Test
    public void guestLoginWithNoCachedUserReportsToGameAndIsCached() throws Exception {
        AutoLoginActivity screen = start();
        await(() -> !results.isEmpty());
        DkmLoginResult result = results.get(0);
        assertEquals(1, result.getCode());
        assertEquals(game.getString(R.string.wd_loginsuccess), result.getMessage());
        assertEquals("guest2", result.getData().getString("account"));
        // Exactly four fields reach the game, as DkmLoginResult's getData describes.
        assertEquals(4, result.getData().length());
        assertEquals(View.GONE, screen.findViewById(R.id.wd_tv_accountname).getVisibility());
        assertTrue(screen.isFinishing());
        assertTrue(UserDateCacheUtil.isGuestLogin(game));
        DKMPlatform.getInstance().login(game, results::add);
        // The guest login also set the login state, so a second DKMPlatform.login opens no screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void normalLoginWithCachedPasswordShowsAccount() throws Exception {
        cache("0", "alice", "pw1");
        AutoLoginActivity screen = start();
        await(() -> !results.isEmpty());
        assertEquals("alice", results.get(0).getData().getString("account"));
        assertEquals(":alice", text(screen, R.id.wd_tv_accountname));
    }

    @Test
    public void wrongPasswordOffersPasswordRecovery() throws Exception {
        cache("0", "alice", "wrong");
        AutoLoginActivity screen = start();
        // A rejected password shows the wd_inputpwerr dialog and keeps the screen open.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().equals(game.getString(R.string.wd_inputpwerr)));
        assertFalse(screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(screen::isFinishing);
        // The test reads the recovery screen's Intent from the application's record of started
        // activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity forget = Robolectric.buildActivity(ForgetPasswrodActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) forget.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.getHost() + "/forget_password", shadowOf(page).getLastLoadedUrl());
        assertTrue(results.isEmpty());
    }

    @Test
    public void otherServerCodeReachesListenerWithoutCallback() throws Exception {
        cache("0", "nobody", "pw");
        AutoLoginActivity screen = start();
        // Waits for the screen to install its login listener, then wraps it so codes are recorded
        // and the screen still gets each one.
        await(() -> ProxyConfig.getLoginListener() != null);
        AkListener.onLoginListener listener = ProxyConfig.getLoginListener();
        List<Integer> codes = new ArrayList<>();
        ProxyConfig.setLoginListener((code, userdata) -> {
            codes.add(code);
            listener.onFinished(code, userdata);
        });
        await(() -> !codes.isEmpty());
        // A code other than 1 reaches the listener, but the game's callback is not called and the
        // screen does not finish.
        assertEquals(404, (int) codes.get(0));
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void facebookLoginReportsToGame() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app-1", "fb-42"));
        cache("2", "", null);
        start();
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
        assertEquals("user2", results.get(0).getData().getString("account"));
        assertEquals("2", UserDateCacheUtil.getLoginType(game));
    }

    @Test
    public void facebookFailureShowsToastAndAllowsRetry() throws Exception {
        cache("2", "", null);
        AutoLoginActivity screen = start();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(game.getString(R.string.wd_fbloginfail), ShadowToast.getTextOfLatestToast());
        // facebookLogging is read directly because the test shares the screen's package. It must
        // be false again for a retry, and the progress dialog must be dismissed.
        assertFalse(screen.facebookLogging);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Answers the screen's Google sign-in as Google would: with an account whose ID token is idToken, or cancelled. */
    private void signIn(AutoLoginActivity screen, String idToken) throws Exception {
        List<Intent> signIn = new ArrayList<>();
        // Polls the screen's started-for-result Intents until one with request code 10001 appears;
        // the others are consumed and dropped.
        await(() -> {
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            if (started != null && started.requestCode == 10001) {
                signIn.add(started.intent);
            }
            return !signIn.isEmpty();
        });
        // A null idToken gets a non-success status; otherwise the status is success and an account
        // is attached.
        Intent data = new Intent().putExtra("googleSignInStatus", idToken == null ? new Status(12501) : Status.RESULT_SUCCESS);
        if (idToken != null) {
            // The expiry is in seconds: current milliseconds / 1000 + 3600 puts it one hour ahead.
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(new JSONObject().put("tokenId", idToken).put("id", "g7")
                    .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("obfuscatedIdentifier", "g7")
                    .put("grantedScopes", new JSONArray()).toString()));
        }
        shadowOf(screen).receiveResult(signIn.get(0), Activity.RESULT_OK, data);
    }

    @Test
    public void googleLoginReportsToGame() throws Exception {
        cache("6", "", null);
        signIn(start(), "id-token-T");
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getCode());
        assertEquals("6", UserDateCacheUtil.getLoginType(game));
    }

    @Test
    public void cancelledGoogleSignInShowsTips() throws Exception {
        cache("6", "", null);
        AutoLoginActivity screen = start();
        signIn(screen, null);
        // The failure reaches the player through the same wd_requestfail format that
        // AKHttpUtil.showTips uses, here with -1008.
        assertEquals(String.format(game.getString(R.string.wd_requestfail), -1008), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void bindModeBindsGoogleAccountToLastUser() throws Exception {
        // In bind mode the Google account is bound to the cached user: the bind listener gets code
        // 1 and the game's callback gets nothing.
        ProxyConfig.setBindMode(true);
        List<Integer> codes = new ArrayList<>();
        ProxyConfig.setAccountBind((code, userdata) -> codes.add(code));
        cache("6", "alice", null);
        signIn(start(), "id-token-T");
        await(() -> !codes.isEmpty());
        assertEquals(1, (int) codes.get(0));
        assertTrue(results.isEmpty());
    }

    @Test
    public void switchAccountStopsCountdownAndReopensLoginOnce() throws Exception {
        cache("0", "alice", "pw1");
        AutoLoginActivity screen = start();
        screen.findViewById(R.id.wd_btn_switchaccount).performClick();
        // Waits 7 s, long enough for the test to see whether the stopped countdown still logs in.
        long end = System.currentTimeMillis() + 7000;
        await(() -> System.currentTimeMillis() > end);
        // Switching clears the cached user, starts exactly one new auto-login screen from the game
        // and finishes this one, leaving no result and no login listener.
        assertEquals("", UserDateCacheUtil.getLastLoginUser(game));
        assertEquals(AutoLoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        assertNull(ProxyConfig.getLoginListener());
        assertTrue(results.isEmpty());
    }

    @Test
    public void bindTipsGateWithholdsGuestCallback() throws Exception {
        // With bind tips on, the guest login is cached but withheld from the game, and the screen
        // stays open.
        ProxyConfig.setBindTips(true);
        AutoLoginActivity screen = start();
        await(() -> UserDateCacheUtil.isGuestLogin(game));
        assertTrue(results.isEmpty());
        assertFalse(screen.isFinishing());
    }
}
