/*
 * Downloads one file over HTTP into destinationPath on a background thread, reporting progress,
 * errors and completion to a SongDownloadListener. onPreExecute takes a partial wake lock for up
 * to ten minutes, and doInBackground streams the body in 1 MiB chunks, deleting the file on
 * cancellation or I/O failure. onPostExecute then releases the lock and reports success. A 400
 * response or a missing Content-Length sets linksRefreshRequired and calls linkRefreshRequired,
 * which also suppresses the error log in onPostExecute.
 */
package com.beltavia.karaoke.recording.other;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadSongFileTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "SOUNDTRACK";
    private HttpURLConnection connection;
    private Context context;
    private String destinationPath;
    private boolean downloadSuccess;
    private boolean linksRefreshRequired;
    private SongDownloadListener listener;
    private PowerManager.WakeLock mWakeLock;

    public DownloadSongFileTask(Context context, String filePath, SongDownloadListener listener) {
        this.destinationPath = filePath;
        this.listener = listener;
        this.context = context;
    }

    private void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    // A partial download must not count as downloaded later.
    private void deleteFileOnFailure() {
        new File(this.destinationPath).delete();
    }

    private void notifyLinksExpire() {
        this.linksRefreshRequired = true;
        if (this.listener != null) {
            this.listener.linkRefreshRequired();
        }
    }

    /**
     * Drops the listener before cancelling so that later callbacks are skipped. The read loop
     * notices the cancellation after its next chunk.
     */
    public void forceCancel() {
        this.listener = null;
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.connection != null) {
            this.connection.disconnect();
        }
        if (this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            this.mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            // The 600000 ms timeout frees the lock after ten minutes even if neither onPostExecute
            // nor onCancelled releases it.
            this.mWakeLock.acquire(600000L);
        }
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream completeInputStream = null;
        BufferedOutputStream fullOutputStream = null;
        this.connection = null;
        this.downloadSuccess = false;
        try {
            this.connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
            this.connection.connect();
            // Any non-200 status goes to the listener as the error message, and only 400 is
            // treated as an expired link. The returned text is logged in onPostExecute unless a
            // link refresh was flagged.
            if (this.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (this.listener != null) {
                    this.listener.songDownloadError(new Exception("" + this.connection.getResponseCode()));
                }
                closeConnection(this.connection);
                if (this.connection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    notifyLinksExpire();
                }
                String errorMessage = "Server returned HTTP " + this.connection.getResponseCode() + " " + this.connection.getResponseMessage();
                closeConnection(this.connection);
                return errorMessage;
            }
            int fileLength = this.connection.getContentLength();
            // A value of -1 means the server sent no length. This is handled like an expired link
            // and returns an empty string, but it is not logged because linksRefreshRequired is
            // set.
            if (fileLength < 0) {
                closeConnection(this.connection);
                notifyLinksExpire();
                closeConnection(this.connection);
                return "";
            }
            completeInputStream = this.connection.getInputStream();
            fullOutputStream = new BufferedOutputStream(new FileOutputStream(this.destinationPath));
            byte[] data = new byte[1048576];
            long total = 0;
            while (true) {
                int count = completeInputStream.read(data);
                if (count == -1) {
                    break;
                } else if (isCancelled()) {
                    completeInputStream.close();
                    try {
                        fullOutputStream.close();
                        completeInputStream.close();
                    } catch (IOException e) {
                    }
                    closeConnection(this.connection);
                    deleteFileOnFailure();
                    return null;
                } else {
                    total += count;
                    if (fileLength > 0) {
                        // For example, 524288 bytes of a 2097152-byte file gives
                        // (100*524288)/2097152 = 25; the long total keeps the multiplication from
                        // overflowing.
                        publishProgress((int) ((100 * total) / fileLength));
                    }
                    fullOutputStream.write(data, 0, count);
                }
            }
            try {
                fullOutputStream.close();
                if (completeInputStream != null) {
                    completeInputStream.close();
                }
            } catch (IOException e) {
            }
            closeConnection(this.connection);
            // Success lives in this field rather than in the return value, and onPostExecute reads
            // it to call songDownloaded.
            this.downloadSuccess = true;
            return null;
        } catch (MalformedURLException e) {
            Log.e(TAG, "Malformed Url: " + e.getMessage());
            deleteFileOnFailure();
            if (this.listener != null) {
                this.listener.songDownloadError(e);
            }
            try {
                if (fullOutputStream != null) {
                    fullOutputStream.close();
                }
                if (completeInputStream != null) {
                    completeInputStream.close();
                }
            } catch (IOException ignored) {
            }
            closeConnection(this.connection);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Song Download IO exception: " + e.getMessage());
            e.printStackTrace();
            deleteFileOnFailure();
            if (this.listener != null) {
                this.listener.songDownloadError(e);
            }
            try {
                if (fullOutputStream != null) {
                    fullOutputStream.close();
                }
                if (completeInputStream != null) {
                    completeInputStream.close();
                }
            } catch (IOException ignored) {
            }
            closeConnection(this.connection);
            return null;
        } catch (Throwable th) {
            try {
                if (fullOutputStream != null) {
                    fullOutputStream.close();
                }
                if (completeInputStream != null) {
                    completeInputStream.close();
                }
            } catch (IOException ignored) {
            }
            closeConnection(this.connection);
            throw th;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.mWakeLock.isHeld()) {
            this.mWakeLock.release();
        }
        if (this.downloadSuccess && this.listener != null) {
            this.listener.songDownloaded();
        }
        if (!this.linksRefreshRequired && result != null) {
            Log.w(TAG, "Download error:" + result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (this.listener != null) {
            this.listener.downloadProgress(progress);
        }
    }
}
