/*
 * Records, per user id and per day, which score types have already been granted. They are stored
 * as one JSON text in the data column of SCORE_RECORD, keyed by today's date and uid. Both public
 * methods start from getScoreRecordDataJSON, which reads today's text and, when there is none,
 * inserts a row holding {} and returns an empty object. updateScoreRecord then sets one key and
 * writes the whole serialized object back, replacing the stored text. Each database step locks on
 * the helper, opens and closes the database itself, and reports failures by toast rather than by
 * exceptions.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManagerScoreRecord {
    private DatabaseHelper dbHelper = null;
    private Context context = null;

    public DatabaseManagerScoreRecord(Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * 오늘 해당한 score 를 받았는가 얻기
     * @param uid 회원uid
     * @param scoreTypeNo 점수형태
     * @return true:받음, false:받지 않음
     */
    public  boolean didGetScore(int scoreTypeNo, long uid) {
        boolean isScored = false;

        // Looking up the record can insert today's empty row as a side effect, so the first check
        // on a new day creates that day's record.
        JSONObject scoreJson = this.getScoreRecordDataJSON(uid);
        if (scoreJson != null) {
            // Keys are the score type number as a decimal string, and a missing key yields false.
            // For example, with {"2":true} stored, type 2 gives true and type 7 gives false.
            isScored = scoreJson.optBoolean(String.valueOf(scoreTypeNo), false);
        }

        return isScored;
    }

    /**
     * 오늘 해당한 score를 받았는가의 여부를 얻기위한 자료를 수정한다
     */
    public boolean updateScoreRecord(int scoreTypeNo, long uid, boolean isSuccess) {
        boolean resultFlg = false;

        // Read-modify-write of the whole JSON object: keys already set today are kept, and only
        // the given type is changed.
        JSONObject scoreJson = this.getScoreRecordDataJSON(uid);
        if (scoreJson != null) {
            try {
                // Example: with {"3":true} stored, a call with type 5 and true leaves keys 3 and 5
                // both true, and that full text replaces the data column.
                scoreJson.put(String.valueOf(scoreTypeNo), isSuccess);
                String scoreStr = scoreJson.toString();
                this.updateScoreRecord(scoreStr, uid);
                // The flag only shows that the JSON was built and the write was called. A database
                // error inside the private update is shown by toast and does not turn it false.
                resultFlg = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultFlg;
    }

    /**************************** PRIVATE METHOD *********************************/
    /**
     * 오늘에 대한 Score 기록을 JSONObject 자료로 얻는다
     */
    private JSONObject getScoreRecordDataJSON(long uid) {
        JSONObject json;
        String scoreRecordData = this.getScoreRecordData(uid);
        // Null comes back both when there is no row for today and when the read fails; either way
        // a new row holding {} is inserted.
        if (scoreRecordData != null && scoreRecordData.length() != 0) {
            try {
                json = new JSONObject(scoreRecordData);
            } catch (JSONException e) {
                // Stored text that isn't valid JSON is treated as empty, so a later
                // updateScoreRecord overwrites it with only the key being set.
                json = new JSONObject();
                e.printStackTrace();
            }
        } else {
            // The text returned by the insert is not used; an empty object is built here instead,
            // which matches the {} just stored.
            this.createNewScoreRecord(uid);
            json = new JSONObject();
        }

        return json;
    }

    /**
     * 해당한 날자에 대한 Score 기록(JSON형식)을 얻는다.
     *
     * @param uid 회원uid
     */
    private String getScoreRecordData(long uid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String scoreRecord = null;
        String sql = null;
        String whereClause = null;
        String[] whereValue = null;
        String scoreDate = getRecordDate();  // 오늘 날자

        // Holding the helper's monitor keeps this call's open, query and close from interleaving
        // with other calls that lock the same helper.
        synchronized (this.dbHelper) {
            try {
                db = this.dbHelper.getReadableDatabase();
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
                ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006001001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006001002");
            }

            if (db != null) {
                try {
                    whereClause = "date = ? AND uid = ?";
                    whereValue = new String[]{scoreDate, String.valueOf(uid)};
                    sql = "SELECT * FROM SCORE_RECORD WHERE " + whereClause;
                    db.beginTransaction();
                    cursor = db.rawQuery(sql, whereValue);
                    // Only the first matching row's data column is used; when no row matches, the
                    // result stays null.
                    if (cursor != null && cursor.moveToNext()) {
                        scoreRecord = cursor.getString(cursor.getColumnIndex("data"));
                    }
                } catch (SQLiteException sqle) {
                    sqle.printStackTrace();
                    ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006001003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006001004");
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
        return scoreRecord;
    }

    /**
     * 해당한 회원에 대한 오늘 해당한 score를 받았는가 여부를 얻기 위한 자료
     * @param uid 회원uid
     */
    private String createNewScoreRecord(long uid) {
        SQLiteDatabase db = null;
        // Each day's record starts as an empty JSON object, so the first parse succeeds and every
        // score type reads as false.
        String scoreRecord = "{}";// Score기록
        String scoreDate = getRecordDate();  // 오늘 날자
        ContentValues values = new ContentValues();

        values.put("date", scoreDate); // 오늘
        // uid is stored through ContentValues as a long, while the queries bind it as its decimal
        // string.
        values.put("uid", uid); 		// uid
        values.put("data", scoreRecord); 		// scoreRecord

        synchronized (this.dbHelper) {
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
                ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006002001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006002002");
            }

            if (db != null) {
                try {
                    db.beginTransaction();
                    db.insert("SCORE_RECORD", null, values);
                    db.setTransactionSuccessful();
                } catch (SQLiteException sqle) {
                    sqle.printStackTrace();
                    ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006002003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006002003");
                } finally {
                    if (db != null) {
                        db.endTransaction();
                        db.close();
                    }
                }
            }
        }
        // Returns the "{}" text whether or not the insert worked.
        return scoreRecord;
    }

    /**
     * 해당한 uid, 오늘에 대한 scoreRecord를 갱신한다.
     *
     * @param scoreRecord score record 자료
     * @param uid         회원uid
     */
    private void updateScoreRecord(String scoreRecord, long uid) {
        // A null text is never written, so the existing record stays unchanged.
        if (scoreRecord == null) {
            return;
        }

        SQLiteDatabase db = null;
        String scoreDate = getRecordDate();  // 오늘 날자
        ContentValues values = new ContentValues();
        String whereClause = null;
        String[] whereValue = null;

        values.put("data", scoreRecord);
        whereClause = "date = ? AND uid = ?";
        whereValue = new String[]{scoreDate, String.valueOf(uid)};

        synchronized (this.dbHelper) {
            try {
                db = this.dbHelper.getWritableDatabase();
            } catch (SQLiteException sqle) {
                sqle.printStackTrace();
                ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006003001");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006003002");
            }
            if (db != null) {
                try {
                    db.beginTransaction();
                    // Replaces the data of today's row for this uid only; if no such row exists,
                    // nothing changes.
                    db.update("SCORE_RECORD", values, whereClause, whereValue);
                    db.setTransactionSuccessful();
                } catch (SQLiteException sqle) {
                    sqle.printStackTrace();
                    ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006003003");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this.context, "发生错误！\n错误代码：1006003004");
                } finally {
                    if (db != null) {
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
    private String getRecordDate() {
        //현재 날자를 얻는다.
        SimpleDateFormat recordDateSdf = new SimpleDateFormat("yyyyMMdd");
        // A fresh formatter per call avoids sharing a SimpleDateFormat between threads. It gives
        // the device's local date as eight digits (year, month, day), the key used by every query
        // here.
        Date now = new Date();
        return recordDateSdf.format(now);
    }

}
