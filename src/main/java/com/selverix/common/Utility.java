package com.selverix.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.selverix.domain.RemainInfo;
import com.selverix.domain.SdbDistDesc;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviPoi;
import com.selverix.sound.TtsPlayer;
import com.syritro.navi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static helpers shared by the pages: toasts, sizes, click guard, distance and time text, prompts,
 * animation and files.
 */
public class Utility {

	private static final String TAG = "Utility";

	private static final String MS_FONT = "fonts/DroidSansMono.ttf"; // asset of the map font
	private static final int FAST_CLICK_TIME = 500; // ms

	// Starts one interval back, so the first click always counts.
	private static long mLastClickTime = -FAST_CLICK_TIME;

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel for non-negative values, e.g. 3 dp at density 1.5
		// is 4.5, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * True when this click follows the last counted one within FAST_CLICK_TIME; such a click is
	 * not counted.
	 */
	public static boolean isFastClick() {
		long time = SystemClock.uptimeMillis();
		// The mark is static, so the guard is shared by every caller. A rejected click doesn't
		// move the mark, so rapid taps still let one through every 500 ms: taps at 0, 300 and 600
		// count at 0 and 600.
		if (time - mLastClickTime < FAST_CLICK_TIME) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}

	/**
	 * Distance in metres as text with Chinese units: below 1000 in metres, else in kilometres with
	 * up to decimals places, e.g. (2, 12345) gives "12.35公里".
	 */
	public static String getDistStringCN(int decimals, long dist) {
		// Values below 1000, negative ones too, are shown as whole metres, e.g. 999 gives "999米".
		if (dist < 1000) {
			return dist + "米";
		}
		return getKm(decimals, dist) + "公里";
	}

	/**
	 * As getDistStringCN, with the units m and km.
	 */
	public static String getDistString(int decimals, long dist) {
		if (dist < 1000) {
			return dist + "m";
		}
		return getKm(decimals, dist) + "km";
	}

	private static String getKm(int decimals, long dist) {
		// HALF_UP to decimals places, then trailing zeros are dropped: (2, 10000) gives "10" and
		// (2, 12345) gives "12.35". toPlainString keeps "10" from printing as "1E+1".
		return new BigDecimal(dist).divide(new BigDecimal(1000), decimals, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}

	/**
	 * Remaining time as text, e.g. "1小时5分钟"; under a minute reads "1分钟".
	 */
	public static String getTimeStirngCN(RemainInfo remainInfo) {
		String time = "";
		// e.g. hour 2 and minute 0 give "2小时" with no minute part.
		if (remainInfo.hour > 0) {
			time += remainInfo.hour + "小时";
		}
		if (remainInfo.minute > 0) {
			time += remainInfo.minute + "分钟";
		}
		// With both fields zero or below, the text still reads one minute, so it is never empty.
		if (remainInfo.hour <= 0 && remainInfo.minute <= 0) {
			time += "1分钟";
		}
		return time;
	}

	/**
	 * Speaks the whole route's distance and time when guidance or the demo starts.
	 */
	public static void playStartGuideDistTime(Context context) {
		RemainInfo remainInfo = NaviGuide.getInstance().getRemainInfo(0, false);
		String text = "全程" + getDistStringCN(2, remainInfo.dist) + "，大约需要"
				+ getTimeStirngCN(remainInfo);
		TtsPlayer.getInstance().play(true, text);
	}

	/**
	 * Plays the short prompt sound (res/raw/ding).
	 */
	public static void playDing(Context context) {
		// create returns null when no player can be made; then no sound plays.
		MediaPlayer player = MediaPlayer.create(context, R.raw.ding);
		if (player == null) {
			return;
		}
		// Each call makes its own player, released when playback finishes so players don't pile
		// up.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * Moves view by the given deltas (px) after delay ms over duration ms. The view shows while it
	 * moves and takes visibility at the end.
	 */
	public static void translateAnimation(float fromX, float toX, float fromY, float toY,
			int delay, int duration, final View view, final int visibility) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		// The view already shows during the delay, since it is made visible before the animation
		// starts.
		animation.setStartOffset(delay);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(visibility);
			}
		});
		// Shown first, so the move can be seen even when the final visibility is GONE or
		// INVISIBLE. No fill-after is set, so at the end the view draws at its laid-out place
		// again.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/**
	 * Deletes everything under filePath, and filePath itself when deleteThisPath is true.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		// listFiles gives null for a plain file or a missing path; then there is no recursion.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				// Children are always deleted depth first, so a folder is emptied before its own
				// delete.
				deleteFolderFile(child.getPath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * Copies one asset to a file; the folder of destPath must exist. A failure is logged.
	 */
	public static void copyAssetsFileToSD(Context context, String assetPath, String destPath) {
		// Both streams are closed on every path. An existing destPath is overwritten, and a
		// failure partway leaves what was already written.
		try (InputStream in = context.getAssets().open(assetPath);
				OutputStream out = new FileOutputStream(destPath)) {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end; the > 0 test also stops on a zero-length read.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			CLog.i(TAG, "copy " + assetPath + " failed: " + e);
		}
	}

	/**
	 * Bytes free on the external storage, where map data is downloaded.
	 */
	public static long getSDAvailableSize(Context context) {
		// -1 when the external storage is not mounted.
		return FileSizeUtil.getAvailableExternalMemorySize();
	}

	/**
	 * Sets the map font on every TextView under view.
	 */
	public static void applyMSFont(Context context, View view, AssetManager assets) {
		// A new Typeface is loaded from the asset on every call.
		applyFont(view, Typeface.createFromAsset(assets, MS_FONT));
	}

	private static void applyFont(View view, Typeface typeface) {
		// Subclasses of TextView such as Button and EditText get the font as well; groups are
		// walked depth first.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyFont(group.getChildAt(i), typeface);
			}
		}
	}

	/**
	 * The city the car is in.
	 */
	public static SdbDistDesc getCarCityInfo() {
		return NaviPoi.getInstance().getCarCity();
	}
}
