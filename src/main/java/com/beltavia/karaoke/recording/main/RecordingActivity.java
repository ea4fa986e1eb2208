/*
 * Runs one karaoke take from setup to hand-off. Song data comes from PlayerModel or a
 * GetSongRecordingDataTask query, and the soundtrack is reused from FileManager's cache or
 * downloaded. Before pressing start, the user picks camera, melody line, key and solo or duet
 * part. Start runs a countdown on countdownTimerHandler, after which RecordingStartRunnable starts
 * audio playback and recording plus the optional camera recorder. The take ends in
 * PostProcessActivity when playback completes, the finish button is pressed or the activity pauses
 * mid-take, while cancelling closes the activity. State is shared through the RecorderModel,
 * PlayerModel, AppSettings.accessors and RecordingOptions.INSTANCE singletons, and
 * inPostProcessTransition keeps the post-process screen from opening twice.
 */
package com.beltavia.karaoke.recording.main;

import com.beltavia.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.beltavia.analytics.MyAnalytics;
import com.beltavia.common.BridgeEventEmitter;
import com.beltavia.common.ConfirmDialog;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.ISingTextView;
import com.beltavia.common.LayoutUtil;
import com.beltavia.common.NetworkUtil;
import com.beltavia.common.NoConnectionActivity;
import com.beltavia.common.PlayerModel;
import com.beltavia.common.RecordingMode;
import com.beltavia.common.ResponseHandleStatus;
import com.beltavia.common.SongModeSwitch;
import com.beltavia.common.SongSourceType;
import com.beltavia.common.SongUrl;
import com.beltavia.common.WindowInsetsUtils;
import com.beltavia.karaoke.recording.other.AudioRecorderListener;
import com.beltavia.karaoke.recording.other.AudioRecordingManager;
import com.beltavia.karaoke.recording.other.CacheItems;
import com.beltavia.karaoke.recording.other.CameraListener;
import com.beltavia.karaoke.recording.other.DialogHelper;
import com.beltavia.karaoke.recording.other.DownloadSongFileTask;
import com.beltavia.karaoke.recording.other.ExitRecordingFragment;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.GetSongRecordingDataTask;
import com.beltavia.karaoke.recording.other.HeadphonesModal;
import com.beltavia.karaoke.recording.other.PermissionManager;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.RecorderUtil;
import com.beltavia.karaoke.recording.other.RecordingOptions;
import com.beltavia.karaoke.recording.other.RecordingProgressOverlayFragment;
import com.beltavia.karaoke.recording.other.SongDownloadListener;
import com.beltavia.karaoke.recording.other.SongRecording;
import com.beltavia.karaoke.recording.other.SongRecordingResponseThread;
import com.beltavia.karaoke.recording.other.SongUrlsResponseThread;
import com.beltavia.karaoke.recording.other.SongUtil;
import com.beltavia.karaoke.recording.other.SongsDataRequestListener;
import com.beltavia.karaoke.recording.other.SongsResponseThread;
import com.beltavia.karaoke.recording.other.SoundPlayerListener;
import com.beltavia.karaoke.recording.other.SoundtrackKey;
import com.beltavia.karaoke.recording.other.SoundtrackKeyOptionsView;
import com.beltavia.karaoke.recording.other.SoundtrackType;
import com.beltavia.karaoke.recording.other.SubtitlesController;
import com.beltavia.karaoke.recording.other.TimeUtil;
import com.beltavia.karaoke.recording.other.UserRecordingCover;
import com.beltavia.karaoke.recording.other.VideoMediaRecorder;
import com.beltavia.karaoke.recording.other.VideoRecorder;
import com.beltavia.karaoke.recording.views.BottomOptionButton;
import com.beltavia.karaoke.recording.views.CameraToggleButton;
import com.beltavia.karaoke.recording.views.CountDownView;
import com.beltavia.karaoke.recording.views.DivisionButton;
import com.beltavia.karaoke.recording.views.DuetAuthorRecordingPreview;
import com.beltavia.karaoke.recording.views.LyricsGroupDivisionRemainder;
import com.beltavia.karaoke.recording.views.RecordingButton;
import com.beltavia.karaoke.recording.views.RecordingProgressBar;
import com.beltavia.karaoke.recording.views.SingingUserIndicator;
import com.beltavia.karaoke.recording.views.SongPartSelection;
import com.beltavia.state.AppSettings;
import com.beltavia.state.RecordingSongDivision;
import com.beltavia.state.RecordingSongDivisionListener;
import com.beltavia.state.RecordingStateReset;
import com.beltavia.state.SongDivisionState;
import com.beltavia.state.ValueChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity gets GetSongRecordingDataTask results through the SongsDataRequestListener methods,
 * since invokeRecordingDataTask passes this instance to the task. It gets headset plug events
 * through headsetStateChanged only while listenToHeadsetStateChange(true) is in effect, between
 * postInit or onResume and onPause or the start of a take.
 */
public class RecordingActivity extends AppCompatActivity implements SongsDataRequestListener<SongRecording>, PlayerModel.OnHeadsetStateChangeListener {
    private static final String TAG = RecordingActivity.class.toString();

    /*___________________BIND VIEW ELEMENTS_______________________*/
    @BindColor(R.color.grey1)
    int optionContainersColor;
    @BindColor(R.color.transparent)
    int transparentColor;
    @BindView(R.id.recording_options_camera)
    CameraToggleButton cameraToggleButton;
    @BindView(R.id.recording_count_down_view)
    CountDownView countDownView;
    @BindView(R.id.background_c_layout)
    View backgroundColorView;
    @BindView(R.id.recording_key_options_view)
    SoundtrackKeyOptionsView keyOptionsView;
    @BindView(R.id.recording_options_buttons_container)
    LinearLayout optionButtons;
    @BindView(R.id.recording_options_divide)
    DivisionButton songDivisionButton;
    @BindView(R.id.recording_options_melody)
    BottomOptionButton melodyToggleButton;
    @BindView(R.id.duet_author_recording_preview)
    DuetAuthorRecordingPreview duetAuthorRecordingPreview;
    @BindView(R.id.recording_pre_screen_use_headphones_layout)
    HeadphonesModal headphonesModal;
    @BindView(R.id.recording_center_layout)
    ConstraintLayout centerLayout;
    @BindView(R.id.recording_controls_and_lyrics_container)
    ConstraintLayout controlsContainer;
    @BindView(R.id.recording_center_view_dim)
    View centerLayoutDimView;
    @BindView(R.id.recording_cover_blurred_background)
    ImageView blurredCoverBackground;
    @BindView(R.id.recording_cover_shadow_gradient)
    ImageView songCoverShadowGradient;
    @BindView(R.id.recording_progress_and_controls_holder)
    FrameLayout progressControlsHolder;
    @BindView(R.id.recording_options_tonation)
    BottomOptionButton toneKeyButton;
    @BindView(R.id.recording_button)
    RecordingButton recordingButton;
    @BindView(R.id.recording_progress_consts_layout)
    RecordingProgressBar recordingProgressBar;
    @BindView(R.id.recording_timer_text_view)
    ISingTextView recordingTimeLabel;
    @BindView(R.id.singing_user_indicator)
    SingingUserIndicator singingUserIndicator;
    @BindView(R.id.recording_activity_top_content)
    ConstraintLayout topContent;
    @BindView(R.id.recording_top_cover_background_dim)
    View topCoverDim;
    @BindView(R.id.lyrics_group_division_remainder)
    LyricsGroupDivisionRemainder lyricsGroupDivisionReminder;
    @BindView(R.id.song_mode_switch)
    SongModeSwitch songModeSwitch;
    @BindView(R.id.song_part_selection)
    SongPartSelection songPartSelection;
    @BindView(R.id.song_title_container)
    LinearLayout songTitleContainer;

    /**
     * These views are looked up with findViewById in setLayoutElements, the first step of
     * postInit. setupNewRecording and restoreLastRecordingState run before that and touch only the
     * ButterKnife-bound views.
     */
    private FrameLayout controlsLayer;
    private ISingTextView songArtistLabel;
    private FrameLayout songCoverDetailedHolder;
    private ImageView songCoverDetailedImage;
    private FrameLayout songCoverHolder;
    private ImageView songCoverImage;
    private ISingTextView songTitleLabel;
    private SurfaceView cameraPreviewSurface;
    /**
     * Stays null until the first enableCamera call, which points it at cameraPreviewSurface and
     * creates videoRecorder, so a null value means the camera has not been set up yet.
     */
    private View cameraPreviewView;
    private ImageButton cameraSideSwitchButton;
    private ConstraintLayout recordSetupControlsTop;
    private Button recordCloseButton;
    /**
     * Created lazily in startRecording together with subtitlesController, which draws onto this
     * fragment's subtitles canvas. RecordingStartRunnable adds it to the screen once the countdown
     * ends.
     */
    private RecordingProgressOverlayFragment recordingProgressFragment;
    /**
     * Created on the first cancel request made during a take and reused afterwards. Its isAdded
     * state tells onBackPressed whether the exit overlay is open.
     */
    private ExitRecordingFragment exitRecordingFragment;
    private SubtitlesController subtitlesController;

    /**
     * Collects the permissions still to be asked for: requestAudio is set in postInit and
     * requestVideo in handleCameraToggle. onResume hands the whole config to
     * PermissionManager.requestGroupPermissions, and the answers arrive in
     * onRequestPermissionsResult.
     */
    private PermissionManager.PermissionsRequestConfig permissionsRequestConfig;
    private VideoRecorder videoRecorder;
    private GetSongRecordingDataTask recordingDataTask;
    private SharedPreferences sharedPreferences;
    private FragmentManager fragmentManager;
    private RecorderModel recorderModel = RecorderModel.getInstance();

    /**
     * Set just before openPostProcess in each path that leads there: playback completion, the
     * finish button and onPause during a take. While it is true, onPause leaves the camera and
     * recorders alone, and onStop stops the camera preview instead.
     */
    private boolean inPostProcessTransition = false;
    /**
     * Becomes true once a soundtrack file is ready, either cached or downloaded. onStart and the
     * microphone permission result use it to decide whether loadSoundtrack can follow
     * audioRecordingManager.setup.
     */
    private Boolean isSoundtrackLoaded = false;
    /**
     * isDuoMode and previousSongDivision let onSongModeChange remember the chosen duet part when
     * switching to solo and put it back when switching to duet again.
     */
    private Boolean isDuoMode = false;
    private RecordingSongDivision previousSongDivision = RecordingSongDivision.ALL;
    /**
     * Set by headsetStateChanged when a Bluetooth notice is due while the window has no focus.
     * onWindowFocusChanged consumes it and shows the notice 200 ms later.
     */
    Boolean didHeadphonesModalStateChangedInBackground = false;
    Boolean isWindowFocused = true;
    /**
     * Set only by showPlusActivity. onDestroy stores it as the returning-from-Plus-screen setting,
     * which postInit reads on the next launch.
     */
    Boolean isSwitchingToReactNative = false;
    private MyAnalytics myAnalytics = new MyAnalytics();
    private PlayerModel playerModel;
    private DownloadSongFileTask downloadTask;

    /**
     * Registered on the division selection in postInit and removed in onDetachedFromWindow. It
     * dims the centre layout while the part being announced is not the user's own part.
     */
    RecordingSongDivisionListener observer = new RecordingSongDivisionListener() {
        @Override
        public void onRecordingSongDivisionChanged(RecordingSongDivision value) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SongDivisionState divisionState = AppSettings.accessors.getSongDivisionState();
                    if (!divisionState.isDivisionSelected()) {
                        return;
                    }

                    // If the user chose part A, a change to part A or to ALL clears the dim, and a
                    // change to any other part shows it. Nothing happens while no division is
                    // selected.
                    if (divisionState.getValue() == value || value == RecordingSongDivision.ALL) {
                        centerLayoutDimView.setVisibility(View.GONE);
                    } else {
                        centerLayoutDimView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * A swipe is measured from the ACTION_DOWN x to the ACTION_UP x reported to handleSwipe. Every
     * swiping view shares these two fields, and a move counts only if it is longer than
     * MIN_SWIPE_DISTANCE in those event coordinates.
     */
    private float swipeStartX = 0;
    private float swipeEndX = 0;
    private float MIN_SWIPE_DISTANCE = 150;
    /**
     * Sets the same two video flags that enableCamera sets, so they also become true when the
     * recorder reports that the camera opened.
     */
    CameraListener cameraListener = new CameraListener() {
        @Override
        public void onCameraOpened() {
            recorderModel.hasVideoRecording = true;
            RecordingOptions.INSTANCE.setWITH_CAMERA(true);
        }
    };

    /**
     * Installed on the preview in enableCamera. A tap asks the recorder to refocus, and the null
     * check covers taps before a recorder exists.
     */
    View.OnClickListener cameraSurfaceClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (videoRecorder != null) {
                videoRecorder.invokeAutoFocus();
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, which binds it to the Looper of the
     * constructing thread. For an activity that is the main thread, so CountdownRunnable and
     * RecordingStartRunnable run there.
     */
    private Handler countdownTimerHandler = new Handler();
    /**
     * Holds the countdown's end time in epoch milliseconds, not its start. startCountdown sets it
     * 3500 ms ahead.
     */
    private Long countdownStartTime;
    private RecordingStartRunnable recordingStartRunnable;
    private CountdownRunnable countdownRunnable;

    private AudioRecordingManager audioRecordingManager;

    /*---       Playback listener segment      ------------------- */
    SoundPlayerListener soundPlayerListener = new SoundPlayerListener() {
        // Belongs to the listener instance and is not cleared anywhere in this class. Once a take
        // has finished, later playbackFinished calls and duet preview endings do nothing.
        Boolean hasPlaybackFinished = false;

        @Override
        public void playbackComplete() {
            // Completion and the finish button can both reach here. The flag lets only the first
            // of them open the post-process screen.
            if (!inPostProcessTransition) {
                inPostProcessTransition = true;
                openPostProcess();
            }
        }

        @Override
        public void playbackError(String message, boolean shouldClose) {
            // Errors with shouldClose false are ignored here. Closing errors cancel the take,
            // which deletes the voice and finishes the activity, and then show the message through
            // the application context.
            if (shouldClose) {
                cancelRecording(true);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void playbackFinished() {
            // Can be triggered more than once; only the first call is handled.
            if (hasPlaybackFinished) {
                return;
            }

            hasPlaybackFinished = true;
            // finishVideo false and shouldDeleteVoice false, so the voice file is kept. The
            // subtitles and duet preview are stopped afterwards on the UI thread.
            stopRecording(false, false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // subtitlesController exists only after startRecording, so a playback that
                    // ends before any take was started stops nothing.
                    if (subtitlesController == null) {
                        return;
                    }

                    subtitlesController.stopSubtitles();
                    duetAuthorRecordingPreview.stop();
                }
            });
        }

        @Override
        public void playbackProgress(final long soundPosition, long duration) {
            // getSongDuration reads the song length from PlayerModel outside duet-join mode, so
            // progress is dropped until song data has been stored there.
            if (playerModel.getSongRecordingData() == null) {
                return;
            }

            final int soundtrackLength = getSongDuration();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (subtitlesController != null) {
                        subtitlesController.updateSubtitlesTime(soundPosition);
                    }

                    // With a 180 s song, soundtrackLength is 180000; at position 45000 the label
                    // shows "-" plus TimeUtil's text for 135000. The two values are subtracted
                    // directly, so they must use the same unit.
                    String recordingTimeLeftString = TimeUtil.getDurationText(soundtrackLength - soundPosition);
                    recordingTimeLabel.setText("-" + recordingTimeLeftString);
                    recordingProgressBar.setRecordingTimeLeft(soundtrackLength, soundPosition);
                }
            });
        }

        @Override
        public void playbackStarted() {
            // The duet author's video starts with the soundtrack. If it ends first, the onEnded
            // callback hides it and calls playbackFinished, which stops the take; once a finish
            // has been handled, the callback does nothing.
            runOnUiThread(() -> {
                if (subtitlesController != null) {
                    subtitlesController.playSubtitles();
                }

                duetAuthorRecordingPreview.show();
                duetAuthorRecordingPreview.play();
                duetAuthorRecordingPreview.setOnEnded(() -> {
                    if (hasPlaybackFinished) {
                        return null;
                    }

                    duetAuthorRecordingPreview.hide();
                    playbackFinished();
                    return null;
                });
            });
        }
    };

    AudioRecorderListener recorderListener = new AudioRecorderListener() {
        @Override
        public void recordingError(String message, boolean shouldClose) {
            if (shouldClose) {
                cancelRecording(true);
            }
        }

        @Override
        public void recordingStarted() {
        }

        @Override
        public void recordingStopped() {
            long voiceDataLength = new File(recorderModel.voiceRawRecordingFilePath).length();
            recorderModel.setRecordingStats(voiceDataLength);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recorderModel.recordingComplete = true;
                    duetAuthorRecordingPreview.stop();
                }
            });
        }
    };

    View.OnClickListener stopRecordCountdownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopRecordCountdown();
            restoreReadyToRecordUI();
        }
    };

    /**
     * Registered in loadDuetAuthorSong, it receives the author recording's loading progress as a
     * fraction. For example, 0.5 draws a half-full bar, and any value from 0.99 up counts as
     * loaded. Loading then hides the bar, loads the soundtrack if the microphone is allowed and
     * enables the start and option buttons.
     */
    ValueChangeListener duetAuthorRecordingProgressObserver = new ValueChangeListener<Float>() {
        @Override
        public void onValueChanged(Float value) {
            if (value == null) {
                return;
            }

            UiThreadUtil.runOnUiThread(() -> {
                if (value >= 0.99f) {
                    recordingProgressBar.hide();
                    if (PermissionManager.hasAudioPermission(RecordingActivity.this)) {
                        audioRecordingManager.loadSoundtrack();
                    }
                    enableOptionButtons();
                    recordingButton.setEnabled(true);
                } else {
                    recordingProgressBar.setProgress(value);
                }
            });
        }
    };

    /*-------   DOWNLOAD SOUNDTRACK FILE    -----------------*/
    private final int SONG_DOWNLOAD_NO_CONNECTION = 2;

    /**
     * Receives events from the DownloadSongFileTask started in downloadSoundtrackFile. A failed
     * download can end in the no-connection screen, which returns through onActivityResult with
     * request code SONG_DOWNLOAD_NO_CONNECTION, or in a retry dialog.
     */
    SongDownloadListener songDownloadListener = new SongDownloadListener() {
        int downloadProgress;

        @Override
        public void downloadProgress(Integer... values) {
            // The task reports whole percentages; a repeat of the last value is skipped so the bar
            // is not redrawn. A report of 37, for example, becomes a bar value of 0.37.
            if (values[0] == downloadProgress) {
                return;
            }

            downloadProgress = values[0];
            float value = ((float) downloadProgress / 100);
            recordingProgressBar.setProgress(value);
        }

        @Override
        public void linkRefreshRequired() {
            SongRecording songRecordingData = playerModel.getSongRecordingData();
            if (songRecordingData == null) {
                return;
            }

            invokeRecordingDataTask(songRecordingData.getSong().getId(), "urls", new SongUrlsResponseThread());
        }

        @Override
        public void songDownloadError(Exception e) {
            if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                // The no-connection screen opens only when the device is actually offline.
                startActivityForResult(new Intent(RecordingActivity.this, NoConnectionActivity.class), SONG_DOWNLOAD_NO_CONNECTION);
            } else if (!"400".equals(e.getMessage())) {
                // Online, the user can try the download again; expired links (400) are refreshed
                // through linkRefreshRequired instead.
                runOnUiThread(() -> new ConfirmDialog(RecordingActivity.this, getString(R.string.custom_error_title), getString(R.string.error_load),
                        getString(R.string.retry), getString(R.string.recording_error_decline), new ConfirmDialog.IConfirmDialogCallback() {
                    @Override
                    public void agreeClicked() {
                        // Retrying goes through checkDownloadSong, which cancels any running task
                        // and rechecks storage permission before downloading again.
                        checkDownloadSong(playerModel.getSongRecordingData());
                    }

                    @Override
                    public void cancelClicked() {
                    }
                }));
            }
        }

        @Override
        public void songDownloaded() {
            // Resetting downloadProgress to 0 means a later download compares its first reports
            // against zero rather than the last value of this one.
            isSoundtrackLoaded = true;
            downloadProgress = 0;
            if (PermissionManager.hasAudioPermission(RecordingActivity.this)) {
                audioRecordingManager.loadSoundtrack();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordingProgressBar.setProgress(0);
                    recordingProgressBar.hide();
                    enableOptionButtons();
                    setButtonStartUI();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars; it is set before
        // super.onCreate and before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.onCreate(savedInstanceState);
        myAnalytics.setup(this);
        // The audio manager must exist before postInit sets its listener and before onStart,
        // onResume and the other lifecycle methods call it.
        audioRecordingManager = new AudioRecordingManager(getApplicationContext());
        FileManager.Companion.getInstance().setup(getApplicationContext());
        RecordingOptions.INSTANCE.loadAudioOptions(this);
        // Window features have to be requested before setContentView adds content, so this stays
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recording);
        ButterKnife.bind(this);
        fragmentManager = getFragmentManager();

        playerModel = PlayerModel.getInstance();

        permissionsRequestConfig = new PermissionManager.PermissionsRequestConfig();

        // A missing extra counts as a new recording.
        boolean isNewRecording = getIntent().getBooleanExtra("isNewRecording", true);

        if (isNewRecording) {
            // The colour from the intent is stored in settings, where postInit reads it to paint
            // the background, the cover holder and the part selector.
            int backgroundColor = getIntent().getIntExtra("backgroundColor", 0x00FFFFFF);
            AppSettings.accessors.setBackgroundColor(backgroundColor);
            setupNewRecording();
        } else {
            restoreLastRecordingState();
        }

        // The screen stays on for the whole session; setKeepScreenOn posts the flag change to the
        // UI thread.
        setKeepScreenOn(true);
        postInit();
    }

    /**
     * Used when the intent marks the session as not new. Join-duet mode starts loading the
     * author's recording and shows the joining indicator. Other modes reset the recording state,
     * load the saved soundtrack options again and put the key back to DEFAULT.
     */
    void restoreLastRecordingState() {
        AppSettings.SettingsAccessors accessors = AppSettings.accessors;
        sharedPreferences = AppSettings.getOrCreateInstance(this).getPreferences();
        recorderModel.getSoundtrackOptions().load(sharedPreferences);
        recordingProgressBar.hide();

        if (accessors.getRecordingMode().isJoinDuoMode()) {
            loadDuetAuthorSong();
            singingUserIndicator.setJoiningDuoInfoView();
            singingUserIndicator.show();
        } else {
            RecordingStateReset.resetRecordingState();
            recorderModel.getSoundtrackOptions().load(sharedPreferences);
            recorderModel.getSoundtrackOptions().setSoundtrackKey(SoundtrackKey.DEFAULT);
        }

        // A part chosen earlier keeps the part selector on screen.
        if (accessors.getSongDivisionState().isDivisionSelected()) {
            songPartSelection.show();
        } else {
            songPartSelection.hide();
        }
    }

    /**
     * The saved soundtrack options are loaded, but the key is set back to DEFAULT, so a new take
     * keeps the saved melody choice and starts in the default key.
     */
    void setupNewRecording() {
        AppSettings.SettingsAccessors accessors = AppSettings.accessors;
        sharedPreferences = AppSettings.getOrCreateInstance(this).getPreferences();
        recorderModel.getSoundtrackOptions().load(sharedPreferences);
        recorderModel.getSoundtrackOptions().setSoundtrackKey(SoundtrackKey.DEFAULT);
        playerModel.setup(getApplicationContext());

        if (RecorderModel.getInstance().songInfoEntity != null) {
            playerModel.setBaseSongInfoEntity(RecorderModel.getInstance().songInfoEntity);
        }

        // The song id passed in the intent is stored through setSongId and read back in
        // postInit and onActivityResult.
        accessors.setSongId(getIntent().getStringExtra("songId"));
    }

    /**
     * Leaving the foreground mid-take finishes the video, keeps the voice and moves on to
     * post-processing, so the take is not lost. Outside a take, the recorders stop and the voice
     * file is deleted. Both are skipped when a post-process transition is already under way.
     */
    @Override
    protected void onPause() {
        listenToHeadsetStateChange(false);
        if (!inPostProcessTransition) {
            try {
                stopCameraPreview();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (isRecording()) {
                inPostProcessTransition = true;
                stopRecording(true, false);
                openPostProcess();
            } else {
                stopRecording(false, true);
            }
        }

        // Removes any pending countdown or start runnable, so a countdown interrupted by onPause
        // does not start the engine later.
        stopRecordCountdown();
        super.onPause();
        audioRecordingManager.onPause();
    }

    /**
     * Passing null detaches this activity, so headset events are ignored until the listener is set
     * again.
     */
    private void listenToHeadsetStateChange(boolean value) {
        playerModel.setOnHeadsetStateChangeListener(value ? this : null);
    }

    /**
     * Sideways swipes change between solo and duet. On the part selector a left swipe presses duet
     * and a right swipe presses solo; on the top content and both cover holders, handleSwipe
     * decides.
     */
    void setupSwipeListeners() {
        songModeSwitch.setOnUserHasNoPlusError(() -> {
            showNoPremiumDuetDialog();
            return null;
        });

        songPartSelection.setOnSwipeLeft(() -> {
            songModeSwitch.onDuetButtonPress();
            return null;
        });

        songPartSelection.setOnSwipeRight(() -> {
            songModeSwitch.onSoloButtonPress();
            return null;
        });

        // Returning true consumes the touch, which a touch listener has to do on ACTION_DOWN to
        // receive the ACTION_UP that handleSwipe measures.
        topContent.setOnTouchListener((view, motionEvent) -> {
            handleSwipe(view, motionEvent);
            return true;
        });

        songCoverDetailedHolder.setOnTouchListener((view, motionEvent) -> {
            handleSwipe(view, motionEvent);
            return true;
        });

        songCoverHolder.setOnTouchListener((view, motionEvent) -> {
            handleSwipe(view, motionEvent);
            return true;
        });
    }

    /**
     * Finishes setup after onCreate's new or restored state. It binds the remaining views, wires
     * the option buttons, starts or reuses the song data, schedules the headphones modal and
     * restores the camera choice. setLayoutElements runs first because most later steps use the
     * views it looks up.
     */
    void postInit() {
        setLayoutElements();
        showRecordSetupControls(true);
        configMelody();
        configKey();

        AppSettings.SettingsAccessors accessors = AppSettings.accessors;
        String songId = accessors.getSongId();

        hideStatusBar();
        // The analytics map is an anonymous HashMap subclass filled in its initializer block with
        // the song id read above.
        myAnalytics.logScreen("RecordKaraoke", new HashMap<String, String>() {{
            put("songId", songId);
        }});

        listenToHeadsetStateChange(true);

        // When isReturningFromPlusScreen is set, the song data is expected to be in PlayerModel already and is
        // used directly. Otherwise it is fetched with the "record" query.
        if (accessors.isReturningFromPlusScreen()) {
            SongRecording songRecording = PlayerModel.getInstance().getSongRecordingData();
            playerModel.setSongRecordingData(songRecording);
            setupSongDataRelatedUI(songRecording);
            // Same steps as songsDataResponseHandled: store the song id, create the recording
            // session, then start the soundtrack download.
            recorderModel.setSongId(songRecording.getSong().getId());
            RecorderUtil.createRecordingSession(recorderModel);
            checkDownloadSong(songRecording);
        } else {
            invokeRecordingDataTask(songId, "record", new SongRecordingResponseThread());
        }

        // Only a flag is set here; the microphone prompt itself comes from onResume's group
        // permission request.
        if (!PermissionManager.hasAudioPermission(this)) {
            permissionsRequestConfig.requestAudio = true;
        }

        // One second after setup, the modal is prepared for the current headset state. The
        // warning-shown setting is set even when the modal is not animated in, so
        // headsetStateChanged's disconnect branch then finds it true unless other code clears it.
        new Handler().postDelayed(() -> {
            if (!playerModel.isHeadsetConnected(getApplicationContext())) {
                headphonesModal.setupNoHeadphonesModal();
            } else {
                headphonesModal.setupHeadphonesLimitationModal();
            }

            accessors.setHeadphonesWarningShown(true);
            if (!accessors.isReturningFromPlusScreen()) {
                headphonesModal.animateShow();
            }
        }, 1000);

        // From here on, playback start, progress, completion and errors reach soundPlayerListener.
        audioRecordingManager.setListener(soundPlayerListener);

        // The melody and key buttons show the icon and text of the current options;
        // onSoundtrackOptionsSwitched does the same after a change.
        SoundtrackType soundtrackType = recorderModel.getSoundtrackOptions().getSoundtrackType();
        melodyToggleButton.setImageResource(soundtrackType.getIconId());
        melodyToggleButton.setText(soundtrackType.getTextId());

        SoundtrackKey soundtrackKey = recorderModel.getSoundtrackOptions().getSoundtrackKey();
        toneKeyButton.setImageResource(soundtrackKey.getIconId());
        toneKeyButton.setText(soundtrackKey.getTextId());

        // Clipping to the background's outline keeps the children of the centre layout inside the
        // background's shape.
        centerLayout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        centerLayout.setClipToOutline(true);
        cameraSideSwitchButton = findViewById(R.id.camera_side_switch_button);
        cameraSideSwitchButton.setOnClickListener(view -> {
            toggleCameraFront();
        });

        // Registered here and removed in onDetachedFromWindow.
        accessors.getDivisionSelection().registerObserver(observer);

        if (accessors.getRecordingMode().isJoinDuoMode()) {
            songModeSwitch.hide();
            loadDuetAuthorSong();
            singingUserIndicator.setJoiningDuoInfoView();
            singingUserIndicator.show();
        }

        setupOptionsButtons();
        singingUserIndicator.initialize();
        duetAuthorRecordingPreview.hide();

        // Moves the controls container up by the navigation bar height so the controls are not
        // covered by it.
        int navigationHeight = LayoutUtil.getNavigationDimensions(this);
        recordingTimeLabel.setTypeface(LayoutUtil.getSemiboldTypeFace(this));
        ((ConstraintLayout.LayoutParams) controlsContainer.getLayoutParams()).bottomMargin = navigationHeight;

        // Back from the Plus screen with camera-off as the last choice, the take starts in audio-only mode with the
        // cover shown. Otherwise the toggle's current state decides, without prompting for
        // permissions.
        if (accessors.isReturningFromPlusScreen() && !accessors.isCameraOn()) {
            playerModel.setIsCameraSelected(false);
            disableCamera();
            cameraToggleButton.setValue(false);
            cameraSideSwitchButton.setVisibility(View.GONE);
            songCoverHolder.setVisibility(View.VISIBLE);
            songCoverShadowGradient.setAlpha(0.6f);
            songCoverDetailedHolder.setVisibility(View.VISIBLE);
            configOptionContainersFor(false);
        } else {
            // handleCameraToggle with isStartup true does not prompt. If the camera is on but not
            // allowed, it still sets requestVideo, so onResume asks for the permission.
            handleCameraToggle(true);
        }

        // Matches the toggle and side-switch button to the stored camera setting, which
        // handleCameraToggle has just written in the else path.
        if (accessors.isCameraOn()) {
            cameraToggleButton.setValue(true);
            cameraSideSwitchButton.setVisibility(View.VISIBLE);
        } else {
            cameraToggleButton.setValue(false);
            cameraSideSwitchButton.setVisibility(View.GONE);
        }

        // The colour saved from the intent, or the stored one in a restored session, is painted
        // behind the screen, the cover and the part selector.
        int backgroundColor = accessors.getBackgroundColor();
        backgroundColorView.setBackgroundColor(backgroundColor);
        songCoverHolder.setBackgroundColor(backgroundColor);
        songPartSelection.setColor(backgroundColor);
        setButtonStartUI();
        setupSwipeListeners();
    }

    /**
     * Only ACTION_DOWN and ACTION_UP matter. Down at x=400 and up at x=200 gives deltaX -200, and
     * since 200 > 150 this presses duet; the mirror swipe presses solo. A move of 100 is ignored,
     * as is any swipe in duet-join mode or during a take.
     */
    void handleSwipe(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                swipeStartX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                swipeEndX = event.getX();
                float deltaX = swipeEndX - swipeStartX;

                if (Math.abs(deltaX) > MIN_SWIPE_DISTANCE && !AppSettings.accessors.getRecordingMode().isJoinDuoMode() && !isRecording()) {
                    if (deltaX > 0) {
                        songModeSwitch.onSoloButtonPress();
                    } else {
                        songModeSwitch.onDuetButtonPress();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Key changes from the options panel go to handleKeyOptionChange. The key button opens that
     * panel only for premium users; others get the upsell dialog.
     */
    private void configKey() {
        keyOptionsView.setListener(key -> handleKeyOptionChange(key));
        keyOptionsView.config(recorderModel.getSoundtrackOptions().getSoundtrackKey());

        toneKeyButton.setOnButtonReleased(() -> {
            if (AppSettings.accessors.isPremium()) {
                keyOptionsView.show();
            } else {
                showNoPremiumToneKeyDialog();
            }
            return null;
        });
    }

    /**
     * Releasing the melody button swaps the melody line for premium users and shows the upsell
     * dialog to everyone else.
     */
    private void configMelody() {
        melodyToggleButton.setOnButtonReleased(() -> {
            if (AppSettings.accessors.isPremium()) {
                switchMelody();
            } else {
                showNoPremiumMelodyLineDialog();
            }

            return null;
        });
    }

    /**
     * In duet-join mode the melody and key buttons are removed from the container, so no melody or
     * key change can start a new download.
     */
    private void setupOptionsButtons() {
        cameraToggleButton.setup();
        toneKeyButton.setImageResource(R.drawable.icon_recording_tone_key);
        if (AppSettings.accessors.getRecordingMode().isJoinDuoMode()) {
            optionButtons.removeView(melodyToggleButton);
            optionButtons.removeView(toneKeyButton);
        }
    }

    /**
     * removeView detaches the division button from optionButtons; showDivisionButton adds it back
     * at the end of the same container.
     */
    private void hideDivisionButton() {
        optionButtons.removeView(songDivisionButton);
    }

    private void configOptionContainersFor(boolean cameraEnabled) {

    }

    /**
     * The first call creates the recorder on the front camera and attaches the tap-to-focus and
     * swipe handlers; later calls reuse both. A failure to open the camera is only logged, so the
     * video flags set here stay true.
     */
    private void enableCamera() {
        if (cameraPreviewView == null) {
            cameraPreviewView = cameraPreviewSurface;
            videoRecorder = new VideoMediaRecorder(this, cameraPreviewSurface, cameraListener);
            videoRecorder.setFrontCameraEnabled(true);

            cameraPreviewView.setOnClickListener(cameraSurfaceClickHandler);
            cameraPreviewView.setOnTouchListener((view, motionEvent) -> {
                handleSwipe(view, motionEvent);
                return true;
            });
        }

        recorderModel.hasVideoRecording = true;
        RecordingOptions.INSTANCE.setWITH_CAMERA(true);
        cameraPreviewView.setVisibility(View.VISIBLE);

        try {
            openCamera();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clearing hasVideoRecording makes startRecordEngine and stopRecording skip the video
     * recorder.
     */
    private void disableCamera() {
        stopCameraPreview();
        recorderModel.hasVideoRecording = false;
        RecordingOptions.INSTANCE.setWITH_CAMERA(false);
    }

    /**
     * The status bar is hidden and returns briefly on swipe. onResume and focus gains call this
     * again because the bars can come back while the screen is covered.
     */
    private void hideStatusBar() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(this.getWindow(), this.getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.statusBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /**
     * The camera toggle's state is stored through setCameraOn, which postInit reads back
     * through isCameraOn.
     */
    private void handleCameraToggle(boolean isStartup) {
        // The toggle state is stored before permission is checked, so a camera chosen without
        // permission stays recorded as on. onRequestPermissionsResult then switches to camera mode
        // if access is granted. Turning the camera off shows the cover art with its gradient at
        // 0.6 alpha.
        boolean isCameraOn = cameraToggleButton.isCameraOn();
        AppSettings.accessors.setCameraOn(isCameraOn);

        if (isCameraOn) {
            if (PermissionManager.hasCameraPermission(this)) {
                switchToCameraMode();
                cameraSideSwitchButton.setVisibility(View.VISIBLE);
            } else {
                permissionsRequestConfig.requestVideo = true;
                // At startup the request waits for onResume; a tap on the toggle asks at once.
                if (!isStartup) {
                    PermissionManager.requestGroupPermissions(this, permissionsRequestConfig);
                }
            }
        } else {
            playerModel.setIsCameraSelected(false);
            disableCamera();
            cameraToggleButton.setValue(false);
            cameraSideSwitchButton.setVisibility(View.GONE);
            songCoverHolder.setVisibility(View.VISIBLE);
            songCoverShadowGradient.setAlpha(0.6f);
            songCoverDetailedHolder.setVisibility(View.VISIBLE);
            configOptionContainersFor(false);
        }
    }

    /**
     * Paired with disableOptionButtons: buttons are disabled while a soundtrack downloads or a
     * duet author recording loads, and enabled again when either finishes.
     */
    private void enableOptionButtons() {
        recordingProgressBar.hide();
        recordingButton.setEnabled();
        melodyToggleButton.enableTouch();
        toneKeyButton.enableTouch();
    }

    private void disableOptionButtons() {
        recordingButton.setDisabled();
        melodyToggleButton.disableTouch();
        toneKeyButton.disableTouch();
    }

    /**
     * Looks up the views that are not bound by ButterKnife and wires the camera toggle, division
     * button and mode switch. The division button is removed except in duet-join mode;
     * onSongModeChange adds it back when the user picks duet.
     */
    private void setLayoutElements() {
        songTitleLabel = findViewById(R.id.song_title_label);
        songArtistLabel = findViewById(R.id.song_artist_label);
        songCoverHolder = findViewById(R.id.song_cover_holder);
        songCoverDetailedHolder = findViewById(R.id.song_cover_detailed_holder);
        recordSetupControlsTop = findViewById(R.id.record_setup_controls_top);
        songCoverImage = findViewById(R.id.song_cover_image);
        songCoverDetailedImage = findViewById(R.id.song_cover_detailed_image);
        cameraPreviewSurface = findViewById(R.id.camera_preview_surface);
        recordCloseButton = findViewById(R.id.record_close_button);

        View statusBar = findViewById(R.id.status_bar_view);
        WindowInsetsUtils.applyStatusBarTopPadding(statusBar);

        cameraToggleButton.setOnToggleListener(isValueOn -> {
            handleCameraToggle(false);
            return null;
        });

        songDivisionButton.setOnButtonReleased(() -> {
            onDuetsDivisionTap();
            return null;
        });

        if (!AppSettings.accessors.getRecordingMode().isJoinDuoMode()) {
            hideDivisionButton();
        }

        songModeSwitch.setOnModeChange((mode) -> {
            onSongModeChange(mode);
            return null;
        });
    }

    /**
     * Only an offline failure opens the no-connection screen, with request code 1.
     * onActivityResult answers that code by running the "record" query again.
     */
    @Override
    public void requestFailure() {
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            startActivityForResult(new Intent(this, NoConnectionActivity.class), 1);
        }
    }

    @Override
    public void responseParseException() {
    }

    @Override
    public void songsDataResponseHandled(SongRecording songRecording) {
        // The response can arrive after the activity is destroyed; it is dropped then, so no views
        // or models are touched.
        if (isDestroyed()) {
            return;
        }

        playerModel.setSongRecordingData(songRecording);
        int backgroundColor = AppSettings.accessors.getBackgroundColor();
        // The song's cover colour is replaced by the background colour from settings before the UI
        // is built.
        songRecording.getSong().setCoverColor(backgroundColor);
        setupSongDataRelatedUI(songRecording);
        recorderModel.setSongId(songRecording.getSong().getId());
        RecorderUtil.createRecordingSession(recorderModel);
        checkDownloadSong(songRecording);
    }

    @Override
    public void customResponseHandled(ResponseHandleStatus status) {
        // Only LINKS_REFRESHED is handled: the download restarts with the refreshed song data in
        // PlayerModel.
        if (status == ResponseHandleStatus.LINKS_REFRESHED) {
            checkDownloadSong(PlayerModel.getInstance().getSongRecordingData());
        }
    }

    /**
     * In the initial state a catalogue song shows the top controls and both buttons, while a user
     * song shows the top controls and hides the buttons. Outside the initial state all three are
     * GONE.
     */
    private void showRecordSetupControls(boolean isInitialState) {
        boolean isUserSong = AppSettings.accessors.isUserSong();
        int marginTopMaskVisibility = isInitialState ? View.VISIBLE : View.GONE;
        // For a user song the tone and melody buttons stay hidden even in the initial state.
        int buttonVisibility = isUserSong ? View.GONE : (isInitialState ? View.VISIBLE : View.GONE);

        recordSetupControlsTop.setVisibility(marginTopMaskVisibility);
        toneKeyButton.setVisibility(buttonVisibility);
        melodyToggleButton.setVisibility(buttonVisibility);
    }

    /**
     * Fills in the title, artist and lyrics for part selection. Glide loads the "cover_300" image
     * twice, once with 220-pixel rounded corners and once circle-cropped, plus a blurred cover
     * from EndpointBuilder scaled with fitCenter, each fading in.
     */
    private void setupSongDataRelatedUI(SongRecording songRecording) {
        songArtistLabel.setText(songRecording.getSong().getArtist());
        songTitleLabel.setText(songRecording.getSong().getTitle());
        songPartSelection.setup(songRecording.getSong().getLyricsString());

        BaseRequestOptions<RequestOptions> regularImageRequestOptions = new RequestOptions();
        RoundedCorners regularImageFrameTransformation = new RoundedCorners(220);
        regularImageRequestOptions.transform(regularImageFrameTransformation);

        Glide.with(this).load(songRecording.getSong().getImages().get("cover_300")).transition(GenericTransitionOptions.with(R.anim.fade_in)).apply(regularImageRequestOptions).into(songCoverImage);

        BaseRequestOptions<RequestOptions> blurredImageRequestOptions = new RequestOptions();
        String blurredCoverPhotoFilePath = EndpointBuilder.getBlurredCoverPhotoFilePath(songRecording.getSong().getId());
        blurredImageRequestOptions.fitCenter();

        Glide.with(this).load(blurredCoverPhotoFilePath).transition(GenericTransitionOptions.with(R.anim.fade_in)).apply(blurredImageRequestOptions).into(blurredCoverBackground);

        BaseRequestOptions<RequestOptions> detailedCoverImageRequestOptions = new RequestOptions();
        detailedCoverImageRequestOptions.circleCrop();

        Glide.with(this).load(songRecording.getSong().getImages().get("cover_300")).transition(GenericTransitionOptions.with(R.anim.fade_in)).apply(detailedCoverImageRequestOptions).into(songCoverDetailedImage);
    }

    private void openCamera() throws Exception {
        videoRecorder.openCamera();
    }

    /**
     * Either object may not exist yet, so both are checked. INVISIBLE hides the preview but keeps
     * its space in the layout.
     */
    private void stopCameraPreview() {
        if (videoRecorder != null) {
            videoRecorder.stopCameraPreview();
        }

        if (cameraPreviewView != null) {
            cameraPreviewView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops playback and recording without deleting the voice, tells the bridge listeners the
     * recording was cancelled, and finishes.
     */
    private void closeActivity() {
        stopRecording(false, false);
        BridgeEventEmitter.Companion.sendEvent("NEW_USER_RECORDING_CANCELED", Arguments.createMap());
        finish();
    }

    /**
     * Public with a View parameter, the form needed for a click handler named in a layout file.
     */
    public void onCloseRecordingClick(View view) {
        handleRecordingCancelIntention();
    }

    /**
     * The cancelled task can be detected later: onStart checks isCancelled and starts the download
     * again.
     */
    private void cancelSongDownload() {
        if (downloadTask != null) {
            downloadTask.forceCancel();
        }
    }

    /**
     * Cancels any request still running before starting a new one, so only the latest query's
     * response is handled. The query parameter and the response thread go together: "record" with
     * SongRecordingResponseThread, "urls" with SongUrlsResponseThread.
     */
    private void invokeRecordingDataTask(String songId, String queryParameter, SongsResponseThread serverResponseHandler) {
        if (recordingDataTask != null) {
            recordingDataTask.cancelRequest();
        }

        recordingDataTask = new GetSongRecordingDataTask(this, this, serverResponseHandler);
        recordingDataTask.execute(songId, queryParameter);
    }

    /**
     * Marks the camera as selected, opens it and hides the cover holders so the preview shows
     * through.
     */
    private void switchToCameraMode() {
        playerModel.setIsCameraSelected(true);
        enableCamera();
        AppSettings.SettingsAccessors accessors = AppSettings.accessors;
        if (accessors.isReturningFromPlusScreen()) {
            // Back from the Plus screen, the camera side saved in settings is used. Otherwise the recorder
            // keeps the front camera set in enableCamera.
            videoRecorder.switchCamera(accessors.isFrontCamera());
        }

        cameraSideSwitchButton.setVisibility(View.VISIBLE);
        cameraToggleButton.show();
        songCoverHolder.setVisibility(View.INVISIBLE);
        songCoverDetailedHolder.setVisibility(View.INVISIBLE);
        configOptionContainersFor(true);
    }

    /**
     * Does nothing until enableCamera has created the recorder.
     */
    private void toggleCameraFront() {
        if (videoRecorder == null) {
            return;
        }

        AppSettings.SettingsAccessors accessors = AppSettings.accessors;
        // The isFrontCamera setting holds the camera side passed to switchCamera. It is flipped
        // and stored before switching.
        accessors.setFrontCamera(!accessors.isFrontCamera());
        videoRecorder.switchCamera(accessors.isFrontCamera());
    }

    /**
     * In duet-join mode no soundtrack is downloaded; loading goes through
     * duetAuthorRecordingProgressObserver. FileManager gets the current options first, so its
     * cache check and local path match the chosen melody line and key.
     */
    private void downloadSoundtrackFile(SongRecording songRecordingData) {
        Boolean isJoiningDuet = AppSettings.accessors.getRecordingMode().isJoinDuoMode();
        ArrayList<SongUrl> songUrls = songRecordingData.getSong().getSongUrls();
        if (isJoiningDuet) {
            return;
        }

        FileManager.Companion.getInstance().setSoundtrackOptions(recorderModel.getSoundtrackOptions());
        String soundtrackFileName;
        if (FileManager.Companion.getInstance().isSoundtrackLoaded()) {
            isSoundtrackLoaded = true;
            audioRecordingManager.loadSoundtrack();
            runOnUiThread(() -> {
                setButtonStartUI();
            });
        } else {
            // soundtrackFileName first holds the local target path given to the task, then is
            // reassigned to the remote URL passed to execute.
            soundtrackFileName = FileManager.Companion.getInstance().getSoundtrackPath();
            downloadTask = new DownloadSongFileTask(this, soundtrackFileName, songDownloadListener);
            disableOptionButtons();
            recordingProgressBar.show();

            if (songRecordingData.getSong().getSourceType() != SongSourceType.USER) {
                // Catalogue songs pick the URL entry for the chosen key, then its melody or normal
                // file depending on the options.
                SongUrl songUrl = SongUtil.findSongUrl(songUrls, recorderModel.getSoundtrackOptions().getSoundtrackKey().getValue());
                if (recorderModel.usesMelodySoundtrack()) {
                    soundtrackFileName = songUrl.getMelody();
                } else {
                    soundtrackFileName = songUrl.getNormal();
                }
            } else {
                HashMap<String, String> urls = songRecordingData.getSong().getUrls();
                if (urls.size() == 0) {
                    return;
                }

                // User songs take the value of the first entry the HashMap iterator returns. An
                // empty map or a null or empty URL returns without starting the download.
                soundtrackFileName = urls.entrySet().iterator().next().getValue();
                if (soundtrackFileName == null || soundtrackFileName.isEmpty()) {
                    return;
                }
            }

            downloadTask.execute(soundtrackFileName);
            // Stays false until songDownloaded sets it, so onStart does not load a partial file.
            isSoundtrackLoaded = false;
        }
    }

    /**
     * The three upsell dialogs for duet, melody line and key all lead to showPlusActivity when
     * accepted and do nothing when declined.
     */
    private void showNoPremiumDuetDialog() {
        new ConfirmDialog(this, getString(R.string.no_premium_duet_dialog_title), getString(R.string.no_premium_duet_dialog_message), getString(R.string.no_premium_dialog_agree_button), getString(R.string.no_premium_dialog_cancel_button), new ConfirmDialog.IConfirmDialogCallback() {
            @Override
            public void agreeClicked() {
                showPlusActivity();
            }

            @Override
            public void cancelClicked() {
            }
        });
    }

    private void showNoPremiumMelodyLineDialog() {
        new ConfirmDialog(this, getString(R.string.no_premium_melody_dialog_title), getString(R.string.no_premium_melody_dialog_message), getString(R.string.no_premium_dialog_agree_button), getString(R.string.no_premium_dialog_cancel_button), new ConfirmDialog.IConfirmDialogCallback() {
            @Override
            public void agreeClicked() {
                showPlusActivity();
            }

            @Override
            public void cancelClicked() {
            }
        });
    }

    private void showNoPremiumToneKeyDialog() {
        new ConfirmDialog(this, getString(R.string.no_premium_tone_dialog_title), getString(R.string.no_premium_tone_dialog_message), getString(R.string.no_premium_dialog_agree_button), getString(R.string.no_premium_dialog_cancel_button), new ConfirmDialog.IConfirmDialogCallback() {
            @Override
            public void agreeClicked() {
                showPlusActivity();
            }

            @Override
            public void cancelClicked() {
            }
        });
    }

    /**
     * The flag is set before the cancel path runs, so onDestroy stores true for the next launch's
     * postInit. If no take is running, the activity closes; otherwise the exit overlay appears.
     * The PREMIUM_PRESS event carries origin "RECORDING".
     */
    private void showPlusActivity() {
        isSwitchingToReactNative = true;
        handleRecordingCancelIntention();
        WritableMap params = Arguments.createMap();
        params.putString("origin", "RECORDING");
        BridgeEventEmitter.Companion.sendEvent("PREMIUM_PRESS", params);
    }

    /**
     * Start runs startRecording; finish stops with the video finished and the voice kept, then
     * opens post-processing once.
     */
    private void setButtonStartUI() {
        recordingButton.setOnRecordingStartClicked(() -> {
            startRecording();
            return null;
        });

        recordingButton.setOnRecordingFinishClicked(() -> {
            if (!inPostProcessTransition) {
                inPostProcessTransition = true;
                stopRecording(true, false);
                openPostProcess();
            }
            return null;
        });

        recordingButton.setAsStartButton();
    }

    /**
     * Outside duet-join mode a take needs song data; without it the user sees a toast and the
     * activity finishes. Otherwise the setup UI is hidden, the overlay fragment and subtitles are
     * prepared and the countdown starts. Headset events are ignored during the take.
     */
    void startRecording() {
        AppSettings.SettingsAccessors accessors = AppSettings.accessors;
        if (!accessors.getRecordingMode().isJoinDuoMode()) {
            SongRecording songRecording = playerModel.getSongRecordingData();
            if (songRecording == null || songRecording.getSong() == null) {
                Toast.makeText(getApplicationContext(), "Recording session lost. Please try again.", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        audioRecordingManager.setupAudioLatency(getApplicationContext());
        NewRecordingManager.Companion.setHasRecordingStarted(true);
        recordingButton.setVisibility(View.GONE);
        songModeSwitch.setVisibility(View.GONE);
        cameraSideSwitchButton.setVisibility(View.GONE);
        if (!accessors.getRecordingMode().isJoinDuoMode()) {
            singingUserIndicator.prepare();
        }

        if (accessors.getSongDivisionState().isDivisionSelected()) {
            // A cover for the user's part is prepared asynchronously, and its file path is stored
            // in settings when ready.
            new UserRecordingCover(getApplicationContext(), accessors.getSignedInUsername(), accessors.getSongDivisionState().getValue()).setOnReady(value -> {
                accessors.setUserCoverPath(value);
                return null;
            });
        }

        if (recordingProgressFragment == null) {
            recordingProgressFragment = new RecordingProgressOverlayFragment();
            subtitlesController = new SubtitlesController(recordingProgressFragment.getSubtitlesCanvas());
        }

        recordingTimeLabel.setVisibility(View.GONE);
        recordCloseButton.setVisibility(View.GONE);
        songTitleContainer.setVisibility(View.GONE);
        optionButtons.setVisibility(View.GONE);

        if (accessors.getSongDivisionState().isDivisionSelected()) {
            lyricsGroupDivisionReminder.setVisibility(View.VISIBLE);
        }

        singingUserIndicator.hide(true);
        showRecordSetupControls(false);
        setInitialTimeLeft();
        listenToHeadsetStateChange(false);
        startCountdown();
    }

    /**
     * Before playback starts, the label shows the full length, for example "-" plus TimeUtil's
     * text for 180000 for a 180 s song.
     */
    private void setInitialTimeLeft() {
        int duration = getSongDuration();
        String songLengthString = TimeUtil.getDurationText(duration);
        recordingTimeLabel.setText("-" + songLengthString);
    }

    /**
     * Duet-join mode uses the author's recording duration. Otherwise the song's duration is
     * multiplied by 1000, so a 180 s song gives 180000; this needs song data in PlayerModel.
     */
    private int getSongDuration() {
        if (AppSettings.accessors.getRecordingMode().isJoinDuoMode()) {
            return DuetAuthorRecordingEntity.Companion.getSharedInstance().getRecordingDuration();
        }

        return (playerModel.getSongRecordingData().getSong().getDuration()) * 1000;
    }

    /**
     * Removes the exit overlay, shows the close button and progress holder again, and sends the
     * cancelled event. Continue, retry and back all use it.
     */
    private void hideExitScreen() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(exitRecordingFragment);
        fragmentTransaction.commit();
        showControlLayer(true);
        BridgeEventEmitter.Companion.sendEvent("NEW_USER_RECORDING_CANCELED", Arguments.createMap());
    }

    /**
     * finishVideo is passed to the video recorder, which is called only when video is recorded and
     * a recorder exists. shouldDeleteVoice chooses between cancelling the audio, which deletes the
     * voice, and plain stopping. onPause mid-take passes (true,false), onPause outside a take and
     * cancelRecording pass (false,true), and playbackFinished and closeActivity pass
     * (false,false).
     */
    private void stopRecording(Boolean finishVideo, Boolean shouldDeleteVoice) {
        if (recorderModel.hasVideoRecording) {
            if (videoRecorder != null) {
                videoRecorder.stop(finishVideo);
            }
        }

        if (shouldDeleteVoice) {
            audioRecordingManager.cancelRecording();
        } else {
            audioRecordingManager.stopRecordingAndPlaying();
        }
    }

    /**
     * Used after an aborted countdown or a retry: the start button returns, the progress overlay
     * is removed and the setup controls show again.
     */
    private void restoreReadyToRecordUI() {
        setButtonStartUI();
        removeRecordingOverlay();
        showRecordSetupControls(true);
    }

    private void showControlLayer(boolean visibility) {
        showAlwaysVisibleControls(visibility);
    }

    private void removeRecordingOverlay() {
        fragmentManager.beginTransaction().remove(recordingProgressFragment).commit();
    }

    private void showAlwaysVisibleControls(boolean isVisible) {
        recordCloseButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        progressControlsHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Tick by tick: at 0 ms, 3500/1000 gives 3; near 1000 ms, 2500/1000 gives 2; near 2000 ms,
     * 1500/1000 gives 1 and schedules the start one second later. The extra 500 ms keeps small
     * handler delays from turning 2 into 1. The % 60 leaves values below 60 unchanged.
     */
    private void startCountdown() {
        countdownStartTime = System.currentTimeMillis() + 3500;
        centerLayoutDimView.setVisibility(View.VISIBLE);
        countDownView.show();
        countdownRunnable = new CountdownRunnable();
        countdownTimerHandler.postDelayed(countdownRunnable, 0);
    }

    /**
     * Both runnables are removed if present, so calling this with nothing pending, as onPause
     * does, is harmless.
     */
    private void stopRecordCountdown() {
        if (countdownRunnable != null) {
            countdownTimerHandler.removeCallbacks(countdownRunnable);
        }

        if (recordingStartRunnable != null) {
            countdownTimerHandler.removeCallbacks(recordingStartRunnable);
        }

        cleanupCountdownRunnables();
    }

    /**
     * Nulling both fields tells stopRecordCountdown that nothing is pending;
     * RecordingStartRunnable calls this after it fires.
     */
    private void cleanupCountdownRunnables() {
        countdownRunnable = null;
        recordingStartRunnable = null;
    }

    void onDuetsDivisionTap() {
        songPartSelection.show();
    }

    private void showDivisionButton() {
        optionButtons.addView(songDivisionButton);
    }

    private boolean isRecording() {
        return audioRecordingManager.isRecording();
    }

    /**
     * The headset microphone is used only when a headset is connected and it has a built-in
     * microphone, and the saved volume for that route is restored. The video recorder is
     * configured before audio starts and started right after it.
     */
    private void startRecordEngine() {
        recorderModel.isHeadphonesMicRecording = playerModel.isHeadsetConnected(getApplicationContext()) && playerModel.isHeadsetHasBuiltInMic();
        applyPreferenceVolume();
        if (recorderModel.hasVideoRecording) {
            videoRecorder.configure();
        }

        audioRecordingManager.startRecordingAndPlaying();
        if (recorderModel.hasVideoRecording) {
            videoRecorder.start();
        }
    }

    private void applyPreferenceVolume() {
        if (recorderModel.isHeadphonesMicRecording) {
            recorderModel.volumeControl.restoreHeadsetVolume();
        } else {
            recorderModel.volumeControl.restoreSpeakerVolume();
        }
    }

    /**
     * Request code 1 comes from requestFailure and reruns the "record" query;
     * SONG_DOWNLOAD_NO_CONNECTION retries the soundtrack download. The result code is not checked,
     * and other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                invokeRecordingDataTask(AppSettings.accessors.getSongId(), "record", new SongRecordingResponseThread());
                break;
            case SONG_DOWNLOAD_NO_CONNECTION:
                checkDownloadSong(PlayerModel.getInstance().getSongRecordingData());
                break;
        }
    }

    /**
     * Storage permission matters only when FileManager uses external memory. Any running download
     * is cancelled even when permission is missing. After a storage grant,
     * onRequestPermissionsResult calls downloadSoundtrackFile directly.
     */
    private void checkDownloadSong(SongRecording songRecordingData) {

        boolean hasPermission = true;

        if (FileManager.Companion.getUSES_EXTERNAL_MEMORY()) {
            if (!PermissionManager.verifyStoragePermissions(this)) {
                hasPermission = false;
            }
        }

        cancelSongDownload();

        if (hasPermission) {
            downloadSoundtrackFile(songRecordingData);
        }

    }

    /**
     * During a take the user must confirm through the exit overlay, which also hides the close
     * button and progress holder. Otherwise the activity closes immediately.
     */
    private void handleRecordingCancelIntention() {
        if (isRecording()) {
            if (exitRecordingFragment == null) {
                exitRecordingFragment = new ExitRecordingFragment();
            }
            addExitOverlay();
            showControlLayer(false);
        } else {
            closeActivity();
        }
    }

    /**
     * isAdded prevents the same fragment instance from being added twice when close or back is
     * pressed again.
     */
    private void addExitOverlay() {
        if (!exitRecordingFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.record_exit_overlay_container, exitRecordingFragment, "EXIT_RECORDING_FRAGMENT");
            fragmentTransaction.commit();
        }
    }

    /**
     * Confirming deletion cancels the take, deleting the voice and closing the activity, and then
     * resets the shared recording state.
     */
    public void onRecordingCancelClick(View view) {
        DialogHelper.showDeleteRecordingDialog(this, onDeleteRecordingConfirmClickListener);
    }

    public void onRecordingRestartClick(View view) {
        DialogHelper.showRetryRecordingDialog(RecordingActivity.this, onRetryConfirmClickListener);
        NewRecordingManager.Companion.setHasRecordingStarted(false);
    }

    private void setKeepScreenOn(boolean value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (value) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

            }
        });
    }

    private ConfirmDialog.IConfirmDialogCallback onRetryConfirmClickListener = new ConfirmDialog.IConfirmDialogCallback() {
        @Override
        public void agreeClicked() {
            retryRecording();
        }

        @Override
        public void cancelClicked() {
        }
    };

    private ConfirmDialog.IConfirmDialogCallback onDeleteRecordingConfirmClickListener = new ConfirmDialog.IConfirmDialogCallback() {
        @Override
        public void agreeClicked() {
            cancelRecording(false);
            RecordingStateReset.resetRecordingState();
        }

        @Override
        public void cancelClicked() {
        }
    };

    /**
     * Returns a running take to the ready state without leaving the activity: audio stops, the
     * setup UI and duet preview are reset, and the exit overlay is removed. The video is finished
     * and the recorder reset, with errors only logged. Audio is then set up again and the
     * soundtrack reloaded for the next start.
     */
    private void retryRecording() {
        audioRecordingManager.onStop();
        songTitleContainer.setVisibility(View.VISIBLE);
        optionButtons.setVisibility(View.VISIBLE);
        lyricsGroupDivisionReminder.setVisibility(View.GONE);
        cameraSideSwitchButton.setVisibility(View.VISIBLE);
        centerLayoutDimView.setVisibility(View.GONE);
        duetAuthorRecordingPreview.pause();
        duetAuthorRecordingPreview.hide();
        duetAuthorRecordingPreview.animateHideDimView();

        AppSettings.SettingsAccessors settings = AppSettings.accessors;
        if (settings.getRecordingMode().isJoinDuoMode()) {
            singingUserIndicator.setJoiningDuoInfoView();
        }
        if (!settings.getRecordingMode().isJoinDuoMode()) {
            singingUserIndicator.reset();
            singingUserIndicator.hide(true);
            songModeSwitch.setVisibility(View.VISIBLE);
        }
        recordingProgressBar.hide();
        recordingTimeLabel.setVisibility(View.GONE);
        hideExitScreen();

        try {
            if (videoRecorder != null) {
                videoRecorder.stop(true);
                videoRecorder.resetRecorder();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        restoreReadyToRecordUI();
        audioRecordingManager.setup();
        audioRecordingManager.loadSoundtrack();
    }

    /**
     * Stops with the voice deleted, runs deleteIntermediateItems, clears the recorder model and
     * closes.
     */
    private void cancelRecording(boolean force) {
        stopRecording(false, true);
        deleteIntermediateItems();
        recorderModel.clear();
        closeActivity();
    }

    /**
     * Each run shows the whole seconds left. At 1 it schedules RecordingStartRunnable one second
     * ahead and stops rescheduling itself; above 1 it runs again in one second.
     */
    private class CountdownRunnable implements Runnable {
        @Override
        public void run() {
            int secondsLeftInCountdown = (int) ((countdownStartTime - System.currentTimeMillis()) / 1000) % 60;
            countDownView.setCountdownValue(secondsLeftInCountdown);

            if (secondsLeftInCountdown == 1) {
                recordingStartRunnable = new RecordingStartRunnable();
                countdownTimerHandler.postDelayed(recordingStartRunnable, 1000);
            }

            if (secondsLeftInCountdown > 1) {
                countdownTimerHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Runs on countdownTimerHandler's main thread, so runOnUiThread below runs its block at once,
     * after startRecordEngine. The overlay fragment uses commitAllowingStateLoss so the
     * transaction can be committed even after the activity's state was saved.
     */
    private class RecordingStartRunnable implements Runnable {
        @Override
        public void run() {
            startRecordEngine();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    singingUserIndicator.setPlayingView();
                    recordingProgressBar.setProgress(0);
                    recordingProgressBar.show();
                    recordingProgressBar.setProgress(0);
                    centerLayoutDimView.setVisibility(View.GONE);
                    countDownView.hide();
                    recordingButton.setAsFinishButton();
                    recordingButton.setVisibility(View.VISIBLE);
                    lyricsGroupDivisionReminder.setVisibility(View.GONE);
                    singingUserIndicator.show();
                    recordingTimeLabel.setVisibility(View.VISIBLE);
                    recordCloseButton.setVisibility(View.VISIBLE);

                    if (recordingProgressFragment != null) {
                        if (!recordingProgressFragment.isAdded()) {
                            fragmentManager.beginTransaction().add(R.id.record_progress_overlay_container, recordingProgressFragment, "RECORDING_PROGRESS_FRAGMENT").commitAllowingStateLoss();
                        }
                    }
                }
            });

            cleanupCountdownRunnables();
        }
    }

    private void deleteIntermediateItems() {
        ArrayList<CacheItems> cacheItemsList = new ArrayList<CacheItems>() {{
            add(CacheItems.INTERMEDIATE_VOICE);
            add(CacheItems.INTERMEDIATE_VIDEO);
            add(CacheItems.INTERMEDIATE_NORMAL_SOUNDTRACK_DECODED);
            add(CacheItems.INTERMEDIATE_NORMAL_SOUNDTRACK);
            add(CacheItems.INTERMEDIATE_MELODY_SOUNDTRACK_DECODED);
            add(CacheItems.INTERMEDIATE_MELODY_SOUNDTRACK);
        }};
    }

    /**
     * A changed melody line or key can need a different file: checkDownloadSong either reuses a
     * cached one or downloads it. The options are saved and both buttons are redrawn.
     */
    private void onSoundtrackOptionsSwitched() {
        checkDownloadSong(PlayerModel.getInstance().getSongRecordingData());
        recorderModel.getSoundtrackOptions().save(sharedPreferences);
        SoundtrackType soundtrackType = recorderModel.getSoundtrackOptions().getSoundtrackType();
        melodyToggleButton.setImageResource(soundtrackType.getIconId());
        melodyToggleButton.setText(soundtrackType.getTextId());

        SoundtrackKey soundtrackKey = recorderModel.getSoundtrackOptions().getSoundtrackKey();
        toneKeyButton.setImageResource(soundtrackKey.getIconId());
        toneKeyButton.setText(soundtrackKey.getTextId());
    }

    private void switchMelody() {
        recorderModel.getSoundtrackOptions().swapMelody();
        onSoundtrackOptionsSwitched();
    }

    /**
     * Picking the current key again only closes the panel, with no download or save.
     */
    private void handleKeyOptionChange(SoundtrackKey key) {
        if (recorderModel.getSoundtrackOptions().getSoundtrackKey() != key) {
            recorderModel.getSoundtrackOptions().setSoundtrackKey(key);
            onSoundtrackOptionsSwitched();
        }
        keyOptionsView.hide();
    }

    /**
     * Each permission in the answer is handled by name. A camera grant switches to camera mode, a
     * microphone grant sets up audio and loads a ready soundtrack, and a storage grant starts the
     * download except in duet-join mode. Each denial shows its own dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isJoiningDuet = AppSettings.accessors.getRecordingMode().isJoinDuoMode();
        int permissionCount = permissions.length;

        for (int index = 0; index < permissionCount; ++index) {
            String permission = permissions[index];
            switch (permission) {
                case "android.permission.CAMERA":
                    if (PermissionManager.hasResultGrantedPermission(grantResults)) {
                        switchToCameraMode();
                    } else {
                        DialogHelper.showMissingCameraPermissionsDialog(this);
                    }
                    break;
                case "android.permission.RECORD_AUDIO":
                    if (PermissionManager.hasResultGrantedPermission(grantResults)) {
                        audioRecordingManager.setup();
                        if (isSoundtrackLoaded) {
                            audioRecordingManager.loadSoundtrack();
                        }
                    } else {
                        DialogHelper.showMissingAudioPermissionDialog(this, getString(R.string.allow_access_to_microphone_dialog_message));
                    }
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    if (PermissionManager.hasResultGrantedPermission(grantResults)) {
                        if (!isJoiningDuet) {
                            downloadSoundtrackFile(PlayerModel.getInstance().getSongRecordingData());
                        }
                    } else {
                        DialogHelper.showMissingStoragePermissionsDialog(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callers set inPostProcessTransition first. finish follows so this screen does not stay on
     * the back stack.
     */
    private void openPostProcess() {
        Intent intent = new Intent(this, PostProcessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Audio is set up again only when the microphone is allowed, and the soundtrack loads only
     * once its file is ready.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (PermissionManager.hasAudioPermission(this)) {
            audioRecordingManager.setup();
            if (isSoundtrackLoaded) {
                audioRecordingManager.loadSoundtrack();
            }
        }
        // A soundtrack download that onStop cancelled starts again.
        if (downloadTask != null && downloadTask.isCancelled()) {
            checkDownloadSong(playerModel.getSongRecordingData());
        }
    }

    /**
     * Headset listening and the camera resume here. Any permissions flagged in
     * permissionsRequestConfig are requested, which is where the startup audio and camera prompts
     * appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBar();
        listenToHeadsetStateChange(true);
        if (videoRecorder != null) {
            videoRecorder.onActivityResumed();
        }

        PermissionManager.requestGroupPermissions(this, permissionsRequestConfig);
        audioRecordingManager.onResume();
    }

    @Override
    protected void onStop() {
        // When heading to post-processing, onPause left the camera alone, so its preview is
        // stopped here.
        if (inPostProcessTransition && videoRecorder != null) {
            videoRecorder.stopCameraPreview();
        }

        super.onStop();
        cancelSongDownload();
        audioRecordingManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, so the Plus-screen flag saved in settings reflects only how this
        // instance ended.
        super.onDestroy();
        // The flag read by isReturningFromPlusScreen in postInit is left true only when leaving for the premium
        // screen (showPlusActivity). Every other exit clears it.
        AppSettings.accessors.setReturningFromPlusScreen(isSwitchingToReactNative);
        cancelSongDownload();
        audioRecordingManager.onStop();
    }

    /**
     * The flag is set only while the window is unfocused, so it is consumed on a later focus
     * change and shows the delayed Bluetooth notice 200 ms after it.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        isWindowFocused = focused;

        if (focused) {
            hideStatusBar();
        }

        if (didHeadphonesModalStateChangedInBackground) {
            didHeadphonesModalStateChangedInBackground = false;
            new Handler().postDelayed(() -> {
                headphonesModal.setupHeadphonesLimitationModal();
                headphonesModal.animateShow();
            }, 200);
        }
    }

    /**
     * A disconnect shows the headphones warning if PlayerModel allows it and it has not been shown
     * yet. A connect before the Bluetooth notice has appeared hides any open modal. For a
     * Bluetooth device it then shows the limitation notice after 500 ms if a modal was showing,
     * defers it if the window lacks focus, or shows it at once, and marks it shown.
     */
    @Override
    public void headsetStateChanged(boolean isConnected) {
        // On disconnect the warning is shown at most once; the isHeadphonesWarningShown setting is
        // set when it is shown.
        if (!isConnected && playerModel.getShowHeadphonesWarning() && !AppSettings.accessors.isHeadphonesWarningShown()) {
            headphonesModal.animateShow();
            AppSettings.accessors.setHeadphonesWarningShown(true);
            return;
        }

        // The isBluetoothNoticeShown setting, set at the end of this branch, makes the Bluetooth notice
        // appear only once.
        if (isConnected && !AppSettings.accessors.isBluetoothNoticeShown()) {
            if (headphonesModal.isShowing() && !headphonesModal.isAnimatingHide()) {
                headphonesModal.animateHide();
            }

            if (playerModel.isConnectedDeviceBluetooth(getApplicationContext())) {
                if (headphonesModal.isShowing()) {
                    new Handler().postDelayed(() -> {
                        headphonesModal.setupHeadphonesLimitationModal();
                        headphonesModal.animateShow();
                    }, 500);
                } else {
                    if (!isWindowFocused) {
                        didHeadphonesModalStateChangedInBackground = true;
                    } else {
                        headphonesModal.setupHeadphonesLimitationModal();
                        headphonesModal.animateShow();
                    }
                }
                AppSettings.accessors.setBluetoothNoticeShown(true);
            }
        }
    }

    /**
     * Layout click handler for continuing the take: it only closes the exit overlay.
     */
    public void recordingContinueClick(View view) {
        hideExitScreen();
    }

    /**
     * With the exit overlay open, back closes it and the take continues; otherwise back follows
     * the same cancel path as the close button.
     */
    @Override
    public void onBackPressed() {
        if (exitRecordingFragment != null) {
            if (exitRecordingFragment.isAdded()) {
                hideExitScreen();
                return;
            }
        }

        handleRecordingCancelIntention();
    }

    /**
     * Removes the division observer and, if registered, the duet loading observer, so the shared
     * singletons stop calling into this activity.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppSettings.accessors.getDivisionSelection().unregisterObserver(observer);

        DuetAuthorRecordingEntity recordingEntity = DuetAuthorRecordingEntity.Companion.getSharedInstance();
        boolean hasObserver = recordingEntity.getLoadingProgress().getProgress().hasObserver(duetAuthorRecordingProgressObserver);
        if (!hasObserver) {
            return;
        }

        recordingEntity.getLoadingProgress().getProgress().unregisterObserver(duetAuthorRecordingProgressObserver);
    }

    /**
     * The start button is wired, but it and the option buttons stay disabled, with the progress
     * bar shown, until duetAuthorRecordingProgressObserver reports a loaded recording.
     */
    private void loadDuetAuthorSong() {
        DuetAuthorRecordingEntity authorRecording = DuetAuthorRecordingEntity.Companion.getSharedInstance();

        setButtonStartUI();
        recordingProgressBar.show();
        disableOptionButtons();

        authorRecording.getLoadingProgress().getProgress().registerObserver(duetAuthorRecordingProgressObserver);
    }

    /**
     * Picking part X in duet and then solo stores X in previousSongDivision and sets the division
     * to ALL. Picking duet again restores X without reopening the part selector; with no earlier
     * part, the selector opens. Non-premium users get the upsell dialog instead of duet.
     */
    public void onSongModeChange(RecordingMode songMode) {
        // && binds tighter than ||, so this returns for SOLO while not in duo mode, or for DUET
        // while already in duo mode outside duet-join mode.
        if (songMode == RecordingMode.SOLO && !isDuoMode || songMode == RecordingMode.DUET && isDuoMode && !AppSettings.accessors.getRecordingMode().isJoinDuoMode()) {
            return;
        }

        if (songMode == RecordingMode.SOLO) {
            songPartSelection.hide();
            isDuoMode = false;
            AppSettings.SettingsAccessors settings = AppSettings.accessors;
            previousSongDivision = settings.getSongDivisionState().getValue();
            settings.getSongDivisionState().setDivision(RecordingSongDivision.ALL);
            hideDivisionButton();
            return;
        }

        AppSettings.SettingsAccessors settings = AppSettings.accessors;
        if (!settings.isPremium()) {
            showNoPremiumDuetDialog();
            return;
        }

        isDuoMode = true;
        if (previousSongDivision != RecordingSongDivision.ALL) {
            settings.getSongDivisionState().setDivision(previousSongDivision);
        } else {
            onDuetsDivisionTap();
        }

        showDivisionButton();
    }
}
