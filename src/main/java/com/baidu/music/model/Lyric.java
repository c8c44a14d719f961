package com.baidu.music.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A lyric read from an LRC file: its lines in time order, each with the ms it starts at.
 */
public class Lyric {

	/** The file could not be read. */
	public static final int ERROR_READ = 1;
	/** No path or no file. */
	public static final int ERROR_NO_FILE = 2;
	/** The file holds no timed line. */
	public static final int ERROR_EMPTY = 3;

	public interface ParserHandler {
		void onError(int error);

		void onParsed(Lyric lyric);
	}

	public static class Sentence implements Comparable<Sentence> {
		public final long mTime;
		public final String mText;

		Sentence(long time, String text) {
			mTime = time;
			mText = text;
		}

		@Override
		public int compareTo(Sentence other) {
			return Long.compare(mTime, other.mTime);
		}
	}

	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	private final ParserHandler mHandler;
	private String mLyricPath;
	/**
	 * init appends to this list and never clears it, so a second init keeps the first file's lines
	 * too.
	 */
	public final List<Sentence> mSentences = new ArrayList<Sentence>();

	public Lyric(ParserHandler handler) {
		mHandler = handler;
	}

	public void setLyricPath(String path) {
		mLyricPath = path;
	}

	/** Reads the file; a line "[01:02.50][02:10.00]text" gives "text" at 62500 ms and at 130000 ms. */
	public void init(File file) {
		// A file passed in wins over the path given to setLyricPath.
		if (file == null && mLyricPath != null) {
			file = new File(mLyricPath);
		}
		if (file == null || !file.isFile()) {
			mHandler.onError(ERROR_NO_FILE);
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = TIME.matcher(line);
				int end = 0;
				List<Long> times = new ArrayList<Long>();
				// Only tags running on from the start of the line count: the first gap stops the
				// loop. A tag inside the text stays text, and a line not starting with a time tag
				// adds nothing.
				while (m.find() && m.start() == end) {
					// The fraction is padded or cut to three digits to give ms: ".5" gives 500,
					// ".50" gives 500, ".123" gives 123, ".1234" gives 123.
					String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
					times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + Long.parseLong(frac));
					end = m.end();
				}
				for (long time : times) {
					mSentences.add(new Sentence(time, line.substring(end).trim()));
				}
			}
		} catch (IOException e) {
			mHandler.onError(ERROR_READ);
			return;
		}
		// A readable file with no timed line reports ERROR_EMPTY and never reaches onParsed.
		if (mSentences.isEmpty()) {
			mHandler.onError(ERROR_EMPTY);
			return;
		}
		// Lines with several tags add their times out of order, so sorting happens after reading.
		// The sort is stable, so equal times keep file order.
		Collections.sort(mSentences);
		mHandler.onParsed(this);
	}
}
