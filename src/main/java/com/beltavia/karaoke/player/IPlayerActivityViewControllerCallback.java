/*
 * Lists what the player screen's view controller must offer: loading states, animated showing and
 * hiding of controls, playback and web view sync, tone and melody options, purchase prompts and
 * dialogs. PlayerActivity creates the implementation, hands it to the presenter through
 * setCallback, and forwards lifecycle events to it in a fixed order around the presenter's own
 * calls.
 */
package com.beltavia.karaoke.player;

import com.beltavia.common.PlayerSong;

public interface IPlayerActivityViewControllerCallback {

    void activityDestroyed();

    void setFullScreenMode();

    void setCallback();

    void configView(PlayerSong song, boolean play, int storedPlaybackPosition);

    void loading();

    void loaded();

    void hideInterfaceWithAnimation();

    void showInterfaceWithAnimation();

    void finishDialogWithError();

    void hideChangeToneOption();

    void hideChangeMelodyLineOption();

    void seekWebView(int time);

    void songTick(int time);

    void play();

    void pause();

    void showChangeToneView();

    void hideChangeToneView();

    void hideWebView();

    void showWebView();

    void hideBuyISingPlusView();

    void showBuyISingPlusView();

    void playWebViewAnimation();

    void pauseWebViewAnimation();

    void hideISingLogoWithAnimation();

    void showISingPlusBannerWithAnimation();

    void hideISingPlusBannerWithAnimation();

    void changeMelody();

    void onPause();

    void onResume();

    void showNoPremiumDialog();

    void showNoLoggedInfoDialog();

    void showErrorDialog();

    void showHuaweiBuy();
}
