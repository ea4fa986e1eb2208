/*
 * Plays one media URI through a Media3 ExoPlayer built at construction and reports the end of
 * playback to a PlayerListener. configure sets a progressive source and prepares it. An optional
 * CyclicBarrier, set there or by setBarrier, makes the first successful play() wait for every
 * party, so several players can start together.
 */
package com.beltavia.karaoke.recording.other;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class VideoExoPlayer implements Player, androidx.media3.common.Player.Listener {
    private static final String TAG = "ExoPlayer";

    private ExoPlayer exoPlayer;
    private final Context context;
    private CyclicBarrier barrier;
    private PlayerListener exoPlayerListener;

    public VideoExoPlayer(Context context) {
        this.context = context;
        this.exoPlayer = new ExoPlayer.Builder(context).build();
        this.exoPlayer.addListener(this);
    }

    /**
     * The path is parsed as a URI and read through DefaultDataSource, which serves local files,
     * content URIs and HTTP URLs; prepare() starts loading without playing.
     */
    public void configure(String path, CyclicBarrier barrier) {
        this.barrier = barrier;

        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);
        Uri uri = Uri.parse(path);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
    }

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) { }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only STATE_ENDED is forwarded; buffering, ready and idle changes are ignored.
        if (state == androidx.media3.common.Player.STATE_ENDED && exoPlayerListener != null) {
            exoPlayerListener.playbackComplete();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Log.e(TAG, "onPlayerError: ", error);
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void play() {
        if (exoPlayer != null) {
            if (barrier != null){
                try {
                    // await blocks the calling thread until all parties arrive. After a successful
                    // wait the barrier is cleared, so later calls start at once; if the wait is
                    // interrupted or the barrier breaks, the barrier is kept and playback starts
                    // anyway.
                    barrier.await();
                    barrier = null;
                } catch (InterruptedException | BrokenBarrierException ignored) {
                }
            }

            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void release() {
        if (exoPlayer != null) {
            exoPlayer.removeListener(this);
            // The listener is removed first so that no callbacks reach this object during stop and
            // release.
            exoPlayer.stop();
            exoPlayer.release();
        }

        exoPlayerListener = null;
    }

    @Override
    public void seek(long time) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(time);
            if (!exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    public void setBarrier(CyclicBarrier barrier) {
        this.barrier = barrier;
    }

    public void setPlayerListener(PlayerListener exoPlayerListener) {
        this.exoPlayerListener = exoPlayerListener;
    }

    @Override
    public void stop() {
        if (exoPlayer != null) {
            // Rewinds and pauses instead of calling ExoPlayer.stop, so the player stays prepared
            // and can play again from the start.
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void play(long seekTime) {
        if (exoPlayer != null) {
            // Seeks and then starts at once, without waiting on any barrier.
            seek(seekTime);
            exoPlayer.setPlayWhenReady(true);
        }
    }
}
