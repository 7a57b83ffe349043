/*
 * Drives the shop screens of the operation module under Robolectric against a local AppServer that
 * each test starts fresh. setUp registers a phone using the SMS code read back from the server's
 * dev endpoint, logs in with Basic credentials and stores the login in LocalData, so every screen
 * opens as a signed-in user. tearDown clears that login and stops the server. Tests seed data
 * through AppApiService calls or by driving screens, then build each next screen from the intent
 * the previous one started. waitFor polls while draining the main looper, so callbacks posted
 * there reach the views.
 */
package com.velvivio.zcbproject.operation.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.ShadowDexFile;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.bean.GoodListBean;
import com.velvivio.lbpet.base.dto.AllCityListDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.MerchantSpiderDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.dto.UserAddressDto;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.model.UserAddressModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.LocationHelper;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.content.LocalServiceActivity;
import com.velvivio.zcbproject.operation.ui.content.ServiceDetailsFragment;
import com.velvivio.zcbproject.operation.ui.coupon.CouponDetailActivity;
import com.velvivio.zcbproject.operation.ui.coupon.MyCouponListActivity;
import com.velvivio.zcbproject.operation.ui.discount.DiscountDetailActivity;
import com.velvivio.zcbproject.operation.ui.merchant.DoctorDetailActivity;
import com.velvivio.zcbproject.operation.ui.merchant.MerchantDetailActivity;
import com.velvivio.zcbproject.operation.ui.merchant.MerchanCommentActivity;
import com.velvivio.zcbproject.operation.ui.merchant.MerchantListActivity;
import com.velvivio.zcbproject.operation.ui.merchant.RelatedMerchantListActivity;
import com.velvivio.zcbproject.operation.ui.pet.PetBuyRecordActivity;
import com.velvivio.zcbproject.operation.ui.tobuy.ToBuyMainActivity;
import com.velvivio.zcbproject.operation.ui.webview.WebActivity;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import com.velvivio.zcj_common_libs.widgets.viewpager.ViewPagerIndicator;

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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/** The shop screens (addresses, order confirm, merchants, doctors, insurance) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class ShopScreensTest {
    /**
     * Started in setUp; its baseUrl() is used both by the app and by the raw HTTP read of the SMS
     * code.
     */
    private AppServer server;
    /**
     * Built after the dev URL is switched; used to seed accounts and data directly instead of
     * through screens.
     */
    private AppApiService api;

    /**
     * Records a call's outcome so a test can poll for it. On error only done is set, so data stays
     * null and the caller must check it.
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

    /**
     * Polls up to 3000 rounds. Each round runs all due main-looper tasks and then sleeps 10 ms, so
     * a condition gets roughly 30 seconds plus task time. Draining the looper is what lets
     * callbacks posted to the main thread run at all. Fails with "no answer" if the condition is
     * still false after the last round.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed; the address the server actually serves is read back through baseUrl().
        server = new AppServer(0);
        // Switched before ApiServiceFactory.create, so the service built next talks to this
        // server.
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        String phone = "13800000301";
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        // The code has to be sent first: the dev endpoint read below returns the code sent to this
        // phone.
        api.sendRegisterSmsCode(code, sent);
        waitFor(() -> sent.done);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // Reads the issued code from the server's JSON reply, taking its "data" field as a string.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        waitFor(() -> registered.done);
        Result<LoginDto> login = new Result<>();
        // Credentials go as an HTTP Basic header: the Base64 of "phone:secret1", matching the
        // password just registered.
        api.loginWithPassword("Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        waitFor(() -> login.done);
        // Stored as the current user so screens built later act as this account. login.data would
        // be null here had login failed, since Result keeps no error.
        LocalData.INSTANCE.setLoginUser(login.data);
    }

    @After
    public void tearDown() {
        // Clears the shared login so it does not carry over into the next test's LocalData.
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /**
     * Sets the text of the EditText with this id; a missing id or a view of another type throws.
     */
    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void addressAddedWithPickerThenOrderConfirmed() throws Exception {
        GoodListBean good = new GoodListBean();
        good.setId(1);
        good.setName("宠物电子身份牌");
        // A unit price of 3990, doubled by the plus tap, gives 7980, which the screens show as
        // ¥79.80 and ￥79.8. So prices count hundredths of the currency unit.
        good.setPrice(3990);
        // with no address yet, the order's address row leads to the add-address form
        ConfirmOrderActivity noAddress = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("key_data", good)).setup().get();
        TextView none = noAddress.findViewById(R.id.tvOrderUser);
        waitFor(() -> "添加收货地址".contentEquals(none.getText()));
        Touch.tapCentre(noAddress.findViewById(R.id.llSelectAddress));
        // getNextStartedActivity takes the intent the tap started, so each call sees one new
        // start.
        Intent adding = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddOrderAddressActivity.class.getName(), adding.getComponent().getClassName());
        // Building from the captured intent runs the add form as the app opened it.
        Activity add = Robolectric.buildActivity(AddOrderAddressActivity.class, adding).setup().get();
        text(add, R.id.etName, "张三");
        text(add, R.id.etPhone, "13800000301");
        text(add, R.id.etAddress, "泉城路1号");
        // an area is required before anything is sent
        add.findViewById(R.id.tvTitleBarRight).performClick();
        assertEquals("所在地区不能为空", ShadowToast.getTextOfLatestToast());

        Touch.tapCentre(add.findViewById(R.id.llSelectArea));
        TextView area = add.findViewById(R.id.tvProvinceCityArea);
        // The area picker is a popup window; its confirm button is taken from the latest popup
        // shown.
        android.view.View sure = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_myinfo_sure);
        // Confirm is pressed on every poll until the area text fills. A press made before the
        // picker has a choice to return is simply repeated.
        waitFor(() -> {
            sure.performClick();
            return area.getText().length() > 0;
        });
        assertTrue(area.getText().toString().startsWith("山东省济南市"));
        add.findViewById(R.id.tvTitleBarRight).performClick();
        // Saving finishes the form with the saved address as its serializable result; the
        // server-assigned id must be positive.
        waitFor(add::isFinishing);
        UserAddressDto saved = (UserAddressDto) shadowOf(add).getResultIntent().getSerializableExtra("key_data");
        assertTrue(saved.getId() > 0);

        Activity list = Robolectric.buildActivity(MyOrderAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvItems);
        // The list must hold exactly the one address just saved.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("key_data", good)).setup().get();
        TextView user = confirm.findViewById(R.id.tvOrderUser);
        // The confirm screen now opens on the saved address, whose row begins with the recipient's
        // name.
        waitFor(() -> user.getText().toString().startsWith("张三"));
        confirm.findViewById(R.id.ivGoodPlus).performClick();
        assertEquals("2", ((TextView) confirm.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("¥79.80", ((TextView) confirm.findViewById(R.id.tvTotal)).getText().toString());
        // With one plus tap the count is 2, and the number dialog must open on that same value.
        Touch.tapCentre(confirm.findViewById(R.id.tvNumber)); // the number dialog opens on the order's count
        android.app.Dialog number = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("2", ((EditText) number.findViewById(R.id.etNumber)).getText().toString());
        number.dismiss();
        // Submitting finishes the confirm screen and starts the paying screen, which startNext
        // then builds.
        confirm.findViewById(R.id.tvSubmit).performClick();
        waitFor(confirm::isFinishing);
        // the paying screen shows the order of both items
        Activity paying = startNext();
        TextView pay = paying.findViewById(R.id.tv_pay_price);
        waitFor(() -> pay.getText().length() > 0);
        assertEquals("￥79.8", pay.getText().toString());
        assertEquals("￥79.8", ((TextView) paying.findViewById(R.id.tv_order_pirce)).getText().toString());
    }

    /**
     * Measures with spec 0 (unspecified, no size), then lays out on a 1080×1920 box so the layout
     * manager creates rows. findViewByPosition returns null for a position that is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void activityCouponReceivedThenListedAndOpened() throws Exception {
        // The activity with id 91 is expected to load the title below and exactly one coupon row.
        Activity discount = Robolectric.buildActivity(DiscountDetailActivity.class, new Intent().putExtra("id", 91L)).setup().get();
        TextView title = discount.findViewById(R.id.titleName);
        waitFor(() -> "新人见面礼".contentEquals(title.getText()));
        assertEquals(1, ((LinearLayout) discount.findViewById(R.id.llCoupons)).getChildCount());
        // Receiving the coupon makes the received marker visible once the server answers.
        discount.findViewById(R.id.tvGet).performClick();
        waitFor(() -> discount.findViewById(R.id.tvHasGet).getVisibility() == View.VISIBLE);

        Activity mine = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        ViewPagerIndicator tabs = mine.findViewById(R.id.viewPagerIndicator);
        // Tab titles carry counts in parentheses: one usable coupon after receiving, none used.
        waitFor(() -> "可使用(1)".contentEquals(((TextView) tabs.getChildAt(0)).getText()));
        assertEquals("已使用(0)", ((TextView) tabs.getChildAt(1)).getText().toString());
        waitFor(() -> shows(mine.getWindow().getDecorView(), "暂无已使用优惠券")); // the empty tab's own hint
        RecyclerView usable = mine.findViewById(R.id.zcbRecyclerView);
        // Tapping the first usable row starts its detail screen, captured from the started intent.
        row(usable, 0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), opened.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(CouponDetailActivity.class, opened).setup().get();
        // More than one rule row is taken as the sign that the detail has loaded.
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.llRules)).getChildCount() > 1);
        assertEquals("新人见面礼", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        // The redeem code must be digits only, wrapped in full-width brackets.
        assertTrue(((TextView) detail.findViewById(R.id.tvRedeemCode)).getText().toString().matches("【\\d+】"));

        // my coupons opened again: each tab's count replaces the one before
        Activity mineAgain = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        RecyclerView usableAgain = mineAgain.findViewById(R.id.zcbRecyclerView);
        waitFor(() -> usableAgain.getAdapter().getItemCount() == 1);
        // Still one usable coupon on a second open, so the tab counts are replaced rather than
        // added to.
        assertEquals("可使用(1)", ((TextView) ((ViewGroup) mineAgain.findViewById(R.id.viewPagerIndicator)).getChildAt(0)).getText().toString());

        // opened again, the activity shows it as received
        Activity again = Robolectric.buildActivity(DiscountDetailActivity.class, new Intent().putExtra("id", 91L)).setup().get();
        TextView againTitle = again.findViewById(R.id.titleName);
        waitFor(() -> "新人见面礼".contentEquals(againTitle.getText()));
        assertEquals(View.GONE, again.findViewById(R.id.tvGet).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvHasGet).getVisibility());
    }

    @Test
    public void merchantsDoctorAndWantToBuyShowServedData() throws Exception {
        // the main screen has set the location callback by the time a merchant list opens
        LocationHelper.getInstance().setLocationCallback(info -> { });
        // The merchant list is opened with id "41" passed as a string extra.
        Activity list = Robolectric.buildActivity(MerchantListActivity.class, new Intent().putExtra("id", "41")).setup().get();
        RecyclerView rows = list.findViewById(R.id.zcbRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("爱宠", ((TextView) row(rows, 0).findViewById(R.id.tvShopName)).getText().toString());

        // Opened by route, as the app does, with businessId 41 as a long extra.
        Activity detail = ARouterStart.start("/operation/merchant_detail", "businessId", 41L);
        TextView name = detail.findViewById(R.id.tvMerchantName);
        waitFor(() -> "爱宠动物医院".contentEquals(name.getText()));

        // Doctor 31 is expected to load the name asserted below.
        Activity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctorId", 31L)).setup().get();
        TextView doctorName = doctor.findViewById(R.id.tvDoctorName);
        waitFor(() -> "王医生".contentEquals(doctorName.getText()));

        Activity toBuy = Robolectric.buildActivity(ToBuyMainActivity.class).setup().get();
        RecyclerView wants = toBuy.findViewById(R.id.rvItems);
        waitFor(() -> wants.getAdapter().getItemCount() == 1);
        // The one want-to-buy entry's type row shows the expected pet type.
        assertEquals("狗", ((TextView) row(wants, 0).findViewById(R.id.tvToBuyTypeValue)).getText().toString());
    }

    @Test
    public void localServicesListTheChosenCitysMerchantsByScope() throws Exception {
        AllCityListDto city = new AllCityListDto();
        city.setId(370100);
        city.setName("济南");
        LocalData.INSTANCE.setBusinessCityDto(city);
        try {
            androidx.fragment.app.FragmentActivity services =
                    Robolectric.buildActivity(LocalServiceActivity.class).setup().get();
            // Each fragment is stored at its business scope, which must lie between 0 and 4. Scope
            // 1 is used as the medical tab and scope 2 as the beauty tab.
            ServiceDetailsFragment[] pages = new ServiceDetailsFragment[5];
            for (androidx.fragment.app.Fragment page : services.getSupportFragmentManager().getFragments()) {
                if (page instanceof ServiceDetailsFragment) pages[((ServiceDetailsFragment) page).getBusinessScope()] = (ServiceDetailsFragment) page;
            }
            ServiceDetailsFragment medical = pages[1];
            ServiceDetailsFragment beauty = pages[2];
            RecyclerView rows = medical.getView().findViewById(R.id.recycleview);
            // The medical tab lists the one merchant served for city 370100.
            waitFor(() -> rows.getAdapter().getItemCount() == 1);
            assertEquals("爱宠", ((TextView) row(rows, 0).findViewById(R.id.tvMerchantName)).getText().toString());
            // no beauty shop in this city: the default city is asked too, and the notice shows
            waitFor(() -> beauty.getNoticeState() == 2);
            waitFor(() -> beauty.getView().findViewById(R.id.llMerchantNotice).getVisibility() == View.VISIBLE);
            // Once the notice is shown, the beauty list still holds no rows.
            assertEquals(0, ((RecyclerView) beauty.getView().findViewById(R.id.recycleview)).getAdapter().getItemCount());
        } finally {
            LocalData.INSTANCE.setBusinessCityDto(new AllCityListDto()); // the preferences outlive the test
        }
    }

    /** starts a screen by its route, as the app's routers do */
    static class ARouterStart {
        /**
         * Navigates by route with one long extra from the application context, then builds the
         * activity class named in the started intent. A class that cannot be loaded fails the test
         * as an AssertionError.
         */
        static Activity start(String path, String key, long value) {
            ARouter.getInstance().build(path).withLong(key, value).navigation(RuntimeEnvironment.getApplication());
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Builds the screen of the next started intent not yet taken. If no activity was started, the
     * intent is null and this throws.
     */
    private static Activity startNext() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void courseVideoLikedWantToBuyDetailAndWebPageOpen() throws Exception {
        OperationRouter.INSTANCE.openMerchantCurriculumVideo(RuntimeEnvironment.getApplication(), 61L, 0L);
        Activity course = startNext();
        CommentToolbarLayout toolbar = course.findViewById(R.id.commentToolbar);
        TextView name = course.findViewById(R.id.videoTxtDetailLayout).findViewById(R.id.tvName);
        waitFor(() -> "王医生".contentEquals(name.getText()));
        toolbar.findViewById(R.id.llLikeCount).performClick();
        // One like from this user makes the count read 1.
        waitFor(() -> "1".contentEquals(toolbar.getLikeCountTV().getText()));

        OperationRouter.INSTANCE.openTobuyDetail(RuntimeEnvironment.getApplication(), 181);
        Activity want = startNext();
        TextView wanter = want.findViewById(R.id.tvNameValue);
        waitFor(() -> "有点萌".contentEquals(wanter.getText()));
        assertEquals("狗", ((TextView) want.findViewById(R.id.tvToBuyTypeValue)).getText().toString());

        String page = server.baseUrl() + "files/none.html";
        Activity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("weburl", page)).setup().get();
        // The WebView must load the "weburl" extra unchanged.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // an HTTPS page may show HTTP images but runs no HTTP script
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((WebView) web.findViewById(R.id.webview)).getSettings().getMixedContentMode());
    }

    @Test
    public void addressEditedFromTheListIsSavedAndShown() throws Exception {
        UserAddressModel address = new UserAddressModel();
        address.setName("张三");
        address.setPhone("13800000301");
        address.setProvinceName("山东省");
        address.setCityName("济南市");
        address.setDistrictName("历下区");
        address.setAddressDetail("泉城路1号");
        Result<Long> added = new Result<>();
        // Seeded through the API so the list opens with exactly one address.
        api.addUserAddress(address, added);
        waitFor(() -> added.done);

        Activity list = Robolectric.buildActivity(MyOrderAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvItems);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The edit icon on row 0 starts the edit form, filled with that address.
        row(rows, 0).findViewById(R.id.ivEdit).performClick();
        Activity edit = startNext();
        assertEquals("泉城路1号", ((EditText) edit.findViewById(R.id.etAddress)).getText().toString());
        text(edit, R.id.etName, "李四");
        edit.findViewById(R.id.tvTitleBarRight).performClick();
        waitFor(edit::isFinishing);
        // The list screen, still alive, must show the new name once the edit form has finished.
        assertEquals("李四", ((TextView) row(rows, 0).findViewById(R.id.tvName)).getText().toString());
        Result<PageDto<UserAddressDto>> stored = new Result<>();
        // Reading back through the API proves the rename was stored, not only shown.
        api.pageUserAddresses(new PagingModel<>(), stored);
        waitFor(() -> stored.done);
        assertEquals("李四", stored.data.getContent().get(0).getName());
    }

    @Test
    public void addressListLoadsMorePagesUntilTheOldestAddressShows() throws Exception {
        for (int i = 1; i <= 21; i++) { // three pages of 10; the newest come first
            UserAddressModel address = new UserAddressModel();
            address.setName("收件人" + i);
            address.setPhone("13800000301");
            address.setProvinceName("山东省");
            address.setCityName("济南市");
            address.setDistrictName("历下区");
            address.setAddressDetail("泉城路" + i + "号");
            Result<Long> added = new Result<>();
            api.addUserAddress(address, added);
            waitFor(() -> added.done);
        }
        Activity list = Robolectric.buildActivity(MyOrderAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvItems);
        // The first page holds 10 rows. Each swipe past the end loads the next page: 21 addresses
        // become 10, then 20, then 21.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        swipeToTheEnd(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the footer closes after the page came
        swipeToTheEnd(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 21);
        // Row 20 is the 21st and last row. With the newest first, it is the first address added,
        // 收件人1.
        assertEquals("收件人1", ((TextView) row(rows, 20).findViewById(R.id.tvName)).getText().toString());
    }

    /** a finger scrolling the list to its last row, then dragging up past it */
    private static void swipeToTheEnd(RecyclerView list) {
        // Scrolls to the last row and drains the looper so that row is laid out before the drag.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Touch.swipeUp(list);
    }

    @Test
    public void merchantCommentPostedIsShownAndStored() throws Exception {
        OperationRouter.INSTANCE.openMerchantComment(41L, RuntimeEnvironment.getApplication());
        MerchanCommentActivity comments = (MerchanCommentActivity) startNext();
        // Tapping the toolbar's content field opens the comment input dialog that getCommentDialog
        // returns.
        Touch.tapCentre(((CommentToolbarLayout) comments.findViewById(R.id.commentItemlLayout)).findViewById(R.id.tvContent));
        android.app.Dialog dialog = comments.getCommentDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etCommentInput)).setText("服务很好");
        dialog.findViewById(R.id.tvCommentSend).performClick();
        RecyclerView rows = comments.findViewById(R.id.mRecycleView);
        // The posted comment appears as the list's only row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("服务很好", ((TextView) row(rows, 0).findViewById(R.id.tvContent)).getText().toString());

        // opened again, the list comes from the server
        OperationRouter.INSTANCE.openMerchantComment(41L, RuntimeEnvironment.getApplication());
        // A fresh screen for merchant 41 loads one comment, which shows the post was stored.
        RecyclerView again = startNext().findViewById(R.id.mRecycleView);
        waitFor(() -> again.getAdapter().getItemCount() == 1);
    }

    @Test
    public void beauticianAndRelatedMerchantPickShowServedData() throws Exception {
        // Beautician 31 opens through the router, and the next started screen is built.
        OperationRouter.INSTANCE.openBeautyService(31L, RuntimeEnvironment.getApplication());
        Activity beautician = startNext();
        TextView name = beautician.findViewById(R.id.tvDoctorName);
        waitFor(() -> "王医生".contentEquals(name.getText()));
        assertEquals("10年", ((TextView) beautician.findViewById(R.id.tvYeas)).getText().toString());

        // the publish form's merchant picker; with no city chosen it lists Changsha's
        Activity related = Robolectric.buildActivity(RelatedMerchantListActivity.class).setup().get();
        RecyclerView rows = related.findViewById(R.id.zcbRecyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Picking a row finishes the picker at once, with the merchant as a serializable
        // "merchant" result.
        row(rows, 0).performClick();
        assertTrue(related.isFinishing());
        MerchantSpiderDto picked = (MerchantSpiderDto) shadowOf(related).getResultIntent().getSerializableExtra("merchant");
        assertEquals("橘子洲宠物医院", picked.getTitle());
        assertEquals("长沙市", picked.getCityName());
    }

    @Test
    public void insuranceListAndOrderSuccessScreens() throws Exception {
        // the me tab's "我的保单": the stand-in's pay never completes, so no policy is issued
        ARouter.getInstance().build("/operation/MyInsureListActivity").navigation(RuntimeEnvironment.getApplication());
        Activity insures = startNext();
        // Searches the whole window for the visible empty-list text.
        waitFor(() -> shows(insures.getWindow().getDecorView(), "暂无保单"));

        // as the paying screen opens it after a payment
        Activity success = Robolectric.buildActivity(BuySuccessActivity.class,
                new Intent().putExtra("action", 1).putExtra("key_order_no", "N1")).setup().get();
        // The chip button closes the success screen and starts the buy-record screen.
        success.findViewById(R.id.tvGotoChip).performClick();
        assertTrue(success.isFinishing());
        assertEquals(PetBuyRecordActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given text exactly. A view
     * that is not VISIBLE hides its whole subtree, so text under a GONE or INVISIBLE parent is
     * never found.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
