/*
 * Drives the app's REST client, built by ApiServiceFactory.create, against a local AppServer whose
 * address is written into BaseUrls.devServerUrl before each test. Callbacks land in Result
 * objects, and await idles the main looper until one is done, so each call's outcome is read in
 * order. The helpers build on each other. sendSmsCode asks for a code and reads it back from the
 * server's dev endpoint. registerAndLogIn registers with that code, logs in with Basic credentials
 * and stores the user in LocalData, and the tests then act as that user.
 */
package com.velvivio.lbpet.base.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.dto.UserAddressDto;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.model.UserAddressModel;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.localstore.LocalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import kotlin.Unit;

/**
 * The app's own REST calls (ApiServiceFactory.create) against the backend stand-in, reached through the
 * DEV_SERVER_URL setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class AppBackendTest {
    private AppServer server;
    private AppApiService api;

    /**
     * Records whichever outcome arrives and sets done, which await waits for; code stays null on
     * success and data stays null on error.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        String code;
        String message;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // the manifest's DEV_SERVER_URL is applied at start; the test's server has a port of its own
        assertTrue(CommBaseApplication.LocalBaseUrl);
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // Each test starts logged out, so no token is left over from an earlier test.
        LocalData.INSTANCE.clearLoginUser();
        // The service is created only after the server address and login state are in place.
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> Result<T> await(Result<T> result) throws InterruptedException {
        // Up to 3000 rounds of idling the main looper and sleeping 10 ms, about 30 s, before
        // failing with "no answer"; idling runs callbacks posted to the main thread.
        for (int i = 0; i < 3000 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private static String basic(String phone, String secret) {
        // The HTTP Basic value: phone and secret joined by a colon, encoded as UTF-8, then Base64.
        return "Basic " + Base64.getEncoder().encodeToString((phone + ":" + secret).getBytes(StandardCharsets.UTF_8));
    }

    private String sendSmsCode(String phone) throws Exception {
        RegisterCodeModel model = new RegisterCodeModel();
        model.setPhone(phone);
        model.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(model, sent);
        assertNull(await(sent).code);
        // Reads back the code the server issued for this phone from its dev endpoint, taken from
        // the data field of the JSON answer.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString();
        }
    }

    private LoginDto registerAndLogIn(String phone) throws Exception {
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        register.setCode(sendSmsCode(phone));
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        assertNull(await(registered).code);

        Result<LoginDto> login = new Result<>();
        api.loginWithPassword(basic(phone, "secret1"), new BaseReq(), login);
        // Storing the login in LocalData is what lets the later calls in the same test run as this
        // user.
        LocalData.INSTANCE.setLoginUser(await(login).data);
        return login.data;
    }

    @Test
    public void registerAndLogInByPhone() throws Exception {
        LoginDto login = registerAndLogIn("13800000001");

        assertFalse(login.getToken().isEmpty());
        assertEquals("13800000001", login.getUserInfo().getPhone());
        assertEquals(login.getToken(), LocalData.INSTANCE.getLoginUser().getToken());
    }

    @Test
    public void badSmsCodeIsRefused() throws Exception {
        String code = sendSmsCode("13800000002");
        // Picks a six-digit value that always differs from the issued code, so a refusal cannot be
        // avoided by chance.
        String wrong = code.equals("000000") ? "111111" : "000000";

        Result<LoginDto> login = new Result<>();
        api.loginWithSmsCode(basic("13800000002", wrong), new BaseReq(), login);

        assertNotNull(await(login).code);
        assertNull(login.data);
        // A refused login leaves LocalData without a token, just as setUp cleared it.
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());
    }

    @Test
    public void addedPetIsInThePetList() throws Exception {
        registerAndLogIn("13800000003");
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Mimi");
        pet.setPetType(2);
        Result<String> added = new Result<>();
        api.addPet(pet, added);
        assertNull(await(added).code);

        Result<List<PetDto>> pets = new Result<>();
        api.listPets(new PetInformationModel(), pets);

        assertEquals(1, await(pets).data.size());
        assertEquals("Mimi", pets.data.get(0).getNickname());
    }

    @Test
    public void pagingReturnsTheAskedSlice() throws Exception {
        registerAndLogIn("13800000004");
        // Adds three addresses in the order A, B, C.
        for (String name : new String[]{"A", "B", "C"}) {
            UserAddressModel address = new UserAddressModel();
            address.setName(name);
            Result<Long> added = new Result<>();
            api.addUserAddress(address, added);
            assertNull(await(added).code);
        }

        // With page 2 and a page size of 2 only the third entry remains: total 3, one item, and
        // that item is A, so the server lists the newest address first.
        PagingModel<Unit, Unit> paging = new PagingModel<>();
        paging.setPageNo(2);
        paging.setPageSize(2);
        Result<PageDto<UserAddressDto>> page = new Result<>();
        api.pageUserAddresses(paging, page);

        assertEquals(3, await(page).data.getTotal());
        assertEquals(1, page.data.getContent().size());
        assertEquals("A", page.data.getContent().get(0).getName());
    }
}
