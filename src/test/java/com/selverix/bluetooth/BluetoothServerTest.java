package com.selverix.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.selverix.jni.NaviBluetooth;

import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The phone link over Bluetooth, as MainActivity starts it: a phone connects, sends, then hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothServerTest.LinkCalls.class)
public class BluetoothServerTest {

	/** Counts what the server tells the native Bluetooth layer. */
	@Implements(NaviBluetooth.class)
	public static class LinkCalls {
		static final AtomicInteger connects = new AtomicInteger();
		static final AtomicInteger disconnects = new AtomicInteger();

		@Implementation
		protected int connect() {
			return connects.incrementAndGet();
		}

		@Implementation
		protected int disconnect() {
			return disconnects.incrementAndGet();
		}
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	@Test
	public void phoneHangingUpIsReportedToTheEngine() throws Exception {
		// a server and native layer of its own, as in a new process: earlier screens' servers still
		// wait on theirs, and their native layer has no counting shadow
		final BluetoothServer server = ReflectionHelpers.callConstructor(BluetoothServer.class);
		ReflectionHelpers.setStaticField(NaviBluetooth.class, "mInstance", null);
		final int connects = LinkCalls.connects.get();
		final int disconnects = LinkCalls.disconnects.get();
		server.onStart();
		await(() -> ReflectionHelpers.getField(server, "mServerSocket") != null);
		BluetoothServerSocket listening = ReflectionHelpers.getField(server, "mServerSocket");
		BluetoothSocket link = shadowOf(listening).deviceConnected(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		await(() -> LinkCalls.connects.get() > connects);

		OutputStream phone = shadowOf(link).getInputStreamFeeder();
		phone.write(new byte[] {1, 2, 3});
		phone.close();
		await(() -> LinkCalls.disconnects.get() > disconnects);
	}
}
