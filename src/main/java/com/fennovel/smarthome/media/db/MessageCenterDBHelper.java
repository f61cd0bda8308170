/*
 * Opens a SQLite database holding one message table and hands out a single shared helper through
 * getInstance, which uses double-checked locking on a volatile field so concurrent first calls
 * build one instance. Only the Context from the first call is used.
 */
package com.fennovel.smarthome.media.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageCenterDBHelper extends SQLiteOpenHelper {
    private static volatile MessageCenterDBHelper instance = null;

    private static int VERSION = 1;
    private static String DATABASE = "Tuqian";
    private static String TABLE = "message";
    /**
     * This column order fixes the indexes MessageCenterDao reads, from 0 for _id to 8 for url.
     */
    private static String TABLE_CREATE = "CREATE TABLE " + TABLE + " (\n" +
            "  `_id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "  `username` TEXT NOT NULL,\n" +
            "  `device` TEXT NOT NULL,\n" + "" +
            "  `stype` INTEGER NOT NULL DEFAULT '0',\n" +
            "  `status` INTEGER NOT NULL DEFAULT '0',\n" +
            "  `duration` INTEGER NOT NULL DEFAULT '0',\n" +
            "  `time` INTEGER NOT NULL,\n" +
            "  `notes` TEXT,\n" +
            "  `url` TEXT\n" +
            ");";
    private static String TABLE_DROP = "drop table " + TABLE + ";";

    private static String UPDATE_INSERT = "alter table " + TABLE + " add column username text;";

    public MessageCenterDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static MessageCenterDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageCenterDBHelper.class) {
                if (instance == null) {
                    instance = new MessageCenterDBHelper(context, DATABASE, null, VERSION);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so stored messages are lost.
        db.execSQL(TABLE_DROP);
        onCreate(db);
    }
}
