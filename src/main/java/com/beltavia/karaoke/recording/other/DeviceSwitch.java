/*
 * A compound view that inflates the voice_effects_switch layout into itself and forwards checked
 * state and the change listener to the inner CompoundButton, so callers can treat the whole layout
 * as one switch.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public class DeviceSwitch extends RelativeLayout {
    private CompoundButton deviceSwitchInternal;

    public DeviceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_effects_switch, this, true);
        // Every other method dereferences this field, so the inflated layout must contain
        // device_switch_internal.
        this.deviceSwitchInternal = findViewById(R.id.device_switch_internal);
    }

    public DeviceSwitch(Context context) {
        this(context, null);
    }

    public boolean isChecked() {
        return this.deviceSwitchInternal.isChecked();
    }

    public void setChecked(boolean checked) {
        this.deviceSwitchInternal.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.deviceSwitchInternal.setOnCheckedChangeListener(listener);
    }
}
