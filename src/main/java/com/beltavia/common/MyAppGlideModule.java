/*
 * Configures Glide's global instance with an LRU memory cache and an LRU bitmap pool, each sized
 * to 50 MiB, through one initialize call.
 */
package com.beltavia.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public final class MyAppGlideModule {
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the product fits in an int before it is widened to
     * long.
     */
    private static final long MEMORY_CACHE_BYTES = 50 * 1024 * 1024;
    private static final long BITMAP_POOL_BYTES = 50 * 1024 * 1024;

    private MyAppGlideModule() {
    }

    public static void initialize(Context context) {
        GlideBuilder glideBuilder = new GlideBuilder()
                .setMemoryCache(new LruResourceCache(MEMORY_CACHE_BYTES))
                .setBitmapPool(new LruBitmapPool(BITMAP_POOL_BYTES));

        Glide.init(context, glideBuilder);
    }
}
