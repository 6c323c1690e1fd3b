/*
 * Holds the CREATE TABLE statements for the old database, each built from TableKey constants so
 * that the schema and the queries use identical column text. Every statement uses IF NOT EXISTS,
 * so running it against a table that already exists changes nothing.
 */
package com.renvenix.britannia.farmerapp.databaseold;

public interface TableQueries extends TableKey {
    String CREATE_TABLE_LANGUAGES = "CREATE TABLE IF NOT EXISTS " + TABLE_LANGAUGES + "(" + lID + " VARCHAR," +
            lNAME + " VARCHAR," +
            lFULLNAME + " VARCHAR);";

    String CREATE_TABLE_LANGAUGES_TEXT = "CREATE TABLE IF NOT EXISTS " + TABLE_LANGAUGES_TEXT + "(" + lKEY + " VARCHAR," +
            lDATA + " VARCHAR);";

    String CREATE_TABLE_LANGUAGE_TRA = "CREATE TABLE IF NOT EXISTS " + TABLE_LANGUAGE_TRA + "(" + KEY_ID12 + " VARCHAR," + KEY_NAME12 + " VARCHAR);";

    /**
     * sequencetab is the only generated key; SQLite assigns it ascending values on insert.
     */
    String CREATE_TABLE_NOTIFICATION2 = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATION2 + "(" + KEY_SEQUENCE + " INTEGER" + " PRIMARY KEY" + " AUTOINCREMENT" + "," + KEY_ID12 + " VARCHAR," + KEY_NAME12 + " VARCHAR," + KEY_NDATE + " VARCHAR,"
            + KEY_NSHIFT + " VARCHAR," + KEY_NICODE + " VARCHAR," + KEY_NSLIPNO + " VARCHAR," + KEY_NNDATE + " VARCHAR," + KEY_NNSHIFT + " VARCHAR,"
            + KEY_NNICODE + " VARCHAR," + KEY_NNSLIPNO + " VARCHAR," + KEY_TYPE + " VARCHAR," + KEY_NOTIID + " VARCHAR," + KEY_FARMERID + " VARCHAR," + KEY_FARMERID2 + " VARCHAR);";

    String CREATE_TABLE_PHOTO = "CREATE TABLE IF NOT EXISTS " + TABLE_PHOTO + "(" + KEY_FID + " VARCHAR," + KEY_PHOTO + " VARCHAR," + KEY_MOBILE + " VARCHAR);";

    /**
     * No key or unique constraint is declared on sid, so the table itself does not stop two rows
     * from sharing a sid; PSDatabaseHandler.addFarmerDataList checks for an existing sid before it
     * chooses insert or update. Every column is VARCHAR, which matches the bindString calls there.
     */
    String CREATE_TABLE_FARMER = "CREATE TABLE IF NOT EXISTS " + TABLE_FARMER + "(" + sId + " VARCHAR," +
            sName + " VARCHAR," + sabhasadId + " VARCHAR," + imagePath + " VARCHAR," + mandliName + " VARCHAR," +
            mandliCode + " VARCHAR," + unionName + " VARCHAR," + bankName + " VARCHAR," + branchCode + " VARCHAR," +
            ifscCode + " VARCHAR," + address + " VARCHAR," + accountNo + " VARCHAR," + mobileNo + " VARCHAR);";

}
