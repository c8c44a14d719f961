/*
 * Provides one shared executor for background data requests. Managers wrap their work in a Job and
 * pass it through the static submit, which runs job.getRunnable(). getInstance builds the pool
 * lazily. close shuts the pool down and clears the reference, so the next getInstance or submit
 * creates a fresh pool.
 */
package com.baidu.music.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DataRequestThreadPool extends ThreadPoolExecutor {

	private static final int DEFAULT_CORE_POOL_SIZE = 3;
	private static final int DEFAULT_MAX_POOL_SIZE = 4;

	protected static final String TAG = "DataRequestThreadPool";

	private static DataRequestThreadPool instance;

	public static DataRequestThreadPool getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (DataRequestThreadPool.class) {
			if (instance == null) {
				// With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads beyond
				// the core size only when the queue is full. So at most 3 threads run and later
				// tasks wait in the queue.
				instance = new DataRequestThreadPool(
						DEFAULT_CORE_POOL_SIZE,
						DEFAULT_MAX_POOL_SIZE,
						0L,
						TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>(),
						new ThreadFactory() {

							@Override
							public Thread newThread(Runnable r) {
								Thread thread = new Thread(r);
								// NORM_PRIORITY (5) plus 3 gives worker threads priority 8.
								thread.setPriority(Thread.NORM_PRIORITY + 3);
								return thread;
							}

						});
			}
			return instance;
		}
	}

	public DataRequestThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {

		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory);
	}

	public static void submit(Job job) {
		getInstance().submit(job.getRunnable());
	}

	public static void close() {
		// purge removes cancelled tasks from the queue. shutdown then lets already queued tasks
		// finish but rejects new submissions to this pool.
		getInstance().purge();
		getInstance().shutdown();
		instance = null;
	}

}
