package com.star.union.starunion.scanner.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.star.union.starunion.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码页面: shows the back camera's preview and decodes its frames for a QR code; the first code
 * read is handed to QRResultActivity and this page closes.
 */
public class QRScannerActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "ElvaTorSDK";

    /**
     * Used only on the single decoder thread, so decodes never overlap on this reader.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /** True while a frame is being decoded; frames arriving meanwhile are dropped. */
    private volatile boolean decoding;
    /**
     * Set once a code is decoded. From then on every frame is ignored, so onScanned is queued
     * once.
     */
    private volatile boolean found;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QRScannerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricts the reader to QR codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setText(R.string.star_qr_scan_hint);
        hint.setTextColor(Color.WHITE);
        // 48 dp in pixels; for example density 2.0 gives 96 px.
        int pad = (int) (48 * getResources().getDisplayMetrics().density);
        hint.setPadding(pad, pad, pad, pad);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // The preview needs both the camera (onResume) and the surface (surfaceCreated). Whichever
        // arrives second starts it.
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opens the first back-facing camera and returns null when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            camera.setDisplayOrientation(displayOrientation());
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(this);
            if (surfaceHolder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "相机打开失败：" + e);
            // Opening can succeed before a later step throws, so the camera is released before the
            // page closes.
            releaseCamera();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and opened again in onResume.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts any decode in flight. A result still posted afterwards is dropped by the
        // isFinishing check in onScanned.
        decoder.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Only the preview stops here; the camera is kept until onPause.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "相机预览失败：" + e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame is delivered for a camera being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Rotation that shows the back camera's image upright on this display. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0;
        }
        // Adding 360 keeps the value non-negative. For example sensor 90 on rotation 0 gives 90,
        // and sensor 90 on rotation 270 gives (90 - 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    /** A preview frame (NV21: the luminance plane first) is decoded off the main thread. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding || found || data == null) {
            return;
        }
        // The preview size is read per frame. The first width*height bytes of the frame are the
        // luminance plane read below.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // Set on the camera's callback thread before submitting, so at most one frame is queued or
        // decoding at a time.
        decoding = true;
        decoder.execute(() -> {
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
                found = true;
                runOnUiThread(() -> onScanned(result.getText()));
            } catch (NotFoundException e) {
                // No code in this frame; the next one is tried.
            } catch (RuntimeException e) {
                Log.e(TAG, "扫码解析异常：" + e);
            } finally {
                // Reset after every attempt. Clearing decoding in finally means a failed frame
                // never stops later ones from being tried.
                reader.reset();
                decoding = false;
            }
        });
    }

    private void onScanned(String text) {
        // A result that arrives after the page began closing is ignored.
        if (isFinishing()) {
            return;
        }
        // The camera is released before the result screen opens.
        releaseCamera();
        QRResultActivity.start(this, text);
        finish();
    }
}
