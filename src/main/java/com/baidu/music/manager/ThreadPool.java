/*
 * Wraps a ThreadPoolExecutor that runs Job runnables and enforces each job's time limit from the
 * main thread. put schedules a timeout message, submits the job's runnable and records its Future
 * keyed by the job, and remove and purge cancel those futures with interruption. When the timeout
 * fires, an unfinished job gets onTimeOut, and every job that reaches that message is then
 * cancelled.
 */
package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.music.util.LogUtil;

import java.util.ConcurrentModificationException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 简易线程池，简化线程的管理，并增加线程超时处理
 * 
 */
public abstract class ThreadPool {

	protected static final String TAG = "ThreadPool";

	/**
	 * Weak keys let a job that nothing else references drop out of the map along with its Future.
	 */
	private WeakHashMap<Job, Future<?>> mThreads = new WeakHashMap<Job, Future<?>>();
	private LinkedBlockingQueue<Runnable> mBlockQueue = new LinkedBlockingQueue<Runnable>();
	private ThreadPoolExecutor mPool;
	private static final int MSG_TIMEOUT = 1;

	/**
	 * Shared by all pools; it runs on the main looper, so onTimeOut and cancel are called on the
	 * main thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_TIMEOUT:
				Job job = (Job) msg.obj;
				if (job != null) {
					if (!job.isFinish()) {
						LogUtil.d(TAG, job.getName() + " time out!");
						// 超时后要做的一些事情
						job.onTimeOut();
					}

					// 取消任务
					job.cancel();
				}
				break;
			}

		}

	};

	private ThreadPool() {

	}

	public ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, final int threadPriority) {
		// With this unbounded queue the executor does not grow past corePoolSize; keepAliveTime is
		// in seconds, and each new thread gets the given priority.
		mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, mBlockQueue,
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r);
						t.setPriority(threadPriority);
						return t;
					}
				});
	}

	/**
	 * 加入一个任务到线程池中
	 * 
	 * @param job
	 *            任务
	 */
	void put(Job job) {
		if (job == null) {
			return;
		}
		LogUtil.d(TAG, "Put " + job.getName() + " into thread pool!");
		// A max time of 0 or less schedules no timeout; the delay is counted from this call, so
		// time spent waiting in the queue counts too.
		int time = job.getMaxTime();
		if (time > 0) {
			Message msg = mHandler.obtainMessage(MSG_TIMEOUT, job);
			mHandler.sendMessageDelayed(msg, job.getMaxTime());
		}
		Future<?> future = mPool.submit(job.getRunnable());
		// job’s thread pool will be this
		job.setThreadPool(this);
		mThreads.put(job, future);
	}

	/**
	 * 从线程池中移除指定任务，任务会被停止
	 * 
	 * @param job
	 *            任务
	 */
	void remove(Job job) {
		if (job != null) {
			Future<?> future = mThreads.remove(job);
			// remove job from thread and stop it
			if (future != null) {
				future.cancel(true);
			}
			// remove job from pool
			mPool.remove(job.getRunnable());
			// reset job’s thread pool
			job.setThreadPool(null);
		}
	}

	/**
	 * 移除线程池中所有任务，任务会被停止
	 */
	void purge() {
		// Queued tasks are dropped so they never start, and running ones are cancelled with
		// interruption. If the map changes during the loop, the exception is caught and the map is
		// left uncleared.
		mPool.purge();
		// 移除所有剩余的任务，防止它们执行
		mBlockQueue.clear();
		if (!mThreads.isEmpty()) {
			Set<Job> set = mThreads.keySet();
			try {
				for (Job job : set) {
					Future<?> future = mThreads.get(job);
					LogUtil.d(TAG, "Purge thread pool, " + job.getName() + " removed!");
					if (future != null) {
						future.cancel(true);
					}
				}
				mThreads.clear();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭线程池并销毁所有任务
	 */
	public void shutdown() {
		purge();
		mPool.shutdown();
	}
}
