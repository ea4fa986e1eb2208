/*
 * Wraps an OkHttp client bound to one URL with two request paths. downloadFile suspends while it
 * streams the response into a file on the IO dispatcher, reports progress on the main thread and
 * returns whether it succeeded. getData starts its own coroutine and returns at once; the body
 * text lands in responseBody, then onComplete or onError is called. Callbacks are read when the
 * work runs, so assign them before calling.
 */
package com.beltavia.common

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import callbacks.ActionCallback

class Downloader(private val url: String) {
    private val httpClient = OkHttpClient()

    /**
     * Receives the fraction written so far, e.g. 8192 of 32768 bytes gives 0.25; it is called on
     * the main dispatcher after each chunk.
     */
    var onProgress: ((Float) -> Unit)? = null
    var onDownloadComplete: ActionCallback? = null

    var responseBody: String? = null
    var onComplete: ActionCallback? = null
    var onError: ((String) -> Unit)? = null
    /**
     * Download file to destination without using EventEmitter
     * */
    suspend fun downloadFile(destination: String): Boolean {
        return withContext(Dispatchers.IO) {
            var inputStream: InputStream? = null
            try {
                val request = Request.Builder().url(url).get().build()
                val response = httpClient.newCall(request).execute()

                // Only status 200 counts as success; any other code, other 2xx codes included,
                // returns false without creating the file.
                if (response.code == 200) {
                    val outputStream = FileOutputStream(destination)
                    try {
                        inputStream = response.body?.byteStream()
                        val buffer = ByteArray(8192)

                        var bytesRead: Int
                        var totalBytesRead = 0L
                        val totalBytes = response.body?.contentLength() ?: 0L

                        while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead
                            val progress = totalBytesRead / totalBytes.toFloat()
                            withContext(Dispatchers.Main) {
                                onProgress?.invoke(progress)
                            }
                        }

                        // This runs on the IO dispatcher, not the main one, so a listener that
                        // touches views must switch threads itself.
                        onDownloadComplete?.invoke()
                        return@withContext true
                    } catch (e: IOException) {
                        return@withContext false
                    } finally {
                        // Both streams are closed whether the copy finished or failed with an
                        // IOException.
                        outputStream.close()
                        inputStream?.close()
                    }
                } else {
                    return@withContext false
                }
            } catch (e: IOException) {
                return@withContext false
            }
        }

    }

    suspend fun getData() {
        CoroutineScope(Dispatchers.Default).launch {
            val request = Request.Builder().url(url).build()
            val response = try {
                withContext(Dispatchers.IO) {
                    httpClient.newCall(request).execute()
                }
            } catch (e: IOException) {
                onError?.invoke(e.toString())
                return@launch
            }

            // Unlike downloadFile, any 2xx status is accepted here, and the callbacks run on a
            // Default dispatcher thread.
            if (response.isSuccessful) {
                responseBody = response.body?.string()
                onComplete?.invoke()
            } else {
                onError?.invoke(response.message)
            }
        }
    }
}
