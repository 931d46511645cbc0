package com.base.lib.task;

import java.util.concurrent.FutureTask;

/**
 * The runnable an executor receives for a task: it runs the task's future.
 */
class TaskRunnable implements Runnable {
    final TaskCallback callback;
    final FutureTask<?> future;

    TaskRunnable(TaskCallback callback, FutureTask<?> future) {
        this.callback = callback;
        this.future = future;
    }

    @Override
    public void run() {
        future.run();
    }
}
