package com.velvivio.zcbproject.operation.ui.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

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
import com.velvivio.lbpet.base.utils.PetDictionary;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.card.PetCardPlusActivity;
import com.velvivio.zcj_common_libs.widgets.EditTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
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
}
