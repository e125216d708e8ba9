/*
 * Works in three passes inside one transaction: every existing table is first copied aside, then
 * every table is dropped and recreated through its DAO's static methods, then each copy is poured
 * back into the new table and dropped. All copies are made before any drop, so no pass depends on
 * a table the previous pass removed. Any exception ends the transaction unsuccessfully, which
 * rolls back all three passes together.
 */
package com.bin.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the tables of the given DAOs after a schema change and keeps their rows: each table is
 * copied to a temporary table, dropped, created again in its new form, and filled back from the
 * copy. Columns that are new get 0 when they map to a primitive and NULL otherwise; columns that
 * are gone are dropped.
 */
public class MigrationHelper {

    @SafeVarargs
    public static void migrate(SQLiteDatabase sqLiteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Wraps the raw SQLiteDatabase so greenDAO's Database API and the DAOs' static table
        // methods can be used.
        Database db = new StandardDatabase(sqLiteDatabase);
        // Each config reads the table name and Properties of its DAO class, so it describes the
        // new schema, not what is on disk.
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        db.beginTransaction();
        try {
            for (DaoConfig config : configs) {
                // Clears a copy left over from an earlier run so CREATE ... AS SELECT does not
                // fail on an existing name.
                db.execSQL("DROP TABLE IF EXISTS \"" + tempName(config) + "\"");
                // A table that is new in this schema has nothing to keep, so no copy is made and
                // the third pass skips it.
                if (tableExists(db, config.tablename)) {
                    db.execSQL("CREATE TEMP TABLE \"" + tempName(config) + "\" AS SELECT * FROM \"" + config.tablename + "\"");
                }
            }
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                // dropTable runs with IF EXISTS, so a table that never existed does not fail;
                // createTable then builds it from the DAO's current definition.
                invokeTableMethod(daoClass, "dropTable", db);
                invokeTableMethod(daoClass, "createTable", db);
            }
            for (DaoConfig config : configs) {
                List<String> oldColumns = columnsOf(db, tempName(config));
                // Empty means no copy was made, because the table is new.
                if (oldColumns.isEmpty()) {
                    continue;
                }
                StringBuilder into = new StringBuilder();
                StringBuilder select = new StringBuilder();
                // Builds matching column and value lists from the new properties. Example: old
                // columns _id, ID, FILE and new properties _id, ID, FILE, WIDTH (int) give INSERT
                // INTO "IMAGE" ("_id","ID","FILE","WIDTH") SELECT "_id","ID","FILE",0 FROM
                // "IMAGE_TEMP".
                for (Property property : config.properties) {
                    String column = property.columnName;
                    String value;
                    if (oldColumns.contains(column)) {
                        value = "\"" + column + "\"";
                    } else if (property.type.isPrimitive()) {
                        value = "0";
                    } else {
                        // A new non-primitive column is left out of both lists.
                        continue;
                    }
                    if (into.length() > 0) {
                        into.append(',');
                        select.append(',');
                    }
                    into.append('"').append(column).append('"');
                    select.append(value);
                }
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + into + ") SELECT " + select
                        + " FROM \"" + tempName(config) + "\"");
                db.execSQL("DROP TABLE \"" + tempName(config) + "\"");
            }
            // Reached only when every statement succeeded.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static String tempName(DaoConfig config) {
        return config.tablename + "_TEMP";
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The column names of a table, or an empty list when there is no such table.
     */
    private static List<String> columnsOf(Database db, String tableName) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Calls the DAO's static dropTable(db, true) or createTable(db, false).
     */
    private static void invokeTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String methodName, Database db) {
        try {
            // The methods are static, so invoke gets a null receiver; the boolean is true only for
            // dropTable, giving DROP TABLE IF EXISTS and a plain CREATE TABLE.
            daoClass.getMethod(methodName, Database.class, boolean.class)
                    .invoke(null, db, "dropTable".equals(methodName));
        } catch (Exception e) {
            // Any reflection failure, such as a DAO lacking these static methods, becomes an
            // unchecked exception so the transaction is rolled back.
            throw new IllegalStateException("Cannot " + methodName + " for " + daoClass.getSimpleName(), e);
        }
    }
}
