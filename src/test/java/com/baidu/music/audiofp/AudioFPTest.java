package com.baidu.music.audiofp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.LocalApi;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finding a song from a recording: by its fingerprint once the title lookup fails. */
@RunWith(RobolectricTestRunner.class)
public class AudioFPTest {

	@Test
	public void recordingIsRecognisedOrRefused() throws Exception {
		Context context = LocalApi.start(true);
		File recording = new File(context.getCacheDir(), "recording.wav");
		// The recording is fetched from the local server, so the test bundles no audio file.
		try (InputStream in = new URL(Config.sApiServer + "/files/3005-128.wav").openStream()) {
			Files.copy(in, recording.toPath());
		}
		AudioFP audioFP = new AudioFP(context);
		assertEquals("Rain Letters", audioFP.getMusicFromTitle(context, recording.getPath(), "", "", "").mTitle);
		try {
			// none.wav is never created, so the search must fail with error code 1.
			audioFP.searchMusic(new File(context.getCacheDir(), "none.wav").getPath());
			fail();
		} catch (AudioFPException e) {
			assertEquals(1, e.getErrorCode());
		}
	}
}
