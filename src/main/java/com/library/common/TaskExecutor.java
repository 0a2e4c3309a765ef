package com.library.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK共用的后台线程池
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
