/*
 * Runs a foreground service that scans for iBeacon advertisements and alerts when a watched pet's
 * beacon stops being seen. onStartCommand posts a persistent notification and calls startScan.
 * startScan loads the pet list, installs a callback that stores a last-seen time for each named
 * iBeacon in scannedLabels, and schedules a 30-second timer. Each tick runs on the UI thread and
 * compares pet labels with those records. When the miss counter reaches three, the tick shows a
 * notification and stops scanning; if instead no new device has appeared for a minute, it restarts
 * scanning with cleared records.
 */
package com.velvivio.lbpet.base.blefence;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivio.lbpet.base.BeaconParser;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.dto.PetCardNoDto;
import com.velvivio.lbpet.base.dto.SearchLabelDto;
import com.velvivio.lbpet.base.event.BasicBleInfoEvent;
import com.velvivio.lbpet.base.utils.BluetoothHelper;
import com.velvivio.lbpet.base.utils.PrefsStore;
import com.velvivio.zcj_common_libs.utils.DateUtils;
import com.velvivio.zcj_common_libs.utils.Logger;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleFenceService extends Service {
    /**
     * Set true at the end of startScan and false in onDestroy. Because it is static,
     * BleFenceController can answer isRunning without holding the service.
     */
    private static boolean running = false; //是否在运行
    /**
     * Refilled from preferences by loadPetCards. The scan callback compares only entry 0, while
     * the timer checks every entry.
     */
    public static ArrayList<PetCardNoDto> petCards = new ArrayList();
    private long startTime;               //扫描开始时间
    private long lastBeaconTime;          //最后一次发现新信标的时间，长时间无则重启蓝牙扫描
    private ArrayList<SearchLabelDto> recentLabels = new ArrayList<>(); //扫描到的标签的快照
    /**
     * Holds one record per distinct device name: a repeat sighting updates that record's time
     * instead of adding another, and the idle restart empties the list.
     */
    private ArrayList<SearchLabelDto> scannedLabels = new ArrayList<>();  //扫描到的
    /**
     * Collects the names of pets judged out, each preceded by the same escaped character, and is
     * emptied once the alert is shown.
     */
    private String outPetNames ="";//出圈宠物
    private TimerTask scanTask;           //定时检查信标是否离开范围
    private BluetoothHelper.BleCallback beaconListener = null; //ibeacon广播包数据回调监听
    /**
     * One counter for all pets: it grows for each missing pet on a tick, drops to zero whenever a
     * pet is seen, and is reset after an alert.
     */
    int outCount = 0; //离开次数

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isRunning() {
        return running;
    }

    //开启
    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //适配8.0，android 8.0 之后，不让应用默认在后台偷偷运行，而是要让app必须显示一个前台通知。
        //startForeground 实现显示通知来确保app不被杀死
        NotificationManager notifi = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 101 with FLAG_UPDATE_CURRENT gives one reusable PendingIntent that
        // broadcasts to BasicBleFenNotificationClickReceiver when the notification is tapped.
        PendingIntent pi = PendingIntent.getBroadcast(this, 101, new Intent(this,
                BasicBleFenNotificationClickReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        Notification.Builder builder;
        NotificationChannel channel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a notification needs a channel, and the id "202" must match the one
            // given to the builder below.
            channel = new NotificationChannel("202"
                    , "\u84dd\u7259\u56f4\u680f"
                    , NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();
            channel.enableLights(false);  //关闭通知指示灯
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏界面不显示通知
            channel.getAudioAttributes();
            channel.getGroup();
            channel.setBypassDnd(true);
            channel.setVibrationPattern(new long[]{100, 100, 200});
            channel.shouldShowLights();
            builder = new Notification.Builder(this, "202")
                    .setContentText("\u84dd\u7259\u56f4\u680f\u670d\u52a1\u6b63\u5728\u8fd0\u884c").setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pi);
            notification = builder.build();
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            notifi.createNotificationChannel(channel);
        } else {
            builder = new Notification.Builder(BleFenceService.this);
            builder.setContentText("\u84dd\u7259\u56f4\u680f\u670d\u52a1\u6b63\u5728\u8fd0\u884c");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pi);
            notification = builder.build();
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);  //id不能为0
        notifi.notify(1, notification);
        startScan();//启动蓝牙扫描
        return Service.START_REDELIVER_INTENT | Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY;
    }

    //销毁
    @Override
    public void onDestroy() {
        // Stops scanning and tears down the timer so no tick runs after destruction; the timer is
        // cancelled only if a task was scheduled.
        BluetoothHelper.getInstance().stopScan();
        if (scanTask != null) {
            scanTimer.cancel();
            scanTimer = null;
            scanTask.cancel();
            scanTask = null;
        }
        if (beaconListener != null) {
            beaconListener = null;
        }
        running = false;
        super.onDestroy();
    }

    //从本地读取数据
    private void loadPetCards() {
        // If nothing is stored, the list stays empty, so the timer checks no pets and the callback
        // posts no events.
        petCards.clear();
        String gsonCardNo = PrefsStore.getInstance().getString("pet_card_no_list");
        if (!TextUtils.isEmpty(gsonCardNo) && gsonCardNo != null) {
            petCards = new Gson().fromJson(gsonCardNo, new TypeToken<List<PetCardNoDto>>() {
            }.getType());
        }
    }

    //启动蓝牙扫描
    private void startScan() {
        if (beaconListener == null) {
            beaconListener = new BluetoothHelper.BleCallback() {
                @Override
                public void onBluetoothOn() {
                    Logger.d("==================>startOk");
                }

                @Override
                public void onDeviceFound(String deviceName, int RSSI, byte[] scanData, BluetoothDevice device) {
                    if (deviceName == null) return;

                    BeaconParser.BeaconInfo ibeacon = BeaconParser.parse(device, RSSI, scanData);
                    // Not an iBeacon advertisement.
                    if (ibeacon == null) return;
                    // Only the first pet's beacon has its frame type posted on EventBus. It is
                    // matched on the parsed beacon name, not the device name.
                    if (petCards.size() > 0 && ibeacon.name.equals(petCards.get(0).getBluetoothLabel())) {
                        EventBus.getDefault().post(new BasicBleInfoEvent(ibeacon.frameType));
                    }
                    DecimalFormat df = new DecimalFormat("0.##");

                    AtomicBoolean hasExist = new AtomicBoolean(false);
                    // A matching record only gets a new time; the distance stored at the first
                    // sighting is kept.
                    for (int j = 0; j < scannedLabels.size(); j++) {
                        if (deviceName.equals(scannedLabels.get(j).getiBeaconName())) {
                            hasExist.set(true);
                            SearchLabelDto label = scannedLabels.get(j);
                            label.setTime(System.currentTimeMillis());
                            scannedLabels.set(j, label);
                            Logger.d("==================>" + scannedLabels.get(j).getiBeaconName() + " " + DateUtils.formatTime(scannedLabels.get(j).getTime()));
                        }
                    }

                    if (hasExist.get() == false) {
                        SearchLabelDto label = new SearchLabelDto();
                        label.setiBeaconName(deviceName);
                        label.setTime(System.currentTimeMillis());

                        // The distance is estimated from the advertised tx power and the RSSI. The
                        // "0.##" pattern keeps at most two decimals, so 2.3456 becomes "2.35" and
                        // 3.0 becomes "3".
                        double meter = BeaconParser.estimateDistance(ibeacon.txPower, ibeacon.rssi);
                        String ss = df.format(meter);
                        label.setDistance(ss);


                        scannedLabels.add(label);
                        lastBeaconTime = System.currentTimeMillis();

                        Logger.d("==================>" + label.getiBeaconName() + " " + DateUtils.formatTime(label.getTime()));
                    }
                }

                @Override
                public void onBluetoothOff() {
                    Logger.d("==================>blueOff");
                }
            };
        }

        loadPetCards();//加载信标

        BluetoothHelper.getInstance().setOnIBeaconInfo(beaconListener);
        BluetoothHelper.getInstance().startScan();
        scheduleScanTask();
        startTime = System.currentTimeMillis();
        running = true;
    }

    Timer scanTimer = null;

    private void scheduleScanTask() {
        //每三十秒判断蓝牙广播包在最近是否出现过
        if (scanTimer != null) {
            scanTimer.cancel();
        }
        scanTimer = new Timer();
        scanTask = new TimerTask() {
            @Override
            public void run() {
                // Timer callbacks run off the main thread, so the check is posted to the UI
                // thread, whose looper the no-argument Handler below needs.
                CommBaseApplication.runOnUiThread(() -> {
                    recentLabels.clear();
                    recentLabels.addAll(scannedLabels);
                    boolean isOut = false;
                    for (int i = 0; i < petCards.size(); i++) {
                        // A pet counts as missing unless some record with its label was seen
                        // within the last 30000 ms.
                        boolean hasOut = true;
                        for (int j = 0; j < recentLabels.size(); j++) {
                            if (petCards.get(i).getBluetoothLabel().equals(recentLabels.get(j).getiBeaconName()))
                                Logger.d(petCards.get(i).getBluetoothLabel()+"          "+recentLabels.get(j).getiBeaconName()+"  time="+(System.currentTimeMillis() - recentLabels.get(j).getTime()));
                            // For example, a record last seen 25000 ms ago keeps the pet in, while
                            // one seen 31000 ms ago does not.
                            if (petCards.get(i).getBluetoothLabel().equals(recentLabels.get(j).getiBeaconName()) && (System.currentTimeMillis() - recentLabels.get(j).getTime()) <= 30000) {
                                hasOut = false;
                            }
                        }

                        if (hasOut) {
                            outCount++;
                            Logger.d("hasOut is true "+petCards.get(i).getBluetoothLabel()+" count "+outCount);
                            // With a single pet, this takes three ticks in a row without a recent
                            // sighting, so 60 seconds pass between the first miss and the alert.
                            if (outCount >= 3) {
                                petCards.get(i).setPetState(2);
                                outPetNames += "\u3001" + petCards.get(i).getPetName();
                                isOut = true;
                            }
                        } else {
                            outCount = 0;
                        }

                    }

                    if (isOut) {
                        CommBaseApplication.getInstance().showNotification(outPetNames);
                        Logger.d("\u84dd\u7259\u626b\u63cf\u5df2\u4e3b\u52a8\u5173\u95ed");
                        outCount = 0;
                        BluetoothHelper.getInstance().stopScan(); //通过蓝牙判断防丢逻辑
                        outPetNames="";
                    } else if (lastBeaconTime != 0 && System.currentTimeMillis() - lastBeaconTime >= 60000) {
                        // This branch runs only after a first new device has set lastBeaconTime
                        // and 60000 ms have passed with no other new device. Scanning stops, and
                        // 1000 ms later the records are cleared and scanning resumes, so every
                        // beacon counts as new again and refreshes lastBeaconTime.
                        Logger.d("\u84dd\u7259\u626b\u63cf\u5df2\u88ab\u52a8\u5173\u95ed");
                        BluetoothHelper.getInstance().stopScan();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                scannedLabels.clear();
                                recentLabels.clear();
                                BluetoothHelper.getInstance().startScan();
                            }
                        }, 1000);
                    }
                });
            }
        };
        // The first check runs 30 seconds after scheduling and then every 30 seconds, which is the
        // same span as the 30000 ms freshness window.
        scanTimer.schedule(scanTask, 3 * 10 * 1000, 3 * 10 * 1000);
    }


}
