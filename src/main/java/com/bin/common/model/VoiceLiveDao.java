/*
 * Stores VoiceLive drafts in the VOICE_LIVE table for greenDAO. The table has ten columns: the
 * key, the text fields, the comment count and the voice key. UserDao's string helpers are reused,
 * so null text is stored as SQL NULL and read back as null. bindValues and both readEntity forms
 * use the same column positions as the Properties ordinals. The key is the long _voiceliveid: an
 * insert writes the row id back into it, and readKey reads it from the first column.
 */
package com.bin.common.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for VoiceLive drafts. The Long key is VoiceLive._voiceliveid, stored in the
 * "_id" column; VOICEID is the key of the voice's VOICE row. The user and the likes are not
 * stored.
 */
public class VoiceLiveDao extends AbstractDao<VoiceLive, Long> {
   public static final String TABLENAME = "VOICE_LIVE";
   /**
    * The session handed to each draft in attachEntity, so that getVoice and getImages can load
    * from the database.
    */
   private DaoSession daoSession;

   public VoiceLiveDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
      this.daoSession = daoSession;
   }

   public static void createTable(Database db, boolean ifNotExists) {
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      // Here _id comes first, unlike in USER, so every offset in this class counts from the key.
      // COMMENT_COUNT and VOICEID are NOT NULL because their fields are primitives.
      db.execSQL("CREATE TABLE " + constraint + "\"VOICE_LIVE\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"ID\" TEXT,\"TYPEID\" TEXT,\"CHAPTER\" TEXT,\"TITLE\" TEXT,\"TAG\" TEXT,\"CREATED_AT\" TEXT,\"COMMENT_COUNT\" INTEGER NOT NULL ,\"SHARE\" TEXT,\"VOICEID\" INTEGER NOT NULL );");
   }

   public static void dropTable(Database db, boolean ifExists) {
      db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE_LIVE\"");
   }

   @Override
   protected final void bindValues(SQLiteStatement stmt, VoiceLive entity) {
      bindValues(new StandardDatabaseStatement(stmt), entity);
   }

   @Override
   protected final void bindValues(DatabaseStatement stmt, VoiceLive entity) {
      // Clears the previous values, since the string helper leaves null fields unbound.
      stmt.clearBindings();
      // A draft with no key gets its hash code here. getImages uses the same key to find the
      // draft's pictures.
      stmt.bindLong(1, entity.get_voiceliveid());
      UserDao.bindString(stmt, 2, entity.id);
      UserDao.bindString(stmt, 3, entity.typeid);
      UserDao.bindString(stmt, 4, entity.chapter);
      UserDao.bindString(stmt, 5, entity.title);
      UserDao.bindString(stmt, 6, entity.tag);
      UserDao.bindString(stmt, 7, entity.created_at);
      stmt.bindLong(8, entity.comment_count);
      UserDao.bindString(stmt, 9, entity.share);
      // Only the key of the voice is stored. The Voice object, user, images and likes are not
      // written by this DAO.
      stmt.bindLong(10, entity.voiceid);
   }

   @Override
   protected final void attachEntity(VoiceLive entity) {
      super.attachEntity(entity);
      entity.__setDaoSession(daoSession);
   }

   @Override
   protected final Long updateKeyAfterInsert(VoiceLive entity, long rowId) {
      // Stores the row id as the draft's key. Because _id is an INTEGER PRIMARY KEY, the row id
      // equals the bound key.
      entity.set_voiceliveid(rowId);
      return rowId;
   }

   @Override
   public Long getKey(VoiceLive entity) {
      // For a non-null draft the key is never null, since get_voiceliveid returns a primitive
      // long.
      return entity != null ? entity.get_voiceliveid() : null;
   }

   @Override
   public boolean hasKey(VoiceLive entity) {
      throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
   }

   @Override
   protected final boolean isEntityUpdateable() {
      return true;
   }

   @Override
   public VoiceLive readEntity(Cursor cursor, int offset) {
      // Column n is read from offset + n, in constructor order. User, voice, images and likes stay
      // null until they are set or loaded through a session.
      return new VoiceLive(
              cursor.getLong(offset + 0),
              UserDao.readString(cursor, offset + 1),
              UserDao.readString(cursor, offset + 2),
              UserDao.readString(cursor, offset + 3),
              UserDao.readString(cursor, offset + 4),
              UserDao.readString(cursor, offset + 5),
              UserDao.readString(cursor, offset + 6),
              cursor.getInt(offset + 7),
              UserDao.readString(cursor, offset + 8),
              cursor.getLong(offset + 9)
      );
   }

   @Override
   public void readEntity(Cursor cursor, VoiceLive entity, int offset) {
      // getVoice compares voiceid with the key it last resolved, so a changed VOICEID makes its
      // next call load the new voice. A list of images that is already loaded is kept.
      entity.set_voiceliveid(cursor.getLong(offset + 0));
      entity.id = UserDao.readString(cursor, offset + 1);
      entity.typeid = UserDao.readString(cursor, offset + 2);
      entity.chapter = UserDao.readString(cursor, offset + 3);
      entity.title = UserDao.readString(cursor, offset + 4);
      entity.tag = UserDao.readString(cursor, offset + 5);
      entity.created_at = UserDao.readString(cursor, offset + 6);
      entity.comment_count = cursor.getInt(offset + 7);
      entity.share = UserDao.readString(cursor, offset + 8);
      entity.voiceid = cursor.getLong(offset + 9);
   }

   @Override
   public Long readKey(Cursor cursor, int offset) {
      // The key is the first column, at offset + 0.
      return cursor.getLong(offset + 0);
   }

   public static class Properties {
      public static final Property key = new Property(0, Long.TYPE, "_voiceliveid", true, "_id");
      /**
       * The post's id (a draft gets its hash code), not the key.
       */
      public static final Property Id = new Property(1, String.class, "id", false, "ID");
      public static final Property typeid = new Property(2, String.class, "typeid", false, "TYPEID");
      public static final Property chapter = new Property(3, String.class, "chapter", false, "CHAPTER");
      public static final Property title = new Property(4, String.class, "title", false, "TITLE");
      public static final Property tag = new Property(5, String.class, "tag", false, "TAG");
      public static final Property createdAt = new Property(6, String.class, "created_at", false, "CREATED_AT");
      public static final Property commentCount = new Property(7, Integer.TYPE, "comment_count", false, "COMMENT_COUNT");
      public static final Property share = new Property(8, String.class, "share", false, "SHARE");
      public static final Property voiceid = new Property(9, Long.TYPE, "voiceid", false, "VOICEID");
   }
}
