/*
 * Runs SimpleAuthorizationClient against a local LicenseServer on a free port and checks the code
 * that each call reports. Both methods of every listener push their code into one queue, so a test
 * checks only the next code, not which method fired. The storage permissions granted in a test
 * decide whether a call gets past its local checks.
 */
package com.garvinex.licenseclient.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.garvinex.licenseclient.pojo.LicenseMsgCode;
import com.valrelin.stubserver.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleAuthorizationClientTest {
    /**
     * Capacity 4; add throws if more than four codes pile up unread.
     */
    private final BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);
    private final Application app = RuntimeEnvironment.getApplication();
    private SimpleAuthorizationClient client;
    private LicenseServer server;

    private final ApplyAuthorizationListener apply = new ApplyAuthorizationListener() {
        @Override public void onSuccess(int code, String msg) { codes.add(code); }
        @Override public void onFailure(int code, String errMsg) { codes.add(code); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; baseUrl() passes the real address to the client.
        server = new LicenseServer(0);
        client = new SimpleAuthorizationClient(app);
        client.setServerUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int nextCode() throws InterruptedException {
        // Waits at most 10 s. A timeout becomes MIN_VALUE, so assertEquals fails with a value to
        // show instead of throwing while unboxing null.
        Integer code = codes.poll(10, TimeUnit.SECONDS);
        return code == null ? Integer.MIN_VALUE : code;
    }

    @Test
    public void applyingForALicenceIsRefusedByTheServer() throws Exception {
        // With write permission granted, the apply call gets as far as the server, and the
        // reported code is a login error.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        client.getApplyAuthorization("key", "user", "password", apply);
        assertEquals(LicenseMsgCode.LICENSE_ERROR_LOGIN_SERVER.getCode(), nextCode());
    }

    @Test
    public void applyingNeedsAKeyAndTheStoragePermission() throws Exception {
        // No permission is granted in this test, yet an empty key reports the key error, so the
        // key check runs before the permission check; the second call has a key and gets the
        // permission error.
        client.getApplyAuthorization("", "user", "password", apply);
        assertEquals(LicenseMsgCode.LICENSE_ERROR_PARAM_LICENSE_KEY_LOST.getCode(), nextCode());
        client.getApplyAuthorization("key", "user", "password", apply);
        assertEquals(LicenseMsgCode.LICENSE_ERROR_PERMISSIONS_LOST.getCode(), nextCode());
    }

    @Test
    public void checkingTheLicenceKeyIsRefusedByTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        client.checkLicenseKey("key", "user", "password", new LicenseKeyInfoListener() {
            @Override public void onSuccess(int code, String msg) { codes.add(code); }
            @Override public void onFailure(int code, String errMsg) { codes.add(code); }
        });
        assertEquals(LicenseMsgCode.LICENSE_ERROR_LOGIN_SERVER.getCode(), nextCode());
    }

    @Test
    public void thisDeviceIsNotLicensed() throws Exception {
        // Only read permission is granted, and the expected outcome is no authorization rather
        // than a permission error.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        client.checkAuthorization(new CheckAuthorizationListener() {
            @Override public void onSuccess(int code, String msg, Date startDate, Date endDate) { codes.add(code); }
            @Override public void onFailure(int code, String errMsg) { codes.add(code); }
        });
        assertEquals(LicenseMsgCode.LICENSE_INFO_NO_AUTHORIZATION.getCode(), nextCode());
    }
}
