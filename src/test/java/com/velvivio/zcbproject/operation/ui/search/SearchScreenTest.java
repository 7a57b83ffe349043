/*
 * Opens the search screen the way the app does and checks the hot words, the results and history
 * of one search, and the recommend rows, all against a local AppServer. Before each test the
 * server URL is set and ARouter is initialized. Screens are built from the intents they start, and
 * await polls with main-looper idling until the served data shows.
 */
package com.velvivio.zcbproject.operation.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.navigation.NavigationHub;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout;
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

/** The search screen: hot words, a search with its results and the kept history, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class SearchScreenTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test; its URL is set before any screen is built.
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 3000 times, with a main-looper idle and a 10 ms sleep each time, so about 30 s
     * at most. Fails with "no answer" if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void searchShowsHotWordsResultsAndKeepsHistory() throws Exception {
        // A plain activity to start from, so the started intent is recorded on its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHub.INSTANCE.openSearch(from);
        // Idled so that a start posted to the main thread has happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup hotWords = search.findViewById(R.id.hotWordFlowLayout);
        // The server sends three hot words, and the flow layout fills them in once the answer
        // arrives.
        await(() -> hotWords.getChildCount() == 3);
        assertEquals("皮肤病", ((TextView) hotWords.getChildAt(0)).getText().toString());

        ((TopSearchBoxLayout) search.findViewById(R.id.searchBox)).setEditText("养狗");
        search.findViewById(R.id.tvDoSearch).performClick();
        RecyclerView results = search.findViewById(R.id.searchRecycleView);
        // A single result for 养狗. The window is laid out afterwards so the row view exists to
        // read.
        await(() -> results.getAdapter().getItemCount() == 1);
        View root = search.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals("新手养狗指南", ((TextView) results.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The word just searched is first in the stored history, at index 0.
        assertEquals("养狗", LocalData.INSTANCE.getDoctorHisitoryData().get(0).getLabel());

        // fewer than 10 results bring the recommend rows; a new search shows them once, not again after them
        RecyclerView recommend = search.findViewById(R.id.rvRecommend);
        // The count is recorded once the first search has brought the rows, then compared after a
        // second search.
        await(() -> recommend.getAdapter().getItemCount() > 0);
        int rows = recommend.getAdapter().getItemCount();
        search.findViewById(R.id.tvDoSearch).performClick();
        // A fixed 100 rounds of idle plus 10 ms sleep (about 1 s) instead of await: the expected
        // outcome is that nothing changes, so there is no condition to wait for.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(rows, recommend.getAdapter().getItemCount());
    }
}
