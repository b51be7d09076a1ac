/*
 * Keeps a per-user, per-day cache of ad records in the ADS table of the SQLite database that
 * DatabaseHelper opens. saveAds stamps each row with today's date, and loadAds and
 * updateAdFileSize match only rows carrying that same date, so ads saved on an earlier day are
 * neither loaded nor updated. Every method locks this instance's own helper, opens the database,
 * runs inside one transaction and closes the database before returning. Failures are printed and
 * mostly shown as a toast with a distinct error code, then reported through a false or null
 * return.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.Nk.cn.util.DateUtils;
import com.Nk.cn.util.downloader.HttpFileDownloader;
import com.Nk.cn.widget.ToastUtil;
import com.bririnix.model.Ad;

import java.util.ArrayList;

public class DatabaseManagerAds {
	/**
	 * Created per instance in the constructor, so locking on it serializes only the calls made
	 * through this manager.
	 */
	private DatabaseHelper dbHelper = null;
	private Context context = null;
	
	public DatabaseManagerAds(Context context) {
		dbHelper = new DatabaseHelper(context);
		this.context  = context;
	}
	
	public boolean clearAds() {
		// Passing 0 deletes rows of every user.
		return clearAds(0L);
	}
	
	public boolean clearAds(long user) {
		boolean result = false;
		
		SQLiteDatabase db = null;
		synchronized (dbHelper) {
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

					String sql_where = null;
					// A user of 0 leaves the where clause and arguments null, which makes the
					// delete remove the whole table.
					if (user != 0L) {
						sql_where = "user = ?";
					}
					db.delete("ADS", sql_where, (user == 0L) ? null : new String[] { String.valueOf(user) });

					// Without this mark, endTransaction in the finally block rolls the delete
					// back.
					db.setTransactionSuccessful();
					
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
	
	public boolean saveAds(long user, ArrayList<Ad> ads) {
		boolean result = false;
		// An empty or null list returns false without opening the database.
		if (ads == null || ads.size() == 0)
			return result;
		
		SQLiteDatabase db = null;
		synchronized (dbHelper) {
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012002001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012002002");
			}
			
			if (db != null) {
				try {
					db.beginTransaction();
					
					// Read once, so every row of one batch shares a date even if the call runs
					// past midnight.
					String date = getTodayDate();
					for (Ad ad : ads) {
						//数据组装
						long adId = ad.getAdId();
						String adName = ad.getAdName();
						String adUrl = ad.getAdUrl();
						String adImageUrl = ad.getAdImageUrl();
						float adDuration = ad.getAdDuration();
						long adFileSize = ad.getAdFileSize();
						boolean adIsValid = ad.isAdIsValid();
						
						ContentValues values = new ContentValues();
						values.put("user", user);
						values.put("date", date);
						values.put("adId", adId);
						values.put("adName", adName);
						values.put("adUrl", adUrl);
						values.put("adImageUrl", adImageUrl);
						values.put("adDuration", adDuration);
						values.put("adFileSize", adFileSize);
						values.put("adIsValid", adIsValid);
						
						// The row id returned by insert is not checked, so the method still
						// returns true when an individual insert returns -1.
						db.insert("ADS", null, values);
					}
					
					// All inserts commit together; an exception part-way leaves the transaction
					// unmarked and endTransaction discards the rows already inserted.
					db.setTransactionSuccessful();
			    	
					result = true;
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012002003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012002004");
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
	
	public ArrayList<Ad> loadAds(long user) {
		ArrayList<Ad> ads = null;
		
		SQLiteDatabase db = null;
		synchronized (dbHelper) {
			try {
				db = dbHelper.getReadableDatabase();
			} catch (SQLiteException e) {
				// Unlike the other methods, a failure to open here only prints the stack trace and
				// shows no toast.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012003002");
			}
			
			if (db != null) {
				Cursor c = null;
				try {
					String date = getTodayDate();
					String where = "user = ? AND date = ?";
					String[] selectionArgs = new String[]{String.valueOf(user), date};
					
		            // The column order here fixes the cursor indices 0 to 6 read below.
		            String sql = "SELECT adId, adName, adUrl, adImageUrl, adDuration, adFileSize, adIsValid FROM ADS WHERE " + where + " ORDER BY adId ASC";
		            
		            db.beginTransaction();
			    	c = db.rawQuery(sql, selectionArgs);
			    	if (c != null) {
			    		int count = c.getCount();
			    		if (count > 0) {
			    			// The list is created only when rows exist, so no match or an error
			    			// returns null, not an empty list.
			    			ads = new ArrayList<Ad>(count);
			    			while (c.moveToNext()) {
			    				Ad ad = new Ad();
			    				
			    				ad.setUserId(user);
			    				ad.setAdId(c.getLong(0));
			    				ad.setAdName(c.getString(1));
			    				ad.setAdUrl(c.getString(2));
			    				String url = c.getString(3);
			    				ad.setAdImageUrl(url);
			    				ad.setAdDuration(c.getFloat(4));
			    				
			    				// The image file name is derived from the stored image URL with
			    				// the "ads" argument, not read from the table.
			    				String imageFile = HttpFileDownloader.generateFile(context, url, "ads");
			    	    		ad.setImageFile(imageFile);
			    	    		
								ad.setAdFileSize(c.getLong(5));
								// The boolean was stored as an integer column, so any nonzero
								// value reads back as true.
								ad.setAdIsValid((c.getInt(6) == 0) ? false : true);
			    				ads.add(ad);
			    			}
			    		}
			    	}
				} catch (SQLiteException e) {
					e.printStackTrace();
					Log.e("debug", e.toString());
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012003003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012003004");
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
		return ads;
	}

	public boolean updateAdFileSize(long user, Ad ad) {
		boolean result = false;
		if (ad == null)
			return result;
		
		SQLiteDatabase db = null;
		synchronized (dbHelper) {
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012004001");
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "发生错误！\n错误代码：1012004002");
			}
			
			if (db != null) {
				try {
					db.beginTransaction();
					
					String date = getTodayDate();
					long adId = ad.getAdId();
					long fileSize = ad.getAdFileSize();
					
					ContentValues values = new ContentValues();
					values.put("adFileSize", fileSize);
					
					// The date condition means an ad saved on a previous day matches no row; the
					// update then changes nothing yet the method still returns true.
					String where = "user = ? AND date = ? AND adId = ?";
					String[] selectionArgs = new String[]{String.valueOf(user), date, String.valueOf(adId)};
					// Only adFileSize is written; the other fields of the ad are ignored.
					db.update("ADS", values, where, selectionArgs);
					
					db.setTransactionSuccessful();
					
					result = true;
				} catch (SQLiteException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012004003");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "发生错误！\n错误代码：1012004004");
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
	 * Its value both stamps rows in saveAds and filters them in loadAds and updateAdFileSize, so
	 * all three depend on it returning the same string for the same day.
	 */
	private String getTodayDate() {
		return DateUtils.getTodayDate();
	}
}
