/*
 * Panel with one centred seek bar, whose single value sets both the soundtrack and voice gains in
 * RecorderModel's shared VolumeControl, plus cancel and confirm buttons. Each bar change updates
 * both gains, shows the value on the bar and calls onVolumeChanged on the host. The buttons call
 * onVolumeCancelClick or onVolumeConfirmClick, so the host context must be a PostProcessActivity.
 * showPanel runs the mapping backwards so that the bar matches the current gains.
 */
package com.beltavia.karaoke.recording.other;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.beltavia.common.ISingTextButton;
import com.beltavia.common.ISingTextView;
import com.beltavia.common.LayoutUtil;
import com.beltavia.common.StartPointSeekBar;
import com.beltavia.R;
import com.beltavia.karaoke.recording.main.PostProcessActivity;

public class VolumeControlPanel extends LinearLayout implements View.OnClickListener  {
	
	//variables
	private RecorderModel recorderModel;
    /**
     * Positive bar values lower the voice by only 0.75 of their size, so a value of 100 leaves the
     * voice at 25%.
     */
    final double VOICE_MAX_REDUCTION_FACTOR = 0.75;
	
	
	//ui
	private ISingTextView soundtrackLabel;
	private ISingTextView voiceLabel;
	private ISingTextButton cancelVolumeButton;
	private ISingTextButton confirmVolumeButton;
	private StartPointSeekBar volumeControlBar;
	
	
	/*
	* Constructors
	* 
	*/
	public VolumeControlPanel(Context context) {
        // This constructor inflates nothing and leaves every field null; showPanel checks for the
        // missing bar.
        super(context);
    }

    public VolumeControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        recorderModel = RecorderModel.getInstance();
        
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.volume_control_panel, this, true);
        
        soundtrackLabel = this.findViewById(R.id.soundtrackLabel);
        voiceLabel = this.findViewById(R.id.voiceLabel);
        cancelVolumeButton = this.findViewById(R.id.cancelVolumeButton);
        confirmVolumeButton = this.findViewById(R.id.confirmVolumeButton);
       volumeControlBar = this.findViewById(R.id.volumeControlBar);
      
        
    	Typeface semiboldTypeFace = LayoutUtil.getSemiboldTypeFace(context);
    	soundtrackLabel.setTypeface(semiboldTypeFace);
    	voiceLabel.setTypeface(semiboldTypeFace);
    	cancelVolumeButton.setTypeface(semiboldTypeFace);
	    confirmVolumeButton.setTypeface(semiboldTypeFace);
        
        cancelVolumeButton.setOnClickListener(this);
        confirmVolumeButton.setOnClickListener(this);
        volumeControlBar.setOnSeekBarChangeListener(volumeSeekListener);
    }

    
    
    /*
     * Action Listeners
     * 
     */
    private StartPointSeekBar.OnSeekBarChangeListener volumeSeekListener =
            
    		new StartPointSeekBar.OnSeekBarChangeListener() {
		
	        @Override
	        public void onOnSeekBarValueChange(StartPointSeekBar seekBar, double value) {            	
	
	            // Both gains start at 100% and the value is applied as a percentage offset, so a
	            // negative value also raises the voice above 100%. Example: -30 gives soundtrack
	            // 70% and voice 130%, stored as 0.7 and 1.3; 40 gives voice 100 - 30 = 70% and
	            // leaves the soundtrack at 100%.
	            double soundtrackVolume = 100.0;
	            double voiceVolume = 100.0;
            	
            	// negative values lower the soundtrack, positive values lower the voice
            	if (value <= 0){
            		soundtrackVolume += value;
            		voiceVolume -= value;
            	}
            	else{
            		voiceVolume -= value * VOICE_MAX_REDUCTION_FACTOR;
            	}
                recorderModel.volumeControl.setSoundtrackVolume((float) soundtrackVolume / 100.00f);
                recorderModel.volumeControl.setVoiceVolume((float) voiceVolume / 100.00f);

                // The value is truncated to an int before display, so 39.9 shows as 39.
                setControlValue((int) value);
                ((PostProcessActivity) getContext()).onVolumeChanged();
	            
	        }
	    }; 
    
    /**
	 * Shows the given value on the bar, or nothing for zero.
	 * @param value
	 */
	private void setControlValue(int value) {
        if(value == 0)
            volumeControlBar.setCurrentText("");
        else
            volumeControlBar.setCurrentText(""+value);

    }
    
  
    public void hidePanel() {
        this.setVisibility(GONE);

    }

    @Override
    public void onClick(View view) {

        // Clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.cancelVolumeButton:
                ((PostProcessActivity)getContext()).onVolumeCancelClick();
                break;

            case R.id.confirmVolumeButton:
                ((PostProcessActivity)getContext()).onVolumeConfirmClick();
                break;
        }
    }

    public void showPanel() {
        // initializes so that the bar matches volume. cannot do in constructor..
        if(volumeControlBar!=null) {
            double progress = 0.0f;
            float soundtrackPercent = recorderModel.volumeControl.getSoundtrackVolume() * 100.0f;
            float voicePercent = recorderModel.volumeControl.getVoiceVolume() * 100.0f;

            // This reverses the seek mapping. A soundtrack below 100% gives a negative value, so
            // 0.7 gives -30; otherwise the voice loss is divided by 0.75, so a voice of 0.7 gives
            // 40.
            if(soundtrackPercent < 100.0f)
                progress = (soundtrackPercent-100.0f);
            else progress = (1.0f * (100.0f - voicePercent))/VOICE_MAX_REDUCTION_FACTOR;
            volumeControlBar.setProgress(progress);
            setControlValue((int)progress);
        }
        this.setVisibility(VISIBLE);
    }
}
