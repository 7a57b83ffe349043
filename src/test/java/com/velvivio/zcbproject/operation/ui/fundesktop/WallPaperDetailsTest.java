/*
 * Opens the two wallpaper detail screens through NavigationHub's CertShareLauncher under
 * Robolectric, with a fresh AppServer set as BaseUrls.devServerUrl before each test. Each test
 * calls openSlider or openDetail on the application, then started takes the Intent the application
 * started and builds that activity. waitFor then polls until the pager, a page's container or the
 * hint view fills. One test drives VideoProxyManager directly: it queues a missing file and the
 * page's video, and the proxy URLs show which of them was cached.
 */
package com.velvivio.zcbproject.operation.ui.fundesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.navigation.NavigationHub;
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** The two wallpaper detail screens, started through the fun desktop's routes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class WallPaperDetailsTest {
    private AppServer server;
    /**
     * The routes are started from the application context, so started reads their Intents from the
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageWallpaperDetailShowsTheServersWallpaperFirst() throws Exception {
        // an image row (category 2) opens the image pager
        NavigationHub.CertShareLauncher.INSTANCE.openSlider(app, 172, 162);
        WallPaperImageDetailsActivity screen = started(WallPaperImageDetailsActivity.class);
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        // At least one page must exist before the pager's child count is checked.
        waitFor(() -> pager.getAdapter().getCount() >= 1);
        assertEquals(162, screen.tagId);
        assertTrue(pager.getChildCount() >= 1);
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    @Test
    public void videoWallpaperPlaysInItsOwnPage() throws Exception {
        // a 动态壁纸 row (category 1) opens the video pager
        NavigationHub.CertShareLauncher.INSTANCE.openDetail(app, 171, 161);
        WallPaperDetailsActivity screen = started(WallPaperDetailsActivity.class);
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        // The page view's tag holds its ViewHolder; the wait ends when that holder's container has
        // two children.
        waitFor(() -> pager.getChildCount() >= 1
                && ((WallPaperTiktokAdapter.ViewHolder) pager.getChildAt(0).getTag()).getContainer().getChildCount() == 2);
        // 161, the second argument to openDetail, is kept as tagId.
        assertEquals(161, screen.tagId);
    }

    @Test
    public void videoWallpaperHasAFileToSetAndAMissingFileIsNotCached() throws Exception {
        NavigationHub.CertShareLauncher.INSTANCE.openDetail(app, 171, 161);
        WallPaperDetailsActivity screen = started(WallPaperDetailsActivity.class);
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getChildCount() >= 1);
        // 设为壁纸 hands the page's pic1 to the live wallpaper (Robolectric's WallpaperManager can't load on this SDK)
        String video = screen.getWallPapers().get(0).getPic1();
        // the video cache stores the wallpaper's file; a missing file's answer is no video to store
        VideoProxyManager cache = VideoProxyManager.getInstance(app);
        // A file name the server does not have.
        String missing = server.baseUrl() + "files/none.mp4";
        // Preloading is paused while both tasks are queued and then resumed, so both are in place
        // before it runs.
        cache.pausePreload(0, false);
        cache.addPreloadTask(missing, 1);
        cache.addPreloadTask(video, 2);
        cache.resumePreload(0, false);
        // Once the video is cached, getProxyUrl answers with a file: URL.
        waitFor(() -> cache.getProxyUrl(video).startsWith("file:"));
        // The missing file's URL comes back unchanged, so nothing was stored for it.
        assertEquals(missing, cache.getProxyUrl(missing));
    }

    @Test
    public void unknownWallpaperShowsTheLoadFailure() throws Exception {
        // The id 999 is unknown to the server, so the screen shows a load failure instead of the
        // pager.
        NavigationHub.CertShareLauncher.INSTANCE.openSlider(app, 999, 162);
        WallPaperImageDetailsActivity screen = started(WallPaperImageDetailsActivity.class);
        // The hint view does not exist at first, so it is awaited before its text is read.
        waitFor(() -> screen.getHintView() != null);
        TextView hint = screen.getHintView();
        // The text is accepted if it contains either 失败 or 删除.
        waitFor(() -> hint.getText().toString().contains("失败") || hint.getText().toString().contains("删除"));
        assertEquals(View.GONE, screen.findViewById(R.id.mViewPager).getVisibility());
    }

    /**
     * Reads and removes the next Intent the application started, checks its class and builds that
     * activity with it.
     */
    private <T extends android.app.Activity> T started(Class<T> type) {
        android.content.Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Each of up to 500 rounds advances the main looper's clock by 10 ms and sleeps 10 ms. Posts
     * delayed up to about 5 s in total therefore fall due. The test then fails with "no answer" if
     * the condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }
}
