/*
 * Opens the app's SQLite database through a lazily created SQLiteOpenHelper singleton. A fresh
 * install builds the schema in DBUtils.initDatabase, while an upgrade from an older stored version
 * creates two message tables and then adds three text columns to them. A one-permit Semaphore
 * serialises the opening of the database in getDBWriteBase, and getDatabaseLock and
 * releaseDatabaseLock expose the same permit so callers can bracket other work with it.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cn.elvitor.mfl.DCApplication;

import java.util.concurrent.Semaphore;

public class DCDB extends SQLiteOpenHelper {

	private final static String DB_NAME = "db_gty";

	private static final int version = 2;
	private static DCDB instance;
	private Semaphore lock;

	public DCDB(Context context) {
		super(context, DB_NAME, null, version);
		lock = new Semaphore(1); // 信号量
	}

	public static DCDB getInstance() {
		if (instance == null) {
			synchronized (DCDB.class) {
				if (instance == null) {
					instance = new DCDB(DCApplication.getInstance()
							.getContext());
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DBUtils.initDatabase(db);
	}

	private void createMyMsg(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "tb_my_message"
				+ " (" + "_id" + " String PRIMARY KEY," + "user_id"
				+ " TEXT NOT NULL," + "message_id" + " TEXT NOT NULL,"
				+ "message_content" + " TEXT NOT NULL,"
				+ "message_time" + " TEXT NOT NULL,"
				+ "to_nos" + " TEXT NOT NULL," + "name"
				+ " TEXT NOT NULL," + "sex" + " TEXT NOT NULL)");
	}
	
	private void createChatDrugsPeopleInfo(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS " + "tb_drugs_info"
				+ " (" + "id" + " String PRIMARY KEY," + "user_id"
				+ " TEXT NOT NULL," + "name" + " TEXT NOT NULL,"
				+ "message_content" + " TEXT NOT NULL,"
				+ "message_time" + " TEXT NOT NULL," + "message_sex"
				+ " TEXT NOT NULL)");

	}
	private void updateDrugsType(SQLiteDatabase db){
		try {
			// ADD COLUMN fails when the column already exists. The exception is logged and
			// swallowed so the rest of the upgrade still runs.
			db.execSQL("alter table " + "tb_drugs_info" + " add column "
					+ "message_type" + " varchar(30) default ''");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void updateDrugsCount(SQLiteDatabase db){
		try {
			db.execSQL("alter table " + "tb_drugs_info" + " add column "
					+ "message_count" + " varchar(30) default ''");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void updateMessageType(SQLiteDatabase db){
		try {
			db.execSQL("alter table " + "tb_my_message" + " add column "
					+ "msg_type" + " varchar(30) default ''");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With version 2 as the target, any upgrade starts below 2 and so runs both blocks. Table
		// creation comes first because the column additions need the tables to exist.
		if (oldVersion < 2) {
			createMyMsg(db);
			createChatDrugsPeopleInfo(db);

		}
		if (oldVersion < 3) {
			updateDrugsCount(db);
			updateDrugsType(db);
			updateMessageType(db);
			
		}
	}

	public SQLiteDatabase getDBWriteBase() {
		try {
			// The permit covers only the opening call and is released in finally, before the
			// caller uses the returned database. Any exception yields null.
			this.getDatabaseLock();
			return this.getReadableDatabase();
		} catch (Exception e) {

		} finally {
			this.releaseDatabaseLock();
		}
		return null;
	}

	public boolean getDatabaseLock() {
		try {
			lock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void releaseDatabaseLock() {
		lock.release();
	}

}
