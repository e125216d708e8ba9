/*
 * Moves Image objects to and from the IMAGE table: bindValues writes the nine fields into
 * statement positions 1 to 9, and readEntity reads them back from cursor offsets 0 to 8, both in
 * the column order of createTable and the Properties ordinals. The key is always taken from
 * Image.get__id, so each row is written with an explicit key. getKey and updateKeyAfterInsert keep
 * the entity's __id and the row key in step.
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

import java.util.List;

/**
 * greenDAO mapping for Image. The Long key is Image.__id, stored in the "_id" column; OWNER_ID
 * ties a draft's pictures to their VoiceLive.
 */
public class ImageDao extends AbstractDao<Image, Long> {
   public static final String TABLENAME = "IMAGE";

   public ImageDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   public static void createTable(Database db, boolean ifNotExists) {
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      // "_id" is INTEGER PRIMARY KEY, so it is SQLite's rowid; int and long fields are NOT NULL,
      // string fields may be NULL.
      db.execSQL("CREATE TABLE " + constraint + "\"IMAGE\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"ID\" TEXT,\"FILE\" TEXT,\"THUMBNAIL\" TEXT,\"WIDTH\" INTEGER NOT NULL ,\"HEIGHT\" INTEGER NOT NULL ,\"SIZE\" INTEGER NOT NULL ,\"FORMAT\" TEXT,\"OWNER_ID\" INTEGER NOT NULL );");
   }

   public static void dropTable(Database db, boolean ifExists) {
      db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE\"");
   }

   @Override
   protected final void bindValues(SQLiteStatement stmt, Image entity) {
      // The raw SQLiteStatement is wrapped so both overloads share one binding path.
      bindValues(new StandardDatabaseStatement(stmt), entity);
   }

   @Override
   protected final void bindValues(DatabaseStatement stmt, Image entity) {
      // The statement is reused across rows, so earlier bindings are cleared first.
      stmt.clearBindings();
      // An unassigned key (0 or less) is replaced here by the image's hash code, which is 31 *
      // id.hashCode() + file.hashCode(); an image arriving again with the same id and file
      // therefore maps to the same row.
      stmt.bindLong(1, entity.get__id());
      // String columns go through UserDao's static helpers, here and in readEntity.
      UserDao.bindString(stmt, 2, entity.id);
      UserDao.bindString(stmt, 3, entity.file);
      UserDao.bindString(stmt, 4, entity.thumbnail);
      stmt.bindLong(5, entity.width);
      stmt.bindLong(6, entity.height);
      stmt.bindLong(7, entity.size);
      UserDao.bindString(stmt, 8, entity.format);
      stmt.bindLong(9, entity.owner_id);
   }

   @Override
   protected final Long updateKeyAfterInsert(Image entity, long rowId) {
      // Because _id is the rowid, rowId equals the key just bound; storing it keeps the entity in
      // step with its row.
      entity.set__id(rowId);
      return rowId;
   }

   @Override
   public Long getKey(Image entity) {
      return entity != null ? entity.get__id() : null;
   }

   @Override
   public boolean hasKey(Image entity) {
      // get__id always produces a key, so there is no state without one for this check to detect.
      throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
   }

   @Override
   protected final boolean isEntityUpdateable() {
      // Lets greenDAO refresh an existing Image in place through the second readEntity.
      return true;
   }

   @Override
   public Image readEntity(Cursor cursor, int offset) {
      // Offsets follow the Properties ordinals: offset + 0 is _id and offset + 8 is OWNER_ID.
      return new Image(
              cursor.getLong(offset + 0),
              UserDao.readString(cursor, offset + 1),
              UserDao.readString(cursor, offset + 2),
              UserDao.readString(cursor, offset + 3),
              cursor.getInt(offset + 4),
              cursor.getInt(offset + 5),
              cursor.getLong(offset + 6),
              UserDao.readString(cursor, offset + 7),
              cursor.getLong(offset + 8)
      );
   }

   @Override
   public void readEntity(Cursor cursor, Image entity, int offset) {
      entity.set__id(cursor.getLong(offset + 0));
      entity.id = UserDao.readString(cursor, offset + 1);
      entity.file = UserDao.readString(cursor, offset + 2);
      entity.thumbnail = UserDao.readString(cursor, offset + 3);
      entity.width = cursor.getInt(offset + 4);
      entity.height = cursor.getInt(offset + 5);
      entity.size = cursor.getLong(offset + 6);
      entity.format = UserDao.readString(cursor, offset + 7);
      entity.owner_id = cursor.getLong(offset + 8);
   }

   @Override
   public Long readKey(Cursor cursor, int offset) {
      // The key is the first column of the row.
      return cursor.getLong(offset + 0);
   }

   /**
    * The pictures of one VoiceLive, in key order.
    */
   public List<Image> _queryVoiceLive_Images(long owner_id) {
      // Compares OWNER_ID with the given key; passing 0 selects the pictures that belong to no
      // draft.
      return queryBuilder().where(Properties.ownerId.eq(owner_id)).list();
   }

   /**
    * Ordinals match the column positions in createTable; greenDAO builds the DAO's config from
    * this class, and MigrationHelper fills a new column with 0 when its type here is primitive.
    */
   public static class Properties {
      /**
       * The key: __id in the "_id" column.
       */
      public static final Property internalIdProperty = new Property(0, Long.TYPE, "__id", true, "_id");
      public static final Property id = new Property(1, String.class, "id", false, "ID");
      public static final Property file = new Property(2, String.class, "file", false, "FILE");
      public static final Property thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
      public static final Property width = new Property(4, Integer.TYPE, "width", false, "WIDTH");
      public static final Property height = new Property(5, Integer.TYPE, "height", false, "HEIGHT");
      public static final Property size = new Property(6, Long.TYPE, "size", false, "SIZE");
      public static final Property format = new Property(7, String.class, "format", false, "FORMAT");
      public static final Property ownerId = new Property(8, Long.TYPE, "owner_id", false, "OWNER_ID");
   }
}
