/*
 * Walks the food guide, breed guide, self-diagnosis, disease case, dog-training and hit-form
 * screens under Robolectric against a fresh AppServer. Stored food history and the login user are
 * reset around every test. Tests build an activity and poll with waitFor until an asynchronous
 * load fills a list or view. After each click, next reads the Intent the activity started and
 * builds that activity, so one test can chain several screens. Screens that need a user are
 * reached through logIn: it requests an SMS code, reads it back from the server and logs in with
 * it.
 */
package com.velvivio.zcbproject.operation.ui.foodrecomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import cn.zalritra.restlib.RestCallback;
import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
import com.velvivio.zcbproject.account.ui.LoginActivity;
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.diagnosis.DiagnosisMainActivity;
import com.velvivio.zcbproject.operation.ui.diagnosis.DiagnosisSelfActivity;
import com.velvivio.zcbproject.operation.ui.diagnosis.DiagnosisSelfResultActivity;
import com.velvivio.zcbproject.operation.ui.diagnosis.DiseaseDetailActivity;
import com.velvivio.zcbproject.operation.ui.train.HitActivity;
import com.velvivio.zcbproject.operation.ui.train.TrainDogMainActivity;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Food and breed guides, dog training and self-diagnosis against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class FoodGuideTest {
    /**
     * Created per test; its baseUrl becomes BaseUrls.devServerUrl, and logIn also reads the SMS
     * code from it.
     */
    private AppServer server;

    /**
     * Records a RestCallback's outcome for polling: done turns true on success and on error alike,
     * and data is only set on success, so it stays null after an error.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // The food search history lives in LocalData across tests, so it is emptied here; the
        // search test counts its entries from zero.
        LocalData.INSTANCE.setFoodHisitoryData(new ArrayList<>());
        // Starting logged out makes screens that need a user start LoginActivity unless the test
        // calls logIn first.
        LocalData.INSTANCE.clearLoginUser();
    }

    @After
    public void tearDown() {
        // Cleared again so a user logged in by this test does not carry over into the next.
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /**
     * Up to 3000 rounds of idling the main looper and sleeping 10 ms, about 30 s in all, then
     * fails with "no answer" if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    /**
     * A measure spec of 0 is UNSPECIFIED with size 0; the layout at 1080×1920 makes the layout
     * manager bind rows. findViewByPosition then returns the row at that adapter position, or null
     * if that position was not laid out.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * getNextStartedActivity removes the Intent from the shadow's queue, so each call yields the
     * next screen started. The class is asserted, then the activity is built with setup using that
     * same Intent and its extras.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryToFoodsToFeedingDetail() throws Exception {
        FoodReCommentActivity home = Robolectric.buildActivity(FoodReCommentActivity.class).setup().get();
        RecyclerView categories = home.findViewById(R.id.reycleType);
        // The categories arrive asynchronously, so their count is polled before rows are laid out
        // and read.
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        View first = row(categories, 0);
        assertEquals("幼犬粮", ((TextView) first.findViewById(R.id.tvNameType)).getText().toString());
        first.performClick();

        // The tapped category's name becomes the next screen's title.
        FoodTypeActivity type = next(home, FoodTypeActivity.class);
        assertEquals("幼犬粮", ((CustomTitleBar) type.findViewById(R.id.titleBar)).getTitle());
        RecyclerView foods = type.findViewById(R.id.recycleview);
        // Waits for any item, then asserts the exact count, so a list holding more than one food
        // fails instead of being waited on.
        waitFor(() -> foods.getAdapter().getItemCount() > 0);
        assertEquals(1, foods.getAdapter().getItemCount()); // only the category's foods
        row(foods, 0).performClick();

        FoodDetailActivity detail = next(type, FoodDetailActivity.class);
        // The detail fields fill once the request returns; tvOne becoming non-empty marks that.
        waitFor(() -> text(detail, R.id.tvOne).length() > 0);
        assertEquals("幼犬营养粮", ((CustomTitleBar) detail.findViewById(R.id.titleBar)).getTitle());
        assertEquals("幼犬可以吃", text(detail, R.id.tvOne));
        assertEquals("老年犬慎吃", text(detail, R.id.tvThrid));
        RecyclerView articles = detail.findViewById(R.id.recycleConsult);
        // Checked without a further wait, right after the detail text has appeared.
        assertEquals(1, articles.getAdapter().getItemCount());
    }

    @Test
    public void searchShowsResultsLoadsMoreKeepsHistoryAndReportsNoResult() throws Exception {
        FoodSearchActivity search = Robolectric.buildActivity(FoodSearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.editSearch);
        RecyclerView results = search.findViewById(R.id.recycleResult);
        input.setText("全价猫粮");
        // IME_ACTION_SEARCH sent through onEditorAction acts as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, search.findViewById(R.id.refreshLayout).getVisibility());
        // The term is stored as the newest history entry, at index 0.
        assertEquals("全价猫粮", LocalData.INSTANCE.getFoodHisitoryData().get(0).getName());
        Touch.swipeUp(results); // a pull past the only page asks for the next one, which is empty
        // The toast text is the only sign here that the empty next page was handled.
        waitFor(() -> "数据没有更多加载了".equals(ShadowToast.getTextOfLatestToast()));

        input.setText("巧克力");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term with no results shows the no-result panel, which quotes the term.
        waitFor(() -> search.findViewById(R.id.linearNoResult).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，没有找到\"巧克力\"的相关搜索结果", text(search, R.id.tvNoResult));
        // Both terms are kept, which gives two entries counted from the reset in setUp.
        assertEquals(2, LocalData.INSTANCE.getFoodHisitoryData().size());
        // clearing the input brings the history panel back
        input.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.scrollview).getVisibility());
    }

    @Test
    public void breedGuideOpensSelectedTabsAndAnswerPage() throws Exception {
        BreedMathodActivity index = Robolectric.buildActivity(BreedMathodActivity.class).setup().get();
        RecyclerView breeds = index.findViewById(R.id.recycleBreed);
        // Two breeds load; pressing the check button before any row is selected starts nothing.
        waitFor(() -> breeds.getAdapter().getItemCount() == 2);
        index.findViewById(R.id.checkBreedMathod).performClick();
        assertEquals(null, shadowOf(index).getNextStartedActivity()); // nothing selected yet
        // Selecting the first breed and then pressing the button starts the tabs screen.
        row(breeds, 0).performClick();
        index.findViewById(R.id.checkBreedMathod).performClick();

        BreedMathDeatilActivity tabs = next(index, BreedMathDeatilActivity.class);
        // One selected breed gives exactly one category tab.
        assertEquals(1, tabs.getCategoryList().size());
        BreedDetailFragment page = (BreedDetailFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        // The fragment's detail bean is set when its request returns; the add button is only
        // clicked after that.
        waitFor(() -> page.getDetailBean() != null);
        page.getView().findViewById(R.id.linearAdd).performClick();

        BreedAnswerActivity answer = next(tabs, BreedAnswerActivity.class);
        assertEquals("微信号： ydm_helper", text(answer, R.id.tvWechatNo));
    }

    @Test
    public void breedGuideLinkOpensTheBreedsDetail() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The link's articleType=5 selects the breed tabs screen, and its id=2 becomes the breed
        // checked below through getCategoryBean.
        com.velvivio.lbpet.base.scheme.UrlRouter.INSTANCE.route("ydm://app/pet/article?articleType=5&id=2", from, 0, 3);
        // Idled so that any routing work posted to the main thread has run before the started
        // Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        BreedMathDeatilActivity tabs = next(from, BreedMathDeatilActivity.class);
        BreedDetailFragment page = (BreedDetailFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.getDetailBean() != null);
        assertEquals(2, page.getCategoryBean().getId());
    }

    @Test
    public void breedAnswerTapWhileTheDetailFailedOpensNothing() throws Exception {
        server.stop(); // the phone is offline: the breed's detail fails
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.velvivio.lbpet.base.scheme.UrlRouter.INSTANCE.route("ydm://app/pet/article?articleType=5&id=2", from, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        BreedMathDeatilActivity tabs = next(from, BreedMathDeatilActivity.class);
        // Only the fragment's view is needed, because no detail ever loads while the server is
        // stopped.
        View page = tabs.getSupportFragmentManager().getFragments().get(0).getView();
        android.webkit.WebView web = page.findViewById(R.id.breedview);
        // Robolectric's WebView loads no page, so the chrome client's progress callback is invoked
        // by hand with 100.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the breed's page has loaded
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // 加微信 shows once the page has loaded
        Touch.tapCentre(page.findViewById(R.id.linearAdd));
        // With the detail request failed, the tap must leave the started-activity queue empty.
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    /**
     * Logs a phone number in through the app's API client with register SMS use type 1, then
     * stores the returned user in LocalData so that screens built afterwards see a logged-in user.
     */
    void logIn(String phone) throws Exception {
        AppApiService api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        RegisterCodeModel model = new RegisterCodeModel();
        model.setPhone(phone);
        model.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(model, sent);
        // The code must exist on the server before it can be read back, so the send request is
        // awaited first.
        waitFor(() -> sent.done);
        String code;
        // The server's dev/sms_code endpoint answers JSON whose "data" field is the code as a
        // string.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            code = JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString();
        }
        Result<LoginDto> login = new Result<>();
        // The credentials are "Basic " plus Base64 of phone:code in UTF-8, e.g. phone 13900000002
        // with code c becomes Base64 of "13900000002:c"; an empty BaseReq is the body.
        api.loginWithSmsCode("Basic " + Base64.getEncoder().encodeToString((phone + ":" + code).getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        waitFor(() -> login.done);
        LocalData.INSTANCE.setLoginUser(login.data);
    }

    /**
     * Waits until the container has more than page child fragments, takes the one at index page,
     * and waits for its RecyclerView with the given id to hold at least one item.
     */
    static RecyclerView list(Fragment container, int page, int id) throws Exception {
        waitFor(() -> container.getChildFragmentManager().getFragments().size() > page);
        RecyclerView list = container.getChildFragmentManager().getFragments().get(page).getView().findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void categoryTabsListCasesAndArticlesAndSelfCheckNeedsLogin() throws Exception {
        DiagnosisMainActivity main = Robolectric.buildActivity(DiagnosisMainActivity.class).setup().get();
        // Fragments are added asynchronously, so their presence is polled before the first one is
        // read.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        Fragment skin = main.getSupportFragmentManager().getFragments().get(0);
        // The self-check entry shows even when logged out; tapping it below leads to login.
        assertEquals(View.VISIBLE, skin.getView().findViewById(R.id.rlDiagnosisSelf).getVisibility());
        assertEquals("皮肤", ((TextView) skin.getView().findViewById(R.id.tvDiseaseName)).getText().toString());
        RecyclerView cases = list(skin, 0, R.id.rvSimilarDisease);
        assertEquals(1, cases.getAdapter().getItemCount());
        assertEquals("多为真菌或螨虫感染，需就医刮片检查。", ((TextView) row(cases, 0).findViewById(R.id.tvQuestionContent)).getText().toString());
        // The specialist tab is tapped before the second page's list is awaited.
        skin.getView().findViewById(R.id.tvSpecialist).performClick();
        RecyclerView articles = list(skin, 1, R.id.rvSpecialist);
        assertEquals("狗狗皮肤病怎么办", ((TextView) row(articles, 0).findViewById(R.id.tvTitle)).getText().toString());
        skin.getView().findViewById(R.id.rlDiagnosisSelf).performClick();
        // Without a user, the self-check tap starts LoginActivity; next asserts that class.
        next(main, LoginActivity.class);
    }

    @Test
    public void questionnaireNeedsEveryAnswerThenShowsResult() throws Exception {
        logIn("13900000002");
        DiseaseCategoryDTO skin = new DiseaseCategoryDTO();
        skin.setId(1);
        // The category travels as the key_category extra; only its id, 1, is set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosisSelfActivity.class).putExtra("key_category", skin);
        DiagnosisSelfActivity self = Robolectric.buildActivity(DiagnosisSelfActivity.class, intent).setup().get();
        RecyclerView questions = self.findViewById(R.id.rvContent);
        // Two questions load for category 1.
        waitFor(() -> questions.getAdapter().getItemCount() == 2);

        ((ViewGroup) row(questions, 0).findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        // With only the first question answered, the commit shows a toast and starts no screen.
        self.findViewById(R.id.tvCommit).performClick();
        assertEquals("请先完整回答相关自查问题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(self).getNextStartedActivity());

        ((ViewGroup) row(questions, 1).findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        Thread.sleep(700); // the commit button ignores a second tap within 600 ms
        self.findViewById(R.id.tvCommit).performClick();
        // Waiting for isFinishing makes sure the commit has gone through before the started Intent
        // is read.
        waitFor(self::isFinishing);
        DiagnosisSelfResultActivity result = next(self, DiagnosisSelfResultActivity.class);
        // The result text fills after the result screen starts, so it gets its own wait.
        waitFor(() -> text(result, R.id.tvContent).contains("真菌"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.suggestionLayout).getVisibility());
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.rvSolutionItems)).getAdapter().getItemCount());
    }

    @Test
    public void diseaseCaseShowsDetailAndLikeNeedsLogin() throws Exception {
        // Case 11 is opened with no user logged in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiseaseDetailActivity.class).putExtra("id", 11);
        DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tvQuestionDesc).length() > 0);
        assertEquals("多为真菌或螨虫感染，需就医刮片检查。", text(detail, R.id.tvQuestionDesc));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llSuggestionLayout).getVisibility());

        CommentToolbarLayout toolbar = detail.findViewById(R.id.commentToolbar);
        // A like tap without a user starts login and leaves the like count at "0".
        toolbar.findViewById(R.id.llLikeCount).performClick();
        next(detail, LoginActivity.class);
        assertEquals("0", toolbar.getLikeCountTV().getText().toString());
    }

    @Test
    public void caseCommentCountShowsAndItsTapScrollsToTheComments() throws Exception {
        logIn("13900000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiseaseDetailActivity.class).putExtra("id", 11);
        DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tvQuestionDesc).length() > 0);
        CommentToolbarLayout toolbar = detail.findViewById(R.id.commentToolbar);
        // The bottom comment text opens the comment dialog, which is read back as the latest
        // dialog.
        Touch.tapCentre(toolbar.getButtomCommentTextView());
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etCommentInput)).setText("我家也是这样");
        Touch.tapCentre(input.findViewById(R.id.tvCommentSend));
        // The count changes to "1" once the send request returns.
        waitFor(() -> "1".contentEquals(toolbar.getCommentCountTV().getText()));
        assertTrue(toolbar.getCommentCountTV().isShown());

        // The tap on the comment count area asks the page to scroll to the comments; a second of
        // looper time runs the posted work.
        Touch.tapCentre(toolbar.findViewById(R.id.llCommentList));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the scroll moves as the screen draws its frames: one frame drawn
        View screen = detail.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // Any scroll position above 0 counts as having moved toward the comments.
        assertTrue(detail.findViewById(R.id.nsv_container).getScrollY() > 0);
    }

    @Test
    public void categoriesBecomeTabsListingTheirItems() throws Exception {
        TrainDogMainActivity main = Robolectric.buildActivity(TrainDogMainActivity.class).setup().get();
        // The indicator becomes visible once the categories load, and the first category's page is
        // taken after that.
        waitFor(() -> main.findViewById(R.id.flIndicator).getVisibility() == View.VISIBLE);
        waitFor(() -> !main.getSupportFragmentManager().getFragments().isEmpty());
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView items = page.getView().findViewById(R.id.rvItems);
        waitFor(() -> items.getAdapter().getItemCount() == 2); // the header row and one item
        // Position 1 is the first item because position 0 is the header row.
        View first = row(items, 1);
        assertEquals("教狗狗坐下", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("0 个相关内容   0 人练过", ((TextView) first.findViewById(R.id.tvDesc)).getText().toString());
    }

    @Test
    public void hitFormChecksNameAndContentAndCountsCharacters() {
        HitActivity hit = Robolectric.buildActivity(HitActivity.class).setup().get();
        // An empty form reports the name rule first.
        hit.findViewById(R.id.submit).performClick();
        assertEquals("商品名，最多20字符", ShadowToast.getTextOfLatestToast());
        ((EditText) hit.findViewById(R.id.editGoodName)).setText("狗粮");
        // With a name but no content, the incomplete-form toast shows.
        hit.findViewById(R.id.submit).performClick();
        assertEquals("请选完善信息", ShadowToast.getTextOfLatestToast());
        ((EditText) hit.findViewById(R.id.editContent)).setText(new String(new char[201]).replace('\0', 'a'));
        // new char[201] filled with 'a' is 201 characters, so the counter reads 201/200 and the
        // next submit reports the content as too long.
        assertEquals("201/200", ((TextView) hit.findViewById(R.id.tvDescCount)).getText().toString());
        hit.findViewById(R.id.submit).performClick();
        assertEquals("问诊内容输入超长", ShadowToast.getTextOfLatestToast());
    }
}
