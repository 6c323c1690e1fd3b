/*
 * SQLite helper for farmerappnew.db at schema version 2. It creates the farmer, culture and
 * culture-text tables from the TableQueriesNew statements and turns on foreign keys each time the
 * database opens writable. One shared instance comes from getInstance; isRecordExist, hasRows and
 * clearTable go through that static instance, so getInstance must have run before them.
 * executeQuery and rowQuery open the writable database on each call and close it again. Failed
 * statements report through a toast on the context, which must then be an Activity.
 */
package com.renvenix.britannia.farmerapp.databasenewuser;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;

public class DatabaseHandlerNew extends SQLiteOpenHelper implements TableQueriesNew {

    private String TAG = DatabaseHandlerNew.class.getName();
    /**
     * Created by the first getInstance call and kept afterwards; later calls return it whatever
     * context they pass.
     */
    private static DatabaseHandlerNew databaseHandler;
    private Context context;
    private SQLiteDatabase db;

    public DatabaseHandlerNew(Context context)
    {
        // Version 2: a database file made at version 1 is passed to onUpgrade the next time it
        // opens.
        super(context, "farmerappnew.db", null, 2);
        this.context = context;
    }

    public static synchronized DatabaseHandlerNew getInstance(Context context){

        if(databaseHandler == null)
            databaseHandler = new DatabaseHandlerNew(context);

        return databaseHandler;
    }

    public SQLiteDatabase getWritableDataBase(){
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_FARMER);
        db.execSQL(CREATE_TABLE_CULTURE);
        db.execSQL(CREATE_TABLE_CULTURE_TEXT);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if(!db.isReadOnly())
            db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i("@DB","old:"+oldVersion+" new: "+newVersion);

        // Only the target version is checked, so any upgrade to 2 drops the farmer table along
        // with its rows; the culture tables are kept.
        if(newVersion == 2){

            // drop and recreate the farmer table with the columns of the new farmer model
            db.execSQL(DROP_TABLE_FARMER);
            db.execSQL(CREATE_TABLE_FARMER);
        }
    }

    public boolean executeQuery(String query)
    {
        boolean result = true;
        // The handle goes into the shared db field and is closed in finally, so each statement
        // runs on a freshly opened database.
        db = getWritableDatabase();
        try
        {
            db.execSQL(query);

        }catch(Exception e)
        {
            // Errors are told apart by the text of the SQLite exception; any other failure returns
            // false with no toast.
            if(e.toString().contains("UNIQUE constraint failed"))
            {
                showErrormessage("Record already exist");
            }
            else if(e.toString().contains("FOREIGN KEY constraint failed"))
            {
                showErrormessage("Record mapped with another entry");
            }
            result = false;
        }finally
        {
            db.close();
        }
        return result;
    }

    /**
     * Returns a cursor already on its first row, or null when the query has no rows, so callers
     * test for null instead of calling moveToFirst; the caller closes the cursor.
     */
    public Cursor rowQuery(String query)
    {
        db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if(cursor == null || !cursor.moveToFirst())
        {
            if(cursor != null) cursor.close();
            db.close();
            return null;
        }
        db.close();
        return cursor;
    }

    public boolean isRecordExist(String TABLE_NAME, String COLUMN_NAME, String value)
    {
        // Only the value is quoted, through sqlEscapeString; the table and column names go in as
        // written and must be valid identifiers.
        String query = "Select COUNT(*) from "+TABLE_NAME+" where "+COLUMN_NAME+" = "+DatabaseUtils.sqlEscapeString(String.valueOf(value))+";";
        Cursor cursor = databaseHandler.rowQuery(query);
        // With a COUNT(*) of 3 the cursor reads 3 and the result is true; a null cursor gives
        // false.
        boolean exists = cursor != null && cursor.getInt(0) > 0;
        if(cursor != null) cursor.close();
        return exists;
    }

    /**
     * The toast is posted to the UI thread so it can be shown when executeQuery runs on another
     * thread; the cast throws if context is not an Activity.
     */
    public void showErrormessage(String msg)
    {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                GlobalUtils.showToastNew(msg);
            }
        });
    }

    private String getQueryTypeName(String query)
    {
        // Tests run in the order INSERT, UPDATE, DELETE using case-sensitive contains. So "insert
        // into ..." gives "N/A", and an UPDATE whose text holds the word INSERT gives "INSERT".
        if(query.contains("INSERT"))
            return "INSERT";
        else if(query.contains("UPDATE"))
            return "UPDATE";
        else if(query.contains("DELETE"))
            return "DELETE";
        else
            return "N/A";
    }

    public  boolean hasRows(String TABLE_NAME) {

            String query = "SELECT COUNT(*) FROM "+TABLE_NAME;
            Cursor cursor = databaseHandler.rowQuery(query);
            if(cursor != null)
            {
                // rowQuery has already moved to the first row, so this call changes nothing.
                cursor.moveToFirst();
                int rowCount = cursor.getInt(0);
                cursor.close();

                if (rowCount > 0)
                {
                    return true;
                }
            }
        return false;
    }

    public boolean clearTable(String TABLE_NAME){

        // With foreign keys on, deleting rows that other rows still reference fails; executeQuery
        // then shows its mapped-entry toast, and this returns false.
        String query = "DELETE FROM "+ TABLE_NAME;
        return databaseHandler.executeQuery(query);
    }
}
