package com.beltavia.common;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * Wraps one ExoPlayer for previews. It keeps only the application context, so the shared instance
 * holds no Activity.
 */
public class PreviewMediaPlayer {

	private final static String TAG = PreviewMediaPlayer.class.getSimpleName();
	
	public interface IPreviewMediaPlayerCallback
	{
		void songBuffering(boolean isBuffering);
		void songPrepared();
		void songPlayingFinished();
		void songErrorOccurred();
	}
	
	private final Context context;
	private String currentSongUrl;

	private static PreviewMediaPlayer instance;

	private ExoPlayer exoPlayer;
	private DefaultDataSource.Factory dataSourceFactory;
	/**
	 * Starts true so isExoBuffering reports loading until the first STATE_READY.
	 */
	private boolean isExoPlayerLoading = true;
	private IPreviewMediaPlayerCallback myCallback;

	public PreviewMediaPlayer(Context context) {

		this.context = context.getApplicationContext();
		initializePlayer();
	}

	/**
	 * Lazy shared instance; the constructor is still public, so separate players can exist. Once
	 * released, the shared instance is made anew on the next call.
	 */
	public static synchronized PreviewMediaPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new PreviewMediaPlayer(context);
		}
		return instance;
	}

	private void initializePlayer() {
		// Initialize ExoPlayer
		exoPlayer = new ExoPlayer.Builder(context).build();

		// Set up the data source factory
		dataSourceFactory = new DefaultDataSource.Factory(context);

		// Add a listener to handle player events
		exoPlayer.addListener(new Player.Listener() {

			@Override
			public void onPlaybackStateChanged(int playbackState) {

				// Anything but READY counts as loading, including IDLE and ENDED.
				isExoPlayerLoading = (playbackState != Player.STATE_READY);

				if (myCallback != null) {
					switch (playbackState) {
						case Player.STATE_READY: {
							// The player is able to immediately play from its current position.
							myCallback.songPrepared();
							break;
						}
						case Player.STATE_ENDED: {
							// The player has finished playing the media.
							myCallback.songPlayingFinished();
							break;
						}
						default: {
							// Idle or buffering: only the buffering state is reported.
							break;
						}
					}
					// Sent on every state change, after any prepared or finished callback.
					myCallback.songBuffering(isExoPlayerLoading);
				}

			}

			@Override
			public void onPlayerError(PlaybackException error) {
				Log.e(TAG, "onPlayerError: " + error.getMessage());
				if (myCallback != null)
					myCallback.songErrorOccurred();
			}
		});
	}

	public void exoPause() {
		exoPlayer.setPlayWhenReady(false);
	}

	public void exoPlay() {
		exoPlayer.setPlayWhenReady(true);
	}

	public void exoSeekTo(int progress) {
		exoPlayer.seekTo(progress);
	}

	public void exoStop() {
		exoPlayer.stop();
	}

	/**
	 * Positions are milliseconds narrowed to int. An unknown duration, C.TIME_UNSET, narrows to 1.
	 */
	public int getExoBufferingProgress() {
		return (int) exoPlayer.getBufferedPosition();
	}

	public int getExoCurrentProgress() {
		return (int) exoPlayer.getCurrentPosition();
	}

	public int getExoDuration() {
		return (int) exoPlayer.getDuration();
	}

	public boolean isExoBuffering() {
		return isExoPlayerLoading;
	}

	public boolean isExoPlaying() {
		return exoPlayer.isPlaying();
	}

	/**
	 * Matches against the URL of the last playExoUrl call; a song with a null sample URL throws
	 * here.
	 */
	public boolean isPlayingSong(PlayerSong playerSong) {
		return playerSong != null && playerSong.getSampleUrl().equals(currentSongUrl) && exoPlayer.isPlaying();
	}

	public void playExoUrl(String sampleUrl, boolean isPlayWhenReady){
		currentSongUrl = sampleUrl;
		BaseMediaSource mediaSource;

		// Determine media source based on URL
		if (sampleUrl.contains(".m3u8")) {
			// HLS source
			mediaSource = new HlsMediaSource.Factory(dataSourceFactory).
					createMediaSource(MediaItem.fromUri(Uri.parse(sampleUrl)));
		} else {
			// Progressive source
			mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).
					createMediaSource(MediaItem.fromUri(Uri.parse(sampleUrl)));
		}

		// Set the media source and play
		exoPlayer.setMediaSource(mediaSource);
		exoPlayer.prepare();
		// With false the media still loads and buffers, so songPrepared fires without sound
		// starting.
		exoPlayer.setPlayWhenReady(isPlayWhenReady);
	}

	public void release() {
		// Cleared first so no event reaches the old listener during release.
		myCallback = null;
		if (instance == this) instance = null;
		if (exoPlayer != null) {
			exoPlayer.release();
			exoPlayer = null;
		}
	}

	public void setMyCallback(IPreviewMediaPlayerCallback myCallback) {
		this.myCallback = myCallback;
	}

}
