/*
 * Keeps a disk cache of string content keyed by a string: the text of each entry lives in a file
 * named after its key under cacheDir, and an SQLite table stores the key, a soft expiry (t1), a
 * hard expiry (t2) and the file size. update writes the file and then inserts or refreshes the
 * row. getCache reads the row, deletes the entry once its hard expiry has passed, and otherwise
 * returns the file text flagged by the soft expiry. deleteExpiredCaches removes hard-expired
 * entries in batches. Every public method is synchronized on the instance and does its database
 * work inside one transaction, logging and swallowing any exception.
 */
package com.bin.data.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bin.data.BiData;
import com.bin.util.CloseableUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

class CacheStorage extends SQLiteOpenHelper {
    private static final String TABLE_CACHE = "cache";
    private static final String FIELD_KEY = "k";
    private static final String FIELD_TIME_SOFT = "t1";
    private static final String FIELD_TIME_HARD = "t2";
    private static final String FIELD_SIZE = "size";
    /**
     * The index on k serves the per-key lookups, updates and deletes; the index on t2 serves the
     * expiry scan in deleteExpiredCaches.
     */
    private static final String INDEX_KEY = "INDEX_KEY";
    private static final String INDEX_T2 = "INDEX_T2";

    private static final String CACHE_FILE_SUFFIX = ".cache";

    private File cacheDir;

    CacheStorage(Context context, File cacheDir) {
        // Database name "http.db" at schema version 1.
        super(context, "http.db", null, 1);
        this.cacheDir = cacheDir;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_CACHE).append(" (")
                .append(FIELD_KEY).append(" TEXT,")
                .append(FIELD_TIME_SOFT).append(" INTEGER,")
                .append(FIELD_TIME_HARD).append(" INTEGER,")
                .append(FIELD_SIZE).append(" INTEGER")
                .append(");");
        db.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("CREATE INDEX IF NOT EXISTS ")
                .append(INDEX_KEY)
                .append(" ON ").append(TABLE_CACHE).append(" (")
                .append(FIELD_KEY)
                .append(");");
        db.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("CREATE INDEX IF NOT EXISTS ")
                .append(INDEX_T2)
                .append(" ON ").append(TABLE_CACHE).append(" (")
                .append(FIELD_TIME_HARD).append(" DESC")
                .append(");");
        db.execSQL(sb.toString());
        sb.setLength(0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * A key is used directly as a file name, so it must not contain characters that are invalid in
     * a file name.
     */
    private File cacheFile(String key) {
        return new File(cacheDir, key + CACHE_FILE_SUFFIX);
    }

    /**
     * Removes every row for the key, then its content file; the caller owns the open transaction,
     * and the file deletion is not undone if that transaction rolls back.
     */
    private void deleteEntry(SQLiteDatabase db, String key) {
        db.delete(TABLE_CACHE, FIELD_KEY + "=?", new String[]{key});
        File file = cacheFile(key);
        if (file.exists()) {
            file.delete();
        }
        if (BiData.debug) {
            Log.d("DataMiner", "缓存太老了, 删除数据: " + key);
        }
    }

    public synchronized void deleteCache(String key) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            deleteEntry(db, key);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (BiData.debug) {
                Log.e("DataMiner", "deleteCache fail", e);
            }
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Both times are stored as absolute deadlines, current time plus TTL: with current =
     * 1,000,000, timeSoft = 60,000 and timeHard = 120,000, the row gets t1 = 1,060,000 and t2 =
     * 1,120,000. With null content the file is left as it is and only the deadlines change.
     */
    public synchronized void update(String key, String content, long timeSoft, long timeHard) {
        SQLiteDatabase db = null;
        Cursor c = null;
        Writer writer = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            long size = 0;
            if (content != null) {
                File file = cacheFile(key);
                // The file is written before the row, and a database failure after this point does
                // not undo it.
                writer = new FileWriter(file);
                writer = new BufferedWriter(writer);
                writer.write(content);
                writer.flush();
                size = file.length();
            }
            c = db.rawQuery("SELECT * FROM " + TABLE_CACHE + " WHERE " + FIELD_KEY + "=?", new String[]{key});
            boolean needInsert = !c.moveToNext();
            final long current = System.currentTimeMillis();
            if (needInsert) {
                ContentValues values = new ContentValues();
                values.put(FIELD_KEY, key);
                values.put(FIELD_TIME_SOFT, current + timeSoft);
                values.put(FIELD_TIME_HARD, current + timeHard);
                values.put(FIELD_SIZE, size);
                db.insert(TABLE_CACHE, null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put(FIELD_TIME_SOFT, current + timeSoft);
                values.put(FIELD_TIME_HARD, current + timeHard);
                // A size of 0 (null or empty content) keeps the stored size on an existing row,
                // while a new row is inserted with size 0.
                if (size > 0) {
                    values.put(FIELD_SIZE, size);
                }
                db.update(TABLE_CACHE, values, FIELD_KEY + "=?", new String[]{key});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (BiData.debug) {
                Log.e("DataMiner", "insert cache fail", e);
            }
        } finally {
            CloseableUtil.safeClose(writer);
            CloseableUtil.safeClose(c);
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns null when there is no row, when t2 is already past (the entry is deleted), when the
     * file is missing or empty, or on any error. Otherwise the content is returned with expired =
     * t1 < now: for t1 = 1,060,000, t2 = 1,120,000 and now = 1,080,000 it comes back with expired
     * true.
     */
    public synchronized Cache getCache(String key) {
        SQLiteDatabase db = null;
        Cursor c = null;
        long now = System.currentTimeMillis();
        // Every path that reaches the file read has set this from the row; the initial value only
        // satisfies definite assignment.
        long timeSoft = 0;
        long timeHard;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            c = db.rawQuery("SELECT * FROM " + TABLE_CACHE + " WHERE " + FIELD_KEY + "=?", new String[]{key});
            if (c.moveToNext()) {
                timeSoft = c.getLong(c.getColumnIndex(FIELD_TIME_SOFT));
                timeHard = c.getLong(c.getColumnIndex(FIELD_TIME_HARD));
                if (timeHard < now) {
                    deleteEntry(db, key);
                    db.setTransactionSuccessful();
                    return null;
                }
            } else {
                db.setTransactionSuccessful();
                return null;
            }
        } catch (Exception e) {
            if (BiData.debug) {
                Log.e("DataMiner", "get cache fail", e);
            }
            return null;
        } finally {
            CloseableUtil.safeClose(c);
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }

        // The file is read after the transaction has ended; synchronized keeps other calls on this
        // instance from changing the entry in between.
        File cache = cacheFile(key);
        if (cache.exists()) {
            Cache c1 = new Cache();
            c1.expired = timeSoft < now;
            Reader reader = null;
            try {
                reader = new FileReader(cache);
                reader = new BufferedReader(reader);
                char[] buff = new char[1024];
                StringBuilder temp = new StringBuilder();
                int n;
                while ((n = reader.read(buff)) != -1) {
                    temp.append(buff, 0, n);
                }
                if (temp.length() <= 0) {
                    return null;
                }
                c1.content = temp.toString();
            } catch (Exception e) {
                if (BiData.debug) {
                    Log.e("DataMiner", "get cache fail", e);
                }
                return null;
            } finally {
                CloseableUtil.safeClose(reader);
            }
            return c1;
        }
        return null;
    }

    /**
     * Deletes at most 20 entries whose t2 is before now, most recently expired first; any beyond
     * 20 are left for a later call.
     */
    public synchronized void deleteExpiredCaches() {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            c = db.rawQuery("SELECT " + FIELD_KEY + " FROM " + TABLE_CACHE + " WHERE "
                            + FIELD_TIME_HARD + " < ? ORDER BY " + FIELD_TIME_HARD + " DESC LIMIT 20 "
                    , new String[]{Long.toString(System.currentTimeMillis())});
            // Keys are collected before deleting so no rows are removed while the cursor is still
            // being walked.
            List<String> list = new ArrayList<>(c.getCount() + 1);
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
            int size = list.size();
            if (BiData.debug) {
                Log.d("DataMiner", "发现过期缓存数量: " + size);
            }
            for (int i = 0; i < size; i++) {
                deleteEntry(db, list.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if (BiData.debug) {
                Log.e("DataMiner", "deleteExpiredCaches fail", e);
            }
        } finally {
            CloseableUtil.safeClose(c);
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
