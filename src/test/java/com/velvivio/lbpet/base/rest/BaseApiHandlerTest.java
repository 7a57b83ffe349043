/*
 * Tests how the app's response handling treats each code in the response envelope. A JDK
 * HttpServer on loopback answers every request with the same configured body and records the
 * Authorization header it received. Each test sets the answer and the login state, calls one
 * AppApiService method and checks what reached the callback. That is data for 200, an empty object
 * for 200 without data, an error and a cleared user for 401, nothing for 204, and the code and
 * message for other errors.
 */
package com.velvivio.lbpet.base.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zalritra.restlib.RestCallback;

import com.sun.net.httpserver.HttpServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.UserAddressDto;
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

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The envelope BaseApiHandler unwraps ({"code":…,"data":…,"msg":…}), one answer per branch, through the app's
 * own AppApiService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class BaseApiHandlerTest {
    private HttpServer server;
    /**
     * The body sent for every request; each test sets it before calling the api, and the handler
     * reads it when the request arrives.
     */
    private String answer;
    /**
     * One entry per request, null when no Authorization header was sent, so its size also counts
     * the requests made.
     */
    private final List<String> authorizations = new ArrayList<>();
    private AppApiService api;

    static class Events<T> extends RestCallback<T> {
        /**
         * Callback calls in order, as "success" or "error code message", so a test can check there
         * was exactly one and which.
         */
        final List<String> seen = new ArrayList<>();
        T data;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            seen.add("success");
        }

        @Override
        public void onError(String code, String message) {
            seen.add("error " + code + " " + message);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The header is recorded before answering, so a request counts even when the app then
            // drops the answer.
            authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the UTF-8 body, not its character count,
            // which matters for the Chinese messages.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The system picks the port; the trailing slash lets request paths be appended to the
        // address.
        BaseUrls.devServerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        LocalData.INSTANCE.clearLoginUser();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void await(int requests, List<String> seen) throws InterruptedException {
        // Waits up to 300 rounds of 10 ms until enough requests have arrived and some callback has
        // been seen; a case with no callback, such as code 204, simply uses up all the rounds.
        for (int i = 0; i < 300 && (authorizations.size() < requests || seen.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted after the loop stopped, such as a callback queued
        // just after the request was counted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dataOfCode200ReachesTheCallerWithTheUsersToken() throws Exception {
        LoginDto login = new LoginDto();
        login.setToken("t0k3n");
        LocalData.INSTANCE.setLoginUser(login);
        answer = "{\"code\":200,\"data\":\"7\"}";

        Events<String> events = new Events<>();
        api.fetchUnreadMessageCount(new BaseReq(), events);
        await(1, events.seen);

        assertEquals("[success]", events.seen.toString());
        assertEquals("7", events.data);
        // With a stored token the request carries it as a Bearer header.
        assertEquals("Bearer t0k3n", authorizations.get(0));
    }

    @Test
    public void code200WithoutDataGivesAnEmptyObject() throws Exception {
        answer = "{\"code\":200}";

        Events<UserAddressDto> events = new Events<>();
        api.fetchSelectedAddress(new BaseReq(), events);
        await(1, events.seen);

        assertEquals("[success]", events.seen.toString());
        assertNotNull(events.data);
        // With no one logged in, the request carries no Authorization header at all.
        assertNull(authorizations.get(0));
    }

    @Test
    public void loginExpiryClearsTheUserAndReportsTheError() throws Exception {
        LoginDto login = new LoginDto();
        login.setToken("old");
        LocalData.INSTANCE.setLoginUser(login);
        answer = "{\"code\":401,\"msg\":\"请先登录\"}";

        Events<String> events = new Events<>();
        api.fetchUnreadMessageCount(new BaseReq(), events);
        await(1, events.seen);

        assertEquals("[error 401 请先登录]", events.seen.toString());
        // The stored user loses its token, yet getLoginUser still returns an object.
        assertNull(LocalData.INSTANCE.getLoginUser().getToken());
    }

    @Test
    public void serverUpgradeDeliversNothing() throws Exception {
        answer = "{\"code\":204}";

        Events<String> events = new Events<>();
        api.fetchUnreadMessageCount(new BaseReq(), events);
        await(1, events.seen);

        // One request did go out, so the empty callback list comes from the handling of code 204,
        // not from a call that never happened.
        assertEquals(1, authorizations.size());
        assertTrue(events.seen.isEmpty());
    }

    @Test
    public void errorCodeReachesTheCallback() throws Exception {
        answer = "{\"code\":500,\"msg\":\"服务繁忙\"}";

        Events<String> events = new Events<>();
        api.fetchUnreadMessageCount(new BaseReq(), events);
        await(1, events.seen);

        assertEquals("[error 500 服务繁忙]", events.seen.toString());
    }
}
