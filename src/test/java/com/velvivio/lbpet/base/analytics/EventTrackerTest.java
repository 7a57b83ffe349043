/*
 * Tests that click events tracked through EventTracker are stored first and uploaded together once
 * the flush interval has passed. A local AnalyticsServer records each post, the connectivity
 * shadow reports an active Wi-Fi network, and DataApi is pointed at the server. The store and the
 * upload are awaited by polling in real time, while the time that triggers the flush is moved
 * forward with ShadowSystemClock.
 */
package com.velvivio.lbpet.base.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valrelin.stubserver.AnalyticsServer;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.analytics.data.EventStore;
import com.velvivio.lbpet.base.analytics.data.EventType;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class EventTrackerTest {
    private AnalyticsServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void clicksAreStoredAndUploadedTogetherWhenTheFlushIntervalHasPassed() throws Exception {
        // Port 0 lets the server take a free port, which baseUrl() then reports.
        server = new AnalyticsServer(0);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one for any code that checks
        // connectivity before sending.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DataApi.initialize(app, server.baseUrl(), false);

        EventTracker.INSTANCE.trackWalkingDogButton(app);
        EventTracker.INSTANCE.trackStepCountShareButton(app);
        // getEvents gives null when nothing is stored; otherwise element 1 of its result holds the
        // stored events as a JSON array, and the wait ends once both clicks are in it.
        waitFor(() -> EventStore.getInstance().getEvents(EventType.CLICK, 50) != null
                && new JSONArray(EventStore.getInstance().getEvents(EventType.CLICK, 50)[1]).length() == 2);
        // A short real pause leaves room for an early upload to appear before the check that
        // nothing was sent yet.
        Thread.sleep(200);
        assertTrue(server.received().isEmpty());

        // Sixteen seconds on the system clock carries the tracker past its flush interval, so
        // exactly one post with both clicks is expected.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        waitFor(() -> !server.received().isEmpty());

        List<String> received = server.received();
        assertEquals(1, received.size());
        String post = received.get(0);
        // Each recorded post is the event type's API path, then a space, then the JSON body, which
        // is why the body is cut at the first space.
        assertTrue(post.startsWith(EventType.CLICK.getApiPath() + " "));
        JSONArray events = new JSONArray(post.substring(post.indexOf(' ') + 1));
        assertEquals("basic_walking_dog_button", events.getJSONObject(0).getString("elmentName"));
        assertEquals("step_count_share_button", events.getJSONObject(1).getString("elmentName"));
        assertEquals(10003, events.getJSONObject(1).getInt("eventId"));
        // After a successful upload the stored clicks are removed, so getEvents goes back to null.
        waitFor(() -> EventStore.getInstance().getEvents(EventType.CLICK, 50) == null);
        assertNull(EventStore.getInstance().getEvents(EventType.CLICK, 50));
    }

    private interface Condition {
        boolean met() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        // Polls every 20 ms for about ten seconds and fails with "timed out" after that; a
        // condition that throws ends the test at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
