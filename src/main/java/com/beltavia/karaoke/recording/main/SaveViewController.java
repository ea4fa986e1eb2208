/*
 * Binds the save screen's views and turns taps and text edits into presenter calls; the presenter
 * in turn pushes state back through the update and dialog methods. The constructor binds views and
 * resources with ButterKnife. setupView stores the presenter, creates the loading dialog, attaches
 * listeners and finally calls presenter.viewSetUp, which calls back into configView. The loading
 * dialog and the presenter exist only after setupView, so the dialog methods and configView rely
 * on it having run.
 */
package com.beltavia.karaoke.recording.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.beltavia.R;
import com.beltavia.common.EditTextTint;
import com.beltavia.common.ISingTextView;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.LoadingDialog;
import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.state.AppSettings;

import java.io.File;

public class SaveViewController implements ISaveViewController {

    private String TAG = "SaveViewController";
    private Context mContext;
    private ISavePresenter presenter;
    private LoadingDialog loadingDialog;
    /**
     * Filled from resources by ButterKnife.bind along with the view fields.
     */
    @BindColor(R.color.colorAccent)
    int cursorColor;
    /**
     * The same publish and hide drawables serve both the privacy icon and the comments icon.
     */
    @BindDrawable(R.drawable.publish_icon)
    Drawable publicImage;
    @BindDrawable(R.drawable.hide_icon)
    Drawable privateImage;

    @BindView(R.id.ivClose)
    FrameLayout closeContainer;
    @BindView(R.id.ivCoverPhotoBg)
    ImageView videoImageView;
    @BindView(R.id.tvSongArtist)
    TextView songArtistTextView;
    @BindView(R.id.tvSongTitle)
    TextView titleTextView;
    @BindView(R.id.etCv)
    EditText descEditText;
    @BindView(R.id.llPrivacy)
    RelativeLayout publicOptionsContainer;
    @BindView(R.id.ivAllowShowToPublicCB)
    FrameLayout publicStatusContainer;
    @BindView(R.id.allowShowToPublicCB)
    ImageView publicStatusImageView;
    @BindView(R.id.flSaveCv)
    FrameLayout saveContainer;
    @BindView(R.id.tvSaveCv)
    TextView saveTextView;
    @BindView(R.id.ivAllowCommentByFollowersCB)
    FrameLayout commentsStatusContainer;
    @BindView(R.id.allowCommentByFollowersCB)
    ImageView commentsStatusImageView;
    @BindView(R.id.llAllowCommentByFollowers)
    RelativeLayout commentsOptionsContainer;
    @BindView(R.id.tvTitle)
    ISingTextView navbarTitle;

    /**
     * ButterKnife.bind runs first and throws if the layout lacks a required id or a view has the
     * wrong type.
     */
    public SaveViewController(Context context, View view) {

        ButterKnife.bind(this, view);
        mContext = context;
    }

    @Override
    public void setupView(ISavePresenter savePresenter) {
        presenter = savePresenter;
        // The dialog is created here, so calling show or hide before setupView would hit a null
        // field.
        loadingDialog = new LoadingDialog(mContext);

        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.closeClicked();
            }
        });

        // The save container and its text label each trigger saveClicked, so a tap on either
        // saves.
        saveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveClicked();
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveClicked();
            }
        });

        // The whole privacy row and its checkbox container both toggle privacy; the comments row
        // below works the same way.
        publicOptionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.publicStatusClicked();
            }
        });

        publicStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.publicStatusClicked();
            }
        });

        commentsOptionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.allowCommentsClicked();
            }
        });

        commentsStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.allowCommentsClicked();
            }
        });

        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Guards against edits that arrive before the presenter is set or with no text.
                if (presenter != null && s != null) {
                    String text = s.toString();
                    presenter.descriptionTextChanged(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Change edit text color
        try {
            // A tint failure is only logged, and the field keeps its default cursor colour.
            EditTextTint.applyColor(descEditText, cursorColor);
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            editTextTintError.printStackTrace();
        }

        // Called last so configView runs with listeners attached; setting the description there
        // fires onTextChanged, which writes the same text back to the recording.
        presenter.viewSetUp();
    }

    @Override
    public void configView(BaseSongInfoEntity song) {

        AppSettings.SettingsAccessors settings = AppSettings.accessors;
        // The navbar title is replaced only when a duet part is chosen and the title is not custom.
        if (settings.getSongDivisionState().isDivisionSelected() && !settings.getTitleState().isCustom()) {
            // Any title set here is shown even when no song is passed, because it comes before the
            // null check.
            navbarTitle.setText(R.string.stat_notify_car_mode);
        }

        // With a null song, the cover, titles and description keep their layout defaults.
        if (song != null) {
            // The song's colour is set first, so the view shows it while Glide loads the image
            // asynchronously.
            videoImageView.setBackgroundColor(song.getCoverColorHex());

            // Load cover image
            if (presenter.isVideo()) {
                // Video recordings show the screenshot held by RecorderModel instead of loading
                // any image.
                videoImageView.setImageBitmap(presenter.getVideoBitmap());
            } else {
                // In this mode, the user cover path (getUserCoverPath) is loaded as a local file and
                // centre-cropped to fill the view.
                if (settings.getSongDivisionState().isDivisionSelected()) {
                    File file = new File(settings.getUserCoverPath());
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    Glide.with(mContext).load(file).apply(requestOptions).into(videoImageView);
                } else {
                    // Otherwise the song's cover URL is loaded without cropping options.
                    Glide.with(mContext).load(song.getCoverUrl()).into(videoImageView);
                }

            }
            // Song info
            titleTextView.setText(song.getSongTitle());
            songArtistTextView.setText(song.getArtistName());
            // Prefills the description only when the recording already has one;
            // getRecordedRecording must not be null here.
            if (RecorderModel.getInstance().getRecordedRecording().getDesc() != null) {
                String text = RecorderModel.getInstance().getRecordedRecording().getDesc();
                descEditText.setText(text);
            }
        }


    }

    @Override
    public void updatePublicStatusImageView(boolean isPublic) {
        publicStatusImageView.setImageDrawable(isPublic ?
                publicImage : privateImage);
    }

    @Override
    public void updateAllowCommentsStatusImageView(boolean allowComments) {
        commentsStatusImageView.setImageDrawable(allowComments ?
                publicImage : privateImage);
    }

    @Override
    public String getDescriptionText() {
        // Reads the live field, so the presenter always gets the text currently on screen.
        return descEditText.getText().toString();
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showErrorDialog() {
        // The saved-song error text is passed as the message, followed by the error title and the
        // OK label.
        new InfoDialog(mContext, mContext.getString(R.string.save_song_error),
                mContext.getString(R.string.app_error_title), mContext.getString(R.string.ok), false);
    }

    @Override
    public Context getHostContext() {
        // The presenter casts this context to SaveActivity, so it must be the hosting
        // SaveActivity.
        return mContext;
    }
}
