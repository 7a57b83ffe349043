/*
 * Buffers analytics events in an event store and uploads them by HTTP POST from one background
 * handler thread per application context. Callers store events through enqueueEventMessage, which
 * posts message 3 to the worker either at once or after a delay. The worker handler runs
 * flushAllEvents for message 3, clears old events for message 4 and posts a single JSON object for
 * message 5. Each upload first checks the shared DataApi settings: the network switch, server URL,
 * main process, connectivity and network policy. It then drains each event type in batches through
 * postRequest and removes or keeps each batch according to the outcome.
 */
package com.velvivio.lbpet.base.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.velvivio.lbpet.base.analytics.data.DataRegistry;
import com.velvivio.lbpet.base.analytics.data.EventType;
import com.velvivio.lbpet.base.analytics.data.persistence.UploadBasicPreference;
import com.velvivio.lbpet.base.analytics.exception.ConnectionException;
import com.velvivio.lbpet.base.analytics.exception.ResponseErrorException;
import com.velvivio.lbpet.base.analytics.util.JsonFormatter;
import com.velvivio.lbpet.base.analytics.util.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * One instance per application context; the static map only ever gains entries, so the worker
 * thread and HTTP client live as long as the process.
 */
class AnalyticsMessages {
    private final MessageWorker dataApi;
    private final Context context;
    private final com.velvivio.lbpet.base.analytics.data.EventStore eventStore;
    private static final Map<Context, AnalyticsMessages> instances = new HashMap<>();

    /**
     * Any context is turned into its application context before the lookup, so an activity and a
     * service of the same app get the same instance; the lock makes concurrent first calls create
     * only one.
     */
    public static AnalyticsMessages getInstance(Context messageContext) {
        synchronized (instances) {
            Context appContext = messageContext.getApplicationContext();
            AnalyticsMessages ret;
            if (instances.containsKey(appContext)) { // 这里保证了只有一个AnalyticsMessages
                ret = instances.get(appContext);
            } else {
                ret = new AnalyticsMessages(appContext);
                instances.put(appContext, ret);
            }
            return ret;
        }
    }

    private AnalyticsMessages(Context context) {
        this.context = context;
        this.eventStore = com.velvivio.lbpet.base.analytics.data.EventStore.getInstance();
        dataApi = new MessageWorker();
    }

    /**
     * Stores the event. A full batch is flushed at once; otherwise one flush is scheduled
     * flushIntervalMillis ahead, and events stored before it runs go with it.
     */
    void enqueueEventMessage(EventType eventType, JSONObject event, int batchSize, int flushIntervalMillis) {
        int count;
        // Locked on the store because the worker thread reads batches from it under the same lock.
        synchronized (eventStore) {
            count = eventStore.addEvent(eventType, event);
        }
        // A negative count means the store did not keep the event. Otherwise the count addEvent
        // returns is compared with batchSize. At or above it, any pending delayed flush is
        // replaced by an immediate one. Below it, a delayed flush is scheduled only when none is
        // pending, so a steady stream of events does not keep pushing the flush back. With
        // DataApi's 100 and 15000, an early event schedules a flush 15 s ahead and a count of 100
        // flushes at once.
        if (count < 0) {
            Log.i("Analytics.Messages", "Failed to store event " + eventType.getLabel());
        } else if (count >= batchSize) {
            dataApi.handler.removeMessages(3);
            dataApi.handler.sendEmptyMessage(3);
        } else if (!dataApi.handler.hasMessages(3)) {
            dataApi.handler.sendEmptyMessageDelayed(3, flushIntervalMillis);
        }
    }

    // special message handler
    private class WorkerHandler extends Handler {
        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the worker's looper thread one message at a time, so flushes and basic-data
            // posts never overlap. A RuntimeException from any message is logged here instead of
            // propagating out of the looper.
            try {
                if (msg.what == 3) {
                    flushAllEvents();
                } else if (msg.what == 4) {
                    try {
                        eventStore.clearOldEvents();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (msg.what == 5) {
                    // msg.obj is expected to be a JSONObject; null is ignored by sendBasicData,
                    // and another type throws ClassCastException, which is caught below.
                    sendBasicData((JSONObject) msg.obj);
                } else {
                    Log.i("Analytics.Messages", "Unexpected message received by SensorsData worker: " + msg);
                }
            } catch (final RuntimeException e) {
                Log.i("Analytics.Messages", "Worker threw an unhandled exception", e);
            }
        }
    }

    /**
     * Returns before any request when networking is switched off, no server URL is set, this is
     * not the main process, there is no connectivity, or the current network type is not allowed
     * by the policy.
     */
    private void flushAllEvents() {
        Log.i("Analytics.Messages", "sendData: current Thread :" + Thread.currentThread().getName());
        try {
            if (!DataApi.getInstance(context).isNetworkEnabled()) {
                Log.i("Analytics.Messages", "NetworkRequest 已关闭，不发送数据！");
                return;
            }

            if (TextUtils.isEmpty(DataApi.getInstance(context).getServerUrl())) {
                Log.i("Analytics.Messages", "Server url is null or empty.");
                return;
            }

            if (!DataApi.mainProcess) {
                Log.i("Analytics.Messages", "sendData: 不是主进程");
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }

            String networkType = NetworkUtils
                    .networkType(context);
            if (!NetworkUtils.isShouldFlush(networkType,
                    DataApi.getInstance(context).getNetworkPolicy())) {
                Log.i("Analytics.Messages", String.format("您当前网络为 %s，无法发送数据，请确认您的网络发送策略！", networkType));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each type is drained on its own, in this order, because each has its own API path
        // appended to the server URL.
        flushEvents(com.velvivio.lbpet.base.analytics.data.EventType.APP_LAUNCH);
        flushEvents(com.velvivio.lbpet.base.analytics.data.EventType.CLICK);
        flushEvents(com.velvivio.lbpet.base.analytics.data.EventType.PAGE_VIEW);
    }

    /**
     * Runs the same gate checks as flushAllEvents, then posts the object to the basic-data path.
     * An early return from the gate skips the finally below, so the upload_basic preference is
     * left untouched.
     */
    private void sendBasicData(JSONObject object) {
        if (null == object) {
            return;
        }

        // Set to false by each catch below; only while it stays true does the finally block mark
        // basic data as uploaded.
        boolean deleteEvents = true;
        try {
            if (!DataApi.getInstance(context).isNetworkEnabled()) {
                Log.i("Analytics.Messages", "NetworkRequest 已关闭，不发送数据！");
                return;
            }

            if (TextUtils.isEmpty(DataApi.getInstance(context).getServerUrl())) {
                Log.i("Analytics.Messages", "Server url is null or empty.");
                return;
            }

            if (!DataApi.mainProcess) {
                Log.i("Analytics.Messages", "sendData: 不是主进程");
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }

            String networkType = NetworkUtils
                    .networkType(context);
            if (!NetworkUtils.isShouldFlush(networkType,
                    DataApi.getInstance(context).getNetworkPolicy())) {
                Log.i("Analytics.Messages", String.format("您当前网络为 %s，无法发送数据，请确认您的网络发送策略！", networkType));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final String json = object.toString();
            final EventType eventType = com.velvivio.lbpet.base.analytics.data.EventType.BASIC_DATA;
            // 采用POST的方式上传
            String urlString = DataApi.getInstance(context)
                    .getServerUrl() + eventType.getApiPath();
            postRequest(urlString, json, false);

        } catch (final ConnectionException e) {
            deleteEvents = false;
            String errMsg = "Connection error: " + e.getMessage();
            boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
            if (!TextUtils.isEmpty(errMsg) && isDebugMode) {
                Log.i("Analytics.Messages", errMsg);
            }
        } catch (final ResponseErrorException e) {
            deleteEvents = false;
            String errMsg = "ResponseErrorException: " + e.getMessage();
            boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
            if (!TextUtils.isEmpty(errMsg) && isDebugMode) {
                Log.i("Analytics.Messages", errMsg);
            }
        } catch (final Exception e) {
            deleteEvents = false;
            String errMsg = "Exception: " + e.getMessage();
            boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
            if (!TextUtils.isEmpty(errMsg) && isDebugMode) {
                Log.i("Analytics.Messages", errMsg);
            }
        } finally {
            boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
            if (!TextUtils.isEmpty(null) && isDebugMode) {
                Log.i("Analytics.Messages", null);
            }
            if (deleteEvents) {
                ((UploadBasicPreference)DataRegistry.get("upload_basic")).setValue(true);
            }
        }
    }

    /**
     * Drains one type in batches of up to 50. count starts at 100 only to enter the loop. It is
     * reset to 0 before each post and replaced only when a batch is removed, so a batch that fails
     * and is kept ends the loop instead of being resent at once. Example: with every post accepted
     * and removeEvents reporting 70, then 20, then 0 left, the loop makes three posts and stops.
     */
    private void flushEvents(EventType eventType) {
        int count = 100;
        while (count > 0) {
            String[] eventsData;
            synchronized (eventStore) {
                eventsData = eventStore.getEvents(eventType, 50);
            }

            // null means nothing is stored for this type.
            if (eventsData == null) {
                return;
            }
            count = 0;
            // The first element is the id up to which removeEvents deletes; the second is the
            // batch already serialized as the request body.
            final String lastId = eventsData[0];
            final String rawMessage = eventsData[1];
            boolean deleteEvents = true;
            try {
                postRequest(DataApi.getInstance(context)
                        .getServerUrl() + eventType.getApiPath(), rawMessage, false);

            } catch (final ConnectionException e) {
                deleteEvents = false;
                String errMsg = "Connection error: " + e.getMessage();
                boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
                if (!TextUtils.isEmpty(errMsg) && isDebugMode) {
                    Log.i("Analytics.Messages", errMsg);
                }
            } catch (final ResponseErrorException e) {
                // On a non-2xx status the batch is removed unless the code is 403, 404 or in
                // 500–599; those batches stay stored for a later flush.
                deleteEvents = isRetryableStatus(e.getHttpCode());
                String errMsg = "ResponseErrorException: " + e.getMessage();
                boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
                if (!TextUtils.isEmpty(errMsg) && isDebugMode) {
                    Log.i("Analytics.Messages", errMsg);
                }
            } catch (final Exception e) {
                deleteEvents = false;
                String errMsg = "Exception: " + e.getMessage();
                boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
                if (!TextUtils.isEmpty(errMsg) && isDebugMode) {
                    Log.i("Analytics.Messages", errMsg);
                }
            } finally {
                boolean isDebugMode = DataApi.getInstance(context).isDebugMode();
                if (!TextUtils.isEmpty(null) && isDebugMode) {
                    Log.i("Analytics.Messages", null);
                }
                // In debug mode the batch is removed whether or not the post succeeded.
                if (deleteEvents || isDebugMode) {
                    count = eventStore.removeEvents(eventType, lastId);
                    String quantityString = String.format(Locale.CHINA, "eventType " + eventType.getLabel() + " Events flushed. [left = %d]", count);
                    Log.i("Analytics.Messages", quantityString);
                }
            }
        }
    }

    /**
     * Built on first use and then reused. It is reached only from the worker thread through
     * postRequest, so no lock guards the null check. It connects within 10 s and allows 30 s each
     * for reads and writes.
     */
    private OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder  builder = new OkHttpClient.Builder();
            //设置超时时间
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);

            httpClient = builder.build();
        }
        return httpClient;
    }

    /**
     * 采用POST的方式，请求目标url，将数据message放入请求主体中，发送
     * */
    private void postRequest(String url, String message, boolean zip) throws ConnectionException, ResponseErrorException {
        //设置请求参数
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), message);
        // 构造请求的url和请求主体
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // 实例化一个请求call
        Call call = getHttpClient().newCall(request);

        // 执行请求
        try {
            // Blocks the worker thread until a response arrives or a timeout fires, which also
            // holds back any queued messages.
            Response response = call.execute();
            int responseCode = response.code();
            // When Logger debug output is on, logs the formatted body and, on failure, the status
            // code and response description.
            if (Logger.isDebugEnabled()) {
                String jsonMessage = JsonFormatter.format(message);
                if (responseCode >= 200 && responseCode < 300) {
                    Logger.debug("Analytics.Messages", "valid message: \n" + jsonMessage);
                } else {
                    Logger.debug("Analytics.Messages", "invalid message: \n" + jsonMessage);
                    Logger.debug("Analytics.Messages", String.format(Locale.CHINA, "ret_code: %d", responseCode));
                    Logger.debug("Analytics.Messages", String.format(Locale.CHINA, "ret_content: %s", response));
                }
            }

            // Any status outside 200–299 closes the body and throws with the code, which
            // flushEvents uses to decide whether to keep the batch.
            if (responseCode < 200 || responseCode >= 300) {
                response.body().close();
                throw new ResponseErrorException(String.format("flush failure with response '%s', the response code is '%d'", response, responseCode), responseCode);
            }

            // Reading the body as a string consumes it and releases the connection.
            Log.i("Analytics.Messages", "sendHttpRequest: response:" + response.body().string());

        } catch (IOException e) {
            e.printStackTrace();
            throw new ConnectionException(e);
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * True for every status except 403, 404 and 500–599; for example, 400 gives true and 503 gives
     * false.
     */
    private boolean isRetryableStatus(int status) {
        return status != 404 && status != 403 &&
                (status < 500 || status >= 600);
    }

    // 仅此一个Worker - 即MessageWorker
    // Worker 负责处理上传events
    private class MessageWorker {
        private final Object mLock = new Object();

        /**
         * Bound to the worker thread's looper; enqueueEventMessage posts to it from other threads.
         */
        private Handler handler;

        MessageWorker() {
            final HandlerThread thread = new HandlerThread("com.sensorsdata.analytics.android.sdk.AnalyticsMessages.Worker",
                    1);
            // Started before getLooper is called, because getLooper waits for the looper of a
            // running thread.
            thread.start();

            handler = new com.velvivio.lbpet.base.analytics.AnalyticsMessages.WorkerHandler(thread.getLooper());
        }
    }

    /**
     * Created lazily by getHttpClient.
     */
    private OkHttpClient httpClient;
}
