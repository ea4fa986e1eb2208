/*
 * Maps download and processing fractions onto one observable progress value. Download fills 0 to
 * 0.9, processing fills 0.9 to 0.98, and setIsReady jumps to 1 and marks completion.
 */
package com.beltavia.karaoke.recording.main

import com.beltavia.state.ObservableValue

class JoinDuoLoadingProgress {

    private val downloadMaxProgress = 0.9f
    private val processingMaxProgress = 0.08f

    private var downloadProgress = 0F
    private var processingProgress = 0F
    var isCompleted = false

    var progress = ObservableValue<Float>().apply { setValue(0f) }

    fun setDownloadProgress(newDownloadProgress: Float) {
        this.downloadProgress = newDownloadProgress
        progress.setValue(newDownloadProgress * downloadMaxProgress)
    }

    fun setProcessingProgress(newProcessingProgress: Float) {
        this.processingProgress = newProcessingProgress
        // For example, processing at 0.5 gives 0.9 + 0.5 × 0.08 = 0.94.
        progress.setValue(downloadMaxProgress + newProcessingProgress * processingMaxProgress)
    }

    fun setIsReady() {
        this.isCompleted = true
        progress.setValue(1f)
    }

}
