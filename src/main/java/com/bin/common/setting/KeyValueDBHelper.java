/*
 * SQLite-backed string key-value store with one table, setting, holding a text primary key k and a
 * text value v. Reads, upserts and deletes are synchronized on the helper. Each one opens the
 * database, runs its statement and closes the cursor and database in a finally block. Blank keys
 * are ignored. Failures are swallowed and logged only when Config.isNotRelease is set, so callers
 * just see null or no change.
 */
package com.bin.common.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bin.common.config.Config;
import com.bin.common.tool.Logger;
import com.bin.util.CloseableUtil;
import com.bin.util.StringUtil;

/**
 * 键值对存储的实现类
 */
public class KeyValueDBHelper extends SQLiteOpenHelper {

    private static final String TAG = "KeyValueDBHelper";

    /**
     * Passed to SQLiteOpenHelper; onUpgrade does nothing, so raising it leaves the existing table
     * unchanged.
     */
    private static final int VERSION = 1;

    KeyValueDBHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS keeps the statement from failing when the table is already there.
        sb.append("CREATE TABLE IF NOT EXISTS ").append("setting")
                .append(" (").append("k").append(" TEXT PRIMARY KEY,")
                .append("v").append(" TEXT").append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    synchronized String getValue(String key) {
        String value = null;
        if (!StringUtil.isBlank(key)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.rawQuery("SELECT v FROM setting WHERE k=?", new String[]{key});
                // The primary key allows at most one row per key, so only the first result is
                // read; a missing key leaves value null.
                if (cursor.moveToNext()) {
                    value = cursor.getString(0);
                }
            } catch (Exception e) {
                if (Config.isNotRelease) {
                    Logger.e(TAG, "", e);
                }
            } finally {
                CloseableUtil.safeClose(cursor);
                CloseableUtil.safeClose(db);
            }
        }
        return value;
    }

    synchronized void putValue(String key, String value) {
        if (!StringUtil.isBlank(key)) {
            // A blank value is never stored; the key is deleted instead, so later reads return
            // null.
            if (!StringUtil.isBlank(value)) {
                SQLiteDatabase db = null;
                Cursor cursor = null;
                try {
                    db = getReadableDatabase();
                    cursor = db.rawQuery("SELECT v FROM setting WHERE k=?", new String[]{key});
                    // Upsert by looking the key up first: an existing row has its value updated,
                    // otherwise a new row is inserted.
                    if (cursor.moveToNext()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("v", value);
                        db.update("setting", contentValues, "k=?", new String[]{key});
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("k", key);
                        contentValues.put("v", value);
                        db.insert("setting", null, contentValues);
                    }
                } catch (Exception e) {
                    if (Config.isNotRelease) {
                        Logger.e(TAG, "", e);
                    }
                } finally {
                    CloseableUtil.safeClose(cursor);
                    CloseableUtil.safeClose(db);
                }
            } else {
                removeValue(key);
            }
        }
    }

    synchronized void removeValue(String key) {
        if (!StringUtil.isBlank(key)) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.delete("setting", "k=?", new String[]{key});
            } catch (Exception e) {
                if (Config.isNotRelease) {
                    Logger.e(TAG, "", e);
                }
            } finally {
                CloseableUtil.safeClose(db);
            }
        }
    }
}
