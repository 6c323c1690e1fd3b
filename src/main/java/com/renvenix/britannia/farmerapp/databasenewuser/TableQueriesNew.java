/*
 * Holds the DDL for the three tables as string constants built from the TableKeyNew names; IF NOT
 * EXISTS lets the create statements run repeatedly without error. Every column is VARCHAR with no
 * key or unique constraint. Numeric ids are therefore stored as text, and duplicate rows are kept
 * out only by the handler's existence checks.
 */
package com.renvenix.britannia.farmerapp.databasenewuser;

public interface TableQueriesNew extends TableKeyNew {

    String CREATE_TABLE_CULTURE = "CREATE TABLE IF NOT EXISTS " + TABLE_CULTURE + "(" + cID + " VARCHAR," +
            cCode + " VARCHAR," + cName + " VARCHAR," + cDesc + " VARCHAR);";

    String CREATE_TABLE_CULTURE_TEXT = "CREATE TABLE IF NOT EXISTS " + TABLE_CULTURE_TEXT + "(" + cID + " VARCHAR," +
            cCode + " VARCHAR," + cKEY + " VARCHAR," + cVALUE + " VARCHAR);";

    String CREATE_TABLE_FARMER = "CREATE TABLE IF NOT EXISTS " + TABLE_FARMER + "(" + farmerId + " VARCHAR," + farmerCode + " VARCHAR," + farmerName + " VARCHAR," +
            imagePath + " VARCHAR," + isMember + " VARCHAR," + address + " VARCHAR," + ifscCode + " VARCHAR," + mobileNo + " VARCHAR," +
            societyCode + " VARCHAR," + societyName + " VARCHAR," + unionName + " VARCHAR," + bankBranchCode + " VARCHAR," + bankName + " VARCHAR," + bankAccountNo + " VARCHAR);";

    String DROP_TABLE_FARMER = "DROP TABLE IF EXISTS " + TABLE_FARMER + ";";
}
