/*
 * Checks the server for newer app versions and chooses between a forced update, a silent download
 * on Wi-Fi and an optional update dialog. shouldUpdate compares version codes with the installed
 * package code and can limit an update to users whose id ends with a listed tag. Each download
 * writes a temporary .download file in the apk directory, renames it to a name derived from the
 * URL and launches the system installer. Progress is shared through the progress field and drawn
 * by the main handler, while PrefsStore timestamps and a dismiss counter throttle the prompts.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.zalritra.restlib.RestCallback;
import com.garvinex.licenseclient.util.DigestUtil;

import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.config.PrefKeys;
import com.velvivio.lbpet.base.dto.AppVersionDto;
import com.velvivio.lbpet.base.model.CheckVersionModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcj_common_libs.utils.Logger;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新管理类
 */
public class UpdateManager {

    /**下载apk 更新提示二次间隔时间*/
    private static final Long TWO_DAYS_MILLIS = 1000 * 60 * 60 * 24 * 2L;
    /**弹框 更新提示间隔时间*/
    private static final Long EIGHT_HOURS_MILLIS = 1000 * 60 * 60 * 8L;

    /** 上下文 */
    private Context context;
    /** 下载 */
    private Notification notification;
    /**
     * Null until showDownloadNotification runs. Handler case 1 and the optional-download callbacks
     * use it with notification id 10, so the notification must be shown before any progress
     * message arrives.
     */
    private NotificationManager notificationManager = null;
    /**
     * Used only by the forced path: created on confirm, refreshed by handler case 2, and set back
     * to null when the download ends.
     */
    private UpdateProgressDialog progressDialog;
    /**
     * Fires every 500 ms during a forced download to post a case 2 message; cancelled on success
     * or error.
     */
    private Timer timer;

    /**
     * Last download percentage reported by the downloader. The forced path writes it from the
     * download thread and the 500 ms poll reads it; the optional path uses it as the last value
     * pushed to the notification.
     */
    private int progress;
    /**
     * Static and shared by all instances. The notification's tap intent opens this activity, so
     * set it before an optional download starts.
     */
    public static Class activityClass;


    /**
     * 构造函数
     * @param context
     */
    public UpdateManager(Context context) {
        // Dialogs, the installer launch and resource lookups all use this context. The handler
        // field binds to the looper of the thread running this constructor and throws if that
        // thread has none, so construct it on a looper thread such as the main thread.
        this.context = context;
    }

    /**
     * Optional listener; each use is null-checked, so leaving it unset just silences status
     * reports.
     */
    private UpdateCallback callback;

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * onStatusChanged receives 1 when the forced dialog is shown, 2 when the optional dialog is
     * built, and 0 when no dialog follows. onDismiss fires when the optional dialog is cancelled,
     * ignored or dismissed.
     */
    public interface UpdateCallback {
        void onStatusChanged(int status);

        void onDismiss();
    }

    /**
     * 显示下载通知
     */
    private void showDownloadNotification() {
        // Builds a legacy Notification whose RemoteViews layout holds the text and progress ids
        // that handler case 1 later updates. Id 10 is reused for every update and cancelled when
        // the download ends, and tapping the notification opens activityClass.
        Intent intent = new Intent(context, activityClass);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = "开始下载";
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.base_upload);
        notification.contentView = contentView;
        notification.contentIntent = pendingIntent;
        notificationManager.notify(10, notification);
    }

    private static boolean shouldUpdate(int versionCode, String verTag, boolean haveTag) {
        // With an empty tag, or with haveTag true, only the version code matters. An update needs
        // versionCode strictly above the installed package code, so equal codes give false.
        if(verTag == null || verTag.length() == 0 || haveTag){
            if(versionCode <= CommBaseApplication.getInstance().packageCode()){
                return false;
            }
            return true;
        } else {
            try {
                // Comma-separated tags are matched as suffixes of the logged-in user's id, so tags
                // "3,7" match id 1237. A user who is not logged in matches nothing, while an empty
                // element, as in "3,,7", matches any id.
                String[] myTags = verTag.split(",");
                boolean inTag = false;
                for (int i = 0; i < myTags.length; i++){
                    if (CommonUtils.isLoggedIn()) {
                        String userId = "";
                        // Concatenation turns whatever getUserId returns into text for the suffix
                        // test.
                        userId += LocalData.INSTANCE.getLoginUser().getUserId();
                        if(userId.endsWith(myTags[i])){
                            inTag = true;
                            break;
                        }
                    }
                }
                if(versionCode <= CommBaseApplication.getInstance().packageCode()
                        || !inTag){
                    return false;
                }
                return true;
            } catch (Exception e){
                e.printStackTrace();
                if(versionCode <= CommBaseApplication.getInstance().packageCode()){
                    return false;
                }
                return true;
            }
        }
    }
    /**
     * 获取网络请求接口
     * @param isForce
     * @throws Exception
     */
    public void checkVersion(boolean isForce) throws Exception {
        // Asynchronous: the request returns at once, and all dialogs, downloads and status reports
        // happen later in the callback. isForce skips the silent Wi-Fi download, bypasses the
        // eight-hour and dismiss-count throttling, and stops dismissals from being counted.
        ApiServiceFactory.create(context).fetchAppVersion(new CheckVersionModel(), new RestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleVersion((AppVersionDto)o);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Logger.d(msg);
            }


            // Tries the paths in order: forced update on lowVersionCode, then silent Wi-Fi
            // download, then the optional dialog. Each earlier path that applies returns before
            // the later ones.
            public void handleVersion(AppVersionDto rlt) {
                // Without a URL nothing happens, and the callback is not called.
                if(rlt == null || rlt.getUrl() == null || rlt.getUrl().length() == 0) {
                    return;
                }
                // haveTag is true here, so tags are ignored, and any install below lowVersionCode
                // is forced.
                if (shouldUpdate(rlt.getLowVersionCode(), rlt.getVerTag(), true)) { //强制更新
                    showForceUpdateDialog(rlt.getLowVersionCode(), rlt.getLowMsg(), rlt.getUrl(), rlt.getVerTag());
                    if (callback != null) {
                        callback.onStatusChanged(1);
                    }
                    return;
                }
                // Reports status 0 before the two-day check, so the listener hears 0 even when the
                // download is then skipped.
                if (CommonUtils.isWifiConnected(context) && shouldUpdate(rlt.getVersionCode(), rlt.getVerTag(), false) && !isForce) { // 忽略弹窗
                    if (callback != null) {
                        callback.onStatusChanged(0);
                    }
                    // The package-name key holds the last time a prompt was dismissed or skipped,
                    // or an update was installed; 0 is treated as no record.
                    long updateApp = PrefsStore.getInstance().getLong(CommBaseApplication.getInstance().packageName());
                    if (updateApp != 0 && System.currentTimeMillis() - updateApp < TWO_DAYS_MILLIS) { //二次提示间隔
                        return;
                    }
                    downloadApk(rlt.getUrl());
                    return;
                }
                final String apkUrl = StringUtils.nullToEmpty(rlt.getUrl());
                String feature = StringUtils.nullToEmpty(rlt.getFeature());
                if (shouldUpdate(rlt.getVersionCode(), rlt.getVerTag(), false)) {
                    if (!isForce) {
                        long updateApp = PrefsStore.getInstance().getLong(CommBaseApplication.getInstance().packageName());

                        int updateCancel = PrefsStore.getInstance().getInt(PrefKeys.getUpdateAppKey());

                        Logger.d("updateCancel     " + updateCancel);
                        // Throttled when the last record is under eight hours old, or when the
                        // dialog has been dismissed at least three times. For example, a record
                        // six hours old suppresses the dialog and reports 0.
                        if ((updateApp != 0 && System.currentTimeMillis() - updateApp < EIGHT_HOURS_MILLIS) || updateCancel >= 3) {
                            if (callback != null) {
                                callback.onStatusChanged(0);
                            }
                            return;
                        }
                    }

                    String apkPath = "";
                    String fileName = "";
                    try {
                        // The name comes from the URL alone, so a finished download of the same
                        // URL is found again on confirm. If the digest throws, fileName stays
                        // empty and apkPath becomes the apk directory itself.
                        fileName = DigestUtil.digest(apkUrl) + ".apk";
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    apkPath = getApkDir() + fileName;
                    // Current millis in the temp name keep separate downloads apart; the path is
                    // fixed when the dialog is built, not on confirm.
                    String tempDownloadPath = getApkDir() + System.currentTimeMillis() + ".download";
                    Logger.d(apkPath);
                    final File apkFile = new File(apkPath);
                    // getApkDir ends with a slash, so the parent is the apk directory; it must
                    // exist before the downloader writes the temp file there.
                    if (!apkFile.getParentFile().exists()) {
                        apkFile.getParentFile().mkdirs();
                    }
                    Dialog dialog = DialogUtils.showNewUpdateDialog(context, rlt.getVersion(), feature, rlt.getCoverUrlSmall(), new DialogUtils.UpdateDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // A valid cached apk is installed directly, with no download or
                            // notification.
                            if (apkFile.exists() && FileUtils.isValidApk(context, apkFile.getPath())) { //文件存在直接安装

                                installApk(context, apkFile);
                            } else {
                                // Must run before the download starts, since onProgress posts case
                                // 1 messages that use notificationManager and notification.
                                showDownloadNotification();
                                long timeMillis = System.currentTimeMillis();
                                final File tempFile = new File(tempDownloadPath);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // The download runs on a plain thread; each callback posts
                                        // to the main looper before touching notifications, files
                                        // or toasts.
                                        FileDownloader.getInstance().download(apkUrl, tempFile.getParentFile().getAbsolutePath(), tempFile.getName(), new FileDownloader.DownloadListener() {
                                            @Override
                                            public void onSuccess(File file) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        notificationManager.cancel(10);
                                                        // The temp file is renamed onto the URL-derived
                                                        // name, so the final name only appears after a
                                                        // successful download.
                                                        if (file.renameTo(apkFile)) {
                                                            file.delete();
                                                            installApk(context, apkFile);
                                                        } else {
                                                            file.delete();
                                                            Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onProgress(int progress) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only jumps of more than 20 points update the
                                                        // notification. Starting from 0, reports of 15 and
                                                        // 21 give one update at 21; then 40 is skipped and
                                                        // 42 updates.
                                                        if (progress - UpdateManager.this.progress > 20) {
                                                            sendHandlerMessage(1);
                                                            Logger.print("update onProgress " + progress);
                                                            UpdateManager.this.progress = progress;
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        notificationManager.cancel(10);
                                                        // On error, the partial temp file is removed so it
                                                        // does not pile up in the apk directory.
                                                        if (tempFile.exists()) {
                                                            tempFile.delete();
                                                        }

                                                        Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }.start();
                            }
                            // Runs after either branch; when the dialog closes, the download
                            // thread has only been started, not finished.
                            dialog.dismiss();
                        }


                        @Override
                        public void onCancelConfirm(Dialog dialog) {
                            Logger.d("onCancle");
                            PrefsStore.getInstance().putLong("updateApp", System.currentTimeMillis());
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }

                        @Override
                        public void onIgnore(Dialog dialog) {
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            // Records the dismissal time under the package-name key, which the
                            // eight-hour and two-day checks read.
                            Logger.d("onDisMissLisnerer");
                            // 设置忽略更新
                            PrefsStore.getInstance().putLong(CommBaseApplication.getInstance().packageName(), System.currentTimeMillis());
                            PrefsStore.getInstance().putLong("updateApp", System.currentTimeMillis());
                            // Only checks without isForce add to the dismissal count; once it
                            // reaches 3, the optional dialog stops appearing for such checks.
                            if (!isForce) {
                                //主动忽略
                                PrefsStore.getInstance().putInt(PrefKeys.getUpdateAppKey(), PrefsStore.getInstance().getInt(PrefKeys.getUpdateAppKey()) + 1);
                            }

                            if (callback != null) {
                                callback.onDismiss();
                            }

                        }
                    });
                    dialog.setCanceledOnTouchOutside(true);
                    // The dialog is shown only for a live Activity context, yet status 2 is
                    // reported either way.
                    if (context instanceof Activity) {
                        if (!((Activity) context).isDestroyed()) {
                            dialog.show();
                        }
                    }
                    if (callback != null) {
                        callback.onStatusChanged(2);
                    }
                } else {
                    // No newer version: leftover apks and temp files in the apk directory are
                    // cleared.
                    FileUtils.clearDirectory(getApkDir());
                    if (callback != null) {
                        callback.onStatusChanged(0);
                    }
                }
            }
        });


    }


    /**
     * 强制下载
     */
    private void showForceUpdateDialog(int version, String force_sure_content, final String apkUrl, final String verTag) {
        // Repeats the caller's check, so the dialog appears only if lowVersionCode is above the
        // installed code. Confirm installs a cached apk, or downloads it behind a progress dialog,
        // and then exits the app; cancel and ignore also end in appExit.
        if (!shouldUpdate(version, verTag, true)) {
            return;
        }

        String apkPath = "";
        String fileName = "";
        try {
            fileName = DigestUtil.digest(apkUrl) + ".apk";
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        apkPath = getApkDir() + fileName;

        Logger.d(apkPath);

        final String tempDownloadPath = getApkDir() + System.currentTimeMillis() + ".download";
        final File apkFile = new File(apkPath);
        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }
        DialogUtils.showUpdateDialog(context, "提示", force_sure_content, new DialogUtils.UpdateDialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (apkFile.exists() && FileUtils.isValidApk(context, apkFile.getPath())) { //文件存在直接安装
                    installApk(context, apkFile);
                    // 关闭app
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 3000 ms after the installer intent is started, posted through
                            // the main handler.
                            CommBaseApplication.getInstance().appExit();
                        }
                    }, 3000);
                } else {
                    // A finishing or destroyed Activity aborts before any progress dialog or
                    // download starts, and the update dialog is left undismissed.
                    if(context != null){
                        if (context instanceof Activity) {
                            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                                return;
                            }
                        }
                        progressDialog = new UpdateProgressDialog(context, R.style.CustomConfirmDialog);
                        // onCreate is called directly so textView and progressBar exist before the
                        // first case 2 message, which calls setMessage and setProgress before
                        // show.
                        progressDialog.onCreate(null);
                        long timeMillis = System.currentTimeMillis();
                        timer = new Timer();
                        // Starts at once and repeats every 500 ms on the timer's own thread.
                        // Handler case 2 both refreshes and shows the dialog, so the first tick
                        // makes it visible.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                sendHandlerMessage(2);
                            }
                        }, 0, 500);
                        new Thread() {
                            @Override
                            public void run() {
                                Logger.d("file.getPath() -> " + apkFile.getPath());
                                final File tempFile = new File(tempDownloadPath);
                                FileDownloader.getInstance().download(apkUrl, tempFile.getParentFile().getAbsolutePath(), tempFile.getName(), new FileDownloader.DownloadListener() {
                                    @Override
                                    public void onSuccess(final File file) {
                                        Logger.d("success file.getPath() -> " + file.getPath());
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Because the timer is cancelled and progressDialog
                                                // set to null, any tick already queued finds null in
                                                // case 2 and does nothing.
                                                timer.cancel();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                progressDialog = null;
                                                if (file.renameTo(apkFile)) {
                                                    file.delete();
                                                    installApk(context, apkFile);
                                                    // 关闭app
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            CommBaseApplication.getInstance().appExit();
                                                        }
                                                    }, 3000);
                                                } else {
                                                    file.delete();
                                                    Toast.makeText(context, "下载失败,请重试", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(final int progress) {
                                        // Only stored here; the 500 ms poll reads it, so no
                                        // message is sent per report.
                                        UpdateManager.this.progress = progress;

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Logger.d(e.getMessage());
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                timer.cancel();
                                                tempFile.delete();
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                progressDialog = null;
                                                ToastUtils.showToast("下载失败,请重试");
                                            }
                                        });
                                    }
                                });
                            }
                        }.start();
                        dialog.dismiss();
                    }
                }
            }


            @Override
            public void onCancelConfirm(Dialog dialog) {
                // Both cancel and ignore record the time and call appExit, so neither choice
                // returns to the app.
                dialog.dismiss();
                PrefsStore.getInstance().putLong(CommBaseApplication.getInstance().packageName(), System.currentTimeMillis());
                CommBaseApplication.getInstance().appExit();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onIgnore(Dialog dialog) {
                dialog.dismiss();
                PrefsStore.getInstance().putLong(CommBaseApplication.getInstance().packageName(), System.currentTimeMillis());
                CommBaseApplication.getInstance().appExit();
            }
        }).show();
    }

    /**
     * 下载apk
     */
    private void downloadApk(final String apkUrl) {
        // Silent download used on Wi-Fi, with no dialog or notification. A valid cached apk
        // installs at once; otherwise the download runs on a new thread, and only a successful
        // rename records the timestamps and installs.
        String apkPath = "";
        String fileName = "";
        try {
            fileName = DigestUtil.digest(apkUrl) + ".apk";
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        apkPath = getApkDir() + fileName;
        String tempDownloadPath = getApkDir() + System.currentTimeMillis()+".download";
        final String finalTempDownloadPath = tempDownloadPath;
        final File apkFile = new File(apkPath);

        Logger.d(apkPath);
        if (apkFile.exists()&& FileUtils.isValidApk(context , apkFile.getPath())) {
            // 设置忽略更新
            PrefsStore.getInstance().putLong("updateApp", System.currentTimeMillis());
            // Both timestamps are written before installing, so the two-day check delays the next
            // silent attempt.
            PrefsStore.getInstance().putLong(CommBaseApplication.getInstance().packageName(), System.currentTimeMillis());
            installApk(context, apkFile);
        } else {
            if (!apkFile.getParentFile().exists()) {
                apkFile.getParentFile().mkdirs();
            }
            final File tempFile = new File(finalTempDownloadPath);
            new Thread() {
                @Override
                public void run() {
                    FileDownloader.getInstance().download(apkUrl, tempFile.getParentFile().getAbsolutePath(), tempFile.getName(), new FileDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(final File file) {
                            Logger.d("success file.getPath() -> " + file.getPath());
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (file.renameTo(apkFile)) {
                                        file.delete();
                                        // 设置忽略更新
                                        PrefsStore.getInstance().putLong("updateApp", System.currentTimeMillis());
                                        PrefsStore.getInstance().putLong(CommBaseApplication.getInstance().packageName(), System.currentTimeMillis());
                                        installApk(context, apkFile);
                                    } else {
                                        // A failed rename just drops the temp file; nothing is
                                        // shown to the user.
                                        file.delete();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onProgress(final int progress) {
                            Logger.d("progress -> " + progress);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Errors are only logged, and the temp file is deleted on the
                            // downloader's thread; no retry is scheduled.
                            Logger.d(e.getMessage());

                            tempFile.delete();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 安装apk文件
     *
     * @param context 上下文
     * @param file    apk文件
     */
    private void installApk(Context context, File file) {
        // A missing file shows a failure toast instead of launching the installer; any exception
        // while building or starting the intent is caught and logged.
        if (file.exists()) {
            try {
                Intent intent = new Intent();
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    //7.0 以上需要临时授权给程序
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // From Android 7.0 a file URI may not leave the app, so a FileProvider content
                    // URI with a read grant is used. The authority must match a provider declared
                    // in the manifest, or getUriForFile throws, which the catch below absorbs.
                    Logger.d("openFIle -> " + file.getAbsolutePath());
                    intent.setDataAndType(FileProvider.getUriForFile(context, "com.valrelin.youdianmeng.fileProvider", file), "application/vnd.android.package-archive");
                }else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast("下载失败");
        }
    }

    private void sendHandlerMessage(int what) {
        // Called from the Timer thread as well as from main-thread callbacks; the message is
        // processed on the handler's looper.
        Message message = new Message();
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * Bound to the looper of the thread that constructed this manager. Case 1 redraws the download
     * notification and case 2 refreshes and shows the forced-update progress dialog; both read the
     * shared progress field.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger.d(progress + "");
                    if (progress > 0) {
                        notification.tickerText = "正在下载";
                    }
                    notification.contentView.setTextViewText(R.id.content_view_text1, "下载进度 " + progress + "%");
                    notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress,
                            false);
                    notificationManager.notify(10, notification);

                    break;
                case 2:
                    Logger.d(progress + "");
                    if(progressDialog != null){
                        progressDialog.setMessage("下载进度 " + progress + "%");
                        progressDialog.setProgress(progress);
                        progressDialog.show();
                    }
                    break;
            }
        }
    };

    private String getApkDir(){
        String dir = "";
        try {
            // The external app files directory plus /apk/. If that call throws, for example when
            // getExternalFilesDir returns null, the internal files directory is used instead. The
            // trailing slash lets callers append file names directly.
            dir = CommBaseApplication.getInstance().getExternalFilesDir("").getAbsolutePath() + "/apk/";
        } catch (Exception e) {
            e.printStackTrace();
            dir = CommBaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/apk/";
        }
        return dir;
    }

    /**
     * An inner class, so initViews loads the logo through the outer manager's context. Used only
     * by the forced path, which calls onCreate itself before the handler touches its views.
     */
    class UpdateProgressDialog extends Dialog {

        private ProgressBar progressBar;
        private ImageView imageView;
        private TextView textView;


        public UpdateProgressDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.base_update_dialog);
            // Outside touches do not close it, so progress stays visible until the download
            // finishes or fails.
            setCanceledOnTouchOutside(false);
            initViews();
        }

        private void initViews() {
            imageView = (ImageView) findViewById(R.id.content_view_image);
            imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.mipmap.img_logo));
            textView = (TextView) findViewById(R.id.content_view_text1);
            progressBar = (ProgressBar) findViewById(R.id.content_view_progress);
            // A max of 100 lets the percentage from the downloader map straight onto the bar.
            progressBar.setMax(100);
        }

        private void setMessage(String msg){
            textView.setText(msg);
        }

        private void setProgress(int progress){
            progressBar.setProgress(progress);
        }
    }
}
