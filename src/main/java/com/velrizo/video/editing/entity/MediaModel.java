/*
 * Holds a parcelable record of a path, a type flag and a duration text, passed between screens
 * inside parcelled lists. Equality and hashing look only at the path, so two records of one file
 * with different flags or durations count as the same item in lists and sets.
 */
package com.velrizo.video.editing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One media file of the picker or the video list; equal by path.
 */
public class MediaModel implements Parcelable {

    /**
     * Reads in the order writeToParcel writes: string, int, string. Changing one side without the
     * other shifts every field.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    private final String path;
    /**
     * 0 picture, 1 audio, 2 video
     */
    private final int flag;
    /**
     * Duration text shown on the tile, e.g. "00:12"
     */
    private final String duration;

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // Flag and duration are ignored. Two records with null paths are equal, because
        // Objects.equals treats two nulls as equal.
        return o instanceof MediaModel && Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing the path alone; a null path hashes to 0.
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }
}
