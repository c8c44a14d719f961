/*
 * Checks two things about IFlySpeechRecognizer. Recognised text reaches its listener with the
 * spaces removed. No callback comes when the dialog is shown with nothing queued to be said.
 */
package com.selverix.ifly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IFlySpeechRecognizerTest {

	@Test
	public void spokenTextReachesListener() {
		final List<String> heard = new ArrayList<String>();
		IFlySpeechRecognizer recognizer = IFlySpeechRecognizer.getInstance();
		recognizer.init(RuntimeEnvironment.getApplication());
		recognizer.setIFlyRecognizeListener(new IFlySpeechRecognizer.IFlyRecognizeListener() {
			@Override
			public void IFlyRecognizeResult(String str) {
				heard.add(str);
			}
		});

		// Queues the phrase the next recognition will hear; it contains a space.
		SpeechRecognizer.speak("北京 西站");
		recognizer.showReconigizerDialog();
		// nothing said: no result
		recognizer.showReconigizerDialog();
		shadowOf(getMainLooper()).idle();

		// There is exactly one result, and "北京 西站" arrives as "北京西站".
		assertEquals(Arrays.asList("北京西站"), heard);
	}
}
