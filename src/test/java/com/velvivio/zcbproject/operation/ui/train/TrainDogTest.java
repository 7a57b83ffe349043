package com.velvivio.zcbproject.operation.ui.train;

import static org.junit.Assert.assertEquals;
import static com.velvivio.zcbproject.operation.ui.foodrecomment.FoodGuideTest.row;
import static com.velvivio.zcbproject.operation.ui.foodrecomment.FoodGuideTest.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dog training: one tab per category, each listing its training items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class TrainDogTest {
    private AppServer server;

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
    public void categoriesBecomeTabsListingTheirItems() throws Exception {
        TrainDogMainActivity main = Robolectric.buildActivity(TrainDogMainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.flIndicator).getVisibility() == View.VISIBLE);
        waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView items = page.getView().findViewById(R.id.rvItems);
        waitFor(() -> items.getAdapter().getItemCount() == 2); // the header row and one item
        View first = row(items, 1);
        assertEquals("教狗狗坐下", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("0 个相关内容   0 人练过", ((TextView) first.findViewById(R.id.tvDesc)).getText().toString());
    }
}
