/*
 * Lets the user adjust the recording sync delay in steps of 10, between -300 and 4990, and confirm
 * or cancel it. The value is read from the recording sync setting when the panel is attached or
 * shown. Each arrow step stores the value as the recorder model's fixer delay, shows it in the
 * edit field and asks the listener to resynchronize the players. Confirm and cancel are passed to
 * the hosting PostProcessActivity, and rollbackSync restores the value captured at attach or show
 * time.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beltavia.common.ISingFontEditView;
import com.beltavia.common.ISingTextButton;
import com.beltavia.common.ISingTextView;
import com.beltavia.common.LayoutUtil;
import com.beltavia.karaoke.recording.main.PostProcessActivity;
import com.beltavia.state.AppSettings;

/**
 * This class represents panel of layout {lay_sync_panel.xml}
 * It is responsible for managing the related UI.
 */
public class SyncAudioPanel extends LinearLayout implements View.OnClickListener{

    private int originalFixerDelay = 0;
    private int originalEditDelay = 0;
    private int editFixerDelay = 0;
    /**
     * Value = delay between played video and recorded video
     */
    private int currentValue = 0;
    /**
     * Similar as {currentValue}
     * Used for holding modified value
     */
    private int newValue = 0;
    private ISingTextButton cancelSyncButton;
    private ISingTextButton confirmSyncButton;
    private ISingFontEditView syncEditField;
    private ISingTextView syncDescriptionLabel;
    /**
     * This listener synchronizes players after changing synchronization value
     * Related: updateSyncValue(int val)
     */
    private Listener listener;
    private PreviewController previewController;
    private RecorderModel recorderModel;
    private Button decreaseSyncButton;
    private Button increaseSyncButton;
    private FrameLayout decreaseSyncButtonWrapper;
    private FrameLayout increaseSyncButtonWrapper;
    /**
     * Clamping bounds for arrow steps: Math.max and Math.min keep newValue within -300..4990, so
     * 4985 plus 10 gives 4990, not 4995.
     */
    private int MINIMAL_SYNC_VALUE = -300;
    private int MAXIMAL_SYNC_VALUE = 4990;

    /**
     * Inflates nothing and leaves every view and the model null, so only the attribute constructor
     * yields a working panel.
     */
    public SyncAudioPanel(Context context) {
        super(context);

    }

    public SyncAudioPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        recorderModel = RecorderModel.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this panel and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.lay_sync_panel, this, true);
        syncDescriptionLabel = findViewById(R.id.txt_sync_desc_label);
        cancelSyncButton = findViewById(R.id.btn_sync_cancel);
        confirmSyncButton = findViewById(R.id.btn_sync_confirm);
        syncEditField = findViewById(R.id.edittext_sync_value);
        decreaseSyncButton = findViewById(R.id.left_arrow_button);
        increaseSyncButton = findViewById(R.id.right_arrow_button);
        decreaseSyncButtonWrapper = findViewById(R.id.subtract_10);
        increaseSyncButtonWrapper = findViewById(R.id.add_10);
        // Each arrow button and its surrounding frame share this panel as click handler, so a tap
        // on either one steps the value.
        decreaseSyncButton.setOnClickListener(this);
        decreaseSyncButtonWrapper.setOnClickListener(this);
        increaseSyncButton.setOnClickListener(this);
        increaseSyncButtonWrapper.setOnClickListener(this);
        confirmSyncButton.setOnClickListener(this);
        cancelSyncButton.setOnClickListener(this);

        Typeface font = LayoutUtil.getSemiboldTypeFace(context);

        cancelSyncButton.setTypeface(font);
        confirmSyncButton.setTypeface(font);
        syncEditField.setTypeface(font);
    }

    /**
     * After value was changed, this should be fired.
     * @param val has to be specified as actual value
     */
    private void updateEditField(int val){
        if (syncEditField != null){
            syncEditField.setText(String.valueOf(val));
        }
    }

    /**
     * After value was changed, this should be fired.
     * @param val has to be specified as actual value
     */
    private void updateSync(int val) {
        if(previewController!=null && recorderModel!=null) {
            int prevVal = editFixerDelay;
            editFixerDelay = val;
            updateEditField(editFixerDelay);
            recorderModel.setFixerDelay(editFixerDelay);
            previewController.updateShiftFix(prevVal);
        }
    }

    /**
     * Use this method for player synchronization
     * @param val new value
     */
    private void updateSyncValue(int val){
        if (recorderModel != null){
            // The order is newValue, then the edit field, then the model's fixer delay, then the
            // listener; nothing happens without a model.
            newValue = val;
            updateEditField(newValue);
            recorderModel.setFixerDelay(newValue);
            if (listener!=null)
                listener.synchronizePlayers(newValue);
        }
    }

    /**
     * Use this to hide panel
     */
    public void hidePanel(){
        this.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        // A null setting counts as 0. Both values start equal, so arrow steps begin from the saved
        // sync.
        int value = AppSettings.accessors.getRecordingSync().getValue() == null ? 0
                : AppSettings.accessors.getRecordingSync().getValue();

        newValue = value;
        currentValue = value;

        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sync_cancel: {
                ((PostProcessActivity) getContext()).onSyncCancelClick();
                break;
            }
            case R.id.btn_sync_confirm: {
                ((PostProcessActivity) getContext()).onSyncConfirmClick();
                break;
            }
            case R.id.left_arrow_button:
            case R.id.subtract_10: {
                // For example, newValue -295 becomes max(-305, -300) = -300, so repeated taps stop
                // at the lower bound.
                int actualVal = Math.max(newValue - 10, MINIMAL_SYNC_VALUE);
                updateSyncValue(actualVal);
                break;
            }
            case R.id.right_arrow_button:
            case R.id.add_10: {
                int actualVal = Math.min(newValue + 10, MAXIMAL_SYNC_VALUE);
                updateSyncValue(actualVal);
                break;
            }
        }
    }

    /**
     * Rollback to recent setting
     */
    public void rollbackSync(){
        // Restores the value captured at attach or showPanel and pushes it to the model and the
        // listener, just as an arrow step does.
        int actualValue = currentValue;
        newValue = actualValue;
        updateSyncValue(actualValue);
        updateEditField(actualValue);
    }

    /**
     * Set listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPreviewController(PreviewController previewController) {
        this.previewController = previewController;
    }

    /**
     * Display panel
     */
    public void showPanel(){

        // Only currentValue and the field are set here. newValue keeps its last value, set on
        // attach or by the arrows, and the next step starts from it.
        int value = AppSettings.accessors.getRecordingSync().getValue() == null ? 0
                : AppSettings.accessors.getRecordingSync().getValue();

        currentValue = value;
        updateEditField(value);
        this.setVisibility(VISIBLE);
    }

    public void updateRecorderModel() {
        // Writes newValue as the fixer delay without notifying the listener; this needs the
        // attribute constructor, which sets recorderModel.
        recorderModel.setFixerDelay(newValue);
    }

    /**
     * This interface synchronizes player
     * After synchronization value change, this should be called
     * Related: updateSyncValue(int val)
     */
    public interface Listener {
        void synchronizePlayers(int newValue);
    }
}
