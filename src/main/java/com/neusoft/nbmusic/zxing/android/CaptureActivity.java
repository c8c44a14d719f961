/*
 * Opens the camera in onResume and releases it in onPause, shows the preview on the SurfaceView
 * and tries to decode every preview frame. The surface and the camera can become ready in either
 * order, so whichever comes second attaches the display: onResume checks holder and surfaceCreated
 * checks camera. The first frame that decodes ends the activity with RESULT_OK.
 */
package com.neusoft.nbmusic.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.neusoft.nbdiscovery.R;

/*
 * 扫码: decodes the camera preview and hands the code's text back as "codedContent".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final String CODED_CONTENT = "codedContent";

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader serves every frame, and it is reset after each attempt so state from one frame
	 * doesn't carry into the next.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	protected int getLayoutId() {
		return R.layout.capture;
	}

	protected int getErrorMessageId() {
		return R.string.msg_camera_framework_bug;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() gives null when there is no back-facing camera; the next call then
			// throws, and the catch shows the error and closes.
			camera = Camera.open();
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, getErrorMessageId(), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopPreview and release so no frame arrives after
			// release; nulling the field keeps surfaceCreated off the released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop starts at 0,0 and spans the whole preview size, so the full frame is scanned,
		// using only the luminance bytes at the start of data.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			onDecoded(result.getText());
		} catch (ReaderException e) {
			// no code in this frame; wait for the next
		} finally {
			reader.reset();
		}
	}

	/** Hands the code's text back to the caller. */
	protected void onDecoded(String text) {
		Intent intent = new Intent();
		intent.putExtra(CODED_CONTENT, text);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}
}
