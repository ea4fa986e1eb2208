/*
 * Process-wide state for one recording session, reached through getInstance. It holds audio format
 * constants, the file paths of each processing stage, FFmpeg outcome flags, delays, permissions,
 * the soundtrack options and the resulting Recording. Several methods choose between stored
 * values: the voice file depends on the FFmpeg flags, resolveCachePath maps cache items to path
 * fields, and getSystemDelay combines the two delays.
 */
package com.beltavia.karaoke.recording.other;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.util.Log;

import com.beltavia.karaoke.player.BaseSongInfoEntity;

public class RecorderModel implements IRecorderModel
{
	private static final String TAG = "RecorderModel";

    /**
     * Format of the captured audio: two channels at 44100 Hz with 16-bit PCM. setRecordingStats
     * uses the rate and the voice channel count to turn a data length into a duration.
     */
    public static final int VOICE_CHANNEL_COUNT = 2;
	public static final int SOUNDTRACK_CHANNEL_COUNT = 2;
	public static final int SOUND_SAMPLE_RATE = 44100;
	public static final int AAC_BITRATE = 320000;
	public static final int AUDIO_BIT_DEPTH = 16;
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	private static RecorderModel instance;
	public BaseSongInfoEntity songInfoEntity;
	public String voiceRawRecordingFilePath;
	public String voiceNormalizedRecordingFilePath;
	public String voiceNormalizedPCMRecordingFilePath;
	public String encodedAudioFilePath;
	public String mixdownFilePath;
	public String ffmpegProcessedRecordingPath;
	public String muxedRecordingFilePath;
	public String watermarkAudioPath;
	public String watermarkVideoPath;
	private VideoConfig videoConfig;
	private RecorderPermissions permissions;
	public boolean hasFFmpeg;
	public boolean hasNormalizedVoiceSoundtrack = false;
	public boolean hasPcmVoiceSoundtrack = false;
	public boolean ffmpegAudioNormalizeFailed;
	public boolean ffmpegAudioToPCMFailed;
	public boolean ffmpegMixingFailed;
	public boolean recordingComplete;
	public boolean hasMixingFinished;
	public boolean isReadyToFinish;
	public String videoMp4FilePath;
	public boolean isWaitingForUpdate;
	public String defaultCoverPath;
	public long recordingDurationMs;

	public boolean hasVideoRecording;
	private boolean hasMicBoost;
	public boolean isHeadphonesMicRecording;
	public VolumeControl volumeControl;
	private Recording recordedRecording;
	private String recordingCoverImagePath;
	private int[] videoExecutedFPS;

	private String finalRecordingPath;
	private int fixerDelay = 0;
	private Bitmap videoScreenshot;
	private int soundtrackDelay;
	private SoundtrackOptions soundtrackOptions;
	public int videoOrientation = 0;
	private String sessionId;
	private String songId;

	public SizeCompat videoRecordingSize;
	public byte[] videoScreenshotBytes;
	public float recordingGainBoost = 0.501f;

	/**
	 * Creates the nested helper objects up front, so their getters return non-null values until a
	 * setter replaces them.
	 */
	protected RecorderModel()
	{
		videoConfig = new VideoConfig();
		permissions = new RecorderPermissions();
		recordedRecording = new Recording();
		volumeControl = new VolumeControl();
		soundtrackOptions = new SoundtrackOptions();
	}

	/**
	 * Created on the first call and shared afterwards, so all callers see the same session state.
	 */
	public static RecorderModel getInstance()
	{
		if (instance == null) instance = new RecorderModel();

		return instance;
	}

	public void changeSoundtrackType()
	{
		soundtrackOptions.swapSoundtrackType();
	}

	/**
	 * Resets only the completion and FFmpeg result flags and the duration. Paths, delays,
	 * permissions, soundtrack options and the stored Recording stay as they were.
	 */
	public void clear()
	{
		recordingComplete = false;
		hasNormalizedVoiceSoundtrack = false;
		hasPcmVoiceSoundtrack = false;
		ffmpegAudioNormalizeFailed = false;
		ffmpegAudioToPCMFailed = false;
		ffmpegMixingFailed = false;
		recordingDurationMs = 0;
	}

	public void createFileManager()
	{
	}

	public String getDecodedSoundtrackFilepath()
	{
		return "";
	}

	public String getFinalRecordingPath()
	{
		return finalRecordingPath;
	}

	public int getFixerDelay()
	{
		return fixerDelay;
	}

	public RecorderPermissions getPermissions()
	{
		return permissions;
	}

	public Recording getRecordedRecording()
	{
		return recordedRecording;
	}
	
	@Override
	public Recording getRecording()
	{
		return recordedRecording;
	}

	public String getRecordingCoverImagePath()
	{
		return recordingCoverImagePath;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public String getSongId()
	{
		return songId;
	}

	public int getSoundtrackDelay()
	{
		return soundtrackDelay;
	}

	public String getSoundtrackFilePath()
	{
		return "";
	}

	public SoundtrackOptions getSoundtrackOptions()
	{
		return soundtrackOptions;
	}

	/**
	 * Subtracts the soundtrack delay from the fixer delay, and integer division then drops the
	 * last digit toward zero. For example, 237 minus 50 gives 187, which becomes 180, while minus
	 * 187 becomes minus 180.
	 */
	public int getSystemDelay()
	{
		int rawDelay = fixerDelay - soundtrackDelay;

		return (rawDelay / 10) * 10;
	}

	/**
	 * The content type follows hasVideoRecording alone.
	 */
	public String getType()
	{
		return hasVideoRecording ? Recording.CONTENT_VIDEO : Recording.CONTENT_AUDIO;
	}

	public VideoConfig getVideoConfig()
	{
		return videoConfig;
	}

	public int[] getVideoExecutedFPS()
	{
		return videoExecutedFPS;
	}

	@Override
	public Bitmap getVideoRecordingScreenShot()
	{
		return videoScreenshot;
	}

	public Bitmap getVideoScreenshot()
	{
		return videoScreenshot;
	}

	public String getVoiceRecordingFilePath()
	{
		// The raw file is the fallback when FFmpeg is absent or normalization or the PCM
		// conversion failed. Otherwise the normalized PCM file is used.
		String voiceFilePath = voiceRawRecordingFilePath;

		if (hasFFmpeg && !ffmpegAudioNormalizeFailed && !ffmpegAudioToPCMFailed)
		{
			voiceFilePath = voiceNormalizedPCMRecordingFilePath;
		}

		return voiceFilePath;
	}

	public boolean hasDecodedSoundtrack()
	{
		return false;
	}

	/**
	 * True only when the soundtrack path is a non-empty string.
	 */
	public boolean hasSoundtrack()
	{
		return getSoundtrackFilePath().length() > 0;
	}

	public boolean isHasMicBoost()
	{
		return hasMicBoost;
	}

	@Override
	public boolean isVideoRecording()
	{
		return hasVideoRecording;
	}

	/**
	 * Returns null for items without a case, after logging a warning. Mapped items can also give
	 * null if their path field was never set.
	 */
	public String resolveCachePath(CacheItems cacheItem)
	{
		String path = null;

		switch (cacheItem)
		{
			case INTERMEDIATE_VOICE:
				path = voiceRawRecordingFilePath;
				break;

			case INTERMEDIATE_VOICE_NORMALIZED:
				path = voiceNormalizedRecordingFilePath;
				break;

			case INTERMEDIATE_VOICE_NORMALIZED_PCM:
				path = voiceNormalizedPCMRecordingFilePath;
				break;

			case INTERMEDIATE_VIDEO:
				path = videoMp4FilePath;
				break;

			case INTERMEDIATE_MIXED:
				path = mixdownFilePath;
				break;

			case INTERMEDIATE_ENCODED:
				path = encodedAudioFilePath;
				break;

			case INTERMEDIATE_MUXED:
				path = muxedRecordingFilePath;
				break;

			case INTERMEDIATE_FFMPEG:
				path = ffmpegProcessedRecordingPath;
				break;

			case INTERMEDIATE_FINAL:
				path = finalRecordingPath;
				break;

			default:
				Log.w(TAG,"resolveCachePath: Cannot resolve path for item: " + cacheItem.name());
				break;
		}

		return path;
	}

	public void setFinalRecordingPath(String finalRecordingPath)
	{
		this.finalRecordingPath = finalRecordingPath;
	}

	public void setFixerDelay(int delay)
	{
		fixerDelay = delay;
	}

	public void setHasMicBoost(boolean hasMicBoost)
	{
		this.hasMicBoost = hasMicBoost;
	}

	public void setRecordedRecording(Recording recording)
	{
		recordedRecording = recording;
	}

	public void setRecordingCoverImagePath(String coverImagePath)
	{
		recordingCoverImagePath = coverImagePath;
	}

	public void setRecordingStats(long dataLength)
	{
		// Converts the recorded data length into milliseconds using the voice sample rate and
		// channel count declared above.
		recordingDurationMs = SoundUtil.dataLengthToDuration(dataLength, RecorderModel.SOUND_SAMPLE_RATE, RecorderModel.VOICE_CHANNEL_COUNT);
	}

	public void setRecordingUploadedId(String recordingId)
	{
		// The uploaded id goes onto the stored Recording and is skipped if none is set.
		if (recordedRecording != null) recordedRecording.setId(recordingId);
	}

	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public void setSongId(String songId)
	{
		this.songId = songId;
	}

	public void setSoundtrackDelay(int delay)
	{
		this.soundtrackDelay = delay;
	}

	public void setSoundtrackOptions(SoundtrackOptions soundtrackOptions)
	{
		this.soundtrackOptions = soundtrackOptions;
	}

	public void setVideoExecutedFPS(int[] videoExecutedFPS)
	{
		this.videoExecutedFPS = videoExecutedFPS;
	}

	public void setVideoScreenshot(Bitmap videoScreenshot)
	{
		this.videoScreenshot = videoScreenshot;
	}

	/**
	 * True only when the soundtrack options select the MELODY type. changeSoundtrackType toggles
	 * the options object in place.
	 */
	public boolean usesMelodySoundtrack()
	{
		return soundtrackOptions.getSoundtrackType() == SoundtrackType.MELODY;
	}
}
