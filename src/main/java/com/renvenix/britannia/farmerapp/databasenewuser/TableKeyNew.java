/*
 * Names the three SQLite tables and their columns as shared string constants. PSDatabaseHandlerNew
 * implements the interface to build SQL and read cursor columns, and TableQueriesNew extends it
 * for its table definitions, so changing a value renames that column everywhere.
 */
package com.renvenix.britannia.farmerapp.databasenewuser;

public interface TableKeyNew {
    String TABLE_CULTURE = "tbl_culture";
    String TABLE_CULTURE_TEXT = "tbl_culture_text";
    String TABLE_FARMER = "tbl_farmer";

    /**
     * cID and cCode appear in both culture tables, and cID ties each text row to its language.
     */
    String cID = "cId";
    String cCode = "cCode";
    String cName = "cName";
    String cDesc = "cDesc";

    String cKEY = "cKey";
    String cVALUE = "cValue";

    String farmerId = "FarmerId";
    String farmerCode ="FarmerCode";
    String farmerName ="FarmerName";
    String address ="Address";
    String mobileNo ="MobileNo";
    String imagePath ="imagepath";
    String isMember ="IsMember";
    String ifscCode ="IFSCCode";
    String bankBranchCode ="BankBranchCode";
    String bankName ="BankName";
    String bankAccountNo ="BankAccountNo";
    String societyCode ="SocietyCode";
    String societyName ="SocietyName";
    String unionName ="UnionName";
}
