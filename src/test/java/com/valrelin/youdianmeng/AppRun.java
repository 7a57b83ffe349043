package com.valrelin.youdianmeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrelin.stubserver.AppServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs the app as the host starts it, the manifest's Application and
 * launcher, with the backend stand-in on the port the manifest's DEV_SERVER_URL names, and prints the
 * texts each screen shows. Skipped in the normal test run; started with -Dapp.run=true.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Assume.assumeTrue(Boolean.getBoolean("app.run"));
        AppServer server = new AppServer(Integer.getInteger("app.port", 8080));
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            for (int i = 0; i < 3 && screen != null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                print(screen);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    // the agreement: accept it
                    View yes = screen.findViewById(com.velvivio.lbpet.base.R.id.tvYes);
                    if (yes == null || !yes.isShown()) break;
                    System.out.println("> tap " + ((TextView) yes).getText());
                    yes.performClick();
                    next = shadowOf(screen).getNextStartedActivity();
                    if (next == null) break;
                }
                if (next.getComponent() == null) { // a system screen, such as the location permission request
                    System.out.println("> system: " + next.getAction());
                    break;
                }
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getName());
        texts(screen.getWindow().getDecorView());
    }

    private static void texts(View view) {
        // what is on the screen: shown and inside it (a pager's other pages are not)
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i));
        }
    }
}
