/*
 * Queues tasks and hands them one at a time to a cached thread pool shared by all instances, so
 * each instance runs its tasks in order without overlap.
 */
package com.base.lib.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time, in order, on a background thread.
 */
class SerialExecutor implements Executor {
    private static final Executor THREADS = Executors.newCachedThreadPool();
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // Starts work only when idle; otherwise the running task's finally block starts the next.
        if (active == null) scheduleNext();
    }

    private synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) THREADS.execute(active);
    }
}
