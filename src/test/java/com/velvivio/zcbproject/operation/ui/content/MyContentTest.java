/*
 * Drives the screen that lists the logged-in user's own posts under Robolectric, against a local
 * AppServer. Each test logs in, publishes posts through the real AppApiService, then opens
 * MyContentActivity by tapping through MainActivity's Me tab. The helpers run in a fixed chain.
 * publish blocks until the server returns an id, and openFromMeTab returns the started screen.
 * list waits until a tab fragment's RecyclerView holds the expected row count and lays it out, and
 * row and text read the bound views. Setup points BaseUrls at the server and clears the login.
 * Teardown empties the shared failed-task list and the login so the next test starts empty.
 */
package com.velvivio.zcbproject.operation.ui.content;

import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.app.ui.MainActivity;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.dto.ContentDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.event.DeleteLifeContentEvent;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

/** My posts (the Me tab's "my content"): moments and other posts of the logged-in user, their states and deletes. */
@RunWith(RobolectricTestRunner.class)
public class MyContentTest {
    /**
     * Created fresh in setUp and stopped in tearDown; the video test also uses its baseUrl to
     * build a media URL.
     */
    private AppServer server;
    /**
     * Built only after setUp has pointed BaseUrls.devServerUrl at the server. It is used both to
     * publish posts and to check afterwards what the server still holds.
     */
    private AppApiService api;

    /** The stand-in has no moderation: this post reaches it already rejected (status 2). */
    static class RejectedPost extends LifeContentModel {
        /**
         * The failed-uploads test relies on this value going to the server with the post, because
         * that row must show the not-approved hint.
         */
        int status = 2;
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // Every test starts logged out and logs in with its own phone number.
        LocalData.INSTANCE.clearLoginUser();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Loops over a copy, so removing tasks from the singleton manager cannot disturb the
        // iteration. A failed task left behind would otherwise appear in a later test's moment
        // list.
        for (LifeSubmitTaskModel task : new ArrayList<>(LifeSubmitTaskManager.getInstance().getFailedTasks())) {
            LifeSubmitTaskManager.getInstance().removeFailedTask(task);
        }
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /**
     * Sets the type and text on the given model and sends it as a moment or as an adoption post.
     * It then blocks until the callback marks the Result done and returns the id the server
     * assigned. The tests pass type 2 for moments and 5 for other posts.
     */
    private long publish(LifeContentModel post, int contentType, String text, boolean moment) throws Exception {
        post.setContentType(contentType);
        post.setContent(text);
        ContentFeedTest.Result<Long> added = new ContentFeedTest.Result<>();
        if (moment) api.addMomentContent(post, added); else api.addAdoptContent(post, added);
        waitFor(() -> added.done);
        return added.data;
    }

    /** The Me tab's entry, as the user taps it, opens my posts. */
    private MyContentActivity openFromMeTab() {
        // Builds and fully sets up the home screen, then taps the Me tab. Idling the main looper
        // attaches the tab's content before its entry is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.valrelin.youdianmeng.R.id.rlMineTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.valrelin.youdianmeng.R.id.itemContent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry only starts an activity, which Robolectric records instead of launching. The
        // test checks the target and builds MyContentActivity from that same intent, keeping any
        // extras MainActivity put in it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyContentActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(MyContentActivity.class, opened).setup().get();
    }

    /**
     * Polls until a fragment of the given class has a view whose RecyclerView holds exactly the
     * given number of rows. It then measures and lays the list out at 1080x1920 so the layout
     * manager creates row views; findViewByPosition finds nothing before layout. If several
     * fragments match, the last one with a view wins.
     */
    private static RecyclerView list(MyContentActivity screen, Class<? extends Fragment> tab, int rows) throws Exception {
        // A one-element array lets the lambda store the view it finds.
        RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) found[0] = f.getView().findViewById(R.id.zcbRecyclerView);
            }
            // The count must be exact, so polling continues while more rows than expected are
            // present.
            return found[0] != null && found[0].getAdapter().getItemCount() == rows;
        });
        found[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        found[0].layout(0, 0, 1080, 1920);
        return found[0];
    }

    /**
     * Returns null for a position that is not laid out; the tests only read rows within the first
     * 1920 pixels.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Casts to TextView, so the id must name a TextView inside that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabListsMyPostsByKindAndTapOpensTheirDetail() throws Exception {
        ContentFeedTest.logIn(server, api, "13900000031");
        // A type-2 moment, expected under MyMomentListFragment.
        long moment = publish(new LifeContentModel(), 2, "我的第一条动态", true);
        LifeContentModel adoption = new LifeContentModel();
        adoption.setPetBreedName("柯基");
        adoption.setPetSex(1);
        // Four hundred days back in milliseconds: 400 × 24 × 3600 × 1000 = 34,560,000,000. The
        // 400L literal keeps the product long, since it would not fit in an int.
        adoption.setPetBirthday(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        // A type-5 post sent to the adoption endpoint, expected under MyOtherContentListFragment
        // and not in the moment list.
        long adopt = publish(adoption, 5, "小狗找新家", false);

        MyContentActivity screen = openFromMeTab();

        // the server's own post (of another user) is in neither list
        RecyclerView moments = list(screen, MyMomentListFragment.class, 1);
        assertEquals("我的第一条动态", text(row(moments, 0), R.id.tvContent));
        row(moments, 0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the post's id and ismy = 1. Both getters default to 0, so a missing
        // extra fails the check.
        assertEquals(moment, detail.getLongExtra("id", 0));
        assertEquals(1, detail.getIntExtra("ismy", 0));

        RecyclerView others = list(screen, MyOtherContentListFragment.class, 1);
        assertEquals("小狗找新家", text(row(others, 0), R.id.tvDesc));
        assertEquals("柯基", text(row(others, 0), R.id.tvPetBreed));
        // Sex 1, set on the model above, is shown as 公 in the row.
        assertEquals("公", text(row(others, 0), R.id.tvSex));
        row(others, 0).performClick();
        detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentAdoptDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(adopt, detail.getLongExtra("id", 0));
        // Builds the adoption detail from the recorded intent and waits until it has loaded the
        // post and shows the same sex text.
        ContentAdoptDetailActivity adoptDetail = Robolectric.buildActivity(ContentAdoptDetailActivity.class, detail).setup().get();
        waitFor(() -> "公".contentEquals(((TextView) adoptDetail.findViewById(R.id.tvSex)).getText()));

        // a detail screen that deletes the post tells the lists
        EventBus.getDefault().post(new DeleteLifeContentEvent(adopt));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, others.getAdapter().getItemCount());
    }

    @Test
    public void videoPostPlaysInItsRowWhenTapped() throws Exception {
        // Gives every media source a 5000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ContentFeedTest.logIn(server, api, "13900000033");
        LifeContentModel video = new LifeContentModel();
        // These two fields make the post a video post; the URL names a file served by this test's
        // server.
        video.setAdditionContentType(1);
        video.setVideoUrl(server.baseUrl() + "files/dog.mp4");
        publish(video, 5, "小狗视频", false);

        // This user has only one post, so its row is at position 0.
        RecyclerView others = list(openFromMeTab(), MyOtherContentListFragment.class, 1);
        FrameLayout player = row(others, 0).findViewById(R.id.player_container);
        player.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap is expected to have put the player into the container as its first child; the
        // test then waits until that player reports it is playing.
        VideoView<?> playing = (VideoView<?>) player.getChildAt(0);
        waitFor(playing::isPlaying);
    }

    @Test
    public void failedUploadsAndRejectedPostsShowTheirStateAndCanBeDeleted() throws Exception {
        ContentFeedTest.logIn(server, api, "13900000032");
        // The RejectedPost subclass carries status 2 to the server.
        publish(new RejectedPost(), 2, "没通过的动态", true);
        // An upload that never reached the server. It lives only in LifeSubmitTaskManager, which
        // tearDown empties.
        LifeSubmitTaskModel failed = new LifeSubmitTaskModel();
        failed.getLifeContentModel().setContent("没传上去的动态");
        LifeSubmitTaskManager.getInstance().addFailed(failed);

        MyContentActivity screen = openFromMeTab();
        // Two rows are expected: one held locally and one from the server.
        RecyclerView moments = list(screen, MyMomentListFragment.class, 2);

        // the local failed upload comes first, then the server's rejected post
        assertEquals("没传上去的动态", text(row(moments, 0), R.id.tvContent));
        assertEquals("上传失败", text(row(moments, 0), R.id.tvStatusHint));
        assertEquals("没通过的动态", text(row(moments, 1), R.id.tvContent));
        assertEquals("抱歉，您发布的内容未通过审核", text(row(moments, 1), R.id.tvStatusHint));

        // Deleting the server's post needs a request, so the test waits for the row count to drop.
        // It then asks the server directly to confirm the post is gone.
        row(moments, 1).findViewById(R.id.ivDelete).performClick();
        waitFor(() -> moments.getAdapter().getItemCount() == 1);
        ContentFeedTest.Result<PageDto<ContentDto>> mine = new ContentFeedTest.Result<>();
        // A default PagingModel pages this user's posts, and a total of 0 shows the delete reached
        // the server.
        api.pageMyContents(new PagingModel<>(), mine);
        waitFor(() -> mine.done);
        assertEquals(0, mine.data.getTotal());

        // Deleting the local failed upload needs no request. The count is checked at once, and the
        // manager's failed list must be empty too.
        row(moments, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals(0, moments.getAdapter().getItemCount());
        assertEquals(0, LifeSubmitTaskManager.getInstance().getFailedTasks().size());
    }
}
