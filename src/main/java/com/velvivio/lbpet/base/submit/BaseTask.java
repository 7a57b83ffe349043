/*
 * Unit of work whose execute reports success or failure through the supplied TaskCallback.
 */
package com.velvivio.lbpet.base.submit;

public abstract class BaseTask {
    public abstract void execute(TaskCallback taskCallback);
    public interface TaskCallback {
        void onTaskCompleted(Object result);

        void onTaskFailed(BaseTask task, String result);
    }
}
