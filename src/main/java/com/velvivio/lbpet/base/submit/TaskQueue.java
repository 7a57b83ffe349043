/*
 * Runs BaseTask instances one at a time in arrival order. sendTask appends to a concurrent queue
 * and starts the head task if nothing is running. The processing flag, guarded by lock, stays true
 * until the running task calls either callback method or throws from execute. Only then is the
 * next queued task polled. Example: A is sent while idle and starts, B is sent during A and only
 * queues, then A's callback clears the flag and B starts.
 */
package com.velvivio.lbpet.base.submit;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskQueue {
    private static final String tag = TaskQueue.class.getSimpleName();
    protected final Queue<TaskWrapper> inputQueue;
    private final Object lock;
    protected Boolean processing;

    private TaskQueue() {
        inputQueue = new ConcurrentLinkedQueue<>();
        lock = new Object();
        processing = false;
    }

    public static TaskQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public boolean sendTask(BaseTask baseTask) {
        Log.d(tag, "sendTask: " + baseTask);
        postTask(new TaskWrapper(baseTask));
        // Always returns true; the task is queued even when it cannot start yet.
        return true;
    }


    private void postTask(TaskWrapper taskContext) {
        Log.d(tag, "postTask: " + taskContext + " processing:" + processing);
        inputQueue.add(taskContext);
        synchronized (lock) {
            Log.d(tag, "postTask synchronized: " + taskContext + " processing:" + processing);
            // Checking and starting inside lock keeps two concurrent senders from both seeing
            // idle; lock is reentrant, so processNextTask can reacquire it.
            if (!processing) {
                processNextTask();
            }
        }
    }


    private void processNextTask() {
        TaskWrapper taskContext;
        synchronized (inputQueue) {
            if (inputQueue.isEmpty()) {
                Log.d(tag, "processTask() mInputTaskQueue isEmpty return processing:" + processing);
                return;
            }
            taskContext = inputQueue.poll();
        }
        if (null == taskContext) {
            return;
        }

        Log.d(tag, "processTask() task: " + taskContext + " processing:" + processing);
        synchronized (lock) {
            if (!processing) {
                processing = true;
            }
        }

        processTask(taskContext);
    }

    private synchronized void processTask(TaskWrapper taskContext) {
        try {
            Log.d(tag, "processTask(TaskContext : " + taskContext + " processing:" + processing);
            // A task that invokes its callback synchronously re-enters taskCompleted and
            // processNextTask on this thread, so the next task starts before execute returns.
            taskContext.task.execute(new BaseTask.TaskCallback() {

                @Override
                public void onTaskCompleted(Object result) {
                    taskCompleted();
                }

                @Override
                public void onTaskFailed(BaseTask task, String result) {
                    taskCompleted();
                }

            });
        } catch (Exception e) {
            // An exception from execute counts as completion so the queue does not stay blocked.
            taskCompleted();
            e.printStackTrace();
        }
    }

    private void taskCompleted() {
        Log.d(tag, "taskCompleted() :  processing:" + processing);
        synchronized (lock) {
            Log.d(tag, "taskCompleted() synchronized : " + " processing:" + processing);
            if (processing) {
                processing = false;
            }
        }

        processNextTask();
    }

    private final class TaskWrapper {
        public BaseTask task;

        public TaskWrapper(BaseTask task) {
            this.task = task;
        }
    }

    private static class InstanceHolder {
        private static TaskQueue INSTANCE = new TaskQueue();
    }


}
