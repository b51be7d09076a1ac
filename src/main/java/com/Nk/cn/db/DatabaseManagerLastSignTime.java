/*
 * Reads and writes rows of the LAST_SIGN_TIME table, which holds userId, tick and last_sign for a
 * user. Each method gets a database from the shared DatabaseHelper, runs a single insert, update
 * or query, and closes the database before returning. The db field is overwritten on every call
 * and holds no state between calls.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririnix.model.BaseBean;
import com.bririnix.model.LastSignTime;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerLastSignTime {
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    public DatabaseManagerLastSignTime(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    // 插入单条记录
    public long insertData(BaseBean base) {
        ContentValues values = new ContentValues();
        // base must really be a LastSignTime, otherwise the cast throws ClassCastException before
        // anything is written.
        LastSignTime lastSignTime = (LastSignTime) base;
        values.put("userId", lastSignTime.getUserId());
        values.put("tick", lastSignTime.getTick());
        values.put("last_sign", lastSignTime.getLast_sign());
        db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long rowid = db.insert("LAST_SIGN_TIME", null, values);
        db.close();
        return rowid;
    }

    // 跟新单条纪录
    public void updateData(BaseBean base) {
        db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        LastSignTime lastSignTime = (LastSignTime) base;
        values.put("userId", lastSignTime.getUserId());
        values.put("tick", lastSignTime.getTick());
        values.put("last_sign", lastSignTime.getLast_sign());
        // Rewrites every row whose userId matches. When no row matches, nothing is written and no
        // row is created, so a first record has to go through insertData.
        String whereClause = "userId=?";
        String[] whereArgs = {String.valueOf(lastSignTime.getUserId())};
        db.update("LAST_SIGN_TIME", values, whereClause, whereArgs);
        db.close();
    }

    // 查询单条信息
    public List<LastSignTime> queryData(String uId) {
        db = dbHelper.getReadableDatabase();
        String option = "userId = ?";
        // The user id is bound through the ? placeholder instead of being concatenated into the
        // SQL string.
        String sql = " select  *   from LAST_SIGN_TIME where ( " + option + " )";
        System.out.println("sql=====" + sql);
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(uId)});

        List<LastSignTime> list = new ArrayList<LastSignTime>();
        System.out.println("ccount===" + c.getCount());
        // Each matching row becomes one LastSignTime. If the user has no rows, the method returns
        // an empty list, not null.
        while (c != null && c.moveToNext()) {
            LastSignTime lastSignTime = new LastSignTime();
            String userId = c.getString(c.getColumnIndex("userId"));
            String tick = c.getString(c.getColumnIndex("tick"));
            String last_sign = c.getString(c.getColumnIndex("last_sign"));

            lastSignTime.setUserId(userId);
            lastSignTime.setTick(tick);
            lastSignTime.setLast_sign(last_sign);
            list.add(lastSignTime);

        }
        c.close();
        db.close();
        System.out.println("listsize===" + list.size());
        return list;

    }
}
