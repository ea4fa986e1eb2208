/*
 * Starts a background mix of an instrumental file and a vocals file into a result file. mixTracks
 * opens buffered streams on all three paths and hands them to a new TrackMixerThread, which blends
 * them and reports to the listener given at construction. cancel only interrupts that thread, so
 * it must follow mixTracks, because mixingThread is null before then.
 */
package com.beltavia.karaoke.recording.processing;

import com.beltavia.karaoke.recording.other.RecorderModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackMixer {

	String TAG = "TrackMixer";

	private TrackMixerThread mixingThread;

	private InputStream soundtrackStream;
	private InputStream voiceStream;
	private OutputStream mixdownStream;

	private TrackMixerListener listener;

	public TrackMixer(TrackMixerListener listener) {
		this.listener = listener;
	}

	public void cancel() {
		mixingThread.interrupt();
	}

	public void mixTracks(String instrumentalPath, String vocalsPath,
			String resultPath) throws IOException {

		soundtrackStream = new FileInputStream(instrumentalPath);
		BufferedInputStream bStreamSoundtrack = new BufferedInputStream(soundtrackStream);

		voiceStream = new FileInputStream(vocalsPath);
		BufferedInputStream bStreamVoice = new BufferedInputStream(voiceStream);

		mixdownStream = new FileOutputStream(resultPath);
		BufferedOutputStream bStreamMixdown = new BufferedOutputStream(mixdownStream);

		mixingThread = new TrackMixerThread(bStreamSoundtrack, bStreamVoice,
				bStreamMixdown);
		mixingThread.setVolumeControl(RecorderModel.getInstance().volumeControl);
		mixingThread.setListener(listener);
		// The vocals file length becomes the denominator of the progress fraction that the thread
		// reports after each chunk.
		mixingThread.setVoiceFileSize(new File(vocalsPath).length());

		mixingThread.start();

	}
	
}
