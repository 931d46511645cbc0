/*
 * Bridges FutureTask completion to BackgroundTask.finish, which posts a result only when the
 * callable never started.
 */
package com.base.lib.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.base.lib.log.LogUtil;

class TaskFuture<Result> extends FutureTask<Result> {
    final BackgroundTask<?, ?, Result> owner;

    TaskFuture(BackgroundTask<?, ?, Result> task,
               Callable<Result> callable) {
        super(callable);
        this.owner = task;
    }

    @Override
    protected void done() {
        try {
            owner.finish(get());
        } catch (InterruptedException e) {
            LogUtil.log(e.getMessage());
        } catch (ExecutionException e) {
            // Rethrows a doInBackground failure as an unchecked exception, keeping its cause.
            throw new RuntimeException("An error occured while executing " + "doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // Cancellation yields no value, so null is passed; it is posted only if call never
            // began.
            owner.finish(null);
        }
    }
}
