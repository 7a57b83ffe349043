/*
 * Application class that sets up process-wide services and holds static flags other code reads and
 * writes. onCreate stores the instance for getInstance and switches BaseUrls to a development
 * server when the manifest meta-data DEV_SERVER_URL is set. It then starts ARouter with logging
 * and debug on and installs the default refresh header and footer for every SmartRefreshLayout.
 */
package com.velvivio.lbpet.base;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velvivio.lbpet.base.widgets.CustomLoadMoreFooter;
import com.velvivio.lbpet.base.widgets.CustomRefreshHead;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;

public class CommBaseApplication extends Application {
    public static int wxCode = -1000;
    public static boolean LocalBaseUrl = false;
    public static String wxLoginCode = "";
    public static boolean isBackground = true;
    public static boolean isPay = false;
    public static boolean needWidgetService = false;

    /**
     * Created during class initialisation, so it posts to the looper of the thread that first
     * loads this class.
     */
    private static final Handler mHandler = new Handler();
    /**
     * Set in onCreate; getInstance returns null before that, and packageCode and packageName both
     * go through it.
     */
    private static CommBaseApplication instance;

    public static CommBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 清单 meta-data DEV_SERVER_URL 指向本地后端时，接口都走 devServerUrl
        String devServerUrl = getAppMetaData(this, "DEV_SERVER_URL");
        // A missing key or an empty string leaves the BaseUrls defaults in place and LocalBaseUrl
        // false.
        if (devServerUrl != null && devServerUrl.length() > 0) {
            BaseUrls.devServerUrl = devServerUrl;
            // 文件上传等直接拼 zcbDevUrl 的请求也走本地后端
            BaseUrls.zcbDevUrl = devServerUrl;
            LocalBaseUrl = true;
        }

        // Logging and debug mode are switched on before init so that init runs with them.
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(this);
        // 列表的下拉刷新头和加载更多尾（没有加载尾的列表在得知没有更多时会无限递归）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new CustomRefreshHead(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new CustomLoadMoreFooter(context));
    }

    public void appExit() {
        try {
            // Kills this process directly, without finishing activities first; any exception is
            // ignored.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
        }
    }

    public static void runOnUiThread(Runnable r) {
        // Queues r on the handler's thread; it is posted rather than run inline even when called
        // from that thread.
        mHandler.post(r);
    }

    public int packageCode() {
        PackageManager manager = instance.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(instance.getPackageName(), 0);
            // Stays 0 if the package lookup fails.
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Returns the versionName from PackageInfo, or null if the lookup fails.
     */
    public String packageName() {
        PackageManager manager = instance.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(instance.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    // 读取清单中 application 的 meta-data，没有时返回 null
    public String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void playLoseDog() {

    }

    public void showNotification(String content) {

    }

    public void startWidgetService() {

    }

    public void updateJpushRegisterId() {

    }
}
