/*
 * Stores and reads achievement rows in the USER_ACHIEVEMENTS table, each tagged with a user
 * number, a uid, the day it was saved, an achievement code and that code's obtained date. Saving
 * stamps every row with today's date. Loading reads back only today's rows for one user and uid,
 * and turns each code into a UserAchievement through the shared AchievementsManager. Clearing
 * deletes rows by user, by uid, by both, or deletes all of them. Each method locks on this
 * instance's DatabaseHelper, wraps its work in a transaction and closes the database afterward,
 * and on failure shows a toast with an error code and returns null or false.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.util.AchievementsManager;
import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.GlobalVarManager;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.UserAchievement;

import java.util.ArrayList;

public class DatabaseManagerUserAchievements {
	/**
	 * This helper is also the lock object for every method in this instance.
	 */
	private DatabaseHelper dbHelper = null;
	private Context context = null;
	
	public DatabaseManagerUserAchievements(Context context) {
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
	}
	
	/**
	 * 查询用户成就
	 * @param user 用户
	 * @return 用户成就
	 */
	public ArrayList<UserAchievement> loadUserAchievements(long user, long uid) {
		// Null when the database cannot be opened or the query throws, otherwise a list that may
		// be empty.
		ArrayList<UserAchievement> result = null;
		
		// Only rows saved on this same date match, so rows from earlier days are not returned,
		// although they stay in the table until cleared.
		String date = this.getTodayDate();
		
		synchronized (this.dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = this.dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009001001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009001002");
			}
			
			if (db != null) {
				Cursor cursor = null;
				
				try {
					// The placeholders are bound in order from selectionArgs as user, then date,
					// then uid.
					String selection = "user = ? AND date = ? AND uid = ?";
					
					String[] selectionArgs = new String[] { String.valueOf(user), date, String.valueOf(uid) };
					
					// Columns are read later by position, 0 for acode and 1 for odate, so this
					// select list and those indexes must change together.
					String sql = "SELECT acode, odate FROM USER_ACHIEVEMENTS WHERE " + selection
							+ " ORDER BY id ASC";
					
					db.beginTransaction();
					
					cursor = db.rawQuery(sql, selectionArgs);

					if (cursor != null) {
						result = new ArrayList<UserAchievement>();
						// The manager is looked up once per load and used to resolve every code.
						AchievementsManager achievementsManager = GlobalVarManager.getInstance(this.context).
								getAchievementsManager();
						while (cursor.moveToNext()){
							String code = cursor.getString(0);
							String odate = cursor.getString(1);
							UserAchievement userAchievement =  achievementsManager.
									getUserAchievementByCode(code, uid, odate);
							// A code the manager resolves to null is skipped, so the list can be
							// shorter than the number of rows.
							if (userAchievement != null) {
								result.add(userAchievement);
							}
		                }
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009001003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009001004");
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
	 * 保存用户成就
	 * @param user 用户
	 * @param achievements 用户成就
	 * @return 是否成功
	 */
	public boolean saveUserAchievements(long user, long uid, ArrayList<UserAchievement> achievements) {
		boolean result = false;
		
        // A null or empty list returns false without opening the database.
        if (achievements != null && achievements.size() != 0) {
        	synchronized (this.dbHelper) {
        		SQLiteDatabase db = null;
        		
        		try {
        			db = this.dbHelper.getWritableDatabase();
        		} catch (SQLiteException e) {
        			e.printStackTrace();
        			ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009002001");
    			} catch (Exception e) {
    				e.printStackTrace();
    				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009002002");
    			}
    			
    			if (db != null) {
    				try {
    					db.beginTransaction();
                        // Every row in one save gets the same date, which is the value a load made
                        // on that day matches against.
                        String date = this.getTodayDate();
                        for (int i = 0; i < achievements.size(); i++){
                            UserAchievement userAchievement = achievements.get(i);
                            String code = userAchievement.getCode();
                            String odate = userAchievement.getObtainedDate();
                            
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("user", user);
                            contentValues.put("date", date);
                            contentValues.put("uid", uid);
                            contentValues.put("acode", code);
                            contentValues.put("odate", odate);
                            // The return value of insert is not checked, so a row that fails with
                            // -1 does not stop the loop and does not change result.
                            db.insert("USER_ACHIEVEMENTS", null, contentValues);
                        }
                        // All rows are committed together, and an exception before this point
                        // rolls all of them back.
                        db.setTransactionSuccessful();
                        result = true;
    				} catch (SQLiteException e) {
    					e.printStackTrace();
    					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009002003");
    				} catch (Exception e) {
    					e.printStackTrace();
    					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009002004");
    				} finally {
    					if (db != null) {
    						db.endTransaction();
    						db.close();
    					}
    				}
    			}
        	}
        }
        
        return result;
	}
	
	/**
	 * 清空用户成就
	 * @return 是否成功
	 */
	public boolean clearUserAchievements() {
		// Passing 0 for both filters deletes every row.
		return this.clearUserAchievements(0);
	}
	
	/**
	 * 清空用户成就
	 * @param user 用户
	 * @return 是否成功
	 */
	public boolean clearUserAchievements(long user) {
		// A uid of 0 leaves only the user filter, provided that user is positive.
		return this.clearUserAchievements(user, 0);
	}
	
	/**
	 * 清空用户成就
	 * @param user 用户
	 * @return 是否成功
	 */
	public boolean clearUserAchievements(long user, long uid) {
		boolean result = false;
		
		synchronized (this.dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = this.dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009003001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009003002");
			}
			
			if (db != null) {
				try {
					db.beginTransaction();
					
					String selection = null;
					String selectionArgs[] = null;
					// The filter follows the signs of the two values. For example, (5, 0) deletes
					// where user = 5, (0, 9) deletes where uid = 9, and (5, 9) deletes where both
					// match. Any other pair, such as (0, 0) or one with a negative value, leaves
					// the selection null and deletes every row.
					if (user > 0 && uid == 0) {
						selection = "user = ?";
						selectionArgs = new String[] { String.valueOf(user) };
					}
					else if (user == 0 && uid > 0) {
						selection = "uid = ?";
						selectionArgs = new String[] { String.valueOf(uid) };
					}
					else if (user > 0 && uid > 0) {
						selection = "user = ? AND uid = ?";
						selectionArgs = new String[] { String.valueOf(user), String.valueOf(uid) };
					}
					
					db.delete("USER_ACHIEVEMENTS", selection, selectionArgs);
					db.setTransactionSuccessful();
					// True even when nothing matched, because the count returned by delete is
					// ignored.
					result = true;
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1009003004");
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
	
	/**
	 * 得到当前日期
	 * @return 今天的日期
	 */
	private String getTodayDate() {
		// Save and load both take the date from here, so the stored and queried values share one
		// format.
		return DateUtils.getTodayDate();
	}
}
