/*
 * Holds one advert's id, title, description and link URL, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the four fields in a fixed order, and the
 * private Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Advert implements Parcelable {
    /**
     * Key strings exposed for other code; nothing in this class reads them.
     */
    public static final String ADVERT = "advert";
    public static final String ADVERT_LIST = "advert_list";
    public static final String ADVERT_POSITION = "advert_position";

    /**
     * Parcel rebuilds instances through this static field, which Android requires to be named
     * CREATOR.
     */
    public static final Creator<Advert> CREATOR = new Creator<Advert>() {
        @Override
        public Advert createFromParcel(Parcel in) {
            return new Advert(in);
        }

        @Override
        public Advert[] newArray(int size) {
            return new Advert[size];
        }
    };

    private long mAdvertId;
    private String mAdvertTitle;
    private String mAdvertDesc;
    private String mAdvertUrl;


    public Advert() {
    }

    public long getAdvertId() {
        return mAdvertId;
    }

    public void setAdvertId(long advertId) {
        mAdvertId = advertId;
    }

    public String getAdvertTitle() {
        return mAdvertTitle;
    }

    public void setAdvertTitle(String advertTitle) {
        mAdvertTitle = advertTitle;
    }

    public String getAdvertDesc() {
        return mAdvertDesc;
    }

    public void setAdvertDesc(String advertDesc) {
        mAdvertDesc = advertDesc;
    }

    public String getAdvertUrl() {
        return mAdvertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        mAdvertUrl = advertUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(mAdvertId);
        out.writeString(mAdvertTitle);
        out.writeString(mAdvertDesc);
        out.writeString(mAdvertUrl);
    }

    private Advert(Parcel in) {
        mAdvertId = in.readLong();
        mAdvertTitle = in.readString();
        mAdvertDesc = in.readString();
        mAdvertUrl = in.readString();
    }
}
