/*
 * Checks scanning end to end. The scan action starts CaptureActivity for a result. A blank frame
 * leaves it running, while a frame holding a generated QR code finishes it with the text. Feeding
 * that result back lets the result action return the text once.
 */
package com.belretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hw.zxing.client.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	@Test
	public void scanReadsACodeAndResultHandsItOnOnce() throws Exception {
		Page page = new Page();
		assertEquals("S11 sstart", page.exec("CallActivityPlugin", "scan", "[]"));
		ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

		// setup() runs create, start and resume, so the camera is open before any surface exists.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
		SurfaceView preview = capture.findViewById(R.id.preview_view);
		// The fake holder does not create a surface by itself. Firing each registered
		// surfaceCreated callback makes the activity start its preview and register itself for
		// frames.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera field is private, so it is read by reflection.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// 640*480*3/2 = 460800 bytes is a 307200-byte Y plane plus chroma. All 255 is plain white
		// with no code in it.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());

		BitMatrix code = new QRCodeWriter().encode("hello 42", BarcodeFormat.QR_CODE, 640, 480);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Writes only the Y plane: dark modules as 0, light as 255; the chroma bytes stay
				// 255.
				frame[y * 640 + x] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		// Hands CaptureActivity's result intent back to MainActivity as its activity result.
		shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("S11 shello 42", page.exec("CallActivityPlugin", "result", "[]"));
		// The second result call fails because the text was already handed on.
		assertEquals("F19 s", page.exec("CallActivityPlugin", "result", "[]"));
	}
}
