package com.baidu.music.manager;

/**
 * One thread for the database writes, so they run one after another in the order given.
 */
public class DatabaseThreadPool extends ThreadPool {

	private static DatabaseThreadPool sInstance;

	private DatabaseThreadPool() {
		// One thread is used so writes never overlap.
		super(1, 1, 0L, Thread.NORM_PRIORITY);
	}

	/**
	 * This is private: jobs reach the pool only through submit.
	 */
	private static synchronized DatabaseThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new DatabaseThreadPool();
		}
		return sInstance;
	}

	public static void submit(Job job) {
		getInstance().put(job);
	}
}
