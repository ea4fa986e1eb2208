package com.beltavia.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A song as the player and the recorder use it; PlayerSongFactory fills it from the song JSON.
 */
public class PlayerSong {
    String id;
    String title;
    String artist;
    String lyricsString;
    HashMap<String, String> images = new HashMap<>();
    HashMap<String, String> urls = new HashMap<>();
    ArrayList<SongUrl> songUrls = new ArrayList<>();
    String sampleUrl;
    int duration;
    int coverColor;
    int[] coverColorHex;
    String coverHexColorString;
    PlayerSongStatus songStatus = PlayerSongStatus.FREE;
    SongSourceType sourceType = SongSourceType.DEFAULT;
    boolean userVerified;
    String dateAdded;
    String blurredCoverUrlString;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getLyricsString() {
        return lyricsString;
    }

    /** Keys cover_300, cover_640 and bg. */
    public HashMap<String, String> getImages() {
        return images;
    }

    /** Keyed by PlayerSongViewModel.getSpecificSong(tone, melody). */
    public HashMap<String, String> getUrls() {
        return urls;
    }

    public ArrayList<SongUrl> getSongUrls() {
        return songUrls;
    }

    public void setSongUrls(ArrayList<SongUrl> songUrls) {
        this.songUrls = songUrls;
    }

    public String getSampleUrl() {
        return sampleUrl;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    public int getCoverColor() {
        return coverColor;
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    public int[] getCoverColorHex() {
        return coverColorHex;
    }

    public String getCoverHexColorString() {
        return coverHexColorString;
    }

    public PlayerSongStatus getSongStatus() {
        return songStatus;
    }

    public SongSourceType getSourceType() {
        return sourceType;
    }

    public boolean isUserVerified() {
        return userVerified;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getBlurredCoverUrlString() {
        return blurredCoverUrlString;
    }
}
