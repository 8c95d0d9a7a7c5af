/*
 * Runs one login as a game would, against an AccountServer started in the test. It points
 * ProxyConfig at that server, asks DKMPlatform to log in and builds the auto-login screen from the
 * Intent the game started. It then prints the first result.
 */
package com.fennerix.example;

import static com.fennerix.sdk.activity.AutoLoginActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.sdk.DKMPlatform;
import com.fennerix.sdk.activity.AutoLoginActivity;
import com.fennerix.sdk.result.DkmLoginResult;
import com.fennerix.stubs.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Plays a game that starts the SDK login, under Robolectric: mvn test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        AccountServer server = new AccountServer();
        ProxyConfig.setHost(server.getHost());
        ProxyConfig.setGooglePlusId("example-client-id");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<DkmLoginResult> results = new ArrayList<>();
        DKMPlatform.getInstance().login(game, results::add);
        // Robolectric records started activities but does not launch them, so the screen is built
        // here from that Intent.
        Robolectric.buildActivity(AutoLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        System.out.println("Auto-login screen open; counting down…");
        // await idles the main looper, where the result is posted, and fails after 15 s.
        await(() -> !results.isEmpty());
        DkmLoginResult result = results.get(0);
        System.out.println("Game got: code " + result.getCode() + ", " + result.getMessage() + ", " + result.getData());
        server.stop();
    }
}
