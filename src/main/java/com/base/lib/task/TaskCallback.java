package com.base.lib.task;

/**
 * Marks the owner a task runs for; it is carried with the task's runnable.
 */
public interface TaskCallback {
}
