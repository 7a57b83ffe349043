/*
 * Starts and stops the Bluetooth fence for one pet. startFence saves a one-element JSON pet list
 * under "pet_card_no_list" and then starts BleFenceService, which reads that key when it begins
 * scanning, so the save comes before the start request. stopFence stops the service, and isRunning
 * reports the service's static flag.
 */
package com.velvivio.lbpet.base.blefence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.velvivio.lbpet.base.dto.PetCardNoDto;
import com.velvivio.lbpet.base.utils.BluetoothHelper;
import com.velvivio.lbpet.base.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class BleFenceController {
    private Context context;


    /**
     * startFence casts this context to Activity, so it must be an Activity whenever the fence is
     * started.
     */
    public BleFenceController(Context context) {
        this.context = context;
    }

    //开启电子围栏
    public void startFence(String cardNo, String petName) {

        List<PetCardNoDto> list = new ArrayList<>();

        PetCardNoDto dto = new PetCardNoDto();
        // The card number also serves as the Bluetooth label that the service compares with
        // scanned beacon names.
        dto.setBluetoothLabel(cardNo);//控制板蓝牙模块名
        dto.setCardNo(cardNo);
        dto.setDistance(0D);
        dto.setPetName(petName);

        list.add(dto);

        PrefsStore.getInstance().putString("pet_card_no_list",new Gson().toJson(list));

        BluetoothHelper.getInstance().register((Activity) context);

        //startService
        Intent intent = new Intent(context, BleFenceService.class);
        // From Android 8.0 a background start must use startForegroundService, and the service
        // then calls startForeground in onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void stopFence() {
        Intent intent = new Intent(context, BleFenceService.class);
        context.stopService(intent);
    }

    public boolean isRunning() {
        return BleFenceService.isRunning();
    }


}
