package com.fenleto.expertplus.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.atlas.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows the camera; the capture button saves a photo, hands its address to captureListener and closes. */
public class CameraPreview extends Activity implements SurfaceHolder.Callback {

    public interface CaptureListener {
        void onImageCaptured(String url);
    }

    /**
     * Static, so it must be set before a capture and stays set after this activity closes.
     */
    public static CaptureListener captureListener;

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview);
        // Camera.open() opens the first back-facing camera and returns null when the device has
        // none.
        camera = Camera.open();
        SurfaceView surface = findViewById(R.id.camera_surface);
        surface.getHolder().addCallback(this);
        findViewById(R.id.capture).setOnClickListener(view -> camera.takePicture(null, null, this::onPictureTaken));
    }

    private void onPictureTaken(byte[] jpeg, Camera c) {
        // Millisecond timestamps give captures taken at different moments different names.
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // With no JPEG data, an empty file is still created and its address still reported.
            if (jpeg != null) out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write closes the screen without calling the listener.
            finish();
            return;
        }
        if (captureListener != null) captureListener.onImageCaptured(Uri.fromFile(file).toString());
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The preview can only be attached once the surface exists, which is why this happens
            // here and not in onCreate.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    protected void onDestroy() {
        // Released here so the camera becomes available to other apps again.
        camera.release();
        super.onDestroy();
    }
}
