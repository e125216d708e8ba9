/*
 * Describes one audio item that is passed as a Parcelable and stored through VoiceDao in the VOICE
 * table. equals and hashCode combine id and url. get__id uses that hash as the numeric key when
 * none is assigned, so two items with the same id and url get the same key. The playback fields
 * durationMs, mediaSource, playWhenReady, positionMs and isDraft live only in memory: neither the
 * parcel nor the DAO carries them.
 */
package com.bin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.source.MediaSource;

public class Voice implements Parcelable, BaseModel {
   public static final Parcelable.Creator<Voice> CREATOR = new Parcelable.Creator<Voice>() {
      @Override
      public Voice createFromParcel(Parcel in) {
         return new Voice(in);
      }

      @Override
      public Voice[] newArray(int size) {
         return new Voice[size];
      }
   };
   /**
    * Private unlike the other fields, so outside code reads it through get__id, which may assign
    * it.
    */
   private long __id;
   public String id;
   public String name;
   public String format;
   public long size;
   public String url;
   public String format_url;
   public int voiceplayed;
   public long length;
   public String show_at;
   public String created_at;
   /**
    * Neither the parcel nor the database carries the fields from here to isDraft, so after
    * unparcelling or loading they hold their defaults of 0, null and false.
    */
   public long durationMs;
   public MediaSource mediaSource;
   public boolean playWhenReady;
   public long positionMs;
   public boolean isDraft;

   public Voice() {
   }

   /**
    * VoiceDao.readEntity calls this with cursor columns 0 to 10 in this parameter order.
    */
   public Voice(long __id, String id, String name, String format, long size, String url,
                 String format_url, int voiceplayed, long length, String show_at,
                 String created_at) {
      this.__id = __id;
      this.id = id;
      this.name = name;
      this.format = format;
      this.size = size;
      this.url = url;
      this.format_url = format_url;
      this.voiceplayed = voiceplayed;
      this.length = length;
      this.show_at = show_at;
      this.created_at = created_at;
   }

   /**
    * Mirrors writeToParcel's order from __id to created_at; the playback fields are not read.
    */
   protected Voice(Parcel in) {
      this.__id = in.readLong();
      this.id = in.readString();
      this.name = in.readString();
      this.format = in.readString();
      this.size = in.readLong();
      this.url = in.readString();
      this.format_url = in.readString();
      this.voiceplayed = in.readInt();
      this.length = in.readLong();
      this.show_at = in.readString();
      this.created_at = in.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public String getCreated_at() {
      return this.created_at;
   }

   public String getFormat() {
      return this.format;
   }

   public String getFormat_url() {
      return this.format_url;
   }

   public String getId() {
      return this.id;
   }

   public long getLength() {
      return this.length;
   }

   public String getName() {
      return this.name;
   }

   public String getShow_at() {
      return this.show_at;
   }

   public long getSize() {
      return this.size;
   }

   public String getUrl() {
      return this.url;
   }

   public int getVoiceplayed() {
      return this.voiceplayed;
   }

   /** Falls back to the hash code when no key has been assigned yet. */
   public long get__id() {
      long result;
      // With id and url both null the hash is 0, so __id stays 0 and is recomputed on each call; a
      // negative hash likewise never counts as assigned.
      if (this.__id > 0L) {
         result = this.__id;
      } else {
         this.__id = this.hashCode();
         result = this.__id;
      }

      return result;
   }

   @Override
   public int hashCode() {
      int result = this.id != null ? this.id.hashCode() : 0;
      // Example: id "a" and a null url give 31 * 97 + 0 = 3007.
      result = 31 * result + (this.url != null ? this.url.hashCode() : 0);
      return result;
   }

   public void setCreated_at(String created_at) {
      this.created_at = created_at;
   }

   public void setFormat(String format) {
      this.format = format;
   }

   public void setFormat_url(String format_url) {
      this.format_url = format_url;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setLength(long length) {
      this.length = length;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setShow_at(String show_at) {
      this.show_at = show_at;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public void setVoiceplayed(int voiceplayed) {
      this.voiceplayed = voiceplayed;
   }

   public void set__id(long key) {
      this.__id = key;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o != null && this.getClass() == o.getClass()) {
         Voice voice = (Voice)o;
         if (this.id != null) {
            if (!this.id.equals(voice.id)) {
               return false;
            }
         } else if (voice.id != null) {
            return false;
         }

         if (this.url != null) {
            return this.url.equals(voice.url);
         } else {
            return voice.url == null;
         }
      } else {
         return false;
      }
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // This order must mirror the Parcel constructor, or every field after a mismatch is read
      // into the wrong place.
      dest.writeLong(this.__id);
      dest.writeString(this.id);
      dest.writeString(this.name);
      dest.writeString(this.format);
      dest.writeLong(this.size);
      dest.writeString(this.url);
      dest.writeString(this.format_url);
      dest.writeInt(this.voiceplayed);
      dest.writeLong(this.length);
      dest.writeString(this.show_at);
      dest.writeString(this.created_at);
   }
}
