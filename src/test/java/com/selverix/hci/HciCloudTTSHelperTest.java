/*
 * Checks that when the speech service licence is refused, HciCloudTTSHelper's init fails and
 * TtsPlayer plays nothing for a prompt, even after the main looper has run.
 */
package com.selverix.hci;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selverix.navi.NaviApplication;
import com.selverix.sound.TtsPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HciCloudTTSHelperTest {

	@Test
	public void noSpeechWithoutLicence() {
		Application app = RuntimeEnvironment.getApplication();
		// as NaviApplication's init starts the speech engine
		NaviApplication.initHci(app);
		TtsPlayer.getInstance().init(app);

		// The rest of the test relies on init returning false here.
		assertFalse(HciCloudTTSHelper.getInstance().init(app));
		TtsPlayer.getInstance().play("前方路口右转");
		shadowOf(getMainLooper()).idle();
		// play was still called, but the player must not report that it is playing.
		assertFalse(TtsPlayer.getInstance().isPlaying());
	}
}
