package com.valrelin.youdianmeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.app.ui.ClassTabFragment;
import com.valrelin.youdianmeng.app.ui.MainActivity;
import com.valrelin.youdianmeng.app.ui.MomentTabFragment;
import com.valrelin.youdianmeng.app.ui.ServerUpgradeHintActivity;
import com.valrelin.youdianmeng.app.ui.SplashActivity;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.config.RegionUrls;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.UserAgreementLayout;
import com.velvivio.zcbproject.operation.ui.article.PetbehaviorActivity;
import com.velvivio.zcbproject.operation.ui.content.HomeTabRecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app as the host starts it: the manifest's Application and launcher activity, with the backend
 * stand-in behind the DEV_SERVER_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppServer server;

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
        LocalData.INSTANCE.clearLoginUser();
        // the preferences object outlives a test's application
        PrefsStore.getInstance().putBoolean("key_userargeement", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The activity the manifest names as launcher, started the way the host starts it. */
    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not reached", done.getAsBoolean());
    }

    private static <T> T await(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        return result.data;
    }

    private static String nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A user registered and logged in through the app's own REST calls, with one pet on the backend. */
    private void logInWithPet(String phone, String petName) throws Exception {
        AppApiService api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(code, sent);
        await(sent);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        await(registered);
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword("Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        LocalData.INSTANCE.setLoginUser(await(login));
        AddPetModel pet = new AddPetModel();
        pet.setNickname(petName);
        pet.setPetType(1);
        Result<String> added = new Result<>();
        api.addPet(pet, added);
        await(added);
    }

    @Test
    public void firstStartShowsTheAgreementAndAcceptingOpensMain() throws Exception {
        Activity splash = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(splash instanceof SplashActivity);
        UserAgreementLayout agreement = splash.findViewById(R.id.userAgreementLayout);
        assertEquals(View.VISIBLE, agreement.getVisibility());

        agreement.getTvYes().performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(PrefsStore.getInstance().getBoolean("key_userargeement"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        PrefsStore.getInstance().putBoolean("key_userargeement", true);
        Activity splash = launch();
        assertNull(splash.findViewById(R.id.userAgreementLayout));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    /**
     * The screen a route names. Screens not yet in the build have no route: ARouter (debug mode, as
     * CommBaseApplication sets it) then says so with the path, which is what the app asked for.
     */
    private static String routed(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        String started = nextStarted(from);
        return started != null ? started : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void meTabAsksALoggedOutUserToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.rlMineTab).performClick();

        assertEquals("com.velvivio.zcbproject.account.ui.LoginActivity", routed(main));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void rightsTabListsTheUsersPets() throws Exception {
        logInWithPet("13800000011", "Mimi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView pets = main.findViewById(R.id.rvPets);

        await(() -> pets.getAdapter().getItemCount() == 1);

        assertEquals("Mimi", ((TextView) main.findViewById(R.id.tvPetName)).getText().toString());
    }

    @Test
    public void upgradePushShowsTheUpgradePageAndHoldsTheUser() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("contentType", 18888);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ServerUpgradeHintActivity.class.getName(), next.getComponent().getClassName());

        ServerUpgradeHintActivity hint = Robolectric.buildActivity(ServerUpgradeHintActivity.class, next).setup().get();
        assertEquals(RegionUrls.mDevUrl + "/#/info/upgrade", shadowOf((WebView) hint.findViewById(R.id.webview)).getLastLoadedUrl());
        hint.onBackPressed();
        assertFalse(hint.isFinishing());
    }

    @Test
    public void deepLinkOpensItsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ydm://app/goodDetails?url=http%3A%2F%2F127.0.0.1%2Fgood"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        assertEquals("com.velvivio.lbpet.base.CommWebViewActivity", routed(main));
    }

    /** A fragment of the old tab set, in a plain host activity (MainActivity attaches none of them). */
    private static <F extends androidx.fragment.app.Fragment> F host(F tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void momentTabShowsTheRecommendPagePosts() throws Exception {
        MomentTabFragment tab = host(new MomentTabFragment());
        ViewPager pages = tab.requireView().findViewById(R.id.viewpagerContent);
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6);
        HomeTabRecommendFragment recommend = (HomeTabRecommendFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        await(() -> recommend.getItems().size() == 2);
        RecyclerView list = recommend.requireView().findViewById(R.id.rvItems);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) shown.add(((TextView) row(list, i).findViewById(R.id.tvContent)).getText().toString());
        assertTrue(shown.toString(), shown.contains("今天带狗狗去公园啦"));
        assertTrue(shown.toString(), shown.contains("教狗狗坐下"));
    }

    @Test
    public void classTabShowsTheDoctorsVideosAndCategories() throws Exception {
        ClassTabFragment tab = host(new ClassTabFragment());
        RecyclerView doctors = tab.requireView().findViewById(R.id.recyDoctor);
        RecyclerView videos = tab.requireView().findViewById(R.id.recyClassVideo);
        // pulled down as the user does (the layout has no refresh header to run its own automatic pull)
        tab.onRefresh(tab.requireView().findViewById(R.id.smartRefreshLayout));
        for (int i = 0; i < 300 && (doctors.getAdapter().getItemCount() < 2 || videos.getAdapter().getItemCount() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // the served doctor, then the "more" entry
        assertEquals(2, doctors.getAdapter().getItemCount());
        assertEquals("王医生", ((TextView) row(doctors, 0).findViewById(R.id.tvDoctorName)).getText().toString());
        assertEquals(View.VISIBLE, row(doctors, 1).findViewById(R.id.tvMore).getVisibility());
        assertEquals("如何给狗狗刷牙", ((TextView) row(videos, 0).findViewById(R.id.tvTitle)).getText().toString());

        // 饲养护理 opens the pet-behaviour list of its category
        RecyclerView menus = tab.requireView().findViewById(R.id.rvMenus);
        row(menus, 2).performClick();
        Intent opened = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(PetbehaviorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RegionUrls.cityCodes[0], opened.getIntExtra("catid", 0));
    }
}
