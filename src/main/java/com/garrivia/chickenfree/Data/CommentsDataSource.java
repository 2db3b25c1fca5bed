/*
 * Keeps the shopping list in a local SQLite table, one row per ingredient with its recipe name and
 * short code. The helper creates the table the first time the database is opened. Every public
 * method goes through db(), which opens a writable database when open() was skipped or close()
 * cleared the handle, so the calls work in any order. The duplicate check and the in-list check
 * share count(), which runs a COUNT(*) query for a given selection.
 */
package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The shopping list: one row ("comment") per ingredient with the recipe's name and short code.
 * Every member opens the database itself when open() was not called.
 */
public class CommentsDataSource {

    private static final String DATABASE_NAME = "shoppinglist.db";
    /**
     * The helper compares this number with the one stored in the database file and calls onUpgrade
     * when the stored one is lower.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_COMMENTS = "comments";

    private final SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    public CommentsDataSource(Context context) {
        dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is AUTOINCREMENT and rises with each insert, so getAllComments' second sort
                // key on _id keeps insertion order within a recipe.
                db.execSQL("CREATE TABLE " + TABLE_COMMENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ingredient TEXT, recipe_name TEXT, short_code TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
        // The handle is cleared so that db() reopens the database instead of reusing a closed one.
        database = null;
    }

    private SQLiteDatabase db() {
        // The isOpen test also catches a handle that was closed through the helper while this
        // field still pointed at it.
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public void createComment(String ingredient, String recipeName, String shortCode) {
        ContentValues values = new ContentValues();
        values.put("ingredient", ingredient);
        values.put("recipe_name", recipeName);
        values.put("short_code", shortCode);
        // The insert goes ahead even when the same ingredient and recipe are already stored;
        // checkDuplicate is the separate test for that.
        db().insert(TABLE_COMMENTS, null, values);
    }

    public void deleteComment(String recipeName, String ingredient) {
        // Every row matching both values is removed, so stored duplicates are deleted together.
        db().delete(TABLE_COMMENTS, "recipe_name = ? AND ingredient = ?", new String[]{recipeName, ingredient});
    }

    public void deleteAllComments(String recipeName) {
        db().delete(TABLE_COMMENTS, "recipe_name = ?", new String[]{recipeName});
    }

    public boolean checkRecipeInShoppingList(String recipeName) {
        return count("recipe_name = ?", new String[]{recipeName}) > 0;
    }

    public boolean checkDuplicate(String ingredient, String recipeName) {
        return count("ingredient = ? AND recipe_name = ?", new String[]{ingredient, recipeName}) > 0;
    }

    private long count(String selection, String[] selectionArgs) {
        Cursor cursor = db().query(TABLE_COMMENTS, new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
        try {
            // A COUNT(*) query yields a single row; the 0 fallback covers a cursor that has no
            // row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Each entry is {ingredient, recipeName, shortCode}, by recipe name and then as added. */
    public ArrayList<String[]> getAllComments() {
        ArrayList<String[]> comments = new ArrayList<>();
        Cursor cursor = db().query(TABLE_COMMENTS, new String[]{"ingredient", "recipe_name", "short_code"}, null, null, null, null, "recipe_name, _id");
        try {
            while (cursor.moveToNext()) {
                comments.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        } finally {
            cursor.close();
        }
        return comments;
    }
}
