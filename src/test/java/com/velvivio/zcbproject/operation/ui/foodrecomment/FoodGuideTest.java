package com.velvivio.zcbproject.operation.ui.foodrecomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The "can it eat" food guide and the breed guide against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class FoodGuideTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        LocalData.INSTANCE.setFoodHisitoryData(new ArrayList<>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryToFoodsToFeedingDetail() throws Exception {
        FoodReCommentActivity home = Robolectric.buildActivity(FoodReCommentActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.reycleType);
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        View first = row(categories, 0);
        assertEquals("幼犬粮", ((TextView) first.findViewById(R.id.tvNameType)).getText().toString());
        first.performClick();

        FoodTypeActivity type = next(home, FoodTypeActivity.class);
        assertEquals("幼犬粮", ((CustomTitleBar) type.findViewById(R.id.titleBar)).getTitle());
        RecyclerView foods = type.findViewById(R.id.recycleview);
        waitFor(() -> foods.getAdapter().getItemCount() > 0);
        assertEquals(1, foods.getAdapter().getItemCount()); // only the category's foods
        row(foods, 0).performClick();

        FoodDetailActivity detail = next(type, FoodDetailActivity.class);
        waitFor(() -> text(detail, R.id.tvOne).length() > 0);
        assertEquals("幼犬营养粮", ((CustomTitleBar) detail.findViewById(R.id.titleBar)).getTitle());
        assertEquals("幼犬可以吃", text(detail, R.id.tvOne));
        assertEquals("老年犬慎吃", text(detail, R.id.tvThrid));
        RecyclerView articles = detail.findViewById(R.id.recycleConsult);
        assertEquals(1, articles.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsResultsKeepsHistoryAndReportsNoResult() throws Exception {
        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.editSearch);
        RecyclerView results = search.findViewById(R.id.recycleResult);
        input.setText("全价猫粮");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.refreshLayout).getVisibility());
        assertEquals("全价猫粮", LocalData.INSTANCE.getFoodHisitoryData().get(0).getName());

        input.setText("巧克力");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.linearNoResult).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，没有找到\"巧克力\"的相关搜索结果", text(search, R.id.tvNoResult));
        assertEquals(2, LocalData.INSTANCE.getFoodHisitoryData().size());
        // clearing the input brings the history panel back
        input.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.scrollview).getVisibility());
    }

    @Test
    public void breedGuideOpensSelectedTabsAndAnswerPage() throws Exception {
        BreedMathodActivity index = Robolectric.buildActivity(BreedMathodActivity.class).setup().get();
        RecyclerView breeds = index.findViewById(R.id.recycleBreed);
        waitFor(() -> breeds.getAdapter().getItemCount() == 2);
        index.findViewById(R.id.checkBreedMathod).performClick();
        assertEquals(null, shadowOf(index).getNextStartedActivity()); // nothing selected yet
        row(breeds, 0).performClick();
        index.findViewById(R.id.checkBreedMathod).performClick();

        BreedMathDeatilActivity tabs = next(index, BreedMathDeatilActivity.class);
        assertEquals(1, tabs.getCategoryList().size());
        BreedDetailFragment page = (BreedDetailFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.getDetailBean() != null);
        page.getView().findViewById(R.id.linearAdd).performClick();

        BreedAnswerActivity answer = next(tabs, BreedAnswerActivity.class);
        assertEquals("微信号： ydm_helper", text(answer, R.id.tvWechatNo));
    }
}
