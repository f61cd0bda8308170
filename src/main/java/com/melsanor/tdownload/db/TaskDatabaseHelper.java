/*
 * Creates and upgrades the SQLite file DManagerDB, which holds download tasks in one table, task,
 * defined by createTableSql. getInstance hands out one shared helper. SQLiteOpenHelper runs
 * onCreate the first time the file is opened and onUpgrade when the stored version is below
 * version.
 */
package com.melsanor.tdownload.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载使用的数据库
 *
 */
public class TaskDatabaseHelper extends SQLiteOpenHelper {
	private static volatile TaskDatabaseHelper instance = null;
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes every stored task.
	 */
	private static int version = 1; // 当前版本号
	private static String databaseName = "DManagerDB"; // 当前数据库名称
	private static String tableName = "task"; // 当前表名
	/**
	 * Column order here fixes the cursor indexes TaskDao reads, from _id at 0 to action at 18.
	 */
	private static String createTableSql = "CREATE TABLE \""
		+ tableName
		+ "\" (\n"
		+ "\"_id\"  TEXT(255) PRIMARY KEY NOT NULL,\n"// id
		+ "\"condition\"  INTEGER NOT NULL DEFAULT 0,\n"
		+ "\"roaming\"  INTEGER NOT NULL DEFAULT 0,\n"
		+ "\"filepath\"  TEXT(255) NOT NULL,\n"// 保存路径
		+ "\"filename\"  TEXT(255) NOT NULL,\n"// 保存name
		+ "\"starttime\"  INTEGER,\n"// 开始时间
		+ "\"endtime\"  INTEGER,\n"// 下载完成时间
		+ "\"title\"  TEXT(100),\n"// 标题
		+ "\"showui\"  INTEGER DEFAULT 1,\n"// 是否显示界面
		+ "\"status\"  INTEGER NOT NULL DEFAULT 0,\n"// 下载状态
		+ "\"progress\"  INTEGER DEFAULT 0,\n"
		+ "\"cachepath\"  TEXT(255),\n"// 缓存目录
		+ "\"supportcontinu\"  INTEGER NOT NULL DEFAULT 0,\n"// 支不支持断点续传
		+ "\"url\"  TEXT(255),\n"// 下载的链接
		+ "\"packagename\"  TEXT(255),\n"// 所属包名
		+ "\"totalsize\"  INTEGER DEFAULT 0,\n" //当前下载文件的总大小
		+ "\"downloadsize\"  INTEGER DEFAULT 0,\n" //已下载的文件大小
		+ "\"suffix\"  TEXT(10),\n" //文件类型(mp3,apk,txt等)
		+ "\"action\"  TEXT(100)\n"//后续执行操作
		+ ");\n"
		+ "PRAGMA foreign_keys = ON;";

	private static String dropTableSql = "drop table " + TaskDatabaseHelper.tableName + ";";
	private static String addUsernameColumnSql = "alter table " + TaskDatabaseHelper.tableName
			+ " add column username text;";

	public TaskDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 单例
	 */
	public static TaskDatabaseHelper getInstance(Context context) {
		// The volatile field lets this unlocked check skip the lock once the helper exists, and
		// the inner check stops two racing threads from each building one. Only the first caller's
		// context is kept.
		if (instance == null) {
			synchronized (TaskDatabaseHelper.class) {
				if (instance == null) {
					instance = new TaskDatabaseHelper(context, TaskDatabaseHelper.databaseName, null,
							TaskDatabaseHelper.version);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table is dropped first so that onCreate's CREATE TABLE finds no existing table; all
		// rows are lost.
		db.execSQL(dropTableSql);
		onCreate(db);
	}
}
