/*
 * Hosts the PIN pad on the lock screen, compares each entered PIN with the stored pin settings,
 * unlocks through the controller on a match, and on a mismatch can take a front-camera photo of
 * whoever is typing. PinView reports each four-digit entry to onEvent, and its forgot button calls
 * onAction, which adds a RecoveryEmailView that later calls dismiss to remove itself. The photo
 * flow opens the camera, waits 600 ms on a Timer thread, takes the picture, rotates it by its EXIF
 * orientation, rewrites it as JPEG in the public Pictures/Intruders folder and raises a stored
 * photo count. Once a photo has been taken, each later correct PIN opens either the gallery or the
 * billing screen, depending on that count and premium status.
 */
package com.beldezo.ios.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.interfaces.ActionCallback;
import com.caldano.lockscreentemplate.interfaces.EventListener;
import com.caldano.lockscreentemplate.interfaces.LockScreenController;
import com.caldano.lockscreentemplate.interfaces.ScreenEvent;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.IntrudersGallery;
import com.beldezo.ios.main.util.AdStorage;
import com.veara.lock.screen.ios11.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LeftPanelView extends RelativeLayout implements ActionCallback, EventListener, ScreenEvent,
        RecoveryEmailView.DialogListener {

    /**
     * Being static, one handler is shared by all instances, and removeCallbacksAndMessages(null)
     * in onDetachedFromWindow clears everything queued on it.
     */
    public static final Handler mainHandler = new Handler();
    //sets free photo limit
    public static int freePhotoLimit = 6;
    private LockScreenController controller;
    private com.caldano.lockscreentemplate.domain.feedback.LockConfig securityInfo;
    private ViewGroup securityContainer;
    private PinView pinView;
    private boolean intruderCaptureEnabled;
    /**
     * Set by the timer thread once takePicture is issued and never reset, so every later correct
     * PIN in this view opens the gallery or billing screen.
     */
    private boolean intruderPhotoTaken = false;
    private boolean pictureInProgress = false;
    private Camera camera;
    private CameraPreviewView cameraPreview;
    RecoveryEmailView recoveryView;
    private int recoveryIndex;

    public LeftPanelView(Context context, LockScreenController controller) {
        super(context);
        this.controller = controller;
        init();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_left, this);
    }

    private void init() {
        inflateLayout();
        intruderCaptureEnabled = AppPreferences.isIntruderSelfie(getContext());
        securityInfo = AppPreferences.loadPinSettings(getContext());

        // Only a PIN security type builds a pad; with missing settings or any other type pinView
        // stays null, so setPasswordListener, clearPin and onEvent cannot be used on this view.
        if (securityInfo != null
                && securityInfo.getSecurityType() == com.caldano.lockscreentemplate.domain.feedback.SecurityType.PIN)
            setupPinView();
    }

    /**
     * Returns false only for an explicit UNDEFINED type; missing settings count as defined.
     */
    public boolean isSecurityDefined() {
        return securityInfo == null || securityInfo.getSecurityType() != com.caldano.lockscreentemplate.domain.feedback.SecurityType.UNDEFINED;
    }

    private void setupPinView() {
        securityContainer = findViewById(R.id.v_left_security_container);
        // An existing pad is reused; the style passed here is replaced inside PinView.initViews by
        // the one read from preferences, because fromActivity is false.
        if (pinView == null)
            pinView = new PinView(getContext(), securityInfo.getPinStyleType(), false);
        pinView.setPasswordListener(this);
        pinView.setForgottenPasswordListener(this);
        // Clearing first keeps a single pad in the container if setup runs again.
        securityContainer.removeAllViews();
        securityContainer.addView(pinView);
    }

    public void setPasswordListener(EventListener listener) {
        pinView.setPasswordListener(listener);
    }

    public void clearPin() {
        if (isSecurityDefined())
            pinView.clearPinIfSet();
    }

    @Override
    public void onEvent(ScreenEvent event, String value) {
        // A plain string comparison with the stored PIN, so securityInfo must have been loaded.
        if (securityInfo.getPin().equals(value)) {
            pinView.onCorrectPassword();
            com.debug.log.DebugLog.trace();
            controller.unlock();

            if (intruderPhotoTaken) {

                // Example with the limit at 6: a non-premium count of 6 opens InAppBilling with
                // the no-free-photos message, while a count of 5, or any count for a premium user,
                // opens IntrudersGallery.
                if (AdStorage.getIntruderPhotoCount(getContext()) >= freePhotoLimit
                        && !AdStorage.isPremium(getContext())) {
                    Intent intent = new Intent(getContext(), InAppBilling.class);
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, and a view's context need not be one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("extra",
                            getResources().getString(R.string.intruder_no_free_photos));
                    getContext().startActivity(intent);

                } else {

                    Intent intent = new Intent(getContext(), IntrudersGallery.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);

                }

            }
        } else {
            // A photo is taken only when the feature is on and either the count is below the limit
            // or the user is premium; the wrong-PIN shake runs in every case.
            if (intruderCaptureEnabled
                    && (AdStorage.getIntruderPhotoCount(getContext()) < freePhotoLimit
                    || AdStorage.isPremium(getContext()))) {

                takeIntruderSelfie();
            }
            pinView.onWrongPassword();
        }
    }

    @Override
    public void onAction() {
        recoveryView = new RecoveryEmailView(getContext());
        recoveryView.setOnRecoveryEmailDialog(this);
        recoveryView.setSecurityInfo(securityInfo);
        recoveryIndex = indexOfChild(recoveryView);
        // Added last, so in this RelativeLayout it draws over the PIN pad across the whole panel;
        // dismiss removes this same instance.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recoveryView, lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        removeView(recoveryView);
    }

    private void takeIntruderSelfie() {
        // Opens the front camera only when none is held; if opening fails, camera stays null, the
        // preview below is still built with it, and the timer skips the shot.
        if (camera == null) {
            camera = getCameraInstance();
            if (camera != null) {

                camera.startPreview();
                pictureInProgress = true;
                Camera.Parameters params = camera.getParameters();
                com.debug.log.DebugLog.log(params.getSupportedPictureSizes().size());
                // Takes the first supported size with both sides under 850 pixels, in the order
                // the camera lists them; if none qualifies, the camera's default size stays.
                for (Camera.Size size : params.getSupportedPictureSizes()) {
                    if (size.width < 850 && size.height < 850) {
                        params.setPictureSize(size.width, size.height);
                        break;
                    }
                }
                // Pushes exposure compensation to its maximum and leaves auto exposure unlocked,
                // then applies every change in one setParameters call.
                params.setExposureCompensation(params.getMaxExposureCompensation());
                if (params.isAutoExposureLockSupported())
                    params.setAutoExposureLock(false);
                camera.setParameters(params);

            }

        }
        cameraPreview = new CameraPreviewView(getContext(), camera);
        FrameLayout preview = findViewById(R.id.camera_preview);

        preview.addView(cameraPreview);

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    File pictureFile = createImageFile(1);
                    // createImageFile returns null when the Intruders folder cannot be made;
                    // nothing is saved then, and the finally block still releases the camera.
                    if (pictureFile == null) {
                        pictureInProgress = true;
                        com.debug.log.DebugLog.log(
                                "Error creating media file, check storage permissions: pictureFile== null");

                        return;
                    }

                    try {
                        com.debug.log.DebugLog.trace();
                        // The count rises before the file is written, so a failed write still uses
                        // up one free photo.
                        AdStorage.setIntruderPhotoCount(getContext(),
                                AdStorage.getIntruderPhotoCount(getContext()) + 1);
                        FileOutputStream fos = new FileOutputStream(pictureFile);
                        // The picture data is written first so its EXIF orientation can be read
                        // from the file; the rotated bitmap then replaces it.
                        fos.write(data);
                        fos.close();
                        Bitmap photo;
                        photo = BitmapFactory.decodeByteArray(data, 0, data.length);
                        ExifInterface exif = new ExifInterface(pictureFile.toString());
                        Log.e("EXIF value", String.valueOf(exif.getAttribute(ExifInterface.TAG_ORIENTATION)));
                        // EXIF orientation 6, 8 and 3 map to 90, 270 and 180 degree rotations; 0
                        // is also rotated by 270. A picture without the tag is kept as taken.
                        if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                            photo = rotateBitmap(photo, 90);
                        } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                            photo = rotateBitmap(photo, 270);
                        } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                            photo = rotateBitmap(photo, 180);
                        } else if ("0".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                            photo = rotateBitmap(photo, 270);
                        }


                        // Overwrites the raw bytes with the rotated bitmap, encoded as JPEG at
                        // quality 90.
                        fos = new FileOutputStream(pictureFile);
                        photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.close();
                        // Released here after a successful write; the finally below releases it
                        // when anything fails.
                        releaseCamera();

                        if (photo != null)
                            photo.recycle();
                    } catch (FileNotFoundException e) {
                        Log.e("selfieIntruder", "File not found: " + e.getMessage());
                    } catch (IOException e) {
                        Log.e("selfieIntruder", "Error accessing file: " + e.getMessage());
                    }
                    pictureInProgress = true;
                } catch (Exception e) {
                    Log.e("selfieIntruder", "Error " + e.getMessage());
                } finally {
                    // Runs on every exit, including the early return and after the release above;
                    // releaseCamera nulls the field, so a second call does nothing.
                    releaseCamera();
                }
            }
        };

        // The shot fires 600 ms after setup on the Timer's own thread rather than the main thread;
        // cancelling the timer inside the task ends that thread after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.takePicture(null, null, pictureCallback);
                        // Marked as taken as soon as the request is issued, before onPictureTaken
                        // has saved anything.
                        intruderPhotoTaken = true;
                        pictureInProgress = false;
                    } catch (Exception e) {
                        releaseCamera();
                    }
                }
                timer.cancel();
            }
        }, 600);

    }

    /**
     * Rotates about the origin and lets createBitmap fit the result to its new bounds with
     * filtering, so a 90 or 270 degree turn swaps the sides, for example 800x600 becomes 600x800.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();


        Matrix mtx = new Matrix();
        mtx.setRotate(angle);

    return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }

    /**
     * Returns null instead of throwing when the camera cannot be opened.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (Exception e) {
            Log.e("getCameraInstance", "File not found: " + e.getMessage());
        }
        return c;
    }

    /**
     * Stops the preview before releasing and clears the field, so repeat calls are harmless and
     * the next takeIntruderSelfie opens a fresh camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile(int type) {
        File storageDir = getPicturesDirectory();
        File file = null;
        if (storageDir.exists() || storageDir.mkdirs()) {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1)
                file = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }
        return file;
    }

    public static File getPicturesDirectory() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Intruders");
    }
}
