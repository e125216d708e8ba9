/*
 * Lazily creates one process-wide holder for a greenDAO master and session over the writable
 * database "white.db". The database is opened through MySQLiteOpenHelper with the application
 * context from BiData. getInstance uses double-checked locking on the volatile field. getSession
 * returns the last session created, and getNewSession replaces it.
 */
package com.bin.common.db;

import android.content.Context;

import com.bin.common.model.DaoMaster;
import com.bin.common.model.DaoSession;
import com.bin.data.BiData;

/**
 * GreenDao
 */

public class GreenDaoManager {
    private static volatile GreenDaoManager instance = null;
    private DaoMaster master;
    private DaoSession session;

    private GreenDaoManager(Context context) {
        if (instance == null) {
            MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context, "white.db" );
            master = new DaoMaster(helper.getWritableDatabase());
            session = master.newSession();
        }
    }

    public static GreenDaoManager getInstance() {
        if (instance == null) {
            synchronized (GreenDaoManager.class) {
                if (instance == null) {
                    instance = new GreenDaoManager(BiData.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DaoMaster getMaster() {
        return master;
    }

    /**
     * Overwrites the stored session, so later getSession calls return this new one.
     */
    public DaoSession getNewSession() {
        session = master.newSession();
        return session;
    }

    public DaoSession getSession() {
        return session;
    }
}
