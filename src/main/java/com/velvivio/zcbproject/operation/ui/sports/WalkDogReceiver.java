/*
 * Turns the walk notification's broadcast into a launch of WalkDogActivity and copies the "petdto"
 * extra across. NEW_TASK is required because the activity is started from a receiver context.
 */
package com.velvivio.zcbproject.operation.ui.sports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WalkDogReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent1 = new Intent(context, WalkDogActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.putExtra("petdto", intent.getSerializableExtra("petdto"));
        context.startActivity(intent1);
    }
}
