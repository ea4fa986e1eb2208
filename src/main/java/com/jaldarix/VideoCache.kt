package com.jaldarix

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/**
 * App-wide persistent video cache for the standalone player — a Media3 [SimpleCache] whose
 * bytes live in app cache storage and which is shared by every player instance.
 *
 * A [SimpleCache] guards its directory (a second instance on the same directory throws),
 * which the lazy singleton holder satisfies.
 */
@OptIn(UnstableApi::class)
internal object VideoCache {
    /**
     * 256 * 1024 * 1024 = 268,435,456 bytes. Past this, least-recently-used entries are evicted.
     */
    private const val MAX_BYTES = 256L * 1024 * 1024 // 256 MB LRU

    /**
     * Volatile so the unlocked first check sees a fully built cache from another thread.
     */
    @Volatile
    private var instance: SimpleCache? = null

    fun get(context: Context): SimpleCache =
        instance ?: synchronized(this) {
            // Checked again under the lock so two racing callers build only one SimpleCache on
            // this directory.
            instance ?: SimpleCache(
                File(context.cacheDir, "feed-video-cache"),
                LeastRecentlyUsedCacheEvictor(MAX_BYTES),
                StandaloneDatabaseProvider(context),
            ).also { instance = it }
        }
}
