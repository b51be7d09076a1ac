/*
 * Stores and reads download records in the QUESTION_DOWN_LOAD table, each a question id paired
 * with a check timestamp taken from an AnswersInfo. Every method follows the same path: lock on
 * the helper, open the database, run one statement inside a transaction, then end the transaction
 * and close the database in finally. Failures are never thrown to callers. Each is printed and
 * reported to the user through a toast carrying a numeric error code, so callers see only a
 * missing result or no effect.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.AnswersInfo;
import com.bririnix.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerQuestionDownLoad
{

    /**
     * Created per manager instance, so synchronizing on it serializes only calls made through this
     * object, not calls through other managers that build their own helper.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Used only to show error toasts.
     */
    private Context context = null;

    public DatabaseManagerQuestionDownLoad(Context context)
    {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    public void insertData(BaseBean bean)
    {
        ContentValues values = new ContentValues();
        // The cast happens before any error handling, so passing a BaseBean of another type throws
        // ClassCastException straight to the caller and nothing is written.
        AnswersInfo info = (AnswersInfo) bean;

        values.put("questionId", info.getQuestionId());
        values.put("checkDatetime", info.getCheckDatetime());

        synchronized (dbHelper)
        {
            // Stays null if opening fails; the null check below then skips the write, leaving the
            // record unsaved with the toast as the only signal.
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005001001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005001002");
            }
            if (db != null)
            {
                try
                {
                    db.beginTransaction();
                    // SQLiteDatabase.insert reports a failed insert such as a constraint conflict
                    // by returning -1 rather than throwing, so that case shows no toast and the
                    // transaction is still marked successful.
                    db.insert("QUESTION_DOWN_LOAD", null, values);
                    db.setTransactionSuccessful();
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005001003");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005001003");
                }
                finally
                {
                    // 结束事务，同时如果设置了事务设置成功标志，则提交事务；否则回滚事务
                    if (db != null)
                    {
                        db.endTransaction();
                        // Closing here means every call reopens the database through the helper.
                        db.close();
                    }
                }
            }
        }
        return;
    }

    /**
     * Rewrites the check timestamp of rows whose questionId matches the bean's; when no row
     * matches, nothing changes and no row is inserted.
     */
    public void updateData(BaseBean bean)
    {
        AnswersInfo info = (AnswersInfo) bean;
        ContentValues values = new ContentValues();

        values.put("questionId", info.getQuestionId());
        values.put("checkDatetime", info.getCheckDatetime());
        // 更新条件语句
        String whereClause = "questionId=?";
        // The question id is both the match condition and one of the written values, so the
        // questionId column is rewritten with the value it already had.
        String[] whereArgs = new String[] { info.getQuestionId() };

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
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005002001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005002002");
            }
            if (db != null)
            {
                try
                {
                    db.beginTransaction();
                    db.update("QUESTION_DOWN_LOAD", values, whereClause, whereArgs);
                    db.setTransactionSuccessful();
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005002003");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005002004");
                }
                finally
                {
                    if (db != null)
                    {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
        return;
    }

    /**
     * Returns null when the database cannot be opened, an empty list when no row has this
     * questionId, and one AnswersInfo per matching row otherwise; if reading fails midway, the
     * rows read so far are returned.
     */
    public List<AnswersInfo> queryData(String questionId)
    {

        synchronized (dbHelper)
        {
            List<AnswersInfo> infoList = null;

            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getReadableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005003001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005003002");
            }

            AnswersInfo info = null;
            Cursor c = null;

            if (db != null)
            {
                try
                {
                    // 设定查询条件
                    String whereClauses = "questionId=?";
                    String[] whereArgs = new String[] { questionId };

                    String sqlStr = "select * from QUESTION_DOWN_LOAD where " + whereClauses;

                    // No setTransactionSuccessful follows, so endTransaction in finally rolls
                    // back, which discards nothing because only a SELECT runs.
                    db.beginTransaction();
                    c = db.rawQuery(sqlStr, whereArgs);
                    infoList = new ArrayList<AnswersInfo>();
                    while (c != null && c.moveToNext())
                    {
                        info = new AnswersInfo();
                        // Columns are looked up by name on each row, so the result does not depend
                        // on the column order that select * returns.
                        int qidColIdx = c.getColumnIndex("questionId");
                        String qid = c.getString(qidColIdx);
                        int checkDateIdx = c.getColumnIndex("checkDatetime");
                        String checkDate = c.getString(checkDateIdx);
                        info.setCheckDatetime(checkDate);
                        info.setQuestionId(qid);
                        infoList.add(info);
                    }
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005003003");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！" + "\n" + "错误代码：1005003004");
                }
                finally
                {
                    if (c != null)
                    {
                        c.close();
                    }
                    // 结束事务
                    if (db != null)
                    {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
            return infoList;
        }
    }
}
