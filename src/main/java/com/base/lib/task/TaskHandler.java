/*
 * Runs messages on the main looper. obj must be a TaskResult: for what 1 its first datum goes to
 * finishTask, and for what 2 its whole array goes to onProgressUpdate.
 */
package com.base.lib.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a task's result (1) and progress (2) on the main thread.
 */
class TaskHandler extends Handler {
    TaskHandler() {
        super(Looper.getMainLooper());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        TaskResult<?> result = (TaskResult<?>) msg.obj;
        if (msg.what == 1) {
            result.task.finishTask(result.data[0]);
        } else if (msg.what == 2) {
            result.task.onProgressUpdate(result.data);
        }
    }
}
