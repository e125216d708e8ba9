/*
 * Parcelable holding a reply's id and nickname. Android rebuilds instances through CREATOR.
 */
package com.garrovia.whisper.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bin.common.model.BaseModel;

public class Reply implements Parcelable, BaseModel {

    public String id;
    public String nickname;

    public Reply() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing one order
     * without the other would swap id and nickname.
     */
    protected Reply(Parcel in) {
        id = in.readString();
        nickname = in.readString();
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
    }
}
