/*
 * Process-wide single-slot coordinator for content submissions. It holds at most one submission as
 * processing and hands it to the shared TaskQueue, wrapped in a task class chosen by content type.
 * The slot stays occupied until removeProcessingSubmitTask clears it. Failed submissions live in a
 * per-user list stored as JSON in PrefsStore, loaded lazily and reloaded when the logged-in user
 * changes. Every public method synchronizes on the single instance.
 */
package com.velvivio.lbpet.base.submit;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivio.lbpet.base.model.LifeSubmitTaskModel;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class LifeSubmitTaskManager {
    private final static String tag = LifeSubmitTaskManager.class.getSimpleName();
    private final Gson gson;
    private final List<LifeSubmitTaskModel> failedTasks;
    /**
     * Current submission and its task handler; null means the slot is free.
     */
    private ProcessingHolder processing;
    /**
     * Cache key that the in-memory failedTasks list was loaded for; used to detect a user switch.
     */
    private String loadedCacheKey;

    private LifeSubmitTaskManager() {
        gson = new Gson();
        failedTasks = new ArrayList<>();
    }

    public static LifeSubmitTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void addSubmitTask(LifeSubmitTaskModel task) {
        // While the slot is busy, a new submission is discarded rather than queued.
        if (isProcessing()) {
            Log.d(tag, "addSubmitTask: 任务已满");
            return;
        }
        processing = new ProcessingHolder();
        // Status -1 marks a submission in progress; addFailed later sets -2.
        task.setStatus(-1);
        task.setCreateTime(System.currentTimeMillis());
        processing.task = task;
        // 按内容类型选择提交任务
        if (task.getType() == 6) {
            processing.handler = new ContentPetLoveSubmitTask(task);
        } else if (task.getType() == 4) {
            processing.handler = new TransferSubmitTask(task);
        } else if (task.getType() == 5) {
            processing.handler = new ContentAdoptSubmitTask(task);
        } else if (task.getType() == 7) {
            processing.handler = new ContentFindPetSubmitTask(task);
        } else {
            processing.handler = new DefaultSubmitTask(task);
        }
        Log.d(tag, "addSubmitTask: model:" + task);
        TaskQueue.getInstance().sendTask(processing.handler);
    }

    public synchronized void removeProcessingSubmitTask() {
        Log.d(tag, "removeProcessingSubmitTask: 移除任务");
        processing = null;
    }

    public synchronized void addFailed(LifeSubmitTaskModel t) {
        Log.d(tag, "addFailed: 添加失败任务 task:" + t);
        // Loads the current user's stored list first, so the save below does not overwrite earlier
        // failures with only this one.
        getFailedTasks();
        t.setStatus(-2);
        failedTasks.add(t);
        Log.d(tag, "addFailed: save cache failedTasks:" + failedTasks);
        saveFailedTasks();
    }

    private String getCacheKey() {
        // Example: user id 42 gives key_life_submit_failed42, keeping each user's failures apart.
        return "key_life_submit_failed" + LocalData.INSTANCE.getLoginUser().getUserId();
    }

    private void saveFailedTasks() {
        try {
            // Serializes the whole list on each save; a write exception is only printed.
            PrefsStore.getInstance().putString(getCacheKey(), gson.toJson(failedTasks));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized LifeSubmitTaskModel getProcessingTask() {
        if (processing != null) {
            return processing.task;
        }
        return null;
    }

    public synchronized List<LifeSubmitTaskModel> getFailedTasks() {
        Log.d(tag, "getFailedTasks: failed tasks:" + failedTasks);
        String key = getCacheKey();
        // A different user from the cached one empties the list, so the block below reloads from
        // that user's key.
        if (!key.equals(loadedCacheKey)) {
            failedTasks.clear();
            loadedCacheKey = key;
        }
        // An empty list is reread from storage on every call, because emptiness cannot tell
        // not-loaded from none-stored.
        if (failedTasks.isEmpty()) {
            String json = PrefsStore.getInstance().getStringOrDefault(key, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    List<LifeSubmitTaskModel> list = gson.fromJson(json, new TypeToken<List<LifeSubmitTaskModel>>() {
                    }.getType());
                    Log.d(tag, "getFailedTasks: get cache tasks:" + list);
                    if (list != null) {
                        failedTasks.addAll(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the live internal list, not a copy.
        return failedTasks;
    }

    public synchronized void removeFailedTask(LifeSubmitTaskModel task) {
        getFailedTasks();
        // List.remove drops the first element equal to task by equals, and does nothing if none
        // matches.
        failedTasks.remove(task);
        saveFailedTasks();
        Log.d(tag, "removeFailedTask: failedTasks:" + failedTasks + "  task:" + task);
    }

    public synchronized boolean isProcessing() {
        return processing != null;
    }

    private static class InstanceHolder {
        private static LifeSubmitTaskManager INSTANCE = new LifeSubmitTaskManager();
    }

    private static class ProcessingHolder {
        LifeSubmitTaskModel task;
        BaseTask handler;
    }


}
