/*
 * Wraps one SQLite file per instance and creates all eight tables when the file is first opened,
 * at version 1, with an empty upgrade step. Callers can open a connection with openWritable or
 * openReadable and end with close, or simply call a member. Each member gets its connection from
 * db(), which opens a writable one when none is open and flags it so the member's finally block
 * closes it through done(). Inserts use insertWithOnConflict, so an existing key is replaced or
 * ignored instead of failing, and the list reads order by rowid or id to follow insertion order.
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's SQLite store. Every database file (recipes.db, collections.db, others.db,
 * clearables.db) has the same tables; each BaseValues holder uses the ones it needs.
 * Every member opens the database itself when openWritable()/openReadable() were not called;
 * close() closes it.
 */
public class DB_Sqlite_Operations {

    /**
     * onCreate runs only when the file does not exist yet, and onUpgrade does nothing, so table
     * changes reach only newly created files.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_RECIPES = "recipes";
    private static final String TABLE_MEAL_PLAN = "meal_plan";
    private static final String TABLE_RECENT_RECIPES = "recent_recipes";
    private static final String TABLE_COLLECTIONS = "collections";
    private static final String TABLE_COLLECTION_RECIPES = "collection_recipes";
    private static final String TABLE_SYNCED_COLLECTIONS = "synced_collections";
    private static final String TABLE_FOLLOWING = "following";
    private static final String TABLE_CACHE_URLS = "cache_urls";

    private final SQLiteOpenHelper dbHelper;
    /**
     * Null when closed. It is set by the open methods, or on demand by db().
     */
    private SQLiteDatabase database;
    // true while the database was opened by a member itself, which then closes it again
    private boolean closeWhenDone;

    public DB_Sqlite_Operations(Context context, String dbName) {
        // Nothing is opened here. The helper creates the file and runs onCreate on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // favourites: one row per recipe code, flag 1 = favourite, synced 1 = sent to the server
                db.execSQL("CREATE TABLE " + TABLE_RECIPES + " (code TEXT PRIMARY KEY, name TEXT, json TEXT, flag INTEGER, synced INTEGER)");
                // With UNIQUE(day, code) and replace on insert, a recipe appears at most once per
                // day. Replacing deletes the old row and inserts one with a new id, so the entry
                // moves to the end of readMealPlan's order.
                db.execSQL("CREATE TABLE " + TABLE_MEAL_PLAN + " (id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT, code TEXT, name TEXT, img TEXT, UNIQUE(day, code))");
                // Keyed by code, so reopening a recipe replaces its row, and the new rowid puts it
                // first in rowid DESC order.
                db.execSQL("CREATE TABLE " + TABLE_RECENT_RECIPES + " (code TEXT PRIMARY KEY, name TEXT, json TEXT)");
                // The collection name is the key, so two collections cannot share a name.
                db.execSQL("CREATE TABLE " + TABLE_COLLECTIONS + " (name TEXT PRIMARY KEY, img TEXT, created TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_COLLECTION_RECIPES + " (collection TEXT, code TEXT, img TEXT, recipe_name TEXT, added TEXT, PRIMARY KEY(collection, code))");
                db.execSQL("CREATE TABLE " + TABLE_SYNCED_COLLECTIONS + " (collection TEXT, code TEXT, PRIMARY KEY(collection, code))");
                // Keyed by category dbname. follow holds 1 or 0, so unfollowing keeps the row with
                // 0.
                db.execSQL("CREATE TABLE " + TABLE_FOLLOWING + " (dbname TEXT PRIMARY KEY, name TEXT, follow INTEGER)");
                // Only whether a url is present matters, and insertCacheUrl ignores duplicates.
                db.execSQL("CREATE TABLE " + TABLE_CACHE_URLS + " (url TEXT PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Clears closeWhenDone so that members leave this connection open until close() is called,
     * which lets a batch of calls share one connection.
     */
    public void openWritable() {
        database = dbHelper.getWritableDatabase();
        closeWhenDone = false;
    }

    /**
     * Members also write through this connection, because db() only checks that a connection is
     * open.
     */
    public void openReadable() {
        database = dbHelper.getReadableDatabase();
        closeWhenDone = false;
    }

    /**
     * Resets both fields, so the next member call opens a connection on demand again.
     */
    public void close() {
        dbHelper.close();
        database = null;
        closeWhenDone = false;
    }

    /**
     * Reuses any open connection, or else opens a writable one and flags it for done(). The flag
     * is set only here, so a connection opened with openWritable or openReadable is never closed
     * by a member.
     */
    private SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
            closeWhenDone = true;
        }
        return database;
    }

    /**
     * Each member calls this in its finally block, so an on-demand connection is closed even when
     * the member throws.
     */
    private void done() {
        if (closeWhenDone)
            close();
    }

    // ---- favourites ----

    public void insertFavourite(Recipe recipe, int flag, int synced) {
        try {
            ContentValues values = new ContentValues();
            values.put("code", recipe.getShortCode());
            values.put("name", recipe.getRecipeName());
            values.put("json", recipe.toJson().toString());
            values.put("flag", flag);
            values.put("synced", synced);
            // Replaces on the code key, so saving an existing recipe overwrites its json and both
            // flags and gives it a new rowid. That moves it to the front of readFavourites.
            db().insertWithOnConflict(TABLE_RECIPES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            done();
        }
    }

    public boolean isFavourited(Recipe recipe) {
        try {
            // A missing row and a row with flag 0 both give false.
            Cursor cursor = db().query(TABLE_RECIPES, new String[]{"flag"}, "code = ?", new String[]{recipe.getShortCode()}, null, null, null);
            try {
                return cursor.moveToFirst() && cursor.getInt(0) == 1;
            } finally {
                cursor.close();
            }
        } finally {
            done();
        }
    }

    /** Favourites, newest first. */
    public ArrayList<Recipe> readFavourites() {
        try {
            // Only rows with flag 1 are read. readRecipes closes the cursor and skips rows whose
            // json does not parse.
            return readRecipes(db().query(TABLE_RECIPES, new String[]{"json"}, "flag = ?", new String[]{"1"}, null, null, "rowid DESC"));
        } finally {
            done();
        }
    }

    /** Writes new ingredients (one per line) and servings into the stored recipe of that code. */
    public void updateIngredientsServings(String ingredients, String servings, String shortCode) {
        try {
            // Updates both the favourites copy and the recent copy, so either list shows the new
            // values. A table without that code is skipped.
            for (String table : new String[]{TABLE_RECIPES, TABLE_RECENT_RECIPES}) {
                Cursor cursor = db().query(table, new String[]{"json"}, "code = ?", new String[]{shortCode}, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        JSONObject json = new JSONObject(cursor.getString(0));
                        JSONArray ingredientsArray = new JSONArray();
                        // split drops trailing empty strings: "a\nb\n" gives two entries, while an
                        // empty string gives one empty entry.
                        for (String line : ingredients.split("\n")) {
                            ingredientsArray.put(line);
                        }
                        json.put("ingredients", ingredientsArray);
                        json.put("servings", servings);
                        ContentValues values = new ContentValues();
                        values.put("json", json.toString());
                        db().update(table, values, "code = ?", new String[]{shortCode});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        } finally {
            done();
        }
    }

    // ---- meal plan ----

    public void insertMealPlan(Recipe recipe, String day) {
        try {
            ContentValues values = new ContentValues();
            values.put("day", day);
            values.put("code", recipe.getShortCode());
            values.put("name", recipe.getRecipeName());
            values.put("img", recipe.getImgUrl());
            db().insertWithOnConflict(TABLE_MEAL_PLAN, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            done();
        }
    }

    /** Each entry is {day, shortCode, recipeName, imgUrl}, in the order they were planned. */
    public ArrayList<String[]> readMealPlan() {
        try {
            ArrayList<String[]> list = new ArrayList<>();
            // Rows come in id order, and the values are returned as stored, nulls included.
            Cursor cursor = db().query(TABLE_MEAL_PLAN, new String[]{"day", "code", "name", "img"}, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    list.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
                }
            } finally {
                cursor.close();
            }
            return list;
        } finally {
            done();
        }
    }

    // ---- recent recipes ----

    public void insertRecentRecipe(Recipe recipe) {
        try {
            ContentValues values = new ContentValues();
            values.put("code", recipe.getShortCode());
            values.put("name", recipe.getRecipeName());
            values.put("json", recipe.toJson().toString());
            // Replaces by code too, so only the latest json of a recipe is kept.
            db().insertWithOnConflict(TABLE_RECENT_RECIPES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            done();
        }
    }

    /** Recent recipes, newest first. */
    public ArrayList<Recipe> readRecentRecipes() {
        try {
            return readRecipes(db().query(TABLE_RECENT_RECIPES, new String[]{"json"}, null, null, null, null, "rowid DESC"));
        } finally {
            done();
        }
    }

    /**
     * Takes ownership of the cursor and closes it. The first column must hold recipe json.
     */
    private ArrayList<Recipe> readRecipes(Cursor cursor) {
        ArrayList<Recipe> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                try {
                    // A row that fails to parse is logged and skipped, so the list can be shorter
                    // than the row count.
                    list.add(Recipe.fromJson(new JSONObject(cursor.getString(0))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---- collections ----

    /** Creates the collection (if new) and puts the recipe in it. */
    public void insertCollection(Collection collection, String imgUrl, String shortCodeOriginal, String recipeName, String addedTime) {
        try {
            ContentValues values = new ContentValues();
            values.put("name", collection.getName());
            values.put("img", imgUrl);
            values.put("created", addedTime);
            // CONFLICT_IGNORE keeps the first image and created time of an existing collection.
            // readAllCollections overrides that image whenever the collection holds recipes.
            db().insertWithOnConflict(TABLE_COLLECTIONS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            // With an on-demand connection, this nested call's done() closes it. This method's own
            // done() then finds the flag cleared and does nothing.
            insertRecipeToCollection(collection.getName(), shortCodeOriginal, imgUrl, recipeName, addedTime);
        } finally {
            done();
        }
    }

    public void insertRecipeToCollection(String collectionName, String shortCodeOriginal, String imgUrl, String recipeName, String addedTime) {
        try {
            ContentValues values = new ContentValues();
            values.put("collection", collectionName);
            values.put("code", shortCodeOriginal);
            values.put("img", imgUrl);
            values.put("recipe_name", recipeName);
            values.put("added", addedTime);
            // Replaces on (collection, code), so re-adding a recipe updates its image, name and
            // time and gives it the latest rowid.
            db().insertWithOnConflict(TABLE_COLLECTION_RECIPES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            done();
        }
    }

    public void deleteRecipeFromCollection(String collectionName, String shortCodeOriginal) {
        try {
            String[] args = new String[]{collectionName, shortCodeOriginal};
            // The synced record is removed as well, so a re-added recipe has none until
            // insertSyncedCollections runs again.
            db().delete(TABLE_COLLECTION_RECIPES, "collection = ? AND code = ?", args);
            db().delete(TABLE_SYNCED_COLLECTIONS, "collection = ? AND code = ?", args);
        } finally {
            done();
        }
    }

    public void deleteRecipeFromAllCollections(String shortCodeOriginal) {
        try {
            String[] args = new String[]{shortCodeOriginal};
            // Removes the recipe from every collection and its synced records. The collections
            // themselves stay, even when this leaves them empty.
            db().delete(TABLE_COLLECTION_RECIPES, "code = ?", args);
            db().delete(TABLE_SYNCED_COLLECTIONS, "code = ?", args);
        } finally {
            done();
        }
    }

    /** Records that the server has the recipe in that collection. */
    public void insertSyncedCollections(String collectionName, String shortCodeOriginal) {
        try {
            ContentValues values = new ContentValues();
            values.put("collection", collectionName);
            values.put("code", shortCodeOriginal);
            db().insertWithOnConflict(TABLE_SYNCED_COLLECTIONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            done();
        }
    }

    /** The names of the collections that hold the recipe (empty when none). */
    public ArrayList<String> getCollectionsofRecipe(String shortCodeOriginal) {
        try {
            // Ordered by rowid, so a collection the recipe was re-added to moves to the end.
            return readStrings(db().query(TABLE_COLLECTION_RECIPES, new String[]{"collection"}, "code = ?", new String[]{shortCodeOriginal}, null, null, "rowid"));
        } finally {
            done();
        }
    }

    public ArrayList<String> getAllCollectionNames() {
        try {
            return readStrings(db().query(TABLE_COLLECTIONS, new String[]{"name"}, null, null, null, null, "rowid"));
        } finally {
            done();
        }
    }

    /** All collections in the order they were made; the image is that of the recipe added last. */
    public ArrayList<Collection> readAllCollections(boolean b, String shortCodeOriginal) {
        try {
            ArrayList<Collection> list = new ArrayList<>();
            Cursor cursor = db().query(TABLE_COLLECTIONS, new String[]{"name", "img"}, null, null, null, null, "rowid");
            try {
                while (cursor.moveToNext()) {
                    Collection collection = new Collection();
                    collection.setName(cursor.getString(0));
                    collection.setImgUrl(cursor.getString(1));
                    // For each collection, the image of its newest recipe row replaces the stored
                    // one. A collection without recipes keeps the image it was created with. This
                    // costs one extra query per collection.
                    Cursor imgCursor = db().query(TABLE_COLLECTION_RECIPES, new String[]{"img"}, "collection = ?", new String[]{collection.getName()}, null, null, "rowid DESC", "1");
                    try {
                        if (imgCursor.moveToFirst())
                            collection.setImgUrl(imgCursor.getString(0));
                    } finally {
                        imgCursor.close();
                    }
                    list.add(collection);
                }
            } finally {
                cursor.close();
            }
            return list;
        } finally {
            done();
        }
    }

    /** The recipes of a collection (code, name, image), the one added last first. */
    public ArrayList<Recipe> readCollectionRecipes(String collectionName) {
        try {
            ArrayList<Recipe> list = new ArrayList<>();
            // Only code, name and img go into the json passed to Recipe.fromJson. A row that
            // fromJson rejects is logged and skipped.
            Cursor cursor = db().query(TABLE_COLLECTION_RECIPES, new String[]{"code", "recipe_name", "img"}, "collection = ?", new String[]{collectionName}, null, null, "rowid DESC");
            try {
                while (cursor.moveToNext()) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", cursor.getString(0));
                        json.put("name", cursor.getString(1));
                        json.put("img", cursor.getString(2));
                        list.add(Recipe.fromJson(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                cursor.close();
            }
            return list;
        } finally {
            done();
        }
    }

    // ---- followed categories ----

    public void insertFollowing(String category, String name, boolean follow) {
        try {
            ContentValues values = new ContentValues();
            values.put("dbname", category);
            values.put("name", name);
            // Stored as 1 or 0, and both isFollowing and readFollowing test for 1.
            values.put("follow", follow ? 1 : 0);
            db().insertWithOnConflict(TABLE_FOLLOWING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            done();
        }
    }

    public boolean isFollowing(String dbname) {
        try {
            Cursor cursor = db().query(TABLE_FOLLOWING, new String[]{"follow"}, "dbname = ?", new String[]{dbname}, null, null, null);
            try {
                // An unknown dbname gives false.
                return cursor.moveToFirst() && cursor.getInt(0) == 1;
            } finally {
                cursor.close();
            }
        } finally {
            done();
        }
    }

    /** The followed categories (name and dbname) in the order they were followed. */
    public ArrayList<Category> readFollowing() {
        try {
            ArrayList<Category> list = new ArrayList<>();
            // Ordered by rowid, and re-following replaces the row, so that category moves to the
            // end.
            Cursor cursor = db().query(TABLE_FOLLOWING, new String[]{"name", "dbname"}, "follow = ?", new String[]{"1"}, null, null, "rowid");
            try {
                while (cursor.moveToNext()) {
                    Category category = new Category();
                    category.setName(cursor.getString(0));
                    category.setDbname(cursor.getString(1));
                    list.add(category);
                }
            } finally {
                cursor.close();
            }
            return list;
        } finally {
            done();
        }
    }

    // ---- pages kept for offline use ----

    public void insertCacheUrl(String url) {
        try {
            ContentValues values = new ContentValues();
            values.put("url", url);
            // A url that is already stored is left as it is, without an error.
            db().insertWithOnConflict(TABLE_CACHE_URLS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } finally {
            done();
        }
    }

    /**
     * Takes ownership of the cursor and closes it, reading only the first column of each row.
     */
    private ArrayList<String> readStrings(Cursor cursor) {
        ArrayList<String> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
