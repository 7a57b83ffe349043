/*
 * Drives the pet list, dog-tag list, shop web page and dog-licence screens through Robolectric
 * against a local AppServer, with a newly registered, logged-in user for every test. setUp
 * registers a phone number by reading the SMS code back from the server's dev endpoint, logs in
 * with a Basic header and stores the login in LocalData. tearDown resets that shared state and
 * stops the server. Each test seeds data through AppApiService, opens a screen by route or by
 * building the activity, and then polls with await until the screen shows the served data; await
 * idles the main looper between checks.
 */
package com.velvivio.zcbproject.operation.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zalritra.restlib.RestCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.valrelin.youdianmeng.testing.ShadowDexFile;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.AppConfigDto;
import com.velvivio.lbpet.base.dto.AppGlobalConfigDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.dto.ShopContainerInfoDto;
import com.velvivio.lbpet.base.event.EditPetInfoSuccess;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.ConfigGlobalModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.navigation.NavigationHub;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.LocationHelper;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.bindcard.BindCardActivity;
import com.velvivio.zcbproject.operation.ui.petcert.PetCertSelectCityActivity;
import com.velvivio.zcbproject.operation.ui.webview.WebViewActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** My pets, my dog tags, the shop web page and the dog-licence screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class PetWebScreensTest {
    private AppServer server;
    /**
     * Built in setUp after devServerUrl points at this test's server. Tests use it to seed pets
     * and to read back what the screens changed.
     */
    private AppApiService api;

    /**
     * Collects one asynchronous answer: done turns true on either outcome, and a non-null code
     * marks an error, which is what ok checks. Tests create it as an anonymous subclass whose
     * initializer block makes the call with this as the callback.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        String code;
        boolean done;
        @Override public void onSuccess(T data) { this.data = data; done = true; }
        @Override public void onError(String code, String message) { this.code = code; done = true; }
    }

    /**
     * Polls the condition up to 3000 times, idling the main looper before each 10 ms sleep so work
     * posted to the main thread runs between checks. That caps the wait at about 30 s of sleep.
     * The final assertion checks the condition again, so a condition that turns true on the last
     * pass still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Waits for the callback, fails if onError ran, and returns the success data so callers can
     * chain on it directly, as with get(0) on a list.
     */
    private static <T> T ok(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        assertNull(result.code);
        return result.data;
    }

    private static Activity openNext() throws Exception {
        // Takes and removes the next intent the application started, then builds that activity
        // through setup, so it is created, started and resumed. With no pending intent this throws
        // a NullPointerException, so it must follow the step that starts a screen. asSubclass
        // makes a target that is not an activity fail with ClassCastException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** a frame passes: the screens lay out what they were given */
    private static boolean drawn() {
        // Advances the main looper's clock by 20 ms so pending layout and posted work run.
        // Returning true lets it lead an && in an await condition, so each poll first lets a frame
        // pass and then checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return true;
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test. Its base URL goes into BaseUrls.devServerUrl before the
        // API service is created, so the requests that follow reach this server.
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        // The phone number is also the login name, and the password given at registration must
        // match the one in the Basic header below.
        String phone = "13800000201";
        RegisterCodeModel codeModel = new RegisterCodeModel();
        codeModel.setPhone(phone);
        codeModel.setUseType(1);
        // The code is requested first so that the dev endpoint below has one to return for this
        // phone.
        ok(new Result<String>() {{ api.sendRegisterSmsCode(codeModel, this); }});
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // Reads the issued code from the server's dev endpoint instead of from an SMS; the JSON
        // answer carries it in its data field.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        ok(new Result<String>() {{ api.registerUser(register, this); }});
        // Standard HTTP Basic credentials: "phone:secret1", UTF-8 bytes Base64-encoded after the
        // Basic prefix.
        String basic = "Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword(basic, new BaseReq(), login);
        // Stored in LocalData so that every screen opened later acts for this user.
        LocalData.INSTANCE.setLoginUser(ok(login));
    }

    @After
    public void tearDown() {
        // LocalData.INSTANCE is one shared object, so the login and the app config a test sets are
        // reset here; otherwise they would carry into the next test.
        LocalData.INSTANCE.clearLoginUser();
        LocalData.INSTANCE.setAppConfig(new AppConfigDto());
        server.stop();
    }

    @Test
    public void myPetRouteShowsServedPetOnRefresh() throws Exception {
        // The pet is created through the API before the route opens, so the list the screen loads
        // already contains it.
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Wangcai");
        pet.setPetType(1);
        ok(new Result<String>() {{ api.addPet(pet, this); }});

        // Navigating by route records the start in the application's started list, and openNext
        // builds the screen from that intent.
        ARouter.getInstance().build("/operation/pet/my_pet").navigation(RuntimeEnvironment.getApplication());
        Activity screen = openNext();
        assertTrue(screen instanceof PetActivity);
        // an edited pet (as the licence page reports on leaving) reloads the list
        EventBus.getDefault().post(new EditPetInfoSuccess());
        View pager = screen.findViewById(R.id.vp_pet_list);
        // The pager creates its pages only during layout. Each poll therefore measures and lays
        // out the whole window at 1080×1920 until a page holding tv_name exists.
        await(() -> {
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return screen.findViewById(R.id.tv_name) != null;
        });
        assertEquals("Wangcai", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, pager.getVisibility());
        screen.finish();
    }

    @Test
    public void myTagsRouteShowsEmptyStateAndBuyOpensGoods() throws Exception {
        // Opened by route with pet_more set to true, for a user who has no tag bound yet.
        ARouter.getInstance().build("/operation/my/pet_cart").withBoolean("pet_more", true)
                .navigation(RuntimeEnvironment.getApplication());
        Activity screen = openNext();
        assertTrue(screen instanceof PetCardActivity);
        // Waits for the served empty list to switch on the empty container. The scroll view that
        // would hold tag details must be hidden at the same time.
        await(() -> screen.findViewById(R.id.ll_none_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.scrollerview).getVisibility());
        // nor any tag's details: its number, QR code or 立即续费
        for (int detail : new int[]{R.id.tv_device_id, R.id.iv_img_code, R.id.locationService}) assertFalse(screen.findViewById(detail).isShown());
        // The buy button starts the goods list at once, so the next started intent is read without
        // waiting.
        screen.findViewById(R.id.tv_buy_card).performClick();
        assertEquals(GoodListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagBoundOnTheBindScreenIsListedOnMyTagsFromThePager() throws Exception {
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Wangcai");
        pet.setPetType(1);
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        // listPets returns the pet just added as its first element. Its DTO supplies the petNo for
        // the route and goes to the bind screen as petInfo.
        PetDto added = ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0);
        AppConfigDto config = new AppConfigDto(); // the operators' switch that shows the pager's 犬牌升级 entry
        config.setCardUpgradeSwitchForJiNing(1);
        // Set before the pager opens, so the 犬牌升级 entry is there when the pager first draws.
        // tearDown resets it.
        LocalData.INSTANCE.setAppConfig(config);
        ARouter.getInstance().build("/operation/pet/my_pet").withString("key_pet_no", added.getPetNo()).navigation(RuntimeEnvironment.getApplication());
        Activity pager = openNext();
        // the bind screen over the pager; its binding reloads the pager's pets
        Activity bind = Robolectric.buildActivity(BindCardActivity.class, new Intent().putExtra("petInfo", added)).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = bind.findViewById(R.id.rclvPetNo);
        // drawn() lets layout run first so the available card rows exist. The first row's card
        // number is kept so both later screens can be checked against it.
        await(() -> drawn() && rows.getChildCount() > 0);
        String cardNo = ((TextView) rows.getChildAt(0).findViewById(R.id.tvCardNo)).getText().toString();
        // The row is selected before submitting. tapCentre sends touches to a view's centre, so
        // the row must already be laid out.
        Touch.tapCentre(rows.getChildAt(0));
        Touch.tapCentre(bind.findViewById(R.id.tvSubmit));
        // The bind screen finishes only after the bind succeeds; only then is the pager expected
        // to reload.
        await(bind::isFinishing);
        await(() -> drawn() && pager.findViewById(R.id.tv_name) != null);
        TextView boundNo = pager.findViewById(R.id.tvPetCardNo); // the pager's binding block
        // The card number can arrive after the name, so it is waited for separately. contentEquals
        // compares against the CharSequence without converting it to a String.
        await(() -> cardNo.contentEquals(boundNo.getText()));
        assertEquals("已绑定", ((TextView) pager.findViewById(R.id.tv_bind_type)).getText().toString());
        View upgrade = pager.findViewById(R.id.rl_transfer);
        ((View) upgrade.getParent().getParent()).scrollTo(0, upgrade.getBottom()); // a swipe up to 犬牌升级
        // The scroll above brings the entry on screen, so the centre tap lands on it.
        Touch.tapCentre(upgrade);
        // peek leaves the intent in place so that openNext can consume it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity tags = openNext();
        assertTrue(tags instanceof PetCardActivity);
        androidx.recyclerview.widget.RecyclerView listed = tags.findViewById(R.id.rl_pet_card_list);
        // Exactly one row, for the single bound tag.
        await(() -> drawn() && listed.getChildCount() == 1);
        assertEquals(cardNo, ((TextView) listed.getChildAt(0).findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals(View.GONE, tags.findViewById(R.id.ll_none_container).getVisibility());
        assertEquals("已绑定", ((TextView) tags.findViewById(R.id.tv_bind_type)).getText().toString());
        assertFalse(((TextView) tags.findViewById(R.id.tv_buy_time)).getText().toString().isEmpty()); // 购买时间
        pager.finish();
    }

    @Test
    public void shopWebPageLoadsTheShopUrl() {
        ShopContainerInfoDto.shopBean shop = new ShopContainerInfoDto.shopBean();
        shop.setShopName("智能犬牌");
        shop.setShopUrl(server.baseUrl() + "shop");
        // The shop entry is passed whole as web_info. The screen should load its URL into the
        // WebView and show its name as the title.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("web_info", shop)).setup().get();
        // Robolectric's WebView records the URL it is asked to load without fetching it, so this
        // checks what the screen requested.
        assertEquals(server.baseUrl() + "shop", shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("智能犬牌", ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) page.findViewById(R.id.titbar)).getTitle());
    }

    @Test
    public void licencePageLoadsItsUrlAndAsksForTagsThenShop() throws Exception {
        String url = server.baseUrl() + "cert/index.html";
        LocationHelper.getInstance().setLocationCallback(info -> { }); // as the main screen sets it at start
        // The launcher starts the licence screen from the application context, and openNext builds
        // it.
        NavigationHub.CertShareLauncher.INSTANCE.openUrl(RuntimeEnvironment.getApplication(), url);
        Activity page = openNext();
        assertTrue(page instanceof CertWebviewActivity);
        android.webkit.WebView web = page.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // the page's "my tags" call: no tag and no order yet, so the tag shop opens
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        // The page's JavaScript reaches native code through the interface registered as
        // WVJBInterface. Calling its notice method with a bridge message plays the part of a call
        // from the page.
        Method notice = bridge.getClass().getMethod("notice", String.class);
        // setAccessible lets reflection invoke notice even when the bridge's own class is not
        // public.
        notice.setAccessible(true);
        notice.invoke(bridge, "{\"handlerName\":\"nativeToMyPetCart\"}");
        // The handler may answer asynchronously, so the started intent is awaited before it is
        // read.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(GoodListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // the page asks for an address: with location allowed, the address picker opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location permissions are granted first. The earlier intent was already consumed by
        // getNextStartedActivity, so the next peek sees only what this message starts.
        notice.invoke(bridge, "{\"handlerName\":\"nativeGetGpsAddress\"}");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(com.velvivio.zcbproject.operation.ui.content.AddressSearchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licenceCityListAndTheChosenCitysApplicationOpensTheLicencePage() throws Exception {
        // as the main screen stores it at start: the served cities join the built-in ones
        LocalData.INSTANCE.setAppGlobalConfigDto(ok(new Result<AppGlobalConfigDto>() {{ api.fetchGlobalConfig(new ConfigGlobalModel(), this); }}));
        // The picker reads the stored global config when it is created, so the config is stored
        // before the activity is built.
        Activity picker = Robolectric.buildActivity(PetCertSelectCityActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView cities = picker.findViewById(R.id.recyclerView);
        // Measured and laid out so the RecyclerView creates its rows; before this, getChildAt
        // returns null.
        cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 1080, 1920);
        // Ten cities in all; the first, 北京, starts selected.
        assertEquals(10, cities.getAdapter().getItemCount());
        assertEquals("北京", ((TextView) cities.getChildAt(0).findViewById(R.id.tvCityName)).getText().toString());
        assertTrue(cities.getChildAt(0).isSelected());
        assertEquals("济南", ((TextView) cities.getChildAt(8).findViewById(R.id.tvCityName)).getText().toString());

        // tap 济宁, then apply there
        View jining = cities.getChildAt(2);
        assertEquals("济宁", ((TextView) jining.findViewById(R.id.tvCityName)).getText().toString());
        // The row's centre in the list's coordinates, which is what dispatchTouchEvent on the list
        // expects. For example, a row at left 0 with width 1080 gives x = 540.
        float x = jining.getLeft() + jining.getWidth() / 2f, y = jining.getTop() + jining.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A DOWN and then an UP 20 ms later at the same point make a tap, which the list passes to
        // the row under it.
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        cities.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handling. The list is then laid out again so the rebound rows show
        // the new selection.
        shadowOf(Looper.getMainLooper()).idle();
        cities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 1080, 1920);
        assertTrue(cities.getChildAt(2).isSelected());
        assertTrue(!cities.getChildAt(0).isSelected());
        picker.findViewById(R.id.btnSubmit).performClick();
        // Submitting saves the city and finishes the picker, before the licence page is opened.
        await(picker::isFinishing);
        // The submitted city is written into the stored login user.
        assertEquals(370800, LocalData.INSTANCE.getLoginUser().getCityId());
        LocationHelper.getInstance().setLocationCallback(info -> { }); // as the main screen sets it at start
        // The page the picker started on submit, built now that the location callback is set.
        Activity page = openNext();
        assertTrue(page instanceof CertWebviewActivity);
        // For this city the page loads BaseUrls.jnpetDevUrl.
        assertEquals(BaseUrls.jnpetDevUrl, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
