/*
 * Worker body for BackgroundTask: runs doInBackground at background thread priority and posts its
 * result.
 */
package com.base.lib.task;

import android.os.Process;

class TaskCallable<Result, Params> extends WorkerCallable<Params, Result> {
    final BackgroundTask<Params, ?, Result> task;

    TaskCallable(BackgroundTask<Params, ?, Result> task) {
        this.task = task;
    }

    @Override
    public Result call() {
        // Set first so that TaskFuture.done, through finish, does not post a second result.
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Result result = task.doInBackground(params);
        return task.postResult(result);
    }
}
