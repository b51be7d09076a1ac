/*
 * Keeps notice records (a numeric notice id and a creation time) in the NOTICE table, with insert,
 * update by id, filtered listing and filtered counting. Listing and counting share buildOrClause,
 * which turns a map into an OR-joined condition and fills the argument list that rawQuery binds,
 * so the text and the arguments stay in step. Each method locks on this instance's DatabaseHelper,
 * opens the database, works inside a transaction and closes everything in finally. Errors become a
 * toast with a numeric code, and the method returns its default.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.BaseBean;
import com.bririnix.model.Notice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseManagerNotice {
	private DatabaseHelper dbHelper = null;
	private Context context = null;

	public DatabaseManagerNotice(Context context) {

		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * 功能描述：插入数据到NOTICE表中
	 */
	public long insertData(BaseBean base) {
		// Remains 0 if the database cannot be opened or the insert throws; a failed
		// SQLiteDatabase.insert returns -1 instead.
		long id = 0L;
		ContentValues values = new ContentValues();
		Notice notice = (Notice) base;
		values.put("noticeId", Long.valueOf(notice.getNoticeId()));
		values.put("createTime", notice.getCreateTime());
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
			if (null != db) {
				try {
					db.beginTransaction();
					id = db.insert("NOTICE", null, values);
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003001004");
				} finally {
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
		Notice notice = (Notice) base;
		ContentValues values = new ContentValues();
		values.put("noticeId", Long.valueOf(notice.getNoticeId()));
		values.put("createTime", notice.getCreateTime());
		// Only rows with this noticeId are rewritten; if none exists yet, nothing is written and
		// no row is added.
		String whereClause = "noticeId=?";
		String[] whereArgs = new String[]{String.valueOf(notice.getNoticeId())};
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
					db.update("NOTICE", values, whereClause, whereArgs);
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
	 * 功能描述：按 map 中的条件（以 or 连接）查询表中的数据
	 */
	public List<Notice> queryData(Map<String, String> map) {
		// Returns null if the database cannot be opened or the map is null, because buildOrClause
		// then throws before the list exists. Returns an empty list when nothing matches,
		// otherwise one Notice per row.
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			List<Notice> notices = null;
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
					List<String> args = new ArrayList<String>();
					String or = buildOrClause(map, args);
					String sql = "select * from NOTICE";
					// An empty map gives an empty clause, so the query returns every notice.
					if (or != null && or.length() > 0) {
						sql += " where ( " + or + " )";
					}
					db.beginTransaction();
					c = db.rawQuery(sql, args.toArray(new String[0]));
					notices = new ArrayList<Notice>();
					while (c != null && c.moveToNext()) {
						Notice notice = new Notice();
						String noticeId = c.getString(c
								.getColumnIndex("noticeId"));
						String createTime = c.getString(c
								.getColumnIndex("createTime"));
						// noticeId is parsed as an int; a stored value that does not parse throws
						// NumberFormatException, which the generic catch reports, and the notices
						// read before it are still returned.
						notice.setNoticeId(Integer.parseInt(noticeId));
						notice.setCreateTime(createTime);
						notices.add(notice);
					}

				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003003004");
				} finally {
					if (null != c) {
						c.close();
					}
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}

			return notices;
		}
	}

	/**
	 * Builds the same condition as queryData but asks SQLite for count(*), so it counts the rows
	 * queryData would select for the same map; it stays 0 when the database cannot be opened or
	 * the query fails.
	 */
	public long queryDataCount(Map<String, String> map) {
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			Cursor c = null;
			long count = 0;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003004001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1003004002");
			}
			if (null != db) {
				try {
					List<String> args = new ArrayList<String>();
					String or = buildOrClause(map, args);
					String sql = "select count ( * ) from NOTICE";
					if (or != null && or.length() > 0) {
						sql += " where ( " + or + " )";
					}
					db.beginTransaction();
					c = db.rawQuery(sql, args.toArray(new String[0]));
					// count(*) always yields exactly one row, so moving to the first row and
					// reading column 0 is enough.
					c.moveToFirst();
					count = c.getLong(0);
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003004003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1003004004");
				} finally {
					if (null != c) {
						c.close();
					}
					if (null != db) {
						db.endTransaction();
						db.close();
					}
				}
			}

			return count;
		}
	}

	/**
	 * Each entry becomes one term: the value is written as a double-quoted column name with any
	 * inner double quote doubled, and the key is added to args as the bound value. For example,
	 * key "7" with value noticeId yields "noticeId" = ? and args ["7"]; a second entry adds " or "
	 * and another term. Terms follow the map's iteration order, which is also the order of args. A
	 * null value throws NullPointerException.
	 */
	private String buildOrClause(Map<String, String> map, List<String> args) {
		StringBuilder or = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// The separator goes before every term except the first, so no leading or trailing "
			// or " is left.
			if (or.length() > 0) {
				or.append(" or ");
			}
			or.append('"').append(entry.getValue().replace("\"", "\"\""))
					.append('"').append(" = ?");
			args.add(entry.getKey());
		}
		return or.toString();
	}
}
