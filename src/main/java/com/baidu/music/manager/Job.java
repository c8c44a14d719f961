package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.music.util.LogUtil;

/**
 * generic job, should consider to get its task done, or it’ll be killed after
 * {@link #getMaxTime()} if time out is enabled
 * 
 */
public abstract class Job {

	protected static final String TAG = "Job";
	private static final int MSG_FINISHED = 1;
	// The current Job count
	private static int count = 0;
	/**
	 * The counter is a plain static int bumped at construction, so names are unique only while
	 * jobs are created from one thread at a time.
	 */
	private String mName = "Job-" + String.valueOf(count++);
	/**
	 * Jobs default to the shared JobManager pool; ThreadPool.put later points this at the pool the
	 * job actually went into.
	 */
	private ThreadPool mThreadPool = JobManager.getInstance();
	private boolean mFinished;
	private boolean mCanceled;
	// Max execute time
	private int mMaxTime = 30000;

	/**
	 * Job should be done in this function, job timeout releated, overide
	 * {@link #getMaxTime()} please
	 */
	protected abstract void run();

	/**
	 * Static and bound to the main looper, so onPostRun always runs on the UI thread, whichever
	 * pool thread finished the job.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISHED:
				Job job = (Job) msg.obj;
				job.onPostRun();
				break;
			}
		}

	};
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Job.this.run();
			} catch (Exception e) {
				LogUtil.e(TAG, "Job Exception " + e.toString());
			}

			// if the thread is forced to be stopped by interrupted, job won't
			// get to here?
			mFinished = true;
			// Setting mFinished before posting lets the timeout handler see the job as done and
			// skip onTimeOut.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISHED, Job.this));
			LogUtil.d(TAG, mName + " finished, bye!");
			if (mThreadPool != null) {
				// Leaving the pool here also clears mThreadPool, so a later cancel() or finalize()
				// does nothing to the pool.
				mThreadPool.remove(Job.this);
			}
		}
	};

	/**
	 * Cancel the job
	 */
	public void cancel() {
		// Remove the thread from the pool
		if (mThreadPool != null) {
			mThreadPool.remove(this);
		}
		// Only sets a flag; run() must poll isCanceled() itself if it should stop early.
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * Start the job, please don’t override this method since it’ll check if
	 * thread pool is null
	 */
	public void start() {
		if (mThreadPool != null) {
			// With no pool, start() does nothing: the job never runs and onPostRun is never
			// called.
			mThreadPool.put(this);
		}
	}

	/**
	 * Get the job max execute time. the default value is 30000 ms
	 */
	public int getMaxTime() {
		return mMaxTime;
	}

	/**
	 * Set max execute time for this job. use 0 to disable the time out feature.
	 * 
	 * @param maxTime
	 */
	public void setMaxTime(int maxTime) {
		// Read by ThreadPool.put when the job is queued; changing it afterwards has no effect on
		// that run.
		mMaxTime = maxTime;
	}

	protected Runnable getRunnable() {
		return mRunnable;
	}

	public boolean isFinish() {
		return mFinished;
	}

	/**
	 * will be called when a job time out
	 */
	public void onTimeOut() {
	}

	/**
	 * post run will be called on the main thread after {@link #run()} is done
	 */
	protected void onPostRun() {
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	protected final void setThreadPool(ThreadPool job) {
		// Set by ThreadPool.put on queueing and reset to null by ThreadPool.remove.
		mThreadPool = job;
	}

	/**
	 * will be called by GC, do some cleaning job here
	 */
	@Override
	protected void finalize() throws Throwable {
		if (mThreadPool != null) {
			mThreadPool.remove(this);
		}
		super.finalize();
	}
}
