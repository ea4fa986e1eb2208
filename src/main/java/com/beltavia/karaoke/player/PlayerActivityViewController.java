/*
 * Controls the karaoke player screen: it looks up its child views from a root view, passes user
 * actions from the player bar, top bar, play/pause control and banner to the presenter callback,
 * and applies the presenter's commands to the views. Lyrics are drawn by a WebView that loads a
 * bundled HTML page and is driven by JavaScript calls such as play, pause, seek and updateTime.
 * The presenter sets the pace through songTick, which pushes each time value into both the page
 * and the player bar. Hiding and showing the interface use shared AnimationSet objects whose end
 * listeners set the isInterfaceHide and isLogoVisible flags, and those flags gate the delayed logo
 * and banner fades posted on two Handlers. After activityDestroyed the WebView field is null, and
 * the JavaScript helpers check for that.
 */
package com.beltavia.karaoke.player;

import com.beltavia.R;

import animation.BezierInterpolatorFactory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.beltavia.common.BridgeEventEmitter;
import com.beltavia.common.ConfirmDialog;
import com.beltavia.common.CustomWebViewClient;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.LayoutUtil;
import com.beltavia.common.PlayerBarView;
import com.beltavia.common.PlayerSong;
import com.beltavia.common.PlayerSongStatus;
import com.beltavia.common.PlayerTopBarView;
import com.beltavia.common.SongSourceType;
import com.beltavia.karaoke.player.buy_plus.BuyPlusKaraokeView;
import com.beltavia.signIn.login.LoginActivity;
import com.beltavia.state.AppSettings;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Works in two directions: it is passed as the callback to the player bar and the top bar, and it
 * also serves as the view-side callback that the presenter calls.
 */
public class PlayerActivityViewController implements PlayerBarView.IPlayerBarCallback, PlayerTopBarView.IPlayerTopBarCallback, IPlayerActivityViewControllerCallback {
    private String TAG = "PlayerActivity";
    //Public Methods
    @SuppressLint("ClickableViewAccessibility")
    public PlayerActivityViewController(Context context, View mainView, IPlayerActivityPresenterCallback presenterCallback) {
        this.mContext = context;
        this.mainView = mainView;
        this.logoAnimationHandler = new Handler();
        this.iSingPlusBannerAnimationHandler = new Handler();
        this.presenterCallback = presenterCallback;
        this.songInfo = presenterCallback.getSongInfo();
        this.karaokeWebView = mainView.findViewById(R.id.karaoke_web_view);
        this.playerBarView = mainView.findViewById(R.id.player_bar_view);
        this.playerTopBarView = mainView.findViewById(R.id.player_top_bar_view);
        this.coverImageView = mainView.findViewById(R.id.cover_image_view);
        this.coverBackgroundView = mainView.findViewById(R.id.cover_background_view);
        this.logoImageView = mainView.findViewById(R.id.logo_image_view);
        this.loadingView = mainView.findViewById(R.id.loading_view);
        this.playPauseButtonContainer = mainView.findViewById(R.id.play_pause_button_container);
        this.playPauseToggleButton = mainView.findViewById(R.id.play_pause_toggle_button);
        this.iSingPlusInfoView = mainView.findViewById(R.id.i_sing_plus_info_view);
        this.buyPlusView = mainView.findViewById(R.id.buy_plus_view);
        this.overlayView = mainView.findViewById(R.id.overlay_view);
        this.webViewContainer = mainView.findViewById(R.id.web_view_container);
        // Tints the indeterminate spinner drawable white with MULTIPLY blending.
        this.loadingView.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        this.playerBarView.setup(context, this);
        this.playerTopBarView.setCallback(this);

        initAnimations();
        setSongDetailsInfo();

        mainView.findViewById(R.id.back_button_main_image_view).setOnClickListener(v -> presenterCallback.viewClicked());
        // Checked means the playing state; showPaused clears it and showPlaying sets it again.
        playPauseToggleButton.setChecked(true);

        playPauseButtonContainer.setOnClickListener(v -> presenterCallback.playClicked());
        playPauseToggleButton.setOnClickListener(v -> presenterCallback.playClicked());
        // Every touch on the toggle button is passed to the container's onTouchEvent. Returning
        // true stops the ToggleButton from handling the touch itself, so a tap neither flips its
        // checked state nor runs its own listener. The container's listener reports the click
        // instead.
        playPauseToggleButton.setOnTouchListener((view, motionEvent) -> {
            playPauseButtonContainer.onTouchEvent(motionEvent);
            return true;
        });

        // A tap on the banner first asks the presenter to close the player. It then sends a
        // PREMIUM_PRESS event with origin KARAOKE_PLAYER over the React Native bridge.
        iSingPlusInfoView.setOnClickListener((e) -> {
            closeClicked();
            WritableMap params = Arguments.createMap();
            params.putString("origin", "KARAOKE_PLAYER");
            BridgeEventEmitter.Companion.sendEvent("PREMIUM_PRESS", params);
        });
    }

    @Override
    public void activityDestroyed() {
        // Pauses the page, hides the spinner, then destroys the WebView and clears the field.
        onDestroy();
    }

    @Override
    public void changeMelody() {

    }

    @Override
    public void changeToneClicked() {
        this.presenterCallback.changeToneClicked();
    }

    @Override
    public void closeClicked() {
        this.presenterCallback.closeClicked();
    }

    @Override
    public void configView(PlayerSong song, boolean play, int storedPlaybackPosition) {
        // The duration from the loaded song is copied into songInfo before the seek bar is
        // configured, so the bar is set up with the real length.
        songInfo.setDuration(song.getDuration());
        configureSeekBar(songInfo);

        // The WebView is null once onDestroy has run, so a configView call that arrives late skips
        // page setup.
        if (karaokeWebView != null) {
            configWebView(song.getLyricsString(), play, storedPlaybackPosition);
        }

        // The banner is hidden for good unless the plus conditions hold; later show and hide calls
        // only animate it.
        if (!shouldWorkingWithPlusInfo()) iSingPlusInfoView.setVisibility(View.GONE);
    }

    @Override
    public void finishDialogWithError() {
        // The confirm callback casts mContext to Activity and finishes it, so the controller must
        // be built with an Activity context.
        new InfoDialog(mContext, mContext.getString(R.string.Error),
                mContext.getString(R.string.GenericError),
                mContext.getString(R.string.Ok),
                false,
                () -> ((Activity) mContext).finish());
    }

    @Override
    public void hideBuyISingPlusView() {
        buyPlusView.setVisibility(View.GONE);
    }

    @Override
    public void hideChangeMelodyLineOption() {
        if (playerBarView != null) {
            playerBarView.hideChangeMelodyLineOption();
        }
    }

    @Override
    public void hideChangeToneOption() {
        if (playerBarView != null) {
            playerBarView.hideChangeToneOption();
        }
    }

    @Override
    public void hideChangeToneView() {
        // Unlike the two hide-option methods above, this call does not check playerBarView for
        // null.
        playerBarView.hideChangeToneView();
    }

    @Override
    public void hideISingLogoWithAnimation() {
        hideAnimateLogo();
    }

    @Override
    public void hideISingPlusBannerWithAnimation() {
        // Fades the banner out only while it is visible, so a banner that is already hidden is not
        // animated again.
        if (iSingPlusInfoView.getVisibility() == View.VISIBLE) {
            iSingPlusInfoView.startAnimation(hideISingPlusBannerAnimationSet);
        }
    }

    @Override
    public void hideInterfaceWithAnimation() {
        // One AnimationSet instance is started on all four views. Its end listener sets them GONE
        // and marks the interface as hidden.
        playerTopBarView.startAnimation(hidePlayerInterfaceAnimationSet);
        playerBarView.startAnimation(hidePlayerInterfaceAnimationSet);
        playPauseButtonContainer.startAnimation(hidePlayerInterfaceAnimationSet);
        overlayView.startAnimation(hidePlayerInterfaceAnimationSet);
    }

    @Override
    public void hideWebView() {
        // INVISIBLE keeps the WebView's layout space, so the lyrics position stays the same when
        // it is shown again.
        karaokeWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loaded() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void loading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void melodyClicked() {
        this.presenterCallback.melodyClicked();
    }

    @Override
    public void onPause() {
        // Clears the toggle and pauses the page script before pausing the WebView. pauseTimers
        // pauses JavaScript timers for every WebView in the process.
        showPaused();
        if (karaokeWebView != null) {
            karaokeWebView.onPause();
            karaokeWebView.pauseTimers();
        }
    }

    @Override
    public void onProgressChange(int progress) {
        this.presenterCallback.seekBarProgressChange(progress);
    }

    @Override
    public void onResume() {
        // Resumes only the WebView and its timers. Playback stays paused until the presenter calls
        // play.
        if (karaokeWebView != null) {
            karaokeWebView.onResume();
            karaokeWebView.resumeTimers();
        }
    }

    @Override
    public void pause() {
        showPaused();
    }

    @Override
    public void pauseWebViewAnimation() {
        pauseWebView();
    }

    @Override
    public void play() {
        showPlaying();
    }

    @Override
    public void playClicked() {
        presenterCallback.playClicked();
    }

    @Override
    public void playWebViewAnimation() {
        playWebView();
    }

    @Override
    public void seekWebView(int position) {
        seekWebViewTo(position);
    }

    @Override
    public void setCallback() {

    }

    @Override
    public void setFullScreenMode() {
        applyFullscreenFlags(this.mainView);
    }

    public boolean shouldWorkingWithPlusInfo() {
        // True only for a non-premium user whose song is PLUS, or a USER-source song that is not
        // verified, and only while the buy view is GONE. Because && binds tighter than ||, the two
        // song checks form one alternative. Example: not premium, status PLUS, buy view GONE gives
        // true; the same with the buy view VISIBLE gives false.
        return !AppSettings.accessors.isPremium() && (songInfo.getStatus() == PlayerSongStatus.PLUS || songInfo.getSourceType() == SongSourceType.USER && !songInfo.isUserVerified()) && buyPlusView.getVisibility() == View.GONE;
    }

    @Override
    public void showBuyISingPlusView() {
        // Without a presenter the buy view could not be wired, so the call does nothing.
        if (presenterCallback == null) return;
        this.overlayView.setVisibility(View.VISIBLE);
        this.buyPlusView.setPresenter(presenterCallback);
        this.buyPlusView.setVisibility(View.VISIBLE);
        // Drops any pending delayed logo or banner fade-in, so neither appears over the buy view.
        logoAnimationHandler.removeCallbacksAndMessages(null);
        iSingPlusBannerAnimationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showChangeToneView() {
        playerBarView.showChangeToneView();
    }

    @Override
    public void showErrorDialog() {
        new InfoDialog(mContext, mContext.getString(R.string.Error),
                mContext.getString(R.string.GenericErrorMessage),
                mContext.getString(R.string.Ok),
                false);
    }

    @Override
    public void showHuaweiBuy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // Opens an ACTION_VIEW intent whose URI is read from a string resource given by its
        // numeric id.
        browserIntent.setData(Uri.parse(mContext.getString(2131886538)));
        mContext.startActivity(browserIntent);
    }

    @Override
    public void showISingPlusBannerWithAnimation() {
        // Queued only while the interface is hidden and the buy view is GONE. The fade starts
        // after LOGO_AND_ISING_BANNER_ANIMATION_DELAY.
        if (isInterfaceHide && buyPlusView.getVisibility() == View.GONE) {
            iSingPlusBannerAnimationHandler.postDelayed(() -> iSingPlusInfoView.startAnimation(showISingPlusBannerAnimationSet), LOGO_AND_ISING_BANNER_ANIMATION_DELAY);
        }
    }

    @Override
    public void showInterfaceWithAnimation() {
        // Clears running animations and pending posts first, so a fade-in queued by an earlier
        // hide cannot fire after the interface comes back.
        logoImageView.setAnimation(null);
        iSingPlusInfoView.setAnimation(null);
        logoAnimationHandler.removeCallbacksAndMessages(null);
        iSingPlusBannerAnimationHandler.removeCallbacksAndMessages(null);
        // Starts the logo fade-out only if isLogoVisible is set; otherwise nothing happens.
        hideAnimateLogo();
        if (shouldWorkingWithPlusInfo()) hideISingPlusBannerWithAnimation();
        playerTopBarView.startAnimation(showPlayerInterfaceAnimationSet);
        playerBarView.startAnimation(showPlayerInterfaceAnimationSet);
        playPauseButtonContainer.startAnimation(showPlayerInterfaceAnimationSet);
        overlayView.startAnimation(showPlayerInterfaceAnimationSet);
    }


    @Override
    public void showNoLoggedInfoDialog() {
        String title = mContext.getString(R.string.Warning);
        String message = mContext.getString(R.string.MessageNoLoggedSinging);
        // The confirm button label is read from a string resource given by its numeric id.
        String confirmButtonTitle = mContext.getString(2131886561);

        // Confirming opens the login screen and closes the player. Cancelling leaves everything as
        // it is.
        new InfoDialog(mContext, title, message, confirmButtonTitle, true, new InfoDialog.IInfoDialogCallback() {
            @Override
            public void confirmClicked() {
                showLoginView();
            }

            @Override
            public void dialogCanceled() {

            }
        });
    }

    @Override
    public void showNoPremiumDialog() {
        showNoPremiumConfirmDialog();
    }

    @Override
    public void showWebView() {
        karaokeWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void songTick(int tickTime) {
        // Each tick moves the lyrics page to tickTime and then moves the player bar to the same
        // value.
        updateWebView(tickTime);
        this.playerBarView.updatePlayer(tickTime);
    }

    @Override
    public void startTrackingSeekBarProgress() {
        this.presenterCallback.seekBarPositionChangeByUserStart();
    }

    @Override
    public void stopTrackingSeekBarProgress(int position) {
        // Checks the presenter for null here, although the start-tracking call above does not.
        if (presenterCallback != null) {
            this.presenterCallback.seekBarPositionChangeByUserStop(position);
        }
    }

    @Override
    public void toneSelected(int toneNumber) {
        this.presenterCallback.toneClicked(toneNumber);
    }

    //Private Methods
    private void animateShowLogo() {
        // Runs the same gate as the banner: it needs a hidden interface and a GONE buy view, then
        // waits 1000 ms before the fade-in.
        if (isInterfaceHide && buyPlusView.getVisibility() == View.GONE) {
            logoAnimationHandler.postDelayed(() -> logoImageView.startAnimation(showLogoAnimationSet), LOGO_AND_ISING_BANNER_ANIMATION_DELAY);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(String lyrics, boolean play, int storedPlaybackPosition) {
        // The cast requires the WebView's parent to be a ConstraintLayout. The top margin is a
        // quarter of the container height minus 70dp, and the height is twice the container
        // height. Example: container 800 px and 70dp = 140 px gives margin 200 - 140 = 60 and
        // height 1600. An unmeasured container (height 0) gives margin -140 and height 0.
        ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) karaokeWebView.getLayoutParams();
        lp.topMargin = (webViewContainer.getHeight() / 4 - LayoutUtil.dpToPx(70));
        lp.height = (2 * webViewContainer.getHeight());
        karaokeWebView.setLayoutParams(lp);
        karaokeWebView.getSettings().setJavaScriptEnabled(true);
        karaokeWebView.getSettings().setSafeBrowsingEnabled(false);
        karaokeWebView.clearCache(true);
        // Loads the lyrics page from the app's assets. The page's window.app object receives every
        // later JavaScript call.
        karaokeWebView.loadUrl("file:///android_asset/karaoke/karaoke.html");
        karaokeWebView.setBackgroundColor(Color.TRANSPARENT);
        karaokeWebView.getSettings().setTextZoom(100);
        karaokeWebView.setWebChromeClient(new WebChromeClient());
        // The lambda given to CustomWebViewClient calls setupLyrics, then seek, then play, in that
        // order, so playback starts from the stored position on loaded lyrics. The lyrics string
        // is pasted in as a JavaScript expression, so it must already be a valid literal.
        karaokeWebView.setWebViewClient(new CustomWebViewClient(mContext, (view, url) -> {
            karaokeWebView.setVisibility(View.VISIBLE);
            karaokeWebView.evaluateJavascript("window.app.setupLyrics(" + lyrics + ");", null);
            karaokeWebView.evaluateJavascript("window.app.seek(" + storedPlaybackPosition + ");", null);
            if (play) view.evaluateJavascript("window.app.play();", null);
            // The background is set to transparent again here and on every tick, so the blurred
            // cover shows through the page.
            karaokeWebView.setBackgroundColor(Color.TRANSPARENT);
        }));
    }

    private void configureSeekBar(BaseSongInfoEntity songInfo) {
        playerBarView.configureSeekBar(songInfo);
    }

    private RequestOptions getBlurTransform() {
        RequestOptions options = new RequestOptions();
        // Blur radius 200 is passed to the BlurTransformation used on the cover background.
        options.transform(new BlurTransformation(200));

        return options;
    }

    private void hideAnimateLogo() {
        // The flag is set only by the logo fade-in end listener, so this does nothing until the
        // logo has actually been shown.
        if (isLogoVisible) {
            logoImageView.startAnimation(hideLogoAnimationSet);
        }
    }

    private void initAnimations() {
        // The cubic Bezier control points (0.35, 0.65) and (0.43, 0.96) give an ease-out curve
        // shared by all six sets.
        Interpolator interpolator = BezierInterpolatorFactory.create(0.35f, 0.65f, 0.43f, 0.96f);
        fadeIn = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this.mContext, R.anim.fade_out);
        // All six sets pass true, so they push their interpolator to their children. The fadeIn
        // instance is shared by three sets and fadeOut by the other three.
        showPlayerInterfaceAnimationSet = new AnimationSet(true);
        showPlayerInterfaceAnimationSet.addAnimation(fadeIn);
        showPlayerInterfaceAnimationSet.setInterpolator(interpolator);
        hidePlayerInterfaceAnimationSet = new AnimationSet(true);
        hidePlayerInterfaceAnimationSet.addAnimation(fadeOut);
        hidePlayerInterfaceAnimationSet.setInterpolator(interpolator);
        showLogoAnimationSet = new AnimationSet(true);
        showLogoAnimationSet.setInterpolator(interpolator);
        showLogoAnimationSet.addAnimation(fadeIn);
        hideLogoAnimationSet = new AnimationSet(true);
        hideLogoAnimationSet.setInterpolator(interpolator);
        hideLogoAnimationSet.addAnimation(fadeOut);
        showISingPlusBannerAnimationSet = new AnimationSet(true);
        showISingPlusBannerAnimationSet.setInterpolator(interpolator);
        showISingPlusBannerAnimationSet.addAnimation(fadeIn);
        hideISingPlusBannerAnimationSet = new AnimationSet(true);
        hideISingPlusBannerAnimationSet.setInterpolator(interpolator);
        hideISingPlusBannerAnimationSet.addAnimation(fadeOut);
        showPlayerInterfaceAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared and the views made VISIBLE only when the fade-in ends, not
                // when it starts.
                isInterfaceHide = false;
                playerTopBarView.setVisibility(View.VISIBLE);
                playerBarView.setVisibility(View.VISIBLE);
                playPauseButtonContainer.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        hidePlayerInterfaceAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The hidden flag is set before the banner and logo are scheduled, because both
                // methods check it and would otherwise do nothing.
                isInterfaceHide = true;
                playerTopBarView.setVisibility(View.GONE);
                playerBarView.setVisibility(View.GONE);
                playPauseButtonContainer.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);

                if (shouldWorkingWithPlusInfo()) showISingPlusBannerWithAnimation();
                animateShowLogo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        showLogoAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks the logo as shown, which allows the next hideAnimateLogo call to fade it
                // out.
                isLogoVisible = true;
                logoImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        hideLogoAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isLogoVisible = false;
                logoImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The logo becomes INVISIBLE as soon as the fade-out starts, and again when it
                // ends.
                logoImageView.setVisibility(View.INVISIBLE);
            }
        });
        hideISingPlusBannerAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner is made INVISIBLE, not GONE, both when the fade-out starts and when
                // it ends.
                iSingPlusInfoView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                iSingPlusInfoView.setVisibility(View.INVISIBLE);
            }
        });
        showISingPlusBannerAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner is made VISIBLE only once its fade-in has finished.
                iSingPlusInfoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void showPaused() {
        // Unchecked is the paused look; the page is then told to pause its lyrics animation.
        playPauseToggleButton.setChecked(false);
        pauseWebView();
    }

    private void onDestroy() {
        if (karaokeWebView != null) {
            // Pauses the page and hides the spinner before destroying the WebView. Setting the
            // field to null makes every later JavaScript helper skip its call.
            showPaused();
            loaded();
            karaokeWebView.destroy();
            karaokeWebView = null;
        }
    }

    private void pauseWebView() {
        if (karaokeWebView != null) {
            karaokeWebView.evaluateJavascript("window.app.pause();", null);
        }
    }

    private void playWebView() {
        if (karaokeWebView != null) {
            karaokeWebView.evaluateJavascript("window.app.play();", null);
        }
    }

    private void showPlaying() {
        playPauseToggleButton.setChecked(true);
        playWebView();
    }

    private void seekWebViewTo(int position) {
        if (karaokeWebView != null) {
            // The position is inserted into the script as a plain integer.
            karaokeWebView.evaluateJavascript("window.app.seek(" + position + ");", null);
        }
    }

    private void applyFullscreenFlags(View view) {
        // Lays the content out behind the status and navigation bars, hides both bars, and uses
        // immersive sticky mode so a swipe shows them only for a while.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void setSongDetailsInfo() {
        // With no song info, the title, colour, time and cover are all left as they are.
        if (songInfo != null) {
            playerTopBarView.setTitle(songInfo.getFullTitle());

            // A colour value of 0 counts as unset. The int colour wins, the hex colour is the
            // fallback, and if both are 0 the background is left unchanged.
            if (songInfo.getCoverColorInt() != 0) {
                coverBackgroundView.setBackgroundColor(songInfo.getCoverColorInt());
            } else if (songInfo.getCoverColorHex() != 0) {
                coverBackgroundView.setBackgroundColor(songInfo.getCoverColorHex());
            }

            // The song duration is passed to the player bar's start time.
            playerBarView.setStartedTime(songInfo.getDuration());

            // Loads the background image with a fade-in transition and the blur transform into the
            // cover image view.
            Glide
                    .with(mContext)
                    .load(songInfo.getBackgroundUrl())
                    .transition(GenericTransitionOptions.with(R.anim.fade_in))
                    .apply(getBlurTransform())
                    .into(coverImageView);
        }
    }

    private void showLoginView() {
        Intent goToLoginIntent = new Intent(mContext, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP is added before the login screen starts, and the player is
        // closed through the presenter right after.
        goToLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(goToLoginIntent);
        closeClicked();
    }

    private void showNoPremiumConfirmDialog() {
        // Agreeing closes the player and sends the same PREMIUM_PRESS event as a tap on the
        // banner. Cancelling does nothing.
        new ConfirmDialog(mContext,
                mContext.getString(R.string.Plus),
                mContext.getString(R.string.MessageNoPlusTry),
                mContext.getString(R.string.Buy),
                mContext.getString(R.string.QMCancel),
                new ConfirmDialog.IConfirmDialogCallback() {
                    @Override
                    public void agreeClicked() {
                        closeClicked();
                        WritableMap params = Arguments.createMap();
                        params.putString("origin", "KARAOKE_PLAYER");
                        BridgeEventEmitter.Companion.sendEvent("PREMIUM_PRESS", params);
                    }

                    @Override
                    public void cancelClicked() {

                    }
                });
    }

    private void updateWebView(int tickTime) {
        if (karaokeWebView != null) {
            // Sends the current time to the page on every tick; nothing is sent after the WebView
            // has been destroyed.
            karaokeWebView.evaluateJavascript("window.app.updateTime(" + tickTime + ");", null);
            karaokeWebView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    //Private variables
    private Context mContext;
    private View mainView;
    private PlayerBarView playerBarView;
    private PlayerTopBarView playerTopBarView;
    /**
     * Set to null by onDestroy; the JavaScript helpers test for this before each call.
     */
    private WebView karaokeWebView;
    private ImageView coverImageView;
    private View coverBackgroundView;
    private ImageView logoImageView;
    private ProgressBar loadingView;
    private FrameLayout playPauseButtonContainer;
    private ToggleButton playPauseToggleButton;
    private View iSingPlusInfoView;
    private IPlayerActivityPresenterCallback presenterCallback;
    private BuyPlusKaraokeView buyPlusView;
    private ConstraintLayout webViewContainer;
    private View overlayView;
    /**
     * Both Handlers carry only the delayed fade-in posts. showInterfaceWithAnimation and
     * showBuyISingPlusView clear all their callbacks.
     */
    private Handler logoAnimationHandler;
    private Handler iSingPlusBannerAnimationHandler;
    private Animation fadeIn;
    private Animation fadeOut;
    /**
     * Taken from the presenter in the constructor. configView updates its duration before
     * configuring the seek bar.
     */
    private BaseSongInfoEntity songInfo;
    private AnimationSet showPlayerInterfaceAnimationSet;
    private AnimationSet hidePlayerInterfaceAnimationSet;
    private AnimationSet showISingPlusBannerAnimationSet;
    private AnimationSet hideISingPlusBannerAnimationSet;
    private AnimationSet showLogoAnimationSet;
    private AnimationSet hideLogoAnimationSet;
    /**
     * Starts false, is set true by the hide end listener and false by the show end listener, and
     * gates the delayed logo and banner fades.
     */
    private boolean isInterfaceHide;
    private boolean isLogoVisible = false;
    /**
     * Delay in milliseconds before the logo or banner fades in after the interface has hidden.
     */
    private final int LOGO_AND_ISING_BANNER_ANIMATION_DELAY = 1000;
}
