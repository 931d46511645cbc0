package com.base.lib.task;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {

    private static final TaskHandler handler = new TaskHandler();

    public static final Executor executor = new SerialExecutor();
    private TaskCallback callback;
    private volatile boolean executed = false;

    /**
     * Indicates whether the task has been cancelled, so that a cancelled task
     * is not told to finish normally.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();

    /**
     * Indicates whether the callable has been called. If this is false a
     * cancelled task can be assumed to have never run.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params, Result> worker =
            new TaskCallable<>(this);

    private final FutureTask<Result> future = new TaskFuture<>(this, worker);

    /**
     * 设置回调类，来侦听线程运作的状态
     *
     * @param callback
     */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    void finish(Result result) {
        if (!taskInvoked.get()) {
            // The callable never ran, so its result was never posted.
            postResult(result);
        }
    }

    Result postResult(Result result) {
        handler.obtainMessage(1,
                new TaskResult<Result>(this, result)).sendToTarget();
        return result;
    }


    // -------BEGIN: Overridable methods -------

    /**
     * Called by {@link #execute} before the task is handed to the executor.
     */
    protected void onPreExecute() {
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * parameters of the task are passed to this step. The returned result is
     * posted back through the handler. This step can also use
     * {@link #publishProgress} to publish one or more units of progress.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Called with the result of {@link #doInBackground} if the task was not
     * cancelled.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Receives the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Called instead of {@link #onPostExecute} when the task was cancelled.
     * The default implementation calls {@link #onCancelledNoResult()}.
     *
     * @see #cancelTask(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled(Result result) {
        onCancelledNoResult();
    }

    /**
     * Invoked by the default implementation of {@link #onCancelled(Object)}.
     *
     * @see #onCancelled(Object)
     * @see #cancelTask(boolean)
     * @see #isCancelled()
     */
    protected void onCancelledNoResult() {
    }

    // -------END: Overridable methods -------

    /**
     * 返回这个`Task`是否被取消，可以使用该方法让这个`Task`对cancel事件做出回应
     *
     * @return <tt>true</tt> 如果这个`Task`被取消. 如果`Task`因正常的原因结束，
     * 则返回<tt>false</tt>.
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 尝试取消执行任务.
     *
     * @param mayInterruptIfRunning <tt>true</tt>如果任务需要被中断，
     *                              <tt>false</tt>，也就是说运行中的任务应该完成而不被中断。
     * @return 如果任务已成功被取消，则返回<tt>true</tt>;否则，返回<tt>false</tt>
     */
    public final boolean cancelTask(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * 取消且中断这个Task
     */
    public void cancel() {
        cancelTask(true);
    }

    /**
     * 开始执行Task，并使用给定的线程池{@code Executor}调度这个Task运行。
     *
     * @param exec   调度这个Task的线程池。
     * @param params 将这些参数传给`doInBackground`方法。
     * @return 该Task对象本身。
     */
    public final BackgroundTask<Params, Progress, Result> execute(Executor exec,
                                                                  Params... params) {
        if (executed) {
            throw new IllegalStateException("Cannot execute task:"
                    + " the task is already executed.");
        }

        executed = true;

        onPreExecute();

        worker.params = params;
        exec.execute(new TaskRunnable(callback, future));
        return this;
    }

    final void finishTask(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }

    /**
     * 在{@code doInBackground}执行的过程中发布进度，交由{@link #onProgressUpdate}处理。
     * 任务被取消后不再发布。
     *
     * @param values 需要要广播的进度信息
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            handler.obtainMessage(2,
                    new TaskResult<Progress>(this, values)).sendToTarget();
        }
    }
}
