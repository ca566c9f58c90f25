package com.eldetix.qus.store.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldetix.qus.QusApplication;

/**
 * Opens the app's SQLite database file, shared by all persistent stores. The tables are not
 * created here: each PersistentStore runs CREATE TABLE IF NOT EXISTS for its @Table class (track,
 * playlists, crushes, history) when it is built, with the columns its Getter/Setter annotations
 * describe.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qus.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lazy singleton on the application context.
     */
    public static synchronized DBHelper getDefault() {
        if (instance == null) {
            instance = new DBHelper(QusApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
