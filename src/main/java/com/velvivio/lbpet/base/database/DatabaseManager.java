/*
 * Opens one SQLite database named "msg_db" for the whole process and hands it out through a
 * singleton. The nested helper creates nine tables on first open, and on a version change it drops
 * and recreates the notice, punish and warn tables. The constructor opens the writable database
 * once, and getDatabase returns that handle, or null if opening failed. close releases the handle
 * and clears the singleton, so the next getInstance opens a new one.
 */
package com.velvivio.lbpet.base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvivio.lbpet.base.database.notice.DropNoticeTableSql;
import com.velvivio.lbpet.base.database.notice.DropPunishTableSql;
import com.velvivio.lbpet.base.database.notice.DropWarnTableSql;

/**
 * 数据库管理
 */
public class DatabaseManager {

    private static final String TAG = DatabaseManager.class.getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older
     * database, which empties the notice, punish and warn tables.
     */
    private static final int VERSION = 6;
    /**
     * Not final, but read only by the helper constructor; changing it after the helper exists does
     * not affect the open database.
     */
    private static String DB_NAME= "msg_db";
    /**
     * Set once in the constructor; it stays null if opening threw SQLiteException.
     */
    private SQLiteDatabase database;
    private DatabaseHelper helper;                //创建数据库
    /**
     * Guarded by the DatabaseManager class lock, which getInstance and close both take.
     */
    private static DatabaseManager instance;   //单例模式

    /**
     * Runs onCreate when the database file has no schema yet, and onUpgrade when the stored
     * version is lower than VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }


        /**  创建数据库中的表 **/
        @Override
        public void onCreate(SQLiteDatabase db) {
            /* 通知表 */
            String notice_sql = "CREATE TABLE IF NOT EXISTS notice_table(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER," +
                    "subType TEXT,content TEXT,cityId TEXT,relevanceId TEXT,noticeTime TEXT,isRead TEXT,mid TEXT,userId TEXT);";
            // notice_table, punish_table and warn_table share one layout: id is an autoincrement
            // key, type is INTEGER and every other column is TEXT.
            db.execSQL(notice_sql);

            /* 处罚表 */
            String punish_sql = "CREATE TABLE IF NOT EXISTS punish_table(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER," +
                    "subType TEXT,content TEXT,cityId TEXT,relevanceId TEXT,noticeTime TEXT,isRead TEXT,mid TEXT,userId TEXT);";
            db.execSQL(punish_sql);

            /* 警告表 */
            String warn_sql = "CREATE TABLE IF NOT EXISTS warn_table(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER," +
                    "subType TEXT,content TEXT,cityId TEXT,relevanceId TEXT,noticeTime TEXT,isRead TEXT,mid TEXT,userId TEXT);";
            db.execSQL(warn_sql);
            /* 用户信息表 */
            String userInfoSql = "CREATE TABLE IF NOT EXISTS user_info_table(easeMobUsername TEXT PRIMARY KEY," +
                    "userNickname TEXT,userHeadId TEXT,status INTEGER);";
            // easeMobUsername is the primary key, so a second row with the same name is rejected
            // unless the insert names a conflict strategy.
            db.execSQL(userInfoSql);

            //省合拼表
            String provinceSql = "CREATE TABLE IF NOT EXISTS province_table(id TEXT,pid TEXT,name TEXT," +
                    "shortname TEXT,level TEXT);";
            // The region tables have no primary key, so duplicate rows are allowed; every column,
            // ids included, is TEXT.
            db.execSQL(provinceSql);

            //市合拼表
            String citySql = "CREATE TABLE IF NOT EXISTS city_table(id TEXT,pid TEXT,name TEXT," +
                    "shortname TEXT,level TEXT);";
            db.execSQL(citySql);

            //区合拼表
            String districtSql = "CREATE TABLE IF NOT EXISTS district_table(id TEXT,pid TEXT,name TEXT," +
                    "shortname TEXT,level TEXT);";
            db.execSQL(districtSql);

            //村合拼表
            String streetSql = "CREATE TABLE IF NOT EXISTS street_table(id TEXT,pid TEXT,name TEXT," +
                    "shortname TEXT,level TEXT);";
            db.execSQL(streetSql);

            //社区合拼表  street_sq
            String streetSqSql = "CREATE TABLE IF NOT EXISTS street_sq(id TEXT,pid TEXT,name TEXT," +
                    "shortname TEXT,level TEXT);";
            db.execSQL(streetSqSql);
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() {
            // Delegates to the base class while holding the helper's own lock.
            return super.getWritableDatabase();
        }

        /** 设置版本更新时的修改操作 **/
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "DB Upgrade,oldversion=" + oldVersion + ",newVersion=" + newVersion);
            // Drops only the three message tables, so their rows are lost. The user info and
            // region tables keep their rows, and because of IF NOT EXISTS an existing table keeps
            // its old columns even if the CREATE text here changed. Example: upgrading from 5 to 6
            // empties notice_table but leaves city_table as it was.
            if(newVersion!=oldVersion){
                //删除通知、处罚、警告表
                db.execSQL(DropNoticeTableSql.dropSql);
                db.execSQL(DropPunishTableSql.dropSql);
                db.execSQL(DropWarnTableSql.dropSql);

                // These definitions repeat those in onCreate; a schema change must be made in both
                // places.
                String notice_sql = "CREATE TABLE IF NOT EXISTS notice_table(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER," +
                        "subType TEXT,content TEXT,cityId TEXT,relevanceId TEXT,noticeTime TEXT,isRead TEXT,mid TEXT,userId TEXT);";
                db.execSQL(notice_sql);

                String punish_sql = "CREATE TABLE IF NOT EXISTS punish_table(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER," +
                        "subType TEXT,content TEXT,cityId TEXT,relevanceId TEXT,noticeTime TEXT,isRead TEXT,mid TEXT,userId TEXT);";
                db.execSQL(punish_sql);

                String warn_sql = "CREATE TABLE IF NOT EXISTS warn_table(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER," +
                        "subType TEXT,content TEXT,cityId TEXT,relevanceId TEXT,noticeTime TEXT,isRead TEXT,mid TEXT,userId TEXT);";
                db.execSQL(warn_sql);
                String userInfoSql = "CREATE TABLE IF NOT EXISTS user_info_table(easeMobUsername TEXT PRIMARY KEY," +
                        "userNickname TEXT,userHeadId TEXT,status INTEGER);";
                db.execSQL(userInfoSql);

                //省合拼表
                String provinceSql = "CREATE TABLE IF NOT EXISTS province_table(id TEXT,pid TEXT,name TEXT," +
                        "shortname TEXT,level TEXT);";
                db.execSQL(provinceSql);

                //市合拼表
                String citySql = "CREATE TABLE IF NOT EXISTS city_table(id TEXT,pid TEXT,name TEXT," +
                        "shortname TEXT,level TEXT);";
                db.execSQL(citySql);

                //区合拼表
                String districtSql = "CREATE TABLE IF NOT EXISTS district_table(id TEXT,pid TEXT,name TEXT," +
                        "shortname TEXT,level TEXT);";
                db.execSQL(districtSql);

                //村合拼表
                String streetSql = "CREATE TABLE IF NOT EXISTS street_table(id TEXT,pid TEXT,name TEXT," +
                        "shortname TEXT,level TEXT);";
                db.execSQL(streetSql);

                //社区合拼表  street_sq
                String streetSqSql = "CREATE TABLE IF NOT EXISTS street_sq(id TEXT,pid TEXT,name TEXT," +
                        "shortname TEXT,level TEXT);";
                db.execSQL(streetSqSql);
            }
        }
    }

    /* 私有构造方法，防止被实例化 */
    private DatabaseManager(Context context) {
        try {
            // Both fields are fresh at construction, so both checks pass and the helper and
            // database are created here.
            if (helper == null) {
                helper = new DatabaseHelper(context);
            }
            //创建数据库
            if(database == null)
                database = helper.getWritableDatabase(); //获取writerDatabase
        } catch (SQLiteException e) {
            // Only logs; the manager is still built and cached, and getDatabase returns null until
            // close clears the instance.
            Log.w(TAG, "GetWritableDatabase error.\n info=" + e.getMessage());
        }
    }

    /* 单例模式，创建数据库管理类 */
    public static synchronized DatabaseManager getInstance(Context context) {
        // The helper keeps the context from the first call; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /* 获取数据库实例 */
    public SQLiteDatabase getDatabase() {
        // Null when the constructor failed to open the database; the DAOs check for this.
        return database;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
        // Also closes any database the helper opened, so handles obtained earlier from getDatabase
        // are closed after this.
        helper.close();
        synchronized (DatabaseManager.class) {
            // Clears the singleton only if it still points to this manager, so closing an older
            // instance cannot discard a newer one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG,"---DB close!");
        // Runs close when the garbage collector finalizes the manager, which can happen only after
        // the singleton no longer references it.
        close();
        super.finalize();
    }
}
