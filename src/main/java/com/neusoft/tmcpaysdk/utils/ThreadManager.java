/*
 * Lazily created singleton that wraps one cached thread pool, so all submitted tasks share reused
 * threads.
 */
package com.neusoft.tmcpaysdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One executor for the SDK's blocking work (network, Alipay).
 */
public class ThreadManager {

    private static ThreadManager instance;
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper limit on their
     * number.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void executeInExecutorService(Runnable runnable) {
        executorService.execute(runnable);
    }
}
