/*
 * Shows a preview of a finished karaoke recording and lets the user adjust voice and track volume,
 * the sync offset, reverb and the melody line before going on to SaveActivity. onCreate binds the
 * views and lays out either cover images or video players, depending on whether the user is
 * joining a duet and which sides have video. onResume builds the AudioMixPlayer's video and audio
 * sources, and playback stays blocked until AudioPrepare reports back. The melody toggle switches
 * the soundtrack type on the shared RecorderModel, then either reloads audio already on disk or
 * downloads the other soundtrack, refreshing expired links through a recording-data request.
 * Progress from the SoundPlayerListener drives the seek bar and time labels, while the
 * savePosition, shouldSavePosition and seekInProgress flags decide whether a reported position is
 * kept.
 */
package com.beltavia.karaoke.recording.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowCompat;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.beltavia.MainActivity;
import com.beltavia.R;
import com.beltavia.analytics.MyAnalytics;
import com.beltavia.common.BridgeEventEmitter;
import com.beltavia.common.ConfirmDialog;
import com.beltavia.common.ConfirmDialogHelper;
import com.beltavia.common.ConvertBitmapTask;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.ISingPlayerGradientOverlayDrawable;
import com.beltavia.common.ISingTextView;
import com.beltavia.common.LayoutUtil;
import com.beltavia.common.NetworkUtil;
import com.beltavia.common.NoConnectionActivity;
import com.beltavia.common.NullChecker;
import com.beltavia.common.PlayerModel;
import com.beltavia.common.PlayerSong;
import com.beltavia.common.ResponseHandleStatus;
import com.beltavia.common.SongCoverLoaderHelper;
import com.beltavia.common.SongUrl;
import com.beltavia.common.WindowInsetsUtils;
import com.beltavia.karaoke.recording.other.DialogHelper;
import com.beltavia.karaoke.recording.other.DownloadSongFileTask;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.GetSongRecordingDataTask;
import com.beltavia.karaoke.recording.other.PermissionManager;
import com.beltavia.karaoke.recording.other.PreviewControlBar;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.RecordingOptions;
import com.beltavia.karaoke.recording.other.ReverbControlPanel;
import com.beltavia.karaoke.recording.other.SongDownloadListener;
import com.beltavia.karaoke.recording.other.SongRecording;
import com.beltavia.karaoke.recording.other.SongRecordingResponseThread;
import com.beltavia.karaoke.recording.other.SongUrlsResponseThread;
import com.beltavia.karaoke.recording.other.SongUtil;
import com.beltavia.karaoke.recording.other.SongsDataRequestListener;
import com.beltavia.karaoke.recording.other.SongsResponseThread;
import com.beltavia.karaoke.recording.other.SoundPlayerListener;
import com.beltavia.karaoke.recording.other.SoundtrackOptions;
import com.beltavia.karaoke.recording.other.SoundtrackType;
import com.beltavia.karaoke.recording.other.SyncAudioPanel;
import com.beltavia.karaoke.recording.other.TimeUtil;
import com.beltavia.karaoke.recording.other.VolumeControlPanel;
import com.beltavia.karaoke.recording.processing.AudioPrepare;
import com.beltavia.karaoke.recording.processing.PreviewControlBarListener;
import com.beltavia.karaoke.recording.processing.player.AudioMixPlayer;
import com.beltavia.state.AppSettings;
import com.beltavia.state.RecordingStateReset;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.HashMap;

/**
 * Implements PreviewControlBarListener, so the control bar's start, pause and stop presses arrive
 * at onStartPreviewClick, onPausePreviewClick and onStopPreviewClick.
 */
public class PostProcessActivity extends BaseActivity implements PreviewControlBarListener {

    private static final String TAG = "PostProcessActivity";
    /**
     * Bundle key under which onSaveInstanceState stores currentPositionInMs and onCreate reads it
     * back when the activity is recreated.
     */
    private static final String MS_POSITION_KEY = "MS_POSITION_KEY";
    /**
     * A new instance is created on every onResume through createPlayers; its callback unblocks
     * playback and finishes the audio setup.
     */
    private AudioPrepare audioPrepare;


    /**
     * Shows postProcessTitle normally and switches to the volume, sync or reverb title while that
     * panel replaces the main options panel.
     */
    @BindView(R.id.post_process_title)
    TextView titleTextView;
    @BindView(R.id.duet_recording_author_cover)
    ImageView recordingAuthorCover;
    @BindView(R.id.duet_recording_current_user_cover)
    ImageView currentUserCover;
    @BindView(R.id.solo_recording_cover_container)
    FrameLayout soloRecordingCoverContainer;
    /**
     * Spinner that blockPlaybackUI(true) shows in place of the play button while audio is being
     * prepared or reloaded.
     */
    private ProgressBar previewDisabledIndicator;

    private LinearLayout melodyLineContainer;
    private LinearLayout reverbContainer;
    private SyncAudioPanel syncAudioPanel;
    private LinearLayout syncControlContainer;
    private LinearLayout volumeControlContainer;
    private FrameLayout playButtonContainer;

    //region Labels
    private ISingTextView volumeControlLabel;
    private ISingTextView syncControlLabel;
    private ISingTextView melodyLineLabel;
    private ISingTextView reverbTitleLabel;
    //endregion

    //region Buttons
    private Button melodyLineButton;
    private Button reverbButton;
    //endregion

    private ProgressBar songDownloadProgressBar;
    private LinearLayout postProcessOptionsPanel;
    private VolumeControlPanel volumeControlPanel;
    private ReverbControlPanel reverbControlPanel;
    private PreviewControlBar previewControlBar;
    private RecorderModel recorderModel;
    private ImageView songCoverImage;
    private ImageView songCoverDetailedImage;
    private FrameLayout audioPreviewContainer;
    private FrameLayout videoPreviewContainer;
    private FrameLayout songCoverHolder;
    private TextView nextTextView;
    private ToggleButton playButton;

    /**
     * Player view for the current user's video. It is sized to the full display width, and in duet
     * mode its container is cut to half the width and clipped.
     */
    private PlayerView currentUserSimpleExoPlayerView;
    private FrameLayout currentUserSimpleExoPlayerViewContainer;
    /**
     * Player view for the duet author's video, used only when joining a duet whose author
     * recording is a video.
     */
    private PlayerView duetAuthorSimpleExoPlayerView;
    private FrameLayout duetAuthorSimpleExoPlayerViewContainer;

    @BindView(R.id.post_process_next_container)
    FrameLayout nextContainer;
    @BindView(R.id.post_process_cancel_container)
    FrameLayout cancelContainer;
    @BindView(R.id.duet_recording_covers_container)
    ConstraintLayout duetRecordingCoversContainer;

    @BindString(R.string.post_process_title)
    String postProcessTitle;
    @BindString(R.string.volume_menu_title)
    String volumeOptionsTitle;
    @BindString(R.string.sync_menu_title)
    String syncOptionsTitle;
    @BindString(R.string.reverb_title)
    String reverbOptionsTitle;

    private FrameLayout previewContainer;
    /**
     * Updated from every playback progress callback. The seek bar uses it to turn a 0–100 progress
     * into milliseconds, so seek labels computed before the first callback are based on zero.
     */
    private long recordingTotalDuration = 0;
    /**
     * Position shown on the control bar. It is set from progress callbacks only while savePosition
     * is true, set from the seek bar when a drag ends, and restored from saved state in onCreate.
     */
    private long currentPositionInMs;
    //Save current recording playback position
    private boolean savePosition = true;
    /**
     * When true, the next playbackFinished clears it and unblocks the playback UI.
     */
    private boolean createAudioOnFinish;
    /**
     * One-shot switch: the first progress callback with a non-zero position while it is true turns
     * savePosition on and clears this flag.
     */
    private boolean shouldSavePosition = false;
    /**
     * True until the first onStartPreviewClick. The first play of a recording that has video posts
     * initialSeekRunnable 1000 ms later.
     */
    private boolean initialPlay = true;

    /**
     * Gate for the Next button. It stays false until AudioPrepare finishes, and after each
     * accepted click it is dropped for 500 ms so a double tap runs processNextButtonClick only
     * once.
     */
    private boolean readyToNext = false;
    /**
     * True while a soundtrack download runs. onMelodyLineClicked ignores taps while it is set, and
     * both songDownloaded and songDownloadError clear it.
     */
    private boolean downloadInProgress = false;
    /**
     * Tracks whether the controls are faded in; taps on previewContainer toggle between showing
     * and hiding them.
     */
    private boolean isPlayerMenuVisible = true;
    private PlayerModel playerModel;
    /**
     * Runs hidePlayerViewsRunnable 5000 ms after the controls are shown or playback starts. Every
     * show, hide and start removes any pending post first, so at most one countdown is pending.
     */
    private Handler hidePlayerViewsHandler = new Handler();
    private Runnable hidePlayerViewsRunnable = () -> {
        // only hide the player views when autoplay is on
        if (playerModel.getPreviewAutoplay()) {
            hidePlayerViews();
        }
    };
    /**
     * Plays the voice recording against the soundtrack and the video views. Volume, reverb, sync
     * offset, seeking and play/pause all go through it.
     */
    private AudioMixPlayer mixPlayer = new AudioMixPlayer();
    private MyAnalytics myAnalytics = new MyAnalytics();
    /**
     * Used after a soundtrack reload to resume playback 300 ms later if it was playing. The
     * runnable checks mixPlayer.isResumed, so nothing restarts if the activity paused in the
     * meantime.
     */
    private Handler playDelayedHandler = new Handler();
    private Runnable playDelayedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mixPlayer.isResumed()) {
                onStartPreviewClick(null);
            }
        }
    };
    /**
     * True between the start and end of a touch drag on the seek bar. Progress callbacks are
     * dropped while it is set, so reported positions do not move the thumb under the finger.
     */
    private boolean seekInProgress;

    /**
     * Posts its work through runOnUiThread, so callers on any thread can use it. true hides the
     * play button, disables taps on the preview and control bar and shows the spinner; false
     * reverses each of these.
     */
    private void blockPlaybackUI(final boolean value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
                previewContainer.setEnabled(!value);
                previewControlBar.setEnabled(!value);
                previewDisabledIndicator.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Cancels the current download task with interruption allowed; downloadInProgress is left as
     * it is.
     */
    private void cancelSongDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    private void cleanupPlayers() {


    }

    private void closeActivity() {
        finish();
    }

    /**
     * Does nothing until both models and the base song info exist. In join-duet mode, or for a
     * user song, the melody option is hidden and the options panel gets a fixed width. It then
     * sets the melody button art, shifts the download bar for non-premium users and picks the
     * reverb button background by premium status.
     */
    private void configMelodyButton() {
        Log.d(TAG, "configMelodyButton: recorderModel is null" + (recorderModel == null) + ", playerModel is null = " + (playerModel == null) + ", playerModel.getBaseSongInfoEntity() is null = " + (playerModel != null && playerModel.getBaseSongInfoEntity() == null));
        if (recorderModel != null && playerModel != null && playerModel.getBaseSongInfoEntity() != null) {
            float density = getResources().getDisplayMetrics().density;

            boolean isCommunitySong = AppSettings.accessors.isUserSong();

            Log.d(TAG, "configMelodyButton: isJoiningDuo = " + AppSettings.accessors.getRecordingMode().isJoinDuoMode() + ", isCommunitySong = " + isCommunitySong);

            if (AppSettings.accessors.getRecordingMode().isJoinDuoMode() || isCommunitySong) {
                melodyLineContainer.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = postProcessOptionsPanel.getLayoutParams();
                // 305 dp converted to pixels with the screen density, e.g. 305 × 2.0 = 610 px on a
                // density-2.0 screen.
                int width = (int) (305 * density);

                params.width = width;
                postProcessOptionsPanel.setLayoutParams(params);
            }

            boolean premium = AppSettings.accessors.isPremium();
            updateMelodyButton();
            // setTranslationY takes pixels, so a non-premium user's bar sits 6 px higher
            // regardless of density.
            songDownloadProgressBar.setTranslationY(premium ? 0 : -6);

            int buttonBackgroundResource = premium ? R.drawable.reverb_premium : R.drawable.reverb_non_premium;
            reverbButton.setBackground(getResources().getDrawable(buttonBackgroundResource));
        }

    }


    private void convertVoiceWavToPcm() {
        Log.i(TAG, "convertVoiceWavToPcm: ");

    }

    /**
     * soundPlayerListener is attached before the video is set up, so progress and finish callbacks
     * reach this activity. Playback stays blocked until AudioPrepare calls back.
     */
    private void createCurrentUserVideoPreviewPlayer(Boolean hasVideoRecording) {
        currentUserSimpleExoPlayerView.setUseController(false);
        currentUserSimpleExoPlayerView.requestFocus();
        createVideoBackgroundForMixing();
        mixPlayer.setListener(soundPlayerListener);
        mixPlayer.setupVideo(this, currentUserSimpleExoPlayerView);
        blockPlaybackUI(true);
        audioPrepare = new AudioPrepare(getApplicationContext());
        // Order in the callback: unblock, enable Next, build the audio players, then
        // onVolumeChanged so the new players get the stored voice and soundtrack volumes.
        audioPrepare.prepare(success -> {
            blockPlaybackUI(false);
            setReadyToNext();
            mixPlayer.setupAudio();
            onVolumeChanged();
        });
    }

    private void createDuetAuthorVideoPreviewPlayer() {
        duetAuthorSimpleExoPlayerView.setUseController(false);
        mixPlayer.setupDuetAuthorVideo(this, duetAuthorSimpleExoPlayerView);
    }

    /**
     * Runs on every onResume. FileManager receives the current soundtrack options before the
     * players are built, so it works from the current melody choice.
     */
    private void createPlayers() {
        FileManager.Companion.getInstance().setSoundtrackOptions(recorderModel.getSoundtrackOptions());
        createCurrentUserVideoPreviewPlayer(recorderModel.hasVideoRecording);
        // A second player is created only when joining a duet and the duet author recording
        // is a video.
        if (AppSettings.accessors.getRecordingMode().isJoinDuoMode() && DuetAuthorRecordingEntity.Companion.getSharedInstance().isVideo()) {
            createDuetAuthorVideoPreviewPlayer();
        }
    }

    /**
     * The screenshot comes from loadCurrentUserVideoPreview, which runs during onCreate's
     * setupPreview when the user has video. The converted bytes come back through
     * videoBitmapConvertListener.
     */
    private void createVideoBackgroundForMixing() {
        // convert the bitmap out of video view for the mixing
        convertBitmapTask = new ConvertBitmapTask(videoBitmapConvertListener);
        convertBitmapTask.execute(recorderModel.getVideoScreenshot());
    }

    /**
     * Returns without doing anything if there is no recorder model. Otherwise it clears the model
     * and sends NEW_USER_RECORDING_CANCELED with an empty map to the React side. MainActivity is
     * started with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the task every screen above it
     * is closed; this screen is finished too.
     */
    private void deleteRecording() {
        if (recorderModel == null) return;
        recorderModel.clear();

        WritableMap map = Arguments.createMap();
        BridgeEventEmitter.Companion.sendEvent("NEW_USER_RECORDING_CANCELED", map);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Any running download is cancelled first, so only the newest task writes the soundtrack file.
     */
    private void downloadSong() {
        cancelSongDownload();
        // Storage permission is needed only when the home dir type is not "INTERNAL". If it is
        // missing, nothing starts and the melody switch is undone, which unblocks playback.
        if (playerModel.homeDirType.equals(EndpointBuilder.HOME_DIR_TYPE_INTERNAL) || PermissionManager.verifyStoragePermissions(this)) {
            downloadInProgress = true;
            downloadSoundtrackFile(playerModel.getSongRecordingData());
        } else {
            initRecording();
        }
    }

    /**
     * Downloads into FileManager's soundtrack path. It picks the SongUrl matching the current
     * soundtrack key, then the melody or normal URL depending on usesMelodySoundtrack. It is
     * called again after links are refreshed and after the no-connection screen returns.
     */
    private void downloadSoundtrackFile(SongRecording songInfoEntity) {

        String fileName = FileManager.Companion.getInstance().getSoundtrackPath();
        // Replaces the stored task, so cancelSongDownload always targets the newest download.
        downloadTask = new DownloadSongFileTask(this, fileName, songDownloadListener);
        SongUrl songUrl = SongUtil.findSongUrl(songInfoEntity.getSong().getSongUrls(), recorderModel.getSoundtrackOptions().getSoundtrackKey().getValue());

        Log.d(TAG, "downloadSoundtrackFile: melody url = " + songUrl.getMelody() + ", normal url = " + songUrl.getNormal());

        downloadTask.execute(recorderModel.usesMelodySoundtrack() ? songUrl.getMelody() : songUrl.getNormal());
    }

    /**
     * Hides the options panel and the cancel and next buttons while a volume, sync or reverb panel
     * is open; showMainPanel reverses it.
     */
    private void hideMainPanel() {
        postProcessOptionsPanel.setVisibility(View.GONE);
        cancelContainer.setVisibility(View.GONE);
        nextContainer.setVisibility(View.GONE);
    }

    /**
     * Fades the control bar, play button and gradient from 1 to 0 over 100 ms on a linear curve,
     * and removes any pending auto-hide.
     */
    private void hidePlayerViews() {
        isPlayerMenuVisible = false;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(valueAnimator -> {
            previewControlBar.setAlpha((float) valueAnimator.getAnimatedValue());
            playButtonContainer.setAlpha((float) valueAnimator.getAnimatedValue());
            bottomPlayerGradientView.setAlpha((float) valueAnimator.getAnimatedValue());
            // The thin bottom bar fades in as the controls fade out, e.g. at value 0.25 the
            // controls have alpha 0.25 and the bottom bar 0.75.
            bottomProgressBar.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(100);
        animator.start();
        hidePlayerViewsHandler.removeCallbacks(hidePlayerViewsRunnable);
    }

    private void hideSyncPanel() {
        showMainPanel();
        syncAudioPanel.hidePanel();
        titleTextView.setText(postProcessTitle);
    }

    private void hideVolumePanelAndUpdateTitle() {
        showMainPanel();
        volumeControlPanel.hidePanel();
        titleTextView.setText(postProcessTitle);
    }

    /**
     * Handles the melody toggle, and is also used to undo it when the storage permission is
     * missing or a download fails online. Returns early if the recorder model or control bar is
     * missing.
     */
    private void initRecording() {
        if (NullChecker.isAnyObjectNull(recorderModel, previewControlBar)) {
            return;
        }

        Log.d(TAG, "initRecording: ");

        // Switches the soundtrack type first, then hands the new options to FileManager before
        // asking it whether that soundtrack is already on disk.
        recorderModel.changeSoundtrackType();
        FileManager.Companion.getInstance().setSoundtrackOptions(recorderModel.getSoundtrackOptions());

        updateMelodyButton();

        blockPlaybackUI(true);

        // Progress reported during the reload then leaves the kept position alone; it only turns
        // back on with onStartPreviewClick.
        savePosition = false;

        if (FileManager.Companion.getInstance().isSoundtrackLoaded()) {
            // Whether it was playing is read before pausing, so playback resumes through
            // playDelayedRunnable only if it was running before the reload.
            boolean wasPlaying = mixPlayer.isPlaying();
            mixPlayer.pause();
            mixPlayer.loadAudio();
            mixPlayer.seekToLastPos();
            onVolumeChanged();

            blockPlaybackUI(false);


            if (wasPlaying) {
                playDelayedHandler.postDelayed(playDelayedRunnable, 300);
            }
        } else {
            // The soundtrack for the new type is not on disk, so it is downloaded. Playback stays
            // blocked until songDownloaded unblocks it or songDownloadError undoes the switch.
            Log.d(TAG, "onMelodyLineClicked: download");
            downloadSong();
        }
    }

    /**
     * The previous request is cancelled first, so only one reply reaches dataRequestListener.
     * Section "urls" with SongUrlsResponseThread is used to refresh links, and "record" with
     * SongRecordingResponseThread is used after the no-connection screen.
     */
    private void invokeRecordingDataTask(String songCode, String section, SongsResponseThread responseThread) {
        if (recordingDataTask != null) {
            recordingDataTask.cancelRequest();
        }
        recordingDataTask = new GetSongRecordingDataTask(this, dataRequestListener, responseThread);
        recordingDataTask.execute(songCode, section);
    }

    /**
     * Takes a frame from the middle of the user's video as the recording screenshot. Any failure,
     * such as a missing duration or a null frame, is caught and printed, and the screenshot is not
     * updated.
     */
    private void loadCurrentUserVideoPreview() {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(FileManager.Companion.getInstance().getVideoPath());

            String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds and getFrameAtTime takes microseconds: "8000" gives
            // a middle of 4000 ms, requested as 4,000,000 µs, and OPTION_CLOSEST_SYNC picks the
            // nearest sync frame.
            long middleMs = Long.parseLong(durationText) / 2;
            Bitmap bitmap = mmr.getFrameAtTime(middleMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // A mutable ARGB_8888 copy is what gets stored on the recorder model.
            Bitmap resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); // this should be the video preview.
            recorderModel.setVideoScreenshot(resultBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the duet author's recording, taken from the shared DuetAuthorRecordingEntity, with a
     * MediaMetadataRetriever; any exception, such as a bad path, is caught and printed.
     */
    private void loadDuetAuthorVideoPreview() {
        try {
            DuetAuthorRecordingEntity duetAuthorRecordingEntity = DuetAuthorRecordingEntity.Companion.getSharedInstance();
            String path = duetAuthorRecordingEntity.getDuetAuthorRecordingPath().getValue();
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void normalizeVoiceAudioTrack() {
    }

    /**
     * Unchecks the play button and calls syncAudioPanel.updateRecorderModel before starting
     * SaveActivity. This activity is not finished, so back returns here.
     */
    private void openSaveActivity() {
        playButton.setChecked(false);
        syncAudioPanel.updateRecorderModel();
        Intent intent = new Intent(this, SaveActivity.class);
        startActivity(intent);
    }

    private void reloadPlayer() {
        stopPreview();
    }

    /**
     * Resets the global recording state and clears the model, then starts RecordingActivity with
     * the song id and cover color. Because of FLAG_ACTIVITY_CLEAR_TOP, if a RecordingActivity is
     * already in the task, everything above it, this screen included, is closed.
     */
    private void retryRecording() {
        RecordingStateReset.resetRecordingState();
        recorderModel.clear();

        Intent intent = new Intent(this, RecordingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("songId", playerModel.getSongRecordingData().getSong().getId());
        intent.putExtra("backgroundColor", playerModel.getSongRecordingData().getSong().getCoverColor());
        startActivity(intent);
    }

    private void sendAnalyticsRecordingCanceled() {
    }

    /**
     * Called when AudioPrepare finishes; it enables Next and turns its label white.
     */
    private void setReadyToNext() {
        Log.i(TAG, "setReadyToNext: ");
        readyToNext = true;
        nextTextView.setTextColor(getResources().getColor(R.color.white));
    }


    /**
     * Used for a solo audio-only recording with a song division selected. It hides the solo cover
     * container and shows the user's own cover, center-cropped. The width is changed directly on
     * the view's own LayoutParams object, so it applies at the next layout pass.
     */
    private void setupDuetAudioOnlyPreview() {
        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        ViewGroup.LayoutParams currentUserRecordingParams = currentUserCover.getLayoutParams();
        currentUserCover.setVisibility(View.VISIBLE);
        soloRecordingCoverContainer.setVisibility(View.GONE);
        File coverImagePath = new File(AppSettings.accessors.getUserCoverPath());
        RequestOptions options = new RequestOptions();

        options.centerCrop();
        Glide.with(this)
                .load(coverImagePath)
                .apply(options)
                .into(currentUserCover);
        currentUserRecordingParams.width = displayWidth;
    }

    /**
     * Does nothing when the recording has no video size. The author's container gets half the
     * display width, e.g. 1080 → 540 px, and clips to its background outline. The player inside it
     * is full display width with RESIZE_MODE_FIXED_WIDTH, so its height follows the video's aspect
     * ratio and the container clips it to the half.
     */
    private void setupJoinDuoPreview() {
        if (recorderModel.videoRecordingSize == null) return;
        int videoHeight = 0;
        int videoWidth = 0;

        videoHeight = recorderModel.videoRecordingSize.getHeight();
        videoWidth = recorderModel.videoRecordingSize.getWidth();

        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();

        ViewGroup.LayoutParams duetAuthorRecordingParams = duetAuthorSimpleExoPlayerView.getLayoutParams();

        ViewGroup.LayoutParams duetAuthorContainerParams = duetAuthorSimpleExoPlayerViewContainer.getLayoutParams();
        duetAuthorContainerParams.width = displayWidth / 2;
        duetAuthorSimpleExoPlayerViewContainer.setLayoutParams(duetAuthorContainerParams);
        duetAuthorSimpleExoPlayerViewContainer.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        duetAuthorSimpleExoPlayerViewContainer.setClipToOutline(true);

        duetAuthorRecordingParams.width = displayWidth;
        duetAuthorSimpleExoPlayerView.setLayoutParams(duetAuthorRecordingParams);
        duetAuthorSimpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    }

    /**
     * Splits the screen between two half-width covers, one for the user and one for the duet
     * author. A cover image is loaded only for a side that has no video; video sides are handled
     * by setupVideoPreview.
     */
    private void setupJoiningDuetAudioOnlyPreview() {
        boolean isCurrentUserVideo = recorderModel.hasVideoRecording;
        boolean isDuetAuthorVideo = DuetAuthorRecordingEntity.Companion.getSharedInstance().isVideo();

        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        ViewGroup.LayoutParams currentUserRecordingParams = currentUserCover.getLayoutParams();
        ViewGroup.LayoutParams duetAuthorRecordingParams = recordingAuthorCover.getLayoutParams();

        soloRecordingCoverContainer.setVisibility(View.GONE);
        audioPreviewContainer.setVisibility(View.VISIBLE);

        // The chained assignment gives both covers the same half width, e.g. 540 px on a 1080 px
        // display.
        duetAuthorRecordingParams.width = currentUserRecordingParams.width = displayWidth / 2;
        recordingAuthorCover.setLayoutParams(duetAuthorRecordingParams);
        currentUserCover.setLayoutParams(currentUserRecordingParams);
        if (!isCurrentUserVideo) {
            File coverImagePath = new File(AppSettings.accessors.getUserCoverPath());
            currentUserCover.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions();

            options.centerCrop();
            Glide.with(this)
                    .load(coverImagePath)
                    .apply(options)
                    .into(currentUserCover);
        }

        if (!isDuetAuthorVideo) {
            recordingAuthorCover.setVisibility(View.VISIBLE);
            String filePath = DuetAuthorRecordingEntity.Companion.getSharedInstance().getAuthorCover().getFilePath();

            File coverFile = new File(filePath);
            RequestOptions options = new RequestOptions();

            options.centerCrop();
            Glide.with(this)
                    .load(coverFile)
                    .apply(options)
                    .into(recordingAuthorCover);
        }
    }

    /**
     * Picks the preview layout. Joining a duet gives two covers. A solo recording without video
     * shows the audio container, with the user's cover when a division is selected and the song
     * cover otherwise. A solo recording with video hides the audio container. setupVideoPreview
     * runs in every case and acts only where there is video.
     */
    private void setupPreview() {
        boolean isJoiningDuet = AppSettings.accessors.getRecordingMode().isJoinDuoMode();

        if (isJoiningDuet) {
            setupJoiningDuetAudioOnlyPreview();
        } else {
            boolean soloRecordingHasVideo = recorderModel.hasVideoRecording;
            if (!soloRecordingHasVideo) {
                videoPreviewContainer.setVisibility(View.GONE);
                audioPreviewContainer.setVisibility(View.VISIBLE);

                if (AppSettings.accessors.getSongDivisionState().isDivisionSelected()) {
                    setupDuetAudioOnlyPreview();
                } else {
                    setupSoloAudioOnlyPreview();
                }
            } else {
                audioPreviewContainer.setVisibility(View.GONE);
            }
        }

        setupVideoPreview();
    }

    /**
     * Returns when there is no song data. The holder takes the song's cover color, and the same
     * "cover_300" image is loaded twice with a fade-in: once with 50 px rounded corners and once
     * circle-cropped for the detailed view.
     */
    private void setupSoloAudioOnlyPreview() {
        SongRecording songRecordingData = playerModel.getSongRecordingData();

        if (songRecordingData == null) return;

        PlayerSong song = songRecordingData.getSong();
        songCoverHolder.setBackgroundColor(song.getCoverColor());

        RequestOptions options = new RequestOptions();
        options.transform(new RoundedCorners(50));

        Glide.with(this)
                .load(song.getImages().get("cover_300"))
                .transition(GenericTransitionOptions.with(R.anim.fragment_fade_in))
                .apply(options)
                .into(songCoverImage);

        RequestOptions options2 = new RequestOptions();
        options2.circleCrop();

        Glide.with(this)
                .load(song.getImages().get("cover_300"))
                .transition(GenericTransitionOptions.with(R.anim.fragment_fade_in))
                .apply(options2)
                .into(songCoverDetailedImage);
    }

    /**
     * Does nothing without a video size. The player is made full display width; for a duet its
     * container is also halved and clipped. With a recorded rotation of 90 or 270 degrees the view
     * is forced square, e.g. 1080 × 1080 px; otherwise the height from the layout is kept.
     */
    private void setupSoloVideoPreview(boolean isDuet) {
        if (recorderModel.videoRecordingSize == null) return;

        int videoHeight = recorderModel.videoRecordingSize.getHeight();
        int videoWidth = recorderModel.videoRecordingSize.getWidth();

        Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();

        int orientation = RecorderModel.getInstance().videoOrientation;

        ViewGroup.LayoutParams params = currentUserSimpleExoPlayerView.getLayoutParams();

        params.width = displayWidth;

        if (isDuet) {
            ViewGroup.LayoutParams paramsContainer = currentUserSimpleExoPlayerViewContainer.getLayoutParams();
            paramsContainer.width = displayWidth / 2;
            currentUserSimpleExoPlayerViewContainer.setLayoutParams(paramsContainer);
            currentUserSimpleExoPlayerViewContainer.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            currentUserSimpleExoPlayerViewContainer.setClipToOutline(true);
        }

        if (orientation == 90 || orientation == 270) {
            params.width = displayWidth;
            params.height = displayWidth;
        }
        currentUserSimpleExoPlayerView.setLayoutParams(params);
        currentUserSimpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    }

    /**
     * Wires the seek bar, the tap-to-toggle controls and the play button, then shows the controls
     * so the auto-hide countdown can start.
     */
    private void setupUIListeners() {
        previewControlBar.getProgressSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekInProgress) {
                    // While dragging, labels show the position rounded to whole seconds, e.g.
                    // progress 37 of a 200,500 ms recording: 0.37 × 200500 = 74185, /1000 =
                    // 74.185, rounded to 74, so 74000 ms, with 126500 ms remaining.
                    float p = ((float) seekBar.getProgress()) / 100;
                    long newPos = Math.round(((p * recordingTotalDuration) / 1000)) * 1000;
                    long remaining = (int) recordingTotalDuration - newPos;
                    if (previewControlBar != null) {
                        String pos = TimeUtil.getDurationText(newPos);
                        String rem = "-" + TimeUtil.getDurationText(remaining);

                        previewControlBar.setPreviewTimeText(pos, rem);
                    }
                }
                // Progress is treated as a percent, so a drag to 37 seeks the player to 0.37 of
                // the recording on every change.
                if (fromUser) {
                    mixPlayer.seek(progress / 100.0);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                seekInProgress = true;
                // The flag is set before the player is told, so progress callbacks stop updating
                // the bar from here on.
                mixPlayer.didStartSeek();
            }

            // Stores the rounded drop position so labels continue from there, clears the seek flag
            // and hands control back through playWhenPlayersReady(false).
            public void onStopTrackingTouch(SeekBar seekBar) {
                float p = ((float) seekBar.getProgress()) / 100;
                long newPos = Math.round(((p * recordingTotalDuration) / 1000)) * 1000;
                currentPositionInMs = newPos;
                seekInProgress = false;
                mixPlayer.playWhenPlayersReady(false);
            }
        });
        showPlayerViews();
        previewContainer.setOnClickListener(v -> {
            if (isPlayerMenuVisible) {
                hidePlayerViews();
            } else {
                showPlayerViews();
            }
        });
        playButton.setChecked(false);
        // A checked button means playing, so a tap pauses; otherwise it starts. The checked state
        // is flipped after the action.
        playButtonContainer.setOnClickListener(v -> {
            if (playButton.isChecked()) {
                onPausePreviewClick(playButtonContainer);
            } else {
                onStartPreviewClick(playButtonContainer);
            }
            playButton.setChecked(!playButton.isChecked());
        });
        playButton.setOnClickListener(v -> {
            if (playButton.isChecked()) {
                onPausePreviewClick(playButtonContainer);
            } else {
                onStartPreviewClick(playButtonContainer);
            }
            playButton.setChecked(!playButton.isChecked());
        });
        // Touches on the button are passed to the container and its result is returned. When the
        // container consumes a touch, the ToggleButton's own handling does not run, so a tap is
        // handled once, by the container's listener.
        playButton.setOnTouchListener((v, e) -> playButtonContainer.onTouchEvent(e));

    }

    /**
     * When joining a duet, each side that has video is shown and sized: the user's view at half
     * width through setupSoloVideoPreview(true), the author's through setupJoinDuoPreview. A solo
     * video is sized at full width. Whenever the user has video, its middle frame is taken as the
     * screenshot.
     */
    private void setupVideoPreview() {
        boolean isJoiningDuet = AppSettings.accessors.getRecordingMode().isJoinDuoMode();
        boolean isSoloRecordingVideo = recorderModel.hasVideoRecording;

        if (isJoiningDuet) {
            boolean isDuetAuthorVideo = DuetAuthorRecordingEntity.Companion.getSharedInstance().isVideo();
            if (isSoloRecordingVideo) {
                currentUserSimpleExoPlayerView.setVisibility(View.VISIBLE);
                setupSoloVideoPreview(true);

                loadCurrentUserVideoPreview();
            }

            if (isDuetAuthorVideo) {
                duetAuthorSimpleExoPlayerView.setVisibility(View.VISIBLE);

                setupJoinDuoPreview();

                loadDuetAuthorVideoPreview();
            }

        } else if (isSoloRecordingVideo) {
            currentUserSimpleExoPlayerView.setVisibility(View.VISIBLE);

            setupSoloVideoPreview(false);

            loadCurrentUserVideoPreview();
        }
    }

    private void showMainPanel() {
        postProcessOptionsPanel.setVisibility(View.VISIBLE);
        cancelContainer.setVisibility(View.VISIBLE);
        nextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the control bar, play button and gradient back in over 100 ms while the thin bottom
     * bar fades out, and restarts the auto-hide countdown.
     */
    private void showPlayerViews() {
        isPlayerMenuVisible = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(valueAnimator -> {
            previewControlBar.setAlpha((float) valueAnimator.getAnimatedValue());
            playButtonContainer.setAlpha((float) valueAnimator.getAnimatedValue());
            bottomPlayerGradientView.setAlpha((float) valueAnimator.getAnimatedValue());
            bottomProgressBar.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(100);
        animator.start();
        hidePlayerViewsHandler.removeCallbacks(hidePlayerViewsRunnable);

        // only start the countdown when autoplay is on.
        if (playerModel.getPreviewAutoplay()) {
            hidePlayerViewsHandler.postDelayed(hidePlayerViewsRunnable, 5000);
        }
    }

    /**
     * Hides the main panel and opens the volume panel under the volume title; onVolumeConfirmClick
     * and onVolumeCancelClick close it.
     */
    private void showVolumePanelAndUpdateTitle() {
        hideMainPanel();
        volumeControlPanel.showPanel();
        titleTextView.setText(volumeOptionsTitle);
    }

    private void stopPreview() {


    }

    /**
     * Shows the bar on the first progress report of a download; updateMelodyButton hides it again
     * when the download ends.
     */
    private void updateDownloadProgress(int progress) {
        if (songDownloadProgressBar.getVisibility() == View.GONE) {
            songDownloadProgressBar.setVisibility(View.VISIBLE);
        }

        songDownloadProgressBar.setProgress(progress);
    }

    /**
     * Chooses one of four backgrounds from premium status and melody use: premium with melody
     * line_2, premium without line_3, non-premium with melody line_0, non-premium without line_1.
     * It also hides the download bar.
     */
    private void updateMelodyButton() {

        Drawable buttonBackgroundResource;

        if (AppSettings.accessors.isPremium()) {
            buttonBackgroundResource = recorderModel.usesMelodySoundtrack() ?
                    getResources().getDrawable(R.drawable.line_2) :
                    getResources().getDrawable(R.drawable.line_3);
        } else {
            buttonBackgroundResource = recorderModel.usesMelodySoundtrack() ?
                    getResources().getDrawable(R.drawable.line_0) :
                    getResources().getDrawable(R.drawable.line_1);
        }
        songDownloadProgressBar.setVisibility(View.GONE);
        melodyLineButton.setBackground(buttonBackgroundResource);
    }

    /**
     * Gradient behind the controls; it fades in and out together with them.
     */
    private View bottomPlayerGradientView;

    /**
     * Thin progress bar whose alpha is always 1 minus the controls' alpha, so it is visible when
     * the controls are hidden.
     */
    private ProgressBar bottomProgressBar;
    private Handler initialSeekHandler = new Handler();
    /**
     * Newest soundtrack download; replaced on each downloadSoundtrackFile call.
     */
    private DownloadSongFileTask downloadTask;

    /**
     * Callbacks from DownloadSongFileTask for progress, link refresh, failure and completion.
     */
    SongDownloadListener songDownloadListener = new SongDownloadListener() {
        @Override
        public void downloadProgress(Integer... progress) {
            // Only the first reported value is used.
            updateDownloadProgress(progress[0]);
        }

        @Override
        public void linkRefreshRequired() {
            SongRecording songRecording = playerModel.getSongRecordingData();

            if (songRecording == null) {
                Log.w(TAG, "linkRefreshRequired: cannot refresh links due to empty Song data");
                return;
            }

            invokeRecordingDataTask(songRecording.getSong().getId(), "urls", new SongUrlsResponseThread());
        }

        @Override
        public void songDownloadError(Exception e) {
            downloadInProgress = false;

            Log.e(TAG, "Song Download Error: " + e.getMessage());
            boolean isOnline = NetworkUtil.isNetworkConnected(getApplicationContext());
            if (!isOnline) {
                Intent noConnectionIntent = new Intent(PostProcessActivity.this, NoConnectionActivity.class);
                startActivityForResult(noConnectionIntent, SONG_DOWNLOAD_NO_CONNECTION);
            } else if (!"400".equals(e.getMessage())) {
                // Online, the melody switch is undone, back to the soundtrack on disk, which
                // unblocks playback; expired links (400) are refreshed through linkRefreshRequired.
                runOnUiThread(() -> initRecording());
            }
        }

        @Override
        public void songDownloaded() {
            downloadInProgress = false;
            updateMelodyButton();

            boolean isPlaying = mixPlayer.isPlaying();
            mixPlayer.pause();
            mixPlayer.loadAudio();
            mixPlayer.seekToLastPos();
            onVolumeChanged();
            blockPlaybackUI(false);
            if (isPlaying) {
                playDelayedHandler.postDelayed(playDelayedRunnable, 300);
            }
        }
    };

    /**
     * Replies to invokeRecordingDataTask requests.
     */
    SongsDataRequestListener dataRequestListener = new SongsDataRequestListener<SongRecording>() {
        @Override
        public void customResponseHandled(ResponseHandleStatus result) {
            switch (result) {
                case LINKS_REFRESHED:
                    downloadSoundtrackFile(playerModel.getSongRecordingData());
                    break;
            }
        }

        @Override
        public void requestFailure() {
            boolean isOnline = NetworkUtil.isNetworkConnected(getApplicationContext());
            if (!isOnline) {
                Intent noConnectionIntent = new Intent(PostProcessActivity.this, NoConnectionActivity.class);
                startActivityForResult(noConnectionIntent, 1);
            }
        }

        @Override
        public void responseParseException() {
            Log.e(TAG, "responseParseException: ");
        }

        @Override
        public void songsDataResponseHandled(SongRecording result) {
            if (isDestroyed()) {
                return;
            }

            playerModel.setSongRecordingData(result);
            downloadSoundtrackFile(result);
        }
    };
    /**
     * Request code for the no-connection screen after a failed download; it differs from the 1
     * used by requestFailure, so onActivityResult can tell the two apart.
     */
    private final int SONG_DOWNLOAD_NO_CONNECTION = 2;
    /**
     * Pending recording-data request; invokeRecordingDataTask cancels it before starting a new
     * one.
     */
    private GetSongRecordingDataTask recordingDataTask;

    /**
     * Receives ConvertBitmapTask's output for createVideoBackgroundForMixing.
     */
    ConvertBitmapTask.ConvertBitmapListener videoBitmapConvertListener = new ConvertBitmapTask.ConvertBitmapListener() {
        @Override
        public void onBitmapComplete(byte[] byteArray) {
            // save the byte array here so other can use it.
            recorderModel.videoScreenshotBytes = byteArray;
        }
    };

    //region mixing
    private ConvertBitmapTask convertBitmapTask;

    //endregion

    SoundPlayerListener soundPlayerListener = new SoundPlayerListener() {
        @Override
        public void playbackComplete() {

        }

        @Override
        public void playbackError(String msg, boolean isRecording) {
        }

        // Runs on the UI thread. The control bar and play button are reset only while savePosition
        // is true; a pending createAudioOnFinish also unblocks playback here.
        @Override
        public void playbackFinished() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (previewControlBar != null) {
                        if (savePosition) {
                            previewControlBar.notifyPreviewPlaying(false);
                            playButton.setChecked(false);
                        }
                    }

                    if (createAudioOnFinish) {
                        createAudioOnFinish = false;
                        blockPlaybackUI(false);
                    }
                }
            });
        }

        @Override
        public void playbackProgress(long progressMs, long totalMs) {
            if (seekInProgress) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Applies the one-shot shouldSavePosition switch; a position of 0 does not
                    // count.
                    if (shouldSavePosition && progressMs != 0) {
                        savePosition = true;
                        shouldSavePosition = false;
                    }
                    if (savePosition) {
                        currentPositionInMs = progressMs;
                    }
                    recordingTotalDuration = totalMs;
                    if (previewControlBar != null) {
                        String pos = TimeUtil.getDurationText(currentPositionInMs);
                        // Remaining time uses the kept position, which can lag behind progressMs
                        // while savePosition is false.
                        String rem = "-" + TimeUtil.getDurationText(totalMs - currentPositionInMs);
                        previewControlBar.setPreviewTimeText(pos, rem);
                        // Percent of playback, e.g. 45000 of 180000 ms gives 0.25 × 100 = 25. If
                        // totalMs is 0, the double division gives NaN or infinity, which the int
                        // cast turns into 0 or Integer.MAX_VALUE.
                        previewControlBar.setProgress((int) ((double) currentPositionInMs / totalMs * 100));
                        bottomProgressBar.setProgress((int) ((double) currentPositionInMs / totalMs * 100));
                    }
                }
            });
        }

        @Override
        public void playbackStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    private Runnable initialSeekRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Retry confirmation: agreeing restarts recording through retryRecording; cancelling leaves
     * this screen as it is.
     */
    private ConfirmDialog.IConfirmDialogCallback onRetryConfirmClickListener = new ConfirmDialog.IConfirmDialogCallback() {
        @Override
        public void agreeClicked() {
            retryRecording();
        }

        @Override
        public void cancelClicked() {

        }
    };

    //region Events
    private ConfirmDialog.IConfirmDialogCallback onDeleteRecordingConfirmClickListener = new ConfirmDialog.IConfirmDialogCallback() {
        @Override
        public void agreeClicked() {
            sendAnalyticsRecordingCanceled();
            // The recorder model gets a fresh SoundtrackOptions before deleteRecording clears it
            // and leaves the screen.
            recorderModel.setSoundtrackOptions(new SoundtrackOptions());
            cleanupPlayers();
            deleteRecording();
            // Logged after deleteRecording has already started MainActivity and called finish;
            // finish does not stop the rest of this method from running.
            myAnalytics.logEvent("EditRecording_Cancel_Remove", new HashMap<String, String>() {
                {
                    put("songId", playerModel.getSongRecordingData().getSong().getId());
                }
            });
        }

        @Override
        public void cancelClicked() {

        }
    };


    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes act whatever the result code is.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                // Request 1 comes from dataRequestListener.requestFailure; the "record" data is
                // requested again.
                invokeRecordingDataTask(playerModel.getSongRecordingData().getSong().getId(), "record", new SongRecordingResponseThread());
                break;
            }
            case SONG_DOWNLOAD_NO_CONNECTION: {
                downloadSoundtrackFile(playerModel.getSongRecordingData());
                break;
            }
        }
    }

    /**
     * super is not called, so back never closes this screen directly; it only opens the delete
     * dialog.
     */
    @Override
    public void onBackPressed() {
        // back pressed shows a delete recording dialog
        View decorView = getWindow().getDecorView();
        onCancelRecordingClick(decorView);
    }

    /**
     * Opens the delete-recording dialog; agreeing runs onDeleteRecordingConfirmClickListener.
     */
    public void onCancelRecordingClick(View v) {
        DialogHelper.showDeleteRecordingDialog(this, onDeleteRecordingConfirmClickListener);
    }

    /**
     * Sets up window styling, restores the saved position, binds the views and styles the labels,
     * then configures the melody button, listeners and preview layout. Finally it resets the
     * description and the two finish flags on the shared RecorderModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.cinderella_dark));
        super.onCreate(savedInstanceState);

        myAnalytics.setup(this);
        if (savedInstanceState != null) {
            currentPositionInMs = savedInstanceState.getLong(MS_POSITION_KEY);
        }

        playerModel = PlayerModel.getInstance();
        recorderModel = RecorderModel.getInstance();

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        // Must follow setContentView so the @BindView and @BindString fields can be resolved.
        ButterKnife.bind(this);
        WindowInsetsUtils.applyStatusBarTopPadding(findViewById(R.id.post_process_toolbar));

        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        songCoverImage = findViewById(R.id.song_cover_image);
        songCoverDetailedImage = findViewById(R.id.song_cover_detailed_image);
        audioPreviewContainer = findViewById(R.id.audio_preview_container);
        videoPreviewContainer = findViewById(R.id.video_preview_container);
        songCoverHolder = findViewById(R.id.song_cover_holder);
        nextTextView = findViewById(R.id.next_text_view);
        postProcessOptionsPanel = findViewById(R.id.post_process_options_panel);
        previewControlBar = findViewById(R.id.preview_control_bar);
        volumeControlContainer = findViewById(R.id.volume_control_container);
        syncControlContainer = findViewById(R.id.sync_control_container);
        melodyLineContainer = findViewById(R.id.melody_line_container);
        reverbContainer = findViewById(R.id.reverb_container);
        melodyLineButton = findViewById(R.id.melody_line_button);
        reverbButton = findViewById(R.id.reverb_button);
        songDownloadProgressBar = findViewById(R.id.song_download_progress_bar);

        volumeControlLabel = findViewById(R.id.volume_control_label);
        syncControlLabel = findViewById(R.id.sync_control_label);
        reverbTitleLabel = findViewById(R.id.reverb_title_label);
        melodyLineLabel = findViewById(R.id.melody_line_label);

        syncAudioPanel = findViewById(R.id.sync_audio_panel);
        volumeControlPanel = findViewById(R.id.volume_control_panel);
        reverbControlPanel = findViewById(R.id.reverb_control_panel);

        currentUserSimpleExoPlayerView = findViewById(R.id.current_user_simple_exo_player_view);
        duetAuthorSimpleExoPlayerView = findViewById(R.id.join_duet_simple_exo_player_view);

        previewDisabledIndicator = findViewById(R.id.preview_disabled_indicator);

        currentUserSimpleExoPlayerViewContainer = findViewById(R.id.current_user_simple_exo_player_view_container);
        duetAuthorSimpleExoPlayerViewContainer = findViewById(R.id.join_duet_simple_exo_player_view_container);
        bottomProgressBar = findViewById(R.id.bottom_progress_bar);
        playButtonContainer = findViewById(R.id.play_button_container);
        playButton = findViewById(R.id.play_button);
        previewContainer = findViewById(R.id.previewContainer);
        bottomPlayerGradientView = findViewById(R.id.bottom_player_gradient_view);

        bottomPlayerGradientView.setBackground(new ISingPlayerGradientOverlayDrawable(this, bottomPlayerGradientView));
        previewDisabledIndicator.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        volumeControlLabel.setTypeface(LayoutUtil.getSemiboldTypeFace(this));
        syncControlLabel.setTypeface(LayoutUtil.getSemiboldTypeFace(this));
        melodyLineLabel.setTypeface(LayoutUtil.getSemiboldTypeFace(this));
        reverbTitleLabel.setTypeface(LayoutUtil.getSemiboldTypeFace(this));

        // Runs before setupPreview; it only needs the shared models and the views looked up above.
        configMelodyButton();

        setupUIListeners();
        setupPreview();
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // Each offset change is applied to the mix player at once and also stored in the
        // recording-sync setting; onSyncCancelClick undoes it through rollbackSync.
        syncAudioPanel.setListener(offset -> {
            mixPlayer.synchroPlayers(offset);
            AppSettings.accessors.getRecordingSync().applyValue(offset);
        });

        // Cover prefetch and the screen analytics event run only when the song data has a
        // "cover_640" image.
        if (playerModel.getSongRecordingData() != null && playerModel.getSongRecordingData().getSong() != null && playerModel.getSongRecordingData().getSong().getImages() != null && playerModel.getSongRecordingData().getSong().getImages().get("cover_640") != null) {
            String coverUrlPostfix = playerModel.getSongRecordingData().getSong().getImages().get("cover_640");
            SongCoverLoaderHelper.Companion.loadCoverInBackground(coverUrlPostfix);
            myAnalytics.logScreen("EditRecording", new HashMap<String, String>() {
                {
                    put("songId", playerModel.getSongRecordingData().getSong().getId());
                }
            });
        }
        RecorderModel.getInstance().getRecordedRecording().setDesc(null);
        RecorderModel.getInstance().isReadyToFinish = false;
        RecorderModel.getInstance().hasMixingFinished = false;
    }

    /**
     * The mix player is released after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mixPlayer.onDestroy();

    }

    /**
     * Taps during a download are ignored; the toggle works again once songDownloaded or
     * songDownloadError clears downloadInProgress.
     */
    public void onMelodyLineClicked(View v) {
        if (!downloadInProgress) {
            initRecording();
        }
    }

    /**
     * savePosition is cleared first, so progress reported while pausing does not move the kept
     * position. The mix player is paused after super, and the keep-screen-on flag set in onResume
     * is dropped.
     */
    @Override
    protected void onPause() {
        savePosition = false;
        stopPreview();
        cleanupPlayers();
        super.onPause();
        mixPlayer.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Turning autoplay off also stops the controls from auto-hiding, because
     * hidePlayerViewsRunnable checks it.
     */
    @Override
    public void onPausePreviewClick(View view) {
        mixPlayer.pause();
        playerModel.setPreviewAutoplay(false);
    }

    /**
     * Accepted clicks close the gate for 500 ms. A running soundtrack download is cancelled before
     * moving on.
     */
    public void onRecordingNextClick(View v) {
        if (readyToNext) {
            readyToNext = false;

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyToNext = true;
                }
            }, 500);
            if (downloadInProgress) {
                cancelSongDownload();
            }

            processNextButtonClick();
        }
    }

    /**
     * Opens the retry dialog; agreeing runs retryRecording.
     */
    public void onRecordingRetryClick(View v) {
        DialogHelper.showRetryRecordingDialog(this, onRetryConfirmClickListener);
    }

    /**
     * Players are rebuilt on every resume, so coming back from another screen runs AudioPrepare
     * again and blocks playback until it finishes. The screen is kept on while this activity is in
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        createPlayers();

        mixPlayer.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Hides the main panel and opens the reverb panel under the reverb title.
     */
    public void onReverbButtonClick(View v) {

        hideMainPanel();
        reverbControlPanel.show();
        titleTextView.setText(reverbOptionsTitle);

    }

    /**
     * Closes the reverb panel without storing anything and restores the main panel and title.
     */
    public void onReverbCancelClick() {
        reverbControlPanel.hide();
        showMainPanel();
        titleTextView.setText(postProcessTitle);
    }

    /**
     * Live update while the reverb panel is open; nothing is stored here.
     */
    public void onReverbChanged() {
        mixPlayer.updateReverb();
    }

    /**
     * Stores the chosen value in AppSettings before the player is updated, then closes the panel.
     */
    public void onReverbConfirmClick(int reverbValue) {
        AppSettings.accessors.setReverbValue(reverbValue);

        mixPlayer.updateReverb();
        reverbControlPanel.hide();
        showMainPanel();
        titleTextView.setText(postProcessTitle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(MS_POSITION_KEY, currentPositionInMs);
    }

    /**
     * Also called by playDelayedRunnable with a null view. Autoplay has just been set, so the 5000
     * ms auto-hide countdown always restarts here.
     */
    @Override
    public void onStartPreviewClick(View view) {
        mixPlayer.play();
        playerModel.setPreviewAutoplay(true);
        if (initialPlay && recorderModel.hasVideoRecording) {
            initialSeekHandler.postDelayed(initialSeekRunnable, 1000);
        }
        initialPlay = false;
        savePosition = true;
        hidePlayerViewsHandler.removeCallbacks(hidePlayerViewsRunnable);
        if (playerModel.getPreviewAutoplay()) {
            hidePlayerViewsHandler.postDelayed(hidePlayerViewsRunnable, 5000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the control bar's stop press through stopPreview.
     */
    @Override
    public void onStopPreviewClick(View view) {
        stopPreview();
    }

    /**
     * Hides the main panel and opens the sync panel under the sync title.
     */
    public void onSyncButtonClick(View v) {
        hideMainPanel();
        syncAudioPanel.showPanel();
        titleTextView.setText(syncOptionsTitle);
    }

    /**
     * rollbackSync restores the offset before the panel closes.
     */
    public void onSyncCancelClick() {
        syncAudioPanel.rollbackSync();
        hideSyncPanel();
    }

    /**
     * Stores the recorder model's fixer delay as a preference, then closes the panel.
     */
    public void onSyncConfirmClick() {
        playerModel.saveFixerValuePreference(recorderModel.getFixerDelay());
        hideSyncPanel();
    }

    /**
     * After rolling back, onVolumeChanged pushes the restored levels to the player, which had been
     * playing the edited ones.
     */
    public void onVolumeCancelClick() {
        recorderModel.volumeControl.rollbackEdit();
        hideVolumePanelAndUpdateTitle();
        onVolumeChanged();
    }

    /**
     * Reads the current voice and soundtrack levels from volumeControl and pushes them to the mix
     * player. It is called after audio setup, after each reload and after a cancelled edit.
     */
    public void onVolumeChanged() {
        float voiceVolume = recorderModel.volumeControl.getVoiceVolume();
        float trackVolume = recorderModel.volumeControl.getSoundtrackVolume();

        mixPlayer.setRecordingVolume(voiceVolume);
        mixPlayer.setSongVolume(trackVolume);
    }

    /**
     * applyEdit receives the headphones-mic flag. The resulting levels go to the player and are
     * also copied into RecordingOptions.
     */
    public void onVolumeConfirmClick() {
        recorderModel.volumeControl.applyEdit(recorderModel.isHeadphonesMicRecording);
        float voiceVolume = recorderModel.volumeControl.getVoiceVolume();
        float trackVolume = recorderModel.volumeControl.getSoundtrackVolume();

        mixPlayer.setRecordingVolume(voiceVolume);
        mixPlayer.setSongVolume(trackVolume);
        RecordingOptions.INSTANCE.setVOICE_VOLUME(voiceVolume);
        RecordingOptions.INSTANCE.setTRACK_VOLUME(trackVolume);
        hideVolumePanelAndUpdateTitle();
    }

    public void onVolumeControlButtonClick(View v) {
        // Starts an edit on volumeControl, which onVolumeCancelClick rolls back and
        // onVolumeConfirmClick applies.
        recorderModel.volumeControl.startEdit();
        showVolumePanelAndUpdateTitle();
    }

    /**
     * Does nothing without a recorder model.
     */
    public void processNextButtonClick() {
        if (recorderModel == null) return;

        // A non-premium user with the NO_MELODY type gets a prompt. Agree sends PREMIUM_PRESS to
        // the React side and closes the screen. Cancel switches the soundtrack type through
        // onMelodyLineClicked, then goes through these checks again, so the reverb one applies.
        if (recorderModel.getSoundtrackOptions().getSoundtrackType() == SoundtrackType.NO_MELODY && !AppSettings.accessors.isPremium()) {
            new ConfirmDialog(this, new ConfirmDialogHelper(8, null), new ConfirmDialog.IConfirmDialogCallback() {
                @Override
                public void agreeClicked() {
                    WritableMap map = Arguments.createMap();
                    map.putString("origin", "POST_PROCESSING");
                    BridgeEventEmitter.Companion.sendEvent("PREMIUM_PRESS", map);
                    closeActivity();
                }

                @Override
                public void cancelClicked() {
                    onMelodyLineClicked(getWindow().getDecorView());
                    configMelodyButton();
                    processNextButtonClick();
                }
            });
        } else if (RecordingOptions.INSTANCE.getREVERB_VALUE() > 0 && !AppSettings.accessors.isPremium()) {
            new ConfirmDialog(this, new ConfirmDialogHelper(8, null), new ConfirmDialog.IConfirmDialogCallback() {
                @Override
                public void agreeClicked() {
                    WritableMap map = Arguments.createMap();
                    map.putString("origin", "POST_PROCESSING");
                    BridgeEventEmitter.Companion.sendEvent("PREMIUM_PRESS", map);
                    closeActivity();
                }

                @Override
                public void cancelClicked() {
                    RecordingOptions.INSTANCE.setREVERB_VALUE(0);
                    mixRecording();
                    openSaveActivity();
                }
            });
        } else {
            // No premium-only option is in use, so the recording is mixed and SaveActivity opens.
            mixRecording();
            openSaveActivity();
        }
    }


}
