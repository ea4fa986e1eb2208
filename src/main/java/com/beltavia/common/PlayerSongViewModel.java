package com.beltavia.common;

/**
 * Names the soundtrack variants of a song: the key of PlayerSong.getUrls() for a tone (-2..2)
 * with or without the melody line, e.g. "0_melody" or "-1_normal".
 */
public class PlayerSongViewModel {

    public static String getSpecificSong(int tone, boolean isMelodyLine) {
        return tone + "_" + (isMelodyLine ? "melody" : "normal");
    }
}
