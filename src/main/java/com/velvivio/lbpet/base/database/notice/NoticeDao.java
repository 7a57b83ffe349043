/*
 * Holds the database handle taken from the DatabaseManager singleton at construction, and logs
 * when that handle is null.
 */
package com.velvivio.lbpet.base.database.notice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.velvivio.lbpet.base.database.DatabaseManager;
import com.velvivio.zcj_common_libs.image.LogUtils;

/**
 * 通知Dao层，持有数据库实例
 */
public class NoticeDao {

    private SQLiteDatabase database;

    public NoticeDao(Context context) {
        //获取数据库实例
        database= DatabaseManager.getInstance(context).getDatabase();
        // The handle is never fetched again, so a null here stays null for this object's lifetime.
        if(database==null) {
            LogUtils.log("NoticeCenterDaoImp", "init SQLiteDatabase failed ");
        }
    }

    public SQLiteDatabase getDatabase() {
        // The same handle the other DAOs share; closing the DatabaseManager closes it too.
        return database;
    }
}
