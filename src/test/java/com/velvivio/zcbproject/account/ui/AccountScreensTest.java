/*
 * Drives the account activities under Robolectric against an AppServer on a free port, reading
 * each SMS code from the server's dev endpoint. Helpers talk to the server over plain HTTP to
 * register and log in, type into fields and tap views. await pumps the main looper until a
 * condition holds. Each test starts logged out and checks the outcome through LocalData's stored
 * user, the latest toast, the started intent or whether the screen finishes.
 */
package com.velvivio.zcbproject.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.router.account.AccountRouter;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.account.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * The login and account screens against the backend stand-in (AppServer), with the SMS code read from its
 * dev-only /dev/sms_code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class AccountScreensTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, and the app is pointed at it through BaseUrls.devServerUrl
        // before any screen is built.
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // Clears the stored user so that a token from an earlier test cannot make a later check
        // pass.
        LocalData.INSTANCE.clearLoginUser();
        // The route-based navigation used by several tests needs ARouter initialised with the
        // application.
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs queued main-thread work and sleeps 10 ms per round, for up to 3000 rounds (about 30 s
     * plus the work itself). It then fails with "no answer" if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Paths are appended straight to baseUrl() with no leading slash. An HTTP error status such as
     * 4xx makes getInputStream throw an IOException instead of returning JSON, which is why login
     * outcomes are judged by the JSON code field.
     */
    private JsonObject call(String method, String path, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            // Output and the JSON content type are set only when a body is given, so the GET calls
            // carry no body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private String smsCode(String phone) throws Exception {
        JsonElement code = call("GET", "dev/sms_code?phone=" + phone, null, null).get("data");
        // Returns null when the server holds no code for the phone, whether the data field is
        // missing or JSON null.
        return code == null || code.isJsonNull() ? null : code.getAsString();
    }

    /** taps "获取验证码" and waits for the code the server stored */
    private String requestCode(Activity screen, String phone) throws Exception {
        // A one-element array, so the polling lambda can hand the code back out.
        String[] sentCode = new String[1];
        // The earlier code is read first so that a code left over from a previous request is not
        // taken for the new one.
        String before = smsCode(phone);
        type(screen, R.id.et_input_one, phone);
        screen.findViewById(R.id.tvgetYzm).performClick();
        await(() -> {
            try {
                return (sentCode[0] = smsCode(phone)) != null && !sentCode[0].equals(before);
            } catch (Exception e) {
                return false;
            }
        });
        return sentCode[0];
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private JsonObject registered(String phone, String password) throws Exception {
        // Registration needs a fresh SMS code, which is requested here with useType 1 and then
        // read back from the dev endpoint.
        call("POST", "zcb-ucenter/app/user/send_sms_code", null, "{\"phone\":\"" + phone + "\",\"useType\":1}");
        call("POST", "zcb-ucenter/app/user/register", null,
                "{\"phone\":\"" + phone + "\",\"code\":\"" + smsCode(phone) + "\",\"password\":\"" + password + "\"}");
        return logIn(phone, password);
    }

    private JsonObject logIn(String phone, String password) throws Exception {
        // Credentials go in an HTTP Basic header as the base64 of phone:password, with an empty
        // JSON object as the body.
        String basic = Base64.getEncoder().encodeToString((phone + ":" + password).getBytes(StandardCharsets.UTF_8));
        return call("POST", "zcb-ucenter/app/user/login", "Basic " + basic, "{}");
    }

    @Test
    public void registerByPhoneLandsLoggedIn() throws Exception {
        RegisterPhoneActivity screen = Robolectric.setupActivity(RegisterPhoneActivity.class);
        String code = requestCode(screen, "13900000001");
        type(screen, R.id.et_input_two, code);
        type(screen, R.id.et_input_thrid, "secret123");
        screen.findViewById(R.id.ivAgreementIcon).performClick();
        screen.findViewById(R.id.tvLogin).performClick();

        // Done once a token is stored. The server login that follows shows that the password typed
        // on the screen is the one registered.
        await(() -> LocalData.INSTANCE.getLoginUser().getToken() != null);
        assertEquals("13900000001", LocalData.INSTANCE.getLoginUser().getPhone());
        assertEquals(200, logIn("13900000001", "secret123").get("code").getAsInt());
    }

    @Test
    public void logInByPassword() throws Exception {
        // The account is created over HTTP, so only the login screen itself is under test.
        registered("13900000002", "secret123");
        PhoneLoginActivity screen = Robolectric.setupActivity(PhoneLoginActivity.class);
        type(screen, R.id.et_input_one, "13900000002");
        type(screen, R.id.et_input_two, "secret123");
        screen.findViewById(R.id.tvLogin).performClick();

        // The screen closes itself after a successful login, and that is what the wait keys on.
        await(screen::isFinishing);
        assertEquals("13900000002", LocalData.INSTANCE.getLoginUser().getPhone());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndShown() throws Exception {
        PhoneLoginActivity screen = Robolectric.setupActivity(PhoneLoginActivity.class);
        screen.findViewById(R.id.tvYzmLogin).performClick();
        String code = requestCode(screen, "13900000003");
        // Picks a code certain to differ from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        type(screen, R.id.et_input_two, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.tvLogin).performClick();

        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No token and a still-open screen show that the refusal left the user logged out.
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void weChatBindingSendsTheCodeAndShowsTheServersAnswer() throws Exception {
        AccountRouter.INSTANCE.navigateBindWechat("wx-open-1", RuntimeEnvironment.getApplication());
        // The router's start is recorded rather than performed; the screen is then built from that
        // intent so the openId extra reaches it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BindWeChatActivity screen = Robolectric.buildActivity(BindWeChatActivity.class, next).setup().get();
        type(screen, R.id.et_input_two, requestCode(screen, "13900000021"));
        await(() -> "短信发送成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the next wait matches only a toast raised by the binding tap.
        ShadowToast.reset();
        screen.findViewById(R.id.tvOk).performClick();

        // the backend stand-in can't check a WeChat openId and refuses the binding
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("微信登录暂不可用", ShadowToast.getTextOfLatestToast());
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());
    }

    @Test
    public void forgottenPasswordIsChangedAfterTheSmsCheck() throws Exception {
        registered("13900000004", "secret123");
        UpdatePasswordActivity screen = Robolectric.setupActivity(UpdatePasswordActivity.class);
        type(screen, R.id.et_input_two, requestCode(screen, "13900000004"));
        screen.findViewById(R.id.tvSumbit).performClick();
        // getStep reaching 1 marks the SMS check as passed; the same two fields and the same
        // button are then reused for the new password.
        await(() -> screen.getStep() == 1);

        type(screen, R.id.et_input_one, "newSecret99");
        type(screen, R.id.et_input_two, "newSecret99");
        screen.findViewById(R.id.tvSumbit).performClick();

        await(screen::isFinishing);
        // Both logins are checked: the new password gives code 200, and the old one no longer
        // does.
        assertEquals(200, logIn("13900000004", "newSecret99").get("code").getAsInt());
        assertTrue(logIn("13900000004", "secret123").get("code").getAsInt() != 200);
    }

    @Test
    public void privacyPolicyOpensByItsRoute() {
        // Argument 1 selects the privacy page, which is checked below by its title and by the URL
        // the WebView last loaded.
        AccountRouter.INSTANCE.navigateUserAgreement(RuntimeEnvironment.getApplication(), 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserProfWebViewActivity screen = Robolectric.buildActivity(UserProfWebViewActivity.class, opened).setup().get();

        assertEquals("隐私政策", ((TextView) screen.findViewById(R.id.tvTitleBarTitle)).getText().toString());
        assertEquals(BaseUrls.ymdPrivacyUrl, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loginHubWantsTheAgreementAndWeChatGoesNoFurtherWithoutWeChat() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        screen.findViewById(R.id.llWechatLogin).performClick();
        assertEquals("请勾选同意相关协议政策", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ivAgreementIcon).performClick();
        Thread.sleep(700); // past the throttled tap's interval (it reads the wall clock)
        screen.findViewById(R.id.llWechatLogin).performClick();
        // Runs the click's queued main-thread work so that its toast exists before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the flow stopped at the toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
