/*
 * Opens the app's SQLite file farmerapp.db at schema version 6, building the tables on first
 * install and stepping older files forward in onUpgrade. Callers share one instance from
 * getInstance and pass whole SQL strings: executeQuery runs writes, rowQuery runs reads, and
 * isRecordExist, hasRows and clearTable are built on those two. Each call opens the writable
 * connection into the shared db field and closes it before returning.
 */
package com.renvenix.britannia.farmerapp.databaseold;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;

public class DatabaseHandler extends SQLiteOpenHelper implements TableQueries {
    private String TAG = DatabaseHandler.class.getName();
    /**
     * isRecordExist, hasRows and clearTable call through this field rather than this, so
     * getInstance must have run first or they throw a NullPointerException.
     */
    private static DatabaseHandler databaseHandler;

    private SQLiteDatabase db;

    private Context context;


    public DatabaseHandler(Context context) {
        super(context, "farmerapp.db", null, 6);
        this.context = context;
    }

    /**
     * synchronized stops two threads from each building an instance on first use; only the first
     * caller's context is kept, and later contexts are ignored.
     */
    public static synchronized DatabaseHandler getInstance(Context context) {
        if (databaseHandler == null) {
            databaseHandler = new DatabaseHandler(context);
        }
        return databaseHandler;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_LANGUAGE_TRA);
        db.execSQL(CREATE_TABLE_NOTIFICATION2);
        db.execSQL(CREATE_TABLE_PHOTO);
        db.execSQL(CREATE_TABLE_FARMER);

        db.execSQL(CREATE_TABLE_LANGUAGES);
        db.execSQL(CREATE_TABLE_LANGAUGES_TEXT);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite sets foreign key enforcement per connection, so it has to be switched on at every
        // open, not once in onCreate.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks are cumulative rather than else-if: upgrading from version 3 runs the <4, <5,
        // <6 and <7 blocks in that order.
        if (oldVersion < 2) {
            db.execSQL(CREATE_TABLE_PHOTO);
        }
        if (oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS notification");
            db.execSQL(CREATE_TABLE_NOTIFICATION2);
        }
        if (oldVersion < 5) {
            db.execSQL(CREATE_TABLE_FARMER);
        }
        if (oldVersion < 6) {
            db.execSQL(CREATE_TABLE_LANGUAGES);
            db.execSQL(CREATE_TABLE_LANGAUGES_TEXT);
            db.execSQL("DROP TABLE IF EXISTS photo");
            db.execSQL("DROP TABLE IF EXISTS notification");
            db.execSQL("DROP TABLE IF EXISTS notification2");
        }
        // With the helper at version 6, oldVersion is at most 5 whenever onUpgrade runs, so this
        // block runs on every upgrade.
        if (oldVersion < 7) {
            db.execSQL("DROP TABLE IF EXISTS tbl_language");
            db.execSQL("DROP TABLE IF EXISTS tbl_language_text");
            Log.e("NEW VERSION DB=", newVersion + "");
        }
    }

    public boolean executeQuery(String query) {
        boolean success = false;
        db = this.getWritableDatabase();
        try {
            db.execSQL(query);
            success = true;
        } catch (Exception ex) {
            // Failures are told apart only by their exception text; any other failure returns
            // false with no toast and nothing logged.
            if (ex.toString().contains("UNIQUE constraint failed")) {
                showErrormessage("Record already exist");
            } else if (ex.toString().contains("FOREIGN KEY constraint failed")) {
                showErrormessage("Record mapped with another entry");
            }
        } finally {
            db.close();
        }
        return success;
    }

    // Returns a cursor positioned on the first row, or null when there are no rows.
    public Cursor rowQuery(String query) {
        db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it; the connection itself is closed
        // before the cursor is returned.
        Cursor cursor = db.rawQuery(query, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            db.close();
            return cursor;
        } else {
            if (cursor != null) cursor.close();
            db.close();
            return null;
        }
    }

    public boolean isRecordExist(String tableName, String checkColumn, String input) {
        // Escape single quotes so the value cannot break out of the SQL literal
        String escapedInput = input == null ? null : input.replace("'", "''");
        // Example: table t, column c and input O'Ne give Select COUNT(*) from t where c =
        // 'O''Ne';. A null input becomes the literal text 'null'.
        String selectStatment = "Select COUNT(*) from " + tableName + " where " + checkColumn + " = " + "'" + escapedInput + "'" + ";";
        Cursor cursor = databaseHandler.rowQuery(selectStatment);
        boolean exists = (cursor != null) && (cursor.getInt(0) > 0);
        if (cursor != null) cursor.close();
        return exists;
    }


    public void showErrormessage(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlobalUtils.showToastNew(msg);
            }
        });
    }

    private String getQueryTypeName(String query) {
        String queryTypeName = "N/A";
        // The check is case-sensitive and the first match wins: UPDATE t SET a='INSERT' yields
        // INSERT, and lowercase SQL yields N/A.
        if (query.contains("INSERT")) {
            queryTypeName = "INSERT";
        } else if (query.contains("UPDATE")) {
            queryTypeName = "UPDATE";
        } else if (query.contains("DELETE")) {
            queryTypeName = "DELETE";
        }
        return queryTypeName;
    }

    /**
     * This is not the inherited getWritableDatabase: the name differs by a capital B, and this
     * method leaves the db field unset.
     */
    public SQLiteDatabase getWritableDataBase() {
        return this.getWritableDatabase();
    }

    public boolean hasRows(String tableName) {
        Cursor cursor = databaseHandler.rowQuery("SELECT COUNT(*) FROM " + tableName);
        if (cursor != null) {
            cursor.moveToFirst();
            int rowCount = cursor.getInt(0);
            cursor.close();
            if (rowCount > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean clearTable(String tableName) {
        // There is no WHERE clause, so every row is removed; a foreign key failure aborts the
        // whole statement and the method returns false.
        return databaseHandler.executeQuery("DELETE FROM " + tableName);
    }
}
