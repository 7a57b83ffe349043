/*
 * Drives the pet screens of the operation module under Robolectric against a local AppServer
 * started fresh for each test. setUp empties a stored global config, starts the server, points the
 * app at it, and registers and logs in 13800000101. register and login can be called again to add
 * or switch users. Data is seeded through AppApiService calls wrapped by ok, which waits for the
 * callback and asserts no error code. Screens are built from the intents earlier screens started,
 * taken with next or awaitNext and checked by start. await polls while draining the main looper so
 * posted callbacks run.
 */
package com.velvivio.zcbproject.operation.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.ShadowDexFile;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.blefence.BleFenceService;
import com.velvivio.lbpet.base.dto.AppConfigDto;
import com.velvivio.lbpet.base.dto.InformationDto;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.bean.SelectPetBean;
import com.velvivio.lbpet.base.model.ZcbBindCardModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.PetDictionary;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.bindcard.BindCardActivity;
import com.velvivio.zcbproject.operation.ui.card.BasicBleFenDetailActivity;
import com.velvivio.zcbproject.operation.ui.sports.PetSportsManageActivity;
import com.velvivio.zcbproject.operation.ui.chip.BindChipActivity;
import com.velvivio.zcbproject.operation.ui.chip.BindChipSuccessActivity;
import com.velvivio.zcbproject.operation.ui.noseprint.NoseprintSelectCityActivity;
import com.velvivio.zcbproject.operation.ui.noseprint.NoseprintVideoActivity;
import com.velvivio.zcbproject.operation.ui.noseprint.PetOwnerInfoActivity;
import com.velvivio.zcbproject.operation.ui.noseprint.RecognizeNoseprintHomeActivity;
import com.velvivio.lbpet.base.router.cert.CertApplyHelper;
import com.velvivio.zcbproject.operation.ui.card.CardMonitorPetListActivity;
import com.velvivio.zcbproject.operation.ui.me.MyFocusActivity;
import com.velvivio.zcbproject.operation.ui.card.MoreAccountActivity;
import com.velvivio.zcbproject.operation.ui.card.PetCardPlusActivity;
import com.velvivio.zcbproject.operation.ui.noseprint.CaptureNoseprintHomeActivity;
import com.velvivio.zcbproject.operation.ui.noseprint.NoseprintSelectPetActivity;
import com.velvivio.zcbproject.operation.ui.rights.RightsCommWebViewActivity;
import com.velvivio.zcj_common_libs.widgets.EditTextView;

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
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The pet screens (add/edit pet, my pet list, pet info, dog-tag hub) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class PetScreensTest {
    private AppServer server;
    private AppApiService api;

    /**
     * Records the success data or the error code. code stays null on success, which ok relies on
     * to tell the two apart.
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
     * Polls up to 3000 rounds, draining the main looper and sleeping 10 ms each time, about 30
     * seconds in all. Fails with "no answer" if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Waits for the callback, then fails if an error code was recorded. A success that carries
     * null data still passes and returns null.
     */
    private static <T> T ok(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        assertNull(result.code);
        return result.data;
    }

    @Before
    public void setUp() throws Exception {
        // PrefsStore outlives an app instance: drop the global config an earlier test may have stored
        PrefsStore.getInstance().putString("appGlobalConfigDto", "");
        // Port 0 is passed; the served address is read back through baseUrl().
        server = new AppServer(0);
        // Switched before the API service is built, so that service talks to this server.
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        register("13800000101");
        login("13800000101");
    }

    /** registers the phone with the stand-in, with the password secret1 */
    private void register(String phone) throws Exception {
        RegisterCodeModel codeModel = new RegisterCodeModel();
        codeModel.setPhone(phone);
        codeModel.setUseType(1);
        // The double-brace initializer issues the request with the Result itself as callback, and
        // ok then waits on that same object.
        ok(new Result<String>() {{ api.sendRegisterSmsCode(codeModel, this); }});
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // The dev endpoint returns, in its "data" field, the SMS code just sent to this phone.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        ok(new Result<String>() {{ api.registerUser(register, this); }});
    }

    private void login(String phone) throws Exception {
        // Basic header of Base64("phone:secret1"), matching the password register sets.
        String basic = "Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword(basic, new BaseReq(), login);
        // Replaces the current user in LocalData, so later screens and API calls act as this
        // phone.
        LocalData.INSTANCE.setLoginUser(ok(login));
    }

    @After
    public void tearDown() {
        // Only the server stops here; the next test's setUp stores a new login over the old one.
        server.stop();
    }

    /**
     * Clicks the view with this id inside the latest popup window; with no popup or no such view
     * this throws.
     */
    private static void clickLatestPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void addedPetShowsInMyPetList() throws Exception {
        // Colours are fetched first and the test waits until the map is filled, so the form has
        // colour data.
        PetDictionary.getInstance().fetchColors();
        await(() -> !PetDictionary.getInstance().getColorMap().isEmpty());

        Activity add = Robolectric.buildActivity(EditPetInfoActivity.class,
                new Intent().putExtra("optType", 2)).setup().get();
        ((EditTextView) add.findViewById(R.id.etNickname)).setText("Mimi");
        add.findViewById(R.id.rbCat).performClick();
        // Feeds the form the breed picker's answer directly: request 1003 with breed 3 and its
        // name, the same code the cat picker returns later.
        shadowOf(add).callOnActivityResult(1003, Activity.RESULT_OK,
                new Intent().putExtra("select_pet_breed", 3).putExtra("select_pet_breed_name", "英国短毛猫"));
        // Each of these clicks opens a popup whose confirm is pressed at once, accepting the
        // popup's current choice.
        add.findViewById(R.id.tv_second).performClick();
        clickLatestPopup(R.id.btnSubmit);
        add.findViewById(R.id.ll_birth).performClick();
        clickLatestPopup(R.id.btn_myinfo_sure);
        // Completing saves the new pet and finishes the form.
        add.findViewById(R.id.btn_complete).performClick();
        await(add::isFinishing);

        Activity list = Robolectric.buildActivity(MyZCBPetListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvItems);
        await(() -> rv.getAdapter().getItemCount() == 1);
        // Exact 1080×1920 specs give the list a real size, so its rows exist for getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals("Mimi", ((TextView) rv.getChildAt(0).findViewById(R.id.tvPetName)).getText().toString());
    }

    @Test
    public void editedPetInfoReadsBack() throws Exception {
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Mimi");
        pet.setPetType(2);
        pet.setSex(1);
        pet.setColor(1);
        pet.setBreed(3);
        // 730 days is 2 × 365, which the info screen must show as 2 years.
        pet.setBirthday(String.valueOf(System.currentTimeMillis() - (730L * 24 + 1) * 60 * 60 * 1000)); // 730 days (and an hour) ago
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        // The fresh user has one pet, so element 0 is the one just added.
        List<PetDto> pets = ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }});
        String petNo = pets.get(0).getPetNo();

        Activity edit = Robolectric.buildActivity(EditPetInfoActivity.class,
                new Intent().putExtra("optType", 1).putExtra("petId", petNo)).setup().get();
        EditTextView nickname = edit.findViewById(R.id.etNickname);
        await(() -> "Mimi".equals(nickname.getText()));
        nickname.setText("Lulu");
        edit.findViewById(R.id.btn_complete).performClick();
        await(edit::isFinishing);

        Activity info = Robolectric.buildActivity(OperationPetInfoActiviy.class,
                new Intent().putExtra("petNo", petNo)).setup().get();
        TextView shown = info.findViewById(R.id.tvNickname);
        await(() -> "Lulu".contentEquals(shown.getText()));
        // The age is worked out from the birthday stored above.
        assertEquals("2岁", ((TextView) info.findViewById(R.id.tv_birth_time)).getText().toString());
    }

    @Test
    public void petCardPageShowsThePet() throws Exception {
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Wangcai");
        pet.setPetType(1);
        ok(new Result<String>() {{ api.addPet(pet, this); }});

        Activity card = Robolectric.buildActivity(PetCardPlusActivity.class).setup().get();
        TextView name = card.findViewById(R.id.tvPetName);
        await(() -> "Wangcai".contentEquals(name.getText()));
        // Once the pet name is shown, the content frame must be visible.
        assertEquals(View.VISIBLE, card.findViewById(R.id.frameContent).getVisibility());
    }

    @Test
    public void bindCardListsTheUnboundTagsAndBindsThePickedOne() throws Exception {
        addPet("Wangcai", 1);
        PetDto pet = ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0);
        Activity bind = Robolectric.buildActivity(BindCardActivity.class, new Intent().putExtra("petInfo", pet)).setup().get();
        RecyclerView rows = bind.findViewById(R.id.rclvPetNo);
        // The server offers four unbound tags for the pet.
        await(() -> rows.getAdapter().getItemCount() == 4);
        layout(rows);
        // After layout, children start at position 0, so child 3 is the fourth tag, the basic one.
        View basic = rows.getChildAt(3);
        assertEquals("BASE0001", ((TextView) basic.findViewById(R.id.tvCardNo)).getText().toString());
        assertEquals("基础版犬牌", ((TextView) basic.findViewById(R.id.ivCardType)).getText().toString());
        // Clicking selects the row; submit then binds the selected tag to the pet.
        basic.performClick();
        bind.findViewById(R.id.tvSubmit).performClick();
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Reading the pets back shows the tag number first in the pet's card list.
        assertEquals("BASE0001", ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getPetCardList().get(0).getCardNo());
    }

    @Test
    public void basicTagOffersWalkAndSportsManagement() throws Exception {
        String petNo = addPet("Wangcai", 1);
        ZcbBindCardModel bind = new ZcbBindCardModel();
        bind.setPetNo(petNo);
        bind.setCardNo("BASE0001");
        // Bound through the API so the card page opens with a basic tag.
        ok(new Result<String>() {{ api.bindCard(bind, this); }});

        Activity card = Robolectric.buildActivity(PetCardPlusActivity.class).setup().get();
        // One-element array so the lambda can keep the list it finds. The list may not exist yet,
        // so null is checked before its adapter.
        RecyclerView[] buttons = {null};
        await(() -> (buttons[0] = card.findViewById(R.id.CardRecycleView)) != null && buttons[0].getAdapter().getItemCount() >= 2);
        layout(buttons[0]);
        assertEquals("遛狗", ((TextView) buttons[0].getChildAt(0).findViewById(R.id.tvUse)).getText().toString());
        assertEquals("运动管理", ((TextView) buttons[0].getChildAt(1).findViewById(R.id.tvUse)).getText().toString());
        // The second button, sports management, starts the sports screen with this pet's number.
        buttons[0].getChildAt(1).performClick();
        Intent manage = next();
        assertEquals(PetSportsManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(petNo, manage.getStringExtra("key_pet_no"));
    }

    /**
     * Takes the next started-activity intent not yet taken, or null if there is none.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Measures and lays out any view at exactly 1080×1920, so its children get sizes and
     * positions.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Adds a pet for the current user and returns the number of the first pet listed. That is the
     * new pet only while the user has no other.
     */
    private String addPet(String name, int type) throws Exception {
        AddPetModel pet = new AddPetModel();
        pet.setNickname(name);
        pet.setPetType(type);
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        return ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getPetNo();
    }

    @Test
    public void dogBreedPickerReturnsTheTappedBreed() throws Exception {
        PetDictionary.getInstance().fetchAllBreeds();
        await(() -> !PetDictionary.getInstance().getAllPetBreeds().isEmpty());
        Activity edit = Robolectric.buildActivity(EditPetInfoActivity.class, new Intent().putExtra("optType", 2)).setup().get();
        // Opens the dog picker from the form with request code 1004; the picker is built from the
        // intent the form started.
        OperationRouter.INSTANCE.openSelectDogBreed(edit, 1, 1004);
        Activity picker = Robolectric.buildActivity(SelectDogBreedActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();

        ViewGroup rv = picker.findViewById(R.id.rl_pet_breed_list);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView breed = rv.getChildAt(i).findViewById(R.id.tv_breed);
            // Every row whose breed text matches is clicked; rows without a breed view are
            // skipped.
            if (breed != null && "金毛寻回犬".contentEquals(breed.getText())) rv.getChildAt(i).performClick();
        }
        assertTrue(picker.isFinishing());
        // The request code 1004 comes back as the picker's result code, with the breed name in the
        // result.
        assertEquals(1004, shadowOf(picker).getResultCode());
        assertEquals("金毛寻回犬", shadowOf(picker).getResultIntent().getStringExtra("select_pet_breed_name"));
    }

    @Test
    public void invitedGuardianIsListedKeptOnCancelAndDeletedOnDelete() throws Exception {
        String petNo = addPet("Wangcai", 1);
        OperationRouter.INSTANCE.openCardMoreAccount(null, "C100", petNo);
        Intent opened = next();
        Activity screen = Robolectric.buildActivity(MoreAccountActivity.class, opened).setup().get();
        // The add row opens a dialog for the guardian's phone; send issues the invite.
        screen.findViewById(R.id.llAddAccount).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("13800000102");
        dialog.findViewById(R.id.tvSend).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second screen built from the same intent reloads the list from the server.
        Activity again = Robolectric.buildActivity(MoreAccountActivity.class, opened).setup().get();
        RecyclerView list = again.findViewById(R.id.recycleView);
        await(() -> list.getAdapter().getItemCount() == 1);

        // Waits until the one row is also laid out as a child, so its delete button can be tapped.
        await(() -> list.getChildCount() == 1);
        Touch.tapCentre(list.getChildAt(0).findViewById(R.id.tvDelete));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // In this dialog the view with id yes carries the cancel label, and the view with id no
        // carries the delete label.
        TextView cancel = confirm.findViewById(R.id.yes);
        assertEquals("取消", cancel.getText().toString());
        Touch.tapCentre(cancel);
        assertFalse("the confirm stays open", confirm.isShowing());
        // A fresh screen still lists the guardian after cancelling.
        Activity kept = Robolectric.buildActivity(MoreAccountActivity.class, opened).setup().get();
        RecyclerView rows = kept.findViewById(R.id.recycleView);
        await(() -> rows.getChildCount() == 1);

        Touch.tapCentre(rows.getChildAt(0).findViewById(R.id.tvDelete));
        TextView delete = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.no);
        assertEquals("删除", delete.getText().toString());
        Touch.tapCentre(delete);
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Asks the server for the pet's guardians; none may remain for this pet number.
        com.velvivio.lbpet.base.model.InviteGuardianModel query = new com.velvivio.lbpet.base.model.InviteGuardianModel();
        query.setPetNo(petNo);
        assertTrue(ok(new Result<List<com.velvivio.lbpet.base.bean.GuardianPersonListBean>>() {{ api.listGuardians(query, this); }})
                .stream().noneMatch(guardian -> petNo.equals(guardian.getPetNo())));
    }

    @Test
    public void invitedUserAgreesOnItsTagScreenThenLeavesThePet() throws Exception {
        // The second phone is only registered while the first stays logged in, so the first user
        // owns the pet and sends the invite.
        register("13800000102");
        String petNo = addPet("Wangcai", 1);
        ZcbBindCardModel bind = new ZcbBindCardModel();
        bind.setPetNo(petNo);
        bind.setCardNo("BASE0001");
        ok(new Result<String>() {{ api.bindCard(bind, this); }});
        com.velvivio.lbpet.base.model.InviteGuardianModel invite = new com.velvivio.lbpet.base.model.InviteGuardianModel();
        invite.setPetNo(petNo);
        invite.setCardNo("BASE0001");
        invite.setPhoneNumber("13800000102");
        ok(new Result<String>() {{ api.inviteGuardian(invite, this); }});

        // Switching to the invited user makes the card page show the invitation notice.
        login("13800000102");
        Activity card = Robolectric.buildActivity(PetCardPlusActivity.class).setup().get();
        RecyclerView notices = card.findViewById(R.id.msgNoticeRecycleView);
        await(() -> notices.getChildCount() == 1);
        // The inviter appears under a name ending in 0101, the last four digits of the inviting
        // phone.
        assertEquals("用户0101向你发起了监护邀请", ((TextView) notices.getChildAt(0).findViewById(R.id.tvMsg)).getText().toString());
        Touch.tapCentre(notices.getChildAt(0).findViewById(R.id.tvAgree));
        TextView[] bindLabel = {null};
        // After agreeing, the notice list must hide and the card must show the pet with the
        // guardian label. The label view is kept for the tap below.
        await(() -> notices.getVisibility() == View.GONE && "Wangcai".contentEquals(((TextView) card.findViewById(R.id.tvPetName)).getText())
                && (bindLabel[0] = card.findViewById(R.id.tvBind)) != null && "监护".contentEquals(bindLabel[0].getText()));

        Touch.tapCentre(bindLabel[0]);
        // The leave button of the confirm dialog carries the 解除 label.
        TextView leave = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure);
        assertEquals("解除", leave.getText().toString());
        Touch.tapCentre(leave);
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After leaving, the invited user's pet list is empty.
        assertTrue(ok(new Result<List<SelectPetBean>>() {{ api.getPetList(new BaseReq(), this); }}).isEmpty());
    }

    @Test
    public void ownerPetSearchLeadsToNoseCaptureWhichStopsWithoutMerchantSecret() throws Exception {
        addPet("Dahuang", 1);
        // City 370800 is the id the city picker test later expects for 济宁.
        OperationRouter.INSTANCE.openNoseprintPetSelect(RuntimeEnvironment.getApplication(), 370800);
        Activity select = Robolectric.buildActivity(NoseprintSelectPetActivity.class, next()).setup().get();
        // a phone no user has lists no pets
        ((EditText) select.findViewById(R.id.etPhone)).setText("13900000999");
        select.findViewById(R.id.btnSearch).performClick();
        await(() -> "该号码名下暂无犬只！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) select.findViewById(R.id.etPhone)).setText("13800000101");
        select.findViewById(R.id.btnSearch).performClick();
        RecyclerView pets = select.findViewById(R.id.recycieView);
        await(() -> pets.getAdapter().getItemCount() == 1);
        layout(pets);
        // The owner label pads with spaces before the colon and names the owner by the phone's
        // last four digits, 0101.
        assertEquals("犬        主：用户0101", ((TextView) pets.getChildAt(0).findViewById(R.id.tvPetOwner)).getText().toString());
        select.findViewById(R.id.btnSubmit).performClick();

        Intent capture = next();
        // The capture screen receives the picked pet under "petdto".
        assertNotNull(capture.getSerializableExtra("petdto"));
        // Permissions are granted up front so the capture screen does not stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(CaptureNoseprintHomeActivity.class, capture).setup().get();
        home.findViewById(R.id.btnSubmit).performClick();
        // The expected toast is the configuration failure that the test's name ties to the missing
        // merchant secret.
        await(() -> "获取配置失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rightsPageLoadsForThePetAndOffersItsNosePhotos() throws Exception {
        PetDto pet = new PetDto();
        pet.setPetNo("P9");
        pet.setRightsLevel(1);
        // The given URL already has a query, so the pet number is appended with & as petNo=P9.
        OperationRouter.INSTANCE.openRightDetailWebview(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/rights?a=1", pet, "nose");
        Activity page = Robolectric.buildActivity(RightsCommWebViewActivity.class, next()).setup().get();
        assertEquals("http://127.0.0.1:9/rights?a=1&petNo=P9", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        TextView right = ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) page.findViewById(R.id.titleBar)).getRightTextView();
        assertEquals("鼻纹图片", right.getText().toString());
        // The title's right text starts the nose photo screen for the same pet.
        right.performClick();
        assertEquals("P9", next().getStringExtra("key_pet_no"));
    }

    @Test
    public void orderOpenedForPaymentIsListedInBuyRecords() throws Exception {
        // Opens the paying screen for product 1; the other arguments are passed as null or 0.
        OperationRouter.INSTANCE.openPaying(RuntimeEnvironment.getApplication(), 1, null, 0, null);
        Activity paying = Robolectric.buildActivity(PayingActivity.class, next()).setup().get();
        TextView name = paying.findViewById(R.id.tv_name);
        await(() -> "宠物电子身份牌".contentEquals(name.getText()));

        ARouter.getInstance().build("/operation/pet/buy/record").navigation(RuntimeEnvironment.getApplication());
        PetBuyRecordActivity records = Robolectric.buildActivity(PetBuyRecordActivity.class, next()).setup().get();
        // The order opened there must be the single record in the buy history.
        await(() -> records.getOrderList().size() == 1);
        assertEquals("宠物电子身份牌", records.getOrderList().get(0).getProductName());
    }

    @Test
    public void cardMonitorListsTheUsersPets() throws Exception {
        String petNo = addPet("Xiaobai", 1);
        OperationRouter.INSTANCE.openMonitorCardPetList(null, petNo);
        CardMonitorPetListActivity screen = Robolectric.buildActivity(CardMonitorPetListActivity.class, next()).setup().get();
        await(() -> screen.getPetList().size() == 1);
        assertEquals(petNo, screen.getPetList().get(0).getPetNo());
    }

    @Test
    public void followListsOpenUnderTheUsersNickname() throws Exception {
        String nickname = LocalData.INSTANCE.getLoginUser().getNickname();
        Activity focus = Robolectric.buildActivity(MyFocusActivity.class).setup().get();
        // A null nickname is expected as an empty title.
        assertEquals(nickname == null ? "" : nickname,
                ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) focus.findViewById(R.id.titleBar)).getTitle());
        // The follow screen holds two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) focus.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void petWithoutNosePhotosShowsTheEmptyPage() throws Exception {
        String petNo = addPet("Huahua", 1);
        OperationRouter.INSTANCE.openNoseprintPhotos(RuntimeEnvironment.getApplication(), petNo);
        Activity photos = Robolectric.buildActivity(com.velvivio.zcbproject.operation.ui.noseprint.NoseprintPhotosActivity.class, next()).setup().get();
        // The empty view may not exist until the page loads, so it is checked for null before
        // isShown.
        await(() -> photos.findViewById(R.id.tvEmpty) != null && photos.findViewById(R.id.tvEmpty).isShown());
    }

    /**
     * Polls next() until an activity has started. The array keeps the first intent found, and the
     * short-circuit stops later polls from taking another.
     */
    private static Intent awaitNext() throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = next()) != null);
        return started[0];
    }

    /**
     * Fails if the intent targets another screen, then builds the given screen from it.
     */
    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Lets one 20 ms frame pass, then taps the first row whose breed text matches and stops. With
     * no match nothing is tapped.
     */
    private static void tapBreed(ViewGroup list, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); // a frame: the window lays the rows out
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView breed = list.getChildAt(i).findViewById(R.id.tv_breed);
            if (breed != null && name.contentEquals(breed.getText())) {
                Touch.tapCentre(list.getChildAt(i));
                return;
            }
        }
    }

    @Test
    public void chipNumberIsBoundAndTheSuccessPageLeadsHome() throws Exception {
        String petNo = addPet("Dahuang", 1);
        OperationRouter.INSTANCE.openPetBindChip(RuntimeEnvironment.getApplication(), petNo);
        Activity bind = start(BindChipActivity.class, next());
        ((EditText) bind.findViewById(R.id.etChipNo)).setText("900123456789012");
        bind.findViewById(R.id.tvSubmit).performClick();
        await(bind::isFinishing);
        // Reading back shows the chip number stored on the pet.
        assertEquals("900123456789012", ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getChipNo());

        // The bind screen starts the success screen after saving.
        Activity success = start(BindChipSuccessActivity.class, next());
        success.findViewById(R.id.tvGotoMain).performClick();
        // The home button starts the app's main activity, checked only by class name.
        assertEquals("com.valrelin.youdianmeng.app.ui.MainActivity", next().getComponent().getClassName());
    }

    @Test
    public void petDetailShowsThePetAndItsEditScreenRenamesIt() throws Exception {
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Mimi");
        pet.setPetType(1);
        pet.setSex(1);
        pet.setColor(1);
        pet.setBreed(3);
        pet.setBirthday("1600000000000");
        pet.setHeadId("head1");
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        String petNo = ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getPetNo();

        // The controller is kept so the screen can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<PetDetailActivity> shown = Robolectric.buildActivity(PetDetailActivity.class, new Intent().putExtra("pet_id", petNo)).setup();
        Activity detail = shown.get();
        TextView name = detail.findViewById(R.id.tv_petname);
        await(() -> "Mimi".contentEquals(name.getText()));
        ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) detail.findViewById(R.id.titbar)).getRightTextView().performClick();
        Activity modify = start(ModifyPetInfoActivity.class, awaitNext());
        EditText nickname = modify.findViewById(R.id.et_pet_name);
        await(() -> "Mimi".contentEquals(nickname.getText()));
        nickname.setText("Lulu");
        modify.findViewById(R.id.btn_complete).performClick();
        await(modify::isFinishing);
        // The rename must reach the server, as the API read shows.
        assertEquals("Lulu", ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getNickname());
        shown.destroy(); // it stays subscribed to pet edits until destroyed
    }

    @Test
    public void petDetailDeletesThePetAfterConfirming() throws Exception {
        String petNo = addPet("Huahua", 1);
        org.robolectric.android.controller.ActivityController<PetDetailActivity> shown = Robolectric.buildActivity(PetDetailActivity.class, new Intent().putExtra("pet_id", petNo)).setup();
        Activity detail = shown.get();
        // Delete first asks for confirmation; only the dialog's sure button sends it.
        detail.findViewById(R.id.btn_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        await(detail::isFinishing);
        assertTrue(ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).isEmpty());
        shown.destroy();
    }

    @Test
    public void petDetailOfACityAccountDeletesAnUnregisteredPetAfterConfirming() throws Exception {
        String petNo = addPet("Huahua", 1);
        // City 430200 is set on the stored user before the detail screen opens.
        LocalData.INSTANCE.getLoginUser().setCityId(430200); // as the city picker sets it; the city is not an open one
        Activity detail = Robolectric.buildActivity(PetDetailActivity.class, new Intent().putExtra("pet_id", petNo)).setup().get();
        await(() -> "Huahua".contentEquals(((TextView) detail.findViewById(R.id.tv_petname)).getText()));
        Touch.swipeUp(detail.findViewById(R.id.tv_petname)); // the button sits below the pet's details
        Touch.tapCentre(detail.findViewById(R.id.btn_delete));
        Touch.tapCentre(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        await(detail::isFinishing);
        assertTrue(ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).isEmpty());
    }

    @Test
    public void catAndGenericBreedPickersReturnOnlyTheTappedBreed() throws Exception {
        // Both dictionaries are loaded before the pickers open.
        PetDictionary.getInstance().fetchCatBreeds();
        PetDictionary.getInstance().fetchAllBreeds();
        await(() -> !PetDictionary.getInstance().getCatBreedsMap().isEmpty() && !PetDictionary.getInstance().getAllPetBreeds().isEmpty());
        Activity edit = Robolectric.buildActivity(EditPetInfoActivity.class, new Intent().putExtra("optType", 2)).setup().get();
        OperationRouter.INSTANCE.openSelectCatBreed(edit);
        Activity cats = start(SelectCatBreedActivity.class, next());
        tapBreed(cats.findViewById(R.id.rl_pet_breed_list), "常见品种"); // a group heading is no breed: the picker stays
        assertFalse("heading tap closed the picker", cats.isFinishing());
        tapBreed(cats.findViewById(R.id.rl_pet_breed_list), "英国短毛猫");
        // The cat picker answers with result code 1003 and the breed name.
        assertEquals(1003, shadowOf(cats).getResultCode());
        assertEquals("英国短毛猫", shadowOf(cats).getResultIntent().getStringExtra("select_pet_breed_name"));

        // The generic picker waits for its title confirm instead of closing on a row tap.
        OperationRouter.INSTANCE.openPetSelect(edit, true);
        Activity breeds = start(SelectBreedActivity.class, next());
        tapBreed(breeds.findViewById(R.id.rl_pet_breed_list), "拉布拉多");
        ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) breeds.findViewById(R.id.titleBar)).getRightTextView().performClick();
        // The generic picker answers with result code 1002 and breed id 3 for 拉布拉多.
        assertEquals(1002, shadowOf(breeds).getResultCode());
        assertEquals(3, shadowOf(breeds).getResultIntent().getIntExtra("select_pet_breed", 0));

        // picked again, then a search ("q") hides 拉布拉多: 确定 returns no breed, not the row now in its place
        OperationRouter.INSTANCE.openPetSelect(edit, true);
        Activity again = start(SelectBreedActivity.class, next());
        tapBreed(again.findViewById(R.id.rl_pet_breed_list), "拉布拉多");
        ((EditText) again.findViewById(R.id.et_search_breed)).setText("q");
        Touch.tapCentre(((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) again.findViewById(R.id.titleBar)).getRightTextView());
        assertEquals(1002, shadowOf(again).getResultCode());
        // getIntExtra also defaults to 0, so 0 here covers both an absent extra and a zero id;
        // either way no breed is returned.
        assertEquals(0, shadowOf(again).getResultIntent().getIntExtra("select_pet_breed", 0));
    }

    @Test
    public void breedPickedForANewPetOpensThePetFormWithIt() throws Exception {
        PetDictionary.getInstance().fetchAllBreeds();
        await(() -> !PetDictionary.getInstance().getAllPetBreeds().isEmpty());
        // Built without an intent, the picker treats the choice as being for a new pet and starts
        // the pet form instead of returning a result.
        Activity breeds = Robolectric.buildActivity(SelectBreedActivity.class).setup().get();
        tapBreed(breeds.findViewById(R.id.rl_pet_breed_list), "拉布拉多");
        Touch.tapCentre(((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) breeds.findViewById(R.id.titleBar)).getRightTextView());
        Activity form = start(EditPetInfoActivity.class, next());
        assertEquals("拉布拉多", ((TextView) form.findViewById(R.id.tv_breed)).getText().toString());
    }

    @Test
    public void fenceSwitchStartsTheFenceServiceForTheCard() throws Exception {
        // Location and Bluetooth admin are granted so the switch can start the fence service.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_ADMIN);
        OperationRouter.INSTANCE.openCardBasicBleFen(RuntimeEnvironment.getApplication(), "C100", "Wangcai");
        Activity fence = start(BasicBleFenDetailActivity.class, next());
        ((CheckBox) fence.findViewById(R.id.sb_ios)).setChecked(true);
        // Draining the looper lets the switch's posted work start the service.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BleFenceService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The card number is stored in the preference as JSON.
        assertTrue(PrefsStore.getInstance().getString("pet_card_no_list").contains("\"cardNo\":\"C100\""));
        assertEquals(View.VISIBLE, fence.findViewById(R.id.relatLectricity).getVisibility());
    }

    @Test
    public void noseCityPickedLeadsToTheOwnerPetSearchForThatCity() throws Exception {
        // An empty app config is stored before the nose flow opens the city picker.
        LocalData.INSTANCE.setAppConfig(new AppConfigDto());
        CertApplyHelper.INSTANCE.startNosePrint(RuntimeEnvironment.getApplication());
        Activity cities = start(NoseprintSelectCityActivity.class, next());
        cities.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no city only shows the prompt and starts nothing.
        assertEquals("请选择城市!", ShadowToast.getTextOfLatestToast());
        RecyclerView list = cities.findViewById(R.id.recyclerView);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The click goes to the row's rootView, found by the city name shown in that row.
            if ("济宁".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tvCityName)).getText())) list.getChildAt(i).findViewById(R.id.rootView).performClick();
        }
        cities.findViewById(R.id.btnSubmit).performClick();
        Intent select = next();
        assertEquals(NoseprintSelectPetActivity.class.getName(), select.getComponent().getClassName());
        // The chosen city's id, 370800, is passed on as "city_id".
        assertEquals(370800, select.getIntExtra("city_id", 0));
    }

    @Test
    public void ownerInfoShowsTheServersPetAndConfirmOpensCapture() throws Exception {
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Dahuang");
        pet.setPetType(1);
        pet.setBreed(3);
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        InformationDto given = new InformationDto();
        given.setPetNo(ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getPetNo());
        Activity owner = Robolectric.buildActivity(PetOwnerInfoActivity.class, new Intent().putExtra("key_data", given)).setup().get();
        TextView breed = owner.findViewById(R.id.tvBreed);
        // Waits until the breed text is filled from the server's copy of the pet.
        await(() -> breed.getText().length() > 0);
        owner.findViewById(R.id.btnConfirm).performClick();
        Intent capture = next();
        assertEquals(CaptureNoseprintHomeActivity.class.getName(), capture.getComponent().getClassName());
        InformationDto forwarded = (InformationDto) capture.getSerializableExtra("petdto");
        assertEquals(given.getPetNo(), forwarded.getPetNo());
        // The forwarded pet carries breed 3 from the server, although only the pet number was
        // given.
        assertEquals(3, forwarded.getBreed());

        Activity home = Robolectric.buildActivity(CaptureNoseprintHomeActivity.class, capture).setup().get();
        // The capture home opens the video screen; its start button finishes that screen with
        // RESULT_OK.
        home.findViewById(R.id.tvShowCaptureVideo).performClick();
        Activity video = start(NoseprintVideoActivity.class, next());
        video.findViewById(R.id.tvStart).performClick();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
    }

    @Test
    public void noseCheckStopsWithoutMerchantSecret() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        InformationDto pet = new InformationDto();
        pet.setPetNo("P1");
        OperationRouter.INSTANCE.openNoseprintRecognizeHome(RuntimeEnvironment.getApplication(), pet, "T1", null, "APP1");
        Activity home = start(RecognizeNoseprintHomeActivity.class, next());
        home.findViewById(R.id.btnSubmit).performClick();
        await(() -> "获取配置失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineOrderSuccessPageShowsTheOrderAsPendingThenPaid() throws Exception {
        com.velvivio.lbpet.base.model.CreateOrderModel model = new com.velvivio.lbpet.base.model.CreateOrderModel();
        model.setProductId(1L);
        // Creates an order for product 1 through the API and keeps its number.
        String orderNo = ok(new Result<com.velvivio.lbpet.base.bean.OrderBean>() {{ api.createOrder(model, this); }}).getOrderNo();
        Activity page = Robolectric.buildActivity(BuyDotTagSccuessActivity.class,
                new Intent().putExtra("orderNo", orderNo).putExtra("action", 1)).setup().get();
        TextView label = page.findViewById(R.id.tvSuccessLable);
        // With action 1, an unpaid order shows the pending label.
        await(() -> "订单支付受理中,请耐心等待".contentEquals(label.getText()));

        // the billing service tells the order paid; the user has no city, so the page shows the binding hint
        HttpURLConnection paid = (HttpURLConnection) new URL(server.baseUrl() + "dev/order_paid").openConnection();
        paid.setRequestMethod("POST");
        paid.setDoOutput(true);
        paid.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = paid.getOutputStream()) {
            out.write(("{\"orderNo\":\"" + orderNo + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, paid.getResponseCode());
        Activity again = Robolectric.buildActivity(BuyDotTagSccuessActivity.class,
                new Intent().putExtra("orderNo", orderNo).putExtra("action", 1)).setup().get();
        // A second page for the paid order hides the code image and shows the binding hint.
        await(() -> again.findViewById(R.id.img_code).getVisibility() == View.GONE);
        TextView hint = again.findViewById(R.id.tvHint);
        assertTrue(hint.isShown());
        assertEquals("请在收到狗牌后选择狗牌进行绑定", hint.getText().toString());
        // the title bar's back icon closes the page
        Touch.tapCentre(again.findViewById(R.id.ivTitleBarBack));
        assertTrue(again.isFinishing());
    }

    @Test
    public void certPosterShowsThePetAndTakesACroppedPhoto() throws Exception {
        PetDto pet = new PetDto();
        pet.setNickname("Wangcai");
        pet.setBirthday("1600000000000");
        com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher.INSTANCE.share(RuntimeEnvironment.getApplication(), pet);
        Activity cert = start(SharePetCertActivity.class, next());
        // The nickname row is the pet's name after the 汪名： prefix.
        assertEquals("汪名：Wangcai", ((TextView) cert.findViewById(R.id.tvNickname)).getText().toString());
        // a photo picked from the album goes to the crop screen, whose square cut comes back as a file
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<com.lwkandroid.imagepicker.data.ImageBean> picked = new java.util.ArrayList<>();
        picked.add(new com.lwkandroid.imagepicker.data.ImageBean(photo.getPath()));
        // Request 1000 with the picked list under "ImageBeans" is what the poster screen reads as
        // an album result.
        shadowOf(cert).callOnActivityResult(1000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", picked));
        Intent cropIntent = next();
        assertEquals(photo.getPath(), cropIntent.getStringExtra("key_data"));
        Activity crop = start(SharePetSelectImageActivity.class, cropIntent);
        // The decor view is laid out so the crop view has a size before it cuts.
        layout(crop.getWindow().getDecorView());
        crop.findViewById(R.id.ivConfirm).performClick();
        await(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The returned crop path must point at a file written on confirm.
        assertTrue(new java.io.File(shadowOf(crop).getResultIntent().getStringExtra("cropPath")).exists());
    }

    @Test
    public void certPosterIsSavedToTheAlbum() throws Exception {
        PetDto pet = new PetDto();
        pet.setNickname("Wangcai");
        pet.setBirthday("1600000000000");
        com.velvivio.lbpet.base.navigation.NavigationHub.CertShareLauncher.INSTANCE.share(RuntimeEnvironment.getApplication(), pet);
        Activity cert = start(SharePetCertActivity.class, next());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // With the insert counter set to 0, the stream registered for image id 1 is expected to
        // receive what the save writes.
        shadowOf(resolver).setNextDatabaseIdForInserts(0);
        java.io.ByteArrayOutputStream saved = new java.io.ByteArrayOutputStream();
        shadowOf(resolver).registerOutputStream(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        // Earlier toasts are cleared so the wait below sees only this save's toast.
        ShadowToast.reset();
        cert.findViewById(R.id.ivSaveFile).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // the image is the card: a poster's width, on a light ground
        android.graphics.Bitmap poster = android.graphics.BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // 300 times the density is 300 dp in pixels; at density 1 that is 300 px.
        assertTrue(poster.getWidth() >= 300 * cert.getResources().getDisplayMetrics().density);
        // A red channel above 0xf0 (240) in the bottom-right pixel shows the light background.
        assertTrue(android.graphics.Color.red(poster.getPixel(poster.getWidth() - 1, poster.getHeight() - 1)) > 0xf0);
    }

    @Test
    public void noseRecognitionWithoutAnyMatchShowsTheErrorPage() throws Exception {
        Activity result = Robolectric.buildActivity(com.velvivio.zcbproject.operation.ui.noseprint.RecognizeResultActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:9/nose.jpg")).setup().get();
        // The hint view may not exist until the result loads, so it is checked for null before
        // isShown.
        await(() -> result.findViewById(R.id.tvHint) != null && result.findViewById(R.id.tvHint).isShown());
        assertEquals("", ((TextView) result.findViewById(R.id.tvResult)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void changeRecordsOfThePetAreListedWithTheirState() throws Exception {
        // the stand-in has no change request of its own (the licence module is absent): store one rejected record
        java.lang.reflect.Field field = AppServer.class.getDeclaredField("tables");
        field.setAccessible(true);
        Map<String, List<JsonObject>> tables = (Map<String, List<JsonObject>>) field.get(server);
        JsonObject record = new JsonObject();
        // The record belongs to the first user row, the one setUp registered.
        record.add("userId", tables.get("user").get(0).get("id"));
        record.addProperty("id", 7);
        record.addProperty("petNo", "P100");
        record.addProperty("nickname", "旺财");
        // checkStatus 3 is expected to show as 已驳回.
        record.addProperty("checkStatus", 3);
        // Reasons are joined by ":::". The screen shows each one followed by ";" on its own line,
        // so "照片不清晰:::地址不全" becomes "照片不清晰;\n地址不全;\n".
        record.addProperty("reason", "照片不清晰:::地址不全");
        tables.computeIfAbsent("change_record", k -> new java.util.ArrayList<>()).add(record);

        ARouter.getInstance().build("/operation/change_record").withString("key_pet_no", "P100").navigation(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(ChangeRecordActivity.class, next()).setup().get();
        RecyclerView list = screen.findViewById(R.id.lr_yearcheck_list);
        View[] row = new View[1];
        // Each poll lays out the window and keeps the last child that holds a nickname view,
        // skipping rows without one.
        await(() -> {
            layout(screen.getWindow().getDecorView());
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.tv_nickname) != null) row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        assertEquals("旺财（P100）", ((TextView) row[0].findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("已驳回", ((TextView) row[0].findViewById(R.id.tv_type)).getText().toString());
        assertEquals("照片不清晰;\n地址不全;\n", ((TextView) row[0].findViewById(R.id.tv_type2)).getText().toString());
    }
}
