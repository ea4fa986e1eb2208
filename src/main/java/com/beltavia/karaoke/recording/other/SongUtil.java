/*
 * Linear search that returns the first URL whose key equals quality, or null when none match or
 * the list is empty; a null list throws.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.common.SongUrl;

import java.util.ArrayList;

public class SongUtil
{
    public static SongUrl findSongUrl(ArrayList<SongUrl> urls, int quality)
    {
        for (SongUrl url : urls) {
            if (url.getKey() == quality) {
                return url;
            }
        }

        return null;
    }
}
