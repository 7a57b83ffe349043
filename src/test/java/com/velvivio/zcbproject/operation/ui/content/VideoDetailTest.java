/*
 * Opens the vertical video pager screens the way the app does, through the router and the
 * navigation launcher, under Robolectric with a local AppServer answering their requests. A local
 * waitFor advances the main looper's clock in 10 ms steps while sleeping, so both server callbacks
 * and the screens' delayed main-thread work run. firstPage waits for one bound page and returns
 * its TikTokViewHolder from the page view's tag. Tests read the author name and comment count from
 * that holder and send comments through the latest dialog. They also check the failure hints for
 * an unknown id and that logging in reloads a tag's list.
 */
package com.velvivio.zcbproject.operation.ui.content;

import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.logIn;
import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.navigation.NavigationHub;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.account.ui.LoginActivity;
import com.velvivio.zcbproject.account.ui.PhoneLoginActivity;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.adapter.TikTokPagerAdapter;
import com.velvivio.zcbproject.operation.ui.train.TrainVideoDetailActivity;
import com.velvivio.zcbproject.operation.ui.train.TrainVideoListByTagActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The vertical video pagers (life videos, training videos), opened as the app opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class VideoDetailTest {
    /**
     * Created fresh in setUp and stopped in tearDown; tests that log in pass it to logIn together
     * with a new api client.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // Tests start logged out; only those that need to post comments or videos log in.
        LocalData.INSTANCE.clearLoginUser();
    }

    @After
    public void tearDown() {
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /** waits for the server with the main looper's clock running, so the screens' delayed steps happen */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 3000 rounds, each advancing the looper 10 ms and sleeping 10 ms, so about 30
        // s of both. The final assert evaluates the condition once more, so success in the last
        // round still passes.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** the holder of the pager's first page, once the server's video is bound to it */
    static TikTokPagerAdapter.TikTokViewHolder firstPage(Activity screen) throws Exception {
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        // Needs exactly one page in the adapter and at least one child view before reading the tag
        // of the first child.
        waitFor(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() > 0);
        return (TikTokPagerAdapter.TikTokViewHolder) pager.getChildAt(0).getTag();
    }

    static String name(TikTokPagerAdapter.TikTokViewHolder page) {
        // Reads the author name from the page's detail layout rather than from the toolbar.
        return ((TextView) page.detailLayout.findViewById(R.id.tvName)).getText().toString();
    }

    static void send(String text) {
        // Uses whichever dialog was shown last, so the comment button must have opened the input
        // just before this call.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etCommentInput)).setText(text);
        input.findViewById(R.id.tvCommentSend).performClick();
    }

    @Test
    public void lifeVideoShowsThePostAndOpensItsComments() throws Exception {
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 1, 132L, 0, 0);
        ContentVideoDetailActivity screen = started(ContentVideoDetailActivity.class);
        TikTokPagerAdapter.TikTokViewHolder page = firstPage(screen);
        assertEquals("训犬师小林", name(page));
        // The count is read from the page's toolbar as text.
        assertEquals("2", page.toolbar.getCommentCountTV().getText().toString());
        waitFor(() -> page.container.getChildCount() == 2); // the shared player moved into the page

        page.toolbar.findViewById(R.id.llCommentList).performClick();
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen gets the post id as businessId and commentType 2. The getters default
        // to 0, so a missing extra fails the check.
        assertEquals(132L, comments.getLongExtra("businessId", 0));
        assertEquals(2, comments.getIntExtra("commentType", 0));
    }

    @Test
    public void commentFromLoggedOutUserOpensLogin() throws Exception {
        // Nobody logs in here, so sending a comment must lead to LoginActivity instead of posting
        // it.
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 1, 132L, 0, 0);
        ContentVideoDetailActivity screen = started(ContentVideoDetailActivity.class);
        firstPage(screen).toolbar.findViewById(R.id.tvComment).performClick();
        send("真乖");
        // Idles the looper so the send's follow-up runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trainingVideosOfATagTakeAComment() throws Exception {
        // Logs in first, so the comment is actually sent.
        logIn(server, ApiServiceFactory.create(RuntimeEnvironment.getApplication()), "13900000031");
        // Opens the training video list for tag 151 through the navigation hub's launcher.
        NavigationHub.CertShareLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 151L);
        TrainVideoListByTagActivity screen = started(TrainVideoListByTagActivity.class);
        TikTokPagerAdapter.TikTokViewHolder page = firstPage(screen);
        assertEquals("训犬师小林", name(page));

        page.toolbar.findViewById(R.id.tvComment).performClick();
        send("学会了");
        // The count reaching 3 shows the comment was accepted and the page updated; the input
        // dialog must then be closed.
        waitFor(() -> "3".contentEquals(page.toolbar.getCommentCountTV().getText()));
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingVideoShowsTheLoadFailure() throws Exception {
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 1, 999L, 0, 0);
        ContentVideoDetailActivity life = started(ContentVideoDetailActivity.class);
        // Unknown id 999: the life screen shows its load-failure hint and hides the pager.
        waitFor(() -> life.getStatusView() != null && "动态加载失败".contentEquals(life.getStatusView().getText()));
        assertEquals(View.GONE, life.findViewById(R.id.mViewPager).getVisibility());

        // the training video detail loads through its own request and hint texts
        Activity train = Robolectric.buildActivity(TrainVideoDetailActivity.class, new Intent().putExtra("id", 132L)).setup().get();
        assertEquals("训犬师小林", name(firstPage(train)));
        TrainVideoDetailActivity missing = Robolectric.buildActivity(TrainVideoDetailActivity.class, new Intent().putExtra("id", 999L)).setup().get();
        waitFor(() -> missing.getStatusView() != null && "视频加载失败".contentEquals(missing.getStatusView().getText()));
    }

    @Test
    public void loggingInAtTheEndOfATagsVideosLoadsThemAgain() throws Exception {
        AppApiService api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        logIn(server, api, "13900000032");
        for (String text : new String[]{"坐下", "握手"}) { // two more videos: the tag lists three
            LifeContentModel video = new LifeContentModel();
            // Content type 1 with a video URL, posted as moments by the logged-in user; the
            // assertion at the end expects both in the tag's list.
            video.setContentType(1);
            video.setContent(text);
            video.setVideoUrl(server.baseUrl() + "files/dog.mp4");
            ContentFeedTest.Result<Long> added = new ContentFeedTest.Result<>();
            api.addMomentContent(video, added);
            waitFor(() -> added.done);
        }
        // Logged out again before opening the list, so the screen first loads without a user.
        LocalData.INSTANCE.clearLoginUser();
        NavigationHub.CertShareLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 151L);
        TrainVideoListByTagActivity screen = started(TrainVideoListByTagActivity.class);
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1); // on to the second-to-last video: the next page comes back empty
        waitFor(() -> pager.getVisibility() == View.VISIBLE);

        // Logs in through the phone login screen with a tap at the login button's centre, so the
        // app's own login path runs rather than the api helper.
        PhoneLoginActivity login = Robolectric.setupActivity(PhoneLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_input_one)).setText("13900000032");
        ((EditText) login.findViewById(R.id.et_input_two)).setText("secret1");
        Touch.tapCentre(login.findViewById(R.id.tvLogin));
        // The login screen finishing marks the end of the login request.
        waitFor(login::isFinishing);
        // back on the videos, which lay out again and load again
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        waitFor(() -> pager.getAdapter().getCount() == 3 && pager.getVisibility() == View.VISIBLE);
        // Each page lands at its holder's position, so the result does not depend on child order;
        // a page that is not laid out stays null.
        String[] shown = new String[3];
        for (int i = 0; i < pager.getChildCount(); i++) {
            TikTokPagerAdapter.TikTokViewHolder page = (TikTokPagerAdapter.TikTokViewHolder) pager.getChildAt(i).getTag();
            shown[page.position] = name(page);
        }
        // The two videos posted by the logged-in user come first, then the server's own video.
        assertEquals("[用户0032, 用户0032, 训犬师小林]", Arrays.toString(shown));
    }
}
