/*
 * Holds the analytics configuration and device description for each application context and feeds
 * tracked events into AnalyticsMessages. initialize builds one instance per application context:
 * it prepares storage, starts a task-queue thread, resolves a device id and takes a snapshot of
 * device fields. getInstance returns that instance, or a NoOpDataApi when analytics is disabled,
 * the context is null or initialize has not run. trackEvent hands each event to every instance's
 * task queue, which merges in the device fields and passes the event to the upload pipeline. That
 * pipeline's worker reads this class's settings back before each upload.
 */
package com.velvivio.lbpet.base.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velvivio.lbpet.base.analytics.util.DeviceInfo;
import com.velvivio.lbpet.base.analytics.data.DataRegistry;
import com.velvivio.lbpet.base.analytics.data.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataApi {
    /**
     * Checked first by getInstance; while it is true, every caller gets a NoOpDataApi.
     */
    private static boolean disabled = false;
    /**
     * Static and written by each constructor, so with several instances the last one created
     * decides; AnalyticsMessages skips uploads while it is false.
     */
    static boolean mainProcess = false;
    private final Context appContext;
    private final boolean debugMode;
    private TaskQueue taskQueue;
    private String serverUrl;
    private AppStateHolder appState;
    private String appPackage;
    private final AnalyticsMessages messages;
    private final Map<String, Object> deviceInfo;
    /**
     * A stored-event count at or above this value triggers an immediate flush.
     */
    int batchSize = 100;
    /**
     * 15 * 1000 ms, i.e. a partial batch is flushed 15 s after it is first scheduled.
     */
    int flushIntervalMillis = 15 * 1000;
    private boolean networkEnabled = true; // 是否可联网的标志
    /**
     * Passed to NetworkUtils.isShouldFlush together with the current network type.
     */
    int networkPolicy = 30; // 上传的网络策略
    private String deviceId = null;
    private boolean skipDeviceId = false;


    private static final Map<Context, DataApi> instances = new HashMap<>();

    public static boolean isDisabled() {
        return disabled;
    }

    /**
     * Used by NoOpDataApi; the context, message pipeline and device info are left null.
     */
    protected DataApi() {
        debugMode = true;
        appContext = null;
        messages = null;
        deviceInfo = null;
        appPackage = null;
    }

    /**
     * Never creates a real instance. Each fallback returns a new NoOpDataApi, whose
     * isNetworkEnabled returning false makes the uploader stop at its first check.
     */
    public static DataApi getInstance(Context context) {
        if(isDisabled()) {
            return new NoOpDataApi();
        }
        if (context == null)
            return new NoOpDataApi();
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            DataApi instance = instances.get(appContext);
            if (null == instance) {
                Log.i("Analytics.DataAPI", "The static method sharedInstance(context, serverURL, debugMode) should be called before calling sharedInstance()");
                return new NoOpDataApi();
            }
            return instance;
        }
    }

    /**
     * Only the first call per application context takes effect; later calls return the existing
     * instance and ignore their serverURL and debugMode.
     */
    public static DataApi initialize(Context context, String serverURL, boolean debugMode) {
        if (null == context)
            return new NoOpDataApi();
        synchronized (instances) {
            Context appContext = context.getApplicationContext();
            DataApi instance = instances.get(appContext);
            if (null == instance) {
                instance = new DataApi(appContext, serverURL, debugMode);
                instances.put(appContext, instance);
            }
            return instance;
        }
    }

    protected DataApi(Context context, String serverURL, boolean debugMode) {
        appContext = context;
        serverUrl = serverURL;
        this.debugMode = debugMode;
        // Turns on trace and debug logging in Logger for the whole process, whatever debugMode is.
        Logger.setTraceEnabled(true);
        Logger.setDebugEnabled(true);

        String packageName = context.getApplicationContext().getPackageName();
        // Initialized before anything else; AnalyticsMessages.sendBasicData later reads the
        // upload_basic entry from this registry.
        DataRegistry.initialize(context);

        appPackage = DeviceInfo.getAppPackage(appContext);
        if(TextUtils.isEmpty(appPackage))
            appPackage = "com.valrelin.youdianmeng";
        mainProcess = DeviceInfo.isMainProcess(appContext, appPackage);

        appState = AppStateHolder.getInstance();

        // The queue runs on its own thread, so trackEvent callers only add a task and return.
        taskQueue = new TaskQueue();
        final Thread taskQueueWorker = new Thread(taskQueue, "Analytics.TaskQueueThread");
        taskQueueWorker.start();


        // EventStore must be initialized before AnalyticsMessages.getInstance, whose constructor
        // fetches EventStore.getInstance().
        com.velvivio.lbpet.base.analytics.data.EventStore.initialize(context, packageName);
        messages = AnalyticsMessages.getInstance(appContext);
        // The Android ID is tried first, and an empty value falls back to the file-backed
        // installation id. This must happen before buildDeviceInfo, which reads deviceId.
        deviceId = DeviceInfo.getAndroidId(appContext);
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = InstallationId.getInstallationId(appContext);
        }
        deviceInfo = buildDeviceInfo(); // 采集device相关的信息
        Log.d("Analytics.DataAPI", "-->AnalyticsManager: deviceInfo :" + deviceInfo + " androidId:" + deviceId);


    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }

    String getServerUrl() {
        return serverUrl;
    }

    int getNetworkPolicy() {
        return networkPolicy;
    }


    /**
     * 采集设备相关信息，以key/value的方式保存
     */
    private Map<String, Object> buildDeviceInfo() {
        // Values are read once; the returned map is unmodifiable and its entries are merged into
        // every event this instance tracks.
        final Map<String, Object> deviceInfo = new HashMap<String, Object>();
        deviceInfo.put("$lib", "Android"); // 获取app类型
        deviceInfo.put("$os", "Android"); // 获取app所在的操作系统
        deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE); // 获取app所在的操作系统版本
        deviceInfo.put("$manufacturer", DeviceInfo.getManufacturer()); // 获取app所在设备的厂商
        if (TextUtils.isEmpty(android.os.Build.MODEL)) { // 获取app所在设备的型号
            deviceInfo.put("$model", "UNKNOWN");
        } else {
            deviceInfo.put("$model", android.os.Build.MODEL.trim());
        }

        try {
            final PackageManager manager = appContext.getPackageManager();
            final PackageInfo packageInfo = manager.getPackageInfo(appContext.getPackageName(), 0);
            // If the package lookup throws, $app_version is simply left out.
            deviceInfo.put("$app_version", packageInfo.versionName);
        } catch (final Exception e) {
            Logger.debugError("Analytics.DataAPI", "Exception getting app version name", e);
        }
        try {
            final Display display = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            final int displayRotation = display.getRotation();
            int width;
            int height;
            // The size comes from the real display size on API 17 and above, the usable size on
            // API 13–16, and the older getters below that; DeviceInfo then applies the rotation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final Point size = new Point();
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;
            } else {
                width = display.getWidth();
                height = display.getHeight();
            }
            deviceInfo.put(
                    "$screen_width",
                    DeviceInfo.getScreenWidth(displayRotation,
                            width, height));
            deviceInfo.put(
                    "$screen_height",
                    DeviceInfo.getScreenHeight(displayRotation,
                            width, height));
        } catch (final Exception e) {
            // We Failed
            if (null != appContext.getResources()) {
                // Used only when the display lookup throws: raw DisplayMetrics pixels, with no
                // rotation handling.
                final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                deviceInfo.put("$screen_width", (Integer) displayMetrics.widthPixels);
                deviceInfo.put("$screen_height", (Integer) displayMetrics.heightPixels);
            }
        }

        final String carrier = DeviceInfo.getCarrier(appContext);
        if (!TextUtils.isEmpty(carrier)) {
            deviceInfo.put("$carrier", carrier);
        }

        // $device_id is added only when a non-empty id was resolved.
        if (!skipDeviceId && !TextUtils.isEmpty(deviceId)) {
            deviceInfo.put("$device_id", deviceId);
        }

        return Collections.unmodifiableMap(deviceInfo);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Queues the event, with the device fields added, for every initialized instance (one per
     * application context). Before initialize the event is dropped.
     */
    static void trackEvent(final EventType eventType, final JSONObject event) {
        // The lock keeps the instance map stable while tasks are added; the work itself runs later
        // on each instance's task-queue thread.
        synchronized (instances) {
            for (final DataApi api : instances.values()) {
                api.taskQueue.addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Copied through its JSON text so that adding device fields changes
                            // neither the caller's object nor the copy queued for another
                            // instance; device fields overwrite event keys with the same name.
                            JSONObject copy = new JSONObject(event.toString());
                            for (Map.Entry<String, Object> e : api.deviceInfo.entrySet()) {
                                copy.put(e.getKey(), e.getValue());
                            }
                            api.messages.enqueueEventMessage(eventType, copy, api.batchSize, api.flushIntervalMillis);
                        } catch (JSONException e) {
                            // Logged only when trace output is on, and the event is not stored.
                            Logger.traceError("Analytics.DataAPI", "event not queued", e);
                        }
                    }
                });
            }
        }
    }


}
