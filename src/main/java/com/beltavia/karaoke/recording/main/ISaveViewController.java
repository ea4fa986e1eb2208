/*
 * Declares what the save screen's presenter calls on its view: setting itself up, showing the
 * song, icon states, loading and error dialogs, the description text and a Context.
 */
package com.beltavia.karaoke.recording.main;

import android.content.Context;

import com.beltavia.karaoke.player.BaseSongInfoEntity;

/**
 * What the save screen's presenter asks of its view.
 */
public interface ISaveViewController {
    void setupView(ISavePresenter presenter);

    void configView(BaseSongInfoEntity song);

    void updatePublicStatusImageView(boolean isPublic);

    void updateAllowCommentsStatusImageView(boolean allowComments);

    String getDescriptionText();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showErrorDialog();

    Context getHostContext();
}
