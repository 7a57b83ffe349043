/*
 * Drives the doctor screens under Robolectric against a fresh AppServer that each test creates and
 * stops: the doctor list, a doctor's page, the course-video pager and the video search. Each test
 * builds an activity and polls with await until an asynchronous load fills an adapter or a view.
 * It lays the window out so the RecyclerView creates its rows, then asserts on row text or on the
 * Intent the activity started. BaseUrls.devServerUrl is pointed at the new server in setUp, before
 * any activity is built.
 */
package com.velvivio.zcbproject.operation.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The doctors' list and a doctor's page with the course videos, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class DoctorScreensTest {
    /**
     * A new server for each test; the app's requests reach it through its baseUrl.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        // A static field, so it is reassigned in every setUp to the current server's address.
        BaseUrls.devServerUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next test starts with a server of its own.
        server.stop();
    }

    /**
     * Polls up to 3000 times, idling the main looper and then sleeping 10 ms each round, so a
     * condition gets about 30 s of sleep to become true. Callbacks posted to the main thread only
     * run when the looper is idled here. The last check fails the test with "no answer" if the
     * condition never held.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Measures and lays out the view tree at an exact 1080×1920, because RecyclerView only creates
     * row views during layout; the getChildAt calls that follow depend on this.
     */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void doctorListShowsDoctorsAndOpensTheirPage() throws Exception {
        Activity list = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        // Waits on the adapter's data rather than its views: the list is expected to hold exactly
        // one doctor once the request returns.
        await(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        layout(list.getWindow().getDecorView());
        View row = rows.getChildAt(0);
        assertEquals("王医生", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("爱宠动物医院", ((TextView) row.findViewById(R.id.tvHospital)).getText().toString());

        // Idling after the click runs any posted click work; getNextStartedActivity then reads the
        // Intent that the row's info block started.
        row.findViewById(R.id.rlDoctorInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DoctorInfoActivity.class.getName(), next.getComponent().getClassName());
        // 31 is the listed doctor's id, the same id that the page test below passes directly.
        assertEquals(31, next.getIntExtra("doctorId", 0));
    }

    @Test
    public void doctorPageShowsTheDoctorAndCourseVideos() throws Exception {
        // Built with the doctorId extra, as the list's click passes it.
        Activity info = Robolectric.buildActivity(DoctorInfoActivity.class, new Intent().putExtra("doctorId", 31)).setup().get();
        TextView name = info.findViewById(R.id.tvDoctorName);
        // contentEquals compares the CharSequence from getText directly and stays false until the
        // name has arrived.
        await(() -> "王医生".contentEquals(name.getText()));
        assertEquals("主治兽医", ((TextView) info.findViewById(R.id.tvDuty)).getText().toString());

        RecyclerView videos = info.findViewById(R.id.recycleView);
        // The course videos have their own wait; three are expected before the window is laid out
        // to read the first title.
        await(() -> ((BaseQuickAdapter<?, ?>) videos.getAdapter()).getData().size() == 3);
        layout(info.getWindow().getDecorView());
        assertEquals("如何给狗狗刷牙", ((TextView) videos.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void courseVideoScreenLoadsTheVideo() throws Exception {
        // The route carries the opened video's id 51 and its doctor 31, with key_showMore set to
        // 1.
        Intent route = new Intent().putExtra("id", 51).putExtra("doctorId", 31).putExtra("key_showMore", 1);
        DoctorCourseVideoPlayActivity play = Robolectric.buildActivity(DoctorCourseVideoPlayActivity.class, route).setup().get();
        ViewPager pager = play.findViewById(R.id.mViewPager);
        // the opened video, then the pages that follow it: the doctor's other videos
        await(() -> pager.getAdapter().getCount() == 3);
        // A further second of looper time lets delayed posts run before the visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Index 0 is the opened video, and 52 and 53 follow it in pager order.
        assertEquals(51, play.getVideoList().get(0).getId());
        assertEquals(52, play.getVideoList().get(1).getId());
        assertEquals(53, play.getVideoList().get(2).getId());
    }

    @Test
    public void doctorVideoSearchOpensAVideoHitAndTellsAMiss() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView recommended = search.findViewById(R.id.rvRecommend);
        // Waiting for the three recommended items makes sure the screen has finished its first
        // requests before a term is typed.
        await(() -> recommended.getAdapter().getItemCount() == 3);
        TopSearchBoxLayout box = search.findViewById(R.id.searchBox);
        RecyclerView results = search.findViewById(R.id.searchRecycleView);

        box.setEditText("刷牙");
        search.findViewById(R.id.tvDoSearch).performClick();
        // Two videos match 刷牙, so the results list shows and the empty hint is hidden.
        await(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.flSearchEmptyHint).getVisibility());
        layout(search.getWindow().getDecorView());
        // After layout the first child is the first hit; its tap starts the player with that hit's
        // id 51.
        results.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(search).getNextStartedActivity();
        assertEquals(DoctorCourseVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(51, video.getIntExtra("id", 0));
        // its pager goes on with the other videos matching the search
        DoctorCourseVideoPlayActivity play = Robolectric.buildActivity(DoctorCourseVideoPlayActivity.class, video).setup().get();
        // The player is built from the search screen's own Intent, so it holds the hit plus the
        // one other match, 52.
        await(() -> play.getVideoList().size() == 2);
        assertEquals(52, play.getVideoList().get(1).getId());

        box.setEditText("鹦鹉");
        // this time by the keyboard's search key (the button takes one tap in 600 ms)
        ((TextView) box.findViewById(R.id.etSearch)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // A miss shows the hint with the term quoted and leaves the results adapter empty.
        await(() -> search.findViewById(R.id.flSearchEmptyHint).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，没有找到”鹦鹉“的相关搜索结果", ((TextView) search.findViewById(R.id.tvHintEmpty)).getText().toString());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void tappingAHistoryLabelSearchesItAgain() throws Exception {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TopSearchBoxLayout box = search.findViewById(R.id.searchBox);
        RecyclerView results = search.findViewById(R.id.searchRecycleView);
        box.setEditText("养狗");
        // The search adds the term as a label in the local history flow layout.
        search.findViewById(R.id.tvDoSearch).performClick();
        await(() -> results.getAdapter().getItemCount() == 1);
        ViewGroup labels = search.findViewById(R.id.localHistoryFlowLayout);
        // The label count is taken after the first search, for the check at the end.
        int count = labels.getChildCount();
        // The box is emptied so the assertion below shows that the label put its text back.
        box.setEditText("");

        // Tapping a label fills the box with its text and searches again.
        labels.getChildAt(0).performClick();
        assertEquals("养狗", box.getEditText());
        await(() -> results.getAdapter().getItemCount() == 1);
        // Searching a term already in the history adds no new label.
        assertEquals(count, labels.getChildCount());
    }
}
