/*
 * Stores and reads question records in the QUESTIONS table of a local SQLite database reached
 * through a DatabaseHelper, mapping each row to and from an AnswersInfo. Every public method
 * follows the same pattern: lock on the helper, open a database handle, run one statement inside a
 * transaction, then end the transaction and close the handle in a finally block. Open and
 * statement failures are caught, printed and shown to the user as a toast with a numeric error
 * code, so callers see no exceptions from SQLite. Reads return null when no handle could be
 * opened, and otherwise a list.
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

/**
 * Error codes in this class follow one layout: the middle three digits grow by one per method in
 * file order (001 for insertData up to 009 for clearLocalInReviews), and the last three give the
 * failing step, 001/002 for opening the database and 003/004 for the statement itself. So
 * 1001003004 is a non-SQLite exception while queryDataByUserId reads rows.
 */
public class DatabaseManagerQuestion {
    // >>>>>>>>>>>>>>>>>>>服务器端得状态码<<<<<<<<<<<<<<<<<<<<<<

	/**
	 * 该问题未发送给服务器
	 */
	public static final int SERVER_STATUS_NONE = 0;// 未发送给服务器
	/**
	 * 发送给服务器，有奖励
	 */
	public static final int SERVER_STATUS_AWARD = 1;// 发送给服务器，有奖励
	/**
	 * 有问卷
	 */
	public static final int SERVER_STATUS_QUESTIONNAIRE = 2;// 有问卷
	/**
	 * 无奖励
	 */
	public static final int SERVER_STATUS_NO_AWARD = 4;// 无奖励

	/**
	 * Also serves as the lock object for every method, so calls through the same manager run one
	 * at a time. Each manager creates its own helper, so two managers do not block each other.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Used only to show error toasts.
	 */
	private Context context = null;

	/**
	 * Builds a private helper from the given context; no database is opened until the first method
	 * call.
	 */
	public DatabaseManagerQuestion(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * Adds one row built from all nine AnswersInfo fields, including serverStatus, which holds one
	 * of the SERVER_STATUS_* values.
	 */
	public void insertData(BaseBean info) {
		ContentValues cv = new ContentValues();
		// The cast runs before any try block, so passing a BaseBean that is not an AnswersInfo
		// throws ClassCastException to the caller instead of producing a toast.
		AnswersInfo answersInfo = (AnswersInfo) info;
		cv.put("questionId", answersInfo.getQuestionId());
		cv.put("checkDatetime", answersInfo.getCheckDatetime());
		cv.put("uid", answersInfo.getUid());
		cv.put("createTime", answersInfo.getCreateTime());
		cv.put("title", answersInfo.getTitle());
		cv.put("awardType", answersInfo.getAwardType());
		cv.put("unitNum", answersInfo.getUnitNum());
		cv.put("unitTypeName", answersInfo.getUnitTypeName());
		cv.put("serverStatus", answersInfo.getServerStatus());
		// The ContentValues are filled outside the lock, since they touch no shared state; only
		// database access is serialized.
		synchronized (dbHelper) {
			// 获得一个可写的数据库引用（已存在则直接取得句柄，如不存在则创建后返回句柄）
			SQLiteDatabase db = null;
			// If opening fails, db stays null, the toast is the only sign of failure, and the
			// method returns without writing.
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001001002");
			}
			// A null handle means the open step already reported its error, so the transaction
			// block is skipped.
			if (db != null) {
				try {
					// 开始事务
					db.beginTransaction();
					// 插入一条记录
					db.insert("QUESTIONS", null, cv);
					// 设置事物标志为成功，当结束事物时就会提交事务
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001001004");
				} finally {
					// 结束事务
					if (db != null) {
						// endTransaction commits only if setTransactionSuccessful was reached;
						// after an exception in the try block the insert is rolled back.
						db.endTransaction();
						// The handle is closed after every call, so each operation reopens the
						// database through the helper.
						db.close();
					}
				}
			}
		}
	}

	/**
	 * 根据questionId更新提问
	 */
	public void updateData(BaseBean info) {
		// Same cast rule as insertData: a wrong subtype throws before any error handling.
		AnswersInfo answersInfo = (AnswersInfo) info;
		ContentValues cv = new ContentValues();
		// questionId is written into the SET list as well as used in the WHERE clause, so it is
		// rewritten with the same value and the key does not change.
		cv.put("questionId", answersInfo.getQuestionId());
		cv.put("checkDatetime", answersInfo.getCheckDatetime());
		cv.put("uid", answersInfo.getUid());
		cv.put("createTime", answersInfo.getCreateTime());
		cv.put("title", answersInfo.getTitle());
		cv.put("awardType", answersInfo.getAwardType());
		cv.put("unitNum", answersInfo.getUnitNum());
		cv.put("unitTypeName", answersInfo.getUnitTypeName());
		cv.put("serverStatus", answersInfo.getServerStatus());

		String whereClause = "questionId=?";
		// Every row whose questionId matches is overwritten; if none matches, nothing changes and
		// no row is inserted.
		String[] whereArgs = { answersInfo.getQuestionId() };
		synchronized (dbHelper) {
			// 获得一个可写的数据库引用（已存在则直接取得句柄，如不存在则创建后返回句柄）
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001002001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001002002");
			}
			if (db != null) {
				try {
					// 开始事务
					db.beginTransaction();
					// 根据一个键值更新一定条数的数据
					db.update("QUESTIONS", cv, whereClause, whereArgs);
					// 设置事物标志为成功，当结束事物时就会提交事务
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001002003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001002004");
				} finally {
					// 结束事务
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Returns every row whose uid equals userId, or null if the database could not be opened.
	 */
	public List<AnswersInfo> queryDataByUserId(long userId) {
		synchronized (dbHelper) {
			// Stays null unless rawQuery succeeds, so callers must tell null (open or query
			// failure) apart from an empty list (no matching rows).
			List<AnswersInfo> infoList=null;
			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001003002");
			}
			if (db != null) {
				try {
					// The long is appended as a numeric literal; for userId 42 the statement ends
					// with "where  uid = 42".
					String str_sql = "select " + " * " + " from QUESTIONS"
							+ " where " + " uid = " + userId;
					// This transaction is never marked successful, so ending it rolls back;
					// because only a SELECT runs inside it, no data is affected.
					db.beginTransaction();
					c = db.rawQuery(str_sql, null);
					// Created after rawQuery, so a failing query leaves infoList null, while an
					// exception during the loop returns the rows read so far.
					infoList =new ArrayList<AnswersInfo>();
					while (c != null && c.moveToNext()) {
						AnswersInfo answersInfo = new AnswersInfo();
						// getColumnIndex returns -1 for a missing column, and reading that index
						// raises an exception that the handlers below catch, ending the loop.
						String question_id = c.getString(c
								.getColumnIndex("questionId"));
						String uid = c.getString(c.getColumnIndex("uid"));
						String checkDatetime = c.getString(c
								.getColumnIndex("checkDatetime"));
						answersInfo.setCheckDatetime(checkDatetime);
						answersInfo.setQuestionId(question_id);
						answersInfo.setUid(uid);
						
						String createTime = c.getString(c
								.getColumnIndex("createTime"));
						answersInfo.setCreateTime(createTime);
						
						String title = c.getString(c
								.getColumnIndex("title"));
						answersInfo.setTitle(title);
						
						String awardType = c.getString(c
								.getColumnIndex("awardType"));
						answersInfo.setAwardType(awardType);
						
						String unitNum = c.getString(c
								.getColumnIndex("unitNum"));
						answersInfo.setUnitNum(unitNum);
						
						String unitTypeName = c.getString(c
								.getColumnIndex("unitTypeName"));
						answersInfo.setUnitTypeName(unitTypeName);
						
						// serverStatus is the only column read as an int; all other fields come
						// back as strings.
						int serverStatus = c.getInt(c
								.getColumnIndex("serverStatus"));
						answersInfo.setServerStatus(serverStatus);
						
						infoList.add(answersInfo);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001003004");
				} finally {
					// 当cursor不为空时关闭掉
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
			// Returned outside the if block, so the null from a failed open reaches the caller.
			return infoList;
		}
	}

	/**
	 * Matches one questionId at one check time; the list can still hold more than one row if
	 * duplicates were stored.
	 */
	public List<AnswersInfo> queryData(String questionId, String checkDatetime) {
		synchronized (dbHelper) {
			List<AnswersInfo> infoList=null;
			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001004001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001004002");
			}
			if (db != null) {
				try {
					// The bound check time passes through SQLite's datetime(), which normalizes it
					// to the form YYYY-MM-DD HH:MM:SS, so a row matches only if its stored
					// checkDatetime is in exactly that form.
					String str_sql = "select " + " * " + " from QUESTIONS"
							+ " where " + " questionId = ?"
							+ " and checkDatetime = " + "datetime(?)";
					// String.valueOf on a null String yields the text "null", so a null argument
					// is bound as that four-letter string, not as SQL NULL, and matches only rows
					// holding that text.
					String[] str_params = new String[] { String.valueOf(questionId),
							String.valueOf(checkDatetime) };
					db.beginTransaction();
					c = db.rawQuery(str_sql, str_params);
					infoList =new ArrayList<AnswersInfo>();
					while (c != null && c.moveToNext()) {
						AnswersInfo answersInfo = new AnswersInfo();
						String question_id = c.getString(c
								.getColumnIndex("questionId"));
						String uid = c.getString(c.getColumnIndex("uid"));
						String checkDatetime2 = c.getString(c
								.getColumnIndex("checkDatetime"));
						answersInfo.setCheckDatetime(checkDatetime2);
						answersInfo.setQuestionId(question_id);
						answersInfo.setUid(uid);
						
						String createTime = c.getString(c
								.getColumnIndex("createTime"));
						answersInfo.setCreateTime(createTime);
						
						String title = c.getString(c
								.getColumnIndex("title"));
						answersInfo.setTitle(title);
						
						String awardType = c.getString(c
								.getColumnIndex("awardType"));
						answersInfo.setAwardType(awardType);
						
						String unitNum = c.getString(c
								.getColumnIndex("unitNum"));
						answersInfo.setUnitNum(unitNum);
						
						String unitTypeName = c.getString(c
								.getColumnIndex("unitTypeName"));
						answersInfo.setUnitTypeName(unitTypeName);
						
						int serverStatus = c.getInt(c
								.getColumnIndex("serverStatus"));
						answersInfo.setServerStatus(serverStatus);
						
						infoList.add(answersInfo);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001004003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001004004");
				} finally {
					// 当cursor不为空时关闭掉
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
			return infoList;
		}
	}
	
	/**
	 * 根据uid和title查询本地的提问
	 */
	public List<AnswersInfo> queryQuestionByTitle(String uid, String title) {
		// Looks up stored questions by owner and exact title text, following the same null-or-list
		// return rule as the other queries.
		synchronized (dbHelper) {
			List<AnswersInfo> infoList=null;
			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001005001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001005002");
			}
			if (db != null) {
				try {
					String str_sql = "select " + " * " + " from QUESTIONS"
							+ " where " + " uid = ?"
							+ " and title = ?";
					// The same String.valueOf rule applies: a null uid or title is bound as the
					// text "null".
					String[] str_params = new String[] { String.valueOf(uid),
							String.valueOf(title) };
					db.beginTransaction();
					c = db.rawQuery(str_sql, str_params);
					infoList =new ArrayList<AnswersInfo>();
					while (c != null && c.moveToNext()) {
						AnswersInfo answersInfo = new AnswersInfo();
						String question_id = c.getString(c
								.getColumnIndex("questionId"));
						String uid2 = c.getString(c.getColumnIndex("uid"));
						String checkDatetime = c.getString(c
								.getColumnIndex("checkDatetime"));
						answersInfo.setCheckDatetime(checkDatetime);
						answersInfo.setQuestionId(question_id);
						answersInfo.setUid(uid2);
						
						String createTime = c.getString(c
								.getColumnIndex("createTime"));
						answersInfo.setCreateTime(createTime);
						
						String title2 = c.getString(c
								.getColumnIndex("title"));
						answersInfo.setTitle(title2);
						
						String awardType = c.getString(c
								.getColumnIndex("awardType"));
						answersInfo.setAwardType(awardType);
						
						String unitNum = c.getString(c
								.getColumnIndex("unitNum"));
						answersInfo.setUnitNum(unitNum);
						
						String unitTypeName = c.getString(c
								.getColumnIndex("unitTypeName"));
						answersInfo.setUnitTypeName(unitTypeName);
						
						int serverStatus = c.getInt(c
								.getColumnIndex("serverStatus"));
						answersInfo.setServerStatus(serverStatus);
						
						infoList.add(answersInfo);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001005003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001005004");
				} finally {
					// 当cursor不为空时关闭掉
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
			return infoList;
		}
	}
	
	/**
	 * 根据questionId查询提问
	 */
	public List<AnswersInfo> queryData(String questionId) {
		// Returns all rows with this questionId regardless of uid or check time.
		synchronized (dbHelper) {
			List<AnswersInfo> infoList=null;
			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001006001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001006002");
			}
			if (db != null) {
				try {
					String str_sql = "select " + " * " + " from QUESTIONS"
							+ " where questionId = ?";
					db.beginTransaction();
					// Bound as a parameter, so the id is compared as a value rather than spliced
					// into the SQL text.
					c = db.rawQuery(str_sql, new String[] { String.valueOf(questionId) });
					infoList =new ArrayList<AnswersInfo>();
					while (c != null && c.moveToNext()) {
						AnswersInfo answersInfo = new AnswersInfo();
						String question_id = c.getString(c
								.getColumnIndex("questionId"));
						String uid = c.getString(c.getColumnIndex("uid"));
						String checkDatetime = c.getString(c
								.getColumnIndex("checkDatetime"));
						answersInfo.setCheckDatetime(checkDatetime);
						answersInfo.setQuestionId(question_id);
						answersInfo.setUid(uid);
						
						String createTime = c.getString(c
								.getColumnIndex("createTime"));
						answersInfo.setCreateTime(createTime);
						
						String title = c.getString(c
								.getColumnIndex("title"));
						answersInfo.setTitle(title);
						
						String awardType = c.getString(c
								.getColumnIndex("awardType"));
						answersInfo.setAwardType(awardType);
						
						String unitNum = c.getString(c
								.getColumnIndex("unitNum"));
						answersInfo.setUnitNum(unitNum);
						
						String unitTypeName = c.getString(c
								.getColumnIndex("unitTypeName"));
						answersInfo.setUnitTypeName(unitTypeName);
						
						int serverStatus = c.getInt(c
								.getColumnIndex("serverStatus"));
						answersInfo.setServerStatus(serverStatus);
						
						infoList.add(answersInfo);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001006003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001006004");
				} finally {
					// 当cursor不为空时关闭掉
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
			return infoList;
		}
	}

	/**
	 * 根据uid和title删除提问
	 */
	public void deleteData(AnswersInfo answersInfo) {
		// Deletes by uid and title, not by questionId, so every stored question with the same
		// owner and title is removed together.
		String uid = answersInfo.getUid();
		String title = answersInfo.getTitle();
		String whereClause = "uid=? AND title=?";
		// Both values must match; rows with the same title under another uid remain.
		String[] whereArgs = { uid ,title};
		synchronized (dbHelper) {
			// 获得一个可写的数据库引用（已存在则直接取得句柄，如不存在则创建后返回句柄）
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001007001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001007002");
			}
			if (db != null) {
				try {
					// 开始事务
					db.beginTransaction();
					// 删除符合条件的数据
					db.delete("QUESTIONS", whereClause, whereArgs);
					// 设置事物标志为成功，当结束事物时就会提交事务
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001007003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001007004");
				} finally {
					// 结束事务
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	/**
	 * 清除提问表数据，参数为false时只删除awardType为'0'或serverStatus为3的记录
	 */

	public void clearTable(boolean isReview) {
		// With isReview true the statement has no WHERE clause and every row is deleted.
		String clearTable = "delete from QUESTIONS";
		// With isReview false only rows whose awardType is the text '0' or whose serverStatus is 3
		// are deleted; all other rows stay.
		if (!isReview)
			clearTable += " WHERE awardType = '0' OR serverStatus = " + 3;
		synchronized (dbHelper) {
			// 获得一个可写的数据库引用（已存在则直接取得句柄，如不存在则创建后返回句柄）
			SQLiteDatabase db = null;
			try {
				// Runs as raw SQL through execSQL, which needs no bind arguments because the
				// condition values are fixed in the string.
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001008001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001008002");
			}
			if (db != null) {
				try {
					// 开始事务
					db.beginTransaction();
					// 执行删除语句
					db.execSQL(clearTable);

					// 设置事物标志为成功，当结束事物时就会提交事务
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001008003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：" + "1001008004");
				} finally {
					// 结束事务
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

    /**
     * Marks every stored question as SERVER_STATUS_NO_AWARD without deleting any row; it uses the
     * same open, transaction and toast pattern with codes 1001009xxx.
     */
    public void clearLocalInReviews()
    {
        ContentValues cv = new ContentValues();
        // Only serverStatus is in the ContentValues, so the update leaves all other columns
        // unchanged.
        cv.put("serverStatus", SERVER_STATUS_NO_AWARD);
        synchronized(dbHelper)
        {
            SQLiteDatabase db = null;
            try
            {
                db = dbHelper.getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001009001");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ToastUtil.showToast(context, "发生错误！\n错误代码：1001009002");
            }
            if (db != null) {
                try {
                    db.beginTransaction();
                    // A null where clause and null arguments make the update apply to every row in
                    // the table.
                    db.update("QUESTIONS", cv, null, null);
                    db.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001009003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, "发生错误！\n错误代码：1001009004");
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        } }
}
