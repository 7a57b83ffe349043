/*
 * Drives the fun desktop, ivy diary, gift exchange, pet behaviour and video article screens under
 * Robolectric, each against a local AppServer whose base URL is written into BaseUrls.devServerUrl
 * before the API service is built. Every test starts logged in: setUp registers and logs in a
 * phone number through AppApiService, and tearDown clears the stored user and stops the server.
 * Server replies are handled on the main looper, so waitFor idles it in a loop until a view or
 * callback shows the expected state. Some tests seed data straight through the API before opening
 * the screen that should show it.
 */
package com.velvivio.zcbproject.operation.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.model.AddCommentModel;
import com.velvivio.lbpet.base.model.IvyPetAddModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.article.EvaluationDetailActivity;
import com.velvivio.zcbproject.operation.ui.article.EvalutaionDetailVideoActivity;
import com.velvivio.zcbproject.operation.ui.article.EvalutionVideoCommenActivity;
import com.velvivio.zcbproject.operation.ui.article.PetbehaviorActivity;
import com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar;
import com.velvivio.zcbproject.operation.ui.fundesktop.FunDesktopActivity;
import com.velvivio.zcj_common_libs.video.MyJZVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The fun desktop, the ivy diary game and the video article screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class IvyAndVideoArticleTest {
    /**
     * A new instance is made for each test in setUp and stopped in tearDown.
     */
    private AppServer server;
    private AppApiService api;

    /**
     * Callback that only records that a call finished; success and error both set done, so waiting
     * on it proves completion, not success.
     */
    static class Result<T> extends RestCallback<T> {
        boolean done;

        @Override
        public void onSuccess(T data) {
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            done = true;
        }
    }

    /**
     * devServerUrl is assigned before ApiServiceFactory.create runs, and the API must exist before
     * logIn uses it.
     */
    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        logIn("13900000031");
    }

    @After
    public void tearDown() {
        // LocalData is a shared INSTANCE, so clearing the user keeps this test's session out of
        // the next one.
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /**
     * Polls up to 3000 times, idling the main looper and sleeping 10 ms each round, so about 30
     * seconds at most; callbacks posted to the main thread only run during these idles. If the
     * condition is still false at the end, the test fails with "no answer".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    /**
     * Runs the sign-up path for a phone number: request an SMS code, read that code back from the
     * server, register with it and a fixed password, then log in with the same phone and password
     * and store the returned LoginDto as the current user.
     */
    void logIn(String phone) throws Exception {
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(code, sent);
        waitFor(() -> sent.done);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // The code is the JSON field data of the server's dev/sms_code endpoint, read only after
        // the send above has completed.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        waitFor(() -> registered.done);
        LoginDto[] login = new LoginDto[1];
        // Credentials go in an HTTP Basic header: Base64 of phone:password, here
        // 13900000031:secret1.
        String basic = Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        // Only success fills login[0]; an error leaves it null, and waitFor then fails after its
        // timeout.
        api.loginWithPassword("Basic " + basic, new BaseReq(), new RestCallback<LoginDto>() {
            @Override
            public void onSuccess(LoginDto data) {
                login[0] = data;
            }
        });
        waitFor(() -> login[0] != null);
        LocalData.INSTANCE.setLoginUser(login[0]);
    }

    @Test
    public void funDesktopGuidesOnceAndListsTheFirstLabelsWallpapers() throws Exception {
        // setup() runs create, start and resume, so the first-run guide dialog is already showing.
        FunDesktopActivity desktop = Robolectric.buildActivity(FunDesktopActivity.class).setup().get();
        // Dismissing the guide stores KEY_FUNDESKTOP as true in PrefsStore; the assertion below
        // checks that flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGuideKnow).performClick();
        assertTrue(PrefsStore.getInstance().getBoolean(FunDesktopActivity.KEY_FUNDESKTOP));
        assertEquals(3, ((ViewPager) desktop.findViewById(R.id.viewpager)).getAdapter().getCount());

        // The first fragment's view holds the first label's content; labels and wallpapers arrive
        // from the server, hence the wait on the grid.
        View page = desktop.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView labels = page.findViewById(R.id.labelRecycleview);
        RecyclerView grid = page.findViewById(R.id.wallPaperRecycleview);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, labels.getAdapter().getItemCount());
        // Measuring and laying out at 1080×1920 makes the layout manager create row views; without
        // this, findViewByPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        assertEquals("午后小憩", ((TextView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvDesc)).getText().toString());
    }

    @Test
    public void ivyHomeAsksForAPetThenADiaryEarnsAFlower() throws Exception {
        // With no ivy pet yet, the home screen shows a popup form whose content includes a pet
        // name field.
        IvyHomeActivity first = Robolectric.buildActivity(IvyHomeActivity.class).setup().get();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow petForm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(petForm.isShowing());
        assertTrue(petForm.getContentView().findViewById(R.id.etPetName) != null);

        // The pet is added through the API rather than the form, and a second activity is built so
        // that its first load sees the pet.
        IvyPetAddModel pet = new IvyPetAddModel();
        pet.setNickname("旺财");
        Result<String> added = new Result<>();
        api.addIvyPet(pet, added);
        waitFor(() -> added.done);

        IvyHomeActivity home = Robolectric.buildActivity(IvyHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvItems);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Before any diary exists, the report button only shows a toast saying no monthly report
        // has been made yet.
        home.findViewById(R.id.ivReport).performClick();
        assertEquals("还未生成月报", ShadowToast.getTextOfLatestToast());

        // The diary is entered in a dialog; after submitting, the wait checks both that the flower
        // count reads 1 and that ivAddLog is gone.
        home.findViewById(R.id.ivAddLog).performClick();
        Dialog diary = ShadowDialog.getLatestDialog();
        ((TextView) diary.findViewById(R.id.etFeedCount)).setText("120");
        ((TextView) diary.findViewById(R.id.etDesc)).setText("今天吃得很香");
        diary.findViewById(R.id.ivSubmit).performClick();
        TextView flowers = home.findViewById(R.id.tvFlowerCount);
        waitFor(() -> "1".contentEquals(flowers.getText()) && home.findViewById(R.id.ivAddLog).getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void giftNeedsEnoughFlowersAndTheRecipientFormSendsTheExchange() throws Exception {
        // key_count passes in the flowers available, here 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IvyGiftActivity.class).putExtra("key_count", 7);
        IvyGiftActivity gifts = Robolectric.buildActivity(IvyGiftActivity.class, intent).setup().get();
        RecyclerView list = gifts.findViewById(R.id.zcbRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        View dear = list.getLayoutManager().findViewByPosition(1); // 10 flowers each
        assertEquals("宠物零食礼包", ((TextView) dear.findViewById(R.id.tvName)).getText().toString());
        ((TextView) dear.findViewById(R.id.etCount)).setText("1");
        // Count 1 × 10 flowers = 10 is more than the 7 available, so the screen shows a
        // not-enough-flowers toast.
        dear.findViewById(R.id.tvExchange).performClick();
        assertEquals("花朵数不足!", ShadowToast.getTextOfLatestToast());

        View cheap = list.getLayoutManager().findViewByPosition(0); // 5 flowers each
        ((TextView) cheap.findViewById(R.id.etCount)).setText("1");
        // 1 × 5 = 5 fits within 7, so the recipient form opens carrying the gift id, the count and
        // the per-item cost as key_condition.
        cheap.findViewById(R.id.tvExchange).performClick();
        Intent form = shadowOf(gifts).getNextStartedActivity();
        assertEquals(IvyRecipientInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(801, form.getIntExtra("id", 0));
        assertEquals(1, form.getIntExtra("key_count", 0));
        assertEquals(5, form.getIntExtra("key_condition", 0));

        IvyRecipientInfoActivity recipient = Robolectric.buildActivity(IvyRecipientInfoActivity.class, form).setup().get();
        ((TextView) recipient.findViewById(R.id.etRecipient)).setText("张三");
        ((TextView) recipient.findViewById(R.id.etPhone)).setText("13900000031");
        ((TextView) recipient.findViewById(R.id.etAddress)).setText("北京市朝阳区");
        // Submitting the filled form sends the exchange and finishes the form; the gift screen
        // then shows 7 − 5 = 2 flowers left.
        recipient.findViewById(R.id.tvSubmit).performClick();
        waitFor(recipient::isFinishing);
        waitFor(() -> "您共有2朵花可用于礼物兑换！".contentEquals(((TextView) gifts.findViewById(R.id.tvFlowerHint)).getText()));
    }

    @Test
    public void giftCountTooLargeForANumberShowsAToast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IvyGiftActivity.class).putExtra("key_count", 7);
        IvyGiftActivity gifts = Robolectric.buildActivity(IvyGiftActivity.class, intent).setup().get();
        RecyclerView list = gifts.findViewById(R.id.zcbRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // An extra idle before reading rows, since this test reads position 0 without calling
        // measure and layout itself.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(0);
        ((TextView) row.findViewById(R.id.etCount)).setText("99999999999");
        // Touch.tapCentre taps the view's centre instead of calling performClick.
        Touch.tapCentre(row.findViewById(R.id.tvExchange));
        // The expected outcome is the enter-a-quantity toast, and no recipient form is started.
        assertEquals("请输入数量!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gifts).getNextStartedActivity());
    }

    @Test
    public void videoArticleShowsLikesAndReportsPlayerStates() throws Exception {
        // Article id 73 is also the article the comment test posts to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvalutaionDetailVideoActivity.class).putExtra("id", 73);
        EvalutaionDetailVideoActivity activity = Robolectric.buildActivity(EvalutaionDetailVideoActivity.class, intent).setup().get();
        TextView author = activity.findViewById(R.id.tvAuthor);
        // The author name appears only after the article detail has loaded, so it marks the load
        // as finished.
        waitFor(() -> "萌宠小课堂".contentEquals(author.getText()));
        MyJZVideoPlayerStandard player = activity.findViewById(R.id.jzVideo);
        assertEquals(View.VISIBLE, player.getVisibility());

        // Tapping the star row sends a like; the count then reads 8.
        activity.findViewById(R.id.llStar).performClick();
        TextView likes = activity.findViewById(R.id.tvStarCount);
        waitFor(() -> "8".contentEquals(likes.getText()));

        // the player's prepared (playing) and pause callbacks reach its listener as codes 1 and 2
        List<Integer> codes = new ArrayList<>();
        // The listener is attached after loading, so only the two direct calls below are recorded.
        player.setonPlayStateListener(codes::add);
        player.onPrepared();
        assertEquals(3, player.currentState);
        player.onStatePause();
        assertEquals(List.of(1, 2), codes);
    }

    @Test
    public void behaviorCategoryListsItsArticles() throws Exception {
        // catid selects the category; its title shows in the custom title bar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetbehaviorActivity.class).putExtra("catid", 13);
        PetbehaviorActivity activity = Robolectric.buildActivity(PetbehaviorActivity.class, intent).setup().get();
        assertEquals("饲养护理", ((CustomTitleBar) activity.findViewById(R.id.custom)).getTitle());
        // getItems exposes the loaded list, so the test can wait on its size and compare ids.
        waitFor(() -> activity.getItems().size() == 1);
        assertEquals("狗狗为什么摇尾巴", activity.getItems().get(0).getPetBehaviorItem().getTitle());

        // a tap on the row opens the article
        RecyclerView list = activity.findViewById(R.id.recycleview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition depends on the layout above; the click starts the
        // article detail with the row item's id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvaluationDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(activity.getItems().get(0).getPetBehaviorItem().getId(), opened.getIntExtra("id", 0));
        // Building the detail from the captured intent checks that this id leads to the same
        // article title.
        EvaluationDetailActivity article = Robolectric.buildActivity(EvaluationDetailActivity.class, opened).setup().get();
        TextView title = article.findViewById(R.id.tvTitle);
        waitFor(() -> "狗狗为什么摇尾巴".contentEquals(title.getText()));
    }

    @Test
    public void videoCommentsListTheArticlesComments() throws Exception {
        // The comment is posted through the API before the screen opens, so the screen's first
        // load must return it.
        AddCommentModel comment = new AddCommentModel();
        comment.setArticleId(73);
        comment.setContent("学会了，谢谢");
        Result<String> sent = new Result<>();
        api.addArticleComment(comment, sent);
        waitFor(() -> sent.done);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvalutionVideoCommenActivity.class).putExtra("id", 73);
        EvalutionVideoCommenActivity activity = Robolectric.buildActivity(EvalutionVideoCommenActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tvCommenCount);
        // The count is shown in parentheses, (1) for one comment.
        waitFor(() -> "(1)".contentEquals(count.getText()));
        assertEquals(1, activity.getContentList().size());
        assertEquals("学会了，谢谢", activity.getContentList().get(0).getContent());
    }
}
