/*
 * Stores survey categories per user in the SURVEY_CATEGORY SQLite table, stamping each row with
 * the day it was saved, and reads back only the current day's rows. Each public method opens the
 * database through the helper while holding the helper's monitor, does its work inside a
 * transaction and closes the database afterwards, so calls through one instance run one at a time.
 * Failures are printed and shown as a toast with a distinct numeric code instead of being thrown,
 * and callers see false or null. Saving only inserts rows, so earlier rows stay unless
 * clearCategories removes them first.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.downloader.HttpFileDownloader;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.survey.Category;

import java.util.ArrayList;
import java.util.Iterator;

public class DatabaseManagerSurveyCategory {

	/**
	 * Built per instance and also used as the lock, so the serialization covers only calls made
	 * through this instance.
	 */
	private DatabaseHelper dbHelper = null;
	private Context context = null;
	
	public DatabaseManagerSurveyCategory(Context context) {
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	public boolean clearCategories() {
		// Passes 0, which selects the delete-everything branch below.
		return clearCategories(0);
	}

	/**
	 * Returns true only when the delete ran inside a transaction marked successful; if the
	 * database cannot be opened, the result stays false and nothing is thrown.
	 */
	public boolean clearCategories(long user) {
		boolean res = false;

		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010001002");
			}

			if (db != null) {
				try {
					db.beginTransaction();
					
					// user 0 clears the categories of all users
					String whereClause = null;
					String[] whereArgs = null;
					if (user != 0) {
						whereClause = "user = ?";
						whereArgs = new String[] { String.valueOf(user) };
					}

					db.delete("SURVEY_CATEGORY", whereClause,
							whereArgs);
					
					db.setTransactionSuccessful();
					res = true;
				} catch (SQLiteException e) {
					res = false;
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010001003");
				} catch (Exception e) {
					res = false;
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010001004");
				} finally {
					if (db != null) {
						// endTransaction commits only if setTransactionSuccessful was reached and
						// otherwise rolls the delete back; closing here means every call reopens
						// the database.
						db.endTransaction();
						db.close();
					}
				}
			}
		}

		return res;
	}

	/**
	 * A null or empty list returns false without opening the database. Every row in one call gets
	 * the same date, read once before the loop, so a batch that runs across midnight is still
	 * stored under a single day.
	 */
	public boolean saveCategories(long user, ArrayList<Category> categories) {
		boolean res = false;
		
		if (categories != null && categories.size() != 0) {
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				try {
					db = dbHelper.getWritableDatabase();
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010002001");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010002002");
				}

				if (db != null) {
					try {
						db.beginTransaction();

						String date = getTodayDate();
						Iterator<Category> it = categories.iterator();
						while (it.hasNext()) {
							Category category = it.next();
							
							int categoryId = category.getCategoryId();
							String categoryName = category.getCategoryName();
							String iconUrl = category.getImgUrl();
							int cellNum = category.getCellNum();
							int cellSize = category.getCellSize();
							String cellColor = category.getCellColor();

							ContentValues values = new ContentValues();
							values.put("user", user);
							values.put("date", date);
							values.put("categoryId", categoryId);
							values.put("categoryName", categoryName);
							values.put("iconUrl", iconUrl);
							values.put("cellNum", cellNum);
							values.put("cellSize", cellSize);
							values.put("cellColor", cellColor);

							db.insert("SURVEY_CATEGORY", null,
									values);
						}

						res = true;

						// If any insert throws, this line is skipped and endTransaction in the
						// finally block rolls back the whole batch, so none of its rows are kept.
						db.setTransactionSuccessful();
					} catch (SQLiteException e) {
						res = false;
						e.printStackTrace();
						ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010002003");
					} catch (Exception e) {
						res = false;
						e.printStackTrace();
						ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010002004");
					} finally {
						if (db != null) {
							db.endTransaction();
							db.close();
						}
					}
				}
			}
		}

		return res;
	}
	
	/**
	 * Returns null, not an empty list, both when no rows match and on any error. For example, rows
	 * saved yesterday for user 5 do not match today's date, so this returns null until
	 * saveCategories runs again today.
	 */
	public ArrayList<Category> loadCategories(long user) {
		ArrayList<Category> categories = null;

		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010003002");
			}

			if (db != null) {
				Cursor c = null;

				try {
					String date = getTodayDate();
					
					String whereClause = "user = ? AND date = ?";
					String[] whereArgs = new String[] { String.valueOf(user), date };
					String sql = "SELECT categoryId, categoryName, iconUrl, cellNum, cellSize, cellColor FROM "
							+ "SURVEY_CATEGORY"
							+ " WHERE " + whereClause + " ORDER BY categoryId ASC";

					// This transaction is never marked successful, so endTransaction in the
					// finally block ends it without committing.
					db.beginTransaction();

					c = db.rawQuery(sql, whereArgs);

					if (c != null) {
						int amount = c.getCount();
						if (amount > 0) {
							categories = new ArrayList<Category>(amount);

							Category category = null;
							while (c.moveToNext()) {
								category = new Category();
								
								category.setUserId(user);
								category.setCategoryId(c.getInt(0));
								category.setCategoryName(c.getString(1));
								
								String iconUrl = c.getString(2);
								category.setImgUrl(iconUrl);
								
								// Each category also gets an icon file value from
								// HttpFileDownloader.generateFile, computed from the stored URL
								// and the "category" label.
								String iconFile = HttpFileDownloader.generateFile(context, iconUrl, "category");
								category.setIconFile(iconFile);
								
								category.setCellNum(c.getInt(3));
								category.setCellSize(c.getInt(4));
								category.setCellColor(c.getString(5));

								categories.add(category);
							}
						}
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1010003004");
				} finally {
					if (c != null) {
						c.close();
					}
					if (db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return categories;
	}
	
	/**
	 * Saved and loaded rows match only because both sides take the date from this one call, so its
	 * format must stay the same for both.
	 */
	private String getTodayDate() {
		return DateUtils.getTodayDate();
	}
}
