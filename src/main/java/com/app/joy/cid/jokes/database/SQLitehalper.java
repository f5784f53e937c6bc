/*
 * Opens jokes.db at version 1 and creates the shayrilist and favourites tables on first open. Both
 * tables have the same three columns in the same order, which is why rows from either can be read
 * by position.
 */
package com.app.joy.cid.jokes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The jokes fetched per category (shayrilist) and the saved ones (favourites). The activities read
 * the columns by position: id, name, catagory.
 */
public class SQLitehalper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "jokes.db";

    public SQLitehalper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shayrilist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, catagory TEXT)");
        db.execSQL("CREATE TABLE favourites (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, catagory TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only shayrilist is searched, so a category saved only in favourites still gives false;
     * aCategoryCountsAsStoredOnlyWhenARowOfItIsThere checks both cases.
     */
    public boolean CheckIsCategoryAlreadyInDBorNot(String catagory) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM shayrilist where catagory = ?", new String[]{catagory});
        // moveToFirst is false on an empty result, so one query is enough to answer.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }
}
