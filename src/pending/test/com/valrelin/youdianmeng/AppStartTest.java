package com.valrelin.youdianmeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.app.ui.MainActivity;
import com.valrelin.youdianmeng.app.ui.SplashActivity;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.utils.SharedPrefs;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.UserAgreementLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The app as the host starts it: the manifest's Application and launcher activity, with the backend
 * stand-in behind the DEV_SERVER_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        LocalData.INSTANCE.clearLoginUser();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The activity the manifest names as launcher, started the way the host starts it. */
    static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not reached", done.get());
    }

    interface BooleanSupplier {
        boolean get();
    }

    static String nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheAgreementAndAcceptingOpensMain() throws Exception {
        Activity splash = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(splash instanceof SplashActivity);
        UserAgreementLayout agreement = splash.findViewById(R.id.userAgreementLayout);
        assertEquals(View.VISIBLE, agreement.getVisibility());

        agreement.getTvYes().performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(SharedPrefs.getInstance().getBoolean("key_userargeement"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        SharedPrefs.getInstance().putBoolean("key_userargeement", true);
        Activity splash = launch();
        assertNull(splash.findViewById(R.id.userAgreementLayout));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void meTabAsksALoggedOutUserToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.rlMineTab).performClick();

        assertEquals("com.velvivio.zcbproject.account.ui.LoginActivity", nextStarted(main));
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void rightsTabListsTheUsersPets() throws Exception {
        String token = server.logIn("13800000011");
        server.addPet(token, "Mimi");
        LocalData.INSTANCE.setLoginUser(server.loginDto(token));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView pets = main.findViewById(R.id.rvPets);

        await(() -> pets.getAdapter().getItemCount() == 1);

        assertEquals("Mimi", ((TextView) main.findViewById(R.id.tvPetName)).getText().toString());
    }

    @Test
    public void deepLinkOpensItsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ydm://app/pet/articleDetail?id=1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        assertNotNull(nextStarted(main));
    }
}
