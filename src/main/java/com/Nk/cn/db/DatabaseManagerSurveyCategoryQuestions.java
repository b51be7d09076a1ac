/*
 * Stores and reads per-user read counts of survey questions in the SURVEY_CATEGORY_QUESTIONS
 * table, where each row is keyed by user, category id and question name. Each public operation
 * locks on this instance's DatabaseHelper, opens the database, works inside a transaction and
 * closes the database in finally, so no connection is kept between calls. Errors are printed and
 * shown through ToastUtil with a code for each step instead of being thrown, so callers see them
 * only as false, -1 or null. Rows are added only by saveCategoryQuestions; the update methods use
 * UPDATE, which changes existing rows and never inserts new ones.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.survey.CategoryQuestion;

import java.util.ArrayList;

public class DatabaseManagerSurveyCategoryQuestions {
	/**
	 * Created per manager instance and also used as the lock, so calls are serialized only among
	 * methods of the same instance.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Used only to show error toasts.
	 */
	private Context context = null;
	
	
	public DatabaseManagerSurveyCategoryQuestions(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context = context;
	}
	
	/**
	 * Passing 0 makes the overload delete every user's rows.
	 */
	public boolean clearCategoryQuestions() {
		return clearCategoryQuestions(0);
	}
	
	/**
	 * Returns true once the delete commits, even if no row matched; returns false if the database
	 * could not be opened or the delete threw.
	 */
	public boolean clearCategoryQuestions(long user) {
		
		boolean flag = false;
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = dbHelper.getWritableDatabase();
			} catch(SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011001001");
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011001002");
			}
			// A failed open leaves db null, so the method skips straight to returning false.
			if(db != null) {
				try {
					db.beginTransaction();
			
					// user 0 clears the rows of all users
					String whereClause = user==0 ? null : "user = ?";
					String[] whereArgs = user==0 ? null : new String[] {
							String.valueOf(user)
					};
					
					db.delete("SURVEY_CATEGORY_QUESTIONS", whereClause, whereArgs);
					
					// Only a transaction marked successful is kept by endTransaction; if any step
					// before this throws, the delete is rolled back.
					db.setTransactionSuccessful();
					flag = true;
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011001003");
					
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011001004");
					 
				} finally {
					if(db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
	
			return flag;
		}
	}
	
	/**
	 * Applies every item's readCount in one transaction, so either all updates persist or, if one
	 * throws, none do. A null or empty list returns false without touching the database.
	 */
	public boolean updateCategoryQuestionsReadCount(long user, ArrayList<CategoryQuestion> categoryQuestions) {
		boolean flag = false;
		
		if(categoryQuestions!=null && categoryQuestions.size()!=0) {
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				
				try {
					db = dbHelper.getWritableDatabase();
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011006001");
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011006002");
				}
				if(db!=null) {
					try {
						db.beginTransaction();
						
						// The caller's user argument is used for every item, not each item's own
						// user id.
						for(CategoryQuestion categoryQuestion : categoryQuestions) {
							int categoryId = categoryQuestion.getCategoryId();
							String questionName = categoryQuestion.getQuestionName();
							int readCount = categoryQuestion.getReadCount();
							
							ContentValues values = new ContentValues();
							values.put("readCount", readCount);
							
							String whereClause = "user = ? AND categoryId = ? AND questionName = ?";
							String[] whereArgs = new String[] {
									String.valueOf(user), String.valueOf(categoryId), questionName
							};
							
							// Items with no matching row are skipped silently, because UPDATE
							// reports zero rows and raises no error.
							db.update("SURVEY_CATEGORY_QUESTIONS", values, whereClause, whereArgs);
						}
						
						db.setTransactionSuccessful();
						flag = true;
					} catch(SQLiteException e) {
						e.printStackTrace();
						ToastUtil.showToast(context, "发生错误！\n错误代码：1011006003");
					} catch(Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(context, "发生错误！\n错误代码：1011006004");
					} finally {
						if(db != null) {
							db.endTransaction();
							db.close();
						}
					}
				}
			}
			
		}
		
		return flag;
	}
	
	/**
	 * Takes the user from the argument, not from categoryQuestion.getUserId(), unlike
	 * getCategoryQuestionReadCount(CategoryQuestion). A null categoryQuestion throws
	 * NullPointerException here, before the database is opened.
	 */
	public boolean updateCategoryQuestionReadCount(long user, CategoryQuestion categoryQuestion) {
		
		int categoryId = categoryQuestion.getCategoryId();
		String questionName = categoryQuestion.getQuestionName();
		int readCount = categoryQuestion.getReadCount();
		return updateCategoryQuestionReadCount(user, categoryId, questionName, readCount);
	}
	
	/**
	 * A null questionName returns false without opening the database. Otherwise returns true once
	 * the UPDATE commits, whether or not a row matched.
	 */
	public boolean updateCategoryQuestionReadCount(long user, int categoryId, String questionName, int readCount) {
		boolean flag = false;
		
		if(questionName != null) {
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				
				try {
					db = dbHelper.getWritableDatabase();
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011005001");
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011005002");
				}
				if(db!=null) {
					try {
						db.beginTransaction();
						
						ContentValues values = new ContentValues();
						values.put("readCount", readCount);
						
						String whereClause = "user = ? AND categoryId = ? AND questionName = ?";
						String[] whereArgs = new String[] {
								String.valueOf(user), String.valueOf(categoryId), questionName
						};
						
						db.update("SURVEY_CATEGORY_QUESTIONS", values, whereClause, whereArgs);
						
						db.setTransactionSuccessful();
						flag = true;
					} catch(SQLiteException e) {
						e.printStackTrace();
						ToastUtil.showToast(context, "发生错误！\n错误代码：1011005003");
						
					} catch(Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(context, "发生错误！\n错误代码：1011005004");
						
					} finally {
						if(db != null) {
							db.endTransaction();
							db.close();
						}
					}
				}
			
			}
		}
		
		return flag;
	}
	
	/**
	 * Inserts one new row per item without checking for existing rows with the same key. A null or
	 * empty list returns false.
	 */
	public boolean saveCategoryQuestions(long user, ArrayList<CategoryQuestion> categoryQuestions) {
		
		boolean flag = false;
		if(categoryQuestions != null && categoryQuestions.size() != 0) {
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				
				try {
					db = dbHelper.getWritableDatabase();		
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011002001");
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011002002");
				}
				if(db!=null) {
					try {
						
						db.beginTransaction();
						
						for(CategoryQuestion categoryQuestion : categoryQuestions) {
							int categoryId = categoryQuestion.getCategoryId();
							String questionName = categoryQuestion.getQuestionName();
							int readCount = categoryQuestion.getReadCount();
							
							ContentValues values = new ContentValues();
							values.put("user", user);
							values.put("categoryId", categoryId);
							values.put("questionName", questionName);
							values.put("readCount", readCount);
							
							// SQLiteDatabase.insert returns -1 on failure instead of throwing, so
							// flag records that the transaction committed, not that every row was
							// added.
							db.insert("SURVEY_CATEGORY_QUESTIONS", null, values);
						}
						db.setTransactionSuccessful();
						flag = true;
					} catch(SQLiteException e) {
						e.printStackTrace();
						ToastUtil.showToast(context, "发生错误！\n错误代码：1011002003");
					} catch(Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(context, "发生错误！\n错误代码：1011002004");
					} finally {
						if(db != null) {
							db.endTransaction();
							db.close();
						}
					}
				}
			}
		}
		
		return flag;
	}

	/**
	 * Reads the user from the object itself, so its user id must be set, as loadCategoryQuestions
	 * does.
	 */
	public int getCategoryQuestionReadCount(CategoryQuestion categoryQuestion) {
		
		long user = categoryQuestion.getUserId();
		int categoryId = categoryQuestion.getCategoryId();
		String questionName = categoryQuestion.getQuestionName();
		return getCategoryQuestionReadCount(user, categoryId, questionName);
	}
	
	/**
	 * Returns the readCount of the first matching row, or -1 when no row matches or the database
	 * step fails. For example, with no row for user 5, category 3 and question "q", the result is
	 * -1.
	 */
	public int getCategoryQuestionReadCount(long user, int categoryId, String questionName) {
		int readCount = -1;
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			Cursor c = null;
			
			try {
				db = dbHelper.getReadableDatabase();
			} catch(SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011003001");
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011003002");
			}
			if(db != null) {
				try {
					String whereClause = "user = ? AND categoryId = ? AND questionName = ?";
					
					String[] whereArgs = new String[] {
							String.valueOf(user), String.valueOf(categoryId), questionName
					};
					
					String sql = "SELECT readCount FROM SURVEY_CATEGORY_QUESTIONS WHERE " + whereClause;
					
					// The transaction only wraps the query and is never marked successful; nothing
					// is written, so ending it changes no rows.
					db.beginTransaction();
				
					c = db.rawQuery(sql, whereArgs);
					
					if(c!=null && c.moveToNext()) {
						readCount = c.getInt(0);
					}
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011003003");
					
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011003004");
					
				} finally {
					// The cursor is closed before the database so that it is released while its
					// connection is still open.
					if(c != null) {
						c.close();
					}
					if(db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return readCount;
	}
	
	/**
	 * Counts the rows in the category whose readCount is 0 and returns true only when that count
	 * is 0. For example, counts 2 and 0 give a count of 1, so the result is false. A category with
	 * no rows also gives true, and any failure gives false.
	 */
	public boolean hasReadCategoryQuestion(long user, int categoryId) {
		boolean flag = false;
		
		synchronized(dbHelper) {
			SQLiteDatabase db = null;
			Cursor c = null;
			
			try {
				db = dbHelper.getReadableDatabase();
			} catch(SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011007001");
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011007002");
			}
			if(db!=null) {
				try {
					String whereClause = "user = ? AND categoryId = ? AND readCount = 0";
					String[] whereArgs = new String[] {
							String.valueOf(user), String.valueOf(categoryId)
					};
					String sql = "SELECT COUNT(*) FROM SURVEY_CATEGORY_QUESTIONS WHERE " + whereClause;
					
					db.beginTransaction();
					
					c = db.rawQuery(sql, whereArgs);
					
					if(c!=null && c.moveToNext()) {
						int count = c.getInt(0);
						// COUNT(*) always returns exactly one row, so this branch runs whenever
						// the query succeeds.
						if(count == 0) {
							flag = true;
						} else {
							flag = false;
						}
					}
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011007003");
					
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011007004");
					
				} finally {
					if(c != null) {
						c.close();
					}
					if(db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * Maps true to readCount 1 and false to 0, then writes that value to every row of the
	 * category. After a call with true, hasReadCategoryQuestion returns true for that user and
	 * category.
	 */
	public boolean updateCategoryQuestionHasRead(long user, int categoryId, boolean hasRead) {
		return updateCategoryQuestionHasRead(user, categoryId, hasRead ? 1 : 0);
	}
	
	/**
	 * Unlike the per-question update, this matches only user and category, so every question row
	 * in the category gets the same readCount.
	 */
	public boolean updateCategoryQuestionHasRead(long user, int categoryId, int readCount) {
		boolean flag = false;
		
		synchronized(dbHelper) {
			SQLiteDatabase db = null;
			
			try {
				db = dbHelper.getWritableDatabase();
			} catch(SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011008001");
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011008002");
			}
			if(db!=null) {
				try {
					db.beginTransaction();
					
					ContentValues values = new ContentValues();
					values.put("readCount", readCount);
					String whereClause = "user = ? AND categoryId = ?";
					String[] whereArgs = new String[] {
							String.valueOf(user), String.valueOf(categoryId)
					};
					
					db.update("SURVEY_CATEGORY_QUESTIONS", values, whereClause, whereArgs);
					
					db.setTransactionSuccessful();
					flag = true;
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011008003");
					
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011008004");
					
				} finally {
					if(db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return flag;
	}
	
/**
 * Returns null if the database cannot be opened or the query fails before the list is created, and
 * an empty list when the user has no rows. Rows are ordered by categoryId, and their order within
 * a category is left to SQLite.
 */
public ArrayList<CategoryQuestion> loadCategoryQuestions(long user) {
		
		ArrayList<CategoryQuestion> categoryQuestions = null;
		
		synchronized(dbHelper) {
			SQLiteDatabase db = null;
			Cursor c = null;
			
			try {
				db = dbHelper.getReadableDatabase();
			} catch(SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011004001");
			} catch(Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1011004002");
			}
			if(db!=null) {
				try {
					String whereClause = "user = ?";
					String[] whereArgs = new String[] {
							String.valueOf(user)
					};
					String sql = "SELECT categoryId, questionName, readCount FROM SURVEY_CATEGORY_QUESTIONS WHERE " + whereClause + " ORDER BY categoryId ASC";
					
					db.beginTransaction();
					
					c = db.rawQuery(sql, whereArgs);
					
					if(c!=null) {
						
						// The list is created before rows are read, so an exception in the loop
						// returns the rows read up to the failure, not null.
						categoryQuestions = new ArrayList<CategoryQuestion>(32);
						
						while(c.moveToNext()) {
							CategoryQuestion categoryQuestion = new CategoryQuestion();
							
							// The user id is not selected from the table; it is copied from the
							// argument so that getCategoryQuestionReadCount(CategoryQuestion) can
							// use it later.
							categoryQuestion.setUserId(user);
							categoryQuestion.setCategoryId(c.getInt(0));
							categoryQuestion.setQuestionName(c.getString(1));
							// Column indexes 0 to 2 follow the order of the SELECT list, so
							// changing that list means changing these indexes too.
							categoryQuestion.setReadCount(c.getInt(2));
							
							categoryQuestions.add(categoryQuestion);
						}
					}
				} catch(SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011004003");
					
				} catch(Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1011004004");
					
				} finally {
					if(c!=null) {
						c.close();
					}
					if(db != null) {
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		
		return categoryQuestions;
	}
}
