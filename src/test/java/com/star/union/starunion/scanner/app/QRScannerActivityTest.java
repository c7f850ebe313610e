package com.star.union.starunion.scanner.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QRScannerActivityTest {

    private static Intent nextStarted(QRScannerActivity scanner) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(scanner).getNextStartedActivity();
        }
        return next;
    }

    /** Job 18: a camera frame holding a QR code is decoded and its text handed to the result page. */
    @Test
    public void frameWithQrCodeOpensResultPage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        QRScannerActivity scanner = Robolectric.setupActivity(QRScannerActivity.class);
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xC0);

        scanner.onPreviewFrame(frame.clone(), camera);
        assertNull(nextStarted(scanner));

        String code = "q1Zl8yJc0fWd8mQ3b1n0Xw==";
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
        int left = (size.width - qr.getWidth()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                frame[y * size.width + left + x] = qr.get(x, y) ? (byte) 0x10 : (byte) 0xF0;
            }
        }
        scanner.onPreviewFrame(frame, camera);
        Intent next = nextStarted(scanner);
        assertEquals(QRResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("qrResult"));
        assertTrue(scanner.isFinishing());
    }
}
