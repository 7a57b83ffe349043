package com.velvivio.zcbproject.operation.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import com.velvivio.lbpet.base.bean.GoodListBean;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.UserAddressDto;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;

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
import java.util.function.BooleanSupplier;

/** The shop screens (addresses, order confirm, merchants, doctors, insurance) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class, shadows = ShadowDexFile.class)
public class ShopScreensTest {
    private AppServer server;
    private AppApiService api;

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

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        String phone = "13800000301";
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(code, sent);
        waitFor(() -> sent.done);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        waitFor(() -> registered.done);
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword("Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8)), new BaseReq(), login);
        waitFor(() -> login.done);
        LocalData.INSTANCE.setLoginUser(login.data);
    }

    @After
    public void tearDown() {
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void addressAddedWithPickerThenOrderConfirmed() throws Exception {
        Activity add = Robolectric.buildActivity(AddOrderAddressActivity.class).setup().get();
        text(add, R.id.etName, "张三");
        text(add, R.id.etPhone, "13800000301");
        text(add, R.id.etAddress, "泉城路1号");
        // an area is required before anything is sent
        add.findViewById(R.id.tvTitleBarRight).performClick();
        assertEquals("所在地区不能为空", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.llSelectArea).performClick();
        TextView area = add.findViewById(R.id.tvProvinceCityArea);
        android.view.View sure = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_myinfo_sure);
        waitFor(() -> {
            sure.performClick();
            return area.getText().length() > 0;
        });
        assertTrue(area.getText().toString().startsWith("山东省济南市"));
        add.findViewById(R.id.tvTitleBarRight).performClick();
        waitFor(add::isFinishing);
        UserAddressDto saved = (UserAddressDto) shadowOf(add).getResultIntent().getSerializableExtra("key_data");
        assertTrue(saved.getId() > 0);

        Activity list = Robolectric.buildActivity(MyOrderAddressActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvItems);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        GoodListBean good = new GoodListBean();
        good.setId(1);
        good.setName("宠物电子身份牌");
        good.setPrice(1250);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("key_data", good)).setup().get();
        TextView user = confirm.findViewById(R.id.tvOrderUser);
        waitFor(() -> user.getText().toString().startsWith("张三"));
        confirm.findViewById(R.id.ivGoodPlus).performClick();
        assertEquals("2", ((TextView) confirm.findViewById(R.id.tvNumber)).getText().toString());
        assertEquals("¥25.00", ((TextView) confirm.findViewById(R.id.tvTotal)).getText().toString());
        confirm.findViewById(R.id.tvSubmit).performClick();
        waitFor(confirm::isFinishing);
    }
}
