package stubs;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.List;

/**
 * Stand-in for the device's audio output as AudioManager reports it, on Robolectric's ShadowAudioManager: a
 * 48 kHz output with 480-frame buffers (10 ms), as phones commonly have, and the built-in speaker, which a phone
 * always lists among its connected outputs unless a run or test names others.
 */
@Implements(AudioManager.class)
public class ShadowAudioOutput extends ShadowAudioManager {

    @Implementation
    protected String getProperty(String key) {
        switch (key) {
            case AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE: return "48000";
            case AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER: return "480";
            default: return null;
        }
    }

    @Implementation
    protected void registerAudioDeviceCallback(AudioDeviceCallback callback, Handler handler) {
        if (getDevices(AudioManager.GET_DEVICES_OUTPUTS).length == 0) {
            setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        }
        super.registerAudioDeviceCallback(callback, handler);
    }
}
