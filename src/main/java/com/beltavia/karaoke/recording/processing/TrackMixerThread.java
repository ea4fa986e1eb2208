package com.beltavia.karaoke.recording.processing;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.SoundUtil;
import com.beltavia.karaoke.recording.other.VolumeControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Class generates mixing of two tracks in separate thread. It blends voiceStream
 * and soundtrackStream and writes it into mixdownStream
 *
 */
public class TrackMixerThread extends Thread {

	private final String TAG = "TrackMixerThread";
	
	/**
	 * run closes all three streams when it ends, whether mixing succeeded or failed.
	 */
	private final BufferedInputStream soundtrackBufferedStream;
	private final BufferedInputStream voiceBufferedStream;
	private final BufferedOutputStream mixdownBufferedStream;
	
	private TrackMixerListener listener;
	private VolumeControl volumeControl;
	private long voiceFileSize;
	
	private long voiceBytesMixed = 0;
	/**
	 * Stereo, so one frame is two 16-bit samples, or 4 bytes.
	 */
	private final int channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
	private int minSoundChunkSize;  //size of the minimum sound fragment
	private RecorderModel recorderModel;

	/**
	 * Class generates mixing of two tracks in separate thread
	 * Mixing happens in the TrackMixerThread
	 * @param soundtrackBufferedStream Instrumental track Stream.
	 * @param voiceBufferedStream Vocals only track Stream.
	 * @param mixdownBufferedStream {@link BufferedOutputStream} In which the result will be written.
	 */
	public TrackMixerThread(BufferedInputStream soundtrackBufferedStream, BufferedInputStream voiceBufferedStream,
			BufferedOutputStream mixdownBufferedStream) {
		this.soundtrackBufferedStream = soundtrackBufferedStream;
		this.voiceBufferedStream = voiceBufferedStream;
		this.mixdownBufferedStream = mixdownBufferedStream;
		recorderModel = RecorderModel.getInstance();
		// 44100 Hz, stereo, 16-bit PCM
		minSoundChunkSize = AudioTrack.getMinBufferSize(44100, channelConfiguration, AudioFormat.ENCODING_PCM_16BIT);
	}

	/**
	 * Starts execution of mixing in the TrackMixerThread
	 */
	@Override
	public void run() {
		//java.lang.Thread has a priority from 1 to 10, while Android defines priorities from +19 to -20
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		voiceBytesMixed = 0;
		int chunkSize = minSoundChunkSize;

		float voiceVolume = volumeControl.getVoiceVolume();
		float soundtrackVolume = volumeControl.getSoundtrackVolume();
		// One-element placeholders. The first loop pass replaces them because prevChunkSize starts
		// at 0 and so differs from chunkSize.
		byte[] voiceChunkBytes = new byte[1];
		byte[] soundtrackChunkBytes = new byte[1];
		short[] voiceChunkShorts = new short[1];
		short[] soundtrackChunkShorts = new short[1];
		byte[] resultChunkBytes = new byte[1];
		
		try {

			int systemDelay = recorderModel.getSystemDelay();
			// This is the absolute delay as a byte count of audio. The sign of systemDelay picks
			// which way the soundtrack is shifted.
			int skipSoundtrackBytes = (int) SoundUtil.durationToDataLength(Math.abs(systemDelay));
			int prevChunkSize = 0;
			int numberOfSamples = 0;

			// Mixing of sound files takes place here
			while (!isInterrupted() && (soundtrackBufferedStream.available() >= minSoundChunkSize)
					&& voiceBufferedStream.available() >= minSoundChunkSize) {

				// Decide on the size of the read-out fragment
				if ( (soundtrackBufferedStream.available() >= minSoundChunkSize * 10)
						&& voiceBufferedStream.available() >= minSoundChunkSize * 10) {
					// Each pass takes ten minimum chunks while both streams have that much left.
					// The tail is mixed in minimum-size chunks, and any remainder smaller than one
					// chunk is never mixed.
					chunkSize = minSoundChunkSize * 10;
				} else {
					chunkSize = minSoundChunkSize;
				}

				// If the size of the current fragment is different, initialize
				// arrays accordingly
				if (prevChunkSize != chunkSize) {
					prevChunkSize = chunkSize;
					// Four bytes per stereo frame, so a 4000-byte chunk gives 1000 frames and 2000
					// shorts.
					numberOfSamples = chunkSize / 4;

					voiceChunkBytes = new byte[chunkSize];
					soundtrackChunkBytes = new byte[chunkSize];

					voiceChunkShorts = new short[chunkSize / 2];
					soundtrackChunkShorts = new short[chunkSize / 2];

					resultChunkBytes = new byte[chunkSize];
				}

				// Read out fragments
				voiceBufferedStream.read(voiceChunkBytes);

				if (skipSoundtrackBytes == 0) {
					this.soundtrackBufferedStream.read(soundtrackChunkBytes);
				} else if (systemDelay < 0) {
					// A negative delay holds the soundtrack back. Chunks that fall fully inside
					// the delay mix the voice with the still zero-filled soundtrack array. The
					// chunk where the delay ends fills only its tail, from offset
					// skipSoundtrackBytes.
					if (chunkSize < skipSoundtrackBytes) {
						skipSoundtrackBytes -= chunkSize;
					} else {
						this.soundtrackBufferedStream.read(soundtrackChunkBytes, skipSoundtrackBytes, chunkSize - skipSoundtrackBytes);
						skipSoundtrackBytes = 0;
					}
				} else {
					// A positive delay drops skipSoundtrackBytes from the start of the soundtrack
					// once, so the soundtrack leads the voice.
					this.soundtrackBufferedStream.read(new byte[skipSoundtrackBytes]);
					this.soundtrackBufferedStream.read(soundtrackChunkBytes);
					skipSoundtrackBytes = 0;
				}
				
				// Both inputs are read as little-endian 16-bit samples.
				ByteBuffer byteBufVoice = ByteBuffer.wrap(voiceChunkBytes)
						.order(ByteOrder.LITTLE_ENDIAN);
				ShortBuffer shortBufVoice = byteBufVoice.asShortBuffer();

				ByteBuffer byteBufSoundtrack = ByteBuffer.wrap(
						soundtrackChunkBytes).order(ByteOrder.LITTLE_ENDIAN);
				ShortBuffer shortBufSoundtrack = byteBufSoundtrack
						.asShortBuffer();

				shortBufVoice.get(voiceChunkShorts);
				shortBufSoundtrack.get(soundtrackChunkShorts);
				
				// Even indices are left, odd are right. The mix overwrites soundtrackChunkShorts
				// in place, and that array becomes the output.
				for (int i = 0; i < numberOfSamples; i++) {
					// sample i from first buffer
					short voiceLeftSample = voiceChunkShorts[2 * i];
					short voiceRightSample = voiceChunkShorts[2 * i + 1];

					// sample i from second buffer
					short soundtrackLeftSample = soundtrackChunkShorts[2 * i];
					short soundtrackRightSample = soundtrackChunkShorts[2 * i
							+ 1];

					// set result sampe i
					soundtrackChunkShorts[2 * i] = SoundUtil.sampleMix(
							soundtrackLeftSample, voiceLeftSample, soundtrackVolume, voiceVolume);
					soundtrackChunkShorts[2 * i + 1] = SoundUtil
							.sampleMix(soundtrackRightSample, voiceRightSample, soundtrackVolume, voiceVolume);
				}

				voiceBytesMixed += chunkSize;
				
				// Low byte first, matching the little-endian input order.
				int r = 0;
				for (short sample : soundtrackChunkShorts) {
					resultChunkBytes[r++] = (byte) sample;
					resultChunkBytes[r++] = (byte) (sample >> 8);
				}
				
				if (resultChunkBytes.length > 0) this.mixdownBufferedStream.write(resultChunkBytes);
				
				if (listener != null) {
					listener.onMixingProgress(((double) voiceBytesMixed / voiceFileSize));
				}
			}
			// Reached only when the loop ends without an IOException; the failure path reports
			// mixingFailed instead, and a cancelled mix reports nothing.
			if (listener != null && !isInterrupted()) {
				listener.onMixingProgress(1.0);
				listener.mixingFinished();
			}
		} catch (IOException exc) {
			Log.e(TAG, "IO exception during recording mixing");
			exc.printStackTrace();
			if (listener != null) {
				listener.mixingFailed();
			}
		} finally {
			try {
				// Runs on success and failure alike. The output is flushed and closed before the
				// inputs.
				this.mixdownBufferedStream.flush();
				this.mixdownBufferedStream.close();
				voiceBufferedStream.close();
				soundtrackBufferedStream.close();
			} catch (IOException e) {
				Log.e(TAG, "Cannot close mix streams");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the listener of progress and end of the mix
	 * @param listener TrackMixerListener implementation object
	 */
	public void setListener(TrackMixerListener listener) {
		this.listener = listener;
	}
	
	public void setVoiceFileSize (long fileSize) {
		voiceFileSize = fileSize;
	}
	
	/**
	 * Must be set before start, because run reads both volumes from it without a null check.
	 */
	public void setVolumeControl(VolumeControl volumeControl) {
		this.volumeControl = volumeControl;
	}
}
