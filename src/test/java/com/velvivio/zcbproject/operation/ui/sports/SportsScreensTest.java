/*
 * Opens the GPS tag, fence, walk, sport-data, sharing and home-screen widget screens by the routes
 * the app uses, against a local AppServer, for a logged-in user who owns one dog. setUp registers
 * and logs in, adds the pet and keeps its petNo, and sets the location callback these screens
 * expect to find. Tags are bound through the API, and their positions and steps are posted to the
 * server's dev endpoint by report, so the screens have data to show. started builds the newest
 * started screen, await polls with main-looper idling, and layOut gives lists a size so their rows
 * exist.
 */
package com.velvivio.zcbproject.operation.ui.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.JsonParser;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.app.ui.MainActivity;
import com.valrelin.youdianmeng.appwidget.DataAppWidgetProvider;
import com.valrelin.youdianmeng.appwidget.WidgetService;
import com.valrelin.youdianmeng.testing.ShadowDexFile;
import com.valrelin.youdianmeng.testing.ShadowWidgetHost;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.CommWebViewActivity;
import com.velvivio.lbpet.base.bean.PetCardParamBean;
import com.velvivio.lbpet.base.dto.AppGlobalConfigDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.dto.PetSafeFenceDto;
import com.velvivio.lbpet.base.dto.WalkPetLogDto;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.ConfigGlobalModel;
import com.velvivio.lbpet.base.model.FenceAddOrModifModel;
import com.velvivio.lbpet.base.model.PetGpsModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.model.WalkPetAddModel;
import com.velvivio.lbpet.base.model.WalkPetMotionCountModel;
import com.velvivio.lbpet.base.model.ZcbBindCardModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.LocationHelper;
import com.velvivio.lbpet.base.utils.PetDictionary;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.TopSearchBoxLayout;
import com.velvivio.zcbproject.bean.PetGpsBean;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.card.MoreAccountActivity;
import com.velvivio.zcbproject.operation.ui.pet.OperationPetInfoActiviy;
import com.velvivio.zcbproject.operation.ui.sports.locationcard.LocationPetCardActivity;
import com.velvivio.zcbproject.operation.ui.sports.flashcard.FlashCardSportDataNewActivity;
import com.velvivio.zcj_common_libs.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The GPS tag, fence, walk, sport-data and widget screens, started as the app starts them, against the backend
 * stand-in. The map, location and BLE tag are stand-ins, so the screens run without a fix or a tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class SportsScreensTest {
    private AppServer server;
    private AppApiService api;
    private Application app;
    /**
     * Set in setUp from the first listed pet; one test replaces it with a second pet's number.
     * card, bindAndReport and tagRowInThePetList all read the current value.
     */
    private String petNo;

    /**
     * One asynchronous answer: done turns true on either outcome, and a non-null code marks an
     * error.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        String code;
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

    /**
     * Up to 3000 rounds of main-looper idle plus 10 ms sleep, about 30 s at most; the last
     * assertion checks the condition once more.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Waits for the callback, fails if onError ran, and returns the success data.
     */
    private static <T> T ok(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        assertNull(result.code);
        return result.data;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh server for every test. Its URL is set before the API service is created, so the
        // calls below reach it.
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(app);
        String phone = "13800000301";
        RegisterCodeModel codeModel = new RegisterCodeModel();
        codeModel.setPhone(phone);
        codeModel.setUseType(1);
        ok(new Result<String>() {{ api.sendRegisterSmsCode(codeModel, this); }});
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        ok(new Result<String>() {{ api.registerUser(register, this); }});
        Result<LoginDto> login = new Result<>();
        // Basic credentials built from "phone:secret1", matching the password just registered.
        api.loginWithPassword("Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        // Stored in LocalData so the screens act for this user and find this user's pet.
        LocalData.INSTANCE.setLoginUser(ok(login));
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Wangcai");
        pet.setPetType(1);
        pet.setBirthday("1600000000000");
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        // The user's only pet, so get(0) is that pet; its petNo is the one the routes and bindings
        // use.
        petNo = ok(new Result<java.util.List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getPetNo();
        // the start's MainActivity sets the location callback before any of these screens opens
        LocationHelper.getInstance().setLocationCallback(info -> { });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity started() {
        // Idles first so that any start posted to the main thread has happened.
        shadowOf(Looper.getMainLooper()).idle();
        // the latest screen started: one may have asked for others (permissions) before
        Intent next = null;
        // Drains every started intent and keeps the last one that names a component. Earlier
        // intents and intents without a component are dropped, which leaves the list empty for the
        // next call. If none is found, next stays null and the call fails.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null) next = i;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            // setup() creates, starts and resumes the screen with the intent that started it.
            return Robolectric.buildActivity(screen, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private PetCardParamBean card() {
        // Built from the current petNo on every call, with card number C1 and name Wangcai.
        return new PetCardParamBean(petNo, "C1", "Wangcai", false, "", 1);
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void fenceListShowsThePetsFences() throws Exception {
        FenceAddOrModifModel fence = new FenceAddOrModifModel();
        fence.setPetNo(petNo);
        fence.setCardNo("C1");
        fence.setName("Home");
        fence.setRadius(200);
        // The fence is stored before the list opens, so the list's first load already has it.
        ok(new Result<String>() {{ api.addSafeFence(fence, this); }});

        OperationRouter.INSTANCE.openEleFenceCurdList(app, petNo, "C1");
        Activity list = started();
        RecyclerView rv = list.findViewById(R.id.zcbRecyclerView);
        // One fence; layOut then creates its row so it can be read.
        await(() -> rv.getAdapter().getItemCount() == 1);
        layOut(rv);
        assertEquals("Home", ((TextView) rv.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void sportDataShowsThePet() throws Exception {
        OperationRouter.INSTANCE.openSportPetData(app, card());
        Activity screen = started();
        // The pet's name arrives from the server, so the test polls until it shows.
        await(() -> "Wangcai".equals(text(screen, R.id.tvPetName)));
    }

    @Test
    public void walkLogsListInSportsManageAndShare() throws Exception {
        WalkPetAddModel walk = new WalkPetAddModel();
        walk.setPetNo(petNo);
        // A ten-minute walk: 600 000 ms between start and end, matching motionMs.
        walk.setStartTime(System.currentTimeMillis() - 600_000);
        walk.setEndTime(System.currentTimeMillis());
        walk.setMotionMs(600_000);
        ok(new Result<WalkPetLogDto>() {{ api.addWalkPetLog(walk, this); }});

        OperationRouter.INSTANCE.openPetSportsManage(app, petNo);
        Activity list = started();
        RecyclerView rv = list.findViewById(R.id.zcbRecyclerView);
        await(() -> rv.getAdapter().getItemCount() == 1);
        layOut(rv);
        // The share screen is started from the list activity, so its intent is read from the
        // list's shadow without waiting.
        rv.getChildAt(0).findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareWalkDogActivity.class.getName(), share.getComponent().getClassName());
        Activity shareScreen = Robolectric.buildActivity(ShareWalkDogActivity.class, share).setup().get();
        assertEquals(View.VISIBLE, shareScreen.findViewById(R.id.rvShareMenus).getVisibility());

        // a platform: the storage permission is asked of the system from the io thread the request runs on
        RecyclerView menus = shareScreen.findViewById(R.id.rvShareMenus);
        layOut(menus);
        // Tapping the first platform leads to a permission request.
        menus.getChildAt(0).performClick();
        // Called after the click, because it waits for the request that the click causes.
        denyStorage(shareScreen);
        // After the refusal the share screen finishes and shows a toast.
        await(shareScreen::isFinishing);
        assertEquals("没有读写文件权限!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** answers the screen's request for the storage permission with a refusal, as the system's dialog does */
    private static void denyStorage(Activity screen) throws InterruptedException {
        // A one-element array so the lambda can store the request it finds.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] ask = {null};
        // Waits for an activity-for-result whose action is the one the platform's
        // runtime-permission request uses.
        await(() -> (ask[0] = shadowOf(screen).peekNextStartedActivityForResult()) != null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(ask[0].intent.getAction()));
        // Answered with the names and results extras the platform fills in, denying
        // WRITE_EXTERNAL_STORAGE. receiveResult delivers this as the result of that request.
        shadowOf(screen).receiveResult(ask[0].intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{android.content.pm.PackageManager.PERMISSION_DENIED}));
    }

    private static void layOut(View rv) {
        // Exactly 1080×1920, so a RecyclerView has room to create its rows; before this,
        // getChildAt returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** binds the tag to the pet and answers its row in the sport pet list, laid out */
    private View tagRowInThePetList(String cardNo) throws Exception {
        ZcbBindCardModel bind = new ZcbBindCardModel();
        bind.setPetNo(petNo);
        bind.setCardNo(cardNo);
        // Bound through the API before the list opens, so the list's first load shows the tag.
        ok(new Result<String>() {{ api.bindCard(bind, this); }});

        // Built directly instead of by route.
        Activity list = Robolectric.buildActivity(SportPetListActivity.class).setup().get();
        RecyclerView pets = list.findViewById(R.id.zcbRecyclerView);
        await(() -> pets.getAdapter().getItemCount() == 1);
        layOut(pets);
        // The tag rows form a nested list inside the pet row. It is laid out after its parent so
        // that it has children.
        RecyclerView cards = pets.getChildAt(0).findViewById(R.id.recyclerView);
        layOut(cards);
        return cards.getChildAt(0);
    }

    @Test
    public void sportPetListShowsThePetWithItsTag() throws Exception {
        View card = tagRowInThePetList("GPS0001");
        assertEquals("Wangcai", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        // The row shows the card number after a 犬牌编号 label and a space.
        assertEquals("犬牌编号 GPS0001", ((TextView) card.findViewById(R.id.tvCardNo)).getText().toString());
    }

    @Test
    public void aBasicTagsRowInThePetListShowsOnlyItsOwnActions() throws Exception {
        View card = tagRowInThePetList("BASE0001");
        // its actions are 遛狗, 运动管理 and 解绑; the walk count, flash, footprint, location and fence actions and the
        // renewal block belong to other tags' rows
        for (int other : new int[]{R.id.tvPetWalkCount, R.id.tvFlashSetup, R.id.tvPetFootprint, R.id.tvPetLocation, R.id.tvFence, R.id.locationService}) {
            View v = card.findViewById(other);
            // Each view passes if it is absent from the row or not VISIBLE. The message is the
            // view's resource entry name, so a failure names the view.
            assertTrue(card.getResources().getResourceEntryName(other), v == null || v.getVisibility() != View.VISIBLE);
        }
    }

    @Test
    public void aTapOnATagRowsPetHeaderOpensThePetsInfo() throws Exception {
        View header = tagRowInThePetList("BASE0001").findViewById(R.id.flPetDetail);
        layOut(header.getRootView()); // the window, as wide as the rows
        // A centre tap needs real bounds, which the layout above provides.
        Touch.tapCentre(header);
        assertEquals(OperationPetInfoActiviy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTagUnboundInThePetListBringsNoStepsToTheNextPet() throws Exception {
        // 24 * 3600_000 = 86 400 000 ms back, which fits in an int. The first pet's tag reports
        // 4321 steps dated a day ago.
        bindAndReport("NB0001", "\"stepNum\":4321,\"timestamp\":" + (System.currentTimeMillis() - 24 * 3600_000)); // yesterday's
        Activity list = Robolectric.buildActivity(SportPetListActivity.class).setup().get();
        RecyclerView pets = list.findViewById(R.id.zcbRecyclerView);
        await(() -> pets.getAdapter().getItemCount() == 1);
        layOut(pets);
        RecyclerView cards = pets.getChildAt(0).findViewById(R.id.recyclerView);
        layOut(cards);
        // tvBind opens a confirm dialog, and its sure button unbinds the tag.
        cards.getChildAt(0).findViewById(R.id.tvBind).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick(); // 解绑
        // Waits for the success toast before the card is used again.
        await(() -> "解绑成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        AddPetModel next = new AddPetModel();
        next.setNickname("Dahuang");
        next.setPetType(1);
        next.setBirthday("1600000000000");
        ok(new Result<String>() {{ api.addPet(next, this); }});
        // Finds Dahuang by nickname and makes it the current pet, so bindAndReport binds NB0001 to
        // it.
        for (PetDto pet : ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }})) if ("Dahuang".equals(pet.getNickname())) petNo = pet.getPetNo();
        // The same card now reports 100 steps for the new pet.
        bindAndReport("NB0001", "\"stepNum\":100");
        OperationRouter.INSTANCE.openFlashCardSport(app, "NB0001", petNo, 2); // the card row's 运动计步
        Activity steps = started();
        await(() -> "Dahuang".equals(text(steps, R.id.tvPetName)));
        // Only the 100 from the new binding: neither 4321 nor 4321 + 100 = 4421 carries over.
        assertEquals("100", text(steps.findViewById(R.id.stlStepTotal), R.id.tvStepCount));
    }

    @Test
    public void sportPetListNamesACatsBreed() throws Exception {
        // the cat breeds the start-up task stores, and a cat with one of them, as the pet form sends it
        PetDictionary.getInstance().fetchCatBreeds();
        // fetchCatBreeds answers asynchronously, so the stored map is awaited before the breed's
        // id is read from it.
        await(() -> PetDictionary.getInstance().getCatBreedsMap().containsValue("英国短毛猫"));
        AddPetModel cat = new AddPetModel();
        cat.setNickname("Mimi");
        cat.setPetType(2);
        // The breed is set by its id, looked up from the breed name in the stored map.
        PetDictionary.getInstance().getCatBreedsMap().forEach((id, name) -> { if ("英国短毛猫".equals(name)) cat.setBreed(id); });
        cat.setBirthday("1600000000000");
        ok(new Result<String>() {{ api.addPet(cat, this); }});

        Activity list = Robolectric.buildActivity(SportPetListActivity.class).setup().get();
        RecyclerView pets = list.findViewById(R.id.zcbRecyclerView);
        // Two pets: the dog from setUp and the cat.
        await(() -> pets.getAdapter().getItemCount() == 2);
        layOut(pets);
        assertEquals(2, pets.getChildCount()); // both rows show without a swipe
        // Returns at the Mimi row; leaving the loop means no row showed Mimi.
        for (int i = 0; i < pets.getChildCount(); i++) {
            if (!"Mimi".equals(text(pets.getChildAt(i), R.id.tvName))) continue;
            // The description starts with the breed name followed by "· ".
            assertTrue(text(pets.getChildAt(i), R.id.tvDesc), text(pets.getChildAt(i), R.id.tvDesc).startsWith("英国短毛猫· "));
            return;
        }
        throw new AssertionError("no Mimi");
    }

    @Test
    @Config(shadows = ShadowWidgetHost.class)
    public void homeScreenWidgetShowsTheLoggedOutAndNoTagStates() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // createWidget places the widget and draws it with the given layout.
        int widget = shadowOf(widgets).createWidget(DataAppWidgetProvider.class, R.layout.appwidget_provider_layout);
        // as placed, before the service has drawn anything
        assertEquals("请登录", text(shadowOf(widgets).getViewFor(widget), R.id.tvTit));
        assertEquals("如已登录请点击刷新", text(shadowOf(widgets).getViewFor(widget), R.id.tvDesc));
        // The placed view is put into an activity below so it has a window and tapCentre can send
        // touches to it.
        View placed = shadowOf(widgets).getViewFor(widget);
        Robolectric.setupActivity(Activity.class).setContentView(placed); // the launcher's window
        Touch.tapCentre(placed); // a tap on the placed widget opens the app
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the user's pet has no tag: the service's first redraw, 5 s after its start
        Robolectric.buildService(WidgetService.class).create();
        // idleFor moves the main looper's clock 6 s ahead, past the first redraw at 5 s, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("请绑定犬牌", text(shadowOf(widgets).getViewFor(widget), R.id.tvTit));
        // While logged in with a pet, the refresh icon is hidden.
        assertEquals(View.GONE, shadowOf(widgets).getViewFor(widget).findViewById(R.id.iv_refresh).getVisibility());

        // logged out: the next redraw, 5 minutes on
        LocalData.INSTANCE.clearLoginUser();
        // Login is cleared only after the first redraw, so only the redraw 5 minutes later can
        // show the logged-out state.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        assertEquals("请登录", text(shadowOf(widgets).getViewFor(widget), R.id.tvTit));
        assertEquals(View.VISIBLE, shadowOf(widgets).getViewFor(widget).findViewById(R.id.iv_refresh).getVisibility());
    }

    @Test
    @Config(shadows = ShadowWidgetHost.class)
    public void homeScreenWidgetShowsTheStepsAGpsTagReported() throws Exception {
        bindAndReport("GPS0001", "\"stepNum\":4321");
        // widget_data is blanked so the await below can pass only once the service has written
        // data that holds this petNo.
        PrefsStore.getInstance().putString("widget_data", "");
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widget = shadowOf(widgets).createWidget(DataAppWidgetProvider.class, R.layout.appwidget_provider_layout);
        Robolectric.buildService(WidgetService.class).create();
        await(() -> PrefsStore.getInstance().getString("widget_data").contains(petNo));
        // the service's first redraw, 5 s after its start
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // The reported 4321 shows as today's count and also as the best day, since it is the only
        // day with steps.
        assertEquals("4321", text(shadowOf(widgets).getViewFor(widget), R.id.tvStepCount));
        assertEquals("4321", text(shadowOf(widgets).getViewFor(widget), R.id.tvTitle0)); // the best day
    }

    @Test
    public void menuExplainAndBackOnTheLocationPageTakeTheirTouches() throws Exception {
        // The guide covers the screen on this visit and is tapped away before the other taps.
        PrefsStore.getInstance().putBoolean("key_guide_gps_operation_hint", false); // a first visit
        OperationRouter.INSTANCE.openMyPetLocation(app, petNo, "C1", "Wangcai", "D1", null, 1, false);
        Activity location = started();
        Touch.tapCentre(location.findViewById(R.id.guideRoot)); // the first visit's guide goes at a tap
        // 开启定位 shows too: no location permission was given
        assertEquals("菜单说明", text(location, R.id.tvOperatorExplain));
        Touch.tapCentre(location.findViewById(R.id.tvOperatorExplain));
        // The explanation opens in CommWebViewActivity, and that start is read without waiting.
        assertEquals(CommWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Touch.tapCentre(location.findViewById(R.id.cvBack));
        // cvBack finishes the screen at once.
        assertTrue(location.isFinishing());
    }

    @Test
    public void powerModePickedForAnNbTagIsStoredAndAnsweredBack() throws Exception {
        bindAndReport("NB0001", "\"stepNum\":0");
        // Preset to -1 so the await below passes only once the screen writes the mode that was
        // picked.
        PrefsStore.getInstance().putString("mod_stat", "-1");
        OperationRouter.INSTANCE.openMyPetLocation(app, petNo, "NB0001", "Wangcai", "", null, 2, false);
        LocationPetCardActivity location = (LocationPetCardActivity) started();
        await(() -> !location.getDeviceId().isEmpty()); // the tag's, from the realtime answer
        // The switch opens a dialog of modes, and llModel2 picks mode 2.
        Touch.tapCentre(location.findViewById(R.id.cvSwitch));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.llModel2).performClick();
        await(() -> "2".equals(PrefsStore.getInstance().getString("mod_stat")));
        PetGpsModel gps = new PetGpsModel();
        gps.setCardNo("NB0001");
        // The choice reached the server: the realtime answer's deviceSchema is now 2.
        assertEquals(2, ok(new Result<PetGpsBean>() {{ api.fetchPetRealtimeGps(gps, this); }}).getDeviceSchema());
    }

    @Test
    public void navigationOnPetGpsStartsAfterTheTagReportedAPositionNearAPark() throws Exception {
        bindAndReport("GPS0001", "\"stepNum\":0");
        OperationRouter.INSTANCE.openPetGps(app, new PetCardParamBean(petNo, "GPS0001", "Wangcai", false, "", 1));
        Activity gps = started();
        await(() -> text(gps, R.id.tvAddress).contains("趵突泉公园")); // the POI found around the newest position
        Touch.tapCentre(gps.findViewById(R.id.innerImgNav).findViewById(R.id.llNav2)); // 导航
        // started() builds the navigation screen, whose class is checked by its simple name.
        assertEquals("PetTrackNavigationActivity", started().getClass().getSimpleName());
    }

    @Test
    public void navigationOnPetGpsGoesToTheNewestPositionAfterAnUpdate() throws Exception {
        bindAndReport("GPS0001", "\"stepNum\":0");
        OperationRouter.INSTANCE.openPetGps(app, new PetCardParamBean(petNo, "GPS0001", "Wangcai", false, "", 1));
        PetGpsActivity gps = (PetGpsActivity) started();
        await(() -> text(gps, R.id.tvAddress).contains("趵突泉公园"));
        // A second report, 0.001° further north and east than the first.
        report("GPS0001", 36.662, 117.012, "\"stepNum\":0"); // the pet moved on, still by the park
        Touch.tapCentre(gps.findViewById(R.id.llLocation)); // 更新
        // The update appends the new position, giving two points.
        await(() -> gps.getPathList().size() == 2);
        assertEquals("", text(gps, R.id.tvLocationLabel)); // the button leaves its loading state
        // The icon is back to the plain locate drawable, checked by the resource it was created
        // from.
        assertEquals(R.mipmap.common_icon_find_dingwei, shadowOf(((android.widget.ImageView) gps.findViewById(R.id.ivLocation)).getDrawable()).getCreatedFromResId());
        Touch.tapCentre(gps.findViewById(R.id.innerImgNav).findViewById(R.id.llNav2)); // 导航
        // Navigation targets the newest point, index 1, compared exactly with a delta of 0.
        assertEquals(gps.getPathList().get(1).latitude, started().getIntent().getDoubleExtra("latitude", 0), 0);
    }

    @Test
    public void aMarkerTappedOnADayWithFewerPointsThanTheDayBeforeShowsItsPoint() throws Exception {
        bindAndReport("GPS0001", "\"stepNum\":0");
        report("GPS0001", 36.670, 117.011, "\"stepNum\":0"); // about 1 km north
        report("GPS0001", 36.670, 117.022, "\"stepNum\":0"); // then about 1 km east
        // 86 400 000 ms back. Only the next report carries this date, so today has three points
        // and yesterday one.
        long yesterday = System.currentTimeMillis() - 24 * 3600_000L;
        report("GPS0001", 36.661, 117.011, "\"stepNum\":0,\"timestamp\":" + yesterday);
        OperationRouter.INSTANCE.openMyPetLocationPath(app, new PetCardParamBean(petNo, "GPS0001", "Wangcai", false, "", 1));
        Activity path = started();
        RecyclerView rows = path.findViewById(R.id.llData).findViewById(R.id.recyclerView);
        // Today's three points fill the rows before any day is picked.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3); // today's
        RecyclerView days = path.findViewById(R.id.recycleDate);
        View yesterdayItem = null;
        // Finds the date item labelled 昨天 among the items that are laid out.
        for (int i = 0; i < days.getChildCount(); i++) {
            if ("昨天".equals(text(days.getChildAt(i), R.id.tvDate))) yesterdayItem = days.getChildAt(i);
        }
        Touch.tapCentre(yesterdayItem);
        // After picking yesterday, the rows shrink to its single point.
        await(() -> rows.getAdapter().getItemCount() == 1);
        Touch.tapCentre(((ViewGroup) path.findViewById(R.id.mapFrame)).getChildAt(0)); // the day's one marker, which the map centres on
        // The point's time, formatted the way the list formats it, followed by " 位于".
        assertEquals(DateUtils.formatListTime(yesterday) + " 位于", text(path.findViewById(R.id.llData), R.id.tvTime));
    }

    /** binds the stand-in stock's tag to the pet, and the tag (the device) reports a position now, about 80 m from 趵突泉公园 on the map */
    private void bindAndReport(String cardNo, String more) throws Exception {
        ZcbBindCardModel bind = new ZcbBindCardModel();
        bind.setPetNo(petNo);
        bind.setCardNo(cardNo);
        ok(new Result<String>() {{ api.bindCard(bind, this); }});
        // Every bound tag first reports from this same spot.
        report(cardNo, 36.661, 117.011, more);
    }

    /** the tag (the device) reports a position */
    private void report(String cardNo, double latitude, double longitude, String more) throws Exception {
        // POSTs the tag's report as JSON to the server's dev endpoint.
        HttpURLConnection report = (HttpURLConnection) new URL(server.baseUrl() + "dev/tag_position").openConnection();
        report.setRequestMethod("POST");
        report.setDoOutput(true);
        report.setRequestProperty("Content-Type", "application/json");
        try (java.io.OutputStream out = report.getOutputStream()) {
            // more is spliced in as raw JSON members after electricQuantity, so it must not begin
            // with a comma. For example, more = "\"stepNum\":0" makes the body end with
            // ,"electricQuantity":80,"stepNum":0}.
            out.write(("{\"cardNo\":\"" + cardNo + "\",\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"electricQuantity\":80," + more + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test at once.
        assertEquals(200, report.getResponseCode());
    }

    @Test
    public void homeScreenWidgetStartsItsServiceAndItsTapOpensTheTagSteps() throws Exception {
        // Placing the widget makes the provider start WidgetService, which is read from the
        // application's started services.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(DataAppWidgetProvider.class, R.layout.appwidget_provider_layout);
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // the intent WidgetService puts behind a tap on a pet with a tag
        Intent tap = new Intent(app, FlashCardSportDataNewActivity.class)
                .putExtra("key_pet_no", petNo).putExtra("pet_card", "C1").putExtra("pet_card_version", 3);
        // Built from a hand-made intent carrying the extras the service puts on its tap.
        Activity screen = Robolectric.buildActivity(FlashCardSportDataNewActivity.class, tap).setup().get();
        await(() -> "Wangcai".equals(text(screen, R.id.tvPetName)));
    }

    @Test
    public void gpsAndSportScreensStartByTheirRoutes() throws Exception {
        // as MainActivity does at start, before any map screen
        OperationRouter.INSTANCE.openMyPetLocation(app, petNo, "C1", "Wangcai", "D1", null, 1, false);
        Activity location = started();
        // The weather field shows 晴 once the served weather arrives.
        await(() -> "晴".equals(text(location.findViewById(R.id.weatherNav), R.id.tvNav1)));

        // Each started() drains the list, so an earlier start cannot be mistaken for this one.
        OperationRouter.INSTANCE.openMyPetLocationPath(app, card());
        assertEquals("LocationPetPathActivity", started().getClass().getSimpleName());
        OperationRouter.INSTANCE.openPetLocationEleFence(app, petNo, "C1", false);
        Activity fence = started();
        assertEquals("LocationElefenceActivity", fence.getClass().getSimpleName());
        // A non-zero height shows the map view was laid out.
        assertTrue(fence.findViewById(R.id.mapFrame).getHeight() > 0); // the map shows
        OperationRouter.INSTANCE.openPetLocationSearch(app);
        assertEquals("LocationSearchActivity", started().getClass().getSimpleName());
        // the walk screen binds its foreground service, which the device hands back by name
        WalkDogService walk = Robolectric.buildService(WalkDogService.class).create().get();
        // Registers the service's binder, so a bindService for WalkDogService is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WalkDogService.class), walk.onBind(null));
        OperationRouter.INSTANCE.openWalkDog(app, card());
        assertEquals("WalkDogActivity", started().getClass().getSimpleName());
        OperationRouter.INSTANCE.openPetGps(app, card());
        Activity gps = started();
        Touch.tapCentre(gps.findViewById(R.id.innerImgNav).findViewById(R.id.llNav1)); // 切换账号
        assertTrue(gps.findViewById(R.id.petgpsFrame).getHeight() > 0); // the map shows
        // The tap's intent stays in the list until it is read here, after the map check.
        assertEquals(MoreAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Started from the location activity rather than from the application.
        OperationRouter.INSTANCE.openPetTrackNavigation(location, "1600000000000", "", 36.65, 117.12, "Jinan");
        assertEquals("Jinan", text(started(), R.id.endLocation));
        OperationRouter.INSTANCE.openLightHeatmap(app);
        assertEquals("LightHeatmapActivity", started().getClass().getSimpleName());
        // the tag's light colours come from the global config MainActivity loads at start
        LocalData.INSTANCE.setAppGlobalConfigDto(ok(new Result<AppGlobalConfigDto>() {{ api.fetchGlobalConfig(new ConfigGlobalModel(), this); }}));
        // Relies on the global config stored just above.
        OperationRouter.INSTANCE.openFlashCardSetup(app, "C1", petNo, 3);
        assertEquals("FlashCardSetupActivity", started().getClass().getSimpleName());
        OperationRouter.INSTANCE.openHealthCardSport(app, "C1", petNo, 6);
        assertEquals("HealthCardSportDataActivity", started().getClass().getSimpleName());
    }

    @Test
    public void fenceAddedAtASearchedPlaceIsStored() throws Exception {
        // the fence list's "添加围栏"
        OperationRouter.INSTANCE.openEleFenceCurd(app, 0, petNo, "C1", null);
        Activity curd = started();
        // The search button starts the place search, which started() builds.
        curd.findViewById(R.id.cvSearch).performClick();
        Activity search = started();
        ((TopSearchBoxLayout) search.findViewById(R.id.searchBox)).setEditText("泉城广场");
        RecyclerView pois = search.findViewById(R.id.recyclerView);
        // One place matches 泉城广场.
        await(() -> pois.getAdapter().getItemCount() == 1);
        layOut(pois);
        pois.getChildAt(0).performClick();
        ((EditText) curd.findViewById(R.id.etName)).setText("Square");
        // The title bar's right button saves the fence. The editor then finishes and opens the
        // fence map.
        curd.findViewById(R.id.ivTitleBarRight).performClick();
        await(curd::isFinishing);
        Activity map = started();
        assertEquals(LocationElefenceActivity.class, map.getClass());
        PetSafeFenceDto fence = ok(new Result<List<PetSafeFenceDto>>() {{ api.listSafeFences(petNo, "C1", this); }}).get(0);
        assertEquals("Square", fence.getName());
        // The stored latitude is the picked place's, to within 1e-6.
        assertEquals(36.6612, fence.getPointLat(), 1e-6);
        Touch.tapCentre(map.findViewById(R.id.cvBack)); // 返回
        assertTrue(map.isFinishing());
    }

    @Test
    public void tagStepsAveragedRankedAndSharedWithAPickedPhoto() throws Exception {
        WalkPetMotionCountModel steps = new WalkPetMotionCountModel(), earlier = new WalkPetMotionCountModel();
        steps.setPetNo(petNo);
        steps.setMotionCount(4321);
        steps.setWriteTime(System.currentTimeMillis());
        earlier.setPetNo(petNo);
        earlier.setMotionCount(5000);
        // 2 * 24 * 3600_000 = 172 800 000 ms, two days back, which still fits in an int.
        earlier.setWriteTime(System.currentTimeMillis() - 2 * 24 * 3600_000);
        // Both counts are sent in a single upload.
        ok(new Result<String>() {{ api.uploadMotionCount(java.util.Arrays.asList(steps, earlier), this); }});
        Intent tap = new Intent(app, FlashCardSportDataNewActivity.class)
                .putExtra("key_pet_no", petNo).putExtra("pet_card", "C1").putExtra("pet_card_version", 3);
        Activity card = Robolectric.buildActivity(FlashCardSportDataNewActivity.class, tap).setup().get();
        await(() -> "Wangcai".equals(text(card, R.id.tvPetName)));
        // (4321 + 5000) / 7 = 9321 / 7 ≈ 1331.6, shown as 1332, so the average is not truncated;
        // truncation would give 1331.
        assertEquals("七日平均1332步", text(card.findViewById(R.id.mclStep), R.id.tvRight)); // (4321 + 5000) / 7
        // Best days are ranked highest first: 5000, then 4321.
        assertEquals("5000", text(card.findViewById(R.id.sblBestTop), R.id.tvTopCount1));
        assertEquals("4321", text(card.findViewById(R.id.sblBestTop), R.id.tvTopCount2));
        card.findViewById(R.id.ivStepShare).performClick();
        ShareDogSportActivity share = (ShareDogSportActivity) started();
        // The share screen carries today's 4321.
        assertEquals("4321", text(share, R.id.tvSteps));

        // a photo from the gallery goes to the photo screen, which hands back the one finally chosen
        share.findViewById(R.id.ivAlbum).performClick();
        // The album click starts a picker, and its intent is answered with a.jpg as the chosen
        // photo.
        shadowOf(share).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, picked("/sdcard/a.jpg"));
        // That answer makes the share screen start the photo screen.
        Intent photoStart = shadowOf(app).getNextStartedActivity();
        Activity photo = Robolectric.buildActivity(ShareDogSportSelectImageActivity.class, photoStart).setup().get();
        assertEquals("4321", text(photo, R.id.tvSteps));
        photo.findViewById(R.id.ivReSelect).performClick();
        // Choosing again replaces a.jpg with b.jpg.
        shadowOf(photo).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, picked("/sdcard/b.jpg"));
        photo.findViewById(R.id.ivConfirm).performClick();
        assertTrue(photo.isFinishing());
        // The confirmed photo is returned under cropPath.
        assertEquals("/sdcard/b.jpg", shadowOf(photo).getResultIntent().getStringExtra("cropPath"));
        // The photo screen's result is handed back to the share screen as the answer to the start
        // that asked for it.
        shadowOf(share).receiveResult(photoStart, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        assertEquals("/sdcard/b.jpg", share.getImagePath());
    }

    @Test
    public void denyingStorageOnTheSportShareScreenToastsThatPermissionIsMissing() throws Exception {
        Intent tap = new Intent(app, FlashCardSportDataNewActivity.class)
                .putExtra("key_pet_no", petNo).putExtra("pet_card", "C1").putExtra("pet_card_version", 3);
        Activity card = Robolectric.buildActivity(FlashCardSportDataNewActivity.class, tap).setup().get();
        await(() -> "Wangcai".equals(text(card, R.id.tvPetName)));
        Touch.tapCentre(card.findViewById(R.id.ivStepShare));
        Activity share = started();
        // Sharing to friends leads to the storage permission request, which denyStorage then
        // refuses.
        Touch.tapCentre(share.findViewById(R.id.ivShareFriends));
        denyStorage(share);
        await(() -> "没有读写文件权限!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    private static Intent picked(String path) {
        // The picker's answer: an ImageBeans list with one ImageBean holding the path.
        return new Intent().putParcelableArrayListExtra("ImageBeans", new ArrayList<>(Collections.singletonList(new ImageBean(path))));
    }

    private static String text(View parent, int id) {
        // Same as the activity overload, for a row or another view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
