/*
 * Ties the four DAOs to one database: the constructor registers each DAO class with the base
 * class, which keeps one config per class, and every session built by newSession starts from those
 * configs. createAllTables is the creation step that OpenHelper runs when the database file is
 * first made.
 */
package com.bin.common.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point to white.db: the schema version, the four tables and new sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
   /**
    * Passed both to the base class and to OpenHelper; the open helper compares it with the version
    * stored in the file to choose between create and upgrade.
    */
   public static final int SCHEMA_VERSION = 1;

   public DaoMaster(SQLiteDatabase db) {
      this(new StandardDatabase(db));
   }

   public DaoMaster(Database db) {
      super(db, SCHEMA_VERSION);
      // Registration fills the config map that newSession hands to each DaoSession.
      registerDaoClass(UserDao.class);
      registerDaoClass(ImageDao.class);
      registerDaoClass(VoiceDao.class);
      registerDaoClass(VoiceLiveDao.class);
   }

   public static void createAllTables(Database db, boolean ifNotExists) {
      UserDao.createTable(db, ifNotExists);
      ImageDao.createTable(db, ifNotExists);
      VoiceDao.createTable(db, ifNotExists);
      VoiceLiveDao.createTable(db, ifNotExists);
   }

   @Override
   public DaoSession newSession() {
      // Session scope keeps loaded entities per session, so within one session the same row comes
      // back as the same object.
      return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
   }

   @Override
   public DaoSession newSession(IdentityScopeType type) {
      return new DaoSession(db, type, daoConfigMap);
   }

   /**
    * Creates the tables on first open. What happens on a version change is left to the
    * subclass.
    */
   public static abstract class OpenHelper extends DatabaseOpenHelper {
      public OpenHelper(Context context, String name) {
         super(context, name, SCHEMA_VERSION);
      }

      public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
         super(context, name, factory, SCHEMA_VERSION);
      }

      @Override
      public void onCreate(Database db) {
         // The file is new here, so the tables cannot exist yet and a plain CREATE TABLE is used.
         createAllTables(db, false);
      }
   }
}
