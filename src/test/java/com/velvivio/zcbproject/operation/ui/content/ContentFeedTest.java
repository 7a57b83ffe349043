/*
 * Robolectric tests of the community list fragments and the article detail screen, run against a
 * fresh AppServer whose base URL the app is given before each test. A test usually registers and
 * logs in a user and publishes posts through the real AppApiService. It then hosts a fragment in a
 * bare FragmentActivity, or builds an activity, and checks what it shows. Each asynchronous answer
 * is awaited with waitFor, which runs the main looper's queued work while polling a condition, and
 * each callback lands in a Result. The static waitFor, logIn and Result are also used by
 * ContentScreensTest.
 */
package com.velvivio.zcbproject.operation.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.bean.MultiItemBean;
import com.velvivio.lbpet.base.dto.ContentDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.LocationPrefs;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.adapter.ContentListAdapter;
import com.velvivio.zcbproject.operation.ui.adapter.OtherContentMultiItemAdapter;
import com.velvivio.zcbproject.operation.ui.article.EvaluationDetailActivity;
import com.velvivio.zcbproject.operation.widget.filter.PetInfoFilterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** The community feed and article screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class ContentFeedTest {
    /**
     * Created anew in each setUp and stopped in tearDown; api is built against its URL.
     */
    private AppServer server;
    private AppApiService api;

    /**
     * Collects one callback's outcome for waitFor. done becomes true on success and on error
     * alike, so a wait ends either way. After an error, data stays null and the code and message
     * are dropped, so a caller that reads data, such as login.data in logIn, then holds null.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        boolean done;

        @Override
        public void onSuccess(T data) {
            // data is stored before done is raised, so a condition that sees done can read it.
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
        // Set before the API service is created below.
        BaseUrls.devServerUrl = server.baseUrl();
        // LocalData.INSTANCE is shared by every test in the process, so a user logged in by an
        // earlier test is dropped before this one starts; tearDown clears it again.
        LocalData.INSTANCE.clearLoginUser();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /**
     * Gives the main looper up to 3000 rounds. Each round checks the condition, runs everything
     * queued on the looper (which Robolectric otherwise leaves waiting) and sleeps 10 ms, so a
     * wait lasts at most about 30 seconds plus the work done. A condition already true returns at
     * once; one still false after the last round fails the test with "no answer".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    void logIn(String phone) throws Exception {
        logIn(server, api, phone);
    }

    /**
     * Registers and logs in a phone number in four awaited steps: request an SMS code with useType
     * 1, read that code back from the server's dev/sms_code endpoint, register with the fixed
     * password secret1, then log in and store the returned LoginDto as the current user. Each step
     * waits for the one before, since registration needs the code the first call made the server
     * issue.
     */
    static void logIn(AppServer server, AppApiService api, String phone) throws Exception {
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(code, sent);
        waitFor(() -> sent.done);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // The reply is parsed as a JSON object whose "data" member holds the code as a string;
        // try-with-resources closes the stream.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        waitFor(() -> registered.done);
        Result<LoginDto> login = new Result<>();
        // HTTP Basic credentials: for phone 13900000007 the text "13900000007:secret1" is UTF-8
        // encoded, then Base64 encoded, and the header value is "Basic " followed by that.
        String basic = Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        api.loginWithPassword("Basic " + basic, new BaseReq(), login);
        waitFor(() -> login.done);
        LocalData.INSTANCE.setLoginUser(login.data);
    }

    /**
     * Publishes a post of content type 4 with the given city and pet sex through addAssignContent
     * and waits for the answer; callers log in first.
     */
    private void publishTransfer(int cityId, int petSex, String text) throws Exception {
        LifeContentModel post = new LifeContentModel();
        post.setContentType(4);
        post.setCityId(cityId);
        post.setPetSex(petSex);
        post.setContent(text);
        Result<Long> added = new Result<>();
        api.addAssignContent(post, added);
        waitFor(() -> added.done);
    }

    /**
     * Measures and lays the list out at 1080 by 1920 pixels first, because a RecyclerView that was
     * never laid out has no view holders and findViewHolderForAdapterPosition would return null.
     * The position must be among the rows that fit in that area, or the click line throws.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void transferListShowsTheCityAndFilterTheDialogChooses() throws Exception {
        logIn("13900000007");
        // Two posts differing in both city and pet sex, so each filter step below leaves a
        // different count: 110100 with sex 1 (the 北京 post) and 430100 with sex 2 (the 长沙 post).
        publishTransfer(110100, 1, "北京的公狗找新家");
        publishTransfer(430100, 2, "长沙的母狗找新家");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeTabTransferListFragment fragment = new HomeTabTransferListFragment();
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has its view.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.rvItems);
        OtherContentMultiItemAdapter adapter = (OtherContentMultiItemAdapter) list.getAdapter();
        // nationwide at first: both posts
        waitFor(() -> adapter.getData().size() == 2);

        fragment.requireView().findViewById(R.id.tvFilter).performClick();
        // The dialog the filter click just showed.
        PetInfoFilterDialog dialog = (PetInfoFilterDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the sex list picks sex 2, so only the 430100 post remains, as the assertion
        // below checks.
        tapRow(dialog.findViewById(R.id.recyclePetSex), 1); // 母
        waitFor(() -> adapter.getData().size() == 1);
        assertEquals("长沙的母狗找新家", adapter.getData().get(0).getDto().getContent());

        RecyclerView cities = dialog.findViewById(R.id.recyclePetCity);
        // Counted before any city is picked, so that after the reset the city list can be checked
        // for the same number of chips.
        int cityCount = cities.getAdapter().getItemCount();
        tapRow(cities, 0); // 北京, still 母: nothing
        waitFor(() -> adapter.getData().isEmpty());
        // With both filters leaving nothing, the dialog's count reads （0） in full-width brackets
        // and the list itself is hidden.
        assertEquals("（0）", ((TextView) dialog.findViewById(R.id.tvInfoCount)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        Touch.tapCentre(dialog.findViewById(R.id.tvResetFilter));
        // The reset clears both city and sex, so both posts come back.
        waitFor(() -> adapter.getData().size() == 2); // every city and sex again
        assertEquals(cityCount, cities.getAdapter().getItemCount()); // no blank city chip added
        host.destroy();
    }

    @Test
    public void petLoveCityBarShowsTheCityTheDialogChooses() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeTabPetLoveListFragment fragment = new HomeTabPetLoveListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.requireView().findViewById(R.id.tvFilter).performClick();
        PetInfoFilterDialog dialog = (PetInfoFilterDialog) ShadowDialog.getLatestDialog();
        tapRow(dialog.findViewById(R.id.recyclePetCity), 0); // 北京
        // Runs the UI work the row click queued before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.llSelectCity).getVisibility());
        assertEquals("北京", ((TextView) fragment.requireView().findViewById(R.id.tvCity1)).getText().toString());
        host.destroy();
    }

    @Test
    public void adoptionListOfACityNotOpenListsAdoptionsPostedWithACity() throws Exception {
        logIn("13900000008");
        LifeContentModel post = new LifeContentModel();
        post.setCityId(430100);
        post.setContent("长沙的小猫求领养");
        Result<Long> added = new Result<>();
        // Posted through addAdoptContent with city 430100 and no content type set.
        api.addAdoptContent(post, added);
        waitFor(() -> added.done);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeTabAdoptListFragment fragment = new HomeTabAdoptListFragment(); // the business city is not open: cityId 0
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // With no open city the list is not narrowed to one, so the 430100 post appears.
        waitFor(() -> fragment.getContents().size() == 1);
        assertEquals("长沙的小猫求领养", fragment.getContents().get(0).getContent());
        host.destroy();
    }

    @Test
    public void findPetAndPetLoveListsOfALocatedUserListThePostsNationwide() throws Exception {
        logIn("13900000009");
        for (boolean lost : new boolean[]{true, false}) { // each sent from where the pet was lost or is
            LifeContentModel post = new LifeContentModel();
            post.setCityId(430100);
            post.setLostLatitude("28.2");
            post.setLostLongitude("112.9");
            post.setContent(lost ? "长沙走失一只柯基" : "长沙的柯基找对象");
            Result<Long> added = new Result<>();
            // Both posts share city 430100 and the same coordinates, so only the endpoint tells
            // them apart in the lists below.
            if (lost) api.addLostContent(post, added); else api.addDestinyContent(post, added);
            waitFor(() -> added.done);
        }
        LocationPrefs.INSTANCE.setLatitude(28.23); // the phone has a location fix
        LocationPrefs.INSTANCE.setLongitude(112.94);
        try {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            HomeTabFindPetListFragment findPet = new HomeTabFindPetListFragment();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, findPet).commitNow();
            // Only the lost post shows in the find-pet list, even though the destiny post has the
            // same city and coordinates.
            waitFor(() -> findPet.getDatas().size() == 1);
            assertEquals("长沙走失一只柯基", findPet.getDatas().get(0).getContent());
            RecyclerView rows = findPet.requireView().findViewById(R.id.rvItems);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 1920);
            // From 28.23, 112.94 to 28.2, 112.9 is about 3.3 km north to south and 3.9 km east to
            // west at that latitude, roughly 5.15 km in all, shown with one decimal as 5.1km.
            assertEquals("5.1km", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDistance)).getText().toString()); // from the phone to where it was lost
            host.destroy();

            host = Robolectric.buildActivity(FragmentActivity.class).setup();
            HomeTabPetLoveListFragment petLove = new HomeTabPetLoveListFragment();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, petLove).commitNow();
            OtherContentMultiItemAdapter adapter = (OtherContentMultiItemAdapter) ((RecyclerView) petLove.requireView().findViewById(R.id.rvItems)).getAdapter();
            waitFor(() -> adapter.getData().size() == 1);
            assertEquals("长沙的柯基找对象", adapter.getData().get(0).getDto().getContent());
            host.destroy();
        } finally {
            // Put back in finally, so a failed assertion above still leaves the shared
            // LocationPrefs at 0 for later tests.
            LocationPrefs.INSTANCE.setLatitude(0);
            LocationPrefs.INSTANCE.setLongitude(0);
        }
    }

    @Test
    public void recommendRowOpensItsPost() throws Exception {
        logIn("13900000010");
        publishTransfer(430100, 1, "长沙的公狗找新家"); // a classified post: its row would open nothing here
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeTabRecommendFragment fragment = new HomeTabRecommendFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Two items: the post published above and post 131, which the server holds without any
        // publishing.
        waitFor(() -> fragment.getItems().size() == 2);
        // The test does not assume which index holds post 131: it picks the row whose content is
        // 今天带狗狗去公园啦, 0 if that comes first, else 1.
        int picturePost = "今天带狗狗去公园啦".equals(((ContentDto) ((MultiItemBean<?>) fragment.getItems().get(0)).getDto()).getContent()) ? 0 : 1;
        tapRow(fragment.requireView().findViewById(R.id.rvItems), picturePost);
        shadowOf(Looper.getMainLooper()).idle();
        // The start was requested from the host activity, so the intent is read from that
        // activity's shadow.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ContentImageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The id extra must be 131, the post's id; 0 is the default if the extra is missing.
        assertEquals(131, opened.getLongExtra("id", 0));
        host.destroy();
    }

    @Test
    public void feedListsPostsAndLikeChangesCount() throws Exception {
        logIn("13900000001");
        LifeContentModel topicPost = new LifeContentModel();
        // Content type 2 in topic 95 through addMomentContent, so the post belongs to that topic's
        // list.
        topicPost.setContentType(2);
        topicPost.setTopicId(95);
        topicPost.setContent("晒晒我家柯基");
        Result<Long> added = new Result<>();
        api.addMomentContent(topicPost, added);
        waitFor(() -> added.done);
        // The route only records a start intent on the application; the activity is built from
        // that intent two lines below.
        OperationRouter.INSTANCE.openTopicPostList(RuntimeEnvironment.getApplication(), 95L, "晒出你家毛孩子", 0);
        shadowOf(Looper.getMainLooper()).idle();
        TopicPostListActivity activity = Robolectric.buildActivity(TopicPostListActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.zcbRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Laid out so findViewByPosition has a row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("晒晒我家柯基", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        row.findViewById(R.id.ivUpvote).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row's DTO changes at once on the tap, before any server answer.
        ContentDto post = (ContentDto) ((MultiItemBean<?>) ((ContentListAdapter) list.getAdapter()).getData().get(0)).getDto();
        assertEquals(1, post.getLikeStatus());
        assertEquals(1, post.getLikeCount());
        // the server counts the like too (the request goes out after the row is redrawn)
        int serverCount = 0;
        // Up to 20 reads of the first page. Each waitFor inside also runs queued looper work,
        // which lets the like request go out, and the loop stops once the server reports one like.
        for (int i = 0; i < 20 && serverCount != 1; i++) {
            Result<PageDto<ContentDto>> page = new Result<>();
            api.pageContents(new PagingModel<>(), page);
            waitFor(() -> page.done);
            serverCount = page.data.getContent().get(0).getLikeCount();
        }
        assertEquals(1, serverCount);
    }

    @Test
    public void articleDetailLoads() throws Exception {
        // Article 71 is opened by id with no user logged in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationDetailActivity.class).putExtra("id", 71);
        EvaluationDetailActivity activity = Robolectric.buildActivity(EvaluationDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvTitle);

        // contentEquals compares against any CharSequence, so a styled title still matches.
        waitFor(() -> "新手养狗指南".contentEquals(title.getText()));
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void articleCollectStoresTheFavouriteOnTheFirstTap() throws Exception {
        logIn("13900000008");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationDetailActivity.class).putExtra("id", 71);
        EvaluationDetailActivity activity = Robolectric.buildActivity(EvaluationDetailActivity.class, intent).setup().get();
        // Waits until the loaded article reports 0, not collected, before the tap.
        waitFor(() -> activity.getCollectStatus() == 0);
        activity.findViewById(R.id.llCollectCount).performClick();
        // The status becomes 1 at once on the tap.
        assertEquals(1, activity.getCollectStatus());
        // opened again, the article shows collected: the server stored it (the request goes out after the tap)
        int shown = 0;
        // Up to 20 fresh screens, each built from the same intent, until one shows the article
        // collected.
        for (int i = 0; i < 20 && shown != 1; i++) {
            EvaluationDetailActivity again = Robolectric.buildActivity(EvaluationDetailActivity.class, intent).setup().get();
            // Waits until the new screen's status leaves -1, then records it.
            waitFor(() -> again.getCollectStatus() != -1);
            shown = again.getCollectStatus();
        }
        assertEquals(1, shown);
    }

    @Test
    public void articleThatFailedToLoadClosesOnBackAfterALikeTap() throws Exception {
        logIn("13900000011");
        OperationRouter.INSTANCE.openArticleDetail(999, RuntimeEnvironment.getApplication(), "", 0); // an article no longer there
        shadowOf(Looper.getMainLooper()).idle();
        // The route started the screen from the application, so the intent is read from the
        // application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EvaluationDetailActivity activity = Robolectric.buildActivity(EvaluationDetailActivity.class, opened).setup().get();
        waitFor(() -> activity.findViewById(R.id.evalu_webview).getVisibility() == View.GONE); // the load failed
        // A like tap on a screen whose load failed must not stop back from closing it.
        Touch.tapCentre(activity.findViewById(R.id.commentToolbar).findViewById(R.id.llLikeCount));
        Touch.tapCentre(activity.findViewById(R.id.iv_back));
        // isFinishing is true once the back tap has called finish.
        assertTrue(activity.isFinishing());
    }
}
