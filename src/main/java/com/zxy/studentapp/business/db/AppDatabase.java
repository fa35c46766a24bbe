/*
 * Single SQLiteOpenHelper for the app's studentapp.db at version 1, created lazily from the
 * application context that Utils.getApp() returns; all three DAO tables are created together in
 * onCreate the first time the database is opened.
 */
package com.zxy.studentapp.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

/**
 * app的SQLite数据库,各个dao的表都在这里建
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, "studentapp.db", null, 1);
    }

    /**
     * synchronized so that concurrent first calls still build only one helper.
     */
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase(Utils.getApp());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //页面localStorage的原生备份,一行一个json对象
        db.execSQL("CREATE TABLE storage (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        //待提交给后台的加密文件下载信息
        db.execSQL("CREATE TABLE upload_download_info (id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT)");
        //页面设置的水印,只有一行
        db.execSQL("CREATE TABLE water_mask (id INTEGER PRIMARY KEY, text TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
