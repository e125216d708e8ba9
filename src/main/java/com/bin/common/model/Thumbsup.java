/*
 * A like on a voice post that can pass between Android components as a Parcel. The nickname is its
 * only field, so writeToParcel and the Parcel constructor each move just that one string, in the
 * same order.
 */
package com.bin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One like of a voice post, as the server lists them.
 */
public class Thumbsup implements Parcelable, BaseModel {
   public static final Parcelable.Creator<Thumbsup> CREATOR = new Parcelable.Creator<Thumbsup>() {
      @Override
      public Thumbsup createFromParcel(Parcel in) {
         return new Thumbsup(in);
      }

      @Override
      public Thumbsup[] newArray(int size) {
         return new Thumbsup[size];
      }
   };
   public String nickname;

   public Thumbsup() {
   }

   /**
    * Used only by CREATOR. It reads the one string that writeToParcel writes.
    */
   protected Thumbsup(Parcel in) {
      this.nickname = in.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.nickname);
   }
}
