/*
 * Finds, saves and parses lyric files. downloadLyricSync gets a lyric URL through SearchManager,
 * trying the lyric-picture search first and then a direct lyric search. It names the file from
 * title and artist and downloads it into a directory, reusing a file that already exists. A State
 * holder records the outcome, which getLyricFileAsync reports to a LyricDownloadListener once its
 * Job, submitted to JobManager, completes. parseLyricFile hands a saved path to Lyric inside an
 * AsyncTask.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.music.helper.ConfigurationHelper;
import com.baidu.music.manager.Job;
import com.baidu.music.manager.JobManager;
import com.baidu.music.model.LrcPic;
import com.baidu.music.model.LrcPicList;
import com.baidu.music.model.Lyric;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LyricManager {

	public static final int MESSAGE_GET_LAYRIC_SUCCESS = 100;
	private static final String LYRIC_SEP = "-";
	private Context mContext;
	private static LyricManager instance = null;

	public interface LyricDownloadListener{
		public static int STATUS_SUCCESS = 1;
		public static int STATUS_INVALID_URL = 2;
		public static int STATUS_DOWNLOAD_FAIL = 3;
		void onDownloaded(int status, String lyricPath, String title, String artist);
	}

	/**
	 * Mutable result code shared between a job's run and onPostRun. It stays -1 when no lookup is
	 * attempted, as with an empty title.
	 */
	private class State{

		private int mState = -1;

		public int getState(){
			return mState;
		}

		public void setState(int state){
			mState = state;
		}
	}

	private LyricManager(){
	}

	protected static LyricManager getInstance(Context context){
		if (instance != null) {
			return instance;
		}
		synchronized (LyricManager.class) {
			if (instance == null) {
				instance = new LyricManager(context);
			}
		}
		return instance;
	}

	private LyricManager(Context context){
		mContext = context;
	}

	/**
	 * The State here is discarded, so only the path, null or empty on failure, reaches the caller.
	 */
	public String getLyricFileSync(String musicTitle, String artist, String dirPath){
		return downloadLyricSync(musicTitle, artist, dirPath, new State());
	}

	public Job getLyricFileAsync(final String musicTitle, final String artist, final String dirPath, final LyricDownloadListener listener){

		Job job = new Job() {
			private String mLyricPath;
			private State mState = new State();

			@Override
			public void run() {
				mLyricPath = downloadLyricSync(musicTitle, artist, dirPath, mState);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onDownloaded(mState.getState(), mLyricPath, musicTitle, artist);
				}
			}
		};

		JobManager.submit(job);

		return job;
	}

	private String downloadLyricSync(String musicTitle, String artist, String dirPath, State state){
		String lyricPath = null;

		//赋初始状态
		if(!TextUtil.isEmpty(musicTitle)) {
			// SUCCESS is set first and is only overwritten by a later failure. A found URL and a
			// downloaded file therefore leave it at STATUS_SUCCESS.
			if(state != null) {
				state.setState(LyricDownloadListener.STATUS_SUCCESS);
			}

			String url = getLyricUrlSync(musicTitle, artist);

			if(TextUtil.isEmpty(url)) {
				//下载失败，url为空
				if(state != null) {
					state.setState(LyricDownloadListener.STATUS_INVALID_URL);
				}
			}
			else {
				String fileName = buildLyricName(musicTitle, artist);
				lyricPath = downloadLyricile(dirPath, fileName, url);

				// downloadLyricile signals failure with null or an empty string.
				if(TextUtil.isEmpty(lyricPath)) {
					//下载歌词失败
					if(state != null) {
						state.setState(LyricDownloadListener.STATUS_DOWNLOAD_FAIL);
					}
				}
			}
		}

		return lyricPath;
	}

	public String getLyricUrlSync(String musicTitle, String artist){
		if(TextUtil.isEmpty(musicTitle)) {
			return null;
		}
		LrcPicList lpl = SearchManager.getSearchManagerInstance(mContext).
				getLyricPic(mContext, musicTitle, artist);

		List<LrcPic> items = lpl.getItems();
		// The first lyric-picture hit wins. With no hits, or a null first item, the direct lyric
		// search is tried instead.
		if(items != null && !items.isEmpty()){
			LrcPic item = items.get(0);
			if( item != null){
				return item.getLrclink();
			}
		}
		//直接搜索歌词
		return SearchManager.getSearchManagerInstance(mContext).searchLyricSync(musicTitle, artist);
	}

	public void parseLyricFile(String lyricPath, Lyric.ParserHandler parseHandler){
		ParserLyricThread thread = new ParserLyricThread(lyricPath, parseHandler);
		thread.execute();
	}

	private class ParserLyricThread extends AsyncTask<Void, Void, Void> {

		private String mLyricPath;
		private Lyric.ParserHandler mParserHandler;

		public ParserLyricThread(String lyricPath, Lyric.ParserHandler parseHandler){
			mLyricPath = lyricPath;
			mParserHandler = parseHandler;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A missing path reports ERROR_NO_FILE to the handler without creating a Lyric.
			// Otherwise the file is handed to a Lyric built with the same handler.
			if(TextUtil.isEmpty(mLyricPath)) {
				mParserHandler.onError(Lyric.ERROR_NO_FILE);
				return null;
			}

			File file = null;
			try {
				file = new File(mLyricPath);
			}catch (NullPointerException e){
				mParserHandler.onError(Lyric.ERROR_NO_FILE);
				return null;
			}catch(Exception e){
				mParserHandler.onError(Lyric.ERROR_NO_FILE);
				return null;
			}
			Lyric lyric = new Lyric(mParserHandler);
			lyric.setLyricPath(mLyricPath);
			lyric.init(file);
			return null;
		}

	}

	/**
	 * Joins title and artist with a hyphen: "Song" and "Band" give "Song-Band", and an empty
	 * artist gives just "Song".
	 */
	private static String buildLyricName(String song, String artist){
		StringBuilder sb = new StringBuilder();
		sb.append(song);
		if(!TextUtil.isEmpty(artist)){
			sb.append(LYRIC_SEP);
			sb.append(artist);
		}
		return sb.toString();
	}

	/**
	 * Compares canonical paths. The trailing separator is added so a directory /data/lrc does not
	 * match a file under /data/lrc2. An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private String downloadLyricile(String savePath, String fileName, String lyricUrl){

		// No network or an empty name returns null, while an empty URL returns an empty string.
		if (TextUtil.isEmpty(fileName) || !NetworkUtil.isNetworkConnected(mContext)) {
			return null;
		}
		String url = "";
		if (!TextUtil.isEmpty(lyricUrl)) {
			url = lyricUrl;
		}
		if (TextUtil.isEmpty(url)) {
			return "";
		}

		// An empty save path falls back to the configured default lyric directory, which is
		// created if absent. A failure while creating it is only printed.
		if (TextUtil.isEmpty(savePath)) {
			savePath = ConfigurationHelper.getDefaultLyricPath();
		}

		try {
			File file = new File(savePath);
			if(!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		{
			String extName = FileUtil.getExtension(url);

			if (TextUtil.isEmpty(extName)) {
			}
		}

		// The URL's extension, as FileUtil.getExtension returns it, is appended directly to the
		// built name.
		String fullName = fileName + FileUtil.getExtension(url);
		final File lrcFile = new File(savePath + File.separator + fullName);

		// A title or artist containing segments such as "../" could resolve outside savePath. Such
		// a file is refused with an empty result.
		if (!isInsideDir(new File(savePath), lrcFile)) {
			return "";
		}

		// An existing file is returned as is, so each name and directory pair is downloaded at
		// most once.
		if (lrcFile.exists()) {
			return lrcFile.getAbsolutePath();
		}

		try {
			final HttpResponse response2;
			final DefaultHttpClient httpClient = HttpHelper.createHttpClient();

			final HttpGet httpGet = new HttpGet(url.trim());

			response2 = httpClient.execute(httpGet);
			if (response2.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return "";
			}

			final HttpEntity resEntity2 = response2.getEntity();
			//获取实际下载路径
			lrcFile.createNewFile();

			final InputStream is = resEntity2.getContent();
			final FileOutputStream fos = new FileOutputStream(lrcFile);

			int i = -1;

			boolean iscancel = false;
			while((i=is.read()) != -1){

				fos.write(i);
			}

			fos.close();
			is.close();

			if (iscancel) {
				if(lrcFile.exists()){
					lrcFile.delete();
				}
				return "";
			}
			return lrcFile.getAbsolutePath();
		} catch (Exception e) {
			// Any exception removes the partly written file, so the exists check above will not
			// later return it as a finished lyric.
			if(lrcFile.exists()){
				lrcFile.delete();
			}
			return "";
		}
	}
}
