/*
 * Records, lists and deletes rows of the CLICKED_TASKS table, each pairing a user number with a
 * task id, through a DatabaseHelper built from the given Context. Each public method locks on the
 * helper, opens the database, does its work inside a transaction and closes the database in a
 * finally block, so calls on one instance run one at a time. On any failure the exception is
 * printed, a toast shows a numeric error code, and the method returns its default value of 0, null
 * or false.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.CatTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理器
 */
public class DatabaseManagerTask {
	/**
	 * Created once per instance and also used as the lock, so two separate instances do not block
	 * each other.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Kept only so that errors can be shown as toasts.
	 */
	private Context context = null;
	
	/**
	 * 创建一个新的数据库管理器类
	 * @param context 上下文对象
	 */
	public DatabaseManagerTask(Context context){
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}
	
	/**
	 * 插入点击过的任务
	 * @param user 用户
	 * @param clickedtask 点击过的任务
	 * @return the row ID of the newly inserted row, -1 if the insert failed, or 0 if an exception occurred
	 */
	public long insertData(long user, CatTask clickedtask){
		// Stays 0 when the database cannot be opened or an exception is thrown, while insert
		// itself returns -1 when it fails without throwing.
		long result = 0;
		
		ContentValues values = new ContentValues();
        values.put("user", user);
		values.put("taskid", clickedtask.getMiaotaskid());
		
		// The whole open, insert and close sequence holds the lock, so another method on this
		// instance cannot close the database in the middle of it.
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003001002");
			}
			
			// Opening already reported its own error, so nothing more is done when db is null.
			if (db != null) {
				try {
					db.beginTransaction();
					result = db.insert("CLICKED_TASKS", null, values);
					// Without this mark, endTransaction in the finally block would roll the insert
					// back.
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003001004");
				} finally {
					// Runs after an exception too, so an unmarked transaction is rolled back
					// before the database is closed.
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 查询用户点击过的任务
	 * @param user 用户
	 * @return 点击过的任务
	 */
	public List<CatTask> queryDataByUserId(long user) {
		// Null means the query never ran or failed before the list was made, and an empty list
		// means the user has no rows.
		List<CatTask> result = null;
		
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1001003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1001003002");
			}
	
			if (db != null) {
				Cursor cursor = null;
				
				try {
					// The user value is a long and is written into the text as digits, giving for
					// example "select  *  from CLICKED_TASKS where  user = 42".
					String sql = "select " + " " +
						"* " +
						" from " +
						"CLICKED_TASKS" +
						" " + "where" + " " +
						" user = " + user;
                    
					db.beginTransaction();
					cursor = db.rawQuery(sql, null);
					
					// The list is made only after rawQuery returns, so a query error leaves the
					// result null.
					result = new ArrayList<CatTask>();
	                while (cursor != null && cursor.moveToNext()){
	                	CatTask catTask = new CatTask();
	                	
	                	// Only the task id is read from the row, so every other field of each
	                	// CatTask keeps its default.
	                	int id = cursor.getInt(cursor.getColumnIndex("taskid"));
	                	
	                	catTask.setMiaotaskid(id);
	                	
	                	result.add(catTask);
	                }

				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1001003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1001003004");
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 清空点击过的任务
	 * @param user 用户
	 * @return 是否成功
	 */
	public boolean clearTasks(long user) {
		boolean result = false;
		
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012001002");
			}
			
			if (db != null) {
				try {
					db.beginTransaction();
					
					String selection = null;
					// A user of 0 leaves the selection null, which deletes every row. For example,
					// clearTasks(0) empties the table, and clearTasks(7) removes only the rows
					// where user = 7.
					if (user != 0) {
						selection = "user = ?";
					}
					String selectionArgs[] = null;
					if (user != 0) {
						selectionArgs = new String[] { String.valueOf(user) };
					}
					
					db.delete("CLICKED_TASKS", selection, selectionArgs);
					db.setTransactionSuccessful();
					// True means the delete ran without throwing, even when no rows matched.
					result = true;
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012001004");
				} finally {
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
				
			}
		}
		
		return result;
	}
	
}
