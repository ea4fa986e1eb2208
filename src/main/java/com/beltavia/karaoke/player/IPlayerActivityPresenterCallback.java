/*
 * Declares the calls the player screen's view side makes into its presenter: lifecycle events,
 * state saving, seek bar drags, tone and melody choices, premium prompts and activity results.
 */
package com.beltavia.karaoke.player;

import android.content.Intent;
import android.os.Bundle;

/**
 * The presenter side of the player screen: what PlayerActivity, its view controller and the buy
 * Plus view tell the presenter.
 */
public interface IPlayerActivityPresenterCallback {

    BaseSongInfoEntity getSongInfo();

    void viewLoaded();

    void setCallback(IPlayerActivityViewControllerCallback viewCallback);

    void playClicked();

    void viewClicked();

    void changeToneClicked();

    void toneClicked(int tone);

    void melodyClicked();

    void saveState(Bundle bundle);

    void restoreState(Bundle bundle);

    void activityDestroyed();

    void activityResumed();

    void activityPause();

    void seekBarPositionChangeByUserStart();

    /**
     * Takes the position where the drag ended, in whole seconds.
     */
    void seekBarPositionChangeByUserStop(int currentSeconds);

    void seekBarProgressChange(int progress);

    void showPremiumClicked();

    void onActivityResult(Intent data);

    /**
     * Returns true when the billing helper handled the result.
     */
    boolean onActivityResultHandledByBillingHelper(int requestCode, int resultCode, Intent values);

    void iSingPlusInfoViewClicked();

    void buyPlusViewNotNowClicked();

    void closeClicked();

    void premiumButtonClicked();
}
