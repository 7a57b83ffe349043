/*
 * Drives the Me tab's screens end to end under Robolectric, with each test talking to a fresh
 * local HTTP server that setUp starts and tearDown stops. Helpers make accounts the way the app
 * does: an SMS code is requested through the API service, read back from the server's dev/sms_code
 * endpoint and exchanged for a login, which goes into the shared LocalData singleton that screens
 * read. Screens are opened through OperationRouter, ARouter paths or Robolectric directly, and
 * started() takes the intent the last navigation queued and builds the matching activity.
 * Asynchronous answers are awaited by polling while the main looper is drained, and laidOut plus
 * shows let assertions read the text a screen actually displays. The latest toast, the latest
 * dialog and PrefsStore keys are further state that tests share with the screens, so the steps
 * that read them run in a fixed order.
 */
package com.velvivio.zcbproject.operation.ui.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zalritra.restlib.RestCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.bean.MultiItemBean;
import com.velvivio.lbpet.base.config.RegionUrls;
import com.velvivio.lbpet.base.dto.HeadlinePagingDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.MyCollectDto;
import com.velvivio.lbpet.base.dto.UserInfoDto;
import com.velvivio.lbpet.base.model.CommentReplyModel;
import com.velvivio.lbpet.base.model.IdCollectModel;
import com.velvivio.lbpet.base.model.IdModel;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.model.InfoModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.diagnosis.DiseaseDetailActivity;
import com.velvivio.zcbproject.account.ui.LoginActivity;
import com.velvivio.zcbproject.account.ui.UserProfWebViewActivity;
import com.velvivio.zcbproject.operation.ui.content.ContentImageDetailActivity;
import com.velvivio.zcbproject.operation.ui.person.PersonInfoActivity;
import com.velvivio.zcbproject.operation.ui.webview.HeadlineDetailWebActivity;
import com.velvivio.zcbproject.operation.ui.person.SetUserNickActivity;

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

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Me-tab screens against the backend stand-in, reached through the DEV_SERVER_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class MeTabTest {
    /**
     * Created anew in every setUp, so accounts, posts and messages made in one test are not there
     * in the next.
     */
    private AppServer server;
    /**
     * Built after the server address is set; used to set up accounts, posts, comments and
     * collections directly, without going through a screen.
     */
    private AppApiService api;

    /**
     * Records the outcome of one REST call. onSuccess keeps the payload and onError keeps the
     * error code, and either one sets done, which await polls. A null code after done is how the
     * tests check that a call succeeded; data stays null when it failed.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        String code;
        /**
         * Stays false until a callback runs, so await keeps waiting until then.
         */
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            this.code = code;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server comes first because its baseUrl is needed by the next step.
        server = new AppServer(0);
        // Pointed at this run's server before ApiServiceFactory.create builds the service, so the
        // address is in place when the service is made.
        BaseUrls.devServerUrl = server.baseUrl();
        // The login lives in a singleton that outlives each test, so it is cleared here; tests
        // that need a user log in afterwards.
        LocalData.INSTANCE.clearLoginUser();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopping here means the next test's setUp starts a new server.
        server.stop();
    }

    /**
     * Polls the condition up to 3000 times. Each round runs everything queued on the main looper,
     * where posted work such as UI updates runs, then sleeps 10 ms, so the sleeping alone adds up
     * to about 30 seconds before the final assertion fails with "no answer". A condition that is
     * already true returns without idling.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private LoginDto logIn(String phone) throws Exception {
        RegisterCodeModel model = new RegisterCodeModel();
        model.setPhone(phone);
        model.setUseType(1);
        Result<String> sent = new Result<>();
        // The code is requested first so that the server has one to hand back from its dev
        // endpoint below.
        api.sendRegisterSmsCode(model, sent);
        await(() -> sent.done);
        String code;
        // The server answers dev/sms_code with a JSON object whose data field holds the code
        // issued to this phone.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            code = JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString();
        }
        // Phone and code go as HTTP Basic credentials: the text "phone:code", for example
        // "13800000105:1234", base64-encoded after "Basic ".
        String basic = "Basic " + Base64.getEncoder().encodeToString((phone + ":" + code).getBytes(StandardCharsets.UTF_8));
        Result<LoginDto> login = new Result<>();
        api.loginWithSmsCode(basic, new BaseReq(), login);
        await(() -> login.done);
        // Stored as the current user so that screens opened next see this login; if the login
        // failed, data was never set and stays null.
        LocalData.INSTANCE.setLoginUser(login.data);
        return login.data;
    }

    /**
     * Reads the latest code the server issued for the phone, the same way logIn does, for flows
     * where a screen rather than a helper asks for the code.
     */
    private String smsCode(String phone) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString();
        }
    }

    /** the activity the last route or start asked for, created with its intent */
    private static <T extends Activity> T started(Class<T> type) {
        // Idling first lets any start that the router posted to the main looper take place.
        // getNextStartedActivity removes the intent from the application's queue, so each call
        // consumes one start. Its component must name the expected class, and the activity is then
        // created and resumed with that same intent, so it receives the extras.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The view must be an EditText; the text is set in one step, not typed key by key.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void passwordIsResetAfterTheSmsCheckAndTheLoginEnds() throws Exception {
        String phone = "13800000105";
        logIn(phone);
        PrefsStore.getInstance().putString("user_phone", phone); // as the login screens store it
        OperationRouter.INSTANCE.openAccountSafe(RuntimeEnvironment.getApplication());
        AccountSafeActivity safe = started(AccountSafeActivity.class);
        // The stored number is shown masked: 13800000105 keeps its first four and last three
        // digits and becomes 1380****105.
        assertEquals("1380****105", ((TextView) safe.findViewById(R.id.tvPhone)).getText().toString());

        safe.findViewById(R.id.rlModifyPassword).performClick();
        ModifyPasswordCheckPhoneActivity check = started(ModifyPasswordCheckPhoneActivity.class);
        // Asking for a code shows this success toast once the server accepts the request, and the
        // wait compares its exact text.
        check.findViewById(R.id.tvGetCode).performClick();
        await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code goes into the field with id etPhone, which this screen uses for the code in SMS
        // mode.
        type(check, R.id.etPhone, smsCode(phone));
        check.findViewById(R.id.tvSumbit).performClick();
        // A correct code finishes this screen and starts the next one, which started() then picks
        // up.
        await(check::isFinishing);

        ModifyPasswordActivity modify = started(ModifyPasswordActivity.class);
        // Reached through the SMS check, the change-password screen hides the old-password field.
        assertEquals(View.GONE, modify.findViewById(R.id.etOldPwd).getVisibility());
        type(modify, R.id.etNewPwd, "newpass88");
        type(modify, R.id.etNewPwdAgin, "newpass88");
        modify.findViewById(R.id.tvSumbit).performClick();
        await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change clears the stored token, so the user has to log in again.
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());

        // The new password now logs in, and no error code comes back.
        assertNull(passwordLogin(phone, "newpass88").code);
    }

    @Test
    public void loginPasswordCheckLeadsToChangingItWithTheOldOne() throws Exception {
        String phone = "13800000111";
        register(phone, 0);
        PrefsStore.getInstance().putString("user_phone", phone);

        // Mode 2 opens the check screen for the password route; tvSwitch changes it from the SMS
        // code to phone and password.
        OperationRouter.INSTANCE.openCheckPhoneSms(2, RuntimeEnvironment.getApplication());
        ModifyPasswordCheckPhoneActivity check = started(ModifyPasswordCheckPhoneActivity.class);
        check.findViewById(R.id.tvSwitch).performClick();
        type(check, R.id.etPhone, phone);
        type(check, R.id.etPwd, "secret12");
        check.findViewById(R.id.tvSumbit).performClick();
        // Peeking leaves the start on the queue, so started() below can still consume it; this
        // test does not wait for the check screen to finish.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        ModifyPasswordActivity modify = started(ModifyPasswordActivity.class);
        // Reached through the password check, the old-password field is shown and must hold the
        // current password.
        assertEquals(View.VISIBLE, modify.findViewById(R.id.etOldPwd).getVisibility());
        type(modify, R.id.etOldPwd, "secret12");
        type(modify, R.id.etNewPwd, "newpass99");
        type(modify, R.id.etNewPwdAgin, "newpass99");
        modify.findViewById(R.id.tvSumbit).performClick();
        await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(passwordLogin(phone, "newpass99").code);
    }

    /** a user registered with the password "secret12" in this city, logged in */
    private void register(String phone, int cityId) throws Exception {
        // Registration needs a code the server has issued, so one is requested first and read back
        // with smsCode. The cityId is stored with the account, and the policy test depends on it.
        RegisterCodeModel codeModel = new RegisterCodeModel();
        codeModel.setPhone(phone);
        codeModel.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(codeModel, sent);
        await(() -> sent.done);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        register.setCode(smsCode(phone));
        register.setPassword("secret12");
        register.setCityId(cityId);
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        await(() -> registered.done);
        // Logs in with the new password and stores the result, so the user is logged in once
        // register returns.
        LocalData.INSTANCE.setLoginUser(passwordLogin(phone, "secret12").data);
    }

    @Test
    public void policyArticleOpensTheUsersCityPolicyPage() throws Exception {
        // City 430100 becomes part of the policy page's address below.
        register("13800000112", 430100);
        HeadlinePagingDto.ContentBean article = new HeadlinePagingDto.ContentBean();
        article.setTitle("犬只登记办法");
        // 7 is the article id, and the final true selects the policy page.
        OperationRouter.INSTANCE.openHeadlineDetail(RuntimeEnvironment.getApplication(), "犬只登记办法", 7, article, true);
        HeadlineDetailWebActivity page = started(HeadlineDetailWebActivity.class);
        assertEquals("犬只登记办法", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
        // For a policy article the page loads cspetPolicyUrl, then the user's city id, a slash and
        // the article id, so 430100 and 7 give ".../430100/7".
        assertEquals(RegionUrls.cspetPolicyUrl + "430100/7", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // With false, the same screen loads the news article address instead: articleUrl, the id
        // 8, then "&token=" and the current login token.
        OperationRouter.INSTANCE.openHeadlineDetail(RuntimeEnvironment.getApplication(), "头条", 8, article, false);
        WebView news = started(HeadlineDetailWebActivity.class).findViewById(R.id.webview);
        assertEquals(RegionUrls.articleUrl + "8&token=" + LocalData.INSTANCE.getLoginUser().getToken(), shadowOf(news).getLastLoadedUrl());
    }

    /**
     * Sends phone and password as HTTP Basic credentials and returns the whole Result, so callers
     * can check code for failure or take data. Nothing is stored as the current user here.
     */
    private Result<LoginDto> passwordLogin(String phone, String password) throws Exception {
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword("Basic " + Base64.getEncoder().encodeToString((phone + ":" + password).getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        await(() -> login.done);
        return login;
    }

    @Test
    public void phoneNumberIsChangedAfterTheIdentityCheck() throws Exception {
        String phone = "13800000106", newPhone = "13800000107";
        // The user id is kept so the end of the test can prove that the new number belongs to the
        // same account.
        Object user = logIn(phone).getUserInfo().getUserId();
        PrefsStore.getInstance().putString("user_phone", phone);
        // Mode 1 opens the identity check that leads to changing the phone number; its code goes
        // to the current number.
        OperationRouter.INSTANCE.openCheckPhoneSms(1, RuntimeEnvironment.getApplication());
        ModifyPasswordCheckPhoneActivity check = started(ModifyPasswordCheckPhoneActivity.class);
        Touch.tapCentre(check.findViewById(R.id.tvGetCode));
        await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.etPhone, smsCode(phone));
        check.findViewById(R.id.tvSumbit).performClick();
        await(check::isFinishing);

        ModifyPhoneActivity modify = started(ModifyPhoneActivity.class);
        type(modify, R.id.etPhone, newPhone);
        // The toast from the first code request has the same text, so it is cleared here.
        // Otherwise the wait below would pass before the second request got its answer.
        ShadowToast.reset();
        Touch.tapCentre(modify.findViewById(R.id.tvGetCode));
        await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // This code was sent to the new number, so it is read for newPhone.
        type(modify, R.id.etCode, smsCode(newPhone));
        modify.findViewById(R.id.tvSumbit).performClick();
        await(() -> "修改手机号码成功".equals(ShadowToast.getTextOfLatestToast()));
        // As with the password change, a successful number change ends the login.
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());

        // Logging in with the new number finds the same user id, so the number moved to that
        // account rather than a new account being made.
        assertEquals(user, logIn(newPhone).getUserInfo().getUserId());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        logIn("13800000108");
        OperationRouter.INSTANCE.openFeedBack(RuntimeEnvironment.getApplication());
        FeedBackActivity feedback = started(FeedBackActivity.class);
        type(feedback, R.id.etFeedback, "希望增加夜间模式");
        // tv_right sends the feedback; the screen finishes after the server accepts it, and the
        // toast is checked only after that.
        feedback.findViewById(R.id.tv_right).performClick();
        await(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsListsTheServersNumbers() throws Exception {
        // Opened through its ARouter path with no login.
        ARouter.getInstance().build("/operation/my_contact_us").navigation(RuntimeEnvironment.getApplication());
        ContactUsActivity contact = started(ContactUsActivity.class);
        RecyclerView rows = contact.findViewById(R.id.recyclerView);
        // The rows come from the server, which answers with three.
        await(() -> rows.getAdapter().getItemCount() == 3);
        // Rows exist as child views only after a layout pass, which laidOut forces.
        View root = laidOut(contact);
        assertTrue(shows(root, "400-000-0000"));
    }

    @Test
    public void personInfoShowsTheServersNicknameAndOpensItsEditor() throws Exception {
        logIn("13800000109");
        ARouter.getInstance().build("/operation/my_person_info").navigation(RuntimeEnvironment.getApplication());
        PersonInfoActivity info = started(PersonInfoActivity.class);
        TextView nickname = info.findViewById(R.id.et_user_nickname);
        // The nickname arrives from the server after the screen opens, so the test waits for it
        // instead of reading it at once.
        await(() -> "用户0109".contentEquals(nickname.getText()));

        info.findViewById(R.id.rl_nick_name).performClick();
        // The click's start is read straight away, without running the looper and without building
        // the editor.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetUserNickActivity.class.getName(), next.getComponent().getClassName());
        // The editor receives the current nickname in the nickname extra.
        assertEquals("用户0109", next.getStringExtra("nickname"));
    }

    @Test
    public void myMessagesLoadIntoTheEmptyStateAndTheSystemRowOpensItsList() throws Exception {
        logIn("13800000110");
        ARouter.getInstance().build("/operation/my_message").navigation(RuntimeEnvironment.getApplication());
        MyMessageActivity messages = started(MyMessageActivity.class);
        // With no messages the screen shows the base_empty text, which is found by searching the
        // visible view tree.
        String empty = messages.getString(R.string.base_empty);
        await(() -> shows(messages.getWindow().getDecorView(), empty));
        // No wait is needed here, because started() idles before it takes the start.
        messages.findViewById(R.id.llSystemMsg).performClick();
        started(SystemMessageActivity.class);
    }

    @Test
    public void aCommentOnMyPostAndAPushedMessageShowInMyMessagesAndTheReplyOpensThePostAsAnothersToTheCommenter() throws Exception {
        // The first user posts and a second user comments on that post, so the first user gets a
        // comment message. Business type 2 is sent for a comment on a post made with content type
        // 2.
        logIn("13800000113");
        LifeContentModel post = new LifeContentModel();
        post.setContentType(2);
        post.setContent("晒晒我家狗");
        Result<Long> posted = new Result<>();
        api.addMomentContent(post, posted);
        await(() -> posted.done);
        logIn("13800000114");
        CommentReplyModel comment = new CommentReplyModel();
        comment.setBusinessId(posted.data);
        comment.setBusinessType(2);
        comment.setContent("好可爱");
        Result<String> commented = new Result<>();
        api.addCommentReply(comment, commented);
        await(() -> commented.done);
        // the operators' push console
        HttpURLConnection push = (HttpURLConnection) new URL(server.baseUrl() + "dev/system_message").openConnection();
        push.setRequestMethod("POST");
        push.setDoOutput(true);
        push.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = push.getOutputStream()) {
            out.write("{\"phone\":\"13800000113\",\"title\":\"系统维护通知\",\"description\":\"今晚停机维护\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, push.getResponseCode());

        // Logging back in as the post's author makes the messages screen load that user's list.
        logIn("13800000113");
        ARouter.getInstance().build("/operation/my_message").navigation(RuntimeEnvironment.getApplication());
        MyMessageActivity messages = started(MyMessageActivity.class);
        RecyclerView rows = messages.findViewById(R.id.recycleView);
        // Only the comment is a row. The system message shows in the separate tvSysContent area,
        // so the count stays at 1.
        await(() -> rows.getAdapter().getItemCount() == 1);
        View root = laidOut(messages);
        assertEquals("系统维护通知", ((TextView) messages.findViewById(R.id.tvSysContent)).getText().toString());
        // Row 0 exists only because laidOut ran just before.
        View row = rows.getChildAt(0);
        assertEquals("用户0114", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("好可爱", ((TextView) row.findViewById(R.id.tvContent)).getText().toString());
        // The summary joins a fixed prefix, a colon, two spaces and the post text, and shows needs
        // an exact match.
        assertTrue(shows(root, "评论了你的动态:  晒晒我家狗"));

        row.findViewById(R.id.tvReplyContent).performClick();
        ContentImageDetailActivity detail = started(ContentImageDetailActivity.class);
        // The defaults passed to the getters differ from the expected values, so a missing extra
        // fails instead of passing by chance. For ismy, 1 marks the viewer's own post.
        assertEquals((long) posted.data, detail.getIntent().getLongExtra("id", 0));
        assertEquals(1, detail.getIntent().getIntExtra("ismy", 0)); // the user's own post: its menu has 删除

        // the row's reply reaches the commenter as a message about a post that isn't theirs
        row.findViewById(R.id.llReplayComment).performClick();
        // The reply input opens in a dialog, which ShadowDialog hands back as the latest one
        // shown.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.etCommentInput)).setText("谢谢");
        reply.findViewById(R.id.tvCommentSend).performClick();
        // The success toast text ends with a space, and the comparison is exact.
        await(() -> "回复成功 ".equals(ShadowToast.getTextOfLatestToast()));
        logIn("13800000114");
        ARouter.getInstance().build("/operation/my_message").navigation(RuntimeEnvironment.getApplication());
        MyMessageActivity theirs = started(MyMessageActivity.class);
        RecyclerView theirRows = theirs.findViewById(R.id.recycleView);
        await(() -> theirRows.getAdapter().getItemCount() == 1);
        // The commenter now has a reply message that quotes their own comment after the prefix.
        assertTrue(shows(laidOut(theirs), "回复了你的评论:  好可爱"));
        theirRows.getChildAt(0).findViewById(R.id.tvReplyContent).performClick();
        // Opened from the commenter's side, ismy is 0 because the post belongs to the other user;
        // the default of 1 keeps a missing extra from passing.
        assertEquals(0, started(ContentImageDetailActivity.class).getIntent().getIntExtra("ismy", 1));
    }

    @Test
    public void aMessageAboutAPostSinceDeletedSaysSo() throws Exception {
        logIn("13800000116");
        LifeContentModel post = new LifeContentModel();
        post.setContentType(2);
        post.setContent("遛狗日记");
        Result<Long> posted = new Result<>();
        api.addMomentContent(post, posted);
        await(() -> posted.done);
        logIn("13800000117");
        CommentReplyModel comment = new CommentReplyModel();
        comment.setBusinessId(posted.data);
        comment.setBusinessType(2);
        comment.setContent("真棒");
        Result<String> commented = new Result<>();
        api.addCommentReply(comment, commented);
        await(() -> commented.done);
        // The author deletes the post after it was commented on, so the message stays but its post
        // is gone.
        logIn("13800000116");
        IdModel deleted = new IdModel();
        deleted.setId(posted.data);
        Result<String> removed = new Result<>();
        api.deleteLifeContent(deleted, removed);
        await(() -> removed.done);

        ARouter.getInstance().build("/operation/my_message").navigation(RuntimeEnvironment.getApplication());
        MyMessageActivity messages = started(MyMessageActivity.class);
        RecyclerView rows = messages.findViewById(R.id.recycleView);
        await(() -> rows.getAdapter().getItemCount() == 1);
        // The layout pass is needed only so that row 0 exists.
        laidOut(messages);
        rows.getChildAt(0).findViewById(R.id.tvReplyContent).performClick();
        // Tapping the post text of such a message shows a toast instead of opening the detail
        // screen.
        assertEquals("动态已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewAvatarIsAnsweredAsItsAddressAtTheNextLogin() throws Exception {
        logIn("13800000115");
        // Built directly rather than through a route, because the test feeds in the picker result
        // itself.
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // Written to a temporary file so the screen uploads known bytes, which are compared byte
        // for byte at the end.
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        File picked = File.createTempFile("avatar", ".jpg");
        Files.write(picked.toPath(), photo);
        ArrayList<ImageBean> images = new ArrayList<>(List.of(new ImageBean(picked.getPath())));
        // Gives the screen what the image picker would return: request code 111 with the picked
        // images under the ImageBeans extra. The test then waits on the stored user JSON. matches
        // must fit the whole string, and [^"]+ needs at least one character, so "headId":"42"
        // passes while "headId":"" does not.
        info.onActivityResult(111, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", images));
        // the screen saves the upload's id as the user's headId and keeps the answer
        await(() -> PrefsStore.getInstance().getStringOrDefault("user_all_info", "").matches(".*\"headId\":\"[^\"]+\".*"));

        // The next login returns the avatar as headUrl, an address from which the server sends
        // back the uploaded bytes.
        String headUrl = logIn("13800000115").getHeadUrl();
        try (InputStream in = new URL(headUrl).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void aboutRowsOpenTheirDocuments() {
        // Needs no login and no server answer, because the row only starts the document screen.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.llPremissProfile).performClick();
        // The start is posted, so the looper runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserProfWebViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void editedNicknameIsReadBack() throws Exception {
        logIn("13800000101");
        // The editor takes its starting text from the nickname extra and shows it in et_nickname.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetUserNickActivity.class).putExtra("nickname", "Old");
        Activity activity = Robolectric.buildActivity(SetUserNickActivity.class, intent).setup().get();
        EditText box = activity.findViewById(R.id.et_nickname);
        assertEquals("Old", box.getText().toString());

        box.setText("Lucky");
        // tv_right saves; the screen finishes once the server has accepted the new name.
        activity.findViewById(R.id.tv_right).performClick();
        await(activity::isFinishing);

        Result<UserInfoDto> info = new Result<>();
        // The name is read back through the API rather than the screen, so the check covers what
        // the server stored.
        api.fetchUserInfo(new InfoModel(), info);
        await(() -> info.done);
        assertNull(info.code);
        assertEquals("Lucky", info.data.getNickname());
    }

    @Test
    public void favouritesListShowsWhatWasCollected() throws Exception {
        logIn("13800000102");
        IdCollectModel model = new IdCollectModel();
        // Collects item 131 of business type 2 before the list opens, so the first load already
        // finds it.
        model.setBusinessId(131);
        model.setBusinessType(2);
        Result<String> collected = new Result<>();
        api.collect(model, collected);
        await(() -> collected.done);
        assertNull(collected.code);

        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        CollectContentFragment posts = null;
        // If several fragments match, the last one found wins. If the activity never added one,
        // posts stays null and the assertion below fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CollectContentFragment) posts = (CollectContentFragment) fragment;
        }
        assertNotNull(posts);
        // Copied into a local that is never reassigned, because the lambdas below need an
        // effectively final variable and posts is assigned inside the loop.
        CollectContentFragment list = posts;
        await(() -> list.getItems().size() > 0);

        assertEquals(1, list.getItems().size());
        // Each list item wraps its DTO in a MultiItemBean; this one carries the collected record
        // together with the server's content for id 131.
        MyCollectDto.ContentBean bean = (MyCollectDto.ContentBean) ((MultiItemBean<?>) list.getItems().get(0)).getDto();
        assertEquals(131, bean.getBusinessId());
        assertEquals("今天带狗狗去公园啦", bean.getContent());
    }

    @Test
    public void diseaseCaseCollectedFromItsDetailIsListedUnderTheCaseTab() throws Exception {
        logIn("13800000105");
        // 11 is the disease case id. The screen loads the case from the server, and the moment its
        // description appears marks the load as done.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiseaseDetailActivity.class).putExtra("id", 11);
        DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, intent).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.tvQuestionDesc)).length() > 0);
        CommentToolbarLayout toolbar = detail.findViewById(R.id.commentToolbar);
        // The collect count is asserted right after the click, with no wait.
        toolbar.findViewById(R.id.llCollectCount).performClick();
        assertEquals("1", toolbar.getCollectCountTV().getText().toString());

        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        CollectDiseaseCaseFragment cases = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CollectDiseaseCaseFragment) cases = (CollectDiseaseCaseFragment) fragment;
        }
        assertNotNull(cases);
        // The same effectively-final copy as in the favourites test.
        CollectDiseaseCaseFragment list = cases;
        await(() -> list.getItems().size() > 0);
        // The case collected above is the list's first item, with id 11.
        assertEquals(11L, list.getItems().get(0).getId());
        assertEquals("多为真菌或螨虫感染，需就医刮片检查。", list.getItems().get(0).getCaseDescribe());

        // a pull while the server can't be reached ends, so the list can be pulled again
        server.stop();
        // The pull is started in code, not by a gesture.
        SmartRefreshLayout pull = list.requireView().findViewById(R.id.smartRefreshLayout);
        pull.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pull's animation starts the request
        // Each round sleeps 20 ms so the failing request can end, then advances the looper 100 ms
        // for the layout's animation; at most 100 rounds run. State None means the pull has
        // finished and another one can start.
        for (int i = 0; i < 100 && pull.getState() != RefreshState.None; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(RefreshState.None, pull.getState());
        // The failed refresh keeps the earlier row instead of clearing the list.
        assertEquals(1, list.getItems().size());
    }

    @Test
    public void logOutClearsTheLogin() throws Exception {
        logIn("13800000104");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The same button reads 退出登录 when logged in and 立即登录 when not, as the next test shows.
        TextView button = activity.findViewById(R.id.btn_login_out);
        assertEquals("退出登录", button.getText().toString());

        button.performClick();
        // Logging out asks for confirmation in a dialog, and its yes button confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        // Idling lets the work posted by the confirmation finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());
    }

    @Test
    public void loggedOutSettingsButtonOpensTheLogin() {
        // Cleared again even though setUp already did it, so this test sets up the logged-out
        // state on its own.
        LocalData.INSTANCE.clearLoginUser();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView button = activity.findViewById(R.id.btn_login_out);
        assertEquals("立即登录", button.getText().toString());

        Touch.tapCentre(button);
        // When logged out, the button starts the login screen and leaves settings open.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void systemMessagesLoadIntoTheEmptyState() throws Exception {
        logIn("13800000103");
        // Built directly after a login. With no system messages, the empty text shows.
        SystemMessageActivity activity = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        String empty = activity.getString(R.string.base_empty);
        await(() -> shows(activity.getWindow().getDecorView(), empty));
    }

    @Test
    public void faqItemOpensItsAnswer() throws Exception {
        // No login here; the FAQ rows come from the server.
        CustomerServiceActivity list = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleview);
        // The adapter may not be set when the first poll runs, so it is checked for null before
        // its items are counted.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        View root = list.getWindow().getDecorView();
        // The same 1080 by 1920 pass as in laidOut, so the rows exist as child views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The second row is tapped, and its question is the title checked below.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerProblemDetailActivity.class.getName(), next.getComponent().getClassName());

        // The detail screen is built with the intent the row started, so it gets that row's
        // extras.
        CustomerProblemDetailActivity detail = Robolectric.buildActivity(CustomerProblemDetailActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        await(() -> "忘记密码怎么办？".contentEquals(title.getText()));
        // The answer goes into the WebView as data with a base URL rather than as a page address,
        // so it is read from the last loadDataWithBaseURL call.
        assertEquals("在登录页选择“忘记密码”，通过短信验证码重设。", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Measures the window's root at exactly 1080 by 1920 pixels and lays it out. RecyclerViews
     * then create and bind rows that getChildAt and shows can see. Returns that root for
     * searching.
     */
    private static View laidOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * Searches depth first for a visible TextView whose text equals the given string. A view that
     * is not VISIBLE cuts off its whole subtree, so text under a hidden or GONE parent never
     * counts. An empty group, or no match anywhere, gives false.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares only the characters, so styled text still matches its plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
