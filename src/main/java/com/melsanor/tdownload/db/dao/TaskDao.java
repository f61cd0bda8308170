/*
 * Reads and writes download tasks (Dtask) in the task table owned by the shared
 * TaskDatabaseHelper. Each method gets a database from the helper, runs one parameterised SQL
 * statement, maps rows to Dtask by fixed column position, and closes the cursor and database
 * before returning. The list finders return null only when the database is not open, and an empty
 * list when nothing matches. insert and update each first call an exists method, which opens and
 * closes the database on its own, and only then open it again for the write.
 */
package com.melsanor.tdownload.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melsanor.tdownload.db.TaskDatabaseHelper;
import com.melsanor.tdownload.entitys.Dtask;

import java.util.ArrayList;
import java.util.List;

public class TaskDao {

    /**
     * volatile so the unlocked check in getInstance never sees a half-built DAO.
     */
    private static volatile TaskDao instance = null;

    private TaskDatabaseHelper helper;

    /**
     * Private so getInstance is the way in; the helper is itself a singleton, so every DAO call
     * goes through the same open helper.
     */
    private TaskDao(Context context) {
        helper = TaskDatabaseHelper.getInstance(context);
    }

    /**
     * Same double-checked pattern as the helper; the context passed on the first call is the one
     * used, and later arguments are ignored.
     */
    public static TaskDao getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskDao.class) {
                if (instance == null) {
                    instance = new TaskDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * True when at least one row has this _id; because _id is the primary key, there can be at
     * most one.
     */
    public boolean existsById(String id) {
        boolean result = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where _id=?",
                    new String[]{id});
            // On a fresh cursor, moveToNext moves to the first row and returns false on an empty
            // result.
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     * Matches on both columns together. insert uses this pair as its duplicate rule, so two tasks
     * with the same url but different file names both count as new.
     */
    public boolean existsByPathAndName(String filepath, String filename) {
        boolean result = false;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where filepath=? and filename=?",
                    new String[]{filepath, filename});
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     * Returns null both when no row has this _id and when the database is not open.
     */
    public Dtask getById(String id) {
        Dtask dtask = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where _id=?",
                    new String[]{id});
            // Indexes follow the column order of the CREATE TABLE, because select * returns
            // columns in table order; for example, index 9 is status and 18 is action. Reordering
            // the columns would shift every index.
            if (cursor.moveToFirst()) {
                dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
            }
            cursor.close();
            db.close();
        }
        return dtask;
    }

    /**
     * Returns every task, newest starttime first.
     */
    public List<Dtask> findAll() {
        List<Dtask> dtasks = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            // SQLite treats NULL as smaller than any value, so tasks with no starttime come last
            // in descending order.
            Cursor cursor = db.rawQuery("select * from task order by starttime desc", null);
            // The list is created only after the open check, so a null return means the database
            // was not open, not that the table is empty.
            dtasks = new ArrayList<Dtask>();
            while (cursor.moveToNext()) {
                Dtask dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
                dtasks.add(dtask);
            }
            cursor.close();
            db.close();
        }
        return dtasks;
    }

    /**
     * Tasks whose packagename equals the argument exactly, newest starttime first.
     */
    public List<Dtask> findByPackageName(String packagename) {
        List<Dtask> dtasks = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where packagename=? order by starttime desc",
                    new String[]{packagename});
            dtasks = new ArrayList<Dtask>();
            while (cursor.moveToNext()) {
                Dtask dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
                dtasks.add(dtask);
            }
            cursor.close();
            db.close();
        }
        return dtasks;
    }

    /**
     * Tasks with the given status code, newest first.
     */
    public List<Dtask> findByStatus(int status) {
        List<Dtask> dtasks = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            // The int is bound as text, for example 3 as "3". SQLite applies the column's INTEGER
            // affinity to the bound value, so it still equals a stored 3.
            Cursor cursor = db.rawQuery("select * from task where status=? order by starttime desc",
                    new String[]{status + ""});
            dtasks = new ArrayList<Dtask>();
            while (cursor.moveToNext()) {
                Dtask dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
                dtasks.add(dtask);
            }
            cursor.close();
            db.close();
        }
        return dtasks;
    }

    /**
     * Every task for one url, newest first; several rows can share a url when they differ in path
     * or name.
     */
    public List<Dtask> findByUrl(String url) {
        List<Dtask> dtasks = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where url=? order by starttime desc",
                    new String[]{url});
            dtasks = new ArrayList<Dtask>();
            while (cursor.moveToNext()) {
                Dtask dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
                dtasks.add(dtask);
            }
            cursor.close();
            db.close();
        }
        return dtasks;
    }

    /**
     * Returns the newest task that matches all three values, or null.
     */
    public Dtask getByUrlPathAndName(String url, String filepath, String filename) {
        Dtask dtask = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where url=? and filepath=? and filename=? order by starttime desc",
                    new String[]{url, filepath, filename});
            // More than one row can match, since only _id is unique. The descending starttime
            // order puts the newest first, and moveToFirst takes only that one.
            if (cursor.moveToFirst()) {
                dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
            }
            cursor.close();
            db.close();
        }
        return dtask;
    }

    public List<Dtask> findByUrlAndStatus(String url, int status) {
        List<Dtask> dtasks = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from task where url=? and status=? order by starttime desc",
                    new String[]{url, status + ""});
            dtasks = new ArrayList<Dtask>();
            while (cursor.moveToNext()) {
                Dtask dtask = new Dtask();
                dtask.setId(cursor.getString(0));
                dtask.setCondition(cursor.getInt(1));
                dtask.setRoaming(cursor.getInt(2));
                dtask.setFilepath(cursor.getString(3));
                dtask.setFilename(cursor.getString(4));
                dtask.setStarttime(cursor.getLong(5));
                dtask.setEndtime(cursor.getLong(6));
                dtask.setTitle(cursor.getString(7));
                dtask.setShowui(cursor.getInt(8));
                dtask.setStatus(cursor.getInt(9));
                dtask.setProgress(cursor.getLong(10));
                dtask.setCachepath(cursor.getString(11));
                dtask.setSupportcontinu(cursor.getInt(12));
                dtask.setUrl(cursor.getString(13));
                dtask.setPackagename(cursor.getString(14));
                dtask.setTotalsize(cursor.getLong(15));
                dtask.setDownloadsize(cursor.getLong(16));
                dtask.setSuffix(cursor.getString(17));
                dtask.setAction(cursor.getString(18));
                dtasks.add(dtask);
            }
            cursor.close();
            db.close();
        }
        return dtasks;
    }


    /**
     * 插入数据库
     * 插入成功返回1
     * 如果存在相同的任务返回0
     * 如果打开数据失败返回2
     */
    public int insert(Dtask dtask) {
        // Stays 0 when a task with the same filepath and filename already exists.
        int result = 0;
        // Only path and name are checked, not _id. A new path and name with an _id already in the
        // table breaks the primary key, and execSQL throws SQLException instead of returning a
        // code.
        if (!existsByPathAndName(dtask.getFilepath(),dtask.getFilename())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db.isOpen()) {
                // Nineteen placeholders, bound in the same order as the column list that comes
                // before them.
                db.execSQL("insert into task (_id,condition,roaming,filepath,filename,starttime,endtime,title,showui,status,progress,cachepath,supportcontinu,url,packagename,totalsize,downloadsize,suffix,action) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{dtask.getId(),dtask.getCondition(),dtask.getRoaming(),dtask.getFilepath(),dtask.getFilename()
                                ,dtask.getStarttime(),dtask.getEndtime(),dtask.getTitle(),dtask.getShowui(),dtask.getStatus()
                                ,dtask.getProgress(),dtask.getCachepath(),dtask.getSupportcontinu(),dtask.getUrl(),dtask.getPackagename()
                                ,dtask.getTotalsize(),dtask.getDownloadsize(),dtask.getSuffix(),dtask.getAction()});
                db.close();
                result = 1;
            } else {
                // Code 2 is returned when the writable database could not be opened.
                result = 2;
            }
        }
        return result;
    }

    /**
     * Overwrites every column except _id with the values held in dtask, so any field left unset on
     * the object replaces the stored value. Returns false when no row has that _id or the database
     * is not open.
     */
    public boolean update(Dtask dtask) {
        boolean result = false;
        if (existsById(dtask.getId())) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db.isOpen()) {
                // _id is bound last to fill the where clause after the eighteen set values.
                db.execSQL("update task set condition=?,roaming=?,filepath=?,filename=?,starttime=?,endtime=?,title=?,showui=?,status=?,progress=?,cachepath=?,supportcontinu=?,url=?,packagename=?,totalsize=?,downloadsize=?,suffix=?,action=? where _id = ?",
                        new Object[]{ dtask.getCondition(),dtask.getRoaming(),dtask.getFilepath(),dtask.getFilename()
                                ,dtask.getStarttime(),dtask.getEndtime(),dtask.getTitle(),dtask.getShowui(),dtask.getStatus()
                                ,dtask.getProgress(),dtask.getCachepath(),dtask.getSupportcontinu(),dtask.getUrl(),dtask.getPackagename()
                                ,dtask.getTotalsize(),dtask.getDownloadsize(),dtask.getSuffix(),dtask.getAction(),dtask.getId()});
                db.close();
                // True means the statement ran; it does not report how many rows changed.
                result = true;
            }
        }
        return result;

    }
    /**
     * Deletes by _id only. Returns true whenever the database opened, even when no row had that
     * _id.
     */
    public boolean delete(Dtask dtask) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from task where _id=?",new Object[]{dtask.getId()});
            db.close();
            result = true;
        }
        return result;

    }




    /**
     * Removes every row but keeps the table and its schema; it reports no result, so callers
     * cannot tell whether the database opened.
     */
    public void deleteAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("delete from task",new Object[]{});
            db.close();
        }

    }

}
