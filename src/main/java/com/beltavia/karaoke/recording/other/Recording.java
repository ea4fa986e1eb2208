/*
 * Holds the metadata of one recording (titles, artist, counters, privacy and comment settings,
 * flags, media and link URLs, an image map and a linked song entity) and moves it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same fields in
 * one fixed order, and CREATOR sends unparceling to that constructor. A copy constructor builds a
 * second instance from an existing one through its getters. Comment permission is stored as an
 * int, with one getter and one setter for the raw value and another pair that treat it as a
 * boolean.
 */
package com.beltavia.karaoke.recording.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavia.karaoke.player.BaseSongInfoEntity;

import java.util.HashMap;

public class Recording implements Parcelable
{
    public static final String CONTENT_AUDIO = "audio";

    public static final String CONTENT_VIDEO = "video";

    public static final String CONTENT_SLIDES = "slides";

    public static final String RATIO16_9 = "16_9";

    public static final String RATIO4_3 = "4_3";

    public static final String RATIO1_1 = "1_1";

    public static final String HIGH_QUALITY_COVER = "hq";

    public static final int PRIVACY_PUBLIC = 0;

    public static final int PRIVACY_FRIENDS = 1;

    public static final int PRIVACY_PRIVATE = 2;

    private String id;

    private String title;

    private String fullTitle;

    private String artist;

    private int artistId;

    private String desc;

    private String date;

    private String contentType;

    private int privacy;

    /**
     * Stored as an int rather than a boolean: isAllowComments reads only 1 as true, so 0, 2 or -1
     * all read as false, while getAllowComments and the Parcel and copy paths keep the raw value
     * unchanged.
     */
    private int allowComments;

    private int playsCount;

    private int favouritesCount;

    private int commentsCount;

    private double rate;

    private int duration;

    private int songId;

    private boolean isSongInApp;

    private boolean hit;

    private boolean game;

    private boolean canBuy;

    /**
     * Sent through the Parcel as a nested Parcelable, so its class must be loadable by the class
     * loader passed in the Parcel constructor.
     */
    private BaseSongInfoEntity songInfoEntity;

    private String playerRatio;

    private String mediaUrl;

    private String clipUrl;

    private String selfLink;

    private String permaLink;

    private boolean isUploading;

    private boolean isLiked;

    /**
     * Declared as a raw HashMap, so getImages hands it out through an unchecked conversion to
     * HashMap<String, String>; nothing checks the types of the keys or values when the map is
     * filled from a Parcel.
     */
    private HashMap images;

    private String mediaStatus;

    @Override
    public int describeContents()
    {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    public int getAllowComments()
    {
        return allowComments;
    }

    public String getArtist()
    {
        return artist;
    }

    public int getArtistId()
    {
        return artistId;
    }

    public String getClipUrl()
    {
        return clipUrl;
    }

    public int getCommentsCount()
    {
        return commentsCount;
    }

    public String getContentType()
    {
        return contentType;
    }

    public String getDate()
    {
        return date;
    }

    public String getDesc()
    {
        return desc;
    }

    public int getDuration()
    {
        return duration;
    }

    public int getFavouritesCount()
    {
        return favouritesCount;
    }

    public String getFullTitle()
    {
        return fullTitle;
    }

    public String getId()
    {
        return id;
    }

    public HashMap<String, String> getImages()
    {
        return images;
    }

    public String getMediaStatus()
    {
        return mediaStatus;
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public String getPermaLink()
    {
        return permaLink;
    }

    public String getPlayerRatio()
    {
        return playerRatio;
    }

    public int getPlaysCount()
    {
        return playsCount;
    }

    public int getPrivacy()
    {
        return privacy;
    }

    public double getRate()
    {
        return rate;
    }

    public String getSelfLink()
    {
        return selfLink;
    }

    public int getSongId()
    {
        return songId;
    }

    public BaseSongInfoEntity getSongInfoEntity()
    {
        return songInfoEntity;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isAllowComments()
    {
        // Only the exact value 1 gives true; the boolean setter writes 1 or 0, but the int setter
        // can store any value.
        return allowComments == 1;
    }

    public boolean isCanBuy()
    {
        return canBuy;
    }

    public boolean isGame()
    {
        return game;
    }

    public boolean isHit()
    {
        return hit;
    }

    public boolean isLiked()
    {
        return isLiked;
    }

    public boolean isSongInApp()
    {
        return isSongInApp;
    }

    public boolean isUploading()
    {
        return isUploading;
    }

    public void setAllowComments(int allowComments)
    {
        this.allowComments = allowComments;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setArtistId(int artistId)
    {
        this.artistId = artistId;
    }

    public void setCanBuy(boolean canBuy)
    {
        this.canBuy = canBuy;
    }

    public void setClipUrl(String clipUrl)
    {
        this.clipUrl = clipUrl;
    }

    public void setCommentsCount(int commentsCount)
    {
        this.commentsCount = commentsCount;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setFavouritesCount(int favouritesCount)
    {
        this.favouritesCount = favouritesCount;
    }

    public void setFullTitle(String fullTitle)
    {
        this.fullTitle = fullTitle;
    }

    public void setGame(boolean game)
    {
        this.game = game;
    }

    public void setHit(boolean hit)
    {
        this.hit = hit;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setImages(HashMap<String, String> images)
    {
        this.images = images;
    }

    public void setIsUploading(boolean isUploading)
    {
        this.isUploading = isUploading;
    }

    public void setLiked(boolean liked)
    {
        isLiked = liked;
    }

    public void setMediaStatus(String mediaStatus)
    {
        this.mediaStatus = mediaStatus;
    }

    public void setMediaUrl(String mediaUrl)
    {
        this.mediaUrl = mediaUrl;
    }

    public void setPermaLink(String permaLink)
    {
        this.permaLink = permaLink;
    }

    public void setPlayerRatio(String playerRatio)
    {
        this.playerRatio = playerRatio;
    }

    public void setPlaysCount(int playsCount)
    {
        this.playsCount = playsCount;
    }

    public void setPrivacy(int privacy)
    {
        this.privacy = privacy;
    }

    public void setRate(double rate)
    {
        this.rate = rate;
    }

    public void setSelfLink(String selfLink)
    {
        this.selfLink = selfLink;
    }

    public void setSongId(int songId)
    {
        this.songId = songId;
    }

    public void setSongInApp(boolean songInApp)
    {
        isSongInApp = songInApp;
    }

    public void setSongInfoEntity(BaseSongInfoEntity songInfoEntity)
    {
        this.songInfoEntity = songInfoEntity;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Parcel data carries no field names, so the order of writes here is the only format. It must
     * match the reads in Recording(Parcel) one for one; adding, removing or moving a field on one
     * side only shifts every later read onto the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.fullTitle);
        dest.writeString(this.artist);
        dest.writeInt(this.artistId);
        dest.writeString(this.desc);
        dest.writeString(this.date);
        dest.writeString(this.contentType);
        dest.writeInt(this.privacy);
        dest.writeInt(this.allowComments);
        dest.writeInt(this.playsCount);
        dest.writeInt(this.favouritesCount);
        dest.writeInt(this.commentsCount);
        // writeDouble takes eight bytes, where the neighbouring ints take four; a mismatched read
        // type here would misalign every later field.
        dest.writeDouble(this.rate);
        dest.writeInt(this.duration);
        dest.writeInt(this.songId);
        // Each boolean goes out as a single byte, 1 or 0; the reading side turns any nonzero byte
        // back into true.
        dest.writeByte(this.isSongInApp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.game ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canBuy ? (byte) 1 : (byte) 0);
        // Written with its class name so the reading side can rebuild the right Parcelable
        // subclass.
        dest.writeParcelable(this.songInfoEntity, flags);
        dest.writeString(this.playerRatio);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.clipUrl);
        dest.writeString(this.selfLink);
        dest.writeString(this.permaLink);
        dest.writeByte(this.isUploading ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
        // The map goes out as one entry, with its size followed by alternating keys and values.
        dest.writeMap(this.images);
        dest.writeString(this.mediaStatus);
    }

    public Recording()
    {
    }

    /**
     * Rebuilds a Recording from data written by writeToParcel, reading in exactly the same order.
     * If two reads of the same type were swapped, for example title and fullTitle, both values
     * would land in the wrong fields without any error; swapping reads of different types would
     * corrupt every field after them.
     */
    public Recording(Parcel in)
    {
        this.id = in.readString();
        this.title = in.readString();
        this.fullTitle = in.readString();
        this.artist = in.readString();
        this.artistId = in.readInt();
        this.desc = in.readString();
        this.date = in.readString();
        this.contentType = in.readString();
        this.privacy = in.readInt();
        this.allowComments = in.readInt();
        this.playsCount = in.readInt();
        this.favouritesCount = in.readInt();
        this.commentsCount = in.readInt();
        this.rate = in.readDouble();
        this.duration = in.readInt();
        this.songId = in.readInt();
        // Any nonzero byte means true, matching the 1/0 bytes writeToParcel emits.
        this.isSongInApp = in.readByte() != 0;
        this.hit = in.readByte() != 0;
        this.game = in.readByte() != 0;
        this.canBuy = in.readByte() != 0;
        // This class loader is used to find the concrete entity class named in the Parcel.
        this.songInfoEntity = in.readParcelable(BaseSongInfoEntity.class.getClassLoader());
        this.playerRatio = in.readString();
        this.mediaUrl = in.readString();
        this.clipUrl = in.readString();
        this.selfLink = in.readString();
        this.permaLink = in.readString();
        this.isUploading = in.readByte() != 0;
        this.isLiked = in.readByte() != 0;
        // The map values are resolved through Recording's class loader, and the result is whatever
        // keys and values were written, with no type check.
        this.images = in.readHashMap(Recording.class.getClassLoader());
        this.mediaStatus = in.readString();
    }

    /**
     * Android finds this static field by its exact name CREATOR when it unparcels a Recording, so
     * it must stay public, static and named this way.
     */
    public static final Creator<Recording> CREATOR = new Creator<Recording>()
    {
        @Override
        public Recording createFromParcel(Parcel source)
        {
            // Hands the Parcel to the reading constructor, which consumes the fields in the order
            // writeToParcel wrote them.
            return new Recording(source);
        }

        @Override
        public Recording[] newArray(int size)
        {
            // Supplies a typed array of nulls of the requested size for Parcel code that reads
            // arrays of Recording.
            return new Recording[size];
        }
    };

    public void setAllowComments(boolean allowComments)
    {
        // Maps true to 1 and false to 0, the only values isAllowComments tells apart.
        this.allowComments = allowComments ? 1 : 0;
    }

    /**
     * Field-by-field copy through the getters. Strings and primitives are independent in the copy,
     * but songInfoEntity and the images map are the same objects as in rec, because the getters
     * return the fields themselves; changing the map through one instance is seen by the other.
     */
    public Recording(Recording rec)
    {
        this.id = rec.getId();
        this.title = rec.getTitle();
        this.fullTitle = rec.getFullTitle();
        this.artist = rec.getArtist();
        this.artistId = rec.getArtistId();
        this.desc = rec.getDesc();
        this.date = rec.getDate();
        this.contentType = rec.getContentType();
        this.privacy = rec.getPrivacy();
        // Copies the raw int, so a value other than 0 or 1 survives the copy unchanged.
        this.allowComments = rec.getAllowComments();
        this.playsCount = rec.getPlaysCount();
        this.favouritesCount = rec.getFavouritesCount();
        this.commentsCount = rec.getCommentsCount();
        this.rate = rec.getRate();
        this.duration = rec.getDuration();
        this.songId = rec.getSongId();
        this.isSongInApp = rec.isSongInApp();
        this.hit = rec.isHit();
        this.game = rec.isGame();
        this.canBuy = rec.isCanBuy();
        this.songInfoEntity = rec.getSongInfoEntity();
        this.playerRatio = rec.getPlayerRatio();
        this.mediaUrl = rec.getMediaUrl();
        this.clipUrl = rec.getClipUrl();
        this.selfLink = rec.getSelfLink();
        this.permaLink = rec.getPermaLink();
        this.isUploading = rec.isUploading();
        this.isLiked = rec.isLiked();
        // Shares the same map object with rec rather than building a new map.
        this.images = rec.getImages();
        this.mediaStatus = rec.getMediaStatus();
    }
}
