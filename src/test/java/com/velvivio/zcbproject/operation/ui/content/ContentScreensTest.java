package com.velvivio.zcbproject.operation.ui.content;

import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The post detail, comment and publishing screens, opened by the app's routes against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class ContentScreensTest {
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

    /** the activity the last route started, created with the route's intent */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void findPetDetailShowsPostOrLoadFailure() throws Exception {
        OperationRouter.INSTANCE.openContentLifeDetailWithPush(RuntimeEnvironment.getApplication(), 7, 131L, 0, 0, 0);
        Activity detail = started(ContentFindPetDetailActivity.class);
        TextView desc = detail.findViewById(R.id.tvDesc);
        waitFor(() -> "今天带狗狗去公园啦".contentEquals(desc.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.commentToolbar).getVisibility());

        // a post the server doesn't have: the error page says so and the comment bar goes away
        OperationRouter.INSTANCE.openFindPetDetail(RuntimeEnvironment.getApplication(), 999L, 0, 0);
        Activity missing = started(ContentFindPetDetailActivity.class);
        TextView hint = missing.findViewById(R.id.tvHint);
        waitFor(() -> "寻宠加载失败".contentEquals(hint.getText()));
        assertEquals(View.GONE, missing.findViewById(R.id.commentToolbar).getVisibility());
    }
}
