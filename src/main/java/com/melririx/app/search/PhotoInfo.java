/*
 * Mutable record of a photo's width, height, local path, cosPath and result text, passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the five
 * fields in the same order, and the two must stay in step for an instance to come back unchanged.
 */
package com.melririx.app.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PhotoInfo implements Parcelable {

    private float width;
    private float height;
    private String path;
    private String cosPath;
    /**
     * Result starts empty rather than null, while cosPath starts null; a null string written to a
     * Parcel is read back as null.
     */
    private String result = "";

    public PhotoInfo(float width, float height, String path) {
        this.width = width;
        this.height = height;
        this.path = path;
    }

    public String getCosPath() {
        return cosPath;
    }

    public float getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getResult() {
        return result;
    }

    public float getWidth() {
        return width;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out cosPath and result.
        return "PhotoInfo:" + "(" + "width=" + width + ";" + "height=" + height + ";" + "path=" +path + ";" + ")";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This order must match the Parcel constructor; reordering one side alone would swap
        // values when reading.
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeString(this.path);
        dest.writeString(this.cosPath);
        dest.writeString(this.result);
    }

    protected PhotoInfo(Parcel in) {
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.path = in.readString();
        this.cosPath = in.readString();
        this.result = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild PhotoInfo objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
