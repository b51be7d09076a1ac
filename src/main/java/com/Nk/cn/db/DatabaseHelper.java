/*
 * Creates and migrates the app's local SQLite database, which holds tables for questions, notices,
 * score and SMS records, rankings, achievements, survey categories, ads, clicked tasks and drafts.
 * SQLiteOpenHelper compares VERSION with the version stored in the file. It calls onCreate for a
 * new file and onUpgrade when the stored version is lower. onCreate runs the full current CREATE
 * statements, while onUpgrade applies cumulative version-range blocks so that an older file gets
 * the tables and columns added since its version. Callers use the public TABLE_NAME constants to
 * build their queries.
 */
package com.Nk.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The file name passed to the helper; it also serves as the log tag in onUpgrade.
	 */
	private static final String DB_NAME = "ddz.db";
	
	public static final String TABLE_NAME_QUESTIONS = "QUESTIONS";
	/**
	 * Already includes the columns that onUpgrade adds with ALTER TABLE for versions 1 and 2, so
	 * new installs never need those steps.
	 */
	private static final String SQL_CREATE_TABLE_QUESTIONS =
			"CREATE TABLE " + TABLE_NAME_QUESTIONS + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "uid TEXT, "
			+ "questionId TEXT, "
			+ "checkDatetime TEXT,"
			+ "title TEXT, "
			+ "createTime TEXT, "
			+ "awardType TEXT, "
			+ "unitNum TEXT , "
			+ "unitTypeName TEXT, "
			+ "serverStatus INTEGER"
			+ ")";
	
	public static final String TABLE_NAME_NOTICE = "NOTICE";
	private static final String SQL_CREATE_TABLE_NOTICE = "create table "+TABLE_NAME_NOTICE+" ("
			+ "id INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ "noticeId TEXT, "
			+ "createTime TEXT)";
	
	public static final String TABLE_NAME_SCORE_RECORD = "SCORE_RECORD";
	/**
	 * The same definition appears inline in onUpgrade. If a column changes, both copies must
	 * change or new and upgraded databases will differ.
	 */
	private static final String SQL_CREATE_TABLE_SCORE_RECORD = 
			"CREATE TABLE " + TABLE_NAME_SCORE_RECORD + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "date TEXT, "
			+ "uid INTEGER, "
			+ "data TEXT"
			+ ")";
	
	public static final String TABLE_NAME_SMS_RECORD = "SMS_RECORD";
	private static final String SQL_CREATE_TABLE_SMS_RECORD = 
			"CREATE TABLE " + TABLE_NAME_SMS_RECORD + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "date TEXT, "
			+ "mobile TEXT, "
			+ "count INTEGER"
			+ ")";
	//插入推荐次数表
	public static final String TABLE_NAME_SENDCQ_RECORD = "SENDCQ_RECORD";
	private static final String SQL_CREATE_TABLE_SENDCQ_RECORD = 
			"CREATE TABLE " + TABLE_NAME_SENDCQ_RECORD + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "date TEXT, "
			+ "uid TEXT, "
			+ "count INTEGER"
			+ ")";
	
	//排行榜缓存
	public static final String TABLE_NAME_RANKINGS = "RANKINGS";
	private static final String SQL_CREATE_TABLE_RANKINGS = 
			"CREATE TABLE " + TABLE_NAME_RANKINGS + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user INTEGER, "
			+ "date TEXT, "
			+ "uid INTEGER, "
			+ "rank INTEGER, "
			+ "portrait TEXT, " // URL
			+ "name TEXT, "
			+ "score INTEGER, "
			+ "changeState INTEGER, "
			+ "changeNumber INTEGER"
			+ ")";

	//__成就表
	public static final String TABLE_NAME_USER_ACHIEVEMENTS = "USER_ACHIEVEMENTS";
	private static final String SQL_CREATE_TABLE_USER_ACHIEVEMENTS = 
			"CREATE TABLE " + TABLE_NAME_USER_ACHIEVEMENTS + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user INTEGER, "
			+ "date TEXT, "
			+ "uid INTEGER, "
			+ "acode TEXT, "
			+ "odate TEXT"
			+ ")";
	
	//__成就模板表	
	public static final String TABLE_NAME_ACHIEVEMENTS = "ACHIEVEMENTS";
	
	//领域表
	public static final String TABLE_NAME_SURVEY_CATEGORY = "SURVEY_CATEGORY";
	private static final String SQL_CREATE_TABLE_SURVEY_CATEGORY =
			"CREATE TABLE " + TABLE_NAME_SURVEY_CATEGORY + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user INTEGER, "
			+ "date TEXT, "
			+ "categoryId INTEGER, "
			+ "categoryName TEXT, "
			+ "iconUrl TEXT, "
			+ "cellNum INTEGER, "
			+ "cellSize INTEGER, "
			+ "cellColor TEXT"
			+ ")";
	
	//领域问题表
	public static final String TABLE_NAME_SURVEY_CATEGORY_QUESTIONS = "SURVEY_CATEGORY_QUESTIONS";
	private static final String SQL_CREATE_TABLE_SURVEY_CATEGORY_QUESTIONS = 
			"CREATE TABLE " + TABLE_NAME_SURVEY_CATEGORY_QUESTIONS + " ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user INTEGER, "
			+ "categoryId INTEGER, "
			+ "questionName TEXT, "
			+ "readCount INTEGER"
			+ ")";
	
	//广告表
	public static final String TABLE_NAME_ADS = "ADS";
	private static final String SQL_CREATE_TABLE_ADS =
			"CREATE TABLE " + TABLE_NAME_ADS + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "user INTEGER, "
					+ "date TEXT, "
					+ "adId INTEGER, "
					+ "adName TEXT, "
					+ "adUrl TEXT, "
					+ "adImageUrl TEXT, "
					+ "adDuration REAL, " // 秒
					+ "adFileSize INTEGER, " // Byte
					+ "adIsValid INTEGER"
					+ ")";
	
	//已点击广告表
	public static final String TABLE_NAME_CLICKED_TASKS = "CLICKED_TASKS";
	private static final String SQL_CREATE_TABLE_CLICKED_TASKS = 
			"CREATE TABLE " + TABLE_NAME_CLICKED_TASKS + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "user INTEGER,"
					+ "taskid INTEGER"
					+ ")";
	
	//保存推荐点记录
	public static final String TABLE_NAME_CQDRAFT = "CQDRAFT";
	private static final String SQL_CREATE_TABLE_CQDRAFT = "create table "+TABLE_NAME_CQDRAFT+" ("
			+ "id INTEGER  PRIMARY KEY AUTOINCREMENT,"
			+ "uid TEXT, "
			+ "cq_title TEXT, "
			+ "cq_picture TEXT)";
	//下载问题表
		public static final String TABLE_NAME_QUESTION_DOWNLOAD = "QUESTION_DOWN_LOAD";
		private static final String SQL_CREATE_TABLE_QUESTION_DOWNLOAD = 
				"CREATE TABLE " + TABLE_NAME_QUESTION_DOWNLOAD + " ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "questionId TEXT, "
				+ "checkDatetime TEXT"
				+ ")";
	/**
	 * Raising this makes the framework call onUpgrade on existing files. Each increase needs a
	 * matching range block there and a matching change in onCreate.
	 */
	private static final int VERSION = 11;
	
	public DatabaseHelper(Context context) {
		// A null CursorFactory gives the default cursors. The database is opened and created or
		// upgraded only on the first getReadableDatabase or getWritableDatabase call, not here.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file does not exist yet. It builds the whole current schema directly,
		// so none of the onUpgrade blocks run on a new install.
		db.execSQL(SQL_CREATE_TABLE_QUESTIONS);
		db.execSQL(SQL_CREATE_TABLE_QUESTION_DOWNLOAD);
		db.execSQL(SQL_CREATE_TABLE_NOTICE);
		db.execSQL(SQL_CREATE_TABLE_SCORE_RECORD);
		db.execSQL(SQL_CREATE_TABLE_SMS_RECORD);
		db.execSQL(SQL_CREATE_TABLE_SENDCQ_RECORD);
		db.execSQL(SQL_CREATE_TABLE_RANKINGS);
		db.execSQL(SQL_CREATE_TABLE_USER_ACHIEVEMENTS);
		db.execSQL(SQL_CREATE_TABLE_SURVEY_CATEGORY);
		db.execSQL(SQL_CREATE_TABLE_SURVEY_CATEGORY_QUESTIONS);
		db.execSQL(SQL_CREATE_TABLE_ADS);
		db.execSQL(SQL_CREATE_TABLE_CLICKED_TASKS);
		db.execSQL(SQL_CREATE_TABLE_CQDRAFT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(DB_NAME, "update a Database, old version: " + oldVersion
				+ ", new version: " + newVersion);
		
		String sql = null;
		
		if (oldVersion == 1) {
			// SQLite's ADD COLUMN takes one column per statement, so each of the five missing
			// columns gets its own ALTER.
			sql = "ALTER TABLE questions ADD title TEXT";
			db.execSQL(sql);
			
			sql = "ALTER TABLE questions ADD createTime TEXT";
			db.execSQL(sql);
			
			sql = "ALTER TABLE questions ADD awardType TEXT";
			db.execSQL(sql);
			
			sql = "ALTER TABLE questions ADD unitNum TEXT";
			db.execSQL(sql);
			
			sql = "ALTER TABLE questions ADD unitTypeName TEXT";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 2) {
			// Versions 1 and 2 both lack serverStatus, so this runs for either of them.
			sql = "ALTER TABLE questions ADD serverStatus INTEGER";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 3) {
			// Creates both record tables with their full current columns, uid included, for any
			// file from versions 1 to 3.
			sql = "CREATE TABLE " + TABLE_NAME_SCORE_RECORD + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "date TEXT, "
					+ "uid INTEGER, "
					+ "data TEXT"
					+ ")";
			db.execSQL(sql);
			
			sql = "CREATE TABLE " + TABLE_NAME_SMS_RECORD + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "date TEXT, "
					+ "mobile TEXT, "
					+ "count INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		
		// SCORE_RECORD created above already has the uid column
		if (oldVersion == 4) {
			// Only version 4 needs this. Files from versions 1 to 3 got uid when SCORE_RECORD was
			// created above, and adding it a second time would fail as a duplicate column.
			sql = "ALTER TABLE SCORE_RECORD ADD uid INTEGER";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 5) {
			// Adds the ranking cache table to any file from before version 6.
			sql = "CREATE TABLE " + TABLE_NAME_RANKINGS + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "user INTEGER, "
					+ "date TEXT, "
					+ "uid INTEGER, "
					+ "rank INTEGER, "
					+ "portrait TEXT, " // URL
					+ "name TEXT, "
					+ "score INTEGER, "
					+ "changeState INTEGER, "
					+ "changeNumber INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 6) {
			// Adds the achievements table to files from before version 7.
			sql = "CREATE TABLE " + TABLE_NAME_USER_ACHIEVEMENTS + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "user INTEGER, "
					+ "date TEXT, "
					+ "uid INTEGER, "
					+ "acode TEXT, "
					+ "odate TEXT"
					+ ")";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 7) {
			// Versions 1 to 7 get both survey tables, the categories and the per-category
			// questions.
			sql = "CREATE TABLE " + TABLE_NAME_SURVEY_CATEGORY + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "user INTEGER, "
					+ "date TEXT, "
					+ "categoryId INTEGER, "
					+ "categoryName TEXT, "
					+ "iconUrl TEXT, "
					+ "cellNum INTEGER, "
					+ "cellSize INTEGER, "
					+ "cellColor TEXT"
					+ ")";
			db.execSQL(sql);
			
			sql = "CREATE TABLE " + TABLE_NAME_SURVEY_CATEGORY_QUESTIONS + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "user INTEGER, "
					+ "categoryId INTEGER, "
					+ "questionName TEXT, "
					+ "readCount INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 8) {
			// Adds the ads table to files from before version 9, with adDuration in seconds and
			// adFileSize in bytes.
			sql = "CREATE TABLE " + TABLE_NAME_ADS + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "user INTEGER, "
					+ "date TEXT, "
					+ "adId INTEGER, "
					+ "adName TEXT, "
					+ "adUrl TEXT, "
					+ "adImageUrl TEXT, "
					+ "adDuration REAL, " // 秒
					+ "adFileSize INTEGER, " // Byte
					+ "adIsValid INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 9) {
			// Adds the clicked-task table to files from before version 10.
			sql = "CREATE TABLE "+TABLE_NAME_CLICKED_TASKS+" ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "user INTEGER,"
					+ "taskid INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		
		if (oldVersion >= 1 && oldVersion <= 10) {
			// Adds the send-count table to files from before version 11, with uid stored as TEXT
			// as in onCreate.
			sql = "CREATE TABLE " + TABLE_NAME_SENDCQ_RECORD + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "date TEXT, "
					+ "uid TEXT, "
					+ "count INTEGER"
					+ ")";
			db.execSQL(sql);
		}
		if (oldVersion >= 1 && oldVersion <= 11) {
			// Written as a range up to 11 like the other blocks, so an upgrade from 10 runs the
			// block above and this one.
			sql = "create table "+TABLE_NAME_CQDRAFT+" (id INTEGER  PRIMARY KEY AUTOINCREMENT,"
					+ "uid TEXT, "
					+ "cq_title TEXT, "
					+ "cq_picture TEXT)";
			db.execSQL(sql);
		}
	}

}
