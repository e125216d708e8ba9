/*
 * Maps User objects to rows of the USER table and back for greenDAO. createTable and dropTable
 * manage the table. bindValues writes all 21 columns by index, and both readEntity forms read them
 * back by offset from the cursor. The key is the long in the _id column, and after an insert the
 * row id is written back into the entity. The static string helpers are shared with VoiceLiveDao,
 * which binds and reads its own text columns through them.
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
 * greenDAO mapping for User. The Long key is User.__id, stored in the "_id" column; the avatar
 * is the IMAGE row whose key is AVATARID.
 */
public class UserDao extends AbstractDao<User, Long> {
   public static final String TABLENAME = "USER";
   /**
    * The session handed to each entity in attachEntity.
    */
   private DaoSession daoSession;

   public UserDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
      this.daoSession = daoSession;
   }

   public static void createTable(Database db, boolean ifNotExists) {
      // With ifNotExists set, running this on a database that already has the table does nothing
      // instead of failing.
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      // The column order here, the bind indexes, the readEntity offsets and the Properties
      // ordinals must all agree. It follows the order of User's full constructor.
      db.execSQL("CREATE TABLE " + constraint + "\"USER\" (\"IS_SELECT\" INTEGER NOT NULL ,\"AVATARID\" INTEGER NOT NULL ,\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"ID\" TEXT,\"MOBILE\" TEXT,\"NICKNAME\" TEXT,\"BIRTHDAY\" TEXT,\"TAG\" TEXT,\"GENDER\" TEXT,\"TOKEN\" TEXT,\"FOLLOW_NUM\" TEXT,\"FANS_NUM\" TEXT,\"ARTICLE_NUM\" TEXT,\"VOICE_NUM\" TEXT,\"USERPOINTS\" TEXT,\"WEIBI_TOTAL\" TEXT,\"LEVEL\" TEXT,\"LEVEL2\" TEXT,\"EXP_NOW\" TEXT,\"EXP_NEXTLEVEL\" TEXT,\"IS_FOLLOW\" INTEGER NOT NULL );");
   }

   public static void dropTable(Database db, boolean ifExists) {
      // Without ifExists, dropping a table that does not exist makes the statement fail.
      db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
   }

   /**
    * Null strings are left unbound, so they are stored as SQL NULL.
    */
   static void bindString(DatabaseStatement stmt, int index, String value) {
      if (value != null) {
         stmt.bindString(index, value);
      }
   }

   /**
    * Checks isNull first, because Cursor leaves the result of getString on a NULL column to the
    * implementation. This way a string left unbound by bindString always reads back as null.
    */
   static String readString(Cursor cursor, int index) {
      return cursor.isNull(index) ? null : cursor.getString(index);
   }

   @Override
   protected final void bindValues(SQLiteStatement stmt, User entity) {
      // Wraps the platform statement so that both overloads share one binding routine.
      bindValues(new StandardDatabaseStatement(stmt), entity);
   }

   @Override
   protected final void bindValues(DatabaseStatement stmt, User entity) {
      // Clears the previous values first. bindString skips nulls, so without this step a null
      // field would be written with the value bound for the last entity.
      stmt.clearBindings();
      // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
      stmt.bindLong(1, entity.getIsSelect() ? 1L : 0L);
      // avatarid is a primitive long, so a number is always written into the NOT NULL AVATARID
      // column.
      stmt.bindLong(2, entity.getAvatarid());
      // get__id may assign a hash-based key here, so the insert uses that key.
      stmt.bindLong(3, entity.get__id());
      bindString(stmt, 4, entity.getId());
      bindString(stmt, 5, entity.getMobile());
      bindString(stmt, 6, entity.getNickname());
      bindString(stmt, 7, entity.getBirthday());
      bindString(stmt, 8, entity.getTag());
      bindString(stmt, 9, entity.getGender());
      bindString(stmt, 10, entity.getToken());
      bindString(stmt, 11, entity.getFollow_num());
      bindString(stmt, 12, entity.getFans_num());
      bindString(stmt, 13, entity.getArticle_num());
      bindString(stmt, 14, entity.getVoice_num());
      bindString(stmt, 15, entity.getUserpoints());
      bindString(stmt, 16, entity.getWeibi_total());
      bindString(stmt, 17, entity.getLevel());
      bindString(stmt, 18, entity.getLevel2());
      bindString(stmt, 19, entity.getExp_now());
      bindString(stmt, 20, entity.getExp_nextlevel());
      stmt.bindLong(21, entity.getIsFollow() ? 1L : 0L);
   }

   @Override
   protected final void attachEntity(User entity) {
      super.attachEntity(entity);
      // Gives the entity this DAO's session once greenDAO has attached it.
      entity.__setDaoSession(daoSession);
   }

   @Override
   protected final Long updateKeyAfterInsert(User entity, long rowId) {
      // _id is an INTEGER PRIMARY KEY, so SQLite uses it as the row id. rowId is therefore the _id
      // that was bound, and the entity keeps it as its key.
      entity.set__id(rowId);
      return rowId;
   }

   @Override
   public Long getKey(User entity) {
      // get__id returns a primitive long, so the key is null only for a null entity.
      return entity != null ? entity.get__id() : null;
   }

   @Override
   public boolean hasKey(User entity) {
      throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
   }

   @Override
   protected final boolean isEntityUpdateable() {
      return true;
   }

   @Override
   public User readEntity(Cursor cursor, int offset) {
      // Builds a new User through the full constructor, taking column n from offset + n. Booleans
      // come from getShort != 0. For example, with offset 0 the key is read from cursor column 2
      // and isFollow from column 20.
      return new User(
              cursor.getShort(offset + 0) != 0,
              cursor.getLong(offset + 1),
              cursor.getLong(offset + 2),
              readString(cursor, offset + 3),
              readString(cursor, offset + 4),
              readString(cursor, offset + 5),
              readString(cursor, offset + 6),
              readString(cursor, offset + 7),
              readString(cursor, offset + 8),
              readString(cursor, offset + 9),
              readString(cursor, offset + 10),
              readString(cursor, offset + 11),
              readString(cursor, offset + 12),
              readString(cursor, offset + 13),
              readString(cursor, offset + 14),
              readString(cursor, offset + 15),
              readString(cursor, offset + 16),
              readString(cursor, offset + 17),
              readString(cursor, offset + 18),
              readString(cursor, offset + 19),
              cursor.getShort(offset + 20) != 0
      );
   }

   @Override
   public void readEntity(Cursor cursor, User entity, int offset) {
      // Overwrites every field of an existing entity in place, the key at offset + 2 included, so
      // the cursor row must come from this table.
      entity.setIsSelect(cursor.getShort(offset + 0) != 0);
      entity.setAvatarid(cursor.getLong(offset + 1));
      entity.set__id(cursor.getLong(offset + 2));
      entity.setId(readString(cursor, offset + 3));
      entity.setMobile(readString(cursor, offset + 4));
      entity.setNickname(readString(cursor, offset + 5));
      entity.setBirthday(readString(cursor, offset + 6));
      entity.setTag(readString(cursor, offset + 7));
      entity.setGender(readString(cursor, offset + 8));
      entity.setToken(readString(cursor, offset + 9));
      entity.setFollow_num(readString(cursor, offset + 10));
      entity.setFans_num(readString(cursor, offset + 11));
      entity.setArticle_num(readString(cursor, offset + 12));
      entity.setVoice_num(readString(cursor, offset + 13));
      entity.setUserpoints(readString(cursor, offset + 14));
      entity.setWeibi_total(readString(cursor, offset + 15));
      entity.setLevel(readString(cursor, offset + 16));
      entity.setLevel2(readString(cursor, offset + 17));
      entity.setExp_now(readString(cursor, offset + 18));
      entity.setExp_nextlevel(readString(cursor, offset + 19));
      entity.setIsFollow(cursor.getShort(offset + 20) != 0);
   }

   @Override
   public Long readKey(Cursor cursor, int offset) {
      // _id is the third column, so the key sits at offset + 2.
      return cursor.getLong(offset + 2);
   }

   public static class Properties {
      /**
       * The greenDAO Property arguments are the ordinal, the Java type, the field name, whether it
       * is the primary key, and the column name.
       */
      public static final Property isSelect = new Property(0, Boolean.TYPE, "isSelect", false, "IS_SELECT");
      public static final Property avatarid = new Property(1, Long.TYPE, "avatarid", false, "AVATARID");
      /**
       * The key: __id in the "_id" column.
       */
      public static final Property internalIdProperty = new Property(2, Long.TYPE, "__id", true, "_id");
      /**
       * The server's user id.
       */
      public static final Property idProperty = new Property(3, String.class, "id", false, "ID");
      public static final Property mobile = new Property(4, String.class, "mobile", false, "MOBILE");
      public static final Property nickname = new Property(5, String.class, "nickname", false, "NICKNAME");
      public static final Property birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
      public static final Property tag = new Property(7, String.class, "tag", false, "TAG");
      public static final Property gender = new Property(8, String.class, "gender", false, "GENDER");
      public static final Property token = new Property(9, String.class, "token", false, "TOKEN");
      public static final Property followNum = new Property(10, String.class, "follow_num", false, "FOLLOW_NUM");
      public static final Property fansNum = new Property(11, String.class, "fans_num", false, "FANS_NUM");
      public static final Property articleNum = new Property(12, String.class, "article_num", false, "ARTICLE_NUM");
      public static final Property voiceNum = new Property(13, String.class, "voice_num", false, "VOICE_NUM");
      public static final Property userpoints = new Property(14, String.class, "userpoints", false, "USERPOINTS");
      public static final Property weibiTotal = new Property(15, String.class, "weibi_total", false, "WEIBI_TOTAL");
      public static final Property level = new Property(16, String.class, "level", false, "LEVEL");
      public static final Property level2 = new Property(17, String.class, "level2", false, "LEVEL2");
      public static final Property expNow = new Property(18, String.class, "exp_now", false, "EXP_NOW");
      public static final Property expNextlevel = new Property(19, String.class, "exp_nextlevel", false, "EXP_NEXTLEVEL");
      /**
       * The last column. It is bound at index 21 and read at offset + 20, after the nineteen text
       * and key columns.
       */
      public static final Property isFollow = new Property(20, Boolean.TYPE, "isFollow", false, "IS_FOLLOW");
   }
}
