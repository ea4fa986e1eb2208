/*
 * Drives one camera through preview and MediaRecorder video capture, moving a shared recorder
 * state through CONFIGURING, CONFIGURED and RECORDING. openCamera opens the camera on a background
 * thread. initPreview, also reached from surfaceChanged, applies the preview parameters, starts
 * the preview and enters CONFIGURING. configure then builds and prepares the MediaRecorder from
 * the parameters and frame rate that the preview step stored, and start launches recording. A
 * configure or start that arrives too early is remembered in a flag and replayed when the earlier
 * step finishes, and the chosen frame rate, video size, orientation and video availability are
 * written to the RecorderModel singleton.
 */
package com.beltavia.karaoke.recording.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

/**
 * Records video through a MediaRecorder while showing the camera preview.
 */
public class VideoMediaRecorder extends StateRecorder implements VideoRecorder {

    private static final String TAG = "VideoMediaRecorder";

    private final SurfaceView surfaceView;                  // the view responsible for displaying
                                                            // the camera preview.
    private final CameraListener cameraListener;            // callback contract for changes notification.
    /**
     * Shared singleton where this class publishes the preview frame rate, recording size,
     * orientation and the hasVideoRecording flag; the frame rate is read back from it when the
     * recorder is configured.
     */
    private RecorderModel recorderModel = RecorderModel.getInstance();
    private boolean hasFrontCamera;

    private boolean previewRunning = false;                 //indicator for whether preview is on/off
    private boolean frontCameraEnabled;
    /**
     * Holds -1 when CameraUtil finds no front camera, and hasFrontCamera is derived from that in
     * the constructor.
     */
    private final int frontCameraId;
    /**
     * Read once in the constructor, so a later change in screen rotation does not reach the
     * preview orientation.
     */
    private final int displayRotation;

    /**
     * Set by start() when the recorder is not yet CONFIGURED; configure() clears it and starts
     * recording once configuration succeeds.
     */
    private boolean startRequested;

    private Camera camera;
    private boolean autoFocusEnabled;
    /**
     * Set by configure() when it is called before the preview has reached CONFIGURING; initPreview
     * clears it and calls configure() after the preview starts.
     */
    private boolean configureRequested;
    private SurfaceHolder previewHolder;
    /**
     * Filled in configureForPreview and read again by getSupportedVideoSizes, so the preview must
     * be configured before the recorder.
     */
    private Camera.Parameters params;
    private MediaRecorder recorder;
    private Activity context;


    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Autofocus callback; the result is ignored.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }

    };


    /**
     * Looks up the front camera and the display rotation and registers this object as the surface
     * callback, so surfaceChanged later drives initPreview; no camera is opened here.
     */
    public VideoMediaRecorder(Activity context, SurfaceView surfaceView, CameraListener cameraListener) {
        this.context = context;
        this.cameraListener = cameraListener;
        this.surfaceView = surfaceView;

        this.frontCameraId = CameraUtil.getFrontCameraId();
        this.hasFrontCamera = (this.frontCameraId != -1);
        this.previewHolder = surfaceView.getHolder();

        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        this.displayRotation = display.getRotation();


        this.previewHolder.addCallback(this);
        this.previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }


    @Override
    public boolean configure() {
        // If checkState rejects CONFIGURING, the call is only recorded for initPreview to replay.
        // If the recorder cannot be built, hasVideoRecording is cleared but true is still
        // returned, so recording goes on without video.
        if (checkState(RecorderState.CONFIGURING)) {
            if (!initRecorder() || !prepareRecorder()) {
                Log.w(TAG, "configure: cannot configure video recorder - recording without video");
                recorderModel.hasVideoRecording = false;
                return true;
            }

            setState(RecorderState.CONFIGURED);

            // A start() that arrived before the recorder was ready is carried out here, once.
            if (startRequested) {
                startRequested = false;
                start();
            }
        } else {
            configureRequested = true;
        }

        return true;
    }

    /**
     * Configures Recorder for preview.
     *
     * @param width  width of requested preview view
     * @param height height of requested preview view
     * @throws RuntimeException
     */
    private void configureForPreview(int width, int height)
            throws RuntimeException {
        // The parameters are edited in this object and written back with setParameters only after
        // size, frame rate, format and focus mode are all set; the display orientation is applied
        // afterwards from the fixed displayRotation.
        params = camera.getParameters();

        disableCameraShutterSound();

        setupPreviewSize(width, height);

        setupPreviewFramerate();


        params.setPreviewFormat(ImageFormat.NV21);

        setupPreviewAutoFocus();

        camera.setParameters(params);

        camera.setDisplayOrientation(
                CameraUtil.getRotationCorrection(
                        frontCameraEnabled, frontCameraId, displayRotation));


        disableCameraShutterSound();
    }

    /**
     * The calls follow MediaRecorder's setup order: camera and video source first, then output
     * format, then frame rate, size, bit rate and encoder, then output file and orientation hint.
     * Any exception thrown here is caught by initRecorder.
     */
    private void configureForRecording(MediaRecorder recorder, Camera camera)
            throws IllegalStateException, IllegalArgumentException {
        recorder.setCamera(camera);

        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setPreviewDisplay(previewHolder.getSurface());
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // The chosen size is published before it is applied, so RecorderModel matches what the
        // recorder is given.
        SizeCompat videoSize =
                getSupportedRecordingSize(VideoConfig.getVideoWidth(), VideoConfig.getVideoHeight());
        recorderModel.videoRecordingSize = videoSize;

        int[] executedVideoFPS = recorderModel.getVideoExecutedFPS();
        // When setupPreviewFramerate found no range, no frame rate is set on the recorder at all.
        if (executedVideoFPS != null) {
            recorder.setVideoFrameRate(executedVideoFPS[1]);  // The max value between
                                                              // min and max fps.
        }
        recorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        recorder.setVideoEncodingBitRate(VideoConfig.getVideoBitRate());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setOutputFile(FileManager.Companion.getInstance().getVideoPath());

        int cameraOrientation = CameraUtil.getCameraOrientation(frontCameraEnabled, frontCameraId);
        recorderModel.videoOrientation = cameraOrientation;
        recorder.setOrientationHint(cameraOrientation);
    }

    /**
     * Disables the camera shutter sound, ignoring failures where the camera
     * does not report that it can be disabled.
     */
    private void disableCameraShutterSound() {
        if (CameraUtil.localGetCameraInfo(frontCameraEnabled, frontCameraId).canDisableShutterSound)
            camera.enableShutterSound(false);
        else {
            try {
                camera.enableShutterSound(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first pass walks the list from the end. It skips sizes with either side under 480 or an
     * aspect ratio more than 0.1 away from width/height, and keeps the size whose height is
     * nearest the requested height; the strict comparison keeps the later list entry on ties.
     * Example: asking for 1280x720 (ratio 1.78) from 640x480, 1280x720 and 1920x1080 skips 640x480
     * (ratio 1.33) and picks 1280x720, whose height difference is 0.
     */
    private static Camera.Size getMinimalSize(List<Camera.Size> supportedVideoSizes, int width, int height) {
        double aspectRatio = (double) width / (double) height;
        double minDiffSize = Double.MAX_VALUE;
        Camera.Size optimalSize = null;
        if (supportedVideoSizes == null)
            return optimalSize;

        for (int idx = (supportedVideoSizes.size() - 1); idx >= 0; idx--) {
            Camera.Size size = supportedVideoSizes.get(idx);
            if (size.height < 480 || size.width < 480)
                continue;
            double ratio = (double) size.width / (double) size.height;
            if (Math.abs(ratio - aspectRatio) > 0.1)
                continue;
            if (Math.abs(size.height - height) < minDiffSize) {
                optimalSize = size;
                minDiffSize = Math.abs(size.height - height);
            }
        }
        // If nothing passes the filters, the size with the nearest height is taken, the earliest
        // one on ties; null comes back only for a null or empty list.
        if (optimalSize == null) {
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportedVideoSizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    private SizeCompat getSupportedRecordingSize(int requestedWidth, int requestedHeight) {
        SizeCompat size;
        Camera.Size minSize = getMinimalSize(getSupportedVideoSizes(), requestedWidth, requestedHeight);
        // With no candidate size, the requested dimensions are used as given and a log entry is
        // written.
        if (minSize == null) {
            Log.e(TAG, "Failed to find supported recording size - falling back to requested: " + requestedWidth + "x" + requestedHeight);
            size = new SizeCompat(requestedWidth, requestedHeight);
        } else {
            size = new SizeCompat(minSize.width, minSize.height);
        }

        return size;
    }

    /**
     * Start Camera Preview.
     */
    private void startCameraPreview() {
        // This runs on whichever thread calls it, which is the opening thread when it is reached
        // from openCamera.
        camera.startPreview();
        cameraListener.onCameraOpened();   // notify that the camera is showing.
    }

    /**
     * Initialize preview for the given width and height.
     *
     * @param width
     * @param height
     */
    private void initPreview(int width, int height) {

        // Without an opened camera or a surface nothing happens, so the state stays as it was and
        // a pending configure stays pending.
        if (camera != null
                && previewHolder.getSurface() != null) {

            // The running preview is stopped before its parameters change; a failure to stop is
            // only printed.
            if (previewRunning) {
                try {
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // a width of 1 means: use the current surface frame size
            if (width == 1) {
                // openCamera passes 1x1, so that call sizes the preview from the surface as it is
                // currently laid out.
                Rect surfaceFrame = previewHolder.getSurfaceFrame();
                width = surfaceFrame.width();
                height = surfaceFrame.height();
            }
            try {
                configureForPreview(width, height);
                startPreview(previewHolder);
                setPreviewRunning(true);

            } catch (RuntimeException e) {
                // Bad parameters end the method before CONFIGURING is set, which leaves any
                // pending configure waiting for the next surfaceChanged.
                e.printStackTrace();
                Log.w(TAG, "Failed to show preview - invalid parameters set to camera preview");
                return;

            } catch (IOException e) {
                // A failure to attach the preview display is only printed; the state still
                // advances to CONFIGURING.
                e.printStackTrace();
            }

            // Reaching CONFIGURING is what lets configure() build the recorder.
            setState(RecorderState.CONFIGURING);

            if (configureRequested) {
                configureRequested = false;  // we're done.
                configure();
            }
        }
    }

    private boolean initRecorder() {
        // With no camera no recorder is built, and configure then carries on without video.
        if (camera == null) {
            return false;
        }


        // Step 1: Unlock and set camera to MediaRecorder
        try {
            // unlock hands the camera to the MediaRecorder; any failure releases the camera and
            // reports false.
            camera.lock();
            camera.unlock();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to initialize recorder - " + e.toString());
            releasePreviewResources();
            return false;
        }


        recorder = new MediaRecorder();

        recorder.setOnErrorListener(recorderErrorListener);

        try {
            // A failed setup releases the half-built recorder and the camera, and the camera is
            // only set again by openCamera.
            configureForRecording(recorder, camera);
        } catch (Exception e) {
            Log.e(TAG, "initRecorder: Cannot configure MediaRecorder");
            e.printStackTrace();
            releaseRecorderResources();
            releasePreviewResources();
            return false;
        }
        return true;
    }

    private boolean prepareRecorder() {
        // Step 3: Set output format and encoding. This is done in the Configure Step.
        // Step 4: Prepare configured MediaRecorder
        try {
            // prepare must succeed before start. Only IOException is caught here, so an
            // IllegalStateException propagates to the caller of configure.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void releasePreviewResources() {
        // previewRunning is cleared only when CameraUtil reports a successful cleanup, but the
        // camera reference is dropped either way.
        boolean result = CameraUtil.cleanupCamera(camera);
        if (result)
            setPreviewRunning(false);
        camera = null;
    }

    private void releaseRecorderResources() {
        if (recorder != null) {
            try {
                // The recorder is stopped, released and the state reset only while RECORDING; in
                // every case the finally block drops the reference.
                if (getState() == RecorderState.RECORDING) {
                    recorder.stop();
                    recorder.release();
                    setState(RecorderState.UNCONFIGURED);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                recorder = null;
            }
        }
    }

    private void setPreviewRunning(boolean running) {
        this.previewRunning = running;
    }

    private void setupPreviewAutoFocus() {
        // autoFocusEnabled is only ever set to true here, and invokeAutoFocus checks it before
        // calling autoFocus.
        if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            autoFocusEnabled = true;
        }
    }

    private void setupPreviewFramerate() {
        // The chosen range is stored in RecorderModel even when it is null, and a null makes
        // configureForRecording skip the recorder frame rate.
        int[] executedFPS = CameraUtil.getExecutedVideoFPS(
                params, VideoConfig.MAX_FRAMERATE_RANGE, VideoConfig.MIN_FRAMERATE_RANGE);
        recorderModel.setVideoExecutedFPS(executedFPS);

        // Example: a range of 15 to 30 fps becomes 15000 to 30000.
        if (executedFPS != null) {
            // the camera expects the range scaled by 1000
            params.setPreviewFpsRange(executedFPS[0] * 1000, executedFPS[1] * 1000);
        }
    }

    /**
     * Configures and sets the size of the video preview surface view according to selected camera
     * parameters.
     */
    private void setupPreviewSize(int width, int height)
            throws RuntimeException {

        // Pick the supported preview size closest to 640x480.
        // Fit the view to the screen width keeping the preview's ratio.
        Camera.Size bestPreviewSize = CameraUtil.getOptimalSize(
                params.getSupportedPreviewSizes(), 640, 480);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;


        final ViewGroup.LayoutParams surfaceViewLayoutParams = this.surfaceView.getLayoutParams();
        final int orientation = CameraUtil.getCameraOrientation(frontCameraEnabled, frontCameraId);

        Camera.Size size;
        // A sensor orientation of 90 or 270 shows the picture rotated, so width and height are
        // swapped for the view. For example, 640x480 gives the view 480x640, while the camera
        // itself still gets 640x480.
        if (orientation == 90 || orientation == 270) {  // switch width and height
            size = camera.new Size(bestPreviewSize.height, bestPreviewSize.width);
        } else {
            size = bestPreviewSize;
        }
        SizeCompat matchedSize = DimensionUtil.fitByRatioWithWidth(new SizeCompat(size.width, size.height),
                displayWidth);
        surfaceViewLayoutParams.width = matchedSize.getWidth();
        surfaceViewLayoutParams.height = matchedSize.getHeight();
        params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);

        // Layout changes must run on the UI thread, and this method can run on openCamera's
        // background thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                surfaceView.setLayoutParams(surfaceViewLayoutParams);
            }
        });
    }

    /**
     * Starts Preview.
     *
     * @param holder the holder to show the preview on.
     * @throws IOException
     */
    private void startPreview(SurfaceHolder holder) throws IOException {
        // The surface is attached first, then the preview is started, then autofocus is called,
        // since autofocus needs a running preview.
        this.camera.setPreviewDisplay(holder);
        startCameraPreview();
        invokeAutoFocus();
    }

    private boolean startRecorder() {
        try {
            // On failure, video is dropped for this session: hasVideoRecording is cleared, a toast
            // is shown and the camera is released. The method still returns true and the state is
            // left unchanged.
            recorder.start();  // Recording is now started
            setState(RecorderState.RECORDING);

        } catch (RuntimeException e) {
            Log.e(TAG, "startRecorder: Cannot start video recording due to encoder error");
            recorderModel.hasVideoRecording = false;
            Toast.makeText(context, "Video recording unavailable ", Toast.LENGTH_SHORT).show();
            stopCameraPreview();
            e.printStackTrace();
        }

        return true;
    }

    protected List<Camera.Size> getSupportedVideoSizes() {
        // Camera parameters return null here when preview and video share the same sizes, so the
        // preview sizes are used instead.
        List<Camera.Size> supportedVideoSizes = params.getSupportedVideoSizes();
        if (supportedVideoSizes == null) {
            Log.e(TAG, "Using supportedPreviewSizes because supportedVideoSizes is null");
            supportedVideoSizes = params.getSupportedPreviewSizes();
        }

        return supportedVideoSizes;
    }

    // Error listener.
    MediaRecorder.OnErrorListener recorderErrorListener =
            new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                }

            };

    @Override
    public boolean hasFrontCamera() {
        return hasFrontCamera;
    }

    /**
     * Requests the camera instance to invoke autofocus to focus on its specific point.
     */
    @Override
    public void invokeAutoFocus() {
        // Autofocus errors are printed and otherwise ignored.
        if (camera != null && autoFocusEnabled) {
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the camera in a separate thread.
     */
    @Override
    public void openCamera() {

        // Opening runs on a new thread, which also configures and starts the preview. The front
        // camera is used only when one exists and is enabled; otherwise camera 0 is opened.
        Thread openThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hasFrontCamera && frontCameraEnabled) {
                        camera = Camera.open(frontCameraId);
                    } else {
                        camera = Camera.open(0);
                    }
                    // Passing 1x1 tells initPreview to take the surface's current frame size.
                    initPreview(1, 1);
                    if (camera != null)
                        startCameraPreview();

                } catch (Exception e) {
                    // Any failure while opening or starting the preview leaves no camera behind.
                    e.printStackTrace();
                    CameraUtil.cleanupCamera(camera);
                    camera = null;
                }
            }
        });
        openThread.start();
    }

    @Override
    public void resetRecorder() {
        // Moves back to CONFIGURING without reopening the camera, so the next configure() builds a
        // new recorder.
        setState(RecorderState.CONFIGURING);
    }

    @Override
    public void setFrontCameraEnabled(boolean enabled) {
        this.frontCameraEnabled = enabled;
    }

    @Override
    public void setRecording(boolean recording) {
    }

    @Override
    public void start() {
        // Before CONFIGURED, the request is kept and configure() carries it out after it succeeds.
        if (checkState(RecorderState.CONFIGURED))
            startRecorder();
        else
            startRequested = true;
    }

    @Override
    public void stop() {
        // Passing false also releases the camera after the recorder.
        this.stop(Boolean.FALSE);
    }

    @Override
    public void stopCameraPreview() {
        releasePreviewResources();
    }

    /**
     * Initializes the camera once the size and format of the preview has been decided
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.w(TAG, "surfaceChanged: ");
        // The real surface dimensions replace the 1x1 that openCamera passes.
        initPreview(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void switchCamera(boolean front) {
        // The flag is set first so that openCamera picks the new camera.
        setFrontCameraEnabled(front);

        Thread openThread = new Thread(new Runnable() {
            @Override
            public void run() {
                stopCameraPreview();
                openCamera();
            }
        });

        // run() executes the body on the calling thread, so the old camera is released before
        // openCamera starts its own opening thread.
        openThread.run();

    }

    @Override
    public void stop(Boolean audioVideoSync) {

        // Outside RECORDING nothing is released, not even the camera.
        if (getState() != RecorderState.RECORDING) {
            return;
        }

        try {
            releaseRecorderResources();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // With audioVideoSync true, the camera and its preview are kept.
        if (!audioVideoSync) {
            releasePreviewResources();
        }

    }


}
