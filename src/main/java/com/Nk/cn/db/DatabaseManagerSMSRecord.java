/*
 * Keeps a per-day count of SMS sends for each mobile number in the SMS_RECORD table and checks it
 * against a limit of five. Rows are keyed by today's date string from getRecordDate plus the
 * number, so a new day uses a new key and the count starts again from zero. Both public methods go
 * through getSMSCount, which reads today's row and inserts one with count 0 when none is found, so
 * the later update in increaseSMSCount has a row to change. Each database step takes the helper's
 * lock, opens the database and closes it before returning. Failures are printed and shown as a
 * toast instead of being thrown, leaving the default result.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.Nk.cn.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseManagerSMSRecord {
	/**
	 * Lock object as well as database source: every read and write in this class synchronizes on
	 * it.
	 */
	private DatabaseHelper dbHelper = null;
	private Context context = null;
	/**
	 * Daily limit per mobile number: counts 0 to 4 allow another send, and 5 or more report the
	 * limit as reached.
	 */
	private static final int SMS_MAX_COUNT = 5;

	public DatabaseManagerSMSRecord(Context context){
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * 지정한 휴대전화에 대한 SMS메세지발송수가 최대치에 달하였는가를 돌린다.
	 * @return
	 * true: 최대치, false: 최대치에 달하지 않음.
	 */
	public boolean didSMSCountReachMax(String mobile) {
		// A null or empty number counts as having reached the limit, so a caller that checks first
		// won't send to it.
		if(mobile == null || mobile.length() == 0) return true;

		if(this.getSMSCount(mobile) >= SMS_MAX_COUNT){ // 최대치에 달하면
			return true;
		}else{
			return false;
		}
	}

	/**
	 * SMS메세지발송수를 추가한다.
	 */
	public void increaseSMSCount(String mobile) {
		if(mobile == null || mobile.length() == 0) return;

		// Read-then-write: the count read here, which creates today's row if needed, is raised by
		// one and written back. For example 4 becomes 5, and didSMSCountReachMax then returns true
		// for the rest of the day.
		int smsCount = this.getSMSCount(mobile);
		smsCount = smsCount + 1;
		this.updateSMSRecord(smsCount, mobile);
	}

	/**************************** PRIVATE METHOD *********************************/
	/**
	 * 지정한 휴대전화번호에 대하여 해당 날자의 SMS메세지발송수를 돌린다.
	 * @param	mobile	휴대전화번호
	 * @return	SMS메세지발송수
	 */
	private int getSMSCount(String mobile) {
		int smsCount;// SMS메세지발송수

		smsCount = this.getSMSRecordCount(mobile); // SMS기록을 얻는다.
		// The read also returns -1 when the database can't be opened or the query fails, so those
		// cases lead to an insert attempt as well.
		if (smsCount == -1) { // 해당 날자에 대한 SMS기록을 창조한다.
			smsCount = this.createNewSMSRecord(mobile);
		}
		return smsCount;
	}

	/**
	 * SMS기록을 얻는다.
	 * @param mobile 휴대전화번호
	 * @return
	 * -1: 해당한 SMS기록이 없음, N: SMS발송횟수
	 */
	private int getSMSRecordCount(String mobile) {
		SQLiteDatabase db   			= null;
		Cursor         	cursor			= null;
		int		 		smsRecordCount 	= -1;
		String 			sql				= null;
		String 			whereClause		= null;
		String[] 		whereValue  	= null;
		String         	smsDate			= getRecordDate();  	// 오늘 날자

		// Holding the helper's monitor keeps this call's open, query and close from interleaving
		// with other calls that lock the same helper.
		synchronized(this.dbHelper){
			try{
				db = this.dbHelper.getReadableDatabase();
			}catch(SQLiteException sqle){
				sqle.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007001001");
			}catch(Exception e){
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007001002");
			}
			if(db != null){
				try {
					whereClause = "date = ? AND mobile = ?";
					whereValue  = new String[]{ smsDate, mobile };
					sql = "SELECT * FROM SMS_RECORD WHERE " + whereClause;
					db.beginTransaction();
					cursor = db.rawQuery(sql, whereValue);
					// Only the first matching row is read, and its count column is the result;
					// with no row the result stays -1.
					if (cursor != null && cursor.moveToNext()) {
						smsRecordCount = cursor.getInt(cursor.getColumnIndex("count"));
					}
				}catch(SQLiteException sqle){
					sqle.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007001003");
				}catch(Exception e){
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007001004");
				}finally{
					if(cursor != null){
						cursor.close();
					}
					if(db != null){
						// The database is closed after the cursor on every call, so no connection
						// stays open between calls.
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		return smsRecordCount;
	}

	/**
	 * 휴대전화, 오늘에 대한 SMS기록을 창조한다.
	 * @param mobile 휴대전화번호
	 * @return 0
	 */
	private int createNewSMSRecord(String mobile) {
		SQLiteDatabase 	db 			= null;
		int 			smsCount 	= 0;
		String 			smsDate 	= getRecordDate();  	   // 오늘 날자
		ContentValues 	values 		= new ContentValues();

		values.put("date",   smsDate); 	// 오늘
		values.put("mobile", mobile); 		// 전화번호
		values.put("count",  smsCount); 	// sms발송수

		synchronized(this.dbHelper){
			try{
				db = this.dbHelper.getWritableDatabase();
			}catch(SQLiteException sqle){
				sqle.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007002001");
			}catch(Exception e){
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007002002");
			}
			if(db != null){
				try {
					db.beginTransaction();
					db.insert("SMS_RECORD", null, values);
					db.setTransactionSuccessful();
				}catch(SQLiteException sqle){
					sqle.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007002003");
				}catch(Exception e){
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007002003");
				}finally{
					if(db != null){
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		// Returns 0 whether or not the insert succeeded, so a failed insert still reads as a fresh
		// zero count for this call.
		return smsCount;
	}

	/**
	 * 휴대전화, 오늘에 대한 보내진 SMS수를 반영한다.
	 * @param smsCount	보내진 SMS수
	 * @param mobile	휴대전화
	 */
	private void updateSMSRecord(int smsCount, String mobile) {
		// A negative count is stored as 0, so the stored value never goes below zero.
		if(smsCount < 0) smsCount = 0;

		SQLiteDatabase 	db 			= null;
		String 			smsDate 	= getRecordDate();  	   // 오늘 날자
		ContentValues 	values 		= new ContentValues();
		String 			whereClause = null;
		String[] 		whereValue  = null;

		values.put("count", smsCount);
		whereClause = "date = ? AND mobile = ?";
		whereValue  = new String[]{ smsDate, mobile };

		synchronized(this.dbHelper){
			try{
				db = this.dbHelper.getWritableDatabase();
			}catch(SQLiteException sqle){
				sqle.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007003001");
			}catch(Exception e){
				e.printStackTrace();
				ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007003002");
			}
			if(db != null){
				try {
					db.beginTransaction();
					// Changes only today's row for this number; if no such row exists the update
					// affects nothing, which is why getSMSCount creates the row first.
					db.update("SMS_RECORD", values, whereClause, whereValue);
					db.setTransactionSuccessful();
				}catch(SQLiteException sqle){
					sqle.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007003003");
				}catch(Exception e){
					e.printStackTrace();
					ToastUtil.showToast(this.context, "发生错误！\n错误代码：1007003004");
				}finally{
					if(db != null){
						db.endTransaction();
						db.close();
					}
				}
			}
		}
	}

	/**
	 * 시스템에 대한 오늘자료를 돌린다.
	 */
	private String getRecordDate(){
		//현재 날자를 얻는다.
		SimpleDateFormat smslogDateSdf = new SimpleDateFormat("yyyyMMdd");
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads. The result is the device's local date as eight digits (year, month, day), the
		// same form used in every query, insert and update.
		Date smslogDate = new Date();
		return smslogDateSdf.format(smslogDate);
	}

}
