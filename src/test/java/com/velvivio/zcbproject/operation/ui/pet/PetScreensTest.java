package com.velvivio.zcbproject.operation.ui.pet;

import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.ShadowDexFile;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.PetDictionary;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The pet screens (add/edit pet, my pet list, pet info, dog-tag hub) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class PetScreensTest {
    private AppServer server;
    private AppApiService api;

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private static <T> T ok(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        assertNull(result.code);
        return result.data;
    }

    @Before
    public void setUp() throws Exception {
        // PrefsStore outlives an app instance: drop the global config an earlier test may have stored
        PrefsStore.getInstance().putString("appGlobalConfigDto", "");
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        String phone = "13800000101";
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
        String basic = "Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword(basic, new BaseReq(), login);
        LocalData.INSTANCE.setLoginUser(ok(login));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clickLatestPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void addedPetShowsInMyPetList() throws Exception {
        PetDictionary.getInstance().fetchColors();
        await(() -> !PetDictionary.getInstance().getColorMap().isEmpty());

        Activity add = Robolectric.buildActivity(EditPetInfoActivity.class,
                new Intent().putExtra("optType", 2)).setup().get();
        ((EditTextView) add.findViewById(R.id.etNickname)).setText("Mimi");
        add.findViewById(R.id.rbCat).performClick();
        shadowOf(add).callOnActivityResult(1003, Activity.RESULT_OK,
                new Intent().putExtra("select_pet_breed", 3).putExtra("select_pet_breed_name", "英国短毛猫"));
        add.findViewById(R.id.tv_second).performClick();
        clickLatestPopup(R.id.btnSubmit);
        add.findViewById(R.id.ll_birth).performClick();
        clickLatestPopup(R.id.btn_myinfo_sure);
        add.findViewById(R.id.btn_complete).performClick();
        await(add::isFinishing);

        Activity list = Robolectric.buildActivity(MyZCBPetListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvItems);
        await(() -> rv.getAdapter().getItemCount() == 1);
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
        pet.setBirthday("1600000000000");
        ok(new Result<String>() {{ api.addPet(pet, this); }});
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
        assertEquals(View.VISIBLE, card.findViewById(R.id.frameContent).getVisibility());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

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
        OperationRouter.INSTANCE.openSelectDogBreed(edit, 1, 1004);
        Activity picker = Robolectric.buildActivity(SelectDogBreedActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();

        ViewGroup rv = picker.findViewById(R.id.rl_pet_breed_list);
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView breed = rv.getChildAt(i).findViewById(R.id.tv_breed);
            if (breed != null && "金毛寻回犬".contentEquals(breed.getText())) rv.getChildAt(i).performClick();
        }
        assertTrue(picker.isFinishing());
        assertEquals(1004, shadowOf(picker).getResultCode());
        assertEquals("金毛寻回犬", shadowOf(picker).getResultIntent().getStringExtra("select_pet_breed_name"));
    }

    @Test
    public void invitedGuardianIsListedOnTheGuardianScreen() throws Exception {
        String petNo = addPet("Wangcai", 1);
        OperationRouter.INSTANCE.openCardMoreAccount(null, "C100", petNo);
        Intent opened = next();
        Activity screen = Robolectric.buildActivity(MoreAccountActivity.class, opened).setup().get();
        screen.findViewById(R.id.llAddAccount).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("13800000102");
        dialog.findViewById(R.id.tvSend).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity again = Robolectric.buildActivity(MoreAccountActivity.class, opened).setup().get();
        RecyclerView list = again.findViewById(R.id.recycleView);
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void ownerPetSearchLeadsToNoseCaptureWhichStopsWithoutMerchantSecret() throws Exception {
        addPet("Dahuang", 1);
        OperationRouter.INSTANCE.openNoseprintPetSelect(RuntimeEnvironment.getApplication(), 370800);
        Activity select = Robolectric.buildActivity(NoseprintSelectPetActivity.class, next()).setup().get();
        ((EditText) select.findViewById(R.id.etPhone)).setText("13800000101");
        select.findViewById(R.id.btnSearch).performClick();
        RecyclerView pets = select.findViewById(R.id.recycieView);
        await(() -> pets.getAdapter().getItemCount() == 1);
        select.findViewById(R.id.btnSubmit).performClick();

        Intent capture = next();
        assertNotNull(capture.getSerializableExtra("petdto"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(CaptureNoseprintHomeActivity.class, capture).setup().get();
        home.findViewById(R.id.btnSubmit).performClick();
        await(() -> "获取配置失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rightsPageLoadsForThePetAndOffersItsNosePhotos() throws Exception {
        PetDto pet = new PetDto();
        pet.setPetNo("P9");
        pet.setRightsLevel(1);
        OperationRouter.INSTANCE.openRightDetailWebview(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9/rights?a=1", pet, "nose");
        Activity page = Robolectric.buildActivity(RightsCommWebViewActivity.class, next()).setup().get();
        assertEquals("http://127.0.0.1:9/rights?a=1&petNo=P9", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        TextView right = ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) page.findViewById(R.id.titleBar)).getRightTextView();
        assertEquals("鼻纹图片", right.getText().toString());
        right.performClick();
        assertEquals("P9", next().getStringExtra("key_pet_no"));
    }

    @Test
    public void orderOpenedForPaymentIsListedInBuyRecords() throws Exception {
        OperationRouter.INSTANCE.openPaying(RuntimeEnvironment.getApplication(), 1, null, 0, null);
        Activity paying = Robolectric.buildActivity(PayingActivity.class, next()).setup().get();
        TextView name = paying.findViewById(R.id.tv_name);
        await(() -> "宠物电子身份牌".contentEquals(name.getText()));

        ARouter.getInstance().build("/operation/pet/buy/record").navigation(RuntimeEnvironment.getApplication());
        PetBuyRecordActivity records = Robolectric.buildActivity(PetBuyRecordActivity.class, next()).setup().get();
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
        assertEquals(nickname == null ? "" : nickname,
                ((com.velvivio.zcbproject.common.widgets.titlebar.CustomTitleBar) focus.findViewById(R.id.titleBar)).getTitle());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) focus.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void petWithoutNosePhotosShowsTheEmptyPage() throws Exception {
        String petNo = addPet("Huahua", 1);
        OperationRouter.INSTANCE.openNoseprintPhotos(RuntimeEnvironment.getApplication(), petNo);
        Activity photos = Robolectric.buildActivity(com.velvivio.zcbproject.operation.ui.noseprint.NoseprintPhotosActivity.class, next()).setup().get();
        await(() -> photos.findViewById(R.id.tvEmpty) != null && photos.findViewById(R.id.tvEmpty).isShown());
    }
}
