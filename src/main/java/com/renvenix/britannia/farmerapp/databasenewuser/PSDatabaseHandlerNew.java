/*
 * Stores and reads the app's language list, the per-language text strings and farmer records in a
 * local SQLite database, reached through a single shared instance. The bulk writers first ask
 * DatabaseHandlerNew whether each id already exists. They then split the incoming list into rows
 * to update and rows to insert, and run each group in its own transaction with one reusable
 * compiled statement. The readers build a SELECT, walk the returned cursor by position and map
 * each row into a model object. Table and column names come from the TableKeyNew constants, so the
 * SQL here must stay in step with the CREATE statements in TableQueriesNew.
 */
package com.renvenix.britannia.farmerapp.databasenewuser;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.model.CultureData;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PSDatabaseHandlerNew implements TableKeyNew {

    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static PSDatabaseHandlerNew psDatabaseHandler;
    /**
     * Helper that owns the database connection and supplies the existence checks, raw queries and
     * table clearing used below.
     */
    private DatabaseHandlerNew databaseHandler;

    /**
     * Holds the SQL most recently built by a reader or single-row update; each method overwrites
     * it before use, so its value carries nothing between calls.
     */
    private String query = "";

    private Context context;

    /**
     * Private so callers must go through getInstance; the context passed on the first call is the
     * one kept, and contexts passed later are ignored.
     */
    private PSDatabaseHandlerNew(Context context) {
        this.context = context;
        databaseHandler = DatabaseHandlerNew.getInstance(context);
    }

    private static void init(Context context) {
        if (psDatabaseHandler == null) {
            psDatabaseHandler = new PSDatabaseHandlerNew(context);
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build a
     * separate instance.
     */
    public static synchronized PSDatabaseHandlerNew getInstance(Context context) {
        if (psDatabaseHandler == null) {
            init(context);
        }
        return psDatabaseHandler;
    }


    /**
     * Returns true for an empty list, since both helpers succeed on empty input. Every entry is
     * classified before any write, so two entries that share a cId not yet stored both go to the
     * insert list, and because the table has no key both rows are kept.
     */
    public boolean addCultureList(ArrayList<Culture> cultureList) {
        ArrayList<Culture> cultureUpdateList = new ArrayList<>();
        ArrayList<Culture> cultureInsertList = new ArrayList<>();

        for (Culture culture : cultureList) {
            if (databaseHandler.isRecordExist(TABLE_CULTURE, cID, culture.getcId() + "")) {
                cultureUpdateList.add(culture);
            } else {
                cultureInsertList.add(culture);
            }
        }

        // The result is true only when both the insert and the update succeed
        boolean inserted = insertLanguage(cultureInsertList);
        // Calling insertLanguage before the && keeps both writes running whatever the other
        // returns; placed after the && it would be skipped whenever the update failed.
        return updateLanguage(cultureUpdateList) && inserted;
    }

    /**
     * Appends every entry as a new row in the culture text table without looking for existing
     * keys, so passing the same data twice stores each pair twice. Returns false for null and true
     * for an empty list without opening the database; otherwise it returns true only when the
     * whole batch committed.
     */
    public boolean insertLanguageData(ArrayList<CultureData> cultureDataList) {
        if (cultureDataList == null) {
            return false;
        }

        if (cultureDataList.size() == 0) {
            return true;
        }

        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        boolean isSuccess = false;

        try {
            // One transaction covers the batch: if any row throws, endTransaction runs without
            // setTransactionSuccessful and every row of this call is rolled back.
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement("Insert into " + TABLE_CULTURE_TEXT + " ( " + cID + ", " + cCode + ", " + cKEY + ", " + cVALUE + " ) values (? , ? , ? , ?);");
            for (CultureData object : cultureDataList) {
                // The numeric id is turned into text, so 3 becomes "3", to match the VARCHAR
                // column. bindString throws on a null value, so a null code, key or value aborts
                // the batch and the method returns false.
                stmt.bindString(1, object.getcId() + "");
                stmt.bindString(2, object.getcCode());
                stmt.bindString(3, object.getcKey());
                stmt.bindString(4, object.getcValue());
                stmt.executeInsert();
                // Resets the parameters so the next row starts from empty bindings while reusing
                // the same compiled statement.
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception ex) {
        } finally {
            database.endTransaction();
            // The connection is closed after each batch, so the next helper reopens it through
            // getWritableDatabase.
            database.close();
        }

        return isSuccess;
    }

    /**
     * Same batch pattern as insertLanguageData, writing id, code, name and description into the
     * culture table.
     */
    private boolean insertLanguage(ArrayList<Culture> cultureDataList) {
        if (cultureDataList == null) {
            return false;
        }

        if (cultureDataList.size() == 0) {
            return true;
        }

        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        boolean isSuccess = false;

        try {
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement("Insert into " + TABLE_CULTURE + " ( " + cID + ", " + cCode + ", " + cName + ", " + cDesc + " ) values (? , ? , ? , ?);");
            for (Culture object : cultureDataList) {
                stmt.bindString(1, object.getcId() + "");
                stmt.bindString(2, object.getcCode());
                stmt.bindString(3, object.getcName());
                stmt.bindString(4, object.getcDescription());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception ex) {
        } finally {
            database.endTransaction();
            database.close();
        }

        return isSuccess;
    }

    /**
     * Refreshes only code and name for rows whose cId matches; the description keeps whatever was
     * stored at insert time. An id that matches no row changes nothing and is not treated as an
     * error.
     */
    private boolean updateLanguage(ArrayList<Culture> cultureDataList) {
        if (cultureDataList == null) {
            return false;
        }

        if (cultureDataList.size() == 0) {
            return true;
        }

        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        boolean isSuccess = false;

        try {
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement("UPDATE " + TABLE_CULTURE + " SET " + cCode + " =  ?" + " ," + cName + " = ? " + " WHERE " + cID + " = ?;");
            for (Culture object : cultureDataList) {
                stmt.bindString(1, object.getcCode());
                stmt.bindString(2, object.getcName());
                // The id is bound third because it fills the WHERE placeholder that follows the
                // two SET placeholders.
                stmt.bindString(3, object.getcId() + "");
                stmt.executeUpdateDelete();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception ex) {
        } finally {
            database.endTransaction();
            database.close();
        }
        return isSuccess;
    }

    /**
     * Same split as addCultureList, but keyed on FarmerId using sId: farmers already stored are
     * overwritten in place and new ones are appended. An empty input list returns true.
     */
    public boolean addFarmerDataList(ArrayList<FarmerDetail> farmerDataList) {
        ArrayList<FarmerDetail> farmerDetailsToBeUpdate = new ArrayList<>();
        ArrayList<FarmerDetail> farmerDetailsToBeInsert = new ArrayList<>();

        for (FarmerDetail farmerDetail : farmerDataList) {
            if (databaseHandler.isRecordExist(TABLE_FARMER, farmerId, farmerDetail.sId + "")) {
                farmerDetailsToBeUpdate.add(farmerDetail);
            } else {
                farmerDetailsToBeInsert.add(farmerDetail);
            }
        }

        // The result is true only when both the insert and the update succeed
        boolean inserted = insertFarmerData(farmerDetailsToBeInsert);
        // As in addCultureList, the insert result is taken first so both writes always run.
        return updateFarmerData(farmerDetailsToBeUpdate) && inserted;
    }

    private boolean insertFarmerData(ArrayList<FarmerDetail> farmerDataList) {
        if (farmerDataList == null) {
            return false;
        }

        if (farmerDataList.size() == 0) {
            return true;
        }

        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        boolean isSuccess = false;

        try {
            database.beginTransaction();
            // Fourteen columns and fourteen placeholders; the bind indexes below follow this
            // column order, so adding a column means changing both.
            SQLiteStatement stmt = database.compileStatement("Insert into " + TABLE_FARMER + " ( " + farmerId + ", " + farmerName + ", " + farmerCode + ", " + imagePath + ", " + isMember + ", " + address + ", " +
                    ifscCode + ", " + mobileNo + ", " + bankBranchCode + ", " + bankName + ", " + societyCode + ", " + societyName + ", " + unionName + ", " + bankAccountNo + " ) values (? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? );");
            for (FarmerDetail object : farmerDataList) {
                stmt.bindString(1, object.getsId());
                stmt.bindString(2, object.getName());
                stmt.bindString(3, object.getSabhasadId());
                stmt.bindString(4, object.getImagePath());
                stmt.bindString(5, object.getIsMember());
                stmt.bindString(6, object.getAddress());
                stmt.bindString(7, object.getIfscCode());
                stmt.bindString(8, object.getMobileNo());
                stmt.bindString(9, object.getBranchCode());
                stmt.bindString(10, object.getBankName());
                // The society code and name columns are filled from the mandli fields of
                // FarmerDetail.
                stmt.bindString(11, object.getMandliCode());
                stmt.bindString(12, object.getMandliName());
                stmt.bindString(13, object.getUnionName());
                stmt.bindString(14, object.getAccountNo());
                stmt.executeInsert();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception ex) {
        } finally {
            database.endTransaction();
            database.close();
        }
        return isSuccess;
    }

    private boolean updateFarmerData(ArrayList<FarmerDetail> farmerDataList) {
        if (farmerDataList == null) {
            return false;
        }

        if (farmerDataList.size() == 0) {
            return true;
        }

        SQLiteDatabase database = databaseHandler.getWritableDatabase();
        boolean isSuccess = false;

        try {
            database.beginTransaction();
            // The SET order differs from the insert: account number is the tenth placeholder,
            // ahead of the society and union columns, and FarmerId is the fourteenth, inside
            // WHERE. The binds below follow this order, not the insert's.
            SQLiteStatement stmt = database.compileStatement("UPDATE " + TABLE_FARMER + " SET " + farmerName + " =  ?" + " ," + farmerCode + " =  ?" + " ," + imagePath + " =  ?" + " ," + isMember +
                    " =  ?" + " ," + address + " =  ?" + " ," + ifscCode + " =  ?" + " ," + mobileNo + " =  ?" + " ," + bankBranchCode + " =  ?" + " ," + bankName + " =  ?" + " ," + bankAccountNo +
                    " =  ?" + ", " + societyCode + " =  ?" + ", " + societyName + " =  ?" + ", " + unionName + " =  ?" + " WHERE " + farmerId + " = ?;");
            for (FarmerDetail farmerDetail : farmerDataList) {
                stmt.bindString(1, farmerDetail.getName());
                stmt.bindString(2, farmerDetail.getSabhasadId());
                stmt.bindString(3, farmerDetail.getImagePath());
                stmt.bindString(4, farmerDetail.getIsMember());
                stmt.bindString(5, farmerDetail.getAddress());
                stmt.bindString(6, farmerDetail.getIfscCode());
                stmt.bindString(7, farmerDetail.getMobileNo());
                stmt.bindString(8, farmerDetail.getBranchCode());
                stmt.bindString(9, farmerDetail.getBankName());
                stmt.bindString(10, farmerDetail.getAccountNo());
                stmt.bindString(11, farmerDetail.getMandliCode());
                stmt.bindString(12, farmerDetail.getMandliName());
                stmt.bindString(13, farmerDetail.getUnionName());
                stmt.bindString(14, farmerDetail.getsId());
                stmt.executeUpdateDelete();
                stmt.clearBindings();
            }
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
        }
        return isSuccess;
    }

    /**
     * Changes one farmer's image path. Both values are escaped into quoted SQL literals, so a path
     * like a'b.jpg becomes 'a''b.jpg'. A null argument becomes the text 'null' through
     * String.valueOf. Returns whatever executeQuery reports.
     */
    public boolean updateFarmerImageInfo(String imagePath, String farmerId) {
        // The parameters share names with the column constants, so the class prefix is needed to
        // reach the column names rather than the argument values.
        query = "UPDATE " + TABLE_FARMER + " SET " + PSDatabaseHandlerNew.imagePath + " =  " + DatabaseUtils.sqlEscapeString(String.valueOf(imagePath)) + " WHERE " + PSDatabaseHandlerNew.farmerId + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(farmerId)) + ";";
        return databaseHandler.executeQuery(query);
    }


    /**
     * Reads every farmer row into a new list; the result is empty when the table has no rows or no
     * cursor comes back.
     */
    public ArrayList<FarmerDetail> getFarmerDetailList() {
        ArrayList<FarmerDetail> farmerDetailArrayList = new ArrayList<>();
        query = "Select * from " + TABLE_FARMER + ";";
        Cursor cursor = databaseHandler.rowQuery(query);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Fields are set directly on an empty FarmerDetail, and the society columns map
                // back to the mandli fields, mirroring the writers.
                FarmerDetail farmerDetail = FarmerDetail.empty();
                farmerDetail.sId = cursor.getString(cursor.getColumnIndex(farmerId));
                farmerDetail.name = cursor.getString(cursor.getColumnIndex(farmerName));
                farmerDetail.sabhasadId = cursor.getString(cursor.getColumnIndex(farmerCode));
                farmerDetail.imagePath = cursor.getString(cursor.getColumnIndex(imagePath));
                farmerDetail.isMember = cursor.getString(cursor.getColumnIndex(isMember));
                farmerDetail.address = cursor.getString(cursor.getColumnIndex(address));
                farmerDetail.mobileNo = cursor.getString(cursor.getColumnIndex(mobileNo));
                farmerDetail.branchCode = cursor.getString(cursor.getColumnIndex(bankBranchCode));
                farmerDetail.bankName = cursor.getString(cursor.getColumnIndex(bankName));
                farmerDetail.accountNo = cursor.getString(cursor.getColumnIndex(bankAccountNo));
                farmerDetail.ifscCode = cursor.getString(cursor.getColumnIndex(ifscCode));
                farmerDetail.mandliCode = cursor.getString(cursor.getColumnIndex(societyCode));
                farmerDetail.mandliName = cursor.getString(cursor.getColumnIndex(societyName));
                farmerDetail.unionName = cursor.getString(cursor.getColumnIndex(unionName));
                farmerDetailArrayList.add(farmerDetail);
            }
            cursor.close();
        }
        return farmerDetailArrayList;
    }

    /**
     * Lists every stored language in cursor order, or an empty list when there is no cursor.
     */
    public ArrayList<Culture> getLanguages() {
        ArrayList<Culture> cultureArrayList = new ArrayList<>();
        query = "Select * from " + TABLE_CULTURE + ";";
        Cursor cursor = databaseHandler.rowQuery(query);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // cId is stored as text but read with getInt, which SQLite converts, for example
                // "3" to 3.
                Culture culture = new Culture(cursor.getInt(cursor.getColumnIndex(cID)), cursor.getString(cursor.getColumnIndex(cCode)), cursor.getString(cursor.getColumnIndex(cName)), cursor.getString(cursor.getColumnIndex(cDesc)));
                cultureArrayList.add(culture);
            }
            cursor.close();
        }
        return cultureArrayList;
    }

    /**
     * The id is quoted so it compares as text against the VARCHAR cId column, for example 3
     * becomes '3'. Returns null when no cursor comes back; otherwise the first row is read.
     */
    public Culture getLanguageById(int cultureId) {
        Culture culture = null;
        query = "Select * from " + TABLE_CULTURE + " where " + cID + " = '" + cultureId + "' ;";
        Cursor cursor = databaseHandler.rowQuery(query);
        if (cursor != null) {
            cursor.moveToFirst();
            culture = new Culture(cursor.getInt(cursor.getColumnIndex(cID)), cursor.getString(cursor.getColumnIndex(cCode)), cursor.getString(cursor.getColumnIndex(cName)), cursor.getString(cursor.getColumnIndex(cDesc)));
            cursor.close();
        }
        return culture;
    }

    /**
     * Builds a key-to-text map for one language from its culture text rows. A key stored more than
     * once keeps the value from the last row read, because HashMap.put replaces the earlier entry.
     */
    public Map<String, String> getLanguagesData(Culture culture) {
        query = "Select * from " + TABLE_CULTURE_TEXT + " where " + cID + " = '" + culture.getcId() + "'";
        Cursor cursor = databaseHandler.rowQuery(query);
        Map<String, String> languagesData = new HashMap<>();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String key = "";
                String value = "N/A";
                // If a read throws, the defaults stay: an entry whose value cannot be read maps to
                // "N/A", and one whose key cannot be read is stored under "".
                try {
                    key = cursor.getString(cursor.getColumnIndex(cKEY));
                    value = cursor.getString(cursor.getColumnIndex(cVALUE));
                } catch (Exception e) {

                }

                languagesData.put(key, value);
            }
            cursor.close();
        }
        return languagesData;
    }

    /**
     * Looks up one text by key and language, escaping the key into a quoted literal and quoting
     * the id as text.
     */
    public String getLanguagesText(int cultureId, String key) {
        query = "Select * from " + TABLE_CULTURE_TEXT + " where " + " " + cKEY + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(key)) + " and " + cID + " = '" + cultureId + "'";
        Cursor cursor = databaseHandler.rowQuery(query);
        String text = "N/A";
        // Only a single exact match is used: zero rows, or several rows for the same key and
        // language, give "N/A".
        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            text = cursor.getString(cursor.getColumnIndex(cVALUE));
        }
        if (cursor != null) cursor.close();
        return text;
    }

    /**
     * True only when hasRows reports rows for both tables, so languages stored without any text
     * count as no data.
     */
    public boolean hasLanguageData() {
        return databaseHandler.hasRows(TABLE_CULTURE) && databaseHandler.hasRows(TABLE_CULTURE_TEXT);
    }

    public void clearFarmers() {
        databaseHandler.clearTable(TABLE_FARMER);
    }

    /**
     * Empties both language tables together so that no text rows outlive their languages.
     */
    public void clearLanguageData() {
        databaseHandler.clearTable(TABLE_CULTURE);
        databaseHandler.clearTable(TABLE_CULTURE_TEXT);
    }

    public boolean addSocietyData(String societyCode, String societyName, String unionCode) {
        return false;
    }

    /**
     * Resolves an identifier that may be either a FarmerId or a FarmerCode to the stored FarmerId;
     * for example, a value that matches one farmer's FarmerCode returns that farmer's FarmerId.
     * Returns null when nothing matches, and if several rows match, the first row in cursor order
     * is used.
     */
    public String getFarmerId(String farmerId) {
        String result = null;
        String escapedId = DatabaseUtils.sqlEscapeString(String.valueOf(farmerId));
        query = "SELECT " + PSDatabaseHandlerNew.farmerId + " FROM " + PSDatabaseHandlerNew.TABLE_FARMER + " WHERE " + PSDatabaseHandlerNew.farmerId + " = " + escapedId + " OR " + farmerCode + " = " + escapedId + " ;";
        Cursor cursor = databaseHandler.rowQuery(query);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            result = cursor.getString(cursor.getColumnIndex(PSDatabaseHandlerNew.farmerId));
        }
        if (cursor != null) cursor.close();
        return result;
    }
}
