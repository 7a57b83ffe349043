/*
 * Handles a tap on the fence notification. It reads the JSON pet list stored under
 * "pet_card_no_list", and if that parses to a non-empty list, it opens the fence page through
 * OperationRouter with the first pet's card number and name.
 */
package com.velvivio.lbpet.base.blefence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivio.lbpet.base.dto.PetCardNoDto;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.PrefsStore;

import java.util.List;

public class BasicBleFenNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String gsonCardNo = PrefsStore.getInstance().getString("pet_card_no_list");
        if (!TextUtils.isEmpty(gsonCardNo) && gsonCardNo != null) {
            List<PetCardNoDto> cardList = new Gson().fromJson(gsonCardNo, new TypeToken<List<PetCardNoDto>>() {
            }.getType());
            // An empty JSON array opens nothing. Only the first entry is used, which is the single
            // entry BleFenceController writes.
            if (cardList.size() > 0) {
                OperationRouter.instance.openCardBasicBleFen(context, cardList.get(0).getCardNo(),cardList.get(0).getPetName());
            }
        }
    }
}
