/*
 * Holds a paper's id and name and lets them cross Android component boundaries as a Parcelable.
 * writeToParcel writes paperId then paperName, and CREATOR hands the Parcel to the protected
 * constructor, which reads them back.
 */
package com.melririx.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaperItem implements Parcelable {
    public String paperId;
    public String paperName;

    public PaperItem(String paperId, String paperName) {
        this.paperId = paperId;
        this.paperName = paperName;
    }

    // Parcelable 实现
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, so adding or reordering a field
        // means changing both places.
        dest.writeString(this.paperId);
        dest.writeString(this.paperName);
    }

    public static final Creator<PaperItem> CREATOR = new Creator<PaperItem>() {
        @Override
        public PaperItem createFromParcel(Parcel source) {
            return new PaperItem(source);
        }

        @Override
        public PaperItem[] newArray(int size) {
            return new PaperItem[size];
        }
    };

    protected PaperItem(Parcel in) {
        this.paperId = in.readString();
        this.paperName = in.readString();
    }
}
