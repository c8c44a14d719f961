/*
 * init installs a single shared instance as the process-wide default handler. On a crash it logs
 * to logcat and writes the thread name and stack trace to a timestamped file. It then passes the
 * exception to the handler that was installed before it. A failed write is only logged, so the
 * exception is still handed on.
 */
package com.selverix.navi;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selverix.common.Depot;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to dnavi/log under the map data root (the
 * folder NaviApplication creates; the external storage before a root is found), then hands the
 * exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler mInstance = null;

	/**
	 * The handler that was the default before init; it may be null when none was set.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public synchronized static CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// Guards against repeated init. Without this check, a second call would save this handler
		// as mDefaultHandler, and uncaughtException would call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		String root = Depot.getInstance().getDBPath();
		File logDir = new File(root == null || root.length() == 0
				? Environment.getExternalStorageDirectory().getPath() : root, "dnavi/log");
		// Locale.US keeps the digits of the yyyyMMdd-HHmmss stamp in ASCII whatever the device
		// locale is.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
		// The file is written only when the folder exists or can be made; otherwise only the
		// logcat line above remains.
		if (logDir.isDirectory() || logDir.mkdirs()) {
			try {
				PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, name)));
				writer.println(mContext.getPackageName() + " thread " + thread.getName());
				ex.printStackTrace(writer);
				writer.close();
			} catch (Exception e) {
				Log.e(TAG, "crash log not written", e);
			}
		}
		// Handing on lets the earlier handler do its usual crash handling after the file is
		// written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
