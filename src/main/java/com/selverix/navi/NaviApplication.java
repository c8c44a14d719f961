/*
 * Starts the navigation app. When the process creates this Application it loads the native
 * libraries, measures the screen, finds a storage volume holding the map database, copies bundled
 * map and resource assets to storage when versions change, and then starts the native navigation
 * engine and speech components. onCreate drives everything in a fixed order: copyResData may
 * change mDBPath, and init reads mDBPath, mWinWidth, mWinHeight and mDpi, so it runs only after
 * those fields are set. Screen size, dpi and the database path are passed to the Depot and
 * NaviMain singletons. mIsInitHic is static so callers can ask whether initHci has run.
 */
package com.selverix.navi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.iflytek.navigationservice.NavigationService;
import com.syritro.navi.R;
import com.neusoft.nbdiscovery.baseApplication;
import com.sinovoice.hcicloudsdk.common.hwr.HwrConfig;
import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.FileSizeUtil;
import com.selverix.common.Utility;
import com.selverix.hci.AccountInfo;
import com.selverix.hci.HciCloudSysHelper;
import com.selverix.hci.HciCloudTTSHelper;
import com.selverix.hci.SharePreferencesUtil;
import com.selverix.ifly.IFlyNaviClient;
import com.selverix.jni.NaviAoa;
import com.selverix.jni.NaviMain;
import com.selverix.jni.NaviPipe;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviVerUpg;
import com.selverix.jni.NaviWifi;
import com.selverix.sound.TtsPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * Application subclass whose onCreate runs once per process; the values computed there are kept in
 * the instance fields below.
 */
public class NaviApplication extends baseApplication {

	private static final String TAG = "NaviApplication";

	/**
	 * Root of the volume that holds the map database. It starts as an empty string, and if it is
	 * still empty after all lookups, onCreate skips init and the native engine is never started.
	 */
	private String mDBPath;
	/**
	 * Window size in pixels after the padding dimensions are subtracted; this is what Depot stores
	 * and NaviMain receives.
	 */
	private int mWinWidth;
	private int mWinHeight;
	/**
	 * Dpi value handed to the engine, one of 160, 288, 330, 400 or 480, chosen from the device
	 * density in onCreate.
	 */
	private int mDpi;
	
	/**
	 * Static so it can be read through isInitHic without an instance; set only at the end of
	 * initHci.
	 */
	private static boolean mIsInitHic = false;
	
	static {
		// Loaded once when the class is initialized, before onCreate runs, so the JNI singletons
		// used below can reach their native code; a library that cannot be found throws
		// UnsatisfiedLinkError and stops class initialization.
		System.loadLibrary("bs");
		System.loadLibrary("sdb");
		System.loadLibrary("LnkHop");
		System.loadLibrary("NIT");
		System.loadLibrary("poi");
		System.loadLibrary("world");
		System.loadLibrary("cus");
		System.loadLibrary("gid");
		System.loadLibrary("lnk_ts");
		System.loadLibrary("navi_wrapper");
	}
	
	/**
	 * Each step relies on the one before it: the storage path must be resolved and the assets
	 * copied before init, and padding must be removed from the window size before it is stored.
	 * Wall-clock time is sampled at the start and end and logged together with the uptime
	 * difference.
	 */
	@Override
	public void onCreate() {
		// Installed before any other startup work, so it is in place while the rest of onCreate
		// runs.
		CrashHandler.getInstance().init(this);
		
		Calendar calender1 = Calendar.getInstance();
		int hour1 = calender1.get(Calendar.HOUR_OF_DAY);
		int minute1 = calender1.get(Calendar.MINUTE);
		int second1 = calender1.get(Calendar.SECOND);
		int millsecond1 = calender1.get(Calendar.MILLISECOND);
		NaviMain.getInstance().traceOutput("NaviApplication---------------1\n");
		long prevTime = SystemClock.uptimeMillis();
		
		super.onCreate();
		WindowManager wm = (WindowManager) getApplicationContext()  
							.getSystemService(Context.WINDOW_SERVICE);

		NaviMain.getInstance().traceOutput("NaviApplication---------------2\n");
		// The client is kept in this field and also published through the static
		// NavigationService.naviClient field.
		mIFlyNaviClient = new IFlyNaviClient(this);
		NavigationService.naviClient = mIFlyNaviClient;
		
		// Return values are discarded; the calls only make each singleton get created here, during
		// startup.
		NaviPipe.getInstance();
		NaviVerUpg.getInstance();
		NaviAoa.getInstance();
		NaviWifi.getInstance();
		
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mWinWidth = dm.widthPixels;
		mWinHeight = dm.heightPixels;
		
		NaviMain.getInstance().traceOutput("NaviApplication---------------3\n");
		// Buckets the reported density into fixed engine values, with inclusive boundaries: a
		// device reporting 420 is past 320 but not past 480, so mDpi becomes 330; exactly 240
		// gives 160.
		if(dm.densityDpi <= 240) {
			mDpi = 160;
		} else if (dm.densityDpi <= 320) {
			mDpi = 288;
		} else if (dm.densityDpi <= 480) {
			mDpi = 330;
		} else if (dm.densityDpi <= 640) {
			mDpi = 400;
		} else {
			mDpi = 480;
		}
		
		CLog.i(TAG, "phone dpi:" + dm.densityDpi);
		
		// Padding is read now but subtracted from the window size only later, after the storage
		// lookup.
		float paddingTop = getResources().getDimension(R.dimen.padding_top);
		float paddingBottom = getResources().getDimension(R.dimen.padding_bottom);
		float paddingLeft = getResources().getDimension(R.dimen.padding_left);
		float paddingRight = getResources().getDimension(R.dimen.padding_right);
		
		NaviMain.getInstance().traceOutput("NaviApplication---------------4\n");
		// An empty string rather than null, so the TextUtils.isEmpty checks below treat "no volume
		// found" and a failed lookup alike.
		mDBPath = new String();
		StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
		
		// The storage-manager method is looked up by a name held in a string resource and called
		// by reflection. The first returned volume whose path plus the sdb_path resource exists on
		// disk wins. Any exception, such as a missing method, is printed and leaves mDBPath empty.
		try {
			Method mtcContinueeMethod = sm.getClass().getMethod(getString(R.string.volume_path));
			String[] strContinuePath = (String[]) mtcContinueeMethod.invoke(sm);
			for(String path : strContinuePath) {
				File file = new File(path + getString(R.string.sdb_path));
				if (file.exists()) {
					mDBPath = path;
					CLog.i(TAG, mDBPath);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		NaviMain.getInstance().traceOutput("NaviApplication---------------5\n");
		// Runs even when no volume was found. With an empty path, copyResData falls back to the
		// external storage directory and, if free space allows, sets mDBPath to it, which makes
		// the check below skip the second fallback.
		copyResData(mDBPath);
		
		NaviMain.getInstance().traceOutput("NaviApplication---------------6\n");
		String udiskPath = getString(R.string.neu_storage_card_path);
		// Second fallback, used only when neither the volume scan nor copyResData produced a path:
		// the storage-card path from resources is taken if the database marker exists under it.
		if (TextUtils.isEmpty(mDBPath)) {
			File file = new File(udiskPath + getString(R.string.sdb_path));
			if(file.exists()) {
				mDBPath = udiskPath;
			}
		}
		
		NaviMain.getInstance().traceOutput("NaviApplication---------------7\n");
		
		// The float paddings are summed before the int cast; for example, a width of 1920 with
		// left and right padding of 10.5 each becomes 1920 - 21 = 1899.
		mWinWidth -= (int)(paddingLeft + paddingRight);
		mWinHeight -= (int)(paddingTop + paddingBottom);
		Depot.getInstance().setWinWidth(mWinWidth);
		Depot.getInstance().setWinHeight(mWinHeight);
		Depot.getInstance().setDpi(mDpi);
		
		NaviMain.getInstance().traceOutput("NaviApplication---------------8\n");
		String szWinSize = new StringBuilder(String.valueOf(mWinWidth))
		.append(";").append(String.valueOf(mWinHeight)).toString();
		
		// Without a database path, the native engine and speech setup are skipped, but the rest of
		// onCreate still runs.
		if (!TextUtils.isEmpty(mDBPath)) {
			init();
		}
		
		NaviMain.getInstance().traceOutput("NaviApplaction onCreate systime_1 = " + hour1 + ":" + minute1 + ":" + second1 + ":" + millsecond1 + ":" + "\n");
		
		// Counts startups up to a cap: a stored 9 becomes 10, while a stored 10 or more is left
		// unchanged, so this code never raises it past 10.
		int tryoutTime = NaviStore.getInstance().getTryout();
		if(tryoutTime < 10) {
			tryoutTime++;
			NaviStore.getInstance().setTryout(tryoutTime);
		}
		
		Depot.getInstance().setNaviStartup(true);
		
		// Pairs with startThreadTime in init; when init was skipped, this onCreate has not made
		// the start call.
		int threadTime = NaviMain.getInstance().endThreadTime();
		NaviMain.getInstance().traceOutput("NaviApplaction onCreate ThreadTime = " + threadTime + "\n");
		
		NaviMain.getInstance().traceOutput("NaviApplaction onCreate time = " + (SystemClock.uptimeMillis() - prevTime) + "\n");
		
		Calendar calender = Calendar.getInstance();
		int hour = calender.get(Calendar.HOUR_OF_DAY);
		int minute = calender.get(Calendar.MINUTE);
		int second = calender.get(Calendar.SECOND);
		int millsecond = calender.get(Calendar.MILLISECOND);
		NaviMain.getInstance().traceOutput("NaviApplaction onCreate systime_2 = " + hour + ":" + minute + ":" + second + ":" + millsecond + ":" + "\n");
	}
	
	/**
	 * Reports whether initHci has finished running, not whether its helpers initialized
	 * successfully.
	 */
	public static boolean isInitHic() {
		return mIsInitHic;
	}
	
	private IFlyNaviClient mIFlyNaviClient;
	
	/**
	 * Loads the account settings before initializing the system helper and then the speech helper.
	 * mIsInitHic is set to true whatever result either helper returns.
	 */
	public static void initHci(Context context) {
		
		// 获取AccountInfo对象的实例
		AccountInfo mAccountInfo = AccountInfo.getInstance();
		// 加载用户配置信息
		mAccountInfo.loadAccountInfo(context);

		// 获取HciCloudSysHelper单实例对象
		HciCloudSysHelper mHciCloudSysHelper = HciCloudSysHelper.getInstance();
		HciCloudTTSHelper mHciCloudTTSHelper = HciCloudTTSHelper.getInstance();
		
        HwrConfig hwrConfig = new HwrConfig();
        SharePreferencesUtil.readString(context, "hwr_recog_config");

        // 字词识别参数
        String strConfig = "wordMode=mixed";
        // Options are appended as comma-separated key=value pairs, giving one string that begins
        // "wordMode=mixed,openSlant=no,candNum=10" and continues with four more pairs.
        strConfig += "," + "openSlant=no";
        strConfig += "," + "candNum=10";
        strConfig += "," + "dispCode=nochange";
        strConfig += "," + "splitMode=line";
        strConfig += "," + "recogRange=all";
        strConfig += "," + "fullHalf=full";

        hwrConfig.parseStringConfig(strConfig);
		
		String initStr = "";
		// 调用 init 进行初始化
		int sysInitResult = mHciCloudSysHelper.init(context);
		// Only a nonzero system result is recorded in initStr; the speech helper's boolean result
		// is mapped to 0 or -1.
		if (sysInitResult != 0) {
			initStr = "sysInitResult=" + sysInitResult;
		}
		sysInitResult = mHciCloudTTSHelper.init(context) ? 0 : -1;
		
		mIsInitHic = true;
		if (TextUtils.isEmpty(initStr)) {
			return;
		}
	}
	
	/**
	 * Hands the storage path, window size and dpi to NaviMain so they are in place when initNavi
	 * runs, then initializes the speech components. Intervals between uptimeMillis samples are
	 * written as one trace line.
	 */
	private void init()
	{
		long prevTime = SystemClock.uptimeMillis();
		long ttsInitTime = SystemClock.uptimeMillis() - prevTime;
		prevTime = SystemClock.uptimeMillis();
		// Starts the timer that onCreate later reads back with endThreadTime.
		NaviMain.getInstance().startThreadTime();
		
		NaviMain.getInstance().setDBPath(mDBPath);
		// The same path is also stored in Depot alongside the native side.
		Depot.getInstance().setDBPath(mDBPath);
		
		NaviMain.getInstance().setWinSize(mWinWidth, mWinHeight);
		NaviMain.getInstance().setDpi(mDpi);
		long loadLibraryTime = SystemClock.uptimeMillis() - prevTime;
		prevTime = SystemClock.uptimeMillis();
        NaviMain.getInstance().initNavi();
		long initNaviTime = SystemClock.uptimeMillis() - prevTime;
		prevTime = SystemClock.uptimeMillis();
		
        // 初始化
        initHci(getApplicationContext());
        // Runs after initHci, so the account settings and helpers are already loaded when the
        // player is set up.
        TtsPlayer.getInstance().init(getApplicationContext());
        
        long initHciTime = SystemClock.uptimeMillis() - prevTime;
		NaviMain.getInstance().traceOutput("ttsInitTime = " + ttsInitTime
				+ "loadLibraryTime = " + loadLibraryTime 
				+ "initNaviTime = " + initNaviTime 
				+ "initHciTime = " + initHciTime + "\n");
	}
	
	/**
	 * Compares the app and map versions saved in the version_info preferences with those in the
	 * resources, wipes and refills the dnavi folder as needed, and then saves the new versions.
	 * With an empty local_path it uses the external storage directory and also sets mDBPath to it.
	 */
	private void copyResData(String local_path)
	{
		File sdcard_path = Environment.getExternalStorageDirectory();
		
		// Work happens only when free external space exceeds 100 × 1024 × 1024 = 104,857,600 in
		// the units FileSizeUtil reports; otherwise mDBPath and the preferences are left
		// untouched.
		if (FileSizeUtil.getAvailableExternalMemorySize() > 1024 * 1024 * 100) {
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("version_info", Context.MODE_PRIVATE);   
            
            String verNo = sharedPreferences.getString("ver_no", "");
            boolean is_copy_succ = sharedPreferences.getBoolean("copy_succ", false);
            String sdbNo = sharedPreferences.getString("sdb_no", "");
            
            String string_app_ver = context.getString(R.string.app_ver);
            String string_sdb_ver = context.getString(R.string.sdb_ver);

            if (!TextUtils.isEmpty(verNo) && !TextUtils.isEmpty(local_path)) {
            	if (verNo.equals(string_app_ver)) {
            		is_copy_succ = is_copy_succ && true;
            	}else {
            		is_copy_succ = false;
            	}
			}
            // copy_succ is committed as false before any file work and set back to true only after
            // the copy block, so a process killed mid-copy leaves false stored.
            SharedPreferences.Editor editor = sharedPreferences.edit();  
            editor.putBoolean("copy_succ", false);  
    		editor.commit();
            
            String sd_path = null;
            if (!TextUtils.isEmpty(local_path)) {
				sd_path = local_path;
			} else {
				sd_path = sdcard_path.getPath();
				mDBPath = sd_path;
			}

            String dnavi_path = "dnavi/";

            // All targets sit under sd_path/dnavi/. zon.sdb serves as the marker that a previous
            // copy reached its end, because it is the last file written below.
            File dnaviDir = new File(sd_path + "/" + dnavi_path);
            File zone_sdb_file = new File(sd_path + "/" + dnavi_path + "sdb/adata/man/zon.sdb");
            File udataDirTmp = new File(sd_path + "/" + dnavi_path + "udata/");
            File sdbDirTmp = new File(sd_path + "/" + dnavi_path + "sdb/");
            
            // A missing stored version or map version wipes udata and sdb under sd_path
            // before the copy decides what to refresh, so a first run starts from empty folders.
            if(TextUtils.isEmpty(verNo)
            || TextUtils.isEmpty(sdbNo)) {
            	Utility.deleteFolderFile(udataDirTmp.toString(), true);
				Utility.deleteFolderFile(sdbDirTmp.toString(), true);
            }

            // A map version that differs from the stored one, including an empty stored value,
            // also wipes udata and sdb. The wipe removes zon.sdb, so the copy below then always
            // runs.
            if (!string_sdb_ver.equals(sdbNo)) {
            	Utility.deleteFolderFile(udataDirTmp.toString(), true);
				Utility.deleteFolderFile(sdbDirTmp.toString(), true);
			}

            // Copy runs when zon.sdb is absent under sd_path or the stored app version differs,
            // including the first run when verNo is empty. Folders and files go under dnaviDir
            // (sd_path).
            if (!zone_sdb_file.exists() || !verNo.equals(string_app_ver)) {
	            // mkdirs creates any missing parents and simply returns false when the folder
	            // already exists.
	            dnaviDir.mkdirs();
	            
				Log.i(TAG, "=========Copy Navi File start==========");
	            String config_ini = "config.ini";
	            // Each asset under dnavi/ in the APK is copied to the same relative path under
	            // dnaviDir; for example, dnavi/config.ini becomes dnaviDir/config.ini.
	            Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + config_ini, dnaviDir.getPath() + "/" + config_ini);
	            
	            String Dictionary_Dat = "Dictionary.Dat";
	            Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + Dictionary_Dat, dnaviDir.getPath() + "/" + Dictionary_Dat);
	
	            String DictionaryWordSort_dat = "DictionaryWordSort.dat";
	            Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + DictionaryWordSort_dat, dnaviDir.getPath() + "/" + DictionaryWordSort_dat);
	            
	            // Subfolders are created before files are copied into them, since the wipe above
	            // may have removed them.
	            File HCI_AUTH_DIRTMP = new File(dnaviDir.getPath() + "/HCI_AUTH/");
				HCI_AUTH_DIRTMP.mkdirs();
				String HCI_BASIC_AUTH = "HCI_AUTH/HCI_AUTH_FOREVER";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + HCI_BASIC_AUTH, dnaviDir.getPath() + "/" + HCI_BASIC_AUTH);

				File log_path = new File(dnaviDir.getPath() + "/log/");
				log_path.mkdirs();

				File pdata_path = new File(dnaviDir.getPath() + "/pdata/");
				pdata_path.mkdirs();

				String font_pdt = "pdata/font.pdt";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + font_pdt, dnaviDir.getPath() + "/" + font_pdt);

				String res_pdt = "pdata/res.pdt";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + res_pdt, dnaviDir.getPath() + "/" + res_pdt);

				String fx_pdt = "pdata/fx.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + fx_pdt, dnaviDir.getPath() + "/" + fx_pdt);

				// udata is only created here, not filled, so after a wipe it starts empty.
				File udata_path = new File(dnaviDir.getPath() + "/udata/");
				udata_path.mkdirs();

				File adata_path = new File(dnaviDir.getPath() + "/sdb/cdata/");
				adata_path.mkdirs();

				String man_cdt = "sdb/cdata/man.cdt";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + man_cdt, dnaviDir.getPath() + "/" + man_cdt);
				String ano_cdt = "sdb/cdata/ano.cdt";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + ano_cdt, dnaviDir.getPath() + "/" + ano_cdt);
				String url_cdt = "sdb/cdata/url.cdt";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + url_cdt, dnaviDir.getPath() + "/" + url_cdt);

				File adata_man_path = new File(dnaviDir.getPath() + "/sdb/adata/man/");
				adata_man_path.mkdirs();

				String fx_sdb = "sdb/adata/man/fx.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + fx_sdb, dnaviDir.getPath() + "/" + fx_sdb);
				String gd_sdb = "sdb/adata/man/gd.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + gd_sdb, dnaviDir.getPath() + "/" + gd_sdb);
				String man_sdb = "sdb/adata/man/man.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + man_sdb, dnaviDir.getPath() + "/" + man_sdb);
				String pbm_sdb = "sdb/adata/man/pbm.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + pbm_sdb, dnaviDir.getPath() + "/" + pbm_sdb);
				String pbm_0_sdb = "sdb/adata/man/pbm_0.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + pbm_0_sdb, dnaviDir.getPath() + "/" + pbm_0_sdb);
				String ull_sdb = "sdb/adata/man/ull.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + ull_sdb, dnaviDir.getPath() + "/" + ull_sdb);
				String pil_sdb = "sdb/adata/man/pil.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + pil_sdb, dnaviDir.getPath() + "/" + pil_sdb);
				String rsh_sdb = "sdb/adata/man/rsh.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + rsh_sdb, dnaviDir.getPath() + "/" + rsh_sdb);
				String rsh_0_sdb = "sdb/adata/man/rsh_0.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + rsh_0_sdb, dnaviDir.getPath() + "/" + rsh_0_sdb);
				// zon.sdb is copied last; if the process dies before this point, the file is still
				// missing at the next start and the whole copy repeats.
				String zon_sdb = "sdb/adata/man/zon.sdb";
				Utility.copyAssetsFileToSD(getApplicationContext(), dnavi_path + zon_sdb, dnaviDir.getPath() + "/" + zon_sdb);
				Log.i(TAG, "==========Copy Navi File end==========");
            }
            // The current resource versions are saved even when no copy was needed, so the next
            // start compares against them.
            editor.putBoolean("copy_succ", true);  
    		editor.putString("ver_no", context.getString(R.string.app_ver));  
    		editor.putString("sdb_no", context.getString(R.string.sdb_ver));
    		editor.commit();
        }
		
	}
	
}
