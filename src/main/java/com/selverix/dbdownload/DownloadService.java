/*
 * Queues city data download tasks through NaviDownload and fetches them one at a time on a single
 * worker thread. requestDL registers a task and, if the worker is not running, makes it current
 * and starts mDownloadRunnable. The runnable checks free space, picks the file name and type code,
 * resumes from the size of any partial zip, builds the URL and calls download. download appends
 * HTTP bytes to the zip and reports progress, then downloadFinish unzips and marks the unit
 * finished, or clears the task. Fields such as zoneCode, mapKind, isPause and isFinished carry
 * this state between steps and between the caller and the worker.
 */
package com.selverix.dbdownload;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selverix.common.Utility;
import com.selverix.jni.NaviDownload;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService {
	public final static String TAG = "DownloadService";

	public final static int THREAD_STATUS_IDLE = 0;
	public final static int THREAD_STATUS_RUN = 1;

	/**
	 * One thread, so only one download runs at a time and the shared task fields are driven by a
	 * single worker.
	 */
	private ExecutorService mExeService = Executors.newFixedThreadPool(1);

	private IDownloadProgressListener mDownloadProgressListener = null;

	/**
	 * Codes sent to doProgressStatus; DOING is sent after every chunk read.
	 */
	public final static int PROGRESS_STAT_DOING = 0;
	public final static int PROGRESS_STAT_END_SUCC = 1000;
	public final static int PROGRESS_STAT_END_FAIL = 1001;
	public final static int PROGRESS_STAT_END_SDCARD_FULL = 1002;

	/**
	 * zoneCode and mapKind name the current task, with DL_INVALID meaning none; backupZoneCode
	 * keeps the last zone so the next waiting unit can be looked up after zoneCode is cleared.
	 */
	private int mapKind = -1;
	private int zoneCode = -1;
	private int backupZoneCode = -1;
	public final static int DL_INVALID = -1;
	/**
	 * Set to RUN before the worker is submitted and back to IDLE when run returns; requestDL
	 * starts a worker only while this is not RUN.
	 */
	int threadStatus = THREAD_STATUS_IDLE;

	private static DownloadService mInstance = null;
	private Context mContext;
	String appVersion;
	String dataVersion;
	String filename;
	/**
	 * type and startLocation are filled in by the worker and read by makeURL when it builds the
	 * query.
	 */
	Integer type;
	Integer startLocation;
	int currentBytes;
	int totalBytes;
	boolean isPause;
	private boolean isFinished;
	private String mURLStr;

	public DownloadService() {
		// Sets the data root to a "dnavi" folder on external storage before any file path is
		// derived.
		String naviPath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "dnavi";

		MapDataFileManager.setNaviPath(naviPath);
		MapDataFileManager.getPkgFolder();
	}

	public static DownloadService getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadService();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void regsterProgress(IDownloadProgressListener progress) {
		mDownloadProgressListener = progress;
	}

	public void setDataVer(String ver) {
		dataVersion = ver;
		// Stored for the dataVersion URL parameter and also passed to the native side.
		NaviDownload.setDBVer(ver);
	}

	// ---------------------------
	// 请求下载
	// ---------------------------
	public void requestDL(int iMapKind, int iZoneCode, int iDistCode,
			String strName, String strNamePY, CityUnit cityUnit) {

		// 加入下载任务，状态初始化为无效
		cityUnit.mStatus = CityUnit.DOWNLOAD_LOAD_STAUS_INVALID;

		// The new unit is registered first; if a worker is already running, it is only queued and
		// is picked up later through getWaitCityUnit.
		NaviDownload.add(iZoneCode, iMapKind, cityUnit.mDataSize, strName, strNamePY,
				cityUnit);

		// 状态为空闲时候启动线程（第一次）
		if (threadStatus != THREAD_STATUS_RUN) {
			// 更新下载任务单元状态为进行中
			NaviDownload.start(iZoneCode, iMapKind);

			// Task fields and flags are set before execute so the worker starts on this zone and
			// kind.
			mapKind = iMapKind;
			zoneCode = iZoneCode;
			backupZoneCode = zoneCode;

			isFinished = false;
			isPause = false;
			threadStatus = THREAD_STATUS_RUN;
			mExeService.execute(mDownloadRunnable);
		}
	}

	private Runnable mDownloadRunnable = new Runnable() {
		public void run() {
			threadStatus = THREAD_STATUS_RUN;

			// Loops until no waiting unit remains; while a paused unit exists for backupZoneCode
			// it keeps looping instead of returning.
			for (;;) {
				// 有有效的下载任务时开始下载
				if (zoneCode != DL_INVALID && mapKind != DL_INVALID) {
					// 下载前的准备
					CityUnit stCityUnit = NaviDownload.getCityUnit(zoneCode,
							mapKind);

					// The unit is no longer registered, so the task is cleared and the next pass
					// looks for a waiting one.
					if (stCityUnit == null) {
						zoneCode = DL_INVALID;
						mapKind = DL_INVALID;
						continue;
					}

					// totalSize stays 0, so the space needed is the data size plus 20 MB; for
					// example, 50,000,000 bytes of data need more than 70,971,520 bytes free.
					int totalSize = 0;
					// 可用空间(字节)
					long availableSize = Utility.getSDAvailableSize(mContext);
					int backupSdcardSize = 1024 * 1024 * 20; // 20M

					if (availableSize > stCityUnit.mDataSize + backupSdcardSize
							+ totalSize) {

						// 当前zoneCode对应的kind下数据包的文件全路径
						String filePathName = null;

						// man gives "man" with type 0, natol gives "natol" with type 1, and map
						// and nav give "z_" plus the zone padded to three digits, with types 2 and
						// 3; for example, zone 7 gives "z_007". Other kinds leave filePathName
						// null and keep the previous filename and type.
						switch (stCityUnit.mMapKind) {
						case CityUnit.MAP_DATA_KIND_MAN:
							filename = "man";
							filePathName = MapDataFileManager.getZipFileName(
									stCityUnit.mZoneCode,
									CityUnit.MAP_DATA_KIND_MAN);
							type = 0;
							break;
						case CityUnit.MAP_DATA_KIND_NATOL:
							filename = "natol";
							filePathName = MapDataFileManager.getZipFileName(
									stCityUnit.mZoneCode,
									CityUnit.MAP_DATA_KIND_NATOL);
							type = 1;
							break;
						case CityUnit.MAP_DATA_KIND_MAP:
							filename = String.format("z_%03d",
									stCityUnit.mZoneCode);
							filePathName = MapDataFileManager.getZipFileName(
									stCityUnit.mZoneCode,
									CityUnit.MAP_DATA_KIND_MAP);
							type = 2;
							break;
						case CityUnit.MAP_DATA_KIND_NAV:

							filename = String.format("z_%03d",
									stCityUnit.mZoneCode);
							filePathName = MapDataFileManager.getZipFileName(
									stCityUnit.mZoneCode,
									CityUnit.MAP_DATA_KIND_NAV);
							type = 3;
							break;
						default:
							break;
						}

						// Resume point: the existing zip's byte size becomes startLocation, and a
						// negative result keeps 0; an exception clears the task.
						startLocation = 0;
						try {
							int length = MapDataFileManager
									.fileSizeAtPath(filePathName);

							if (length >= 0) {
								startLocation = length;
							}
						} catch (Exception e) {
							zoneCode = DL_INVALID;
							mapKind = DL_INVALID;
							continue;
						}

						// 得到下载的URL
						makeURL();

						// 更新下载任务单元状态为进行中
						stCityUnit.mStatus = CityUnit.DOWNLOAD_LOAD_STAUS_DOING;
						// The recorded progress is reset to the bytes already on disk before
						// fetching continues.
						stCityUnit.mDownloadSize = startLocation;
						NaviDownload.update(zoneCode, mapKind, stCityUnit, true);

						currentBytes = stCityUnit.mDownloadSize;
						totalBytes = stCityUnit.mDataSize;
						String strZipPath = MapDataFileManager.getZipFileName(
								zoneCode, mapKind);

						// Reset so that a pause or finish left over from the previous task does
						// not affect this one.
						isFinished = false;
						isPause = false;

						// 下载
						download(currentBytes, totalBytes, strZipPath);

					} else {
						// 空间不够，退出
						if (mDownloadProgressListener != null) {
							// Not enough space: the listener gets SDCARD_FULL and the worker
							// stops, leaving the current task fields set.
							mDownloadProgressListener.doProgressStatus(
									PROGRESS_STAT_END_SDCARD_FULL, mapKind,
									zoneCode);
						}
						threadStatus = THREAD_STATUS_IDLE;
						return;
					}
				} else {
					// 当前要下载的城市编码无效，说明本次下载结束，此时检查本次下载的城市队列里有没有需要下载的城市，
					// *** 但不考虑那些暂停了的任务 ***
					// 如果有，取得该城市的编码，开始下载
					CityUnit stWaitCityUnit = NaviDownload
							.getWaitCityUnit(backupZoneCode);

					if (stWaitCityUnit != null) {
						// The waiting unit becomes current, and its zone becomes the new lookup
						// base.
						zoneCode = stWaitCityUnit.mZoneCode;
						mapKind = stWaitCityUnit.mMapKind;
						backupZoneCode = zoneCode;
						continue;
					} else {
						// 下载列表中没有需要下载的城市了,检查暂停列表中是否有暂停的城市
						CityUnit stPauseCityUnit = NaviDownload
								.getCityUnitWithStatus(backupZoneCode,
										CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE);

						if (stPauseCityUnit != null) {
							// 有暂停了的城市，继续检查
							continue;
						}
						// 下载结束
						threadStatus = THREAD_STATUS_IDLE;
						return;
					}

				} // else
			}
		}// run
	};

	// ---------------------------
	// 暂停下载
	// ---------------------------
	public void pauseDL(int iZoneCode, int iMapKind) {
		// isPause is not tied to the given zone and kind; download reads it after each chunk and
		// stops whatever it is fetching.
		isPause = true;

		NaviDownload.pause(iZoneCode, iMapKind);
	}

	// ---------------------------
	// 停止下载
	// ---------------------------
	public void stopDL(int iZoneCode, int iMapKind) {
		// Stopping is the same as pausing, so the partial zip stays on disk.
		pauseDL(iZoneCode, iMapKind);
	}

	// ---------------------------
	// 重启下载
	// ---------------------------
	public void resumeDL(int iZoneCode, int iMapKind) {
		// The unit is resumed in NaviDownload, then re-requested through requestDL, which starts
		// the worker if it is idle.
		NaviDownload.resume(iZoneCode, iMapKind);

		CityRec stCityRec = NaviDownload.getCityRecByCode(iZoneCode, iMapKind);
		if (stCityRec != null) {
			CityUnit stCityUnit;
			// The nav kind uses the record's navigation unit; any other kind uses its map unit.
			switch (iMapKind) {
			case CityUnit.MAP_KIND_NAV:
				stCityUnit = stCityRec.mNavUnit;
				break;
			default:
				stCityUnit = stCityRec.mMapUnit;
				break;
			}
			requestDL(iMapKind, iZoneCode, stCityRec.mDistCode, stCityRec.mName,
					stCityRec.mNameFirst, stCityUnit);
		}
	}

	// ---------------------------
	// 删除文件
	// ---------------------------
	public void deleteFile(String fullName) {
		// Before deleting, creates a sibling file whose name has the last three characters
		// replaced by "txt", so "a/b.zip" gives "a/b.txt". Errors while creating it are ignored,
		// and the delete still runs.
		File f = new File(fullName);
		if (f.exists()) {
			try {
				String bakPath = fullName.substring(0, fullName.length() - 3);
				bakPath += "txt";

				File bakF = new File(bakPath);
				if (!bakF.exists()) {
					bakF.createNewFile();
				}
			} catch (Exception e) {
			}
			f.delete();
		}
	}

	// ---------------------------
	// 下载完成
	// ---------------------------
	private void downloadFinish() {
		// Unzipping happens only after a download that read to the end of the stream without a
		// pause.
		if (isFinished) {
			// 得到要解压的文件路径
			String strZipPath = MapDataFileManager.getZipFileName(zoneCode,
					mapKind);

			// 得到解压的目标路径
			String strUzipPath = MapDataFileManager
					.getAdataUnzipFolder(mapKind);

			// 解压
			boolean bUnzipRet = true;
			// If unzipping fails, bUnzipRet becomes false; the zip is deleted in either case.
			try {
				ZIP.UnZipFolder(strZipPath, strUzipPath);
			} catch (Exception e) {
				bUnzipRet = false;
			}
			deleteFile(strZipPath);
			if (bUnzipRet) {
				// 更新下载任务单元状态为完成，更新下载任务状态为完成
				CityUnit stCityUnit = NaviDownload.getCityUnit(zoneCode, mapKind);
				stCityUnit.mStatus = CityUnit.DOWNLOAD_LOAD_STAUS_FINISH;
				NaviDownload.update(zoneCode, mapKind, stCityUnit, true);

				NaviDownload.setMapUsing(zoneCode, mapKind);// 设置当前使用地图

				// 完成
				if (mDownloadProgressListener != null) {
					mDownloadProgressListener.doProgressStatus(
							PROGRESS_STAT_END_SUCC, mapKind, zoneCode);
				}
			} else {
				// 移除下载任务
				NaviDownload.remove(zoneCode, mapKind);
				deleteFile(MapDataFileManager.getZipFileName(zoneCode, mapKind));
				// 失败
				if (mDownloadProgressListener != null) {
					mDownloadProgressListener.doProgressStatus(
							PROGRESS_STAT_END_FAIL, mapKind, zoneCode);
				}
			}
		}
		// Clearing the task makes the worker loop look for the next waiting unit.
		if (isPause || isFinished) {
			zoneCode = DL_INVALID;
			mapKind = DL_INVALID;
		}
	}

	// ---------------------------
	// make下载URL
	// ---------------------------
	private void makeURL() {
		// Builds the query from the server base, the current local time as yyyyMMddHHmmss, the
		// data version, filename, type and startLocation; for example,
		// "...&filename=z_007&type=2&startLocation=1024".
		String strURL = MapDataCityList.getServer() + "/cgi-bin/DownloadFile.cgi?";

		long curTime = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String _reqTime = formatter.format(new Date(curTime));

		String strReqTime = _reqTime; // 请求时间
		String strDataVersion = dataVersion; // 数据版本
		String strFilename = filename;
		Integer strType = type;

		Integer strStartLocation = startLocation;

		strURL += "reqTime=";
		strURL += strReqTime;
		strURL += "&";

		strURL += "dataVersion=";
		strURL += strDataVersion;
		strURL += "&";

		strURL += "filename=";
		strURL += strFilename;
		strURL += "&";

		strURL += "type=";
		strURL += strType;
		strURL += "&";

		strURL += "startLocation=";
		strURL += strStartLocation;

		mURLStr = strURL;
	}

	// ---------------------------
	// 下载
	// ---------------------------
	private void download(int startPos, int ldownloadLen, String zipFileName) {
		try {
			File file = new File(zipFileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opened in append mode, so new bytes follow the partial data whose size was sent as
			// startLocation.
			FileOutputStream fout = new FileOutputStream(file, true);

			URL locationURL = new URL(mURLStr);
			HttpURLConnection urlConn = (HttpURLConnection) locationURL
					.openConnection();
			// A read that stalls for 10 seconds throws and ends in the failure branch below.
			urlConn.setReadTimeout(10000);

			BufferedInputStream bis = new BufferedInputStream(
					urlConn.getInputStream(), 8192);
			// The progress ratio divides all bytes written, including startPos, by this response's
			// content length.
			int nFileLength = urlConn.getContentLength();// 获取文件大小

			BufferedOutputStream fos = new BufferedOutputStream(fout, 8192);// 设置缓冲区

			byte data[] = new byte[1024];
			int len = 0;
			// rec starts at startPos, so mDownloadSize counts the whole file and not just this
			// session.
			int rec = startPos;
			while ((len = bis.read(data)) != -1) {
				fos.write(data, 0, len);
				rec += len;

				CityUnit stCityUnit = NaviDownload.getCityUnit(zoneCode,
						mapKind);
				if (stCityUnit != null) {
					stCityUnit.mDownloadSize = rec;
					NaviDownload.update(zoneCode, mapKind, stCityUnit, false);
				}

				Log.i(TAG, "->" + rec + ":" + nFileLength + ":"
						+ ((float) rec / (float) nFileLength));

				if (mDownloadProgressListener != null) {
					mDownloadProgressListener.doProgressValue(
							(float) rec / (float) nFileLength, mapKind, zoneCode);
					mDownloadProgressListener.doProgressStatus(
							PROGRESS_STAT_DOING, mapKind,
							zoneCode);
				}

				// Pause is checked only after a chunk is written, so at most one more 1 KB chunk
				// lands after pauseDL.
				if (isPause) {
					break;
				}

				// Sleeps 5 ms after each 1 KB chunk.
				Thread.sleep(5);
			}
			fos.close();
			// A paused download clears the task; otherwise isFinished lets downloadFinish unzip
			// the file.
			if (isPause) {
				zoneCode = DL_INVALID;
				mapKind = DL_INVALID;
			} else {
				isFinished = true;
			}
			Thread.sleep(100);
		} catch (Exception e) {
			NaviDownload.pause(zoneCode, mapKind);
			isPause = true;
			if (mDownloadProgressListener != null) {
				mDownloadProgressListener.doProgressStatus(
						PROGRESS_STAT_END_FAIL, mapKind, zoneCode);
			}
		}
		// Runs on every path, so the task fields are cleared on pause, failure or finish.
		downloadFinish();
	}

}
