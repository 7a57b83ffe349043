/*
 * Drives AddressSearchActivity against a local AppServer, once opened from the find-pet form's
 * address row and once from a caller with its own title. The search helper types a keyword, taps
 * search, lets the main looper deliver the answer and lays out the result list. The tests check
 * the title shown and that picking the single result closes the screen and writes the address and
 * city code back into the form. They also check that a keyword with no match leaves an empty,
 * hidden list.
 */
package com.velvivio.zcbproject.operation.ui.content;

import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.photos;
import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.started;
import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The address search screen behind the find-pet form's address row (route /operation/CONTENT_FIND_PET). */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Both base URLs point at the same local server, so every request the screens make reaches
        // it.
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        BaseUrls.zcbDevUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** types the keyword, taps search and lets the answer arrive */
    private static RecyclerView search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.etKeyword)).setText(keyword);
        screen.findViewById(R.id.tvSearch).performClick();
        // Runs the queued main-thread work so that the search answer has reached the adapter
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rvAddress);
        // A RecyclerView creates item views only when it is laid out, so without this the view
        // holder lookup in the first test would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void addressRowOpensSearchAndPickFillsForm() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and the GPS provider is enabled, so the screens see
        // location as available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The form is opened through its route rather than built directly.
        OperationRouter.INSTANCE.openContentFindPet(app, null, photos(), 0, null);
        ContentFindPetSubmitActivity form = started(ContentFindPetSubmitActivity.class);

        tap(form.findViewById(R.id.llSelectAddress));
        // Lets the start triggered by the tap go through before the search screen is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AddressSearchActivity screen = started(AddressSearchActivity.class);
        assertEquals("选择地址", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView list = search(screen, "趵突泉");
        assertEquals(1, list.getAdapter().getItemCount());
        // Picking the only result should close the search and hand the place back to the form.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Delivers the picked place to the waiting form before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals("趵突泉公园", ((TextView) form.findViewById(R.id.tvAddressSelected)).getText().toString());
        // the place's area code 370102 names the city 济南 (370100)
        assertEquals(370100, form.getCityCode());
    }

    @Test
    public void callersTitleShownAndNoPlaceShowsEmptyPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller's title replaces the default one on the search screen.
        OperationRouter.INSTANCE.openFindPetTitled(caller, 0, "发布情缘");
        AddressSearchActivity screen = started(AddressSearchActivity.class);
        assertEquals("发布情缘", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView list = search(screen, "火星基地");
        assertEquals(0, list.getAdapter().getItemCount());
        // With no matches, the list is hidden as well as empty.
        assertEquals(View.GONE, list.getVisibility());
    }
}
