/*
 * Holds one lyrics entry, made of a style code plus either a list of words or a timed text, and
 * can be passed between components as a Parcelable.
 */
package com.beltavia.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LyricsEntity implements Parcelable {

    private int style;
    private ArrayList<WordEntity> words;
    private LyricsTextEntity text;

    public static final Creator<LyricsEntity> CREATOR = new Creator<LyricsEntity>() {
        @Override
        public LyricsEntity createFromParcel(Parcel in) {
            return new LyricsEntity(in);
        }

        @Override
        public LyricsEntity[] newArray(int size) {
            return new LyricsEntity[size];
        }
    };

    public LyricsEntity() {

    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public LyricsTextEntity getText() {
        return text;
    }

    public void setText(LyricsTextEntity text) {
        this.text = text;
    }

    public ArrayList<WordEntity> getWords() {
        return words;
    }

    public void setWords(ArrayList<WordEntity> words) {
        this.words = words;
    }

    public String makeLyricsString() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only style is written, so words and text come back null after unparceling.
        parcel.writeInt(style);
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a new field needs the same position
     * in both.
     */
    protected LyricsEntity(Parcel in) {
        style = in.readInt();
    }

}
