/*
 * Holds release details as a Parcelable; the Parcel constructor and writeToParcel handle the six
 * fields in one fixed order, number first and desc last, and must stay in step.
 */
package com.bin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Version implements Parcelable, BaseModel {
   public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
      @Override
      public Version createFromParcel(Parcel in) {
         return new Version(in);
      }

      @Override
      public Version[] newArray(int size) {
         return new Version[size];
      }
   };
   public String number;
   public String name;
   public int serial;
   public String forced_upgrade;
   public String appurl;
   public String desc;

   public Version() {
   }

   /**
    * Reads fields in writeToParcel's order; serial is the only int, read between name and
    * forced_upgrade.
    */
   protected Version(Parcel in) {
      this.number = in.readString();
      this.name = in.readString();
      this.serial = in.readInt();
      this.forced_upgrade = in.readString();
      this.appurl = in.readString();
      this.desc = in.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public String getAppurl() {
      return this.appurl;
   }

   public String getDesc() {
      return this.desc;
   }

   public String getForced_upgrade() {
      return this.forced_upgrade;
   }

   public String getName() {
      return this.name;
   }

   public String getNumber() {
      return this.number;
   }

   public int getSerial() {
      return this.serial;
   }

   public void setAppurl(String appurl) {
      this.appurl = appurl;
   }

   public void setDesc(String desc) {
      this.desc = desc;
   }

   /**
    * Stores the decimal text of the long, so 1 becomes "1".
    */
   public void setForced_upgrade(long forced_upgrade) {
      this.forced_upgrade = String.valueOf(forced_upgrade);
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setNumber(String number) {
      this.number = number;
   }

   /**
    * Writes serial, which getSerial returns and the parcel carries as an int.
    */
   public void setVoiceplayed(int serial) {
      this.serial = serial;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // This order must mirror the Parcel constructor.
      dest.writeString(this.number);
      dest.writeString(this.name);
      dest.writeInt(this.serial);
      dest.writeString(this.forced_upgrade);
      dest.writeString(this.appurl);
      dest.writeString(this.desc);
   }
}
