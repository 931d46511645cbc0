package com.base.lib.task;

import java.util.concurrent.Callable;

/**
 * The background work of a task, with the parameters execute() was given.
 */
abstract class WorkerCallable<Params, Result> implements Callable<Result> {
    Params[] params;
}
