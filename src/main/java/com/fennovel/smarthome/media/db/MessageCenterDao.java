/*
 * Stores and reads AudioEntity records in the message table through the shared
 * MessageCenterDBHelper, with one DAO instance per process. Every method gets a database from the
 * helper, runs one statement, closes the cursor and the database, and is synchronized on that
 * instance, so add can call query inside its own lock and then open the database again. Rows are
 * matched by username and device, narrowed by stype and time for duplicate checks and single
 * deletes, or by _id for updates. List queries return newest first, an empty list when nothing
 * matches, and null only if the database is not open.
 */
package com.fennovel.smarthome.media.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennovel.smarthome.frame.entity.AudioEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterDao {
    private static volatile MessageCenterDao instance = null;

    private MessageCenterDBHelper dbHelper;

    private MessageCenterDao(Context context) {
        dbHelper = MessageCenterDBHelper.getInstance(context);
    }

    public static MessageCenterDao getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageCenterDao.class) {
                if (instance == null) {
                    instance = new MessageCenterDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when at least one row matches all four keys; add relies on this to skip
     * duplicates. stype and time are passed as text because rawQuery binds only strings.
     */
    public synchronized boolean query(String username, String device, int stype, long time) {
        boolean result = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from message where username=? and device=? and stype=? and time=?", new String[]{username, device, "" + stype, "" + time});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            // Each method closes the shared database it got from the singleton helper. Methods
            // are synchronized, so no other call on this DAO is using it at that moment.
            db.close();
        }
        return result;
    }

    public synchronized List<AudioEntity> queryAllMessage(String username, String imei) {
        List<AudioEntity> list = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from message where username=? and device=? order by time desc", new String[]{username, imei});
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                AudioEntity vAudioEntity = new AudioEntity();
                // Indexes follow the column order of the table definition, 0 for _id through 8 for
                // url. The id comes back as text and the time as the decimal string of its long
                // value, so a column change must update all three list queries.
                vAudioEntity.setId(cursor.getString(0));
                vAudioEntity.setUsername(cursor.getString(1));
                vAudioEntity.setDevice(cursor.getString(2));
                vAudioEntity.setStype(cursor.getInt(3));
                vAudioEntity.setStatus(cursor.getInt(4));
                vAudioEntity.setDuration(cursor.getInt(5));
                vAudioEntity.setTimestamps("" + cursor.getLong(6));
                vAudioEntity.setNotes(cursor.getString(7));
                vAudioEntity.setDownloadRUL(cursor.getString(8));
                list.add(vAudioEntity);
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * BETWEEN includes both ends: a startTime of 1000 and an endTime of 2000 also return rows
     * whose time is exactly 1000 or 2000.
     */
    public synchronized List<AudioEntity> queryMessage(String username, String imei, long startTime, long endTime) {
        List<AudioEntity> list = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from message where username=? and device=? and (time between ? and ?) order by time desc", new String[]{username, imei, "" + startTime, "" + endTime});
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                AudioEntity vAudioEntity = new AudioEntity();
                vAudioEntity.setId(cursor.getString(0));
                vAudioEntity.setUsername(cursor.getString(1));
                vAudioEntity.setDevice(cursor.getString(2));
                vAudioEntity.setStype(cursor.getInt(3));
                vAudioEntity.setStatus(cursor.getInt(4));
                vAudioEntity.setDuration(cursor.getInt(5));
                vAudioEntity.setTimestamps("" + cursor.getLong(6));
                vAudioEntity.setNotes(cursor.getString(7));
                vAudioEntity.setDownloadRUL(cursor.getString(8));
                list.add(vAudioEntity);
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    public synchronized List<AudioEntity> querySomeMessage(String username, String imei,int currentPage,int pageSize) {
        List<AudioEntity> list = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Pages count from 1: currentPage 3 with pageSize 20 gives offset 40 and up to 20
            // rows, the 41st to 60th newest.
            int firstResult = (currentPage - 1) * pageSize;
            int maxResult = pageSize;
            Cursor cursor = db.rawQuery(
                    "select * from message where username=? and device=?" +
                            " order by time desc limit ?,?",
                    new String[]{username, imei, String.valueOf(firstResult), String.valueOf(maxResult)});
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                AudioEntity vAudioEntity = new AudioEntity();
                vAudioEntity.setId(cursor.getString(0));
                vAudioEntity.setUsername(cursor.getString(1));
                vAudioEntity.setDevice(cursor.getString(2));
                vAudioEntity.setStype(cursor.getInt(3));
                vAudioEntity.setStatus(cursor.getInt(4));
                vAudioEntity.setDuration(cursor.getInt(5));
                vAudioEntity.setTimestamps("" + cursor.getLong(6));
                vAudioEntity.setNotes(cursor.getString(7));
                vAudioEntity.setDownloadRUL(cursor.getString(8));
                list.add(vAudioEntity);
            }
            cursor.close();
            db.close();
        }
        return list;
    }

    public synchronized void add(AudioEntity entity) {
        // Timestamps must hold a decimal long, otherwise Long.parseLong throws
        // NumberFormatException and nothing is inserted.
        boolean is_exit = query(entity.getUsername(), entity.getDevice(), entity.getStype(), Long.parseLong(entity.getTimestamps()));
        if (!is_exit) {
            // query has already closed the database it used, so a fresh writable one is fetched
            // here.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // The url column is written with the download address. The duplicate
                // check and this insert run inside this synchronized method.
                db.execSQL("insert into message (username,device,stype,status,duration,time,notes,url) values (?,?,?,?,?,?,?,?)", new Object[]{entity.getUsername(), entity.getDevice(), entity.getStype(), entity.getStatus(), entity.getDuration(), entity.getTimestamps(), entity.getNotes(), entity.getDownloadRUL()});
                db.close();
            }
        }
    }

    /**
     * Changes only status and notes. Matching on username and device besides _id leaves a row
     * alone if it belongs to another user or device; no match changes nothing and raises no error.
     */
    public synchronized void update(AudioEntity entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("update message set status=?,notes=? where _id = ? and username=? and device=?", new Object[]{entity.getStatus(), entity.getNotes(), entity.getId(), entity.getUsername(), entity.getDevice()});
            db.close();
        }
    }

    /**
     * Removes every row with these four keys, the same keys add uses to spot duplicates.
     */
    public synchronized void delete(String username, String device, int stype, long time) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from message where username=? and device=? and stype=? and time=?", new Object[]{username, device, stype, time});
            db.close();
        }
    }

    /**
     * Clears all messages of one user's device, whatever their stype or time.
     */
    public synchronized void deleteAll(String username, String device) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from message where username=? and device=?", new Object[]{username, device});
            db.close();
        }
    }
}
