/*
 * Carries one comment with its ids, author name, creation time, an embedded User and its text, and
 * moves it across Android component boundaries as a Parcelable. writeToParcel flattens the fields
 * in a fixed sequence, with the nested User written through writeParcelable. The private
 * constructor, reached via CREATOR, reads them back in the same sequence.
 */
package com.weldalia.score.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Comment implements Parcelable {
    /**
     * Key strings for other code; this class never reads them.
     */
    public static final String COMMENT = "comment";
    public static final String COMMENT_LIST = "comment_list";

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
    private long mCommentId;
    /**
     * The numeric user id and the User object are kept and serialized separately, and nothing here
     * keeps the two in agreement.
     */
    private long mUserId;
    private long mProductId;
    private String mUserName;
    private String mCommentCreateTime;
    private User mUser;
    private String mCommentContent;
    private String mCommentDesc;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getCommentCreateTime() {
        return mCommentCreateTime;
    }

    public void setCommentCreateTime(String commentCreateTime) {
        mCommentCreateTime = commentCreateTime;
    }

    public Comment() {
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public long getCommentId() {
        return mCommentId;
    }

    public void setCommentId(long commentId) {
        mCommentId = commentId;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public long getProductId() {
        return mProductId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String commentContent) {
        mCommentContent = commentContent;
    }

    public String getCommentDesc() {
        return mCommentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        mCommentDesc = commentDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeLong(mCommentId);
        out.writeLong(mUserId);
        out.writeLong(mProductId);
        out.writeString(mUserName);
        out.writeString(mCommentCreateTime);
        // writeParcelable stores the User's class name before its fields, so a null mUser is
        // allowed and reads back as null.
        out.writeParcelable(mUser, flag);
        out.writeString(mCommentContent);
        out.writeString(mCommentDesc);
    }

    /**
     * Must mirror writeToParcel field for field. The nested User sits between the create time and
     * the content.
     */
    private Comment(Parcel in) {
        mCommentId = in.readLong();
        mUserId = in.readLong();
        mProductId = in.readLong();
        mUserName = in.readString();
        mCommentCreateTime = in.readString();
        // The User class loader lets readParcelable find the nested type's CREATOR from the class
        // name written above.
        mUser = in.readParcelable(User.class.getClassLoader());
        mCommentContent = in.readString();
        mCommentDesc = in.readString();
    }
}
