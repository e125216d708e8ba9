/*
 * Holds one user's profile as parsed from JSON, passed between Android components as a Parcelable
 * and stored through greenDAO. Identity rests on the server id string: equals and hashCode compare
 * only id, and get__id falls back to that hash to give an unsaved user a numeric key. The avatar
 * Image is loaded lazily by getAvatar through the DaoSession given to __setDaoSession, keyed by
 * avatarid. refresh, update and delete also go through that session and do nothing until it is
 * set. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.bin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.bin.util.StringUtil;

public class User extends IndexableModel implements Parcelable, BaseModel {
   public static final String FEMALE = "0";
   public static final String MALE = "1";
   /**
    * Android rebuilds users from a Parcel through this; createFromParcel defers to the protected
    * constructor, so the field order is kept there.
    */
   public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
      @Override
      public User createFromParcel(Parcel in) {
         return new User(in);
      }

      @Override
      public User[] newArray(int size) {
         return new User[size];
      }
   };
   public long avatarid;
   /**
    * Null until __setDaoSession gives it a session, and while null refresh, update and delete do
    * nothing.
    */
   private transient UserDao myDao;
   public Image avatar;
   /**
    * The avatarid for which avatar was last loaded or set; null means avatar has never been
    * resolved, so getAvatar has to query the DAO.
    */
   private transient Long avatar__resolvedKey;
   /**
    * Numeric database key, separate from the server id string; get__id treats 0 or below as
    * unassigned.
    */
   public long __id;
   public String id;
   public String mobile;
   public String nickname;
   public String birthday;
   public String tag;
   /**
    * fastjson maps the JSON key sex onto this field; isMale compares it with the text codes in
    * FEMALE and MALE.
    */
   @JSONField(
           name = "sex"
   )
   public String gender;
   public String token;
   public String follow_num;
   public String fans_num;
   public String article_num;
   public String voice_num;
   public String userpoints;
   public String weibi_total;
   public String level;
   public String level2;
   public String exp_now;
   public String exp_nextlevel;
   public boolean isFollow;
   public boolean isSelect;
   private transient DaoSession daoSession;

   public User() {
   }

   /**
    * Reads fields in exactly the order writeToParcel writes them, from isSelect first to isFollow
    * last; a field added to one side must go in at the same position on the other, or every later
    * field shifts. avatar__resolvedKey is not restored, so the first getAvatar call after
    * unparcelling reloads from the DAO, or returns null when there is no session.
    */
   protected User(Parcel in) {
      this.isSelect = in.readByte() != 0;
      this.avatarid = in.readLong();
      this.__id = in.readLong();
      this.id = in.readString();
      this.mobile = in.readString();
      this.nickname = in.readString();
      this.birthday = in.readString();
      this.tag = in.readString();
      this.gender = in.readString();
      this.avatar = in.readParcelable(Image.class.getClassLoader());
      this.token = in.readString();
      this.follow_num = in.readString();
      this.fans_num = in.readString();
      this.article_num = in.readString();
      this.voice_num = in.readString();
      this.userpoints = in.readString();
      this.weibi_total = in.readString();
      this.level = in.readString();
      this.level2 = in.readString();
      this.exp_now = in.readString();
      this.exp_nextlevel = in.readString();
      this.isFollow = in.readByte() != 0;
   }

   /**
    * Sets every scalar field the parcel carries; avatar, its resolved key and the session fields
    * stay unset.
    */
   public User(boolean isSelect, long avatarid, long __id, String id, String mobile,
                String nickname, String birthday, String tag, String gender, String token,
                String follow_num, String fans_num, String article_num, String voice_num,
                String userpoints, String weibi_total, String level, String level2,
                String exp_now, String exp_nextlevel, boolean isFollow) {
      this.isSelect = isSelect;
      this.avatarid = avatarid;
      this.__id = __id;
      this.id = id;
      this.mobile = mobile;
      this.nickname = nickname;
      this.birthday = birthday;
      this.tag = tag;
      this.gender = gender;
      this.token = token;
      this.follow_num = follow_num;
      this.fans_num = fans_num;
      this.article_num = article_num;
      this.voice_num = voice_num;
      this.userpoints = userpoints;
      this.weibi_total = weibi_total;
      this.level = level;
      this.level2 = level2;
      this.exp_now = exp_now;
      this.exp_nextlevel = exp_nextlevel;
      this.isFollow = isFollow;
   }

   public static boolean isMale(String gender) {
      // TextUtils.equals treats two nulls as equal, so a null gender gives false; only the exact
      // text "1", the value of MALE, counts as male.
      return TextUtils.equals("1", gender);
   }

   public Image getAvatar() {
      long __key = this.avatarid;
      // Returns the cached avatar while avatar__resolvedKey matches avatarid; for example, after
      // setAvatarid(7) on a user resolved for key 5, the next call loads Image 7 from ImageDao.
      if (this.avatar__resolvedKey == null || !this.avatar__resolvedKey.equals(__key)) {
         DaoSession daoSession = this.daoSession;
         // With no session this returns null even if the avatar field already holds an Image, as
         // it does after unparcelling.
         if (daoSession == null) {
            return null;
         } else {
            ImageDao targetDao = daoSession.getImageDao();
            // greenDAO's load returns null when no row has this key, and that null is then cached
            // as the resolved avatar.
            Image avatarNew = targetDao.load(__key);
            // The lock covers only the two writes, so avatar and its key change together; the load
            // itself runs outside it.
            synchronized(this) {
               this.avatar = avatarNew;
               this.avatar__resolvedKey = __key;
            }

            return this.avatar;
         }
      } else {
         return this.avatar;
      }
   }

   public void setAvatar(Image avatar) {
      // A null argument is ignored, leaving avatar, avatarid and the resolved key as they were.
      if (avatar != null) {
         synchronized(this) {
            this.avatar = avatar;
            this.avatarid = avatar.get__id();
            // Marking the new key as resolved keeps getAvatar from reloading the Image that was
            // just set.
            this.avatar__resolvedKey = this.avatarid;
            return;
         }
      }
   }

   public void __setDaoSession(DaoSession daoSession) {
      this.daoSession = daoSession;
      // Passing null clears both the session and myDao.
      myDao = daoSession != null ? daoSession.getUserDao() : null;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public String getArticle_num() {
      return this.article_num;
   }

   public long getAvatarid() {
      return this.avatarid;
   }

   public String getBirthday() {
      return this.birthday;
   }

   public String getExp_nextlevel() {
      return this.exp_nextlevel;
   }

   public String getExp_now() {
      return this.exp_now;
   }

   public String getFans_num() {
      return this.fans_num;
   }

   public String getFollow_num() {
      return this.follow_num;
   }

   public String getGender() {
      return this.gender;
   }

   public String getId() {
      return this.id;
   }

   @Override
   public String getIndexBy() {
      // Falls back to "#" when StringUtil reports the nickname blank, so every such user gets the
      // same index key.
      return StringUtil.isBlank(nickname) ? "#" : nickname;
    }
    public boolean getIsFollow() {
      return this.isFollow;
   }

   public boolean getIsSelect() {
      return this.isSelect;
   }

   public String getLevel() {
      return this.level;
   }

   public String getLevel2() {
      return this.level2;
   }

   public String getMobile() {
      return this.mobile;
   }

   public String getNickname() {
      return this.nickname;
   }

   public String getTag() {
      return this.tag;
   }

   public String getToken() {
      return this.token;
   }

   public String getUserpoints() {
      return this.userpoints;
   }

   public String getVoice_num() {
      return this.voice_num;
   }

   public String getWeibi_total() {
      return this.weibi_total;
   }

   /** Falls back to the hash code when no key has been assigned yet. */
   public long get__id() {
      long result;
      // A hash of 0 (null id) or a negative hash leaves __id not above 0, so each call recomputes
      // it; for example id "a" hashes to 97 and becomes key 97 on the first call.
      if (this.__id > 0L) {
         result = this.__id;
      } else {
         this.__id = this.hashCode();
         result = this.__id;
      }

      return result;
   }

   /**
    * Uses the same field as equals, so one user gets the same key every time it arrives.
    */
   @Override
   public int hashCode() {
      return this.id != null ? this.id.hashCode() : 0;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (o == null || this.getClass() != o.getClass()) {
         return false;
      }
      // Two users with null ids are equal, which matches hashCode giving 0 for both.
      return id != null ? id.equals(((User) o).id) : ((User) o).id == null;
   }

   /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
   public void refresh() {
      if (myDao != null) {
         myDao.refresh(this);
      }
   }

   public void setArticle_num(String article_num) {
      this.article_num = article_num;
   }

   public void setAvatarid(long avatarid) {
      this.avatarid = avatarid;
   }

   public void setBirthday(String birthday) {
      this.birthday = birthday;
   }

   public void setExp_nextlevel(String exp_nextlevel) {
      this.exp_nextlevel = exp_nextlevel;
   }

   public void setExp_now(String exp_now) {
      this.exp_now = exp_now;
   }

   public void setFans_num(String fans_num) {
      this.fans_num = fans_num;
   }

   public void setFollow_num(String follow_num) {
      this.follow_num = follow_num;
   }

   public void setGender(String gender) {
      this.gender = gender;
   }

   public void setId(String id) {
      this.id = id;
   }

   public void setIsFollow(boolean isFollow) {
      this.isFollow = isFollow;
   }

   public void setIsSelect(boolean select) {
      this.isSelect = select;
   }

   public void setLevel(String level) {
      this.level = level;
   }

   public void setLevel2(String level2) {
      this.level2 = level2;
   }

   public void setMobile(String mobile) {
      this.mobile = mobile;
   }

   public void setNickname(String nickname) {
      this.nickname = nickname;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void setToken(String token) {
      this.token = token;
   }

   public void setUserpoints(String userpoints) {
      this.userpoints = userpoints;
   }

   public void setVoice_num(String voice_num) {
      this.voice_num = voice_num;
   }

   public void setWeibi_total(String weibi_total) {
      this.weibi_total = weibi_total;
   }

   public void set__id(long key) {
      this.__id = key;
   }

   /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
   public void update() {
      if (myDao != null) {
         myDao.update(this);
      }
   }

   /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
   public void delete() {
      if (myDao != null) {
         myDao.delete(this);
      }
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // This order must mirror the Parcel constructor.
      dest.writeByte((byte)(this.isSelect ? 1 : 0));
      dest.writeLong(this.avatarid);
      dest.writeLong(this.__id);
      dest.writeString(this.id);
      dest.writeString(this.mobile);
      dest.writeString(this.nickname);
      dest.writeString(this.birthday);
      dest.writeString(this.tag);
      dest.writeString(this.gender);
      // A null avatar is written as null and read back as null; the same flags are passed on to
      // Image.
      dest.writeParcelable(this.avatar, flags);
      dest.writeString(this.token);
      dest.writeString(this.follow_num);
      dest.writeString(this.fans_num);
      dest.writeString(this.article_num);
      dest.writeString(this.voice_num);
      dest.writeString(this.userpoints);
      dest.writeString(this.weibi_total);
      dest.writeString(this.level);
      dest.writeString(this.level2);
      dest.writeString(this.exp_now);
      dest.writeString(this.exp_nextlevel);
      dest.writeByte((byte)(this.isFollow ? 1 : 0));
   }
}
