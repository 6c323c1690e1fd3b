/*
 * Stores and reads farmer records in a local SQLite farmer table, or hands each call to
 * PSDatabaseHandlerNew when GlobalUtils reports that the user is not an old user. Language and
 * culture calls always go to PSDatabaseHandlerNew. One shared instance, created through
 * getInstance, holds the DatabaseHandler and PSDatabaseHandlerNew instances. For old users,
 * addFarmerDataList sorts incoming farmers into new and existing by sid, then passes each group to
 * a batched insert or update that runs in one transaction. Reads build SQL text, run it through
 * DatabaseHandler.rowQuery and map each cursor row onto a FarmerDetail.
 */
package com.renvenix.britannia.farmerapp.databaseold;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.renvenix.britannia.farmerapp.databasenewuser.PSDatabaseHandlerNew;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.model.CultureData;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;

import java.util.ArrayList;
import java.util.Map;

public class PSDatabaseHandler implements TableKey {

    /**
     * The single shared instance, created on the first getInstance call and then reused.
     */
    private static PSDatabaseHandler psDatabaseHandler;

    private DatabaseHandler databaseHandler;
    private PSDatabaseHandlerNew psDatabaseHandlerNew;
    private Context context;
    /**
     * Scratch SQL text shared by getFarmerDetailList and getFarmerId; each call overwrites it
     * before use, so it carries nothing from one call to the next.
     */
    private String query = "";

    private PSDatabaseHandler(Context context) {
        this.context = context;
        databaseHandler = DatabaseHandler.getInstance(context);
        psDatabaseHandlerNew = PSDatabaseHandlerNew.getInstance(context);
    }

    /**
     * Has no lock of its own and is reached only from the synchronized getInstance.
     */
    private static void init(Context context) {
        if (psDatabaseHandler == null) {
            psDatabaseHandler = new PSDatabaseHandler(context);
        }
    }

    /**
     * Only the context passed on the first call is used; once the instance exists, later contexts
     * are ignored.
     */
    public static synchronized PSDatabaseHandler getInstance(Context context) {
        if (psDatabaseHandler == null) {
            init(context);
        }
        return psDatabaseHandler;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // String.valueOf turns a null value into the text null instead of throwing.
        return String.valueOf(value).replace("'", "''");
    }

    public boolean addFarmerDataList(ArrayList<FarmerDetail> farmerDetailList) {

        if (!GlobalUtils.getInstance().isOldUser()) {
            return psDatabaseHandlerNew.addFarmerDataList(farmerDetailList);
        } else {

            ArrayList<FarmerDetail> insertList = new ArrayList<>();
            ArrayList<FarmerDetail> updateList = new ArrayList<>();
            for (FarmerDetail obj : farmerDetailList) {
                // A farmer counts as existing when a row with the same sid is already stored; for
                // example, three farmers of which one sid is present give two inserts and one
                // update.
                if (databaseHandler.isRecordExist(TABLE_FARMER, sId, "" + obj.getsId())) {
                    updateList.add(obj);
                } else {
                    insertList.add(obj);
                }
            }

            // The returned value is true only when both the insert and the update batch succeed.
            boolean inserted = insertFarmerData(insertList);
            // The insert result is stored first, so the update batch still runs even when the
            // insert batch failed.
            return updateFarmerData(updateList) && inserted;
        }
    }

    /**
     * Inserts every farmer in one transaction through a single compiled statement reused for each
     * row; an empty list returns true without opening the database, and a null list returns false.
     */
    private boolean insertFarmerData(ArrayList<FarmerDetail> farmerDetailList) {
        if (farmerDetailList != null) {

            if (farmerDetailList.size() == 0) {
                return true;
            }

            SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();

            try {

                sqLiteDatabase.beginTransaction();
                // The thirteen placeholders follow the order of the column list, and the bind
                // indexes below must match that order.
                String sql_multi = "Insert into " + TABLE_FARMER + " (" + sId + ", " +
                        sabhasadId + ", " +
                        imagePath + ", " +
                        sName + ", " +
                        accountNo + ", " +
                        address + ", " +
                        mobileNo + ", " +
                        unionName + ", " +
                        mandliName + ", " +
                        mandliCode + ", " +
                        bankName + ", " +
                        branchCode + ", " +
                        ifscCode + " )" +
                        " values (? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ? , ?);";

                SQLiteStatement insert_query = sqLiteDatabase.compileStatement(sql_multi);

                for (FarmerDetail farmerDetail : farmerDetailList) {
                    // bindString throws on a null value, so one farmer with a null field sends the
                    // batch to the catch, and the transaction ends unmarked and is rolled back
                    // with no row kept.
                    insert_query.bindString(1, farmerDetail.getsId());
                    insert_query.bindString(2, farmerDetail.getSabhasadId());
                    insert_query.bindString(3, farmerDetail.getImagePath());
                    insert_query.bindString(4, farmerDetail.getName());
                    insert_query.bindString(5, farmerDetail.getAccountNo());
                    insert_query.bindString(6, farmerDetail.getAddress());
                    insert_query.bindString(7, farmerDetail.getMobileNo());
                    insert_query.bindString(8, farmerDetail.getUnionName());
                    insert_query.bindString(9, farmerDetail.getMandliName());
                    insert_query.bindString(10, farmerDetail.getMandliCode());
                    insert_query.bindString(11, farmerDetail.getBankName());
                    insert_query.bindString(12, farmerDetail.getBranchCode());
                    insert_query.bindString(13, farmerDetail.getIfscCode());
                    insert_query.executeInsert();
                    // Clears the previous farmer's values from the reused statement before the
                    // next row is bound.
                    insert_query.clearBindings();
                }

                // The transaction is marked successful only after every row has run, so
                // endTransaction commits; on any exception it rolls back instead.
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                // Runs even when the catch returns false, so the transaction is always ended and
                // the database closed.
                sqLiteDatabase.endTransaction();
                sqLiteDatabase.close();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Follows the same transaction pattern as insertFarmerData, but matches each row on sid; an
     * empty list returns true and a null list returns false.
     */
    private boolean updateFarmerData(ArrayList<FarmerDetail> farmerDetailList) {
        if (farmerDetailList != null) {

            if (farmerDetailList.size() == 0) {
                return true;
            }

            SQLiteDatabase db = databaseHandler.getWritableDatabase();
            try {
                db.beginTransaction();

                String sql_multi = "UPDATE " + TABLE_FARMER + " SET " +
                        sabhasadId + " =  ? ," +
                        imagePath + " =  ? ," +
                        sName + " =  ? ," +
                        accountNo + " =  ? ," +
                        address + " =  ? ," +
                        mobileNo + " =  ? ," +
                        unionName + " =  ? ," +
                        mandliName + " =  ? ," +
                        mandliCode + " =  ? ," +
                        bankName + " =  ? ," +
                        branchCode + " =  ? ," +
                        ifscCode + " =  ? " +
                        " WHERE " + sId + " = ?" + ";";

                SQLiteStatement update_query = db.compileStatement(sql_multi);

                for (FarmerDetail farmerDetail : farmerDetailList) {

                    update_query.bindString(1, farmerDetail.getSabhasadId());
                    update_query.bindString(2, farmerDetail.getImagePath());
                    update_query.bindString(3, farmerDetail.getName());
                    update_query.bindString(4, farmerDetail.getAccountNo());
                    update_query.bindString(5, farmerDetail.getAddress());
                    update_query.bindString(6, farmerDetail.getMobileNo());
                    update_query.bindString(7, farmerDetail.getUnionName());
                    update_query.bindString(8, farmerDetail.getMandliName());
                    update_query.bindString(9, farmerDetail.getMandliCode());
                    update_query.bindString(10, farmerDetail.getBankName());
                    update_query.bindString(11, farmerDetail.getBranchCode());
                    update_query.bindString(12, farmerDetail.getIfscCode());
                    // sid is bound last because its placeholder sits in the WHERE clause, after
                    // the twelve SET placeholders.
                    update_query.bindString(13, farmerDetail.getsId());
                    // A farmer whose sid matches no row updates nothing and raises no error.
                    update_query.executeUpdateDelete();
                    update_query.clearBindings();
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                return false;
            } finally {
                db.endTransaction();
                db.close();
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean updateFarmerImageInfo(String imagePath, String userId) {
        if (!GlobalUtils.getInstance().isOldUser()) {
            return psDatabaseHandlerNew.updateFarmerImageInfo(imagePath, userId);
        } else {
            // The values are embedded as quoted literals rather than bound, so both pass through
            // escapeSql; for example, a path a'b.jpg is written as 'a''b.jpg'.
            String updateQuery = "UPDATE " + TABLE_FARMER + " SET " +
                    PSDatabaseHandler.imagePath + " =  " + "'" + escapeSql(imagePath) + "'" + " WHERE " + sId + " = " + "'" + escapeSql(userId) + "'" + ";";
            return databaseHandler.executeQuery(updateQuery);
        }
    }

    public ArrayList<FarmerDetail> getFarmerDetailList() {

        if (!GlobalUtils.getInstance().isOldUser()) {
            return psDatabaseHandlerNew.getFarmerDetailList();
        } else {
            query = "Select * from " + TABLE_FARMER + ";";
            Cursor cursor = databaseHandler.rowQuery(query);
            ArrayList<FarmerDetail> list = new ArrayList<>();
            if (cursor != null) {
                // Rows are read by absolute position, and columns are looked up by name, so the
                // column order of the table does not matter; a null cursor yields an empty list.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    FarmerDetail farmerDetail = new FarmerDetail();
                    farmerDetail.setsId(cursor.getString(cursor.getColumnIndex(sId)));
                    farmerDetail.setSabhasadId(cursor.getString(cursor.getColumnIndex(sabhasadId)));
                    farmerDetail.setImagePath(cursor.getString(cursor.getColumnIndex(imagePath)));
                    farmerDetail.setName(cursor.getString(cursor.getColumnIndex(sName)));
                    farmerDetail.setAccountNo(cursor.getString(cursor.getColumnIndex(accountNo)));
                    farmerDetail.setAddress(cursor.getString(cursor.getColumnIndex(address)));
                    farmerDetail.setMobileNo(cursor.getString(cursor.getColumnIndex(mobileNo)));
                    farmerDetail.setUnionName(cursor.getString(cursor.getColumnIndex(unionName)));
                    farmerDetail.setMandliName(cursor.getString(cursor.getColumnIndex(mandliName)));
                    farmerDetail.setMandliCode(cursor.getString(cursor.getColumnIndex(mandliCode)));
                    farmerDetail.setBankName(cursor.getString(cursor.getColumnIndex(bankName)));
                    farmerDetail.setBranchCode(cursor.getString(cursor.getColumnIndex(branchCode)));
                    farmerDetail.setIfscCode(cursor.getString(cursor.getColumnIndex(ifscCode)));
                    list.add(farmerDetail);
                }
                cursor.close();
            }
            return list;
        }
    }

    /**
     * Unlike the other methods, the old-user branch comes first here, but the routing result is
     * the same.
     */
    public void clearFarmers() {
        if (GlobalUtils.getInstance().isOldUser()) {
            databaseHandler.clearTable(TABLE_FARMER);
        } else {
            psDatabaseHandlerNew.clearFarmers();
        }
    }

    /**
     * This and the language methods below ignore isOldUser and always delegate to
     * PSDatabaseHandlerNew.
     */
    public boolean addCultureList(ArrayList<Culture> languageList) {
        return psDatabaseHandlerNew.addCultureList(languageList);
    }

    public boolean insertLanguageData(ArrayList<CultureData> cultureDataArrayList) {
        return psDatabaseHandlerNew.insertLanguageData(cultureDataArrayList);
    }

    public Map<String, String> getLanguagesData(Culture culture) {
        return psDatabaseHandlerNew.getLanguagesData(culture);
    }

    public Culture getLanguageById(int cultureId) {
        return psDatabaseHandlerNew.getLanguageById(cultureId);
    }

    public void clearLanguageData() {
        psDatabaseHandlerNew.clearLanguageData();
    }

    public ArrayList<Culture> getLanguages() {
        return psDatabaseHandlerNew.getLanguages();
    }

    public String getFarmerId(String userId) {
        if (!GlobalUtils.getInstance().isOldUser()) {
            return psDatabaseHandlerNew.getFarmerId(userId);
        }

        String farmerId = null;
        String escapedId = escapeSql(userId);
        // The input may be either a sid or a sabhasad id, so both columns are compared; an input
        // that matches a row's id column returns that row's sid, and the first matching row wins.
        query = "SELECT " + sId + " FROM " + TABLE_FARMER + " WHERE " +
                TableKey.sId + "='" + escapedId + "' OR " + TableKey.sabhasadId + "='" + escapedId + "'";
        Cursor cursor = databaseHandler.rowQuery(query);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            farmerId = cursor.getString(cursor.getColumnIndex(sId));
        }
        // Returns null when the cursor is null or no row matches; the cursor is closed whenever it
        // is not null.
        if (cursor != null) cursor.close();
        return farmerId;
    }
}
