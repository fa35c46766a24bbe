/*
 * Reads and deletes pending download records in upload_download_info; the ids that getAll returns
 * are the ones delete expects.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.zxy.studentapp.business.db.AppDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 待提交给后台的下载信息
 */
public class UploadDownloadInfoDao {

    public UploadDownloadInfoDao(Context context) {
    }

    /**
     * @return 记录id到下载信息
     */
    public Map<Long, String> getAll() {
        // LinkedHashMap keeps the rows in ascending id order, oldest first.
        Map<Long, String> records = new LinkedHashMap<>();
        try (Cursor cursor = AppDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT id, info FROM upload_download_info ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                records.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return records;
    }

    public void delete(long id) {
        // Deleting an id that is already gone changes no rows.
        AppDatabase.getInstance().getWritableDatabase().delete("upload_download_info", "id = ?", new String[]{String.valueOf(id)});
    }
}
