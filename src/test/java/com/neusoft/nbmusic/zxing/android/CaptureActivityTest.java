/*
 * Feeds synthetic camera preview frames to the QR capture screen and checks that the decoded text
 * comes back as its activity result. frame draws the code into the luminance plane of an NV21
 * buffer. scan delivers both frames through the shadow camera's preview callback: first a blank
 * frame, which must not end the screen, then the code frame.
 */
package com.neusoft.nbmusic.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** One NV21 preview frame of the camera's size showing a QR code of text. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full luminance plane plus half as much chroma; for example, 640x480 gives
        // 460800 bytes, of which only the first 307200 are written.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The code fills the top-left side-by-side square, and everything else is set to
                // 255, white.
                boolean black = x < side && y < side && qr.get(x, y);
                data[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }

    public static void scan(Activity activity, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, so the screen must still be running afterwards.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertFalse(activity.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
    }

    @Test
    public void scanHandsCodeTextBack() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan(capture, "CAR-0042");
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("CAR-0042", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));
    }
}
