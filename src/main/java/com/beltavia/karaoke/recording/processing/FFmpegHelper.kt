/*
 * Turns FFmpeg progress text into milliseconds and into a percentage of a known duration. The text
 * after "time=", up to the next whitespace, is split into fields that are combined into a
 * millisecond count.
 */
package com.beltavia.karaoke.recording.processing

class FFmpegHelper {
    companion object {

        // Parses the time= value of an FFmpeg progress line
        fun extractedTime(progress: String?): Int {
            if (progress == null)
                return 0
            val pattern = "time=(.*?)\\s"
            val regex = pattern.toRegex()

            var timeComponents : List<String>? = null
            regex.find(progress)?.let {
                if (it.groups.size < 2) {
                    return 0
                }
                // Splitting on "=", ":" or "." turns "00:01:05.42" into ["00","01","05","42"].
                timeComponents = it.groups[1]?.value?.split("[=:.]".toRegex())
            }

            timeComponents?.let {
                if (it.size < 3) {
                    return 0
                }
                val h = it[0].toInt()
                val m = it[1].toInt()
                val s = it[2].toInt()
                val minuteMs: Int = m * 60 * 1000
                // The fraction is padded on the right to three digits, so "42" becomes 420 ms and
                // "5" becomes 500 ms.
                val ms: Int = it[3].padEnd(3, '0').toInt()
                // Example: 00:01:05.42 gives 60000 + 5000 + 420 = 65420.
                return (s * 1000) + minuteMs + ms
            }
            return 0
        }

        fun extractedProgress(duration: Int, progress: String?): Int {
            // A zero duration returns 0 instead of dividing by zero. A time past the duration also
            // returns 0.
            if (0 ==  duration)
                return 0
            val current = extractedTime(progress)
            if (current > duration)
                return 0
            // Example: 65420 out of 130840 gives 50.
            return (current.toDouble() / duration * 100).toInt()
        }
    }
}
