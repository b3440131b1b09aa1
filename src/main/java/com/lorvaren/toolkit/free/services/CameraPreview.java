package com.lorvaren.toolkit.free.services;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvaren.toolkit.free.activities.CompassActivity;

import java.io.IOException;

/**
 * Shows the camera's preview while its surface lives, and keeps CompassActivity.isSurfaceAlive in
 * step with that surface.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int width, height;

    public CameraPreview(Context context, Camera camera, int width, int height) {
        super(context);
        this.camera = camera;
        this.width = width;
        this.height = height;
        getHolder().addCallback(this);
    }

    /**
     * Asks for the size the container had when the preview was made; a container that was not
     * laid out yet (0 by 0) leaves the size to the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CompassActivity.isSurfaceAlive = true;
        startPreview(holder);
    }

    /**
     * The surface changed size or format, so the preview is started again on it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (camera != null) {
            camera.stopPreview();
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CompassActivity.isSurfaceAlive = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * CompassActivity hands over a null camera when it could not open one; the surface then
     * stays empty.
     */
    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraPreview", "Error starting the preview: " + e);
        }
    }
}
