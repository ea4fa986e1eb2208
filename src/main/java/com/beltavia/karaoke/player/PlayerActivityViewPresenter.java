/*
 * Presenter for a karaoke player screen. It reads the song from the launching intent, fetches song
 * data through GetSongDataTask, picks a stream URL by tone and melody line, and drives a
 * PreviewMediaPlayer while telling the view callback what to show. After the first prepare, a 50
 * ms loop copies the playback position to the view and to AppSettings, and hides the interface
 * after user inactivity. The flags shouldPlay, isDataInit, isWaitingForBuffer, isTracking and
 * isActivityPaused are shared by the UI handlers, the player callbacks and that loop. setCallback
 * must run before viewLoaded and the other view-driven methods, because most of them use
 * viewCallback without a null check.
 */
package com.beltavia.karaoke.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.beltavia.analytics.MyAnalytics;
import com.beltavia.common.BridgeEventEmitter;
import com.beltavia.common.GetSongDataTask;
import com.beltavia.common.NullChecker;
import com.beltavia.common.PlayerSong;
import com.beltavia.common.PlayerSongStatus;
import com.beltavia.common.PlayerSongViewModel;
import com.beltavia.common.PreviewMediaPlayer;
import com.beltavia.common.SongDataRequestListener;
import com.beltavia.common.SongSourceType;
import com.beltavia.plus.PlusActivity;
import com.beltavia.plus.PremiumManager;
import com.beltavia.plus.PurchaseInfo;
import com.beltavia.state.AppSettings;

import java.util.HashMap;

/**
 * Acts as both the player screen's presenter and PremiumManager's billing listener, so purchase
 * results feed back into the same song-loading path as user actions.
 */
public class PlayerActivityViewPresenter implements IPlayerActivityPresenterCallback,
                                                    PremiumManager.IBillingHelper {

    private final int PLUS_GOOGLE_PLAY_REQUEST_CODE = 9191;
    /**
     * Delay in milliseconds between ticks of the startTimer loop.
     */
    private final int TIMER_INTERVAL = 50;
    /**
     * Milliseconds of inactivity, measured against lastActivityTime, after which
     * checkShouldHideInterface hides the controls.
     */
    private final int HIDE_INTERFACE_ANIMATION_DELAY = 2400;
    private String TAG = "PlayerActivity";
    PreviewMediaPlayer player;
    private IPlayerActivityViewControllerCallback viewCallback;
    private Context mContext;
    private Handler playerHandler;
    /**
     * Set only when the end-of-song upsell is shown; after that, buffering callbacks no longer
     * show the loading indicator.
     */
    Boolean isSongFinished = false;
    private BaseSongInfoEntity songInfo;
    private boolean isMelodyLine = true;
    /**
     * Becomes true on the first songPrepared. It gates seeking and play/pause, and stops
     * onActivityResumed from loading the song again.
     */
    private boolean isDataInit = false;
    private boolean isWaitingForBuffer = false;
    private boolean isActivityPaused = false;
    /**
     * The user's play/pause intent, as opposed to the player's actual state. It is toggled by
     * togglePlayback, saved in the bundle and read by loadSong and the timer.
     */
    private boolean shouldPlay = true;
    private boolean isTracking = false;
    private GetSongDataTask task;
    private int tone = 0;
    private PlayerSong playerSong;
    /**
     * Playback position in milliseconds, updated on each playing tick and reloaded from
     * AppSettings on resume.
     */
    private int currentSongTime = 0;
    private boolean shouldSeek = false;
    /**
     * Time of the last user interaction in milliseconds. Starting at 0 means the first timer tick
     * already exceeds the 2400 ms delay, so the controls hide right after preparing unless the
     * user acts first.
     */
    private long lastActivityTime = 0;
    private boolean isInterfaceVisible = true;
    private boolean isChangeToneViewVisible = false;

    private MyAnalytics myAnalytics = new MyAnalytics();

    /**
     * Order matters here: getInputData must run before initAnalytics, which reads
     * songInfo.getSongId(). The keep-screen-on flag stays set for as long as the window shows the
     * player.
     */
    public PlayerActivityViewPresenter(Context context) {
        mContext = context;
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        player = new PreviewMediaPlayer(mContext);
        playerHandler = new Handler();
        getInputData();
        initAnalytics();
    }

    @Override
    public BaseSongInfoEntity getSongInfo() {
        return songInfo;
    }

    // Getting data and parameters from previous activity
    private void getInputData() {
        Activity activity = (Activity)mContext;
        // Null if the intent has no "SONG_INFO" extra. restoreVars later replaces it with the copy
        // saved in the bundle.
        this.songInfo = activity.getIntent().getParcelableExtra("SONG_INFO");
    }

    /**
     * Returns null when the application has no React host or no current context; sendEvent then
     * skips the event.
     */
    private ReactContext getReactContext() {
        ReactApplication reactApplication = ((ReactApplication)mContext.getApplicationContext());
        ReactHost reactHost = reactApplication.getReactHost();
        if (reactHost == null) {
            return null;
        }
        return reactHost.getCurrentReactContext();
    }

    private void initAnalytics() {
        myAnalytics.setup(mContext);
        // Double-brace initialisation creates an anonymous HashMap subclass holding just the song
        // id.
        myAnalytics.logScreen("PlayKaraoke", new HashMap<String, String>() {{
            put("songId", songInfo.getSongId());
        }});
    }

    @Override
    public void changeToneClicked() {
        // Tapping a second time closes the tone picker. Non-premium users get a dialog instead of
        // the picker, and only while the activity is in the foreground.
        if (isChangeToneViewVisible) {
            isChangeToneViewVisible = false;
            viewCallback.hideChangeToneView();
            lastActivityTime = System.currentTimeMillis();
        } else {
            if (AppSettings.accessors.isPremium()) {
                viewCallback.showChangeToneView();
                isChangeToneViewVisible = true;
                lastActivityTime = System.currentTimeMillis();
            } else {
                if (!isActivityPaused) {
                    viewCallback.showNoPremiumDialog();
                }
            }
        }
    }

    @Override
    public void viewLoaded() {
        // User-sourced songs hide tone and melody choices, because loadSong ignores both for them
        // and plays the first URL in the map.
        if (this.songInfo.getSourceType() == SongSourceType.USER) {
            viewCallback.hideChangeToneOption();
            viewCallback.hideChangeMelodyLineOption();
        }
        fetchSongData();
    }

    @Override
    public void setCallback(IPlayerActivityViewControllerCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    public void playClicked() {
        togglePlayback();
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void viewClicked() {
        if (isInterfaceVisible) {
            viewCallback.hideInterfaceWithAnimation();
        } else {
            viewCallback.showInterfaceWithAnimation();
        }
        // The flag flips after the animation is chosen, so it always describes the state just
        // requested.
        isInterfaceVisible = !isInterfaceVisible;
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void toneClicked(int tone) {
        changeTone(tone);
        isChangeToneViewVisible = false;
        viewCallback.hideChangeToneView();
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void saveState(Bundle bundle) {
        saveVars(bundle);
    }

    @Override
    public void restoreState(Bundle bundle) {
        restoreVars(bundle);
    }

    @Override
    public void activityDestroyed() {
        onActivityDestroyed();
    }

    @Override
    public void activityResumed() {
        onActivityResumed();
    }

    @Override
    public void activityPause() {
        onActivityPaused();
    }

    @Override
    public void melodyClicked() {
        // Non-premium users get only the dialog, and only while not paused. Premium users toggle
        // the melody line, which reloads the song.
        if (AppSettings.accessors.isPremium()) {
            changeMelody();
            viewCallback.changeMelody();
            lastActivityTime = System.currentTimeMillis();
        } else {
            if (!isActivityPaused) {
                viewCallback.showNoPremiumDialog();
            }
        }
    }

    @Override
    public void seekBarPositionChangeByUserStart() {
        isTracking = true;
        viewCallback.pauseWebViewAnimation();
    }

    @Override
    public void seekBarPositionChangeByUserStop(int currentSeconds) {
        isTracking = false;
        shouldSeek = true;
        // The seek bar reports whole seconds and the player works in milliseconds, e.g. 42 becomes
        // 42000. The player seeks only after the first prepare, but the view tick is updated
        // either way.
        currentSeconds *= 1000;
        seekPlayerToSpecificTime(currentSeconds);
        viewCallback.songTick(currentSeconds);
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public void seekBarProgressChange(int progress) {
        // The progress value goes to the web view and the tick unchanged; no unit conversion is
        // done here.
        viewCallback.seekWebView(progress);
        viewCallback.songTick(progress);
    }

    @Override
    public void showPremiumClicked() {
        showPremiumScreen();
    }

    @Override
    public void onActivityResult(Intent data) {
        // Only an explicit true premium flag triggers a reload. shouldPlay is cleared here, so
        // loadSong passes false to playExoUrl when it reads the flag.
        if (data.hasExtra(PlayerActivity.IS_PREMIUM_KEY)) {
            if (data.getBooleanExtra(PlayerActivity.IS_PREMIUM_KEY, false)) {
                fetchSongData();
                this.shouldPlay = false;
            }
        }
    }

    @Override
    public boolean onActivityResultHandledByBillingHelper(int requestCode, int resultCode, Intent values) {
        return PremiumManager.isResultHandleByBillingHelper(requestCode, resultCode, values);
    }

    @Override
    public void initError() {

    }

    @Override
    public void initSuccess() {
        if (mContext == null) {
            return;
        }
        // Runs once billing initialises, and asks PremiumManager for the sellable products with
        // this presenter as listener.
        PremiumManager.getItemsForSell(mContext, this);
    }

    @Override
    public void getProductsError() {
        if (viewCallback == null) {
            return;
        }
        viewCallback.showErrorDialog();
    }

    @Override
    public void purchaseFinishedWithError() {
        if (viewCallback == null) {
            return;
        }
        viewCallback.showErrorDialog();
    }


    @Override
    public void premiumProductObtained(String productId) {

    }

    @Override
    public void purchaseFinishedWithSuccess(PurchaseInfo purchaseInfo) {
        // The purchase is confirmed on the server before the UI changes.
        // purchaseServerActionSuccess or purchaseServerActionError ends the loading state.
        if (NullChecker.isAnyObjectNull(viewCallback, mContext)) {
            return;
        }
        viewCallback.loading();
        PremiumManager.sendPurchaseActionOnServer(mContext, purchaseInfo, this);
    }

    @Override
    public void purchaseServerActionError() {
        if (viewCallback == null) {
            return;
        }
        viewCallback.loaded();
        viewCallback.showErrorDialog();
    }

    @Override
    public void purchaseServerActionSuccess() {
        if (viewCallback == null) {
            return;
        }
        viewCallback.loaded();
        viewCallback.hideBuyISingPlusView();
        viewCallback.showWebView();
        viewCallback.hideISingPlusBannerWithAnimation();
        // After a confirmed purchase, the song data is fetched again so the premium content can
        // load.
        fetchSongData();
    }

    @Override
    public void iSingPlusInfoViewClicked() {
        showPremiumScreen();
    }

    @Override
    public void buyPlusViewNotNowClicked() {
        closeClicked();
    }

    @Override
    public void disposeBillingHelper() {
        PremiumManager.disposeBillingHelper();
    }

    @Override
    public void closeClicked() {
        // Stops playback, notifies the React side with KARAOKE_STOPPED, then finishes the
        // activity. Full teardown happens in onActivityDestroyed.
        stopPlayer();
        sendEvent("KARAOKE_STOPPED");
        ((Activity)mContext).finish();
    }

    @Override
    public void premiumButtonClicked() {
        if (mContext == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        params.putString("origin", "KARAOKE_PLAYER");
        // Tells the JS side a premium button was pressed from the karaoke player, then overwrites
        // the stored song time with a fixed value before closing.
        BridgeEventEmitter.Companion.sendEvent("PREMIUM_PRESS", params);
        AppSettings.accessors.setSongTime(44700);
        closeClicked();
    }

    // ==========================
    // Private functions
    // ==========================

    private void onActivityDestroyed() {
        // The callback is detached before release so player events can no longer reach this
        // presenter. Nulling player makes later guards such as stopPlayer and pausePlayer skip.
        if (player != null) {
            player.exoStop();
            player.setMyCallback(null);
            player.release();
            player = null;
        }

        if (task != null) {
            // An in-flight song data request is cancelled so its listener cannot load a song into
            // the released player.
            if (task.isDuringRequest) {
                task.cancelRequest();
            }
        }

        disposeBillingHelper();

        // Clearing the handler ends the startTimer loop, which reposts only while this field is
        // non-null.
        playerHandler = null;

        sendEvent("KARAOKE_STOPPED");
    }

    private void onActivityPaused() {
        isActivityPaused = true;
        pausePlayer();
    }

    private void onActivityResumed() {
        isActivityPaused = false;
        // Picks up the position that the timer persisted, so a reload resumes where playback
        // stopped.
        currentSongTime = AppSettings.accessors.getSongTime();
        // Covers data that arrived while paused: songDataLoaded stored playerSong but skipped
        // loadSong. Once isDataInit is true, nothing is reloaded here.
        if (!isDataInit) {
            if (playerSong != null) {
                loadSong(tone, isMelodyLine, currentSongTime);
            }
        }

        // Billing is initialised on every resume; initSuccess then requests products.
        PremiumManager.initBillingHelper(mContext, this);
    }

    private void changeMelody() {
        if (player != null) {
            // The pending request is cancelled first so a response for the old melody setting
            // cannot load after the toggle.
            if (task != null) {
                if (task.isDuringRequest) {
                    task.cancelRequest();
                }
            }
            isMelodyLine = !isMelodyLine;
            viewCallback.pause();
            player.exoStop();
            fetchSongData();
        }
    }

    /**
     * The pending request is cancelled even when the tone is unchanged. A repeat selection, e.g.
     * tone 0 again when tone is 0, then triggers no new fetch.
     */
    private void changeTone(int tone) {
        if (task != null) {
            if (task.isDuringRequest) {
                task.cancelRequest();
            }
        }
        if (player != null) {
            if(this.tone != tone){
                this.tone = tone;
                // Playback is stopped only if it was running; fetchSongData then loads the new URL
                // at currentSongTime.
                if (player.isExoPlaying()) {
                    viewCallback.pause();
                    player.exoStop();
                    pausePlayer();
                }

                fetchSongData();
            }
        }
    }

    private void checkShouldHideInterface() {
        // Auto-hide needs visible controls, the play intent, a closed tone picker and no seek-bar
        // drag. It is also skipped while data is loading or the player is buffering.
        if (isInterfaceVisible && shouldPlay && !isChangeToneViewVisible && !isTracking) {
            if (task != null) {
                if (task.isDuringRequest) {
                    return;
                }
            }
            if (isWaitingForBuffer) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // The comparison is strictly greater, e.g. with lastActivityTime 10000, the controls
            // hide at 12401 but not at 12400.
            if ((currentTime - lastActivityTime) > HIDE_INTERFACE_ANIMATION_DELAY) {
                viewCallback.hideInterfaceWithAnimation();
                isInterfaceVisible = false;
            }
        }
    }

    private void fetchSongData() {
        // Nothing is fetched until setCallback has run. Each call replaces task, so only the
        // latest request can be cancelled later.
        if (viewCallback != null) {
            viewCallback.loading();

            task = new GetSongDataTask(mContext, this.songInfo.getSongId(), new SongDataRequestListener() {
                @Override
                public void songDataLoaded(PlayerSong newPlayerSong) {
                    // The newest data is stored even when paused, so onActivityResumed can load it
                    // later.
                    playerSong = newPlayerSong;
                    // Data that arrives while paused is kept in playerSong. onActivityResumed loads
                    // it if nothing has been prepared yet.
                    if (!isActivityPaused) {
                        loadSong(tone, isMelodyLine, currentSongTime);
                    }
                }

                @Override
                public void songDataLoadError(String error) {
                    if (!isActivityPaused) {
                        viewCallback.showErrorDialog();
                    }
                }
            });
            task.execute();
        }
    }

    private void finishActivityWithError() {
        viewCallback.finishDialogWithError();
    }

    /**
     * Installs a fresh player callback on every load, replacing the one from the previous tone or
     * melody load.
     */
    private void loadSong(int tone, boolean isMelodyLine, int currentSongTime) {

        player.setMyCallback(new PreviewMediaPlayer.IPreviewMediaPlayerCallback() {
            @Override
            public void songBuffering(boolean isBuffering) {
                // Buffering start pauses the view. Buffering end resumes the view only if
                // shouldPlay is set, and always clears the loading state.
                isWaitingForBuffer = isBuffering;
                if (isWaitingForBuffer) {
                    viewCallback.pause();
                    if (!isSongFinished) {
                        viewCallback.loading();
                    }
                } else {
                    if (shouldSeek) {
                        shouldSeek = false;
                    }
                    if (shouldPlay) {
                        viewCallback.play();
                    }
                    viewCallback.loaded();
                }
            }

            @Override
            public void songErrorOccurred() {
                Log.e(TAG, "songErrorOccurred");
                ((Activity)mContext).finish();
            }

            @Override
            public void songPlayingFinished() {

                if (mContext == null) {
                    return;
                }

                // Non-premium users reaching the end of a PLUS song, or of an unverified user
                // song, get the buy view. Every other case closes the player.
                Boolean user_premium = AppSettings.accessors.isPremium();
                // Here we mark that we should block song even if song is user and user is not verified
                if (!user_premium &&
                        ((songInfo.getSourceType() == SongSourceType.iSING &&
                                songInfo.getStatus() == PlayerSongStatus.PLUS) ||
                                (songInfo.getSourceType() == SongSourceType.USER && !songInfo.isUserVerified()))) {
                    isSongFinished = true;
                    viewCallback.loaded();
                    viewCallback.onPause();
                    viewCallback.hideWebView();
                    viewCallback.hideInterfaceWithAnimation();
                    viewCallback.showBuyISingPlusView();
                    viewCallback.hideISingPlusBannerWithAnimation();
                    viewCallback.hideISingLogoWithAnimation();

                } else {
                    ((Activity)mContext).finish();
                }
            }

            @Override
            public void songPrepared() {

                if (viewCallback == null) {
                    ((Activity)mContext).finish();
                }

                // Only the first prepare seeks, starts the timer and configures the view. Later
                // loads after tone or melody changes skip this, so the timer loop is never started
                // twice.
                if (!isDataInit) {
                    viewCallback.loaded();
                    isDataInit = true;
                    player.exoSeekTo(currentSongTime);
                    startTimer();
                    viewCallback.configView(playerSong, shouldPlay, currentSongTime);
                }
            }
        });

        String url;
        // Non-user songs are looked up by the key PlayerSongViewModel builds from tone and melody
        // line. User songs take the first map entry, whose order HashMap does not define beyond a
        // single entry.
        if (songInfo.getSourceType() != SongSourceType.USER) {
            url = playerSong.getUrls().get(PlayerSongViewModel.getSpecificSong(tone, isMelodyLine));
        } else {
            HashMap<String, String> urls = playerSong.getUrls();
            if (urls.size() == 0) {
                finishActivityWithError();
                return;
            }
            url = urls.entrySet().iterator().next().getValue();
        }
        // A missing or empty URL ends with an error dialog instead of starting the player.
        if (url == null || url.isEmpty()) {
            finishActivityWithError();
            return;
        }
        // Playback starts only if shouldPlay is set, then jumps to the saved position. This keeps
        // the position across tone and melody reloads.
        player.playExoUrl(url, shouldPlay);
        player.exoSeekTo(currentSongTime);
    }

    private void pausePlayer() {
        // Does nothing after onActivityDestroyed, since playerHandler is null from then on.
        if (player != null && playerHandler != null) {
            player.exoPause();
        }
    }

    private void togglePlayback() {
        if (player == null) {
            ((Activity)mContext).finish();
        }
        // Before the first prepare, play/pause taps are ignored.
        if (isDataInit) {
            boolean wasPlaying = shouldPlay;
            shouldPlay = !shouldPlay;
            if (wasPlaying) {
                viewCallback.pause();
                player.exoPause();
            } else {
                // During buffering the view is not switched to play; songBuffering does that when
                // buffering ends.
                if (!isWaitingForBuffer) {
                    viewCallback.play();
                }
                player.exoPlay();
            }
        }
    }

    /**
     * Keys must match those written in saveVars. A missing key yields false or 0, which resets the
     * melody line and the play intent.
     */
    private void restoreVars(Bundle savedInstanceState) {
        songInfo = savedInstanceState.getParcelable("BASE_SONG_INFO");
        isMelodyLine = savedInstanceState.getBoolean("IS_MELODY");
        currentSongTime = savedInstanceState.getInt("CURRENT_TIME");
        tone = savedInstanceState.getInt("TONE");
        savedInstanceState.getString("LYRICS");
        shouldPlay = savedInstanceState.getBoolean("SHOULD_PLAY");
    }


    private void saveVars(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("BASE_SONG_INFO", songInfo);
        savedInstanceState.putBoolean("IS_MELODY", isMelodyLine);
        savedInstanceState.putInt("CURRENT_TIME", currentSongTime);
        savedInstanceState.putInt("TONE", tone);
        // Lyrics are written only once song data exists.
        if (playerSong != null) {
            savedInstanceState.putString("LYRICS", playerSong.getLyricsString());
        }
        savedInstanceState.putBoolean("SHOULD_PLAY", shouldPlay);
    }

    private void seekPlayerToSpecificTime(int milliseconds) {
        // Seeking before the first prepare is ignored; songPrepared then seeks to currentSongTime
        // instead.
        if (isDataInit) {
            if (player != null) {
                player.exoSeekTo(milliseconds);
            }
        }
    }

    private void sendEvent(String eventName) {
        ReactContext reactContext = getReactContext();
        if (reactContext == null) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,null);
    }

    private void showPremiumScreen() {
        // Playback is paused before PlusActivity opens. Its result returns under
        // PLUS_ACTIVITY_REQUEST_CODE, and onActivityResult reads the premium flag.
        if (player.isExoPlaying()) {
            player.exoPause();
        }
        Intent i = new Intent(mContext, PlusActivity.class);
        ((PlayerActivity)mContext).startActivityForResult(i, PlayerActivity.PLUS_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Polls every TIMER_INTERVAL (50 ms, about 20 ticks per second) by reposting itself. The loop
     * ends only once onActivityDestroyed clears playerHandler.
     */
    private void startTimer() {
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The auto-hide check runs on every tick, even when the position update below is
                // skipped.
                checkShouldHideInterface();

                // While dragging or buffering, the loop keeps ticking but leaves the position
                // alone, so a drag is not overwritten by the player's progress.
                if (viewCallback == null ||
                        player == null ||
                        isTracking ||
                        isWaitingForBuffer) {
                    if (playerHandler != null) {
                        playerHandler.postDelayed(this, TIMER_INTERVAL);
                    }
                    return;
                }
                // While paused, currentSongTime keeps its last sampled value, which saveVars and a
                // resume then use.
                if (shouldPlay) {
                    currentSongTime = player.getExoCurrentProgress();
                    // The position is persisted on every tick so onActivityResumed can pick it up
                    // again after the activity returns.
                    AppSettings.accessors.setSongTime(currentSongTime);
                    viewCallback.songTick(currentSongTime);
                }

                if (playerHandler != null) {
                    playerHandler.postDelayed(this, TIMER_INTERVAL);
                }
            }
        });
    }

    /**
     * Stops without releasing, so the same player can still be released in onActivityDestroyed.
     */
    private void stopPlayer() {
        if (player != null) {
            player.exoStop();
        }
    }
}
