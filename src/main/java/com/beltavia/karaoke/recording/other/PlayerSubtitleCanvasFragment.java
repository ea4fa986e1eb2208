/*
 * Subtitle canvas for playback. It takes its lyrics from the song in PlayerModel's current song
 * recording data.
 */
package com.beltavia.karaoke.recording.other;

import android.util.Log;

import com.beltavia.common.PlayerModel;

public class PlayerSubtitleCanvasFragment extends SubtitleCanvasFragment
{
	@Override
	protected String getLyrics()
	{
		// PlayerModel must already hold song recording data with a song. Otherwise the getSong
		// calls below dereference null.
		SongRecording songRecording = PlayerModel.getInstance().getSongRecordingData();

		Log.d("PlayerSubtitleCanvasFragment", "getLyrics: " + songRecording.getSong().getLyricsString());

		return songRecording.getSong().getLyricsString();
	}
}
