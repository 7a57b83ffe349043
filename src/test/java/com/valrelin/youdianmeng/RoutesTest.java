/*
 * Checks the app's routers from end to end under Robolectric. Each router call starts an activity
 * on the application, and the next intent recorded on the application's shadow names the screen
 * class the route resolves to. The web route goes one step further: the started activity is built
 * from that intent, and the test reads the address its WebView last loaded.
 */
package com.valrelin.youdianmeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.velvivio.lbpet.base.CommWebViewActivity;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.router.account.AccountRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Routes as the app's own routers build them, from the manifest's Application (which initialises
 * ARouter): each opens the screen of its module, and the web screen gets its injected url.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @Test
    public void routesOfEachModuleOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();

        // The routers are given the application, so their intents are recorded on the
        // application's shadow, which is where next() reads them.
        AccountRouter.INSTANCE.navigateLogin(app);
        assertEquals("com.velvivio.zcbproject.account.ui.LoginActivity", next(app).getComponent().getClassName());

        OperationRouter.INSTANCE.openPetCardPlus(app);
        assertEquals("com.velvivio.zcbproject.operation.ui.card.PetCardPlusActivity", next(app).getComponent().getClassName());
    }

    @Test
    public void webRouteInjectsTheUrlTheScreenLoads() {
        Application app = RuntimeEnvironment.getApplication();

        // The fully qualified name selects the router in the operation package, which is not the
        // OperationRouter imported above and exposes its singleton as instance.
        com.velvivio.lbpet.base.router.operation.OperationRouter.instance.navigateWebView(app, "http://127.0.0.1:9/help", true);
        Intent opened = next(app);
        // setup() takes the activity through create, start and resume, so the address carried in
        // the intent must already be loaded when it returns.
        CommWebViewActivity screen = Robolectric.buildActivity(CommWebViewActivity.class, opened).setup().get();

        assertEquals("http://127.0.0.1:9/help", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    private static Intent next(Application app) {
        // Each call takes one recorded intent, so the calls must follow the navigations in order;
        // if a route opened nothing this returns null and getComponent fails.
        return shadowOf(app).getNextStartedActivity();
    }
}
