/*
 * Keeps a list of preview players and sends pause, play, seek, stop and release to each one in
 * turn. It also stores a preview position in bytes. updateShiftFix turns that position into
 * milliseconds and reseeks every player, shifted by a delay value.
 */
package com.beltavia.karaoke.recording.other;

import java.util.ArrayList;
import java.util.List;

public class PreviewController
{
	private static final String TAG = "PreviewController";
	private long previewPositionBytes;

	private List<Player> players = new ArrayList<Player>();

	public void addPlayer(Player player)
	{
		// New players go to the front, so commands reach the most recently added player first.
		// Null is ignored, and the same player added twice gets commands twice.
		if (player != null) players.add(0, player);
	}

	public void clear()
	{
		players.clear();
	}

	public void pause()
	{
		for (Player player : players)
		{
			player.pause();
		}
	}

	public void play()
	{
		for (Player player : players)
		{
			player.play();
		}
	}

	public void release()
	{
		for (Player player : players)
		{
			player.release();
		}
	}

	public void removePlayer(Player player)
	{
		if (player != null) players.remove(player);
	}

	public void seek(long seekPosition)
	{
		for (Player player : players)
		{
			player.seek(seekPosition);
		}
	}

	public void setPreviewPositionBytes(long previewPositionBytes)
	{
		this.previewPositionBytes = previewPositionBytes;
	}

	public void stop()
	{
		for (Player player : players)
		{
			player.stop();
		}
	}

	/**
	 * Video players are only paused, so they keep their frame, while every other player is
	 * stopped.
	 */
	public void stopAudioPauseVideo()
	{
		for (Player player : players)
		{
			if (player instanceof VideoExoPlayer)
				player.pause();
			else
				player.stop();
		}
	}

	/**
	 * Uses the last value given to setPreviewPositionBytes, which starts at 0. For example, a
	 * position that converts to 5000 ms with a shiftValue of 200 seeks every player to 4800. With
	 * no position set, a positive shift gives a negative offset.
	 */
	public void updateShiftFix(int shiftValue)
	{
		long previewPositionMillis = SoundUtil.dataLengthToDuration(previewPositionBytes);
		long offset = previewPositionMillis - shiftValue;

		for (Player player : players)
		{
			player.seek(offset);
		}
	}
}
