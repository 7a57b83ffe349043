/*
 * Runs a dog walk as a foreground service. A start command or bind carrying a "petdto"
 * PetCardParamBean starts a Bluetooth scan filtered by the card number and a one-second
 * TimingHandler loop. Batch scan results refresh lastDogSeenTime. Each tick adds one second of
 * motion only if the card was seen within the last 40 seconds, adds a location point every ten
 * minutes, caches the record through WalkDogCache and refreshes the ongoing notification. Clients
 * bind to get WalkBinder, which implements WalkControl, and callbacks share petCard, walkStatus,
 * walkPoints and the TimingHandler fields.
 */
package com.velvivio.zcbproject.operation.ui.sports;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.velvivio.lbpet.base.bean.PetCardParamBean;
import com.velvivio.lbpet.base.model.WalkPetAddModel;
import com.velvivio.lbpet.base.utils.LocationHelper;
import com.velvivio.lbpet.base.utils.LocationPrefs;
import com.velvivio.lbpet.component.bluetooth.scanner.ScannerManager;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.walkdog.WalkDogCache;
import com.velvivio.zcj_common_libs.utils.DateUtils;
import com.velvivio.zcj_common_libs.utils.Logger;
import com.velvivio.zcj_common_libs.notification.NotificationHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class WalkDogService extends Service {
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private NotificationHelper notificationHelper;
    /**
     * Title of the notification, reused on every update.
     */
    private String timeLabel = "遛狗时间";
    /**
     * Holds STATUS_STOP or STATUS_WALKING. The walking value makes a repeated start or bind skip
     * restarting the timer and the scan.
     */
    private int walkStatus = 0;

    /**
     * Starts as an empty bean so getCardNo() and getPetNo() can be called before any intent
     * arrives. It is replaced only when the extra really is a PetCardParamBean.
     */
    private PetCardParamBean petCard = new PetCardParamBean();

    /**
     * 计时的一个消息Handler
     */
    private TimingHandler timingHandler = new TimingHandler();

    /**
     * Location points of the current walk, appended by addWalkPoint and passed to the record in
     * buildWalkRecord.
     */
    private final List<WalkPetAddModel.WalkPetDetailAddModelListBean> walkPoints = new ArrayList<>();
    private IBinder binder = new WalkBinder();

    /**
     * Binding also starts the walk, with the same steps as onStartCommand. A null intent returns
     * the binder without starting anything.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (null == intent) {
            return binder;
        }
        Logger.log("onBind intent:" + intent);
        final Serializable petCard1 = intent.getSerializableExtra("petdto");
        if (petCard1 instanceof PetCardParamBean) {
            petCard = (PetCardParamBean) petCard1;
        }
        if (null == petCard) {
            petCard = new PetCardParamBean();
            return binder;
        }
        // Rebuilt before the status check so the notification opens the pet from the latest
        // intent, even when a walk is already running.
        buildPendingIntent();
        updateNotification(timingHandler.motionMs);
        if (walkStatus == STATUS_WALKING) {
            Logger.log("onStartCommand STATUS_WALKING  return ");
            return binder;
        }
        walkStatus = STATUS_WALKING;
        timingHandler.startTiming();
        // Treats the start as a sighting, so ticks count for the first 40 seconds even before the
        // card is scanned. A card that is never seen therefore yields at most about 40000 ms of
        // motion.
        timingHandler.lastDogSeenTime = System.currentTimeMillis();

        ScannerManager.Companion.getInstance().setFilterByName(petCard.getCardNo());
        ScannerManager.Companion.getInstance().startScan();

        return binder;
    }

    /**
     * onScanResult only logs; the walk state is driven only by onBatchScanResults.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            Logger.log("onScanResult 扫描到设备: " + result + " " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S").format(new Date()) + " time:" + System.currentTimeMillis());
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Logger.log("扫描到设备: " + results + " " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
            // Any non-empty batch counts as a sighting, relying on the name filter set at start.
            // The first sighting also records the opening walk point. That sets lastPointTime and
            // so enables the ten-minute points in the tick.
            if (null != results && results.size() > 0) {
                timingHandler.lastDogSeenTime = System.currentTimeMillis();
                if (timingHandler.firstDogSeenTime == 0) {
                    timingHandler.firstDogSeenTime = timingHandler.lastDogSeenTime;
                    addWalkPoint();
                }
            }
        }

        // Scan failures are only logged. The tick then stops counting time once 40 seconds pass
        // without a sighting.
        @Override
        public void onScanFailed(int errorCode) {
            Logger.log("onScanFailed:errorCode " + errorCode + " ");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("onCreate");

        // Location fixes are stored in LocationPrefs only when latitude and longitude are both
        // positive and a city name is present. Otherwise walk points reuse the last accepted fix.
        LocationHelper.getInstance().init((Context) this, (TextView) null);
        LocationHelper.getInstance().setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void LocationData(LocationHelper.LocationInfo info) {
                if (info != null) {
                    if (info.getLatitude() > 0 && info.getLongitude() > 0 && !TextUtils.isEmpty(info.getCity())) {
                        LocationPrefs.INSTANCE.setLocationCityName(info.getCity());
                        LocationPrefs.INSTANCE.setLatitude(info.getLatitude());
                        LocationPrefs.INSTANCE.setLongitude(info.getLongitude());
                    }
                }

            }
        });
        initNotification();
        // The scanner singleton gets this service as context and gets scanCallback before any scan
        // can start in onStartCommand or onBind.
        ScannerManager.Companion.getInstance().setContext(this);
        ScannerManager.Companion.getInstance().setCallback(scanCallback);
    }

    /**
     * Must run in onCreate, before any start command. The service is promoted to foreground with
     * notification id 1000 here, and updateNotification does nothing while notificationHelper is
     * null.
     */
    private synchronized void initNotification() {
        Logger.log("initNotification");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        buildPendingIntent();
        int iconId = R.mipmap.ic_launcher;
        notificationHelper = new NotificationHelper.NotificationBuilder(this, notificationManager, "walkDogChannelId",
                "遛狗通知", iconId)
                .setContentIntent(pendingIntent)
                .setContentText("00:00:00")
                .setContentTitle(timeLabel)
                .setTicker(getString(R.string.app_name))
                .setOngoing(true)
                .setSmallIcon(-2)
                .setOnlyAlertOnce(true).build();
        notificationHelper.startForeground(this, 1000);
        notificationHelper.showNotification(1000);
    }

    /**
     * Request code 100 with FLAG_UPDATE_CURRENT keeps one pending broadcast whose "petdto" extra
     * is replaced each time. A notification tap therefore reaches WalkDogReceiver with the current
     * pet.
     */
    private void buildPendingIntent() {
        Intent intent = new Intent(this, WalkDogReceiver.class);
        intent.putExtra("petdto", petCard);
        pendingIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The null intent
     * delivered then returns early without restarting the timer or the scan.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (null == intent) {
            return START_STICKY;
        }
        final Serializable petCardNo = intent.getSerializableExtra("petdto");
        if (petCardNo instanceof PetCardParamBean) {
            petCard = (PetCardParamBean) petCardNo;
        }
        if (null == petCard) {
            petCard = new PetCardParamBean();
            return START_STICKY;
        }
        buildPendingIntent();
        updateNotification(timingHandler.motionMs);
        if (walkStatus == STATUS_WALKING) {
            Logger.log("onStartCommand STATUS_WALKING  return ");
            return START_STICKY;
        }
        walkStatus = STATUS_WALKING;
        timingHandler.startTiming();
        timingHandler.lastDogSeenTime = System.currentTimeMillis();

        ScannerManager.Companion.getInstance().setFilterByName(petCard.getCardNo());
        ScannerManager.Companion.getInstance().startScan();
        Logger.log("onStartCommand intent:" + intent);
        return START_STICKY;
    }

    /**
     * Formats the accumulated motion milliseconds through DateUtils.formatDuration and rewrites
     * notification 1000 with the current pending intent.
     */
    private synchronized void updateNotification(long time) {
        if (null != notificationHelper) {
            String timeLabel2 = DateUtils.formatDuration(time);
            notificationHelper.updateNotification(1000, timeLabel, timeLabel2, pendingIntent);
        }
    }

    /**
     * A single shared instance: buildWalkRecord refills and returns the same object on every call,
     * so holders of an earlier result see later changes.
     */
    WalkPetAddModel walkRecord = new WalkPetAddModel();

    private WalkPetAddModel buildWalkRecord() {
        walkRecord.setPetNo(petCard.getPetNo());
        walkRecord.setStartTime(timingHandler.startTime);
        walkRecord.setEndTime(timingHandler.stopTime);
        walkRecord.setMotionMs(timingHandler.motionMs);
        walkRecord.setWalkPetDetailAddModelList(walkPoints);
        return walkRecord;
    }

    /**
     * Called on every counted tick, so the cache holds the walk as of the latest second. Records
     * with zero motion are not saved. endTime is overwritten with the current time because
     * stopTime stays 0 until stopTiming runs.
     */
    private void saveWalkRecord() {
        WalkPetAddModel walkRecord = buildWalkRecord();
        if (walkRecord.getMotionMs() > 0) {
            walkRecord.setEndTime(System.currentTimeMillis());
            WalkDogCache.INSTANCE.saveWalkDogModel(walkRecord);
        }
    }

    /**
     * Uses the last position saved in LocationPrefs instead of requesting a fresh fix, and stamps
     * the point with the current time.
     */
    private void addWalkPoint() {
        WalkPetAddModel.WalkPetDetailAddModelListBean walkPoint = new WalkPetAddModel.WalkPetDetailAddModelListBean();
        walkPoint.setLatitude(LocationPrefs.INSTANCE.getLatitude());
        walkPoint.setLongitude(LocationPrefs.INSTANCE.getLongitude());
        walkPoint.setRecordTime(System.currentTimeMillis());
        walkPoints.add(walkPoint);
        timingHandler.lastPointTime = walkPoint.getRecordTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWalking();
    }

    private static final int STATUS_STOP = 0;
    private static final int STATUS_WALKING = 1;

    /**
     * Marks the walk stopped, stops location updates and scanning, and records stopTime while
     * cancelling ticks. It then drops foreground state and asks the system to stop the service.
     * onDestroy also calls this, so the steps can run twice.
     */
    private void stopWalking() {
        walkStatus = STATUS_STOP;
        LocationHelper.getInstance().stopLocation();
        ScannerManager.Companion.getInstance().stopScan();
        timingHandler.stopTiming();
        if (null != notificationHelper) {
            notificationHelper.stopForeground(this);
        }
        stopSelf();
    }

    /**
     * 定时器，每1秒一次，以便计算时间
     */
    class TimingHandler extends Handler {
        //累计运动时长 , 单位毫秒
        private long motionMs = 0;
        //看到狗的最后时刻
        private long lastDogSeenTime = 0;
        //看到第一次狗的时刻，用来记录第一个点
        private long firstDogSeenTime = 0;
        /**
         * Time of the latest walk point. It stays 0 until the first sighting, which keeps periodic
         * points off until then.
         */
        private long lastPointTime = 0;

        private long stopTime = 0;
        private long startTime = 0;


        /**
         * Clears any pending tick before posting a new one, so a restart never runs two one-second
         * loops at once. motionMs restarts from zero.
         */
        void startTiming() {
            Logger.log("startTimming");
            startTime = System.currentTimeMillis();
            motionMs = 0;
            removeMessages(10000);
            sendEmptyMessage(10000);
        }

        /**
         * Removing message 10000 ends the loop, since each tick reschedules only itself.
         */
        void stopTiming() {
            Logger.log("stopTimming");
            stopTime = System.currentTimeMillis();
            removeMessages(10000);
        }

        /**
         * Counts ticks rather than real elapsed time: each counted tick adds exactly 1000 ms.
         * Suppose the last point is at minute 0 and the card is still seen; the first counted tick
         * at or after minute 10 adds a point. Ticks that are not counted still refresh the
         * notification.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                //40s内看到狗牌，继续记录为散步状态，否则不累计时长
                if (lastDogSeenTime > 0 && System.currentTimeMillis() - lastDogSeenTime <= 40 * 1000) {
                    timingHandler.motionMs += 1000;
                    if (lastPointTime > 0 && System.currentTimeMillis() - lastPointTime >= 10 * 60 * 1000) {
                        lastPointTime = System.currentTimeMillis();
                        addWalkPoint();
                    }
                    saveWalkRecord();
                }
                Logger.log(" 计时 " + motionMs);
                updateNotification(timingHandler.motionMs);
                // Rescheduling is unconditional, so the loop runs until stopTiming removes the
                // message.
                this.sendEmptyMessageDelayed(10000, 1000);
            }
        }
    }

    class WalkBinder extends Binder implements WalkControl {
        @Override
        public void stopWalking() {
            // Stops the service first, then appends a final walk point at the last saved location.
            WalkDogService.this.stopWalking();
            addWalkPoint();
        }

        @Override
        public long getMotionMs() {
            return WalkDogService.this.timingHandler.motionMs;
        }

        /**
         * Returns false while the card was seen within 40 seconds and true once the last sighting
         * is older. Only when no sighting time exists does it report lost after 60 seconds from
         * startTime.
         */
        @Override
        public boolean isDogLost() {
            if (WalkDogService.this.timingHandler.lastDogSeenTime > 0 &&
                    System.currentTimeMillis() - WalkDogService.this.timingHandler.lastDogSeenTime <= 40 * 1000) {
                //中间依然看到狗牌，则运动继续
                return false;
            }
            if (WalkDogService.this.timingHandler.lastDogSeenTime > 0 && System.currentTimeMillis() - WalkDogService.this.timingHandler.lastDogSeenTime > 40 * 1000) {
                //中间离开时间大于40s
                Logger.log("中间有40秒没检测到犬牌 犬牌不在附近!");
                return true;
            }
            if (System.currentTimeMillis() - WalkDogService.this.timingHandler.startTime > 60 * 1000) {
                //开始后60秒都没看到狗牌
                Logger.log("开始后60秒内没检测到犬牌 犬牌不在附近!");
                return true;
            }
            return false;
        }

        @Override
        public WalkPetAddModel getWalkRecord() {
            return WalkDogService.this.buildWalkRecord();
        }
    }
}
