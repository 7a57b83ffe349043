/*
 * Runs continuous AMap location updates and can report the position to the server. init builds an
 * AMapLocationClient with createClientOption settings and starts it; each report reaches
 * locationListener, which copies a successful fix into locationInfo and the mirrored fields, posts
 * a LocationEvent on EventBus and calls locationCallback. The first successful fix with positive
 * coordinates while logged in starts a Handler loop that every three minutes checks the server's
 * upload switch and either uploads the latest fix or stops location. Call setLocationCallback
 * before init, since each report calls locationCallback directly, and init before uploadGps, which
 * reads locationInfo.
 */
package com.velvivio.lbpet.base.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.velvivio.lbpet.base.event.LocationEvent;
import com.velvivio.lbpet.base.model.InsertMotionTrackModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.zcj_common_libs.utils.Logger;

import cn.zalritra.restlib.RestCallback;
import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;

public class LocationHelper {
    public static LocationHelper instance = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption clientOption = null;
    private Context context;
    private TextView statusView;

    /**
     * Reused request object; uploadGps overwrites its time and coordinates on each send.
     */
    InsertMotionTrackModel gpsModel;

    /**
     * Created by startUploadTimer; holds the pending three-minute upload message.
     */
    Handler uploadHandler;
    /**
     * 0 until the listener starts the upload loop, then 1; cancelUploadTimer does not reset it, so
     * the listener only restarts the loop if this is set back to 0.
     */
    public int uploadStarted = 0;

    /*
        枚举位置请求方式
     */
    private int locationMode = 1;

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Stops, detaches and destroys the previous client before replacing it, so a second init does not leave
     * two clients reporting. locationInfo is recreated, which drops earlier coordinates. Location
     * starts right away.
     */
    public void init(Context mContext, TextView tv) {
        //初始化定位
        context = mContext.getApplicationContext();
        statusView = tv;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.setLocationListener(null);
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(mContext.getApplicationContext());
        clientOption = createClientOption();
        //设置定位参数
        locationClient.setLocationOption(clientOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);

        locationInfo = new LocationInfo();
        startLocation();
    }

    public void setLocationMode(int locationmode) {
        locationMode = locationmode;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(clientOption);

        // 启动定位
        locationClient.startLocation();
        Logger.log("location: start");
    }

    /**
     * Stops updates but keeps the client; checkAndUpload calls this when the server switch is off,
     * and the three-minute loop keeps running afterwards.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位：停止并释放定位客户端，之后需重新 init
     */
    public void destroy() {
        // The upload Handler and locationInfo are left as they are; cancelUploadTimer is needed to
        // stop the loop.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.setLocationListener(null);
            locationClient.onDestroy();
            locationClient = null;
        }
        statusView = null;
    }

    /**
     * 创建定位参数
     */
    private AMapLocationClientOption createClientOption() {
        // Besides the per-option settings, setLocationProtocol is a static setter, so HTTP applies
        // to the AMap location classes as a whole, not only to this option object.
        AMapLocationClientOption option = new AMapLocationClientOption();

        // 设置精确定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否GPS优先，true 在室外走GPS，在室内走网络
        option.setGpsFirst(true);
        // 设置网络定位超时时间
        option.setHttpTimeOut(30000);
        // 设置定位间隔
        option.setInterval(2000);
        // 设置定位同时支持获取地址描述信息
        option.setNeedAddress(true);
        // 设置是否单次定位
        option.setOnceLocation(false);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        option.setOnceLocationLatest(false);
        // 设置通定位模式协议 ，使用Http
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 设置是否使用方向传感器
        option.setSensorEnable(false);
        // 设置是否开启wifi扫描，当高精度模式有效
        option.setWifiScan(true);
        // 设置是否使用缓存定位,默认为true
        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * Runs on every report, every 2000 ms while started. A failed report only records the error
     * text and leaves earlier coordinates in place; a null location changes nothing. In every case
     * the current locationInfo is posted and passed to locationCallback.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (null != location) {
                Logger.log("location: onLocationChanged:" + location);
                StringBuffer sb = new StringBuffer();

                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    // The same values go into locationInfo and the outer fields, so the outer
                    // getters mirror the last successful fix.
                    locationInfo.setLatitude(location.getLatitude());
                    locationInfo.setLongitude(location.getLongitude());
                    locationInfo.setAddress(location.getAddress());
                    locationInfo.setProvince(location.getProvince());
                    locationInfo.setCity(location.getCity());
                    locationInfo.setDistrict(location.getDistrict());
                    locationInfo.setStreet(location.getStreet());
                    locationInfo.setAdCode(location.getAdCode());

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    address = location.getAddress();
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    street = location.getStreet();
                    adCode = location.getAdCode();

                    sb.append(location.getAddress());

                    // Positive latitude and longitude exclude the 0.0 values of an empty fix.
                    // startUploadTimer still sees uploadStarted as 0 and sends the first message
                    // at once; setting the flag afterwards keeps later fixes from starting it
                    // again.
                    if (uploadStarted == 0 && location.getLatitude() > 0 && location.getLongitude() > 0
                            && CommonUtils.isLoggedIn()) {
                        startUploadTimer();
                        uploadStarted = 1;
                    }
                } else {
                    // error is never cleared by later successes, so it keeps the last failure
                    // text.
                    locationInfo.setError("错误码：" + location.getErrorCode() + "错误信息：" + location.getErrorInfo() + "错误描述：" + location.getLocationDetail());
                }


                sb.toString();

                if (locationMode == 1) {
                    EventBus.getDefault().post(new LocationEvent(locationInfo));
                    locationCallback.LocationData(locationInfo);
                } else {
                    EventBus.getDefault().post(new LocationEvent(locationInfo));

                    locationCallback.LocationData(locationInfo);
                }
            } else {
                // With a null location, the last stored locationInfo is delivered unchanged.
                EventBus.getDefault().post(new LocationEvent(locationInfo));
                locationCallback.LocationData(locationInfo);
            }

        }
    };

    public void startUploadTimer() {
        // The no-argument Handler binds to the Looper of the calling thread, here the one
        // delivering location reports; each call replaces the field with a new Handler.
        uploadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    checkAndUpload();
                    // Clearing pending what=1 messages before rescheduling keeps one cycle alive:
                    // 60 * 1000 * 3 = 180000 ms, so one check every three minutes.
                    removeMessages(msg.what);
                    sendEmptyMessageDelayed(1, 60 * 1000 * 3);
                }
            }
        };
        // Called while uploadStarted is already 1, it only builds the Handler and sends nothing.
        if (uploadStarted == 0) {
            uploadHandler.sendEmptyMessage(1);
        }
    }

    public void cancelUploadTimer() {
        if (uploadHandler != null) {
            // Removes every pending message and callback, ending the loop until startUploadTimer
            // sends a new first message.
            uploadHandler.removeCallbacksAndMessages(null);
        }
    }

    public void checkAndUpload() {
        // A logged-out check returns early, but the loop has already rescheduled itself, so checks
        // resume once the user logs in.
        if (!CommonUtils.isLoggedIn()) {
            return;
        }

        BaseReq req = new BaseReq();
        ApiServiceFactory.create(context).getUploadGpsSwitch(req, new RestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // Failures only go to the base RestCallback; nothing is uploaded and the next
                // cycle asks again.
                super.onFailure(errCode, errMsg);
            }

            public void handleResult(String resp) {
                // Only the exact string true enables the upload; any other reply, including null,
                // stops location while the timer keeps ticking.
                if (resp != null && resp.equals("true")) {
                    uploadGps();
                } else {
                    stopLocation();
                }
            }
        });
    }

    //上传 gps到服务器
    public void uploadGps() {
        Logger.debug("getGpsData  : Latitude  " + locationInfo.latitude + "Longitude  " + locationInfo.longitude);
        if (!CommonUtils.isLoggedIn()) {
            return;
        }
        // A fresh LocationInfo holds 0.0 for both, so nothing is sent before the first successful
        // fix; non-positive coordinates are never uploaded.
        if (locationInfo.latitude <= 0 || locationInfo.longitude <= 0) {
            Logger.debug("gps data  == 0");
            return;
        }
        if (gpsModel == null) {
            gpsModel = new InsertMotionTrackModel();
        }
        // writeTime is the send time, not the fix time: System.currentTimeMillis() as a decimal
        // string.
        gpsModel.setWriteTime(System.currentTimeMillis() + "");
        gpsModel.setLatitude(locationInfo.latitude);
        gpsModel.setLongitude(locationInfo.longitude);

        ApiServiceFactory.create(context).insertMotionTrack(gpsModel, new RestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResult((String) obj);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                Logger.debug("user gps post : " + errMsg);
            }

            public void handleResult(String resp) {

            }
        });
    }

    /**
     * 设置定位回调
     *
     * @param locationback
     */
    public void setLocationCallback(LocationCallback locationback) {
        // A null argument is ignored, so the previous callback stays registered.
        if (locationback != null) {
            locationCallback = locationback;
        }

    }

    /**
     * Copies of the last successful fix, read by the getters below; locationInfo holds the same
     * values for listeners.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Recreated by init and updated in place on each report, so any LocationEvent or callback
     * holder keeps seeing later changes.
     */
    LocationInfo locationInfo;
    private String province;
    private String city;
    private String district;
    private String street;
    private String adCode;


    /**
     * @return the latitude
     */
    public double getLatitude() {
        return latitude;
    }


    /**
     * @return the longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    /**
     * Public, so it can also be replaced by direct assignment, bypassing the null check in
     * setLocationCallback.
     */
    public LocationCallback locationCallback;

    /**
     * 定位回调接口
     */
    public interface LocationCallback {
        /**
         * Receives the shared LocationInfo instance, which later reports keep changing.
         */
        void LocationData(LocationInfo locationMoudel);
    }

    /**
     * Inner, non-static class, so each instance is tied to a LocationHelper; toString leaves out
     * adCode.
     */
    public class LocationInfo {
        private double latitude;
        private double longitude;
        private String address;
        private String province;
        private String city;
        private String district;
        private String street;
        private String error;
        private String adCode;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getAdCode() {
            return adCode;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        @Override
        public String toString() {
            return "LocationMoudel{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", address='" + address + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", street='" + street + '\'' +
                    ", error='" + error + '\'' +
                    '}';
        }
    }

    /**
     * 判断定位是否开启，GPS或者网络定位开启一个就认为是开启的
     *
     * @param context
     * @return true 表示开启
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }


    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true 表示开启
     */
    public boolean isGpsProviderEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps_enabled;
    }

    /**
     * Builds a static-map request: location is lat then lng separated by a comma and size is
     * width*height, e.g. width 400 and height 300 give size=400*300.
     */
    public static String buildStaticMapUrl(double lat, double lng, int zoom, int width, int height) {
        String wid = "" + width;
        String hei = "" + height;
        String map_url = "https://restapi.amap.com/v3/staticmap?location=" +
                lat + "," + lng + "&zoom=" + zoom + "&size=" + wid + "*" + hei + "&key=" + "YOUR_AMAP_KEY";
        return map_url;
    }


    public static void loadMapStyle(Context context, AMap map) {
        //设置自定义地图样式
        InputStream styleStream = null;
        InputStream extraStream = null;
        byte[] mapStyleData = null;
        byte[] mapStyleExtra = null;

        try {
            // Each stream is read with a single read call into a buffer sized by available().
            styleStream = context.getAssets().open("style.data");
            mapStyleData = new byte[styleStream.available()];
            styleStream.read(mapStyleData);

            extraStream = context.getAssets().open("style_extra.data");
            mapStyleExtra = new byte[extraStream.available()];
            extraStream.read(mapStyleExtra);

        } catch (IOException e) {
            // On an IOException any array not yet read stays null, and the style is still applied
            // with it.
            e.printStackTrace();
        } finally {
            try {
                if (styleStream != null) {
                    styleStream.close();
                }
                if (extraStream != null) {
                    extraStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        CustomMapStyleOptions cmstyle = new CustomMapStyleOptions();
        cmstyle.setStyleData(mapStyleData);
        cmstyle.setStyleExtraData(mapStyleExtra);
        map.setCustomMapStyle(cmstyle);
    }

}
