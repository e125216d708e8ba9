package com.bin.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A voice post: a title and tag, one voice and its pictures. Posts from the server come through
 * fastjson; drafts are stored through VoiceLiveDao, with the voice in VOICE (voiceid) and the
 * pictures in IMAGE (owner_id = this post's key).
 */
public class VoiceLive implements Parcelable, BaseModel {
   public static final Parcelable.Creator<VoiceLive> CREATOR = new Parcelable.Creator<VoiceLive>() {
      @Override
      public VoiceLive createFromParcel(Parcel in) {
         return new VoiceLive(in);
      }

      @Override
      public VoiceLive[] newArray(int size) {
         return new VoiceLive[size];
      }
   };
   /**
    * Local database key. Zero or less counts as unassigned; see get_voiceliveid.
    */
   private long _voiceliveid;
   public String id;
   /**
    * "2" marks a show; any other value a live.
    */
   public String typeid;
   public String chapter;
   public String title;
   public String tag;
   public String created_at;
   public int comment_count;
   /**
    * Address of the post's share page.
    */
   public String share;
   public User user;
   public long voiceid;
   public Voice voice;
   public ArrayList<Image> images;
   public ArrayList<Thumbsup> thumbsup;
   private transient Long voice__resolvedKey;
   private transient DaoSession daoSession;

   public VoiceLive() {
   }

   public VoiceLive(long _voiceliveid, String id, String typeid, String chapter, String title,
                    String tag, String created_at, int comment_count, String share, long voiceid) {
      this._voiceliveid = _voiceliveid;
      this.id = id;
      this.typeid = typeid;
      this.chapter = chapter;
      this.title = title;
      this.tag = tag;
      this.created_at = created_at;
      this.comment_count = comment_count;
      this.share = share;
      this.voiceid = voiceid;
   }

   /**
    * The read order must match writeToParcel.
    */
   protected VoiceLive(Parcel in) {
      this._voiceliveid = in.readLong();
      this.id = in.readString();
      this.typeid = in.readString();
      this.chapter = in.readString();
      this.title = in.readString();
      this.tag = in.readString();
      this.created_at = in.readString();
      this.comment_count = in.readInt();
      this.share = in.readString();
      this.user = in.readParcelable(User.class.getClassLoader());
      this.voiceid = in.readLong();
      this.voice = in.readParcelable(Voice.class.getClassLoader());
      this.images = in.createTypedArrayList(Image.CREATOR);
      this.thumbsup = in.createTypedArrayList(Thumbsup.CREATOR);
   }

   /**
    * Passing null detaches the object, and getVoice and getImages then only return the fields.
    */
   public void __setDaoSession(DaoSession daoSession) {
      this.daoSession = daoSession;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /** Falls back to the hash code when no key has been assigned yet. */
   public long get_voiceliveid() {
      // The first call with no key stores hashCode(), so images can be tied to this post before
      // it is written.
      if (this._voiceliveid <= 0L) {
         this._voiceliveid = this.hashCode();
      }
      return this._voiceliveid;
   }

   public void set_voiceliveid(long key) {
      this._voiceliveid = key;
   }

   public String getTitle() {
      return this.title;
   }

   /**
    * Whether there is a voice to play.
    */
   public boolean isShow() {
      return voice != null;
   }

   /**
    * Loads the voice of voiceid when voiceid changed since the last load. Detached from a
    * session, the voice field is returned as it is.
    */
   public Voice getVoice() {
      long __key = this.voiceid;
      if (daoSession != null && (voice__resolvedKey == null || voice__resolvedKey != __key)) {
         Voice voiceNew = daoSession.getVoiceDao().load(__key);
         synchronized (this) {
            this.voice = voiceNew;
            this.voice__resolvedKey = __key;
         }
      }
      return this.voice;
   }

   /**
    * A null argument is ignored.
    */
   public void setVoice(Voice voice) {
      if (voice != null) {
         synchronized (this) {
            this.voice = voice;
            this.voiceid = voice.get__id();
            this.voice__resolvedKey = this.voiceid;
         }
      }
   }

   /**
    * Loads the pictures owned by this post once, while the list is null and a session is set.
    * Otherwise the images field is returned as it is.
    */
   public List<Image> getImages() {
      if (images == null && daoSession != null) {
         List<Image> imagesNew = daoSession.getImageDao()._queryVoiceLive_Images(get_voiceliveid());
         synchronized (this) {
            if (images == null) {
               images = new ArrayList<>(imagesNew);
            }
         }
      }
      return images;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this._voiceliveid);
      dest.writeString(this.id);
      dest.writeString(this.typeid);
      dest.writeString(this.chapter);
      dest.writeString(this.title);
      dest.writeString(this.tag);
      dest.writeString(this.created_at);
      dest.writeInt(this.comment_count);
      dest.writeString(this.share);
      dest.writeParcelable(this.user, flags);
      dest.writeLong(this.voiceid);
      dest.writeParcelable(this.voice, flags);
      dest.writeTypedList(this.images);
      dest.writeTypedList(this.thumbsup);
   }
}
