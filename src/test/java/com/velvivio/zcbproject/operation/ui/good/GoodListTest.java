/*
 * Opens the tag shop's goods list through OperationRouter, checks the two goods served, and checks
 * that buying the first one starts PayingActivity. The test creates its own AppServer and stores a
 * UserInfoDto with a city id as the login user before routing. The finally block clears that user
 * and stops the server even when an assertion fails.
 */
package com.velvivio.zcbproject.operation.ui.good;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.ShadowDexFile;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.UserInfoDto;
import com.velvivio.lbpet.base.router.operation.OperationRouter;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.pet.PayingActivity;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
/** The tag shop's goods list, opened by its route against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class GoodListTest {
    /**
     * Idles the main looper and sleeps 10 ms up to 3000 times, about 30 seconds in all, then fails
     * with "no answer" if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }
    @Test
    public void servedGoodsListedAndBuyOpensPayPage() throws Exception {
        AppServer server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        UserInfoDto user = new UserInfoDto(); // a city that sells tags
        user.setCityId(370100);
        // Stored before routing, so the list's first load already runs with this user.
        LocalData.INSTANCE.setLoginUser(user);
        try {
            OperationRouter.INSTANCE.navigatePetCardGoodList(RuntimeEnvironment.getApplication());
            // The router starts the screen through the application context, so the intent is read
            // from the application's shadow.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The list class is loaded from the intent's component name and built with that same
            // intent, so the test follows whichever class the route names.
            Activity list = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            RecyclerView rows = list.findViewById(R.id.zcbRecyclerView);
            // The adapter may still be null while the first load runs, so the check tests for null
            // before reading the count.
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
            // Measure and layout create row views, so findViewByPosition(0) is not null.
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920);
            View first = rows.getLayoutManager().findViewByPosition(0);
            assertEquals("宠物电子身份牌", ((TextView) first.findViewById(R.id.tvGoodName)).getText().toString());
            first.findViewById(R.id.gotoBuy).performClick();
            // The pay page is also started through the application context, so it is read from the
            // application's shadow too.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PayingActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            LocalData.INSTANCE.clearLoginUser(); server.stop();
        }
    }
}
