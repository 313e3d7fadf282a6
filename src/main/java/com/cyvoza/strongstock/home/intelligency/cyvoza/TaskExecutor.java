package com.cyvoza.strongstock.home.intelligency.cyvoza;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the AI module's background tasks on a shared pool.
 */
public class TaskExecutor {
    private static final TaskExecutor EXECUTOR = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskExecutor getExecutor() {
        return EXECUTOR;
    }

    public void async(Runnable task) {
        pool.execute(task);
    }
}
