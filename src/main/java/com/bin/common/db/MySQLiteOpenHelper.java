/*
 * Opens the greenDAO database and hands every schema upgrade to MigrationHelper for the user,
 * image, voice and voice-live tables.
 */
package com.bin.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bin.common.model.DaoMaster;
import com.bin.common.model.ImageDao;
import com.bin.common.model.UserDao;
import com.bin.common.model.VoiceDao;
import com.bin.common.model.VoiceLiveDao;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The same migration runs for any oldVersion/newVersion pair; the version numbers are not
        // consulted.
        MigrationHelper.migrate(db, UserDao.class, ImageDao.class, VoiceDao.class, VoiceLiveDao.class);
    }
}
