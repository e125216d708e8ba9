package com.bin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picture of a user or a voice post, stored through ImageDao and parceled. id is the server's key
 * (the Qiniu key once uploaded), file the full picture (a remote URL, or a local path for a
 * draft). Identity rests only on id and file.
 */
public class Image implements Parcelable, BaseModel {
   public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
      @Override
      public Image createFromParcel(Parcel in) {
         return new Image(in);
      }

      @Override
      public Image[] newArray(int size) {
         return new Image[size];
      }
   };
   /**
    * Local database key. Zero or less counts as unassigned; see get__id.
    */
   private long __id;
   public String id;
   public String file;
   public String thumbnail;
   public int width;
   public int height;
   public long size;
   public String format;
   /**
    * Key of the VoiceLive draft this image belongs to; 0 for an avatar.
    */
   public long owner_id;

   public Image() {
   }

   public Image(long __id, String id, String file, String thumbnail, int width, int height,
                long size, String format, long owner_id) {
      this.__id = __id;
      this.id = id;
      this.file = file;
      this.thumbnail = thumbnail;
      this.width = width;
      this.height = height;
      this.size = size;
      this.format = format;
      this.owner_id = owner_id;
   }

   /**
    * The read order must match writeToParcel.
    */
   protected Image(Parcel in) {
      this.__id = in.readLong();
      this.id = in.readString();
      this.file = in.readString();
      this.thumbnail = in.readString();
      this.width = in.readInt();
      this.height = in.readInt();
      this.size = in.readLong();
      this.format = in.readString();
      this.owner_id = in.readLong();
   }

   /**
    * The address to load the picture from, or null when there is no image.
    */
   public static String getUrl(Image image) {
      return image == null ? null : image.file;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /** Falls back to the hash code when no key has been assigned yet. */
   public long get__id() {
      if (this.__id <= 0L) {
         this.__id = this.hashCode();
      }
      return this.__id;
   }

   public void set__id(long key) {
      this.__id = key;
   }

   public void setOwner_id(long owner_id) {
      this.owner_id = owner_id;
   }

   /**
    * Uses the same fields as equals, so one picture gets the same key every time it arrives.
    */
   @Override
   public int hashCode() {
      int result = this.id != null ? this.id.hashCode() : 0;
      result = 31 * result + (this.file != null ? this.file.hashCode() : 0);
      return result;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o == null || this.getClass() != o.getClass()) {
         return false;
      }
      Image image = (Image) o;
      return (id != null ? id.equals(image.id) : image.id == null)
              && (file != null ? file.equals(image.file) : image.file == null);
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.__id);
      dest.writeString(this.id);
      dest.writeString(this.file);
      dest.writeString(this.thumbnail);
      dest.writeInt(this.width);
      dest.writeInt(this.height);
      dest.writeLong(this.size);
      dest.writeString(this.format);
      dest.writeLong(this.owner_id);
   }
}
