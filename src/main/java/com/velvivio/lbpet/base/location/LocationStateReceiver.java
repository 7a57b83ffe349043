/*
 * Wraps a dynamically registered receiver for location provider changes and passes the current GPS
 * state, read through LocationHelper, to a listener. The constructor registers the receiver, so
 * the owner must call unregister when done. After that the context is dropped and this object
 * cannot register again.
 */
package com.velvivio.lbpet.base.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvivio.lbpet.base.utils.LocationHelper;

/**
 * 手机当定位打开与关闭发生变化时，该监听会通知当前页面。
 */
public class LocationStateReceiver {
    private String providersAction = "android.location.PROVIDERS_CHANGED";
    private LocationStateListener listener;
    private Context context;

    private ProvidersChangedReceiver receiver;


    public LocationStateReceiver(Context context, LocationStateListener listener) {
        this.context = context;
        this.listener = listener;
        register();
    }

    private void register() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(providersAction);

        receiver = new ProvidersChangedReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if(context != null){
            context = null;
        }
    }

    class ProvidersChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //如果该广播的Intent也是providersAction，则通知当前页面
            if (intent.getAction().matches(providersAction)){
                // The listener receives the GPS state read when the broadcast arrives, not a value
                // carried in the intent.
                if (listener != null){
                    listener.onLocationStateChanged(LocationHelper.getInstance().isGpsEnabled(context));
                }
            }
        }
    }
}
