/*
 * Stores one watermark text and path in the water_mask table and reads the text back for the
 * document viewers.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zxy.studentapp.business.db.AppDatabase;

/**
 * 保存页面最后设置的水印
 */
public class WaterMaskCacheDao {

    public void save(String text, String path) {
        ContentValues values = new ContentValues();
        // The fixed id 1 combined with replace makes every save overwrite the single row instead
        // of adding one; getText reads that same id.
        values.put("id", 1);
        values.put("text", text);
        values.put("path", path);
        AppDatabase.getInstance().getWritableDatabase().replace("water_mask", null, values);
    }

    /**
     * @return 页面最后设置的水印文字,没有时为""
     */
    public String getText() {
        try (Cursor cursor = AppDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT text FROM water_mask WHERE id = 1", null)) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
