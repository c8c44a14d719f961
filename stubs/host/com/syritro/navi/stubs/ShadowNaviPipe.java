/*
 * Stand-in for the phone link (Bluetooth, USB accessory or Wi-Fi hotspot, a device) at NaviPipe's
 * native putResult: each reply, push or image the car sends back is kept in the order it went
 * out, as the phone would receive it. Requests come in as the link does, through the static
 * NaviPipe.reqData.
 */
package com.syritro.navi.stubs;

import com.selverix.jni.NaviPipe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(NaviPipe.class)
public class ShadowNaviPipe {

	/** One message sent over the link. */
	public static final class Sent {
		public int reqId;
		public int reqKind;
		public String json;
		public boolean isNotify;
		public int imageLen;
	}

	public static final List<Sent> sent = new ArrayList<Sent>();

	@Implementation
	protected void putResult(int reqId, int reqKind, String jsonStr, boolean isNotify, boolean isImage,
			byte[] imageData, int imageLen) {
		Sent s = new Sent();
		s.reqId = reqId;
		s.reqKind = reqKind;
		s.json = jsonStr;
		s.isNotify = isNotify;
		s.imageLen = imageLen;
		synchronized (sent) {
			sent.add(s);
		}
	}

	/** The reply sent for a request id, or null while none has gone out. */
	public static Sent replyTo(int reqId) {
		synchronized (sent) {
			for (Sent s : sent) {
				if (s.reqId == reqId && !s.isNotify) {
					return s;
				}
			}
		}
		return null;
	}

	@Resetter
	public static void reset() {
		synchronized (sent) {
			sent.clear();
		}
	}
}
