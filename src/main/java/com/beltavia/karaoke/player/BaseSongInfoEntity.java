/*
 * Holds one song's display data and converts it between a PlayerSong, a JSON object and an Android
 * Parcel. The PlayerSong and JSON constructors fill the fields from their sources. getJsonObject
 * writes a subset back under the keys the JSON constructor reads. writeToParcel and the Parcel
 * constructor carry every field, so the object can pass between Android components. The cover
 * color is kept three ways: as an int array, as a color int and as a hex string without a leading
 * '#'.
 */
package com.beltavia.karaoke.player;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.beltavia.common.PlayerSong;
import com.beltavia.common.PlayerSongStatus;
import com.beltavia.common.SongSourceType;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSongInfoEntity implements Parcelable {
    private String songId;
    private String fullTitle;
    private String coverUrl;
    private String coverUrl640;
    private String backgroundUrl;
    private int duration;
    /**
     * Set only from a PlayerSong or the setter and carried through the Parcel; the JSON
     * constructor and getJsonObject never touch it, and no getter reads it.
     */
    private int[] coverColor;
    private String artistName;
    private String songTitle;
    /**
     * When built from JSON this is parsed from the hex string, so it stays 0 if that string is
     * missing or fails to parse.
     */
    private int coverColorInt;
    private boolean isSongInApp;
    /**
     * Hex digits without '#'; getCoverColorHex and the JSON constructor prepend it before parsing.
     */
    private String coverColorString;
    private PlayerSongStatus status;
    private SongSourceType sourceType;
    private boolean userVerified = false;
    private String dateAdded;
    private String blurredCoverUrlString;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl640() {
        return coverUrl640;
    }

    public void setCoverUrl640(String coverUrl640) {
        this.coverUrl640 = coverUrl640;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCoverColor(int[] coverColor) {
        this.coverColor = coverColor;
    }

    public String getFullTitle() {
        // With no full title set, it is built from the current fields, e.g. title "A" and artist
        // "B" give "A - B"; a missing part appears as the text "null".
        if (fullTitle == null) {
            return getSongTitle() + " - " + getArtistName();
        }
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public PlayerSongStatus getStatus() {
        return status;
    }

    public void setStatus(PlayerSongStatus status) {
        this.status = status;
    }

    public boolean isSongInApp() {
        return isSongInApp;
    }

    public void setSongInApp(boolean songInApp) {
        isSongInApp = songInApp;
    }

    public int getCoverColorInt() {
        return coverColorInt;
    }

    public void setCoverColorInt(int coverColorInt) {
        this.coverColorInt = coverColorInt;
    }

    public int getCoverColorHex() {
        // The stored string is parsed on each call and coverColorInt is not used: "FF0000" becomes
        // "#FF0000" and parses to opaque red, 0xFFFF0000. A null or unparsable string returns 0,
        // which cannot be told apart from fully transparent black.
        if(coverColorString != null) {
            try {
                return Color.parseColor("#" + coverColorString);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
        return 0;
    }

    public String getCoverColorString() {
        return coverColorString;
    }

    public void setCoverColorString(String coverColorString) {
        this.coverColorString = coverColorString;
    }

    public SongSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(SongSourceType sourceType) {
        this.sourceType = sourceType;
    }

    public boolean isUserVerified() {
        return userVerified;
    }

    public void setUserVerified(boolean userVerified) {
        this.userVerified = userVerified;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getBlurredCoverUrlString() {
        return blurredCoverUrlString;
    }

    public void setBlurredCoverUrlString(String blurredCoverUrlString) {
        this.blurredCoverUrlString = blurredCoverUrlString;
    }

    /**
     * Uses the same keys the JSON constructor reads. fullTitle, status, isSongInApp, coverColor
     * and coverColorInt are not written, so a reader rebuilds them: status becomes FREE and the
     * color int is parsed again from the hex. On a JSONException the stack trace is printed and
     * the keys added so far are returned.
     */
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", songId);
            object.put("images", new JSONObject().put("cover_300", coverUrl).put("cover_640", coverUrl640).put("bg", backgroundUrl));
            object.put("duration", duration);
            object.put("title", songTitle);
            object.put("artist", artistName);
            object.put("colors", new JSONObject().put("cover", new JSONObject().put("hex", coverColorString)));
            object.put("user_verified", userVerified);
            object.put("date_added", dateAdded);
            object.put("blurredCoverUrlString", blurredCoverUrlString);
            object.put("source", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    public BaseSongInfoEntity() {
    }

    /**
     * Copies the song's fields and builds fullTitle at once as "title - artist"; isSongInApp is
     * always true for entities made this way.
     */
    public BaseSongInfoEntity(PlayerSong song) {
        songId = song.getId();
        coverUrl = song.getImages().get("cover_300");
        coverUrl640 = song.getImages().get("cover_640");
        backgroundUrl = song.getImages().get("bg");
        duration = song.getDuration();
        coverColor = song.getCoverColorHex();
        fullTitle = song.getTitle() + " - " + song.getArtist();
        artistName = song.getArtist();
        songTitle = song.getTitle();
        status = song.getSongStatus();
        coverColorInt = song.getCoverColor();
        isSongInApp = true;
        coverColorString = song.getCoverHexColorString();
        sourceType = song.getSourceType();
        userVerified = song.isUserVerified();
        dateAdded = song.getDateAdded();
        blurredCoverUrlString = song.getBlurredCoverUrlString();
    }

    /**
     * Fields are read in order inside one try block. The first missing required key or bad value
     * stops parsing and leaves that field and all later ones at their defaults of null, 0 or
     * false. For example, a missing "colors" object leaves coverColorInt at 0 and
     * coverColorString, userVerified, dateAdded and blurredCoverUrlString unset, while sourceType
     * is already assigned. The error is only printed, so the caller gets a partly filled object
     * and never an exception. coverColor is never set here and stays null.
     */
    public BaseSongInfoEntity(JSONObject jsonSong) {
        String source;
        try {
            songId = jsonSong.getString("id");
            coverUrl = jsonSong.getJSONObject("images").getString("cover_300");
            coverUrl640 = jsonSong.getJSONObject("images").getString("cover_640");
            backgroundUrl = jsonSong.getJSONObject("images").getString("bg");
            duration = jsonSong.getInt("duration");
            fullTitle = jsonSong.getString("title") + " - " + jsonSong.getString("artist");
            artistName = jsonSong.getString("artist");
            songTitle = jsonSong.getString("title");
            // Songs read from JSON always start as FREE, because getJsonObject does not store the
            // status.
            status = PlayerSongStatus.FREE;
            // optString gives an empty string for a missing key, which maps to DEFAULT. Any other
            // text must match an enum constant name exactly, or valueOf throws and parsing stops
            // here.
            source = jsonSong.optString("source");
            if(source.isEmpty()) {
                sourceType = SongSourceType.DEFAULT;
            } else {
                sourceType = SongSourceType.valueOf(source);
            }
            coverColorInt = Color.parseColor("#" + jsonSong.getJSONObject("colors").getJSONObject("cover").getString("hex"));
            isSongInApp = true;
            coverColorString = jsonSong.getJSONObject("colors").getJSONObject("cover").getString("hex");
            userVerified = jsonSong.getBoolean("user_verified");
            // These two keys are optional and become null when absent.
            dateAdded = jsonSong.optString("date_added", null);
            blurredCoverUrlString = jsonSong.optString("blurredCoverUrlString", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values must be read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later read.
     */
    protected BaseSongInfoEntity(Parcel in) {
        songId = in.readString();
        fullTitle = in.readString();
        coverUrl = in.readString();
        coverUrl640 = in.readString();
        backgroundUrl = in.readString();
        duration = in.readInt();
        coverColor = in.createIntArray();
        artistName = in.readString();
        songTitle = in.readString();
        coverColorString = in.readString();
        coverColorInt = in.readInt();
        isSongInApp = in.readByte() != 0;
        // status travels as its constant name, so valueOf here depends on the name written by
        // writeToParcel.
        status = PlayerSongStatus.valueOf(in.readString());
        // sourceType goes through Java serialization, whereas status uses its name string.
        sourceType = (SongSourceType)in.readSerializable();
        userVerified = in.readByte() != 0;
        dateAdded = in.readString();
        blurredCoverUrlString = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songId);
        dest.writeString(fullTitle);
        dest.writeString(coverUrl);
        dest.writeString(coverUrl640);
        dest.writeString(backgroundUrl);
        dest.writeInt(duration);
        // writeIntArray also takes a null array, which createIntArray reads back as null.
        dest.writeIntArray(coverColor);
        dest.writeString(artistName);
        dest.writeString(songTitle);
        dest.writeString(coverColorString);
        dest.writeInt(coverColorInt);
        // Booleans are written as a single byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isSongInApp ? 1 : 0));
        // Calling name() requires status to be set; an entity made with the no-argument
        // constructor has a null status until setStatus is called.
        dest.writeString(status.name());
        dest.writeSerializable(sourceType);
        dest.writeByte((byte) (userVerified ? 1 : 0));
        dest.writeString(dateAdded);
        dest.writeString(blurredCoverUrlString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to rebuild entities from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<BaseSongInfoEntity> CREATOR = new Creator<BaseSongInfoEntity>() {
        @Override
        public BaseSongInfoEntity createFromParcel(Parcel in) {
            return new BaseSongInfoEntity(in);
        }

        @Override
        public BaseSongInfoEntity[] newArray(int size) {
            return new BaseSongInfoEntity[size];
        }
    };
}
