/*
 * Caches leaderboard entries in the RANKINGS table, keyed by the owning user, a date string from
 * DateUtils and the ranked entry's uid. saveRankings appends a batch under today's date,
 * loadRankings and loadRanking read today's rows back, loadYesterdayRanking reads the previous
 * date, and clearRankings deletes rows. Each call locks the helper, opens the database, works
 * inside a transaction and ends it and closes the database in finally. Errors become a printed
 * stack trace and a toast with a numeric code, and reach callers only as false or null results.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.ScoreRank;

import java.util.ArrayList;

public class DatabaseManagerRankings
{

    /**
     * One helper per manager instance, so the synchronized blocks serialize only calls made
     * through this object.
     */
    private DatabaseHelper dbHelper = null;
    private Context context = null;

    public DatabaseManagerRankings(Context context)
    {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Passes 0, which the overload treats as no filter, so this empties the table for every owner
     * and every date.
     */
    public boolean clearRankings()
    {
        return clearRankings(0);
    }

    /**
     * With a nonzero user, deletes that owner's rows for all dates, not just today's.
     */
    public boolean clearRankings(long user)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008001001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008001002");
            }

            // Reported as false; the catch above has already shown the toast.
            if (db == null)
            {
                return false;
            }

            boolean success = false;
            try
            {
                db.beginTransaction();
                String whereClause = null;
                String[] whereArgs = null;

                // With user 0 the where clause stays null, which makes delete remove all rows. A
                // user whose id is 0 therefore cannot be cleared on its own.
                if (user != 0)
                {
                    whereClause = "user = ?";
                    whereArgs = new String[] { String.valueOf(user) };
                }
                db.delete("RANKINGS", whereClause, whereArgs);

                db.setTransactionSuccessful();
                // Set only after the delete returns; deleting zero rows still counts as success.
                success = true;
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008001003");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008001004");
            }
            finally
            {
                if (db != null)
                {
                    // When the success flag was not set, endTransaction rolls the delete back, so
                    // a failed clear leaves all rows in place.
                    db.endTransaction();
                    db.close();
                }
            }

            return success;
        }
    }

    public boolean saveRankings(long user, ArrayList<ScoreRank> items)
    {
        boolean success = false;
        // A null or empty batch returns false without opening the database, so from the return
        // value alone it looks the same as a failed write.
        if (items == null || items.size() == 0)
        {
            return success;
        }

        synchronized (dbHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008002001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008002002");
            }

            if (db != null)
            {
                try
                {
                    db.beginTransaction();

                    // Read once before the loop so every row of one batch gets the same date, even
                    // if the loop runs past midnight.
                    String date = getTodayDate();

                    // Existing rows are kept: saving twice on the same date stores both sets, and
                    // loadRankings then returns two copies of each entry.
                    for (ScoreRank item : items)
                    {
                        long itemUid = item.getUserId();
                        long rank = item.getRank();
                        String portrait = item.getPortraitPhoto();
                        String name = item.getDisplayName();
                        long score = item.getTotalScore();
                        int changeState = item.getChangeState();
                        int changeNumber = item.getChangeNumber();

                        ContentValues values = new ContentValues();
                        // user is the owner passed in, not the entry's id; the entry's own id goes
                        // into uid.
                        values.put("user", user);
                        values.put("date", date);
                        values.put("uid", itemUid);
                        values.put("rank", rank);
                        values.put("portrait", portrait);
                        values.put("name", name);
                        values.put("score", score);
                        values.put("changeState", changeState);
                        values.put("changeNumber", changeNumber);

                        // 直接插入数据
                        db.insert("RANKINGS", null, values);
                    }
                    // One transaction covers the whole batch: if anything in the loop throws, the
                    // catch skips this line and endTransaction rolls back every row of the batch.
                    db.setTransactionSuccessful();
                    success = true;
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008002003");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008002004");
                }
                finally
                {
                    if (db != null)
                    {
                        // 结束事务，同时如果设置了事务设置成功标志，则提交事务；否则回滚事务
                        db.endTransaction();
                        db.close();
                    }
                }
            }

            return success;
        }
    }

    // 今日排行榜
    public ScoreRank loadRanking(long user, long uid)
    {
        // 返回今天排行榜的排序信息
        String date = getTodayDate();
        // Returns null when uid has no row for today, for example before saveRankings has run on
        // the current date.
        return loadRanking(user, date, uid);
    }

    // 昨日排行榜
    public ScoreRank loadYesterdayRanking(long user, long uid)
    {
        // 返回昨日排行榜的排序信息
        String date = getYesterdayDate();
        // Finds a row only if saveRankings ran on the previous date and those rows have not been
        // cleared since.
        return loadRanking(user, date, uid);
    }

    /**
     * user matches the "user" column and uid matches the ranked entry. Returns null if the database
     * cannot be opened, no row matches, or the query fails.
     */
    private ScoreRank loadRanking(long user, String date, long uid)
    {
        synchronized (dbHelper)
        {
            ScoreRank info = null;
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getReadableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008003001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008003002");
            }

            if (db == null)
            {
                return info;
            }

            Cursor c = null;
            try
            {
                // 设定查询条件
                String whereClauses = "user = ? AND date = ? AND uid = ?";
                String[] whereArgs = new String[] { String.valueOf(user), date, String.valueOf(uid) };

                // The getters below read by position, so this SELECT's column order must match
                // indices 0 to 6: uid, rank, portrait, name, score, changeState, changeNumber.
                String sqlStr = "SELECT uid, rank, portrait, name, score, changeState, changeNumber FROM RANKINGS WHERE " + whereClauses;

                // The transaction is never marked successful, so endTransaction rolls it back,
                // which discards nothing since only a SELECT runs.
                db.beginTransaction();
                c = db.rawQuery(sqlStr, whereArgs);
                // Only the first matching row is read; if the same entry was saved more than once
                // for the date, SQLite decides which copy comes first.
                if (c != null && c.moveToNext())
                {
                    info = new ScoreRank();
                    info.setUserId(c.getLong(0));
                    info.setRank(c.getLong(1));
                    info.setPortraitPhoto(c.getString(2));
                    info.setDisplayName(c.getString(3));
                    info.setTotalScore(c.getLong(4));
                    info.setChangeState(c.getInt(5));
                    info.setChangeNumber(c.getInt(6));
                }
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008003003");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008003004");
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
                if (db != null)
                {
                    db.endTransaction();
                    db.close();
                }
            }
            return info;
        }
    }

    // 加载今天的排行榜数据
    public ArrayList<ScoreRank> loadRankings(long user)
    {
        // Returns today's rows for owner user, sorted by rank ascending. Returns null if the
        // database cannot be opened or the query throws before the list exists, and an empty list
        // when nothing is stored for today.
        synchronized (dbHelper)
        {
            ArrayList<ScoreRank> infoList = null;
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getReadableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008004001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008004002");
            }

            if (db == null)
            {
                return infoList;
            }

            Cursor c = null;
            try
            {
                // 设定查询条件
                String date = getTodayDate();

                String whereClauses = "user = ? AND date = ?";
                String[] whereArgs = new String[] { String.valueOf(user), date };

                // Sorted by rank so list position follows leaderboard order; with ranks 3, 1 and 2
                // stored, the list comes back as 1, 2, 3.
                String sqlStr = "SELECT uid, rank, portrait, name, score, changeState, changeNumber FROM RANKINGS WHERE " + whereClauses + " ORDER BY RANK ASC";

                db.beginTransaction();
                c = db.rawQuery(sqlStr, whereArgs);
                if (c != null)
                {
                    ScoreRank info = null;
                    // 51 is only an initial capacity; the list grows past it when more rows are
                    // stored.
                    infoList = new ArrayList<ScoreRank>(51);
                    while (c.moveToNext())
                    {
                        info = new ScoreRank();
                        info.setUserId(c.getLong(0));
                        info.setRank(c.getLong(1));
                        info.setPortraitPhoto(c.getString(2));
                        info.setDisplayName(c.getString(3));
                        info.setTotalScore(c.getLong(4));
                        info.setChangeState(c.getInt(5));
                        info.setChangeNumber(c.getInt(6));
                        infoList.add(info);
                    }
                }
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008004003");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1008004004");
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
                if (db != null)
                {
                    db.endTransaction();
                    db.close();
                }
            }

            return infoList;
        }
    }

    // 昨日的日期
    private String getYesterdayDate()
    {
        return DateUtils.getYesterdayDate();
    }

    // 当天日期
    private String getTodayDate()
    {
        // Both date helpers delegate to DateUtils, so the strings written by saveRankings and the
        // strings used in lookups come from the same source and match when they name the same day.
        return DateUtils.getTodayDate();
    }

}
