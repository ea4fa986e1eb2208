package com.beltavia.karaoke.recording.main

class NewRecordingManager {
    init {
        // Any construction replaces the shared instance, not only a call to getInstance.
        instanceHolder = this
    }

    companion object {
        @Volatile
        private var instanceHolder: NewRecordingManager? = null
        fun getInstance(): NewRecordingManager {
            return instanceHolder ?: synchronized(this) {
                instanceHolder ?: NewRecordingManager().also { newInstance ->
                    instanceHolder = newInstance
                }
            }
        }

        var hasRecordingStarted = false

        private var coverFlag = false

        fun setHasCover(hasCover: Boolean) {
            coverFlag = hasCover
        }

        fun getHasCover(): Boolean {
            // Cover presence comes from setHasCover or from either cover path being set.
            return coverFlag || currentUserCoverFilePath != null || baseRecordingAuthorCoverFilePath != null
        }

        var currentUserCoverFilePath: String? = null

        var baseRecordingAuthorCoverFilePath: String? = null

        /**
         * Clears the recording flag, the cover flag and both cover paths, so getHasCover returns
         * false afterwards.
         */
        fun reset() {
            hasRecordingStarted = false
            coverFlag = false
            currentUserCoverFilePath = null
            baseRecordingAuthorCoverFilePath = null
        }
    }


}
