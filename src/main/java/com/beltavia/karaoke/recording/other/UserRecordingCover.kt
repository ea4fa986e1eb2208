package com.beltavia.karaoke.recording.other

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import callbacks.ActionCallback
import com.beltavia.common.EndpointBuilder
import com.beltavia.state.AppSettings
import com.beltavia.state.RecordingSongDivision
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads the user's cover image for one song part and saves it as a JPEG in the cache
 * directory. The download starts from the constructor.
 */
class UserRecordingCover(private val context: Context,
                         username : String,
                         songPart : RecordingSongDivision) {

    private val coverUrl: URL
    var filePath: String? = null
    var onReady: ((String) -> Unit)? = null
        // A cover already saved when onReady is set is handed to it at once.
        set(value) {
            field = value
            filePath?.let { value?.invoke(it) }
        }
    var onError : ActionCallback? = null

    init {
        val accessors = AppSettings.accessors
        val url = (if (EndpointBuilder.apiSecure) "https://" else "http://") + EndpointBuilder.apiServerDomain + "/v2/users/" + username +
                "/image?client_id=" + accessors.apiKey + "&type=duet&group=" + songPart.value + "&format=jpg"

        coverUrl = URL(url)

        // The result reaches this callback on the main thread, so onReady and onError can still be
        // assigned right after construction, or later: onReady then gets the saved cover as it is
        // set.
        fetchImage(coverUrl) { path ->
            if (path == null){
                onError?.invoke()
            } else {
                onReady?.invoke(path)
            }
        }
    }

    private fun fetchImage(url: URL, completion: (String?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val data = url.readBytes()

                val image: Bitmap? = BitmapFactory.decodeByteArray(data, 0, data.size)
                // A body that is no image decodes to null, and that null reaches onError.
                val coverFile = image?.let { saveImageToTempFile(it) }

                withContext(Dispatchers.Main) {
                    // filePath is set before completion runs, so deleteFile works from inside
                    // onReady.
                    filePath = coverFile?.absolutePath
                    completion(coverFile?.absolutePath)
                }

            } catch (e: IOException) {
                e.printStackTrace()

                withContext(Dispatchers.Main) {
                    completion(null)
                }
            }
        }
    }

    private fun saveImageToTempFile(image: Bitmap): File? {
        try {
            // Each call makes a new uniquely named cover_*.jpg file, so cached covers never
            // overwrite each other.
            val tempFile = File.createTempFile("cover_", ".jpg", context.cacheDir)
            FileOutputStream(tempFile).use { outputStream ->
                image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }

            return tempFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // A write failure returns null, and that null reaches onError.
        return null
    }

    /**
     * Does nothing until an image has been saved.
     */
    fun deleteFile() {
        filePath?.let {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
    }
}
