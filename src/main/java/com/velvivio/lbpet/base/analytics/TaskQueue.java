/*
 * Callers on any thread give tasks to addTask, and run, on whichever thread executes it, carries
 * them out one at a time in the order they arrived.
 */
package com.velvivio.lbpet.base.analytics;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务队列：在自己的线程里按加入顺序逐个执行
 */
class TaskQueue implements Runnable {
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    void addTask(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // take blocks while the queue is empty. An interrupt ends the loop, but a task's
                // RuntimeException is only logged, so the tasks after it still run.
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                Logger.traceError("Analytics.TaskQueue", "task failed", e);
            }
        }
    }
}
