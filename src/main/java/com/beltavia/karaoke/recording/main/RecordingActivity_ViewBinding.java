/*
 * Connects twenty-six views of a RecordingActivity by id to its fields and resolves two colors,
 * then releases the views in unbind(). Lookups start at the window's decor view when only the
 * activity is given, or at any root passed in. Every lookup throws if its id is absent from that
 * tree, and the typed ones also throw if the view has another class, so the layout and the field
 * types must change together. unbind() works once: it takes and clears the stored target before
 * nulling the fields.
 */
package com.beltavia.karaoke.recording.main;

import com.beltavia.R;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;
import com.beltavia.common.SongModeSwitch;
import com.beltavia.karaoke.recording.other.HeadphonesModal;
import com.beltavia.karaoke.recording.other.SoundtrackKeyOptionsView;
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

public class RecordingActivity_ViewBinding implements Unbinder {
  /**
   * Kept only from construction until the first unbind(), which uses it to reach the fields to
   * clear.
   */
  private RecordingActivity target;

  @UiThread
  public RecordingActivity_ViewBinding(RecordingActivity target) {
    // The decor view covers the whole window, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordingActivity_ViewBinding(RecordingActivity target, View source) {
    this.target = target;

    // If any lookup throws, the fields above it keep their views and the rest stay unset, and the
    // constructor never returns a binding object.
    target.keyOptionsView = Utils.findRequiredViewAsType(source, R.id.recording_key_options_view, "field 'keyOptionsView'", SoundtrackKeyOptionsView.class);
    target.progressControlsHolder = Utils.findRequiredViewAsType(source, R.id.recording_progress_and_controls_holder, "field 'progressControlsHolder'", FrameLayout.class);
    // The option buttons are requested as CameraToggleButton, BottomOptionButton and
    // DivisionButton, so each id must inflate as that class or a subclass of it.
    target.cameraToggleButton = Utils.findRequiredViewAsType(source, R.id.recording_options_camera, "field 'cameraToggleButton'", CameraToggleButton.class);
    target.melodyToggleButton = Utils.findRequiredViewAsType(source, R.id.recording_options_melody, "field 'melodyToggleButton'", BottomOptionButton.class);
    target.toneKeyButton = Utils.findRequiredViewAsType(source, R.id.recording_options_tonation, "field 'toneKeyButton'", BottomOptionButton.class);
    target.songDivisionButton = Utils.findRequiredViewAsType(source, R.id.recording_options_divide, "field 'songDivisionButton'", DivisionButton.class);
    // backgroundColorView, centerLayoutDimView and topCoverDim are plain View, so they are bound
    // without a type argument.
    target.backgroundColorView = Utils.findRequiredView(source, R.id.background_c_layout, "field 'backgroundColorView'");
    target.songPartSelection = Utils.findRequiredViewAsType(source, R.id.song_part_selection, "field 'songPartSelection'", SongPartSelection.class);
    target.songModeSwitch = Utils.findRequiredViewAsType(source, R.id.song_mode_switch, "field 'songModeSwitch'", SongModeSwitch.class);
    // The recording button, center layout and countdown are typed lookups, while the dim overlay
    // beside them is untyped.
    target.recordingButton = Utils.findRequiredViewAsType(source, R.id.recording_button, "field 'recordingButton'", RecordingButton.class);
    target.centerLayout = Utils.findRequiredViewAsType(source, R.id.recording_center_layout, "field 'centerLayout'", ConstraintLayout.class);
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.recording_count_down_view, "field 'countDownView'", CountDownView.class);
    target.centerLayoutDimView = Utils.findRequiredView(source, R.id.recording_center_view_dim, "field 'centerLayoutDimView'");
    target.blurredCoverBackground = Utils.findRequiredViewAsType(source, R.id.recording_cover_blurred_background, "field 'blurredCoverBackground'", ImageView.class);
    target.songCoverShadowGradient = Utils.findRequiredViewAsType(source, R.id.recording_cover_shadow_gradient, "field 'songCoverShadowGradient'", ImageView.class);
    target.topCoverDim = Utils.findRequiredView(source, R.id.recording_top_cover_background_dim, "field 'topCoverDim'");
    target.topContent = Utils.findRequiredViewAsType(source, R.id.recording_activity_top_content, "field 'topContent'", ConstraintLayout.class);
    // The id's name refers to a layout, but the field is typed RecordingProgressBar, so the view
    // carrying that id must be a RecordingProgressBar.
    target.recordingProgressBar = Utils.findRequiredViewAsType(source, R.id.recording_progress_consts_layout, "field 'recordingProgressBar'", RecordingProgressBar.class);
    target.recordingTimeLabel = Utils.findRequiredViewAsType(source, R.id.recording_timer_text_view, "field 'recordingTimeLabel'", ISingTextView.class);
    target.songTitleContainer = Utils.findRequiredViewAsType(source, R.id.song_title_container, "field 'songTitleContainer'", LinearLayout.class);
    target.lyricsGroupDivisionReminder = Utils.findRequiredViewAsType(source, R.id.lyrics_group_division_remainder, "field 'lyricsGroupDivisionReminder'", LyricsGroupDivisionRemainder.class);
    target.optionButtons = Utils.findRequiredViewAsType(source, R.id.recording_options_buttons_container, "field 'optionButtons'", LinearLayout.class);
    target.singingUserIndicator = Utils.findRequiredViewAsType(source, R.id.singing_user_indicator, "field 'singingUserIndicator'", SingingUserIndicator.class);
    target.duetAuthorRecordingPreview = Utils.findRequiredViewAsType(source, R.id.duet_author_recording_preview, "field 'duetAuthorRecordingPreview'", DuetAuthorRecordingPreview.class);
    target.controlsContainer = Utils.findRequiredViewAsType(source, R.id.recording_controls_and_lyrics_container, "field 'controlsContainer'", ConstraintLayout.class);
    target.headphonesModal = Utils.findRequiredViewAsType(source, R.id.recording_pre_screen_use_headphones_layout, "field 'headphonesModal'", HeadphonesModal.class);

    // Both colors are resolved once through ContextCompat.getColor with the source view's context,
    // using its theme where the platform supports it.
    Context context = source.getContext();
    target.optionContainersColor = ContextCompat.getColor(context, R.color.grey1);
    target.transparentColor = ContextCompat.getColor(context, R.color.transparent);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingActivity target = this.target;
    // Calling unbind() a second time throws here, because the first call already set the target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled. optionContainersColor and
    // transparentColor stay.
    target.keyOptionsView = null;
    target.progressControlsHolder = null;
    target.cameraToggleButton = null;
    target.melodyToggleButton = null;
    target.toneKeyButton = null;
    target.songDivisionButton = null;
    target.backgroundColorView = null;
    target.songPartSelection = null;
    target.songModeSwitch = null;
    target.recordingButton = null;
    target.centerLayout = null;
    target.countDownView = null;
    target.centerLayoutDimView = null;
    target.blurredCoverBackground = null;
    target.songCoverShadowGradient = null;
    target.topCoverDim = null;
    target.topContent = null;
    target.recordingProgressBar = null;
    target.recordingTimeLabel = null;
    target.songTitleContainer = null;
    target.lyricsGroupDivisionReminder = null;
    target.optionButtons = null;
    target.singingUserIndicator = null;
    target.duetAuthorRecordingPreview = null;
    target.controlsContainer = null;
    target.headphonesModal = null;
  }
}
