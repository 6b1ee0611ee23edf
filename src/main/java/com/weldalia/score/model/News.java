/*
 * Models one news item, with id, type, title, description, author, image and detail links,
 * timestamps and a read flag, and makes it Parcelable so it can travel between Android components.
 * writeToParcel writes the eleven fields in a fixed order, and the private constructor, reached
 * through CREATOR, reads them in the identical order, so both must change together. The create
 * time is kept as text while the update time is a long.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {
    /**
     * List, position and count key strings for other code; none are read here.
     */
    public static final String NEWS = "news";
    public static final String NEWS_LIST = "news_list";
    public static final String NEWS_POSITION = "news_position";
    public static final String NEWS_COUNT = "news_count";

    /**
     * Keys named after each field; this class uses none of them, and its parcel layout does not
     * depend on them.
     */
    public static final String NEWS_ID = "news_id";
    public static final String NEWS_TYPE = "news_type";
    public static final String NEWS_TITLE = "news_title";
    public static final String NEWS_DESC = "news_desc";
    public static final String NEWS_CREATE_TIME = "news_create_time";
    public static final String NEWS_UPDATE_TIME = "news_update_time";
    public static final String NEWS_AUTHOR = "news_author";
    public static final String NEWS_AUTHOR_URL = "news_author_url";
    public static final String NEWS_IMAGE_URL = "news_image_url";
    public static final String NEWS_DETAIL_URL = "news_detail_url";
    public static final String NEWS_IS_READ = "news_is_read";


    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
    /**
     * The order of the fields below does not matter; only the order in writeToParcel and in the
     * Parcel constructor must match.
     */
    private long mNewsId;
    private int mNewsType;
    private String mNewsTitle;
    private String mNewsDesc;
    /**
     * Create time is a String while update time is a long, so the two are written with different
     * Parcel calls and cannot be swapped.
     */
    private String mNewsCreateTime;
    private long mNewsUpdateTime;
    private String mNewsAuthor;
    private String mNewsAuthorUrl;
    private String mNewsImageUrl;
    private String mNewsDetailUrl;
    /**
     * Defaults to false for a News built with the no-argument constructor.
     */
    private boolean mNewsIsRead;

    public boolean getNewsIsRead() {
        return mNewsIsRead;
    }

    public void setNewsIsRead(boolean newsIsRead) {
        mNewsIsRead = newsIsRead;
    }

    public long getNewsUpdateTime() {
        return mNewsUpdateTime;
    }

    public void setNewsUpdateTime(long newsUpdateTime) {
        mNewsUpdateTime = newsUpdateTime;
    }

    public News() {
    }

    public String getNewsAuthorUrl() {
        return mNewsAuthorUrl;
    }

    public void setNewsAuthorUrl(String newsAuthorUrl) {
        mNewsAuthorUrl = newsAuthorUrl;
    }

    public long getNewsId() {
        return mNewsId;
    }

    public void setNewsId(long newsId) {
        mNewsId = newsId;
    }

    public int getNewsType() {
        return mNewsType;
    }

    public void setNewsType(int newsType) {
        mNewsType = newsType;
    }

    public String getNewsTitle() {
        return mNewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        mNewsTitle = newsTitle;
    }

    public String getNewsDesc() {
        return mNewsDesc;
    }

    public void setNewsDesc(String newsDesc) {
        mNewsDesc = newsDesc;
    }

    public String getNewsCreateTime() {
        return mNewsCreateTime;
    }

    public void setNewsCreateTime(String newsTime) {
        mNewsCreateTime = newsTime;
    }

    public String getNewsAuthor() {
        return mNewsAuthor;
    }

    public void setNewsAuthor(String newsAuthor) {
        mNewsAuthor = newsAuthor;
    }

    public String getNewsImageUrl() {
        return mNewsImageUrl;
    }

    public void setNewsImageUrl(String newsImageUrl) {
        mNewsImageUrl = newsImageUrl;
    }

    public String getNewsDetailUrl() {
        return mNewsDetailUrl;
    }

    public void setNewsDetailUrl(String newsDetailUrl) {
        mNewsDetailUrl = newsDetailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(mNewsId);
        out.writeInt(mNewsType);
        out.writeString(mNewsTitle);
        out.writeString(mNewsDesc);
        out.writeString(mNewsCreateTime);
        out.writeLong(mNewsUpdateTime);
        out.writeString(mNewsAuthor);
        out.writeString(mNewsAuthorUrl);
        out.writeString(mNewsImageUrl);
        out.writeString(mNewsDetailUrl);
        // The flag is encoded as an int: true becomes 1 and false becomes 0.
        out.writeInt(mNewsIsRead ? 1 : 0);
    }

    private News(Parcel in) {
        mNewsId = in.readLong();
        mNewsType = in.readInt();
        mNewsTitle = in.readString();
        mNewsDesc = in.readString();
        mNewsCreateTime = in.readString();
        mNewsUpdateTime = in.readLong();
        mNewsAuthor = in.readString();
        mNewsAuthorUrl = in.readString();
        mNewsImageUrl = in.readString();
        mNewsDetailUrl = in.readString();
        // Only the value 1 decodes to true; any other int, such as 0 or 2, gives false.
        mNewsIsRead = in.readInt() == 1;
    }
}
