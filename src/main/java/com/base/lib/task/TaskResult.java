package com.base.lib.task;

/**
 * A task with the data it hands to the main thread.
 */
class TaskResult<Data> {
    @SuppressWarnings("rawtypes")
    final BackgroundTask task;
    final Data[] data;

    @SafeVarargs
    @SuppressWarnings("rawtypes")
    TaskResult(BackgroundTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
