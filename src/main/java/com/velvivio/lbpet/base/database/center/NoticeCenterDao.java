/*
 * Fetches the shared SQLiteDatabase from the DatabaseManager singleton once at construction and
 * exposes it. A failed open is logged and leaves the handle null.
 */
package com.velvivio.lbpet.base.database.center;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvivio.lbpet.base.database.DatabaseManager;
import com.velvivio.zcj_common_libs.image.LogUtils;

public class NoticeCenterDao {

    private SQLiteDatabase database;

    public NoticeCenterDao(Context context) {
        //获取数据库实例
        database= DatabaseManager.getInstance(context).getDatabase();
        if(database==null) {
            LogUtils.log("NoticeCenterDaoImp", "init SQLiteDatabase failed ");
        }
    }

    public SQLiteDatabase getDatabase() {
        // Returns the handle captured at construction, which may be null and is closed once
        // DatabaseManager.close runs.
        return database;
    }
}
