/*
 * Counts, per user id and per day, how many CQ sends have been made, in the SENDCQ_RECORD table,
 * and checks the count against a limit of five. getCqCount reads today's row and inserts one with
 * count 0 when none is found, and increaseCQCount writes back that count plus one. Rows are keyed
 * by the date from getRecordDate and the uid string, so each day starts a fresh count. Every
 * database step locks on the helper, opens and closes the database per call, and reports failures
 * by toast instead of throwing.
 */
package com.Nk.cn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.Nk.cn.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseManagerSendCquesRecord {
	private DatabaseHelper dbHelper = null;
	private Context context = null;
	/**
	 * Daily limit per uid: counts 0 to 4 allow another send, and 5 or more report the limit as
	 * reached.
	 */
	private static final int CQ_MAX_COUNT = 5;

	public DatabaseManagerSendCquesRecord(Context context){
		this.dbHelper = new DatabaseHelper(context);
		this.context = context;
	}

	/**
	 * 지정한 uid  대한 cq보내기발송수가 최대치에 달하였는가를 돌린다.
	 * @return
	 * true: 최대치, false: 최대치에 달하지 않음.
	 */
	public boolean didCqCountReachMax(String uid) {
		// A null or empty uid is treated as already at the limit.
		if(uid == null || uid.length() == 0) return true;

		int cqCount = this.getCqCount(uid);
		// Logs the current count at error level under the tag "count" on every check.
		Log.e("count", "" + cqCount);
		if(cqCount < CQ_MAX_COUNT){ // 최대치에 달하지 않으면
			return false;
		}else{
			return true;
		}
	}

	/**
	 * CQ발송수를 추가한다.
	 */
	public void increaseCQCount(String uid) {
		if(uid == null || uid.length() == 0) return;

		// Reading first creates today's row when it is missing, so the update below has a row to
		// change unless that insert failed. For example, a count of 2 is written back as 3.
		int cqCount = this.getCqCount(uid);
		cqCount = cqCount + 1;
		this.updateCqRecord(cqCount, uid);
	}

	/**************************** PRIVATE METHOD *********************************/
	/**
	 * 지정한 uid에 대하여 해당 날자의 CQ메세지발송수를 돌린다.
	 * @param	uid	회원번호
	 * @return	CQ메세지발송수
	 */
	private int getCqCount(String uid) {
		int cqCount;// CQ메세지발송수

		cqCount = this.getCqRecordCount(uid); // CQ기록을 얻는다.
		// -1 also comes back when the database can't be opened or the query fails, and those cases
		// lead to an insert attempt too.
		if (cqCount == -1) { // 해당 날자에 대한 CQ기록을 창조한다.
			cqCount = this.createNewCqRecord(uid);
		}
		return cqCount;
	}

	/**
	 * CQ기록을 얻는다.
	 * @param uid 회원번호
	 * @return
	 * -1: 해당한 CQ기록이 없음, N: CQ발송횟수
	 */
	private int getCqRecordCount(String uid) {
		SQLiteDatabase db   			= null;
		Cursor         	cursor			= null;
		int		 		cqRecordCount 	= -1;
		String 			sql				= null;
		String 			whereClause		= null;
		String[] 		whereValue  	= null;
		String         	cqDate			= getRecordDate();  	// 오늘 날자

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
					whereClause = "date = ? AND uid = ?";
					whereValue  = new String[]{ cqDate, uid };
					sql = "SELECT * FROM SENDCQ_RECORD WHERE " + whereClause;
					db.beginTransaction();
					cursor = db.rawQuery(sql, whereValue);
					// Only the first matching row's count is taken; with no row the result stays
					// -1.
					if (cursor != null && cursor.moveToNext()) {
						cqRecordCount = cursor.getInt(cursor.getColumnIndex("count"));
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
						db.endTransaction();
						db.close();
					}
				}
			}
		}
		return cqRecordCount;
	}

	/**
	 * uid, 오늘에 대한 CQ기록을 창조한다.
	 * @param uid 회원번호
	 * @return 0
	 */
	private int createNewCqRecord(String uid) {
		SQLiteDatabase 	db 			= null;
		// New rows start at zero, and this 0 is returned whether or not the insert succeeds.
		int 			cqCount     = 0;
		String 			cqDate 	    = getRecordDate();  	   // 오늘 날자
		ContentValues 	values 		= new ContentValues();

		values.put("date",   cqDate); 	// 오늘
		values.put("uid", uid); 		// uid
		values.put("count",  cqCount); 	// Cq발송수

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
					db.insert("SENDCQ_RECORD", null, values);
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
		return cqCount;
	}

	/**
	 * uid, 오늘에 대한 CqCount를 반영한다.
	 * @param cqCount	보내진 CqCount
	 * @param uid	회원번호
	 */
	private void updateCqRecord(int cqCount, String uid) {
		// A negative count is stored as 0, so the stored value never goes below zero.
		if(cqCount < 0) cqCount = 0;
		SQLiteDatabase 	db 			= null;
		String 			cqDate 	    = getRecordDate();  	   // 오늘 날자
		ContentValues 	values 		= new ContentValues();
		String 			whereClause = null;
		String[] 		whereValue  = null;

		values.put("count", cqCount);
		whereClause = "date = ? AND uid = ?";
		whereValue  = new String[]{ cqDate, uid };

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
					// Updates only today's row for this uid; with no such row the update affects
					// nothing, which is why getCqCount creates it first.
					db.update("SENDCQ_RECORD", values, whereClause, whereValue);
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
		SimpleDateFormat recordDateSdf = new SimpleDateFormat("yyyyMMdd");
		// A fresh formatter per call avoids sharing a SimpleDateFormat between threads. It gives
		// the device's local date as eight digits, the date key used by every query.
		Date now = new Date();
		return recordDateSdf.format(now);
	}
}
