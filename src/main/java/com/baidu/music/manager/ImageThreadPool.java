/*
 * Runs ImageManager's Jobs on one lazily created shared executor whose threads run at normal
 * priority.
 */
package com.baidu.music.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A Image thread pool executor
 * 
 */
public class ImageThreadPool extends ThreadPoolExecutor {

    protected static final String TAG = "ImageThreadPool";
    private static final int KEEP_ALIVE_TIME = 10;
    private static final int DEFAULT_CORE_POOL_SIZE = 8;
    /**
     * Because the work queue is an unbounded LinkedBlockingQueue, the executor does not start
     * threads beyond the 8 core ones, and further jobs wait in the queue.
     */
    private static final int DEFAULT_MAX_POOL_SIZE = 0x7fffffff;
    private static ImageThreadPool instance;

    public ImageThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public static ImageThreadPool getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ImageThreadPool.class) {
            if (instance == null) {
                instance = new ImageThreadPool(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

                            @Override
                            public Thread newThread(Runnable r) {
                                Thread th = new Thread(r);
                                th.setPriority(Thread.NORM_PRIORITY);
                                return th;
                            }
                        });
            }
        }

        return instance;
    }

    public static void submits(Job job) {
        // Submits the Job's Runnable, creating the pool on first use.
        getInstance().submit(job.getRunnable());
    }

    public static void close() {
        // purge drops cancelled tasks still queued, shutdown lets the rest finish, and clearing
        // instance makes the next submits build a new pool.
        getInstance().purge();
        getInstance().shutdown();
        instance = null;
    }
}
