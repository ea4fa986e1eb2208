/*
 * Polls the server's status for one recording every 2000 ms while the status reads "processing",
 * and passes each progress value to the listener as a fraction. Any other status, a request
 * failure or an unreadable body ends polling with onFinished. Polling stops silently once the
 * player model reports that its server-processing service is no longer running. recordingId is a
 * field, so it is shared by every polling loop on this instance.
 */
package com.beltavia.karaoke.recording.processing

import android.content.Context
import android.os.Handler
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.beltavia.common.EndpointBuilder
import com.beltavia.common.PlayerModel
import com.beltavia.state.AppSettings
import org.json.JSONException
import org.json.JSONObject

class UploadProcessingHelper(val context: Context) {
    private var recordingId: String = ""

    private fun checkIsProcessing(
        onFinish: (isProcessing: Boolean, progress: Int) -> Unit
    ) {
        val accessToken = AppSettings.accessors.appVersion
        val url = "${if (EndpointBuilder.apiSecure) "https" else "http"}://${EndpointBuilder.apiServerDomain}/v2/recordings/${recordingId}/status?access_token=${accessToken}"

        url
            .httpGet()
            .responseString { request, response, result ->
                when (result) {
                    is Result.Failure -> {
                        // A network failure counts as not processing, so polling ends with
                        // onFinished instead of retrying.
                        onFinish(false, 0)
                    }
                    is Result.Success -> {
                        try {
                            // The body is expected to look like
                            // {"data":{"status":"processing","progress":40}}. A missing field or a
                            // body that is not JSON throws JSONException, which also finishes the
                            // poll.
                            val jsonResponse = JSONObject(result.get()).getJSONObject("data")
                            val status = jsonResponse.getString("status")
                            val progress = jsonResponse.getInt("progress")
                            val isProcessing = (status == "processing")
                            onFinish(isProcessing, progress)
                        } catch (ignored: JSONException) {
                            onFinish(false, 0)
                        }
                    }
                }
            }
    }

    private fun checkStatus(listener: Listener) {
        checkIsProcessing { isProcessing, progress ->
            if (!isCanceled()) {
                if (isProcessing) {
                    // The server's percentage is scaled to 0..1, so 40 becomes 0.4.
                    listener.onProgress(progress.toDouble() / 100)
                    Handler().postDelayed({
                        checkStatus(listener)
                    }, 2000)
                } else {
                    listener.onFinished()
                }
            }
        }
    }

    private fun isCanceled(): Boolean {
        return !PlayerModel.getInstance().isServerProcessingServiceRunning
    }

    interface Listener {
        fun onProgress(progress: Double)

        fun onFinished()
    }

    fun getProcessingProgress(recordingId: String, listener: Listener) {
        // checkIsProcessing reads this field on every poll, so a second call points any loop that
        // is still running at the new id.
        this.recordingId = recordingId
        checkStatus(listener)
    }
}
