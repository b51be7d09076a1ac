/*
 * Stores group-owner drafts (a user id, a title and a picture value) in the CQDRAFT table and
 * reads, updates and deletes them. Every method follows the same pattern: lock on the instance's
 * own DatabaseHelper, open the database, run one statement inside a transaction, then end the
 * transaction and close the database in a finally block. Failures are not thrown to the caller;
 * they are printed, shown to the user as a toast with a numeric error code, and the method returns
 * its default value. Each manager creates its own helper, so the lock only orders calls made
 * through the same instance.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.BaseBean;
import com.bririnix.model.CqDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：创建表群主草稿相关的帮助类
 */

public class DatabaseManagerCqDraft {
	/**
	 * Created per instance and used as the monitor in every method, so concurrent calls on one
	 * manager run one at a time.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Used only to show error toasts.
	 */
	private Context context = null;

	public DatabaseManagerCqDraft(Context context) {

		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * 功能：删除表中的数据
	 *
	 * @return boolean 是否删除成功
	 */
	public boolean clearDraft() {
		// A user of 0 means no where clause, so this removes every draft of every user.
		return clearDraft(0L);
	}

	/**
	 * 功能描述：插入数据到表中
	 */
	public long insertData(BaseBean base) {
		// Stays 0 when the database cannot be opened or the insert throws; SQLiteDatabase.insert
		// itself returns -1 when the row cannot be written.
		long id = 0L;
		ContentValues values = new ContentValues();
		// The cast runs outside any try block, so a base that is not a CqDraft throws
		// ClassCastException to the caller before the lock is taken.
		CqDraft cqd = (CqDraft) base;
		values.put("uid", cqd.getUid());
		values.put("cq_title", cqd.getCq_title());
		values.put("cq_picture", cqd.getCq_picture());
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			// If opening fails, the error is shown as a toast and db stays null, which skips the
			// write below.
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003001002");
			}
			if (null != db) {
				try {
					// The insert is kept only because setTransactionSuccessful runs after it; if
					// insert throws, endTransaction in finally rolls it back.
					db.beginTransaction();
					id = db.insert("CQDRAFT", null, values);
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003001004");
				} finally {
					// The database is closed after every call, so the next call opens it again
					// through the helper.
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		return id;
	}

	/**
	 * 功能描述：更新表中的数据。
	 */
	public void updateData(BaseBean base) {
		CqDraft cqd = (CqDraft) base;
		ContentValues values = new ContentValues();
		values.put("uid", cqd.getUid());
		values.put("cq_title", cqd.getCq_title());
		values.put("cq_picture", cqd.getCq_picture());
		// Rows are matched by owner and title, so only this user's draft with this title is overwritten.
		String whereClause = "uid=? AND cq_title=?";
		String[] whereArgs = new String[]{String.valueOf(cqd.getUid()), String.valueOf(cqd.getCq_title())};
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003002001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003002002");
			}
			if (null != db) {
				try {
					db.beginTransaction();
					// The row is found by the bean's current uid and title, so if no stored draft
					// has that title nothing is updated and no row is added.
					db.update("CQDRAFT", values, whereClause, whereArgs);
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003002003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003002004");
				} finally {
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Returns null when the database cannot be opened, an empty list when the user has no drafts,
	 * and otherwise one CqDraft per row. If reading a row throws, the rows read so far are still
	 * returned.
	 */
	public List<CqDraft> queryData(String userId) {
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			List<CqDraft> drafts = null;
			Cursor c = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003003002");
			}
			if (null != db) {
				try {
					String sql = "select  *  from CQDRAFT where  uid = ?";
					// The transaction is never marked successful, which changes nothing here
					// because the query only reads.
					db.beginTransaction();
					c = db.rawQuery(sql, new String[]{String.valueOf(userId)});
					drafts = new ArrayList<CqDraft>();
					while (c != null && c.moveToNext()) {
						CqDraft cqd = new CqDraft();
						// uid is read as a number and turned back into text, so the returned uid
						// is its decimal form.
						long uid = c.getLong(c.getColumnIndex("uid"));
						String cq_title = c.getString(c.getColumnIndex("cq_title"));
						String cq_picture = c.getString(c.getColumnIndex("cq_picture"));
						cqd.setUid(String.valueOf(uid));
						cqd.setCq_title(cq_title);
						cqd.setCq_picture(cq_picture);
						drafts.add(cqd);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003003004");
				} finally {
					// The cursor is closed before the transaction ends and the database closes.
					if (null != c) {
						c.close();
					}
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}

			return drafts;
		}
	}

	/**
	 * 功能：删除指定人员的草稿，user 为 0 时删除全部
	 *
	 * @return boolean 是否删除成功
	 */
	public boolean clearDraft(long user) {

		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			// Becomes true only once the delete has run and the transaction is marked successful,
			// so any error leaves it false.
			boolean flag = false;
			String whereClause = null;
			String[] whereArgs = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1008001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1008001002");
			}
			if (null != db) {
				try {
					db.beginTransaction();
					// With a null whereClause and whereArgs, delete removes every row:
					// clearDraft(0) empties the table, while clearDraft(42) binds "42" and removes
					// only that user's drafts.
					if (user != 0) {
						whereClause = "uid = ?";
						whereArgs = new String[]{String.valueOf(user)};
					}
					db.delete("CQDRAFT", whereClause, whereArgs);
					db.setTransactionSuccessful();
					flag = true;
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1008001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1008001004");
				} finally {
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}

			return flag;
		}
	}

	/**
	 * 功能：删除表中的数据
	 */
	public void deleteData(String uid, String cq_title) {
		// Both arguments are bound as given, so this removes exactly the drafts whose uid and
		// title match; a call with no match deletes nothing and reports nothing.
		String whereClause = "uid=? AND cq_title=?";
		String[] whereArgs = new String[]{uid, cq_title};
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1001007001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1001007002");
			}
			if (null != db) {
				try {
					db.beginTransaction();
					db.delete("CQDRAFT", whereClause, whereArgs);
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1001007003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1001007004");
				} finally {
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}

		}
	}
}
