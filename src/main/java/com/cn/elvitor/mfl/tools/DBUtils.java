/*
 * Maps annotated DBTable subclasses onto SQLite tables through reflection. A class's Table
 * annotation gives the table name, and each field's Paramter annotation gives a column name, type
 * and key flag. One static database is shared by all calls. create builds the table, insert,
 * update, updateToId and delete write rows, and each of these returns SUCESS or FAILED. select
 * turns rows back into entities by way of a JSON string.
 */
package com.cn.elvitor.mfl.tools;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DBUtils {
	static final String SUCESS = "{\"result\":\"0\"}";
	static final String FAILED = "{\"result\":\"-1\"}";

	private static DBUtils instance = null;

	/**
	 * Null until initDatabase runs or hasDatabase fetches one; releaseDatabase only drops the
	 * reference, so the next call fetches again from DCDB.
	 */
	private static SQLiteDatabase database;

	public static void initDatabase(SQLiteDatabase db) {
		database = db;
	}

	public static void releaseDatabase() {
		database = null;
	}

	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static DBUtils getInstance() {

		if (null == instance) {
			synchronized (DBUtils.class) {
				if (null == instance) {
					instance = new DBUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Each public operation calls this first and returns its failure value when it is false.
	 */
	private boolean hasDatabase() {
		if (null == database) {
			database = DCDB.getInstance().getDBWriteBase();
			if (null == database) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Example: Table song with fields id (integer, primary key) and name (text) gives create table
	 * if not exists song(id integer,name text,primary key (id)); two key fields give primary key
	 * (a,b).
	 */
	public String create(Class<? extends DBTable> cls) {
		String res = FAILED;

		if (!hasDatabase()) {
			return res;
		}

		Table table = cls.getAnnotation(Table.class);
		if (null == table) {
			return res;
		}

		// Used only as a map from column name to type word; a column name declared on two fields
		// keeps the type put last.
		ContentValues values = new ContentValues();
		String key = "";
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			Paramter column = field.getAnnotation(Paramter.class);
			if (null == column || TextUtils.isEmpty(column.column_name())) {
				continue;
			}

			// 设置主键
			if (column.is_primary_key()) {
				if (TextUtils.isEmpty(key)) {
					key = column.column_name();
				} else {
					key = key + "," + column.column_name();
				}
			}

			values.put(column.column_name(), column.column_type().getValue());
		}

		// 设置主键
		String primaryKeyClause = "";
		if (!TextUtils.isEmpty(key)) {
			primaryKeyClause = "primary key (" + key + ")";
		}

		try {
			StringBuffer sb = new StringBuffer("create table if not exists ");
			sb.append(table.table_name());
			sb.append("(");

			// Columns follow ContentValues' own iteration order, which need not match the order of
			// the field declarations.
			Set<Map.Entry<String, Object>> set = values.valueSet();
			for (Map.Entry<String, Object> en : set) {
				sb.append(en.getKey());
				sb.append(' ');
				sb.append(en.getValue());
				sb.append(',');
			}

			sb.append(primaryKeyClause);

			// Without a key clause the last column's comma is dropped.
			String sql = sb.toString().replaceAll(",$", "") + ");";
			// A class with no annotated columns yields song(), which SQLite rejects; that error
			// and any other land in the catch and give FAILED.
			database.execSQL(sql);
			res = SUCESS;
		} catch (Exception e) {
			res = FAILED;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Copies each annotated field of base into one new row. base must be an instance of cls, and
	 * each annotated field must be readable from here and hold a String or null; otherwise the
	 * exception is caught and FAILED is returned.
	 */
	public String insert(Class<? extends DBTable> cls, DBTable base) {
		String res = FAILED;
		if (!hasDatabase()) {
			return res;
		}

		try {
			Table table = cls.getAnnotation(Table.class);
			if (null == table) {
				return res;
			}

			Field[] fields = cls.getDeclaredFields();
			if (fields.length <= 0) {
				return res;
			}

			ContentValues values = new ContentValues();
			for (Field field : fields) {
				Paramter column = field.getAnnotation(Paramter.class);
				if (null == column || TextUtils.isEmpty(column.column_name())) {
					continue;
				}

				values.put(column.column_name(),
						(String) field.get(base));
			}

			// insert returns the new row id, or -1 on error, so any positive id counts as success.
			long rows = database.insert(table.table_name(), null, values);
			if (rows > 0) {
				res = SUCESS;
			} else {
				res = FAILED;
			}
		} catch (Exception ex) {

		}

		return res;
	}

	/**
	 * Writes value into column columnName of the row whose key column equals keyId (an entity with
	 * no key column matches on columnName itself).
	 */
	public String update(Class<? extends DBTable> cls, String columnName,
			String value, String keyId) {
		String res = FAILED;

		if (!hasDatabase()) {
			return res;
		}

		Table table = cls.getAnnotation(Table.class);
		if (null == table) {
			return res;
		}

		ContentValues values = new ContentValues();
		values.put(columnName, value);

		// With several key fields, the one that getDeclaredFields returns last is used, so only
		// one part of a composite key is matched.
		String keyColumn = columnName;
		for (Field field : cls.getDeclaredFields()) {
			Paramter column = field.getAnnotation(Paramter.class);
			if (null != column && column.is_primary_key()) {
				keyColumn = column.column_name();
			}
		}
		String subString = keyColumn + " = ?";
		int rows = database.update(table.table_name(), values, subString,
				new String[] { String.valueOf(keyId) });
		if (rows > 0) {
			res = SUCESS;
		} else {
			res = FAILED;
		}

		return res;
	}
	/**
	 * Filters on columnName itself, so rows whose columnName equals keyId take the new value;
	 * keyId goes into the SQL through Float.toString, e.g. 2.5f gives columnName = '2.5'.
	 */
	public String update(Class<? extends DBTable> cls, String columnName,
			Float value, Float keyId) {
		String res = FAILED;
		
		if (!hasDatabase()) {
			return res;
		}
		
		Table table = cls.getAnnotation(Table.class);
		if (null == table) {
			return res;
		}
		
		ContentValues values = new ContentValues();
		values.put(columnName, value);
		
		String subString = columnName + " = '" + keyId + "'";
		int rows = database.update(table.table_name(), values, subString, null);
		if (rows > 0) {
			res = SUCESS;
		} else {
			res = FAILED;
		}
		
		return res;
	}
	
	/**
	 * Like update, but the caller names the key column, so no annotations are scanned; if no row
	 * matches, the result is FAILED.
	 */
	public String updateToId(Class<? extends DBTable> cls, String columnName,
			String value, String keyColumn, String keyId) {
		String res = FAILED;

		if (!hasDatabase()) {
			return res;
		}

		Table table = cls.getAnnotation(Table.class);
		if (null == table) {
			return res;
		}

		ContentValues values = new ContentValues();
		values.put(columnName, value);

		String subString = keyColumn + " = ?";
		int rows = database.update(table.table_name(), values, subString,
				new String[] { keyId });
		if (rows > 0) {
			res = SUCESS;
		} else {
			res = FAILED;
		}

		return res;
	}

	public String delete(Class<? extends DBTable> cls, String keyColumn,
			String keyId) {
		String res = FAILED;
		if (!hasDatabase()) {
			return res;
		}

		Table table = cls.getAnnotation(Table.class);
		if (null == table) {
			return res;
		}

		// An empty keyColumn deletes every row of the table.
		boolean noKey = TextUtils.isEmpty(keyColumn);
		String subString = keyColumn + " = ?";
		// SUCESS needs at least one deleted row, so an empty table or an unmatched key gives
		// FAILED; String.valueOf turns a null keyId into the text null.
		int rows = database.delete(table.table_name(),
				noKey ? null : subString,
				noKey ? null : new String[] { String.valueOf(keyId) });
		if (rows > 0) {
			res = SUCESS;
		} else {
			res = FAILED;
		}

		return res;
	}

	/**
	 * Each row becomes a JSONObject from column name to string value, which is handed to cls's
	 * String constructor. The result is null when there is no database, no Table annotation, or an
	 * error while reading rows or building objects; an empty list means no row matched.
	 */
	public <T> List<T> select(String keyColumn, String keyId, String limit,
			Class<? extends DBTable> cls) {
		List<T> list = null;
		if (!hasDatabase()) {
			return list;
		}

		Table table = cls.getAnnotation(Table.class);
		if (null == table) {
			return list;
		}

		list = new ArrayList<T>();

		String subString;
		subString = keyColumn + " = ?";
		String[] subArgs = new String[] { keyId };

		if (TextUtils.isEmpty(keyColumn)
				|| TextUtils.isEmpty(keyId)) {
			subString = null;
			subArgs = null;
		}

		// Empty keyColumn or keyId selects all rows; limit is the LIMIT argument, e.g. 10.
		Cursor cursor = database.query(table.table_name(), null, subString,
				subArgs, null, null, null, limit);
		try {

			while (cursor.moveToNext()) {
				JSONObject object = new JSONObject();
				Field[] fields = cls.getDeclaredFields();
				for (Field field : fields) {
					Object value = "";
					Paramter column = field.getAnnotation(Paramter.class);
					if (null == column
							|| TextUtils.isEmpty(column.column_name())) {
						continue;
					}

					// Values are read by their declared type and then stored as strings, e.g.
					// integer 3 becomes "3".
					if (column.column_type() == DBEnum.DBColumnType.INTTEGER) {
						value = cursor.getInt(cursor
								.getColumnIndex(column.column_name()));
					} else if (column.column_type() == DBEnum.DBColumnType.TEXT) {
						value = cursor.getString(cursor
								.getColumnIndex(column.column_name()));
					} else if (column.column_type() == DBEnum.DBColumnType.LONG) {
						value = cursor.getLong(cursor
								.getColumnIndex(column.column_name()));
					} else if (column.column_type() == DBEnum.DBColumnType.FLOAT) {
						value = cursor.getFloat(cursor
								.getColumnIndex(column.column_name()));
					}

					if (!TextUtils.isEmpty(column.column_name())) {
						object.put(column.column_name(),
								String.valueOf(value));
					}
				}
				
				// 初始化子类
				Constructor<?> constructor = cls.getConstructor(String.class);
				list.add((T) constructor.newInstance(object.toString()));
			}
		} catch (Exception e) {
			list = null;
		} finally {
			cursor.close();
		}
		return list;
	}
}
