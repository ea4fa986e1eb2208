/*
 * Fires a song cover download on a shared IO-dispatcher coroutine scope and returns at once,
 * without waiting for it.
 */
package com.beltavia.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SongCoverLoaderHelper {
    companion object {
        private var scope = CoroutineScope(Dispatchers.IO)

        fun loadCoverInBackground(url: String) {
            scope.launch {
                SongCoverLoader.downloadSongCover(url)
            }
        }
    }
}
