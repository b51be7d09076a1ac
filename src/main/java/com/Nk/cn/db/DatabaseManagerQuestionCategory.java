/*
 * Stores Category rows in a table whose name the caller passes in, empties that table, and counts
 * its rows for one uid. Every method opens its own database from DatabaseHelper and closes it
 * before returning.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririnix.model.BaseBean;
import com.bririnix.model.survey.Category;

import java.util.List;

public class DatabaseManagerQuestionCategory {
    private DatabaseHelper dbHelper;

    public DatabaseManagerQuestionCategory(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    private SQLiteDatabase db;

    // 插入数据
    public void insertData(String tableName, List<Category> list) {
        db = dbHelper.getWritableDatabase();
        for (BaseBean baseBean : list) {
            ContentValues values = new ContentValues();
            Category category = (Category) baseBean;
            values.put("categoryId", category.getCategoryId());
            values.put("categoryName", category.getCategoryName());
            values.put("uid", category.getUserId());
            db.insert(tableName, null, values);
        }
        db.close();
    }

    // 清空整个表数据
    public void clearData(String tableName) {
        // The table name is concatenated into the SQL, so callers must pass an existing table
        // name.
        String sql = "delete from " + tableName;
        db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
    }

    // 查询
    public long queryData(String tableName, long uid) {
        db = dbHelper.getReadableDatabase();
        // count(*) always returns exactly one row, so moveToFirst succeeds. A uid with no rows
        // gives 0.
        String sql = " select count ( * )  from " + tableName + " where uid = " + uid;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        Long count = c.getLong(0);
        c.close();
        db.close();
        return count;
    }

}
