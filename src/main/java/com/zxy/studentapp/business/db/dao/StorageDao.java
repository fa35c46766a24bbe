/*
 * Reads the newest localStorage backup from the storage table in AppDatabase.
 */
package com.zxy.studentapp.business.db.dao;

import android.database.Cursor;

import com.zxy.studentapp.business.db.AppDatabase;

/**
 * 原生缓存的页面localStorage数据
 */
public class StorageDao {

    /**
     * @return 最近保存的json对象,没有时为""
     */
    public String get() {
        try (Cursor cursor = AppDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT content FROM storage ORDER BY id DESC LIMIT 1", null)) {
            // The highest id is the newest row; an empty table or a NULL content both yield an
            // empty string.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
