package com.baidu.music.manager;

/**
 * The shared pool jobs go to by default (Job.start, JobManager.submit).
 */
public class JobManager extends ThreadPool {

	private static JobManager sInstance;

	private JobManager() {
		super(2, 4, 10L, Thread.NORM_PRIORITY);
	}

	/**
	 * The pool is made on the first call under the class lock, and every caller then shares it.
	 */
	public static synchronized ThreadPool getInstance() {
		if (sInstance == null) {
			sInstance = new JobManager();
		}
		return sInstance;
	}

	public static void submit(Job job) {
		getInstance().put(job);
	}
}
