/*
 * Wraps two server calls made through ApiServiceFactory whose success callbacks post to the
 * default EventBus, so screens get read marks and unread counts by subscribing. A keyboard-hiding
 * helper for activities sits alongside them.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvivio.lbpet.base.event.TabMessageStatusEvent;
import com.velvivio.lbpet.base.model.ReadSystemMessageModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.entity.BaseReq;

import cn.zalritra.restlib.RestCallback;
import de.greenrobot.event.EventBus;

/**
 * 系统消息：标记已读、刷新未读数
 */
public class SystemMessageHelper {

    /**
     * 从推送进入的页面把该条消息标记为已读；成功后发出 ReadSystemMessageModel，首页据此刷新未读数。
     * pushId 为 0 表示不是从推送进入，什么也不做。
     */
    public static void markSystemMessageRead(long pushId, Context context) {
        // Negative ids are treated like 0, and a null context also skips the request.
        if (pushId <= 0 || context == null) {
            return;
        }
        final ReadSystemMessageModel model = new ReadSystemMessageModel();
        model.setPushId(pushId);
        ApiServiceFactory.create(context).markSystemMessageRead(model, new RestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The posted object is the same model that was sent, so subscribers can read its
                // pushId; only success is handled, so a failed request posts nothing.
                EventBus.getDefault().post(model);
            }
        });
    }

    /**
     * 取系统消息未读数，发给消息 tab（TabMessageStatusEvent）
     */
    public static void handleSystemMessage(Context context) {
        ApiServiceFactory.create(context).fetchSystemMessageSum(new BaseReq(), new RestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The count falls back to 0 for an empty body or for text that is not a whole
                // number, and an event is posted either way; a body of " 12 " trims to 12.
                int count = 0;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        count = Integer.parseInt(data.trim());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new TabMessageStatusEvent(count));
            }
        });
    }

    /**
     * 评论、回复发出后收起页面的软键盘
     */
    public static void handleActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // peekDecorView gives null before the window has a decor, and then there is nothing to
        // hide.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
