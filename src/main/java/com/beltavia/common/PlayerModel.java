/*
 * Keeps process-wide player state in one lazily created instance: service-running flags,
 * notification objects, user settings, the current song and recording, and headset status. Headset
 * status comes from setup, which polls AudioManager once and then registers a device callback that
 * pushes later changes through setIsHeadsetConnected to an optional listener. Some setters also
 * persist their value, but only after setSharedPreferences has supplied a store; before that they
 * only update memory. getDeviceInfo and the wired and Bluetooth checks query the current output
 * devices on each call instead of reading the cached flag.
 */
package com.beltavia.common;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.karaoke.recording.other.SongRecording;

import java.util.Optional;

public class PlayerModel implements IPlayerModel {

    /** Flag for enabling mock mode */
    public final static boolean DEBUG_MOCK_MODE = false;

    /** Server API params */
    public final static String CLIENT_ID = "YOUR_CLIENT_ID";
    public final static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public final static int IMAGE_VIDEO_SIZE = 640;
    public final static String SOUNDTRACK_FORMAT = "mp3";
    public final static int RECORDING_COUNTDOWN_DURATION = 3500;

    /** For notification building */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder mixingNotification;

    /** For service running */
    public boolean isMixingServiceRunning = false;
    public boolean isUploadServiceRunning = false;
    public boolean isServerProcessingServiceRunning = false;

    /** Singleton */
    private static PlayerModel instance;
    private PlayerModel() { }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PlayerModel getInstance(){
        if (instance == null){
            instance = new PlayerModel();
        }
        return instance;
    }

    /** All the user settings */
    private boolean showHeadphonesWarning;
    private boolean isCameraSelected;
    /**
     * Cached headset state, written by the polling isHeadsetConnected(Context) and by the device
     * callback, and read back by isHeadsetConnected().
     */
    private boolean isHeadsetConnected;

    /** For song recording information and processing */
    private boolean previewAutoplay = true;
    private SongRecording songRecordingData;
    private boolean headsetHasBuiltInMic;
    private BaseSongInfoEntity baseSongInfoEntity;
    /**
     * Guards setup so the device callback is registered once per instance.
     */
    private boolean isAfterSetup = false;

    /** For preferences storage */
    private SharedPreferences sharedPreferences;

    /** Fields for headset detection */
    private OnHeadsetStateChangeListener onHeadsetStateChangeListener;
    public interface OnHeadsetStateChangeListener {
        void headsetStateChanged(boolean isConnected);
    }

    /** Home directory type */
    public String homeDirType = EndpointBuilder.HOME_DIR_TYPE_INTERNAL;

    public BaseSongInfoEntity getBaseSongInfoEntity() {
        return baseSongInfoEntity;
    }

    public void setBaseSongInfoEntity(BaseSongInfoEntity baseSongInfoEntity) {
        this.baseSongInfoEntity = baseSongInfoEntity;
    }

    /**
     * Only the first monitored output device is examined, so when a wired and a Bluetooth device
     * are both present the answer depends on the order AudioManager lists them.
     */
    public boolean isConnectedDeviceWired(Context context) {
        Optional<AudioDeviceInfo> device = getDeviceInfo(context);

        if (!device.isPresent()) {
            return false;
        }

        return device.get().getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                device.get().getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                device.get().getType() == AudioDeviceInfo.TYPE_USB_HEADSET ||
                device.get().getType() == AudioDeviceInfo.TYPE_USB_DEVICE;
    }

    /**
     * Uses the same first-match lookup: true for a BLE headset, A2DP or SCO, and false when
     * nothing matches or the first match is wired.
     */
    public boolean isConnectedDeviceBluetooth(Context context) {
        Optional<AudioDeviceInfo> device = getDeviceInfo(context);

        if (!device.isPresent()) {
            return false;
        }


        if (device.get().getType() == AudioDeviceInfo.TYPE_BLE_HEADSET) {
            return true;
        }

        if (device.get().getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                || device.get().getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
            return true;
        }

        return false;
    }

    /**
     * Six device types count here: wired headphones, wired headset, USB headset, BLE headset,
     * Bluetooth A2DP and Bluetooth SCO.
     */
    private boolean isMonitoredDevice(AudioDeviceInfo device) {
        return device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET ||
                device.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET ||
                device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;

    }

    private void registerAudioRouteChangeListener(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // new Handler() binds to the looper of the thread that calls setup, so the callbacks run
        // on that thread, which must have a looper.
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            //Called by the system when new audio devices are added
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                super.onAudioDevicesAdded(addedDevices);
                // Each matching device fires the listener, so adding two monitored devices at once
                // notifies twice.
                for (AudioDeviceInfo device : addedDevices){
                    if (isMonitoredDevice(device)) {
                        setIsHeadsetConnected(true);
                    }
                }
            }

            //Called by the system when audio devices are removed
            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                super.onAudioDevicesRemoved(removedDevices);
                // Any monitored removal reports disconnected, even if another monitored device is
                // still attached.
                for (AudioDeviceInfo device : removedDevices) {
                    if (isMonitoredDevice(device)) {
                        setIsHeadsetConnected(false);
                    }
                }
            }
        }, new Handler());
    }

    /**
     * Scans outputs only, in AudioManager's order, and returns the first monitored device or
     * empty.
     */
    public Optional<AudioDeviceInfo> getDeviceInfo(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioDeviceInfo[] audioDeviceInfo = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : audioDeviceInfo) {
            if(isMonitoredDevice(device)) {
                return Optional.of(device);
            }
        }
        return Optional.empty();
    }

    public boolean getPreviewAutoplay() {
        return previewAutoplay;
    }

    /**
     * Returns the same field as getSongRecordingData.
     */
    @Override
    public SongRecording getRecordedSongData() {
        return songRecordingData;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public boolean getShowHeadphonesWarning() {
        return showHeadphonesWarning;
    }

    public SongRecording getSongRecordingData() {
        return songRecordingData;
    }

    public boolean isCameraSelected() {
        return isCameraSelected;
    }

    /**
     * Polls wired-headset and A2DP state directly and caches the result, but unlike
     * setIsHeadsetConnected it does not notify the listener.
     */
    public boolean isHeadsetConnected(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isConnected = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        isHeadsetConnected = isConnected;
        return isConnected;
    }

    public boolean isHeadsetHasBuiltInMic() {
        return headsetHasBuiltInMic;
    }

    @Override
    public boolean isMixingServiceRunning() {
        return isMixingServiceRunning;
    }

    @Override
    public boolean isUploadServiceRunning() {
        return isUploadServiceRunning;
    }

    public void saveFixerValuePreference(int value) {
        // Written under the key fixerValue, and skipped until setSharedPreferences has run.
        if (sharedPreferences != null) sharedPreferences.edit().putInt("fixerValue", value).apply();
    }

    public void setHeadsetHasBuiltInMic(boolean hasBuiltInMic) {
        this.headsetHasBuiltInMic = hasBuiltInMic;
    }

    /**
     * Takes a boxed Boolean, so a null argument throws NullPointerException when unboxed into the
     * field; the in-memory value is set even without a store.
     */
    public void setIsCameraSelected(Boolean bool) {
        isCameraSelected = bool;

        if (sharedPreferences != null){
            sharedPreferences.edit().putBoolean("cameraDeviceSelected", bool).apply();
        }
    }

    /**
     * The only path that notifies the listener, and it notifies on every call, even when the value
     * is unchanged.
     */
    public void setIsHeadsetConnected(boolean bool) {
        isHeadsetConnected = bool;
        if (onHeadsetStateChangeListener != null){
            onHeadsetStateChangeListener.headsetStateChanged(bool);
        }
    }

    @Override
    public void setIsMixingServiceRunning(boolean b) {
        this.isMixingServiceRunning = b;
    }

    @Override
    public void setIsUploadServiceRunning(boolean b) {
        this.isUploadServiceRunning = b;
    }

    public void setOnHeadsetStateChangeListener(OnHeadsetStateChangeListener onHeadsetStateChangeListener) {
        this.onHeadsetStateChangeListener = onHeadsetStateChangeListener;
    }

    public void setPreviewAutoplay(boolean previewAutoplay) {
        this.previewAutoplay = previewAutoplay;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Kept in memory and, when a store is set, also saved under the key showHeadphonesWarning.
     */
    public void setShowHeadphonesWarning(boolean showHeadphonesWarning) {
        this.showHeadphonesWarning = showHeadphonesWarning;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putBoolean("showHeadphonesWarning", showHeadphonesWarning).apply();
        }
    }

    public void setSongRecordingData(SongRecording songRecordingData) {
        this.songRecordingData = songRecordingData;
    }

    /**
     * Runs once, and later calls return at once; polling first seeds the cached flag before the
     * callback starts reporting changes.
     */
    public void setup(Context context) {
        if (isAfterSetup) {
            return;
        }

        isHeadsetConnected(context);
        registerAudioRouteChangeListener(context);
        isAfterSetup = true;
    }

    /**
     * Returns the cached value without querying the system; it stays false until setup or a device
     * callback sets it.
     */
    public boolean isHeadsetConnected() {
        return isHeadsetConnected;
    }

}
