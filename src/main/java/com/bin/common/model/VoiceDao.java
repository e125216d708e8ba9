/*
 * Maps Voice objects to the VOICE SQLite table for greenDAO. createTable and dropTable manage the
 * schema, and bindValues writes an entity's fields into statement slots 1 to 11. The readEntity
 * methods read those fields back from cursor columns offset to offset plus 10. Slot numbers,
 * cursor offsets, Properties ordinals and the Voice constructor's parameter order all follow one
 * column order, so a new column must be added at the same position in each. The primary key comes
 * from Voice.get__id, and after an insert updateKeyAfterInsert writes the SQLite row id back into
 * the entity.
 */
package com.bin.common.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VoiceDao extends AbstractDao<Voice, Long> {
   public static final String TABLENAME = "VOICE";

   public VoiceDao(DaoConfig config) {
      super(config);
   }

   public VoiceDao(DaoConfig config, DaoSession daoSession) {
      super(config, daoSession);
   }

   public static void createTable(Database db, boolean ifNotExists) {
      // With ifNotExists, the SQL guard turns a call on an existing table into a no-op instead of
      // an error. long and int fields become NOT NULL columns, string fields become nullable TEXT,
      // and __id maps to _id.
      String constraint = ifNotExists ? "IF NOT EXISTS " : "";
      db.execSQL("CREATE TABLE " + constraint + "\"VOICE\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"ID\" TEXT,\"NAME\" TEXT,\"FORMAT\" TEXT,\"SIZE\" INTEGER NOT NULL ,\"URL\" TEXT,\"FORMAT_URL\" TEXT,\"VOICEPLAYED\" INTEGER NOT NULL ,\"LENGTH\" INTEGER NOT NULL ,\"SHOW_AT\" TEXT,\"CREATED_AT\" TEXT);");
   }

   public static void dropTable(Database db, boolean ifExists) {
      // Without ifExists, dropping a missing table raises an SQL error.
      String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOICE\"";
      db.execSQL(sql);
   }

   @Override
   protected final void bindValues(SQLiteStatement stmt, Voice entity) {
      // The statement is reused, so bindings are cleared first; otherwise a skipped null string
      // would keep the previous entity's value instead of becoming SQL NULL.
      stmt.clearBindings();
      // get__id may assign the hash of id and url here, so an unsaved Voice is stored with that
      // hash as its _id.
      stmt.bindLong(1, entity.get__id());
      String id = entity.getId();
      if (id != null) {
         stmt.bindString(2, id);
      }

      String name = entity.getName();
      if (name != null) {
         stmt.bindString(3, name);
      }

      String format = entity.getFormat();
      if (format != null) {
         stmt.bindString(4, format);
      }

      stmt.bindLong(5, entity.getSize());
      String url = entity.getUrl();
      if (url != null) {
         stmt.bindString(6, url);
      }

      String format_url = entity.getFormat_url();
      if (format_url != null) {
         stmt.bindString(7, format_url);
      }

      stmt.bindLong(8, entity.getVoiceplayed());
      stmt.bindLong(9, entity.getLength());
      String show_at = entity.getShow_at();
      if (show_at != null) {
         stmt.bindString(10, show_at);
      }

      String created_at = entity.getCreated_at();
      if (created_at != null) {
         stmt.bindString(11, created_at);
      }
   }

   @Override
   protected final void bindValues(DatabaseStatement stmt, Voice entity) {
      stmt.clearBindings();
      stmt.bindLong(1, entity.get__id());
      String id = entity.getId();
      if (id != null) {
         stmt.bindString(2, id);
      }

      String name = entity.getName();
      if (name != null) {
         stmt.bindString(3, name);
      }

      String format = entity.getFormat();
      if (format != null) {
         stmt.bindString(4, format);
      }

      stmt.bindLong(5, entity.getSize());
      String url = entity.getUrl();
      if (url != null) {
         stmt.bindString(6, url);
      }

      String format_url = entity.getFormat_url();
      if (format_url != null) {
         stmt.bindString(7, format_url);
      }

      stmt.bindLong(8, entity.getVoiceplayed());
      stmt.bindLong(9, entity.getLength());
      String show_at = entity.getShow_at();
      if (show_at != null) {
         stmt.bindString(10, show_at);
      }

      String created_at = entity.getCreated_at();
      if (created_at != null) {
         stmt.bindString(11, created_at);
      }
   }

   @Override
   protected final Long updateKeyAfterInsert(Voice entity, long rowId) {
      // Stores SQLite's row id as __id so the in-memory key matches the row; for an INTEGER
      // PRIMARY KEY column the row id is the _id value.
      entity.set__id(rowId);
      return rowId;
   }

   @Override
   public Long getKey(Voice entity) {
      // A null entity gives a null key; otherwise get__id is called, which may assign the hash key
      // as a side effect.
      return entity != null ? entity.get__id() : null;
   }

   @Override
   public boolean hasKey(Voice entity) {
      throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
   }

   @Override
   protected final boolean isEntityUpdateable() {
      return true;
   }

   @Override
   public Voice readEntity(Cursor cursor, int offset) {
      // offset is where this entity's columns start in the row, so VOICE column k is read at
      // offset + k. NOT NULL columns are read directly, and TEXT columns turn SQL NULL into null.
      // For example, with offset 0 size comes from column 4.
      Voice entity = new Voice(
              cursor.getLong(offset + 0),
              cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
              cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
              cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
              cursor.getLong(offset + 4),
              cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
              cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
              cursor.getInt(offset + 7),
              cursor.getLong(offset + 8),
              cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
              cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)
      );
      return entity;
   }

   @Override
   public void readEntity(Cursor cursor, Voice entity, int offset) {
      // Refills an existing Voice in place with the same column mapping as the constructor form;
      // the playback-only fields are left as they were.
      entity.set__id(cursor.getLong(offset + 0));
      entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
      entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
      entity.setFormat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
      entity.setSize(cursor.getLong(offset + 4));
      entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
      entity.setFormat_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
      entity.setVoiceplayed(cursor.getInt(offset + 7));
      entity.setLength(cursor.getLong(offset + 8));
      entity.setShow_at(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
      entity.setCreated_at(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
   }

   @Override
   public Long readKey(Cursor cursor, int offset) {
      // _id is NOT NULL, so reading it as a primitive long and boxing it never yields null.
      return cursor.getLong(offset + 0);
   }

   public static class Properties {
      /**
       * Each ordinal equals its cursor offset and is one less than its bind slot; the fourth
       * argument true marks the primary key, and the last argument names the SQL column.
       */
      public static final Property keyId = new Property(0, Long.TYPE, "__id", true, "_id");
      public static final Property id = new Property(1, String.class, "id", false, "ID");
      public static final Property name = new Property(2, String.class, "name", false, "NAME");
      public static final Property format = new Property(3, String.class, "format", false, "FORMAT");
      public static final Property size = new Property(4, Long.TYPE, "size", false, "SIZE");
      public static final Property url = new Property(5, String.class, "url", false, "URL");
      public static final Property formatUrl = new Property(6, String.class, "format_url", false, "FORMAT_URL");
      public static final Property voicePlayed = new Property(7, Integer.TYPE, "voiceplayed", false, "VOICEPLAYED");
      public static final Property length = new Property(8, Long.TYPE, "length", false, "LENGTH");
      public static final Property showAt = new Property(9, String.class, "show_at", false, "SHOW_AT");
      public static final Property createdAt = new Property(10, String.class, "created_at", false, "CREATED_AT");
   }
}
