/*
 * Robolectric tests that start the app through its manifest and drive its screens against a local
 * AppServer, whose address setUp writes into BaseUrls.devServerUrl before each test. Each test
 * starts logged out with the agreement not yet accepted, since setUp clears the login user and the
 * agreement flag in singletons that outlive a test's application. Tests that need an account build
 * one through logInWithPet, which chains the app's own REST calls and waits on each Result before
 * the next. The await helpers poll by idling the main looper and sleeping, so both looper-posted
 * work and background requests get to run. Screens a test opens are taken from Robolectric's queue
 * of started intents and built with the same intent, so their extras carry over.
 */
package com.valrelin.youdianmeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.app.ui.ClassTabFragment;
import com.valrelin.youdianmeng.app.ui.MainActivity;
import com.valrelin.youdianmeng.app.ui.MomentTabFragment;
import com.valrelin.youdianmeng.app.ui.ServerUpgradeHintActivity;
import com.valrelin.youdianmeng.app.ui.SplashActivity;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.config.RegionUrls;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.dto.UserInfoDto;
import com.velvivio.lbpet.base.event.DeletePetSuccess;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.DeletePetModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.PetDictionary;
import com.velvivio.lbpet.base.utils.LocationPrefs;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.UserAgreementLayout;
import com.velvivio.zcbproject.operation.ui.adapter.RightPetAdapter;
import com.velvivio.zcbproject.operation.ui.me.SettingActivity;
import com.velvivio.zcbproject.operation.ui.person.PersonInfoActivity;
import com.velvivio.zcbproject.operation.ui.person.SetUserNickActivity;
import com.velvivio.zcbproject.operation.ui.pet.EditPetInfoActivity;
import com.velvivio.zcbproject.operation.ui.pet.PetDetailActivity;
import com.velvivio.zcbproject.operation.ui.pet.SelectBreedActivity;
import com.velvivio.zcj_common_libs.widgets.EditTextView;
import com.velvivio.zcbproject.operation.ui.article.PetbehaviorActivity;
import com.velvivio.zcbproject.operation.ui.content.HomeTabRecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app as the host starts it: the manifest's Application and launcher activity, with the backend
 * stand-in behind the DEV_SERVER_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Started on a free port in setUp and stopped in tearDown; its baseUrl also serves the direct
     * HTTP calls to the dev endpoints.
     */
    private AppServer server;

    /**
     * Captures one REST call's outcome. Both callbacks set done, so a failing call still ends the
     * wait; on error data stays null and the caller gets null rather than an exception.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        /**
         * The only flag await(Result) polls; set once by whichever callback runs.
         */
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
        // Port 0 leaves the port choice to the server; the address the app must use is then read
        // back through baseUrl().
        server = new AppServer(0);
        // Set before the test builds any activity or API service, so every request in the test
        // goes to this server.
        BaseUrls.devServerUrl = server.baseUrl();
        // LocalData is a singleton shared across tests; clearing it here means a test is logged
        // out unless it calls logInWithPet.
        LocalData.INSTANCE.clearLoginUser();
        // the preferences object outlives a test's application
        PrefsStore.getInstance().putBoolean("key_userargeement", false);
    }

    @After
    public void tearDown() {
        // Frees the port so the next test's server starts cleanly.
        server.stop();
    }

    /** The activity the manifest names as launcher, started the way the host starts it. */
    private static Activity launch() throws Exception {
        // Taken from the package manager, so the activity started is whatever the manifest
        // declares as launcher, not a class named in the test.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached when it returns.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /**
     * Up to 3000 passes of one looper idle and a 10 ms sleep, so about 30 seconds plus idle time
     * before failing. Idling runs posted callbacks; the sleep lets background threads such as
     * network calls progress.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met on the last pass still passes.
        assertTrue("not reached", done.getAsBoolean());
    }

    /**
     * Returns null when onError ran, since data is never set on that path.
     */
    private static <T> T await(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        return result.data;
    }

    /** the next screen started, past the permission request the start makes (it names no component) */
    private static Intent nextScreen(Activity from) {
        // Each get removes the intent from Robolectric's queue, so later calls see only what was
        // started after it.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(from).getNextStartedActivity();
        return next;
    }

    private static String nextStarted(Activity from) {
        Intent next = nextScreen(from);
        // getComponent is non-null here because nextScreen only stops on intents that carry one.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A user registered and logged in through the app's own REST calls, with one pet on the backend. */
    private void logInWithPet(String phone, String petName) throws Exception {
        // Each call below reports through a Result that is awaited before the next, because every
        // step uses the previous step's effect on the server.
        AppApiService api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(code, sent);
        await(sent);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // The SMS code is read back from the server's dev/sms_code endpoint, whose JSON answer
        // holds it under "data"; the phone is appended unencoded, which suits digit-only numbers.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        await(registered);
        Result<LoginDto> login = new Result<>();
        // Password login sends HTTP Basic credentials: phone 13800000011 gives "Basic " plus the
        // Base64 of "13800000011:secret1".
        api.loginWithPassword("Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        // The login result, null if login failed, becomes the logged-in user that screens opened
        // later read.
        LocalData.INSTANCE.setLoginUser(await(login));
        // A null petName leaves the user logged in with no pets, which tests needing the empty pet
        // list rely on.
        if (petName == null) return;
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
        // Must be visible on a first start because setUp stored the agreement flag as false.
        UserAgreementLayout agreement = splash.findViewById(R.id.userAgreementLayout);
        assertEquals(View.VISIBLE, agreement.getVisibility());

        // The assertions below check all three effects of accepting: Main started, the flag
        // stored, and the splash finishing.
        agreement.getTvYes().performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertTrue(PrefsStore.getInstance().getBoolean("key_userargeement"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        // With the agreement already accepted the splash skips the agreement layout; Main is
        // started only after a delay, which the one-second looper advance below runs.
        PrefsStore.getInstance().putBoolean("key_userargeement", true);
        Activity splash = launch();
        assertNull(splash.findViewById(R.id.userAgreementLayout));

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void backOnALaterStartBeforeTheSecondOpensNothing() throws Exception {
        PrefsStore.getInstance().putBoolean("key_userargeement", true);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The controller is kept so the activity can be driven through pause, stop and destroy
        // after back is pressed.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        SplashActivity splash = controller.get();

        // Back is pressed before the delayed start fires; after destroy and two seconds of looper
        // time nothing may have started, so the pending start must not outlive the activity.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertNull(nextStarted(splash));
    }

    /**
     * The screen a route names. Screens not yet in the build have no route: ARouter (debug mode, as
     * CommBaseApplication sets it) then says so with the path, which is what the app asked for.
     */
    private static String routed(Activity from) {
        // Idling first lets navigation posted to the looper run before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        String started = nextStarted(from);
        return started != null ? started : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void meTabAsksALoggedOutUserToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Logged out, so the tap must route to login instead of switching pages; the pager staying
        // on item 0 checks the latter.
        main.findViewById(R.id.rlMineTab).performClick();

        assertEquals("com.velvivio.zcbproject.account.ui.LoginActivity", routed(main));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.mainViewPager)).getCurrentItem());
    }

    @Test
    public void rightsTabListsTheUsersPets() throws Exception {
        // A user with exactly one pet, so the list below settles at one item.
        logInWithPet("13800000011", "Mimi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView pets = main.findViewById(R.id.rvPets);

        // The pet list fills from a server answer, so the count is polled rather than read once.
        await(() -> pets.getAdapter().getItemCount() == 1);

        assertEquals("Mimi", ((TextView) main.findViewById(R.id.tvPetName)).getText().toString());
    }

    /** the card on the rights tab, not the pet-list rows that carry the same ids */
    private static String card(Activity main, int id) {
        // A missing id inside the container gives a NullPointerException instead of a wrong text.
        return ((TextView) main.findViewById(R.id.rlRightContainer).findViewById(id)).getText().toString();
    }

    /** the picker the form opened for a result, its row with this name tapped, and its answer handed back */
    private static void pick(Activity form, String name) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        // earlier asks (permissions, other pickers) come first
        while (asked.intent.getComponent() == null || !asked.intent.getComponent().getClassName().contains("Breed")) {
            asked = shadowOf(form).getNextStartedActivityForResult();
        }
        // Built with the exact intent the form sent, so the picker sees the same extras, such as
        // the dog or cat choice.
        Activity picker = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rl_pet_breed_list);
        // Each poll measures and lays out the list at 1080x4000 so rows are bound, since the
        // breeds load asynchronously; the poll ends once a row whose tv_breed matches the name is
        // found and clicked.
        await(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView breed = rows.getChildAt(i).findViewById(R.id.tv_breed);
                if (breed != null && name.contentEquals(breed.getText())) {
                    rows.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        // Clicking a row must finish the picker with a result, which the next line hands back.
        assertTrue(picker.isFinishing());
        // Passing the original request intent lets Robolectric match the request code the form
        // used, as a real return would.
        shadowOf(form).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** colour, birthday and submit, as the add-pet form asks for them */
    private static void finishPetForm(Activity form) throws Exception {
        // Each field opens a popup window; it is found as the application's latest popup and
        // confirmed with its own button, colour first, then birthday.
        form.findViewById(R.id.tv_second).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
        form.findViewById(R.id.ll_birth).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
        Thread.sleep(650);
        form.findViewById(R.id.btn_complete).performClick();
        // The form finishes only after its submission succeeds, so waiting on isFinishing waits
        // for the server.
        await(form::isFinishing);
    }

    @Test
    public void dogAndCatAddedThroughTheFormShowWithTheirBreedsOnTheRightsTab() throws Exception {
        // a new install: no dictionary fetched yet
        ReflectionHelpers.setStaticField(PetDictionary.class, "instance", null);
        // Emptying the stored dictionary keys together with the singleton forces the breeds to be
        // fetched again, as on a new install.
        for (String key : new String[]{"pet_zcb_colors", "zcb_all_pet_breeds", "cat_breeds", "pet_breeds_new"}) {
            PrefsStore.getInstance().putString(key, "");
        }
        // No pet, so Main shows flNoPet, which the wait below checks.
        logInWithPet("13800000012", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.flNoPet).getVisibility() == View.VISIBLE);

        // the generic breed picker lists the breeds the start-up task fetched
        OperationRouter.INSTANCE.openPetSelect(main, true);
        // The intent openPetSelect started on main is taken from the queue and used to build the
        // picker.
        Activity breeds = Robolectric.buildActivity(SelectBreedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView breedRows = breeds.findViewById(R.id.rl_pet_breed_list);
        // More than three rows shows the fetched breed list arrived.
        await(() -> breedRows.getAdapter().getItemCount() > 3);

        Thread.sleep(650);
        main.findViewById(R.id.llAddPet).performClick();
        // Kept so the same add-pet intent can open the second form for the cat.
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        Activity dog = Robolectric.buildActivity(EditPetInfoActivity.class, addIntent).setup().get();
        ((EditTextView) dog.findViewById(R.id.etNickname)).setText("Wangcai");
        // A 100x100 PNG is written to the cache and handed to the form as a picked image with the
        // "ImageBeans" extra, the way an image picker result arrives.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageBean> picked = new ArrayList<>();
        picked.add(new ImageBean(photo.getPath()));
        shadowOf(dog).callOnActivityResult(111, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", picked));
        // The upload dialog closes once the photo upload ends, so the breed is picked only after
        // it.
        await(() -> !((EditPetInfoActivity) dog).getUploadDialog().isShowing());
        dog.findViewById(R.id.rl_breed).performClick();
        pick(dog, "金毛寻回犬");
        finishPetForm(dog);

        // the cat picker, opened before its breeds are stored, fills in when they arrive
        PrefsStore.getInstance().putString("cat_breeds", "");
        ReflectionHelpers.setStaticField(PetDictionary.class, "instance", null);
        Activity cat = Robolectric.buildActivity(EditPetInfoActivity.class, addIntent).setup().get();
        ((EditTextView) cat.findViewById(R.id.etNickname)).setText("Mimi");
        // Switching the form to cat makes the breed picker that opens next list cat breeds.
        cat.findViewById(R.id.rbCat).performClick();
        cat.findViewById(R.id.rl_breed).performClick();
        pick(cat, "英国短毛猫");
        finishPetForm(cat);

        RecyclerView pets = main.findViewById(R.id.rvPets);
        // Both pets added through the forms must come back from the server.
        await(() -> pets.getAdapter().getItemCount() == 2);
        // Which pet the card shows first is left open; the rest is derived from it: if the card
        // shows "Wangcai", other is "Mimi" and the card's info must start with the dog breed.
        String first = card(main, R.id.tvPetName);
        String other = "Wangcai".equals(first) ? "Mimi" : "Wangcai";
        // The card's info text is the failure message, so a wrong breed is printed.
        assertTrue(card(main, R.id.tvPetInfo), card(main, R.id.tvPetInfo).startsWith("Wangcai".equals(first) ? "金毛寻回犬" : "英国短毛猫"));
        // Laid out at 1080x400 so both rows are bound; tapping the row named other must move the
        // card to that pet.
        pets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pets.layout(0, 0, 1080, 400);
        for (int i = 0; i < pets.getChildCount(); i++) {
            if (other.contentEquals(((TextView) pets.getChildAt(i).findViewById(R.id.tvPetName)).getText())) pets.getChildAt(i).performClick();
        }
        assertEquals(other, card(main, R.id.tvPetName));
        assertTrue(card(main, R.id.tvPetInfo), card(main, R.id.tvPetInfo).startsWith("Wangcai".equals(other) ? "金毛寻回犬" : "英国短毛猫"));

        // the dog's detail page names its breed from the dictionary the start-up task stored
        for (PetDto pet : ((RightPetAdapter) pets.getAdapter()).getData()) {
            if (!"Wangcai".equals(pet.getNickname())) continue;
            // The detail page is given the pet through the "pet_id" extra holding its pet number.
            ActivityController<PetDetailActivity> detail = Robolectric.buildActivity(PetDetailActivity.class, new Intent().putExtra("pet_id", pet.getPetNo())).setup();
            TextView breed = detail.get().findViewById(R.id.tv_petbreed);
            await(() -> "金毛寻回犬".contentEquals(breed.getText()));
            detail.destroy();
        }

        // the selected pet deleted: the card shows the one left
        AppApiService api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        DeletePetModel delete = new DeletePetModel();
        // Picks the pet number of other, the pet the card currently shows.
        for (PetDto pet : ((RightPetAdapter) pets.getAdapter()).getData()) {
            if (other.equals(pet.getNickname())) delete.setPetNo(pet.getPetNo());
        }
        Result<String> deleted = new Result<>();
        api.deletePet(delete, deleted);
        await(deleted);
        // The deletion bypassed the screens, so the test posts DeletePetSuccess on the default
        // EventBus; the wait below then expects the list reloaded with one pet.
        de.greenrobot.event.EventBus.getDefault().post(new DeletePetSuccess());
        await(() -> pets.getAdapter().getItemCount() == 1);
        assertEquals(first, card(main, R.id.tvPetName));
        assertTrue(card(main, R.id.tvPetInfo), card(main, R.id.tvPetInfo).startsWith("Wangcai".equals(first) ? "金毛寻回犬" : "英国短毛猫"));
    }

    @Test
    public void meTabShowsTheNicknameSavedOnTheProfile() throws Exception {
        logInWithPet("13800000013", null);
        // Emptying the cached user info makes the Me tab load the profile instead of showing a
        // stored copy.
        PrefsStore.getInstance().putString("user_all_info", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rlMineTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Main is paused and stopped while another screen edits the profile, then restarted and
        // resumed to check it refreshes on return.
        controller.pause().stop();
        Activity nick = Robolectric.buildActivity(SetUserNickActivity.class, new Intent().putExtra("nickname", "Old")).setup().get();
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("Lucky");
        nick.findViewById(R.id.tv_right).performClick();
        await(nick::isFinishing);
        assertEquals("昵称更新成功", ShadowToast.getTextOfLatestToast());
        controller.restart().resume();
        assertEquals("Lucky", ((TextView) main.findViewById(R.id.tvNickname)).getText().toString());

        // A newly built MainActivity shows the nickname too, so the change is kept beyond the live
        // activity.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.rlMineTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lucky", ((TextView) again.findViewById(R.id.tvNickname)).getText().toString());
    }

    @Test
    public void meTabShowsTheAvatarSavedOnTheProfile() throws Exception {
        logInWithPet("13800000014", null);
        PrefsStore.getInstance().putString("user_all_info", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rlMineTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause().stop();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView nickname = info.findViewById(R.id.et_user_nickname);
        // Waiting for the loaded nickname makes sure the profile is on screen before the avatar is
        // changed.
        await(() -> "用户0014".contentEquals(nickname.getText()));
        // a photo picked and cropped for the avatar: uploaded, then saved on the profile
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageBean> picked = new ArrayList<>();
        picked.add(new ImageBean(photo.getPath()));
        shadowOf(info).callOnActivityResult(111, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", picked));
        // The stored user info gains a ".jpeg" entry once the uploaded image is saved on the
        // profile.
        await(() -> PrefsStore.getInstance().getStringOrDefault("user_all_info", "").contains(".jpeg"));
        // The head id is read from the same stored JSON via Gson, then compared with what the Me
        // tab's avatar view loads.
        String headId = new Gson().fromJson(PrefsStore.getInstance().getStringOrDefault("user_all_info", ""), UserInfoDto.class).getHeadId();
        assertTrue(headId, headId.startsWith("http")); // an address the avatar view can load
        info.finish();
        controller.restart().resume();
        assertEquals(headId, avatar(main));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.rlMineTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(headId, avatar(again));
    }

    /** what the Me tab's avatar view was last asked to load */
    private static Object avatar(Activity main) {
        // The tag under Glide's view-target id holds the load request for the view; its "model"
        // field, read by reflection, is what was passed to the load.
        Object load = main.findViewById(R.id.ivAvatar).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return ReflectionHelpers.getField(load, "model");
    }

    @Test
    public void upgradePushShowsTheUpgradePageAndHoldsTheUser() {
        // A push intent carrying the contentType extra, started straight on MainActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("contentType", 18888);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent next = nextScreen(main);
        assertEquals(ServerUpgradeHintActivity.class.getName(), next.getComponent().getClassName());

        ServerUpgradeHintActivity hint = Robolectric.buildActivity(ServerUpgradeHintActivity.class, next).setup().get();
        // The upgrade page loads the dev URL with "/#/info/upgrade" appended.
        assertEquals(RegionUrls.mDevUrl + "/#/info/upgrade", shadowOf((WebView) hint.findViewById(R.id.webview)).getLastLoadedUrl());
        hint.onBackPressed();
        // Back leaves the page open, so the user cannot leave it that way.
        assertFalse(hint.isFinishing());
    }

    @Test
    public void updateNowDownloadsTheNewerVersionForTheInstaller() throws Exception {
        // the operators publish version 1.1 over this build's 1.0.0
        HttpURLConnection publish = (HttpURLConnection) new URL(server.baseUrl() + "dev/app_version").openConnection();
        publish.setRequestMethod("POST");
        publish.setDoOutput(true);
        publish.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = publish.getOutputStream()) {
            out.write("{\"version\":\"1.1\",\"versionCode\":2,\"lowVersionCode\":1,\"url\":\"files/youdianmeng.apk\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, publish.getResponseCode());
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Opened from the application context, so the started intent is taken from the
        // application's queue.
        OperationRouter.INSTANCE.openMySetting(app);
        shadowOf(Looper.getMainLooper()).idle();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.tv_version).performClick();
        // The update dialog appears after the version check answers, so both it and its confirm
        // button are polled.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The notification with id 10 carries the download-start ticker text once confirm is
        // tapped.
        assertEquals("开始下载", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10).tickerText);
        // peek leaves the intent in the queue so the get below still returns it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent's Uri is opened through the content resolver, reading the
        // downloaded file.
        try (InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals("PK", new String(apk.readNBytes(2), StandardCharsets.ISO_8859_1)); // the served package (a zip), not an error text
        }
    }

    @Test
    public void deepLinkOpensItsScreen() {
        // The url query value is a percent-encoded http address.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ydm://app/goodDetails?url=http%3A%2F%2F127.0.0.1%2Fgood"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        assertEquals("com.velvivio.lbpet.base.CommWebViewActivity", routed(main));
    }

    /** The device's geocoder, as a phone in Jinan answers: the address of the Quancheng Square. */
    @Implements(Geocoder.class)
    public static class JinanGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("山东省");
            address.setLocality("济南市");
            address.setSubLocality("历下区");
            address.setThoroughfare("泺源大街");
            address.setAddressLine(0, "山东省济南市历下区泺源大街");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = JinanGeocoder.class)
    public void startLocatesTheCityFromAFix() throws Exception {
        PrefsStore.getInstance().putBoolean("key_userargeement", true);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions and enabling GPS with a last-known fix lets the app locate
        // without any prompt being answered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(36.6612);
        fix.setLongitude(117.0226);
        // The fix is stamped with the current time, so it is the newest one the manager holds.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // Only the side effects on LocationPrefs are checked, so the activity itself is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();

        try {
            // the update check answers, the location permission is asked, and the first fix names the city
            await(() -> LocationPrefs.INSTANCE.getLocationCityId() == 370100);
            assertEquals("济南市", LocationPrefs.INSTANCE.getLocationCityName());
        } finally {
            // the preferences outlive this test: later forms would take the city as chosen
            LocationPrefs.INSTANCE.setLocationCityId(0);
            LocationPrefs.INSTANCE.setLocationCityName("");
        }
    }

    /** A fragment of the old tab set, in a plain host activity (MainActivity attaches none of them). */
    private static <F extends androidx.fragment.app.Fragment> F host(F tab) {
        // commitNow attaches the fragment synchronously, so requireView works as soon as host
        // returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) passes an UNSPECIFIED spec of size 0; the 1080x1920 layout then binds
        // visible rows, and findViewByPosition gives null for a position not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void momentTabShowsTheRecommendPagePosts() throws Exception {
        MomentTabFragment tab = host(new MomentTabFragment());
        ViewPager pages = tab.requireView().findViewById(R.id.viewpagerContent);
        // The pager's adapter appears once the tab's data arrives; six pages are expected.
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6);
        HomeTabRecommendFragment recommend = (HomeTabRecommendFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        await(() -> recommend.getItems().size() == 2);
        RecyclerView list = recommend.requireView().findViewById(R.id.rvItems);
        List<String> shown = new ArrayList<>();
        // Only the first two rows are read, and the order of the two posts is not asserted.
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
        // Up to 300 passes, each advancing the looper clock 100 ms and sleeping 10 ms; the loop
        // never fails by itself, so a timeout shows up in the assertions below.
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
        // The menu row at position 2 must start PetbehaviorActivity with the catid extra equal to
        // RegionUrls.cityCodes[0].
        row(menus, 2).performClick();
        Intent opened = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(PetbehaviorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RegionUrls.cityCodes[0], opened.getIntExtra("catid", 0));
    }
}
